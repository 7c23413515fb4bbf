/*
 * Checks that Util.saveLogin stores a login, that MyApplication.onCreate loads it back into the
 * static fields, and that logout clears both the fields and the stored login.
 */
package com.valletor.gamebox.core;

import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {

    @Test
    public void savedLoginIsRestoredAndLogoutClearsIt() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Util.saveLogin(app, "1", "7", "alice", "Alice", "http://h/a.png");
        // Clears the statics, so any values after onCreate must come from storage.
        MyApplication.isLogined = false;
        MyApplication.id = MyApplication.username = "";
        app.onCreate();
        assertTrue(MyApplication.isLogined);
        assertEquals("7", MyApplication.id);
        assertEquals("alice", MyApplication.username);
        assertEquals("Alice", MyApplication.nickname);
        assertEquals("http://h/a.png", MyApplication.headimgurl);

        // Logout must reset the statics.
        MyApplication.logout();
        assertFalse(MyApplication.isLogined);
        assertEquals("", MyApplication.id);
        // A second onCreate restores nothing, so logout also cleared what saveLogin stored.
        app.onCreate();
        assertFalse(MyApplication.isLogined);
        assertEquals("", MyApplication.username);
    }
}
