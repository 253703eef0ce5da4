package com.daltetec.xichuangzhu.lean.poetry.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the local "collection_works" table: one work in one collection, with the collection's
 * name and the work's title, author, dynasty, kind (shi, ci, wen, qu, fu) and content copied in.
 */
@DatabaseTable(tableName = "collection_works")
public class CollectionWorks {

    @DatabaseField(columnName = "id")
    private String id;
    @DatabaseField(columnName = "collection_id")
    private String collection_id;
    @DatabaseField(columnName = "collection")
    private String collection;
    @DatabaseField(columnName = "work_id")
    private String work_id;
    @DatabaseField(columnName = "work_title")
    private String work_title;
    @DatabaseField(columnName = "work_author")
    private String work_author;
    @DatabaseField(columnName = "work_dynasty")
    private String work_dynasty;
    @DatabaseField(columnName = "work_kind")
    private String work_kind;
    @DatabaseField(columnName = "work_content")
    private String work_content;
    @DatabaseField(columnName = "show_order")
    private int show_order;

    public CollectionWorks() {
    }

    public String getCollection_id() {
        return collection_id;
    }

    /**
     * The collection's name.
     */
    public String getCollection() {
        return collection;
    }

    public String getWork_id() {
        return work_id;
    }

    public String getWork_title() {
        return work_title;
    }

    public void setWork_title(String work_title) {
        this.work_title = work_title;
    }

    public String getWork_author() {
        return work_author;
    }

    public void setWork_author(String work_author) {
        this.work_author = work_author;
    }

    public String getWork_dynasty() {
        return work_dynasty;
    }

    public void setWork_dynasty(String work_dynasty) {
        this.work_dynasty = work_dynasty;
    }

    public String getWork_content() {
        return work_content;
    }

    public void setWork_content(String work_content) {
        this.work_content = work_content;
    }

    /**
     * A Works with the fields this row carries: id, title, author, dynasty, kind and content.
     */
    public Works toWorks() {
        Works works = new Works();
        works.setId(work_id);
        works.setTitle(work_title);
        works.setAuthor(work_author);
        works.setDynasty(work_dynasty);
        works.setKind(work_kind);
        works.setContent(work_content);
        return works;
    }
}
