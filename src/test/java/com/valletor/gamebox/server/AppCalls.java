package com.valletor.gamebox.server;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.LoginActivity.LoginResult;
import com.valletor.gamebox.util.MyApplication;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Random;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** For the server tests: calls through the app's NetWork / GetDataImpl, answered by the stand-in server. */
public abstract class AppCalls {

    static final Random RANDOM = new Random();

    @BeforeClass
    public static void startServer() {
        GameBoxServer.startOnce();
    }

    /** A callback that keeps what arrived on the main looper. */
    public abstract static class Cb<T> extends OkHttpClientManager.ResultCallback<T> {
        T result;
        Exception error;
        boolean done;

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

    interface Step {
        void run() throws Exception;
    }

    static NetWork net() {
        return NetWork.getInstance();
    }

    static GetDataImpl data() {
        return GetDataImpl.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Makes the call and runs the main looper until its answer arrives. */
    static <T> T call(Cb<T> cb, Consumer<Cb<T>> call) throws InterruptedException {
        call.accept(cb);
        Host.await(() -> cb.done);
        assertNull(cb.error);
        return cb.result;
    }

    /** The code the server "sent by SMS" during the step, read from its log. */
    static String smsCode(Step step) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            step.run();
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("your code is (\\d{6})").matcher(log.toString("UTF-8"));
        assertTrue("no code in the server log", m.find());
        return m.group(1);
    }

    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(RANDOM.nextInt(10));
        return s.toString();
    }

    static LoginResult login(String username, String password) throws InterruptedException {
        return call(new Cb<LoginResult>() {}, cb -> net().requestLoginUrl(username, password, cb));
    }

    /** Registers a new account (password "pass123") and makes it the app's logged-in user. */
    static LoginResult.CBean newUser() throws InterruptedException {
        String name = "t" + digits(9);
        LoginResult r = call(new Cb<LoginResult>() {}, cb -> net().requestNormalRegisterUrl(name, "pass123", "", cb));
        assertEquals("1", r.getA());
        useAccount(r.getC().getId(), name);
        return r.getC();
    }

    static void useAccount(String id, String username) {
        MyApplication.isLogined = true;
        MyApplication.id = id;
        MyApplication.username = username;
    }
}
