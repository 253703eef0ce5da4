package com.daltetec.xichuangzhu.lean.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * description:朝代信息类. Row of the local "dynasties" table; LibraryDao sorts by start_year.
 * getName returns the stored (simplified) name in either mode, since LibraryDao matches it
 * against the authors' stored dynasty.
 */
@DatabaseTable(tableName = "dynasties")
public class Library {

    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "start_year")
    private int start_year;

    public String getName() {
        return name;
    }
}
