/*
 * Robolectric tests of MainActivity. The first run shows a privacy dialog that writes a flag when
 * accepted. Four bottom tabs map to the four pages, and the centre tab has no page; the centre
 * button's dialog opens the rankings. A second MainActivity must show no new dialog, because the
 * flag is now set. The unread dot must show for a new user, and it must stay shown when the unread
 * request fails. The back key exits only on the second press, which is caught through a security
 * manager.
 */
package com.valletor.gamebox.games;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.MainActivity;
import com.valletor.gamebox.ui.RankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The main screen's pages, centre button, first-run privacy dialog, unread dot and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends Play {

    /**
     * setup() drives the activity through create, start and resume, so dialogs and first requests
     * have started when it returns.
     */
    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void privacyOnFirstRunPagesAndCentreDialog() throws Exception {
        MainActivity main = main();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_know).performClick();
        assertFalse(privacy.isShowing());
        // Accepting the dialog stores isRead as true in the isReadPrivacy preferences, and
        // MainActivity reads that flag on later starts.
        assertTrue(main.getSharedPreferences("isReadPrivacy", 0).getBoolean("isRead", false));

        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_content);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tab);
        assertEquals(4, pages.getAdapter().getCount());
        // Maps tab index to pager index. Tab 2 is the centre button and has no page (-1), so the
        // loop skips it. For example, tab 3 maps to page 2.
        int[] pageOfTab = {0, 1, -1, 2, 3};
        // The order starts away from page 0, so each selection changes the page and a tab that
        // does nothing would fail.
        for (int tab : new int[]{4, 3, 1, 0}) {
            tabs.getTabAt(tab).select();
            assertEquals(pageOfTab[tab], pages.getCurrentItem());
        }

        main.findViewById(R.id.btn_main).performClick();
        Host.run(100);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.btn_rank).performClick();
        // Tapping the rank button closes the menu before RankActivity starts.
        assertFalse(menu.isShowing());
        opens(RankActivity.class, next(main));

        main();
        // The second activity shows no new dialog, because the privacy flag is already set, so the
        // latest dialog is still the menu.
        assertSame(menu, ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreadDotForNewMessages() throws Exception {
        Host.newUser("g");
        MainActivity main = main();
        View dot = main.findViewById(R.id.iv_point);
        Host.await(() -> dot.getVisibility() == View.VISIBLE);
        Host.failing("update/weidu");
        try {
            // This dot is looked up inside the pager, which is a different view from the tab bar's
            // iv_point checked above.
            View userDot = main().findViewById(R.id.vp_content).findViewById(R.id.iv_point);
            Host.run(300);
            // A failed unread request must leave the dot visible.
            assertEquals(View.VISIBLE, userDot.getVisibility());
        } finally {
            Host.failing(null);
        }
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only warns with a toast; the activity keeps running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityException exit = null;
        // checkPermission allows everything, so only System.exit is blocked. It throws a
        // SecurityException instead of ending the test JVM. The finally block removes the manager
        // again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException e) {
            exit = e;
        } finally {
            System.setSecurityManager(null);
        }
        assertNotNull(exit);
        // The second press finishes the activity before it calls System.exit.
        assertTrue(main.isFinishing());
    }
}
