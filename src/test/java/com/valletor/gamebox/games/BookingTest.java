/*
 * Robolectric test of booking a game that is not yet out. The test opens BookGameActivity against
 * the game server that Play starts once per class, and checks that the first row's button reads
 * 预约. It then taps that row, follows the Intent it starts into GameDetailsLIActivity, and books
 * there. Last, it builds a new list screen, whose first row must now read 已预约. The server's
 * booking record for the user created at the start is the state that joins the two list screens.
 */
package com.valletor.gamebox.games;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.BookGameActivity;
import com.valletor.gamebox.ui.GameDetailsLIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The games to book, booking one from its details, the list then says so. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends Play {

    /**
     * Waits until the list shows 星海远征, so callers never read rows before the server's answer has
     * been bound.
     */
    static BookGameActivity list() throws InterruptedException {
        BookGameActivity screen = Robolectric.buildActivity(BookGameActivity.class).setup().get();
        shows(screen.findViewById(R.id.rv), "星海远征");
        return screen;
    }

    /** The book button of the first row, 星海远征's. */
    static String button(BookGameActivity screen) {
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.rv);
        // Asserts that row 0 is 星海远征 before reading its button, so a reordered list fails here
        // instead of quietly reading another game's button.
        assertEquals("星海远征", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_game_name)).getText().toString());
        return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_download)).getText().toString();
    }

    @Test
    public void bookFromDetails() throws Exception {
        // A fresh user starts with nothing booked, so the first button must read 预约.
        Host.newUser("g");
        BookGameActivity screen = list();
        List<String> texts = Host.texts(screen.findViewById(R.id.rv));
        assertTrue(texts.toString(), texts.containsAll(List.of("星海远征", "萌宠乐园")));
        assertEquals("预约", button(screen));

        ((RecyclerView) screen.findViewById(R.id.rv)).getChildAt(0).performClick();
        Intent open = next(screen);
        opens(GameDetailsLIActivity.class, open);
        // The row passes its booking state as the string extra "book", and "0" means not booked
        // yet.
        assertEquals("0", open.getStringExtra("book"));
        GameDetailsLIActivity details = Robolectric.buildActivity(GameDetailsLIActivity.class, open).setup().get();
        TextView book = (TextView) details.findViewById(R.id.text_download);
        shows(details.findViewById(R.id.detail_game_name), "星海远征");
        assertEquals("预约", book.getText().toString());
        book.performClick();
        // The booking answer arrives later, so this waits for the label to change instead of
        // asserting it at once.
        shows(book, "已预约");

        // A newly built list screen loads again from the server, so the 已预约 label proves that the
        // booking was stored there.
        assertEquals("已预约", button(list()));
    }
}
