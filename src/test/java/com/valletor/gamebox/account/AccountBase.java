package com.valletor.gamebox.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.server.GameBoxServer;
import com.valletor.gamebox.ui.LoginActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** For the account tests: screens driven as a user does, users made and logged in through LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountBase {
    @BeforeClass
    public static void server() {
        // Runs once per test class before any test. Every class gets the same base address from
        // startOnce.
        GameBoxServer.startOnce();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup drives create, start, post-create, resume and visible, so the views are laid out
        // and any requests sent on start are under way when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen the activity just started (fails if it started none). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Taking the intent removes it, so a second follow on the same activity sees the next
        // started screen, or none.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", next != null);
        // The failure message is the class actually started, to show what happened instead.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(cls.getName()));
        // Reuses the started intent so its extras reach the new screen.
        return start(cls, next);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Sets the text directly without key events, so only text watchers and later reads see it.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void awaitToast(String text) throws InterruptedException {
        // On timeout, the AssertionError is caught and assertEquals fails again with both the
        // expected and the latest toast text, which is more useful than the generic message.
        try {
            Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    static void awaitText(Activity a, String text) throws InterruptedException {
        Host.await(() -> shows(a, text));
    }

    /**
     * A substring match over every visible non-empty text, so a part of a longer label counts.
     */
    static boolean shows(Activity a, String part) {
        List<String> texts = Host.texts(a);
        for (String t : texts) if (t.contains(part)) return true;
        return false;
    }

    /** The list row (a RecyclerView item under root) that shows the text. */
    static View row(View root, String text) {
        // A RecyclerView's attached children are its rows. The first row whose visible texts
        // contain the text is returned before any deeper search.
        if (root instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) root;
            for (int i = 0; i < rv.getChildCount(); i++) {
                for (String t : Host.texts(rv.getChildAt(i))) if (t.contains(text)) return rv.getChildAt(i);
            }
        }
        // Depth-first over all children, including a RecyclerView with no matching row. This finds
        // rows of lists nested inside its items; an outer match wins over an inner one.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View r = row(((ViewGroup) root).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    static View awaitRow(View root, String text) throws InterruptedException {
        Host.await(() -> row(root, text) != null);
        // Searched a second time because the lambda cannot hand back the row it found.
        return row(root, text);
    }

    static View awaitRow(Activity a, String text) throws InterruptedException {
        return awaitRow(a.getWindow().getDecorView(), text);
    }

    static String phone() {
        // Eleven digits starting with 139, random so that repeated runs rarely reuse a registered
        // number.
        return "139" + Host.digits(8);
    }

    /** Logs in on LoginActivity. */
    static void logIn(String username, String password) throws InterruptedException {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.et_username, username);
        type(a, R.id.et_password, password);
        click(a, R.id.btn_login);
        // The screen finishes only on a successful login, so a refused one fails here after about
        // ten seconds.
        Host.await(a::isFinishing);
    }

    /** Registers a new account on LoginActivity's plain form, which logs it in; returns its name. */
    static String newUser() throws InterruptedException {
        // The letter u plus nine random digits, ten characters in all.
        String name = "u" + Host.digits(9);
        LoginActivity a = start(LoginActivity.class);
        // Two taps: first to the register panel, then to its plain username form.
        click(a, R.id.tv_to_register);
        click(a, R.id.tv_normal_reg);
        type(a, R.id.et_reg_username, name);
        type(a, R.id.et_reg_password, "pass123");
        click(a, R.id.btn_register);
        Host.await(a::isFinishing);
        return name;
    }
}
