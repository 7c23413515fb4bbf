/*
 * Robolectric test of MyGameActivity. A new user opens native game 2 and H5 game 11, waiting until
 * each details screen has loaded, and then the My games screen must list them apart. Tab 0 lists
 * only native games and tab 1 only H5 games. Tapping an H5 row opens H5GameDetailsActivity.
 */
package com.valletor.gamebox.games;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.GameDetailsLIActivity;
import com.valletor.gamebox.ui.MyGameActivity;
import com.valletor.gamebox.ui.h5.H5GameDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/** Games the user opened are listed in My games, native and H5 under their own tabs. */
@RunWith(RobolectricTestRunner.class)
public class MyGamesTest extends Play {

    @Test
    public void openedGamesAreListed() throws Exception {
        // A fresh user means the list holds only the two games opened here.
        Host.newUser("g");
        GameDetailsLIActivity details = Robolectric.buildActivity(GameDetailsLIActivity.class,
                new Intent().putExtra("gid", "2")).setup().get();
        shows(details.findViewById(R.id.detail_game_name), "剑影江湖");
        H5GameDetailsActivity h5 = Robolectric.buildActivity(H5GameDetailsActivity.class,
                new Intent().putExtra("gid", "11")).setup().get();
        // The H5 details page shows the game's description, while the list names it 传奇H5.
        shows(h5.getWindow().getDecorView(), "网页版经典传奇");

        MyGameActivity screen = Robolectric.buildActivity(MyGameActivity.class).setup().get();
        shows(screen.findViewById(R.id.rv), "剑影江湖");
        // The native tab must leave out the H5 game.
        assertFalse(Host.texts(screen.findViewById(R.id.rv)).contains("传奇H5"));
        ((TabLayout) screen.findViewById(R.id.tab)).getTabAt(1).select();
        shows(screen.findViewById(R.id.rv), "传奇H5");
        ((RecyclerView) screen.findViewById(R.id.rv)).getChildAt(0).performClick();
        opens(H5GameDetailsActivity.class, next(screen));
    }
}
