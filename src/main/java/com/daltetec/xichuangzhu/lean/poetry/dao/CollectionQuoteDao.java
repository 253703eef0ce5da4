/*
 * Reads the rows of the collection_quotes table in the shared local database. The constructor
 * takes the helper from DBHelper.getInstance, and getQuts runs an ORMLite query filtered by
 * collection_id and sorted by show_order.
 */
package com.daltetec.xichuangzhu.lean.poetry.dao;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.poetry.model.CollectionQuotes;
import com.daltetec.xichuangzhu.lean.utils.DBHelper;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

/**
 * Reads the quotes picked for a collection. Every method returns null on any failure.
 */
public class CollectionQuoteDao {
    private DBHelper helper;
    private Context context;

    public CollectionQuoteDao(Context context) {
        this.context = context;
        try {
            // renew is false, so an already open helper for the same application is reused; if
            // this throws, helper stays null and getQuts then fails inside its try.
            helper = DBHelper.getInstance(context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the collection's quotes in ascending show_order.
     */
    public List<CollectionQuotes> getQuts(String collectionId) {
        try {
            QueryBuilder<CollectionQuotes, Integer> queryBuilder;
            queryBuilder = helper.getDao(CollectionQuotes.class).queryBuilder();
            queryBuilder.where().eq("collection_id", collectionId);
            queryBuilder.orderBy("show_order", true);
            // A collection with no quotes gives an empty list, not null.
            return helper.getDao(CollectionQuotes.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
