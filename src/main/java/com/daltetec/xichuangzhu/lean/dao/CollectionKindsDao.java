/*
 * Reads collection kinds, and the collections under them, from the shared DBHelper through ORMLite
 * query builders. Kinds come back ordered by show_order. Collections can be fetched for one kind
 * (given as an object or an id), for a set of ids, or as the top 20 by works_count across several
 * kinds. Each method catches its own failures and returns null, including when the helper could
 * not be obtained in the constructor.
 */
package com.daltetec.xichuangzhu.lean.dao;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.model.CollectionKinds;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.utils.DBHelper;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class CollectionKindsDao {
    private DBHelper helper;
    private Context context;

    public CollectionKindsDao(Context context) {
        this.context = context;
        try {
            // If this fails, helper stays null, and each query then throws inside its try and
            // returns null.
            helper = DBHelper.getInstance(context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ascending show_order, so the lowest value comes first.
     */
    public List<CollectionKinds> getCollectioinKinds() {

        try {
            QueryBuilder<CollectionKinds, Integer> queryBuilder;
            queryBuilder = helper.getDao(CollectionKinds.class).queryBuilder();
            queryBuilder.orderBy("show_order", true);

            return helper.getDao(CollectionKinds.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * A null argument throws inside the try and yields null instead of a list.
     */
    public List<Collections> getCollectioins(CollectionKinds collectionKinds) {

        try {
            QueryBuilder<Collections, Integer> queryBuilder;
            queryBuilder = helper.getDao(Collections.class).queryBuilder();
            queryBuilder.where().eq("kind_id", collectionKinds.getId());
            queryBuilder.orderBy("show_order", true);
            return helper.getDao(Collections.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Same query as the overload above, but kind_id is matched against the given string.
     */
    public List<Collections> getCollectioins(String kindId) {

        try {
            QueryBuilder<Collections, Integer> queryBuilder;
            queryBuilder = helper.getDao(Collections.class).queryBuilder();
            queryBuilder.where().eq("kind_id", kindId);
            queryBuilder.orderBy("show_order", true);
            return helper.getDao(Collections.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * No ordering is applied, so rows come back in whatever order the database returns them.
     */
    public List<Collections> getCollectionsByIds(Object[] aIDs) {
        try {
            QueryBuilder<Collections, Integer> queryBuilder;
            queryBuilder = helper.getDao(Collections.class).queryBuilder();
            queryBuilder.where().in("id", aIDs);
            return helper.getDao(Collections.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sorted by works_count, largest first, and cut to 20 rows. For example, if the given kinds
     * hold 50 collections, only the 20 largest are returned.
     */
    public List<Collections> getCollectionsByKindIds(Object[] aIDs) {
        try {
            QueryBuilder<Collections, Integer> queryBuilder;
            queryBuilder = helper.getDao(Collections.class).queryBuilder();
            queryBuilder.where().in("kind_id", aIDs);
            queryBuilder.orderBy("works_count", false);
            queryBuilder.limit(20L);
            return helper.getDao(Collections.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
