/*
 * Robolectric test of the open-server page of MainActivity, reached through bottom tab 3. Page 0
 * of its inner pager must list today's openings under time headers, in time order, and leave out
 * older servers. The history radio button moves to page 2, which must list past openings with the
 * newest day first and leave out today's servers. Expected headers are built from the current
 * date, so the test follows the server's dates on any day.
 */
package com.valletor.gamebox.games;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The open-server page of the main screen: today's openings by time, and the history. */
@RunWith(RobolectricTestRunner.class)
public class ServerTimelineTest extends Play {

    static String day(int offset) {
        // LocalDate prints as year-month-day. Dropping the first five characters removes the year
        // and its dash, leaving the month-day form the headers use.
        return LocalDate.now().plusDays(offset).toString().substring(5);
    }

    @Test
    public void todayAndHistory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(3).select();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager_open_service);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();

        View today = pages.getItem(0).getView();
        shows(today, "S12 剑魄");
        List<String> texts = Host.texts(today);
        assertTrue(texts.toString(), texts.containsAll(List.of(day(0) + " 10:00", "S101 龙腾", "双线1服", day(0) + " 14:00")));
        // The 10:00 server comes before the 14:00 header, so the openings are in time order.
        assertTrue(texts.indexOf("S101 龙腾") < texts.indexOf(day(0) + " 14:00"));
        // S88 赤壁 is not among today's openings, so it must not show.
        assertFalse(texts.contains("S88 赤壁"));

        RadioButton history = (RadioButton) main.findViewById(R.id.radio_button_history);
        assertEquals("历史开服", history.getText().toString());
        history.performClick();
        // The history button shows page 2 of the inner pager.
        assertEquals(2, pager.getCurrentItem());
        shows(pages.getItem(2).getView(), "S100 龙吟");
        texts = Host.texts(pages.getItem(2).getView());
        assertTrue(texts.toString(), texts.containsAll(List.of(day(-2) + " 10:00", "1服", day(-5) + " 09:00")));
        // Two days ago comes before five days ago, so history lists the newest day first.
        assertTrue(texts.indexOf(day(-2) + " 10:00") < texts.indexOf(day(-5) + " 09:00"));
        // Today's server must not be repeated in the history.
        assertFalse(texts.contains("S101 龙腾"));
    }
}
