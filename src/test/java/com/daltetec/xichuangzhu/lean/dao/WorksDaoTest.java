/*
 * Checks WorksDao on the seeded 34 works: multi-filter search with and without collections,
 * newest-first paging, keyword search, lookup by id, and reSortWorks with getLikeWorks. The last
 * test rewrites show_order in the database, so it reads the result through a raw query rather than
 * through the DAO under test.
 */
package com.daltetec.xichuangzhu.lean.dao;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.DBHelper;
import com.daltetec.xichuangzhu.lean.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Work lists, searches and the reordering on the seeded database. */
@RunWith(RobolectricTestRunner.class)
public class WorksDaoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Titles in result order, so comparisons check ordering too.
     */
    static List<String> titles(List<Works> works) {
        List<String> out = new ArrayList<>();
        for (Works w : works) out.add(w.getTitle());
        return out;
    }

    @Test
    public void searchByDynastyAuthorsFormsAndCollections() {
        WorksDao dao = new WorksDao(ctx);
        // posts_count 12000, 4100, 3600, 2900: sorted as numbers
        assertEquals(Arrays.asList("静夜思", "望庐山瀑布", "早发白帝城", "赠汪伦"),
                titles(dao.searchWorksByMulity("唐", Arrays.asList("李白"), Arrays.asList("诗"), 0, 30)));
        // An empty dynasty and null authors put no filter on those fields.
        assertEquals(Arrays.asList("天净沙·秋思", "山坡羊·潼关怀古"), titles(dao.searchWorksByMulity("", null, Arrays.asList("曲"), 0, 30)));
        assertEquals(3, dao.searchWorksByMulity("宋", null, Arrays.asList("词"), 0, 30).size());
        // Offsets 0 and 5 give full pages of 5 and offset 20 gives 2, so 唐 has 22 works.
        assertEquals(Arrays.asList(5, 5, 2), Arrays.asList(dao.searchWorksByMulity("唐", null, null, 0, 5).size(),
                dao.searchWorksByMulity("唐", null, null, 5, 5).size(), dao.searchWorksByMulity("唐", null, null, 20, 5).size()));

        // collection rows by show_order descending; forms through kindTransform as the filter screen does
        List<String> kinds = Utils.kindTransform(Arrays.asList("诗"));
        List<Works> tang = dao.searchWorksByMulityWithCata("", null, kinds, Arrays.asList("唐诗三百首"), 0, 30);
        assertEquals(8, tang.size());
        assertEquals(Arrays.asList("登鹳雀楼", "春晓"), titles(tang).subList(0, 2));
        assertEquals("静夜思", tang.get(7).getTitle());
        // kindTransform(null) is an empty list, which applies no form filter.
        assertEquals(Arrays.asList("天净沙·秋思"), titles(dao.searchWorksByMulityWithCata("元", null, Utils.kindTransform(null), Arrays.asList("思乡"), 0, 30)));
        // Two collections and "詩" mapped to "shi"; limit 2 keeps the first two matches.
        assertEquals(Arrays.asList("赠汪伦", "早发白帝城"), titles(dao.searchWorksByMulityWithCata("唐", Arrays.asList("李白"),
                Utils.kindTransform(Arrays.asList("詩")), Arrays.asList("唐诗三百首", "小令"), 0, 2)));
        assertTrue(dao.searchWorksByMulityWithCata("", null, Utils.kindTransform(Arrays.asList("词")), Arrays.asList("唐诗三百首"), 0, 30).isEmpty());
        // no filter at all: every work, every collection row
        assertEquals(34, dao.searchWorksByMulity(null, null, null, 0, 100).size());
        // 37 results from 34 works means a work in several collections appears once per row.
        assertEquals(37, dao.searchWorksByMulityWithCata("", new ArrayList<>(), null, null, 0, 100).size());
    }

    @Test
    public void pagesLatestFirstAndTitleOrContentSearch() {
        WorksDao dao = new WorksDao(ctx);
        List<Works> all = new ArrayList<>();
        // Offsets 0, 10, 20, 30 with limit 10 give 10+10+10+4 = 34.
        for (int page = 0; page < 4; page++) all.addAll(dao.getWorks(page * 10L, 10L));
        assertEquals(34, all.size());
        HashSet<String> ids = new HashSet<>();
        for (int i = 0; i < all.size(); i++) {
            assertTrue(ids.add(all.get(i).getId()));
            // Ids never repeat across pages and created_at never rises, so the pages run newest
            // first without overlap.
            assertTrue(i == 0 || all.get(i - 1).getCreated_at() >= all.get(i).getCreated_at());
        }
        // 明月 in the content of 静夜思 and 前赤壁赋, in the title of 水调歌头
        assertEquals(Arrays.asList("静夜思", "水调歌头·明月几时有", "前赤壁赋"), titles(dao.getWorks("明月", 0, 100)));
        // Offset 1 drops the first of the three matches.
        assertEquals(2, dao.getWorks("明月", 1, 100).size());
        assertEquals(34, dao.getWorks("", 0, 100).size());
        assertEquals("春晓", dao.getWorksById(12).getTitle());
        // An unknown id gives null rather than throwing.
        assertNull(dao.getWorksById(999));
    }

    @Test
    public void reSortGivesEachWorkANewShowOrderThatGetLikeWorksFollows() throws Exception {
        WorksDao dao = new WorksDao(ctx);
        dao.reSortWorks();
        // The raw query returns each row as strings, so show_order is compared as text.
        List<String[]> rows = DBHelper.getInstance(ctx, false).getDao(Works.class)
                .queryRaw("SELECT id, show_order FROM works ORDER BY show_order").getResults();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(String.valueOf(i), rows.get(i)[1]); // 0..33, was 1..34
            ids.add(rows.get(i)[0]);
        }
        List<Integer> liked = new ArrayList<>(Arrays.asList(4, 8, 12, 16, 20));
        // Shuffling checks that getLikeWorks ignores the input order.
        Collections.shuffle(liked);
        List<String> likedIds = new ArrayList<>();
        for (Works w : dao.getLikeWorks(liked)) likedIds.add(w.getId());
        // The expected order is the five ids as they appear in show_order order.
        List<String> expected = new ArrayList<>(ids);
        expected.retainAll(Arrays.asList("4", "8", "12", "16", "20"));
        assertEquals(expected, likedIds);
    }
}
