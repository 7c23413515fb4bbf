/*
 * Robolectric test of GameActivity and H5GameActivity, which share the list and search view ids.
 * GameActivity's type tabs and kind radio buttons filter the list, with an empty result for one
 * pair, and typing a name and tapping search replaces the list with the matches. H5GameActivity's
 * search must find 三国志略, a game listed in HomeListsTest's BT list, not its H5 list. The names
 * helper reads the adapter's data, so the checks do not depend on which rows are laid out.
 */
package com.valletor.gamebox.games;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.AllGameResult;
import com.valletor.gamebox.ui.GameActivity;
import com.valletor.gamebox.ui.h5.H5GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** GameActivity lists the games of the chosen kind and type (or none) and finds games by name; the home search finds every edition. */
@RunWith(RobolectricTestRunner.class)
public class GameSearchTest extends Play {

    /**
     * Reads the adapter's backing data instead of the views, so rows outside the screen count too.
     * Any item that is not an AllGameResult.ListsBean makes the cast throw.
     */
    static List<String> names(Activity screen) {
        List<String> out = new ArrayList<>();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_newserver);
        for (Object game : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            out.add(((AllGameResult.ListsBean) game).getGamename());
        }
        return out;
    }

    static void lists(Activity screen, String... games) throws InterruptedException {
        // Waits for exact equality, order included. Passing no games waits for an empty list.
        Host.await(() -> names(screen).equals(Arrays.asList(games)));
    }

    @Test
    public void typeTabsFilterAndSearchFinds() throws Exception {
        GameActivity screen = Robolectric.buildActivity(GameActivity.class).setup().get();
        TabLayout types = (TabLayout) screen.findViewById(R.id.recycler_tab_layout);
        // The type tabs come from the server, so the test waits until all five exist before
        // indexing them.
        Host.await(() -> types.getTabCount() == 5);
        assertEquals("策略", types.getTabAt(2).getText());
        // the radio check and the first tab both load page 1 at the start; the later answer wins
        Host.run(500);
        types.getTabAt(2).select();
        lists(screen, "三国志略");
        ((RadioButton) screen.findViewById(R.id.rb2)).setChecked(true);
        lists(screen);
        shows(screen.findViewById(R.id.rv_newserver), "暂无数据");
        // rb2 stays checked, so tab 0 with that kind yields only 仙侠奇缘.
        types.getTabAt(0).select();
        lists(screen, "仙侠奇缘");

        ((EditText) screen.findViewById(R.id.edit_gamename)).setText("剑");
        screen.findViewById(R.id.img_search).performClick();
        // The search by 剑 replaces the list with the one match, 剑影江湖.
        lists(screen, "剑影江湖");

        H5GameActivity search = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        // Waits for the first load and lets it settle, so its later answer cannot overwrite the
        // search result.
        Host.await(() -> !names(search).isEmpty());
        Host.run(500);
        ((EditText) search.findViewById(R.id.edit_gamename)).setText("三国");
        search.findViewById(R.id.img_search).performClick();
        lists(search, "三国志略");
    }
}
