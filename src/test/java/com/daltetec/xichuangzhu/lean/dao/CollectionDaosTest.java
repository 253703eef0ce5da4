/*
 * Checks the collection DAOs against the seeded data: kinds and their collections, works of a
 * collection and collections of a work, quotes, and the quote cards. Each test builds fresh DAOs
 * from the application context and checks counts and orders that come straight from the seed.
 */
package com.daltetec.xichuangzhu.lean.dao;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.model.CollectionKinds;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.dao.CollectionKindListDao;
import com.daltetec.xichuangzhu.lean.poetry.dao.CollectionQuoteDao;
import com.daltetec.xichuangzhu.lean.poetry.model.CollectionQuotes;
import com.daltetec.xichuangzhu.lean.poetry.model.CollectionWorks;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Collection kinds, collections, their works and quotes, and the quote cards' queries. */
@RunWith(RobolectricTestRunner.class)
public class CollectionDaosTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Names in list order, so assertEquals also checks the DAO's ordering.
     */
    static List<String> names(List<Collections> cs) {
        List<String> out = new ArrayList<>();
        for (Collections c : cs) out.add(c.getName());
        return out;
    }

    @Test
    public void kindsAndTheirCollectionsWithCovers() {
        CollectionKindsDao dao = new CollectionKindsDao(ctx);
        List<CollectionKinds> kinds = dao.getCollectioinKinds();
        assertEquals(8, kinds.size());
        assertEquals("选集", kinds.get(0).getName());
        // getCollectioins takes either a kind object or a kind id string, and both return
        // collections in a fixed order.
        assertEquals(Arrays.asList("唐诗三百首", "宋词三百首", "古文观止"), names(dao.getCollectioins(kinds.get(0))));
        assertEquals(Arrays.asList("幼儿古诗", "小学一年级", "七年级上册", "高中必修上册"), names(dao.getCollectioins("6")));
        // Of the three ids only one yields a collection, so ids without a row are skipped rather
        // than failing.
        assertEquals(Arrays.asList("幼儿古诗"), names(dao.getCollectionsByIds(new Integer[]{139, 142, 130})));

        // the filter panel's kinds, most works first (works_count as a number)
        List<Collections> panel = dao.getCollectionsByKindIds(new String[]{"2", "3", "4", "5", "8"});
        assertEquals(5, panel.size());
        assertEquals(Arrays.asList("庐山", "中秋"), names(panel).subList(3, 5));
        // Every collection in these lists must resolve to a nonzero cover id; the last loop passes
        // the name as the message so a failure names it.
        for (Collections c : dao.getCollectioins("1")) assertNotEquals(0, c.getCoverRes(ctx));
        for (Collections c : panel) assertNotEquals(0, c.getCoverRes(ctx));
        // String ids in an Object array work like the Integer ids above.
        for (Collections c : dao.getCollectionsByIds(new Object[]{"139", "114", "126", "133", "50"})) {
            assertNotEquals(c.getName(), 0, c.getCoverRes(ctx));
        }
    }

    @Test
    public void worksOfACollectionAndCollectionsAndQuotesOfAWork() {
        CollectionKindListDao dao = new CollectionKindListDao(ctx);
        Collections tang = new CollectionKindsDao(ctx).getCollectionsByIds(new Object[]{1}).get(0);
        List<CollectionWorks> rows = dao.getCollectioinWorks(tang);
        assertEquals(8, rows.size());
        assertEquals("静夜思", rows.get(0).toWorks().getTitle());
        assertEquals("4", rows.get(0).getWork_id());

        List<String> chips = new ArrayList<>();
        // The collections holding work 4, in DAO order; the second, 思乡, must map back to
        // collection id 10.
        for (CollectionWorks cw : dao.getCollectionWorksCatagory("4")) chips.add(cw.getCollection());
        assertEquals(Arrays.asList("唐诗三百首", "思乡", "李白诗选", "小学一年级"), chips);
        assertEquals("10", dao.getCollections(dao.getCollectionWorksCatagory("4").get(1)).getId());

        assertEquals(2, dao.getCollectionWorksQuotes("16").size());
        Works full = dao.getWorksById("16");
        // getWorksById must fill all seven commentary fields, not just title and content.
        for (String s : new String[]{full.getForeword(), full.getIntro(), full.getAnnotation(), full.getTranslation(),
                full.getAppreciation(), full.getMasterComment(), full.getForeword_tr()}) {
            assertFalse(s == null || s.isEmpty());
        }
        assertEquals("indent", dao.getWorksById("17").getLayout());

        List<CollectionQuotes> quotes = new CollectionQuoteDao(ctx).getQuts("10");
        assertEquals(Arrays.asList("王维", "马致远"), Arrays.asList(quotes.get(1).getQuote_author(), quotes.get(2).getQuote_author()));
        // Fetching the first quote by its id gives the same text, and that text must occur in its
        // work's content, tying quote, review and work together.
        Review r = new ReViewDao(ctx).getQuote(quotes.get(0).getQuote_id());
        assertEquals(quotes.get(0).getQuote(), r.getQuote());
        assertTrue(dao.getWorksById(r.getWork_id()).getContent().contains(r.getQuote()));
    }

    @Test
    public void quoteCardsDrawFromCollectionsAndLeaveOutTheTemplate() {
        ReViewDao dao = new ReViewDao(ctx);
        // The counts follow the first argument: 2 from collection 20, and 1 with a null collection
        // list.
        List<CollectionQuotes> moon = dao.getListQuts(2, Arrays.asList("20"));
        assertEquals(2, moon.size());
        for (CollectionQuotes q : moon) assertEquals("苏轼", q.getQuote_author());
        assertEquals(1, dao.getListQuts(1, null).size());

        // Cards must exclude the template's author and any row whose wygtfs_error is "1".
        Review template = new Review();
        template.setAuthor_id(3); // 李白
        template.setWygtfs_error("1");
        // The limit 20 is above what remains, so all 11 come back.
        List<Review> cards = dao.getByReview(template, 20, null);
        assertEquals(11, cards.size()); // 17 less 4 of 李白 less 2 flagged
        for (Review r : cards) {
            assertNotEquals("李白", r.getAuthor());
            assertNotEquals("1", r.getWygtfs_error());
        }
        // Author 10025 with collection 1 as the source: limit 2 must return exactly 2 cards, each
        // one of the listed work ids.
        template.setAuthor_id(10025);
        List<String> tangWorks = Arrays.asList("4", "6", "7", "8", "10", "11", "12", "23");
        List<Review> tang = dao.getByReview(template, 2, Arrays.asList("1"));
        assertEquals(2, tang.size());
        for (Review r : tang) assertTrue(tangWorks.contains(r.getWork_id()));
    }
}
