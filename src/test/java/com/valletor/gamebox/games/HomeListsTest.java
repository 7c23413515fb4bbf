/*
 * Robolectric tests of MainActivity's three home pages: BT, discount and H5. Each page holds four
 * game lists, a game of the day and a banner. For each tab the filled helper waits until every
 * list is non-empty and the banner has an adapter. It then asserts that every name shown belongs
 * to that tab's kind. A pull to refresh with requests under game/ failing must leave the BT page
 * with no rows. A refresh followed by a swipe must still end with the H5 page filled.
 */
package com.valletor.gamebox.games;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home pages of BT, discount and H5 games fill their lists from the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest extends Play {

    /**
     * All games of each kind that the server returns. Lists are checked as subsets, so a list may
     * show fewer games.
     */
    static final List<String> BT = Arrays.asList("龙城霸业", "剑影江湖", "三国志略", "卡牌幻想");
    static final List<String> DISCOUNT = Arrays.asList("仙侠奇缘", "街头篮球", "魔域征途");
    static final List<String> H5 = Arrays.asList("消消乐H5", "传奇H5", "跳一跳H5");
    /**
     * The four lists that each home page holds.
     */
    static final int[] LISTS = {R.id.rv_recommend, R.id.rv_weekly, R.id.rv_new, R.id.rv_hot};

    /**
     * Each page's adapter may hold a different bean type, so getGamename is called by reflection.
     * Any type with that method works. A type without it fails the test with an AssertionError.
     */
    static List<String> names(View page, int list) {
        List<String> out = new ArrayList<>();
        for (Object game : ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(list)).getAdapter()).getData()) {
            try {
                out.add((String) game.getClass().getMethod("getGamename").invoke(game));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return out;
    }

    /** Waits for every list of the page, the day's game and the banner, all of the kind's games. */
    static void filled(View page, List<String> kind) throws Exception {
        Host.await(() -> {
            // Returns false while any list is still empty, so the banner check is reached only
            // once all four have data.
            for (int list : LISTS) if (names(page, list).isEmpty()) return false;
            return ((ConvenientBanner) page.findViewById(R.id.cb_tab)).getViewPager().getAdapter() != null;
        });
        for (int list : LISTS) assertTrue(kind.containsAll(names(page, list)));
        // The game of the day must also be a game of this kind.
        assertTrue(kind.contains(((TextView) page.findViewById(R.id.tv_day_game)).getText().toString()));
    }

    @Test
    public void homePagesOfEachKind() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.fragment_tab_tablayout);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.fragment_tab_viewpager)).getAdapter();
        List<List<String>> kinds = Arrays.asList(BT, DISCOUNT, H5);
        // Keeps the BT page's view for the failure check after the loop.
        View bt = pages.getItem(0).getView();
        for (int i = 0; i < 3; i++) {
            // Selecting the tab shows the page, so it starts loading before the wait.
            tabs.getTabAt(i).select();
            filled(pages.getItem(i).getView(), kinds.get(i));
        }

        // With the network down, a pull empties the BT page's lists; no row of them stays to be tapped.
        tabs.getTabAt(0).select();
        Host.run(300);
        // Makes requests whose path holds game/ fail. The finally block turns this off, so later
        // tests get normal answers.
        Host.failing("game/");
        try {
            Host.pull((SwipeRefreshLayout) bt.findViewById(R.id.refresh));
            Host.run(300);
            // No child views means the failed refresh cleared the list instead of keeping old rows
            // that could be tapped.
            assertEquals(0, ((RecyclerView) bt.findViewById(R.id.rv_recommend)).getChildCount());
        } finally {
            Host.failing(null);
        }
    }

    @Test
    public void h5RefreshThenSwipeBeforeTheAnswers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.fragment_tab_tablayout)).getTabAt(2).select();
        View page = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.fragment_tab_viewpager)).getAdapter()).getItem(2).getView();
        filled(page, H5);
        RecyclerView weekly = (RecyclerView) page.findViewById(R.id.rv_weekly);
        // The swipe happens while the refresh is still waiting for its answers. The page must
        // still fill with H5 games afterwards.
        Host.pull((SwipeRefreshLayout) page.findViewById(R.id.refresh));
        weekly.scrollBy(weekly.getWidth() / 2, 0);
        filled(page, H5);
    }
}
