/*
 * Robolectric test of RankActivity. The Intent's page extra picks the starting tab, and its
 * edition extra picks the ranking set. The ranks helper expects each page's first three games in
 * the header and the fourth in the list below. Pausing and resuming while game/allTypeGame fails
 * must clear the hot list. Edition "2" gives the H5 ranking, which has only three games.
 */
package com.valletor.gamebox.games;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.RankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The hot and new rankings, top three in the header and the rest below; H5 has its own. */
@RunWith(RobolectricTestRunner.class)
public class RankTest extends Play {

    /**
     * Returns the fragment's view for the pager position, so its ids are looked up within that
     * page only.
     */
    static View page(RankActivity screen, int i) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_rank);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The top three by place in the header, the fourth in the list below. */
    static void ranks(View page, String... games) throws InterruptedException {
        // Only the first name is awaited. The second and third are asserted at once, because the
        // header is filled from the same answer.
        Host.await(() -> text(page, R.id.first_game_name).equals(games[0]));
        assertEquals(games[1], text(page, R.id.second_game_name));
        assertEquals(games[2], text(page, R.id.third_game_name));
        // With only three games the list below is not checked.
        if (games.length > 3) {
            Host.await(() -> Host.texts(page.findViewById(R.id.ranklist_rv)).contains(games[3]));
        }
    }

    @Test
    public void hotAndNewRankings() throws Exception {
        // page 1 opens the new ranking first. An empty edition asks for the non-H5 games.
        Intent intent = new Intent().putExtra("page", 1).putExtra("edition", "");
        ActivityController<RankActivity> rank = Robolectric.buildActivity(RankActivity.class, intent).setup();
        RankActivity screen = rank.get();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_rank)).getCurrentItem());
        // Page 1 is the new ranking, and page 0 is the hot ranking over the same four games in
        // another order.
        ranks(page(screen, 1), "卡牌幻想", "剑影江湖", "龙城霸业", "三国志略");
        ranks(page(screen, 0), "龙城霸业", "三国志略", "剑影江湖", "卡牌幻想");
        Host.failing("game/allTypeGame");
        try {
            // Pausing and resuming makes the screen load again. With that request failing, the hot
            // list must lose its fourth game.
            rank.pause().resume();
            Host.run(300);
            assertFalse(Host.texts(page(screen, 0).findViewById(R.id.ranklist_rv)).contains("卡牌幻想"));
        } finally {
            Host.failing(null);
        }

        // Edition "2" gives the H5 ranking, with three games, all in the header.
        screen = Robolectric.buildActivity(RankActivity.class, new Intent().putExtra("edition", "2")).setup().get();
        ranks(page(screen, 0), "传奇H5", "消消乐H5", "跳一跳H5");
    }
}
