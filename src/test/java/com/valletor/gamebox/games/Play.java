package com.valletor.gamebox.games;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.okserver.OkDownload;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.server.GameBoxServer;

import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** For the game screen tests: the server, downloads, and waiting for what shows. */
public abstract class Play {

    /**
     * Runs before each test class. Every test here talks to this server.
     */
    @BeforeClass
    public static void startServer() {
        GameBoxServer.startOnce();
    }

    /** Forgets all downloads; FileProvider's static cache keeps an earlier test's folders, so it is emptied. */
    static void noDownloads() throws Exception {
        // The keys are copied first, because tasks are removed from the map being walked.
        for (String tag : new ArrayList<>(OkDownload.getInstance().getTaskMap().keySet())) OkDownload.getInstance().removeTask(tag);
        // sCache is static, so the field is read with a null target.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The next activity the screen starts, waiting for it. */
    static Intent next(Activity activity) throws InterruptedException {
        // Peeks until something has started, then takes it, so the next call sees the one after.
        Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void opens(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** Opens the comments tab once the detail has loaded and the pager holds its pages. */
    static View comments(Activity screen) throws InterruptedException {
        Host.await(() -> screen.findViewById(R.id.fragment_comments) != null);
        screen.findViewById(R.id.tv_4).performClick();
        return screen.findViewById(R.id.fragment_comments);
    }

    /** The row of the list that shows the text, waiting for it. */
    static View row(RecyclerView list, String text) throws InterruptedException {
        // Waits for the text, then returns the first child holding it. Returns null if no single
        // child holds it.
        shows(list, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).toString().contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Waits until the view shows the text. */
    static void shows(View view, String text) throws InterruptedException {
        Host.await(() -> Host.texts(view).toString().contains(text));
    }
}
