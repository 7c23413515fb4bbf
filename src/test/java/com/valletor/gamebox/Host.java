package com.valletor.gamebox;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.LoginActivity.LoginResult;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for tests and the start: runs the main looper while the stand-in server answers. */
public class Host {

    /**
     * Unseeded and shared, so generated names and phones differ per run and are unique only by
     * chance.
     */
    static final Random RANDOM = new Random();

    /** A callback that keeps what arrived on the main looper. */
    public abstract static class Cb<T> extends OkHttpClientManager.ResultCallback<T> {
        public T result;
        public Exception error;
        /**
         * Set by either path, after result or error, so polling done sees the final value.
         */
        public boolean done;

        @Override
        public void onError(Request request, Exception e) {
            error = e;
            done = true;
        }

        @Override
        public void onResponse(T response) {
            result = response;
            done = true;
        }
    }

    public interface Step {
        void run() throws Exception;
    }

    /** Runs the main looper for about the given real time, letting timers and network answers come in. */
    public static void run(long millis) throws InterruptedException {
        // Each pass advances the looper clock 50 ms and sleeps 50 ms so network threads can
        // answer. Partial steps round up: run(120) makes three passes.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 passes of 50 ms is about ten seconds. If the condition already holds, the looper
        // never runs.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checked once more so a condition met by the last pass still counts.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The texts of the visible TextViews under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // INVISIBLE and GONE views are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. The order is depth-first, parent before children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Makes the call and runs the main looper until its answer arrives. */
    public static <T> T call(Cb<T> cb, Consumer<Cb<T>> call) throws InterruptedException {
        call.accept(cb);
        await(() -> cb.done);
        // A network error fails the test here instead of returning a null result.
        assertNull(cb.error);
        return cb.result;
    }

    /** Registers a new account (password "pass123") through NetWork and keeps its login as LoginActivity does. */
    public static LoginResult.CBean newUser(String prefix) throws InterruptedException {
        // The name is 12 characters, the prefix plus random digits. A prefix of 12 or more gets no
        // digits.
        LoginResult r = call(new Cb<LoginResult>() {}, cb -> NetWork.getInstance().requestNormalRegisterUrl(prefix + digits(12 - prefix.length()), "pass123", "", cb));
        // The message argument is B, so A must equal "1"; B is printed on failure.
        assertEquals(r.getB(), "1", r.getA());
        LoginResult.CBean user = r.getC();
        MyApplication.isLogined = true;
        MyApplication.id = user.getId();
        MyApplication.username = user.getUsername();
        // A null nickname is kept as "" in memory and in the saved login.
        MyApplication.nickname = user.getNickname() == null ? "" : user.getNickname();
        MyApplication.headimgurl = user.getHeadimgurl();
        // "1" is the saved login flag that LoginTest reads back as isLogined.
        Util.saveLogin(RuntimeEnvironment.getApplication(), "1", MyApplication.id, MyApplication.username, MyApplication.nickname, MyApplication.headimgurl);
        return user;
    }

    /**
     * volatile because OkHttp's threads read it while the test thread changes it.
     */
    static volatile String failing;
    static final Interceptor DROP = chain -> {
        // Read once, so a change mid-request can't alter the decision halfway.
        String text = failing;
        // Thrown before proceeding, so the request never reaches the server.
        if (text != null && chain.request().url().toString().contains(text)) throw new IOException("connection dropped");
        return chain.proceed(chain.request());
    };

    /** Until called again with null, the app's requests whose URL holds the text fail as a dropped connection does. */
    public static void failing(String text) throws Exception {
        failing = text;
        // Found by name; renaming OkHttpClientManager's field breaks this.
        Field field = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(OkHttpClientManager.getInstance());
        // DROP is one shared instance, so the client is rebuilt only the first time; later calls
        // only change the text.
        if (!client.interceptors().contains(DROP)) {
            field.set(OkHttpClientManager.getInstance(), client.newBuilder().addInterceptor(DROP).build());
        }
    }

    /** Pull to refresh as the user's gesture ends: the layout's listener runs (its spinner's animation isn't drawn here). */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // Calls the listener directly. The layout's refreshing state is untouched, and a layout
        // with no listener throws here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    public static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(RANDOM.nextInt(10));
        return s.toString();
    }

    /** The code the stand-in server "sent by SMS" during the step, read from its log. */
    public static String sms(Step step) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures the server's prints. Output printed before the step isn't in the log.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        // Exactly six digits after "your code is ".
        Pattern code = Pattern.compile("your code is (\\d{6})");
        try {
            step.run();
            await(() -> code.matcher(log.toString()).find());
        } finally {
            // Restored even when the step or the wait fails, so later output isn't swallowed.
            System.setOut(out);
        }
        // The first code in the log is returned if the step caused several.
        Matcher m = code.matcher(log.toString("UTF-8"));
        m.find();
        return m.group(1);
    }
}
