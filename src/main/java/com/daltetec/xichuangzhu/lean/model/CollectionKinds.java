package com.daltetec.xichuangzhu.lean.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * description:书集分类类. Row of the local "collection_kinds" table; a collection's kind_id is
 * the id of its kind.
 */
@DatabaseTable(tableName = "collection_kinds")
public class CollectionKinds {

    @DatabaseField(columnName = "id")
    private String id;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "show_order")
    private int show_order;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
