/*
 * Verifies LibraryDao on the seeded data: dynasty order, authors grouped by dynasty with
 * per-dynasty paging, top authors by views, the simplified and traditional switch, and one
 * author's works and quote. The second test changes the app-wide fanjian setting and sets it back
 * to "1" at its end, so later reads return simplified text.
 */
package com.daltetec.xichuangzhu.lean.dao;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.model.Authors;
import com.daltetec.xichuangzhu.lean.model.Library;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Dynasties, authors and an author's works on the seeded database. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDaoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Keeps DAO order for the order checks.
     */
    static List<String> names(List<Authors> authors) {
        List<String> out = new ArrayList<>();
        for (Authors a : authors) out.add(a.getName());
        return out;
    }

    @Test
    public void dynastiesInStartYearOrderAndAuthorsGroupedByThem() {
        LibraryDao dao = new LibraryDao(ctx);
        List<String> dynasties = new ArrayList<>();
        for (Library l : dao.getDynasties()) dynasties.add(l.getName());
        assertEquals(Arrays.asList("汉", "魏晋", "唐", "宋", "元", "明"), dynasties);

        List<Authors> all = dao.getAuthorsOrderByDynasty("");
        assertEquals(29, all.size());
        // last holds the previous author's dynasty index; it may only stay or grow, so authors
        // come grouped in the dynasty order above.
        int last = 0;
        for (Authors a : all) {
            int i = dynasties.indexOf(a.getDynasty());
            assertTrue(a.getName(), i >= last);
            last = i;
        }
        // The argument narrows by name; 李 matches four, still in dynasty order.
        assertEquals(Arrays.asList("李白", "李贺", "李商隐", "李清照"), names(dao.getAuthorsOrderByDynasty("李")));

        // offset and limit apply to each dynasty: 1+1+2+2+2+1 on the first page, only 唐 has a third and fourth
        assertEquals(9, dao.getAuthorsOrderByDynastyLimit("", 0, 2).size());
        List<Authors> next = dao.getAuthorsOrderByDynastyLimit("", 2, 2);
        assertEquals(2, next.size());
        assertEquals("唐", next.get(0).getDynasty());
    }

    @Test
    public void authorsOfOneDynastyByViewsTopTwentyAndTraditionalMode() {
        LibraryDao dao = new LibraryDao(ctx);
        List<Authors> tang = dao.getAuthorsByOneDynasty("唐");
        assertEquals(20, tang.size()); // 22 seeded
        // views_count 12000, 9000, 8000, 7000 (a number, not text); the two least viewed are cut
        assertEquals(Arrays.asList("李白", "杜甫", "白居易", "李商隐"), names(tang).subList(0, 4));
        assertTrue(!names(tang).contains("贾岛") && !names(tang).contains("孟郊"));
        // An empty dynasty ranks authors across all dynasties.
        assertEquals(Arrays.asList("李白", "苏轼"), names(dao.getAuthorsByOneDynasty("")).subList(0, 2));

        // Fanjian "2" is a global setting; with it the query takes the traditional dynasty name
        // and returns traditional text.
        XichuangzhuApplication.getInstance().saveFanjian("2");
        List<Authors> han = dao.getAuthorsByOneDynasty("漢");
        assertEquals(1, han.size());
        Authors cao = han.get(0);
        assertEquals("漢", cao.getDynasty());
        assertTrue(cao.getIntro(), cao.getIntro().startsWith("字孟德，東漢末年"));
        // The switch changes text, not which authors exist: still 29.
        assertEquals(29, dao.getAuthorsOrderByDynasty("").size());
        XichuangzhuApplication.getInstance().saveFanjian("1");
        // The same object now reads 汉, so conversion happens when a getter runs, following the
        // current setting, not when the row was loaded.
        assertEquals("汉", cao.getDynasty());
    }

    @Test
    public void authorPageWorksInFormOrderAndRandomQuote() {
        LibraryDao dao = new LibraryDao(ctx);
        Works w = new Works();
        w.setAuthor_id("8");
        // Only author_id is set on the work, which is enough for both lookups.
        Authors su = dao.getAuthors(w);
        assertEquals("苏轼", su.getName());
        List<String> forms = new ArrayList<>();
        for (Works x : dao.getWorksOrderby(w)) forms.add(x.getKind_cn());
        // Forms come in the order 文, 诗, 词, 赋, one work each, and getWorks returns the same four.
        assertEquals(Arrays.asList("文", "诗", "词", "赋"), forms);
        assertEquals(4, dao.getWorks(w).size());
        assertEquals("苏轼", dao.getQuotesByAuthor(su).getAuthor());
    }
}
