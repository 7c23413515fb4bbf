package com.valletor.gamebox.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.server.GameBoxServer;
import com.valletor.gamebox.ui.LoginActivity.LoginResult;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps for the community tests: the server, a signed-in user, finding rows, going offline. */
public abstract class Community {

    @BeforeClass
    public static void startServer() {
        GameBoxServer.startOnce();
    }

    /** Registers a new account and signs it in as LoginActivity does; returns its uid. */
    static String newUser(String name) throws InterruptedException {
        final LoginResult[] out = new LoginResult[1];
        NetWork.getInstance().requestNormalRegisterUrl(name + new Random().nextInt(100000), "pass123", "",
                new OkHttpClientManager.ResultCallback<LoginResult>() {
                    public void onError(Request request, Exception e) {
                    }

                    public void onResponse(LoginResult response) {
                        out[0] = response;
                    }
                });
        Host.await(() -> out[0] != null);
        assertEquals(out[0].getB(), "1", out[0].getA());
        LoginResult.CBean user = out[0].getC();
        MyApplication.isLogined = true;
        MyApplication.id = user.getId();
        MyApplication.username = user.getUsername();
        Util.saveLogin(RuntimeEnvironment.getApplication(), "1", user.getId(), user.getUsername(), "", "");
        return user.getId();
    }

    /** Writes a post as the signed-in user straight through NetWork (setup for the screens under test). */
    static void post(String content, String topicId) throws InterruptedException {
        final ABResult[] out = new ABResult[1];
        NetWork.getInstance().commitPost(content, "0", topicId, "", new OkHttpClientManager.ResultCallback<ABResult>() {
            public void onError(Request request, Exception e) {
            }

            public void onResponse(ABResult response) {
                out[0] = response;
            }
        });
        Host.await(() -> out[0] != null);
        assertEquals("1", out[0].getA());
    }

    /** The child of the list whose texts include text, waiting (and scrolling down, as a user would) until it shows. */
    static View row(ViewGroup list, String text) throws InterruptedException {
        Host.await(() -> {
            if (rowOrNull(list, text) != null) return true;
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
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    static void await(Activity a, String text) throws InterruptedException {
        Host.await(() -> Host.texts(a).contains(text));
    }

    static Intent next(Activity a, Class<?> type) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Cuts the app's HTTP client off (every call fails as with no network), or restores it. */
    static void offline(boolean off) throws Exception {
        Field f = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(OkHttpClientManager.getInstance());
        f.set(OkHttpClientManager.getInstance(), off ? client.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build() : new OkHttpClient());
    }
}
