package com.daltetec.xichuangzhu.lean.dao;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.model.CollectionQuotes;
import com.daltetec.xichuangzhu.lean.poetry.model.CollectionWorks;
import com.daltetec.xichuangzhu.lean.utils.DBHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;

/**
 * Reads quotes (the "quotes" table) for the quote cards. Every method returns null on any failure.
 * <p>
 * The id lists are collection ids: null or empty means every collection. getListQuts draws from the
 * quotes picked for those collections (collection_quotes); getByReview draws from all quotes of the
 * works in those collections (collection_works). The template given to getByReview names what the
 * cards leave out: quotes of its author_id and quotes whose wygtfs_error equals its own (the callers
 * pass "1", the quotes that the wyue font cannot draw). Both take n rows in random order.
 */
public class ReViewDao {
    private DBHelper helper;
    private Context context;

    public ReViewDao(Context context) {
        this.context = context;
        try {
            helper = DBHelper.getInstance(context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the quote with this id, or null if none matches.
     */
    public Review getQuote(int quoteId) {
        try {
            QueryBuilder<Review, Integer> queryBuilder;
            queryBuilder = helper.getDao(Review.class).queryBuilder();
            queryBuilder.where().eq("id", quoteId);
            List<Review> quotes = helper.getDao(Review.class).query(queryBuilder.prepare());
            if (quotes.size() > 0) {
                return quotes.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<CollectionQuotes> getListQuts(int n, List<String> collectionIds) {
        try {
            QueryBuilder<CollectionQuotes, Integer> queryBuilder;
            queryBuilder = helper.getDao(CollectionQuotes.class).queryBuilder();
            if (collectionIds != null && collectionIds.size() > 0) {
                queryBuilder.where().in("collection_id", collectionIds);
            }
            queryBuilder.orderByRaw("RANDOM()").limit((long) n);
            return helper.getDao(CollectionQuotes.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Review> getByReview(Review review, int n, List<String> collectionIds) {
        try {
            QueryBuilder<Review, Integer> queryBuilder;
            queryBuilder = helper.getDao(Review.class).queryBuilder();
            Where<Review, Integer> where = queryBuilder.where();
            where.ne("author_id", review.getAuthor_id()).and().ne("wygtfs_error", review.getWygtfs_error());
            if (collectionIds != null && collectionIds.size() > 0) {
                QueryBuilder<CollectionWorks, Integer> works;
                works = helper.getDao(CollectionWorks.class).queryBuilder();
                works.selectColumns("work_id").where().in("collection_id", collectionIds);
                where.and().in("work_id", works);
            }
            queryBuilder.orderByRaw("RANDOM()").limit((long) n);
            return helper.getDao(Review.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
