package com.daltetec.xichuangzhu.lean.poetry.dao;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.model.CollectionWorks;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.DBHelper;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

/**
 * Reads the works of collections, the collections of a work and a work's quotes. Every method
 * returns null on any failure.
 */
public class CollectionKindListDao {
    private DBHelper helper;
    private Context context;

    public CollectionKindListDao(Context context) {
        this.context = context;
        try {
            helper = DBHelper.getInstance(context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the works of the collection in ascending show_order.
     */
    public List<CollectionWorks> getCollectioinWorks(Collections collections) {
        try {
            QueryBuilder<CollectionWorks, Integer> queryBuilder;
            queryBuilder = helper.getDao(CollectionWorks.class).queryBuilder();
            queryBuilder.where().eq("collection_id", collections.getId());
            queryBuilder.orderBy("show_order", true);
            return helper.getDao(CollectionWorks.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the work with this id, or null if none matches.
     */
    public Works getWorksById(String workId) {
        try {
            QueryBuilder<Works, Integer> queryBuilder;
            queryBuilder = helper.getDao(Works.class).queryBuilder();
            queryBuilder.where().eq("id", workId);
            List<Works> works = helper.getDao(Works.class).query(queryBuilder.prepare());
            if (works.size() > 0) {
                return works.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns one row per collection that holds the work; getCollection() is the collection's name.
     */
    public List<CollectionWorks> getCollectionWorksCatagory(String workId) {
        try {
            QueryBuilder<CollectionWorks, Integer> queryBuilder;
            queryBuilder = helper.getDao(CollectionWorks.class).queryBuilder();
            queryBuilder.where().eq("work_id", workId);
            queryBuilder.orderBy("collection_id", true);
            return helper.getDao(CollectionWorks.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the quotes taken from the work, by id.
     */
    public List<Review> getCollectionWorksQuotes(String workId) {
        try {
            QueryBuilder<Review, Integer> queryBuilder;
            queryBuilder = helper.getDao(Review.class).queryBuilder();
            queryBuilder.where().eq("work_id", workId);
            queryBuilder.orderBy("id", true);
            return helper.getDao(Review.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the collection that the row belongs to (by collection_id), or null.
     */
    public Collections getCollections(CollectionWorks collectionWorks) {
        try {
            QueryBuilder<Collections, Integer> queryBuilder;
            queryBuilder = helper.getDao(Collections.class).queryBuilder();
            queryBuilder.where().eq("id", collectionWorks.getCollection_id());
            List<Collections> collections = helper.getDao(Collections.class).query(queryBuilder.prepare());
            if (collections.size() > 0) {
                return collections.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
