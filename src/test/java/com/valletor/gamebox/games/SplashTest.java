/*
 * Robolectric tests of how SplashActivity routes its launch. Each test builds the activity with
 * actionId and gid extras, then either waits for the ad's click listener or taps a view. It then
 * pulls the started activities one by one through the inherited next and opens helpers. Every test
 * ends by asserting that nothing else was started, which checks that the timer or a click fired
 * only once.
 */
package com.valletor.gamebox.games;

import android.content.Intent;
import android.view.View;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.EventActivity;
import com.valletor.gamebox.ui.GameDetailsLIActivity;
import com.valletor.gamebox.ui.LoginActivity;
import com.valletor.gamebox.ui.MainActivity;
import com.valletor.gamebox.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash shows the ad, then opens MainActivity and the deep link (started screens come newest first). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends Play {

    /**
     * Runs the full create-to-resume cycle, so the splash has read both extras before the test
     * acts; the tests pass a null gid where no game is involved.
     */
    static SplashActivity splash(int actionId, String gid) {
        Intent intent = new Intent().putExtra("actionId", actionId).putExtra("gid", gid);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Taps the view; a cold first start can outlast the 4 s timer, so what that started is dropped. */
    static void tap(SplashActivity splash, int view) {
        while (shadowOf(splash).getNextStartedActivity() != null) ;
        splash.findViewById(view).performClick();
    }

    @Test
    public void adThenMainScreenOnTimer() throws Exception {
        SplashActivity splash = splash(0, null);
        View ad = splash.findViewById(R.id.iv_splash);
        // Waits until the splash has given the ad image a click listener before anything is
        // checked.
        Host.await(ad::hasOnClickListeners);
        // Nothing is tapped, so this MainActivity comes from the timer alone.
        opens(MainActivity.class, next(splash));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void adClickOpensItsGame() throws Exception {
        SplashActivity splash = splash(0, null);
        View ad = splash.findViewById(R.id.iv_splash);
        Host.await(ad::hasOnClickListeners);
        tap(splash, R.id.iv_splash);
        Intent game = next(splash);
        opens(GameDetailsLIActivity.class, game);
        opens(MainActivity.class, next(splash));
        assertEquals("1", game.getStringExtra("gid"));
        // Running 4.5 s, past the 4 s timer, means the assertion below fails if the timer still
        // starts a screen after the click.
        Host.run(4500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void deepLinksByActionId() throws Exception {
        // actionId 3 with gid 6 opens that game's details above MainActivity.
        SplashActivity splash = splash(3, "6");
        tap(splash, R.id.tv_jump);
        Intent game = next(splash);
        opens(GameDetailsLIActivity.class, game);
        opens(MainActivity.class, next(splash));
        assertEquals("6", game.getStringExtra("gid"));

        // actionId 5 opens LoginActivity and shows the toast checked below.
        splash = splash(5, null);
        tap(splash, R.id.tv_jump);
        opens(LoginActivity.class, next(splash));
        opens(MainActivity.class, next(splash));
        assertEquals("只有登录后才能充值平台币", ShadowToast.getTextOfLatestToast());

        // actionId 7 opens EventActivity.
        splash = splash(7, null);
        tap(splash, R.id.tv_jump);
        opens(EventActivity.class, next(splash));
        opens(MainActivity.class, next(splash));

        // actionId 8 adds no screen of its own, so MainActivity is the only start.
        splash = splash(8, null);
        tap(splash, R.id.tv_jump);
        opens(MainActivity.class, next(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
