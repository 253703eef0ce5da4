package com.daltetec.xichuangzhu.lean.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * description:名句类. Row of the local "quotes" table: a line of a work with its author and work.
 * Serializable, as screens pass it as an Intent extra. wygtfs_error is "1" for a quote that the
 * wyue font (文悦古体仿宋) cannot draw, "0" otherwise.
 */
@DatabaseTable(tableName = "quotes")
public class Review implements Serializable {

    @DatabaseField(columnName = "id")
    private int id;
    @DatabaseField(columnName = "quote")
    private String quote;
    @DatabaseField(columnName = "quote_tr")
    private String quote_tr;
    @DatabaseField(columnName = "author")
    private String author;
    @DatabaseField(columnName = "author_tr")
    private String author_tr;
    @DatabaseField(columnName = "author_id")
    private int author_id;
    @DatabaseField(columnName = "work_id")
    private String work_id;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "wygtfs_error")
    private String wygtfs_error;

    public Review() {
    }

    public int getId() {
        return id;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getQuote_tr() {
        return quote_tr;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor_tr() {
        return author_tr;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public String getWork_id() {
        return work_id;
    }

    /**
     * The title of the quote's work.
     */
    public String getTitle() {
        return title;
    }

    public String getWygtfs_error() {
        return wygtfs_error;
    }

    public void setWygtfs_error(String wygtfs_error) {
        this.wygtfs_error = wygtfs_error;
    }
}
