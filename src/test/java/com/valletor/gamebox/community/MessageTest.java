/*
 * Checks the message list end to end for a fresh user. Unread marks on rows and the dot on the
 * main screen's tab 4 both clear once every message is opened, and stay cleared after the main
 * screen resumes and the list is rebuilt. A second test makes the listnews request fail during a
 * pull-to-refresh. The rows vanish until a later refresh succeeds.
 */
package com.valletor.gamebox.community;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.MainActivity;
import com.valletor.gamebox.ui.MessageActivity;
import com.valletor.gamebox.ui.MessageDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message list; reading clears each unread mark and the main screen's dot; a message's page. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends Community {

    @Test
    public void readingClearsUnreadAndMainDot() throws Exception {
        Host.newUser("reader");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The unread dot lives in the custom view of the main tab layout's fifth tab, index 4.
        View dot = ((TabLayout) main.get().findViewById(R.id.main_tab)).getTabAt(4).getCustomView().findViewById(R.id.iv_point);
        // A new user starts with unread messages, so the dot must show before anything is read.
        Host.await(() -> dot.getVisibility() == View.VISIBLE);

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) messages.findViewById(R.id.rv);
        String[] titles = {"欢迎来到游戏盒子", "五一活动开启"};
        for (String title : titles) {
            assertEquals(View.VISIBLE, row(rv, title).findViewById(R.id.iv_point).getVisibility());
        }
        // Keeps the intent from the last clicked row, which is later used to build the details
        // page.
        Intent open = null;
        for (String title : titles) {
            row(rv, title).performClick();
            open = next(messages, MessageDetailsActivity.class);
            // The mark clears only after the click's effect lands, so the loop waits for each row
            // before clicking the next title.
            Host.await(() -> rowOrNull(rv, title).findViewById(R.id.iv_point).getVisibility() == View.GONE);
        }
        MessageDetailsActivity page = Robolectric.buildActivity(MessageDetailsActivity.class, open).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.message_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("gamebox.api") + "page/news/"));
        assertTrue(Host.texts(page).contains("资讯详情"));
        Host.await(() -> dot.getVisibility() == View.GONE);

        // Pausing and resuming the main screen makes it act again, so the dot must stay gone after
        // that and not come back from stale state.
        main.pause().resume();
        Host.run(1000);
        assertEquals(View.GONE, dot.getVisibility());
        // A freshly built MessageActivity proves the read state came back from the server, not
        // from the old adapter.
        messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView again = (RecyclerView) messages.findViewById(R.id.rv);
        assertEquals(View.GONE, row(again, titles[0]).findViewById(R.id.iv_point).getVisibility());
    }

    @Test
    public void refreshClearsTheRowsUntilItsReplyComes() throws Exception {
        Host.newUser("refresh");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) messages.findViewById(R.id.rv);
        row(rv, "欢迎来到游戏盒子");
        try {
            // Makes requests to listnews fail. The finally block turns this off so later requests
            // and tests are not affected.
            Host.failing("listnews");
            Host.pull((SwipeRefreshLayout) messages.findViewById(R.id.refresh));
            Host.run(1000);
            // After the failed refresh, the first child is clicked and the old row must be absent.
            // The refresh empties the list rather than keeping stale rows.
            rv.getChildAt(0).performClick();
            assertNull(rowOrNull(rv, "欢迎来到游戏盒子"));
        } finally {
            Host.failing(null);
        }
        // With failures off, a second pull reloads the row and opening it works again.
        Host.pull((SwipeRefreshLayout) messages.findViewById(R.id.refresh));
        row(rv, "欢迎来到游戏盒子").performClick();
        next(messages, MessageDetailsActivity.class);
    }
}
