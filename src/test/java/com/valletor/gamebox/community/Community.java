package com.valletor.gamebox.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.server.GameBoxServer;

import org.junit.BeforeClass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps for the community tests: the server, a post, finding rows, a failed page retried. */
public abstract class Community {

    @BeforeClass
    public static void startServer() {
        // Shared by all community classes; startOnce keeps later classes from starting a second
        // server.
        GameBoxServer.startOnce();
    }

    /** Writes a post as the signed-in user straight through NetWork (setup for the screens under test). */
    static void post(String content, String topicId) throws InterruptedException {
        // An A of "1" means the post was accepted.
        assertEquals("1", Host.call(new Host.Cb<ABResult>() {}, cb -> NetWork.getInstance().commitPost(content, "0", topicId, "", cb)).getA());
    }

    /** The child of the list whose texts include text, waiting (and scrolling down, as a user would) until it shows. */
    static View row(ViewGroup list, String text) throws InterruptedException {
        Host.await(() -> {
            if (rowOrNull(list, text) != null) return true;
            // Half a screen per poll, as a user would scroll; only rows on screen exist as
            // children.
            list.scrollBy(0, list.getHeight() / 2);
            return false;
        });
        return rowOrNull(list, text);
    }

    static View rowOrNull(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The text of the view id in the row holding rowText, or null. */
    static String cell(ViewGroup list, String rowText, int id) {
        View row = rowOrNull(list, rowText);
        // The view id must be a TextView in the row, or this throws.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    static void await(Activity a, String text) throws InterruptedException {
        Host.await(() -> Host.texts(a).contains(text));
    }

    static Intent next(Activity a, Class<?> type) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Compares class names so a missing start fails with a readable message instead of a
        // NullPointerException.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Scrolls the list to its end while its pages fail (requests to url), then taps the footer's retry once they answer again. */
    static void failThenRetry(ViewGroup list, String url) throws Exception {
        View retry;
        // Pages fail only while scrolling to the footer; finally clears the failure even if it
        // never shows, so the retry tap loads normally.
        Host.failing(url);
        try {
            retry = row(list, "加载失败，点击重试");
        } finally {
            Host.failing(null);
        }
        retry.performClick();
    }
}
