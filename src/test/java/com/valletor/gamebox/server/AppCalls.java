package com.valletor.gamebox.server;

import com.valletor.gamebox.Host.Cb;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.ui.LoginActivity.LoginResult;
import com.valletor.gamebox.util.MyApplication;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import static com.valletor.gamebox.Host.call;

/** For the server tests: calls through the app's NetWork / GetDataImpl, answered by the stand-in server. */
public abstract class AppCalls {

    @BeforeClass
    public static void startServer() {
        GameBoxServer.startOnce();
    }

    static NetWork net() {
        return NetWork.getInstance();
    }

    static GetDataImpl data() {
        return GetDataImpl.getInstance(RuntimeEnvironment.getApplication());
    }

    static LoginResult login(String username, String password) throws InterruptedException {
        return call(new Cb<LoginResult>() {}, cb -> net().requestLoginUrl(username, password, cb));
    }

    static void useAccount(String id, String username) {
        MyApplication.isLogined = true;
        MyApplication.id = id;
        MyApplication.username = username;
    }
}
