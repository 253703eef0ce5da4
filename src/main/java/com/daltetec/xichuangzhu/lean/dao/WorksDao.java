/*
 * Queries and reorders works through the shared DBHelper and ORMLite. Listings page by offset and
 * limit and sort by highlighted_at, posts_count or show_order. The multi-filter searches combine
 * optional dynasty, author, kind and collection conditions, inserting AND only between conditions
 * that are present. reSortWorks rewrites show_order for every work in random order inside one
 * transaction, and getLikeWorks then returns works sorted by that column. Failures are caught and
 * reported as null.
 */
package com.daltetec.xichuangzhu.lean.dao;

import android.content.Context;
import android.text.TextUtils;

import com.daltetec.xichuangzhu.lean.poetry.model.CollectionWorks;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.DBHelper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class WorksDao {

    private DBHelper helper;
    private Context context;

    public WorksDao(Context context) {
        this.context = context;
        try {
            // A failure leaves helper null, and each method then fails inside its try.
            helper = DBHelper.getInstance(context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An unknown id gives an empty list, so get(0) throws and the method returns null.
     */
    public Works getWorksById(int worksId) {

        try {
            QueryBuilder<Works, Integer> queryBuilder;
            queryBuilder = helper.getDao(Works.class).queryBuilder();
            queryBuilder.where().eq("id", worksId);
            List<Works> works = helper.getDao(Works.class).query(queryBuilder.prepare());
            return works.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Newest highlighted_at comes first. Offset 20 with limit 20 gives the second page of 20
     * works.
     */
    public List<Works> getWorks(long offset, long limit) {
        try {
            QueryBuilder<Works, Integer> queryBuilder;
            queryBuilder = helper.getDao(Works.class).queryBuilder();
            queryBuilder.offset(offset).limit(limit);
            queryBuilder.orderBy("highlighted_at", false);
            return helper.getDao(Works.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Works> getWorks(String worksLike, int offset, int limit) {
        try {
            QueryBuilder<Works, Integer> queryBuilder;
            queryBuilder = helper.getDao(Works.class).queryBuilder();
            if (!TextUtils.isEmpty(worksLike)) {
                // Matches the text in either the title or the content. An empty filter adds no
                // WHERE, so the call pages through all works.
                queryBuilder.where().like("title", "%" + worksLike + "%").or().like("content", "%" + worksLike + "%");
            }
            queryBuilder.offset((long) offset).limit((long) limit);
            queryBuilder.orderBy("highlighted_at", false);

            return helper.getDao(Works.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches every work in random order, then writes each one's list index into show_order, from
     * 0 for the first to n-1 for the last.
     */
    public void reSortWorks() {
        try {
            QueryBuilder<Works, Integer> queryBuilder;
            queryBuilder = helper.getDao(Works.class).queryBuilder();
            queryBuilder.orderByRaw("RANDOM()");

            final List<Works> shuffledWorks = helper.getDao(Works.class).query(queryBuilder.prepare());

            // callInTransaction commits all updates together and rolls them back if any update
            // throws, so a failure does not leave show_order half rewritten.
            TransactionManager.callInTransaction(helper.getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            int i = 0;
                            for (Works works : shuffledWorks) {
                                // One UPDATE per work, matched by id.
                                UpdateBuilder<Works, Integer> updateBuilder = helper.getDao(Works.class).updateBuilder();
                                updateBuilder.where().eq("id", works.getId());
                                updateBuilder.updateColumnValue("show_order", i);
                                updateBuilder.update();
                                i++;
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sorted by show_order ascending, so the order follows the latest reSortWorks.
     */
    public List<Works> getLikeWorks(List<Integer> workIds) {

        try {
            QueryBuilder<Works, Integer> queryBuilder;
            queryBuilder = helper.getDao(Works.class).queryBuilder();
            queryBuilder.where().in("id", workIds);
            queryBuilder.orderBy("show_order", true);
            return helper.getDao(Works.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public List<Works> searchWorksByMulity(String dynasty, List<String> work_author, List<String> kind_cn, long offset, long limit) {
        try {
            // Records whether a condition has been added, so and() goes only between conditions.
            // For example, no dynasty, authors [a] and kinds [k] build author IN (a) AND kind_cn
            // IN (k).
            boolean hasAnd = false;
            QueryBuilder<Works, Integer> builder = helper.getDao(Works.class).queryBuilder();
            Where<Works, Integer> where = builder.where();
            if (!TextUtils.isEmpty(dynasty)) {
                where.eq("dynasty", dynasty);
                hasAnd = true;
            }
            if (work_author != null && work_author.size() > 0) {
                if (hasAnd) {
                    where.and().in("author", work_author);
                } else {
                    where.in("author", work_author);
                    hasAnd = true;
                }
            }
            if (kind_cn != null && kind_cn.size() > 0) {
                if (hasAnd) {
                    where.and().in("kind_cn", kind_cn);
                } else {
                    where.in("kind_cn", kind_cn);
                    hasAnd = true;
                }
            }
            // With no filter at all the empty Where is dropped, so every work is listed.
            if (!hasAnd) {
                builder.setWhere(null);
            }
            builder.offset(offset).limit(limit);
            // Most posts_count first, with offset and limit applied to the filtered, sorted rows.
            builder.orderBy("posts_count", false);
            return helper.getDao(Works.class).query(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same filter scheme as searchWorksByMulity, but against CollectionWorks columns and with an
     * added collection filter. Each matched row is turned into a Works by toWorks.
     */
    public List<Works> searchWorksByMulityWithCata(String dynasty, List<String> work_author, List<String> kind_cn, List<String> categorys, long offset, long limit) {

        List<Works> workList = new ArrayList<>();
        try {
            boolean hasAnd = false;
            QueryBuilder<CollectionWorks, Integer> builder = helper.getDao(CollectionWorks.class).queryBuilder();
            Where<CollectionWorks, Integer> where = builder.where();
            if (!TextUtils.isEmpty(dynasty)) {
                where.eq("work_dynasty", dynasty);
                hasAnd = true;
            }
            if (work_author != null && work_author.size() > 0) {
                if (hasAnd) {
                    where.and().in("work_author", work_author);
                } else {
                    where.in("work_author", work_author);
                    hasAnd = true;
                }
            }
            if (kind_cn != null && kind_cn.size() > 0) {
                if (hasAnd) {
                    where.and().in("work_kind", kind_cn);
                } else {
                    where.in("work_kind", kind_cn);
                    hasAnd = true;
                }
            }
            if (categorys != null && categorys.size() > 0) {
                if (hasAnd) {
                    where.and().in("collection", categorys);
                } else {
                    where.in("collection", categorys);
                    hasAnd = true;
                }
            }
            if (!hasAnd) {
                builder.setWhere(null);
            }
            // show_order descending here, the reverse of getLikeWorks.
            builder.orderBy("show_order", false);
            builder.offset(offset).limit(limit);

            List<CollectionWorks> resultWorks = helper.getDao(CollectionWorks.class).query(builder.prepare());
            for (CollectionWorks collectionWork : resultWorks) {
                workList.add(collectionWork.toWorks());
            }
            // The list is returned only on success, and a failure returns null instead of the
            // partly filled list.
            return workList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
