package com.valletor.gamebox.games;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.lzy.okserver.OkDownload;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.server.GameBoxServer;
import com.valletor.gamebox.ui.LoginActivity.LoginResult;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Random;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** For the game screen tests: the server, a fresh logged-in user, and waiting for what shows. */
public abstract class Play {

    @BeforeClass
    public static void startServer() {
        GameBoxServer.startOnce();
    }

    /** Registers a new account and logs it in as LoginActivity does. */
    static void login() throws InterruptedException {
        final String name = "g" + (100000000 + new Random().nextInt(899999999));
        final LoginResult[] out = {null};
        NetWork.getInstance().requestNormalRegisterUrl(name, "pass123", "", new OkHttpClientManager.ResultCallback<LoginResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(LoginResult response) {
                out[0] = response;
            }
        });
        Host.await(() -> out[0] != null);
        assertEquals("1", out[0].getA());
        LoginResult.CBean user = out[0].getC();
        MyApplication.isLogined = true;
        MyApplication.id = user.getId();
        MyApplication.username = user.getUsername();
        MyApplication.role = user.getNickname() == null ? "" : user.getNickname();
        MyApplication.headimgurl = user.getHeadimgurl();
        Util.saveLogin(RuntimeEnvironment.getApplication(), "1", MyApplication.id, MyApplication.username, MyApplication.role, MyApplication.headimgurl);
    }

    /** Forgets the game's download; FileProvider's static cache keeps an earlier test's folders, so it is emptied. */
    static void noDownload(String gid) throws Exception {
        OkDownload.getInstance().removeTask(gid);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The next activity the screen starts, waiting for it. */
    static Intent next(Activity activity) throws InterruptedException {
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

    /** Waits until the view shows the text. */
    static void shows(View view, String text) throws InterruptedException {
        Host.await(() -> Host.texts(view).toString().contains(text));
    }
}
