/*
 * Serves read-only lookups over dynasties, authors, works and reviews through the shared DBHelper
 * and ORMLite. The dynasty rows from getDynasties drive the author queries: one query runs per
 * dynasty, and the results are joined in start_year order. An author's works can be listed either
 * by kind_cn text or by a fixed kind rank. The ranked form uses a raw SQL query whose rows
 * setValue fills by reflection. Every method catches its exceptions and returns null on failure.
 */
package com.daltetec.xichuangzhu.lean.dao;

import android.content.Context;
import android.text.TextUtils;

import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.model.Authors;
import com.daltetec.xichuangzhu.lean.model.Library;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.DBHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

public class LibraryDao {
    private DBHelper helper;
    private Context context;

    public LibraryDao(Context context) {
        this.context = context;
        try {
            // A failure leaves helper null, and every later call then fails inside its try and
            // returns null.
            helper = DBHelper.getInstance(context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Earliest start_year comes first, and the order of this list sets the order of every
     * per-dynasty author result.
     */
    public List<Library> getDynasties() {

        try {
            QueryBuilder<Library, Integer> queryBuilder;
            queryBuilder = helper.getDao(Library.class).queryBuilder();
            queryBuilder.orderBy("start_year", true);

            return helper.getDao(Library.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Unfiltered and unordered: every row of the authors table.
     */
    public List<Authors> getAuthors() {

        try {

            return helper.getDao(Authors.class).queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Runs one query per dynasty and takes at most 30 authors each, concatenated in dynasty order.
     * A non-empty nameLike filters the name column. Dynasty is matched by substring, so an
     * author can appear under more than one dynasty. A null dynasty list throws inside the try and
     * returns null.
     */
    public List<Authors> getAuthorsOrderByDynasty(String nameLike) {

        try {
            List<Authors> authors = new ArrayList<Authors>();
            QueryBuilder<Authors, Integer> queryBuilder;
            List<Library> dynasties = getDynasties();
            for (Library dynasty : dynasties) {
                queryBuilder = helper.getDao(Authors.class).queryBuilder();
                if (!TextUtils.isEmpty(nameLike)) {
                    queryBuilder.where().like("name", "%" + nameLike + "%").and().like("dynasty", "%" + dynasty.getName() + "%");
                } else {
                    queryBuilder.where().like("dynasty", "%" + dynasty.getName() + "%");
                }
                queryBuilder.limit(30L);
                authors.addAll(helper.getDao(Authors.class).query(queryBuilder.prepare()));
            }

            return authors;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * offset and limit apply inside each dynasty, not to the combined list. With 4 dynasties,
     * offset 10 and limit 10, each query skips its first 10 matches and the result holds up to 40
     * authors.
     */
    public List<Authors> getAuthorsOrderByDynastyLimit(String nameLike, int offset, int limit) {

        try {
            List<Authors> authors = new ArrayList<Authors>();
            QueryBuilder<Authors, Integer> queryBuilder;
            List<Library> dynasties = getDynasties();
            for (Library dynasty : dynasties) {
                queryBuilder = helper.getDao(Authors.class).queryBuilder();
                if (!TextUtils.isEmpty(nameLike)) {
                    queryBuilder.where().like("name", "%" + nameLike + "%").and().like("dynasty", "%" + dynasty.getName() + "%");
                } else {
                    queryBuilder.where().like("dynasty", "%" + dynasty.getName() + "%");
                }
                queryBuilder.offset((long) offset).limit((long) limit);
                authors.addAll(helper.getDao(Authors.class).query(queryBuilder.prepare()));
            }

            return authors;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Returns the first author whose id equals the work's author_id, or null when no row matches.
     */
    public Authors getAuthors(Works work) {

        try {
            QueryBuilder<Authors, Integer> queryBuilder;

            queryBuilder = helper.getDao(Authors.class).queryBuilder();
            queryBuilder.where().eq("id", work.getAuthor_id());

            List<Authors> authors = helper.getDao(Authors.class).query(queryBuilder.prepare());

            if (authors != null && authors.size() > 0) {
                return authors.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup by a plain id, and a missing row gives null.
     */
    public Authors getAuthorsByid(int aid) {

        try {
            QueryBuilder<Authors, Integer> queryBuilder;

            queryBuilder = helper.getDao(Authors.class).queryBuilder();
            queryBuilder.where().eq("id", aid);

            List<Authors> authors = helper.getDao(Authors.class).query(queryBuilder.prepare());

            if (authors != null && authors.size() > 0) {
                return authors.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * kind_cn is compared as text, so kinds are grouped in string sort order rather than by a
     * chosen rank.
     */
    public List<Works> getWorks(Works work) {

        try {
            QueryBuilder<Works, Integer> queryBuilder;
            queryBuilder = helper.getDao(Works.class).queryBuilder();
            queryBuilder.where().eq("author_id", work.getAuthor_id());

            queryBuilder.orderBy("kind_cn", true);

            return helper.getDao(Works.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Ranks kinds through a CASE expression instead. The five listed kind_cn values map to 0
     * through 4 in the order written, and kind_num drives the sort.
     */
    public List<Works> getWorksOrderby(Works work) {
        List<Works> workList = null;
        try {
            // The CASE has no ELSE, so any other kind_cn gets a NULL kind_num, which SQLite sorts
            // before 0 in ascending order.
            String stringQuery = "select *,case kind_cn when '\u6587' then 0 when '\u8bd7' then 1 when '\u8bcd' then 2 when '\u66f2' then 3 when '\u8d4b' then 4 end as kind_num from works where author_id =" + work.getAuthor_id() + " order by kind_num";
            GenericRawResults<Works> rawResults = helper.getDao(Works.class).queryRaw(stringQuery, new RawRowMapper<Works>() {
                @Override
                public Works mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    // create our object here and fill it in
                    Works w = new Works();

                    // Each column is copied on its own. A column with no matching declared field,
                    // such as kind_num unless Works declares one, fails alone, and the rest of the
                    // row is still filled.
                    for (int i = 0; i < columnNames.length; i++) {
                        try {
                            setValue(w, columnNames[i], resultColumns[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return w;
                }
            });
            // getResults reads every matching row into one list.
            workList = rawResults.getResults();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return workList;

    }

    /**
     * Looks up a field named exactly like the column, on the runtime class only, and always
     * assigns the raw String value. A field of a non-String type, or one declared only on a
     * superclass, throws.
     */
    private void setValue(Works works, String filedName, String filedValue) throws Exception {
        Class<? extends Works> worksCla = works.getClass();

        Field field = worksCla.getDeclaredField(filedName);

        field.setAccessible(true);

        field.set(works, filedValue);

        // Restores the accessibility flag, but this line is skipped if set throws.
        field.setAccessible(false);
    }


    /**
     * ORDER BY RANDOM() with LIMIT 1 picks one review for the author, so repeated calls can return
     * different quotes. No review gives null.
     */
    public Review getQuotesByAuthor(Authors author) {

        try {
            QueryBuilder<Review, Integer> queryBuilder;

            queryBuilder = helper.getDao(Review.class).queryBuilder();
            queryBuilder.orderByRaw("RANDOM()").limit(1L).where().eq("author_id", author.getId());
            List<Review> quotes = helper.getDao(Review.class).query(queryBuilder.prepare());
            if (quotes.size() > 0) {
                return quotes.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Authors> getAuthorsByOneDynasty(String dynastyLike) {

        try {
            String dy = dynastyLike;
            try{
                // When the application's getFanjian value is "2", the name is passed through t2s
                // before matching. Any failure here, including a null getFanjian, leaves the input
                // unchanged.
                if (XichuangzhuApplication.getInstance().getFanjian().equals("2")) {
                    dy=JChineseConvertor.getInstance().t2s(dy);
                }
            }catch (Exception e){

            }

            QueryBuilder<Authors, Integer> queryBuilder;

            queryBuilder = helper.getDao(Authors.class).queryBuilder();
            // An empty or null name applies no filter, so the query returns the 20 most viewed
            // authors across all dynasties.
            if (!TextUtils.isEmpty(dy)) {
                queryBuilder.where().like("dynasty", "%" + dy+ "%");
            }
            queryBuilder.orderBy("views_count", false);
            queryBuilder.limit(20L);

            return helper.getDao(Authors.class).query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
