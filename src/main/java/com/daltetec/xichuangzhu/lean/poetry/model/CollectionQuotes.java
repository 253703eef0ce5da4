package com.daltetec.xichuangzhu.lean.poetry.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the local "collection_quotes" table: one quote (a row of "quotes", by quote_id) in one
 * collection, with the quote's text, author and work title copied in.
 */
@DatabaseTable(tableName = "collection_quotes")
public class CollectionQuotes {

    @DatabaseField(columnName = "id")
    private String id;
    @DatabaseField(columnName = "collection_id")
    private String collection_id;
    @DatabaseField(columnName = "quote_id")
    private int quote_id;
    @DatabaseField(columnName = "quote")
    private String quote;
    @DatabaseField(columnName = "quote_author")
    private String quote_author;
    @DatabaseField(columnName = "quote_work")
    private String quote_work;
    @DatabaseField(columnName = "show_order")
    private int show_order;

    public int getQuote_id() {
        return quote_id;
    }

    public String getQuote() {
        return quote;
    }

    public String getQuote_author() {
        return quote_author;
    }

    public String getQuote_work() {
        return quote_work;
    }
}
