/*
 * Checks under Robolectric that the events screen lists events as rows found by title, and that
 * clicking one starts MessageDetailsActivity with a page url.
 */
package com.valletor.gamebox.community;

import android.support.v7.widget.RecyclerView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.EventActivity;
import com.valletor.gamebox.ui.MessageDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The events list; an event opens its page in MessageDetailsActivity. */
@RunWith(RobolectricTestRunner.class)
public class EventTest extends Community {

    @Test
    public void eventsListAndOneOpensItsPage() throws Exception {
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) events.findViewById(R.id.rv);
        row(rv, "龙城霸业 开服冲级赛");
        row(rv, "传奇H5 周末双倍经验");
        row(rv, "仙侠奇缘 充值返利翻倍").performClick();
        // The third row is the one clicked. The expected url is the api base from the gamebox.api
        // system property followed by page/event/2.
        assertEquals(System.getProperty("gamebox.api") + "page/event/2",
                next(events, MessageDetailsActivity.class).getStringExtra("url"));
    }
}
