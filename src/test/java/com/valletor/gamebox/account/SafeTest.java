/*
 * Exercises the account-safety and settings screens with freshly registered users. open taps a row
 * and waits for its dialog; the test fills the dialog, confirms, waits for the toast and checks
 * what the screen then shows. Identity is submitted on its own screen and read back through a new
 * safety screen. Password change and phone binding are confirmed by a later login or by the masked
 * number shown. The last test plants a cache file, then checks how its size is shown and that it
 * is removed.
 */
package com.valletor.gamebox.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.format.Formatter;
import android.widget.TextView;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.AuthenticationActivity;
import com.valletor.gamebox.ui.LoginActivity;
import com.valletor.gamebox.ui.SafeActivity;
import com.valletor.gamebox.ui.SettingActivity;
import com.valletor.gamebox.util.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Account safety (nickname, password, phone, identity) and settings (cache, update). */
public class SafeTest extends AccountBase {

    /** Taps the row and returns the dialog it opens. */
    static Dialog open(Activity a, int row) throws InterruptedException {
        // Kept so that a dialog left from an earlier step is not mistaken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, row);
        // Requires both a new dialog and that it is showing, since it may exist before show is
        // called.
        Host.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The Dialog version of AccountBase.type, looking the view up in the dialog's content.
     */
    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    @Test
    public void nicknameIdentityAndPasswordChange() throws Exception {
        String name = newUser();
        SafeActivity safe = start(SafeActivity.class);
        // Waits for the identity field to show the new-account label, which also means the profile
        // request has answered.
        Host.await(() -> text(safe, R.id.safe_bingding).equals("未认证"));

        Dialog d = open(safe, R.id.rl_nickname);
        type(d, R.id.et_input, "小新");
        d.findViewById(R.id.btn_confirm).performClick();
        awaitToast("修改成功");
        assertEquals("小新", text(safe, R.id.safe_nickname));
        // The global is checked too, so other screens read the new nickname.
        assertEquals("小新", MyApplication.nickname);

        AuthenticationActivity auth = start(AuthenticationActivity.class);
        type(auth, R.id.authentication_et_name, "张三");
        type(auth, R.id.authentication_et_number, "11010519491231002X");
        click(auth, R.id.authentication_btn_confirm);
        awaitToast("认证成功");
        // A fresh safety screen, because the first one loaded before identity was submitted.
        SafeActivity again = start(SafeActivity.class);
        Host.await(() -> text(again, R.id.safe_bingding).equals("已认证"));
        Dialog id = open(again, R.id.rl_identity);
        // The identity dialog fills its name field only after its own request answers, hence the
        // wait.
        Host.await(() -> ((TextView) id.findViewById(R.id.et_name)).getText().toString().equals("张三"));

        d = open(again, R.id.rl_changepassword);
        type(d, R.id.et_old, "pass123");
        type(d, R.id.et_new, "pass456");
        d.findViewById(R.id.btn_confirm).performClick();
        awaitToast("修改成功，请重新登陆");
        // A password change logs the user out and opens the login screen, which follow asserts.
        assertFalse(MyApplication.isLogined);
        follow(again, LoginActivity.class);
        logIn(name, "pass456");
        assertTrue(MyApplication.isLogined);
    }

    @Test
    public void phoneIsBoundThenUnbound() throws Exception {
        newUser();
        SafeActivity safe = start(SafeActivity.class);
        // A short looper run lets the screen's first load answer before the dialog opens.
        Host.run(300);
        String phone = phone();
        Dialog d = open(safe, R.id.rl_bind);
        type(d, R.id.et_phone, phone);
        // The code is read from the server's output while the request from the verify tap is
        // running.
        String code = Host.sms(() -> d.findViewById(R.id.btn_verify).performClick());
        type(d, R.id.et_verify, code);
        d.findViewById(R.id.btn_confirm).performClick();
        awaitToast("绑定成功");
        // The expected display keeps the first three and last four digits: 13912345678 gives
        // 139****5678.
        String masked = phone.substring(0, 3) + "****" + phone.substring(7);
        Host.await(() -> text(safe, R.id.safe_phonebingding).equals(masked));

        // Once bound, the same row opens the unbind variant, identified by its title. The number
        // is not typed again.
        Dialog u = open(safe, R.id.rl_bind);
        assertEquals("解绑手机", ((TextView) u.findViewById(R.id.tv_title)).getText().toString());
        code = Host.sms(() -> u.findViewById(R.id.btn_verify).performClick());
        type(u, R.id.et_verify, code);
        u.findViewById(R.id.btn_confirm).performClick();
        awaitToast("解绑成功");
        Host.await(() -> text(safe, R.id.safe_phonebingding).isEmpty());
    }

    @Test
    public void wrongOldPasswordAndWrongBindCodeChangeNothing() throws Exception {
        String name = newUser();
        SafeActivity safe = start(SafeActivity.class);
        Dialog d = open(safe, R.id.rl_changepassword);
        type(d, R.id.et_old, "wrong12");
        type(d, R.id.et_new, "pass456");
        d.findViewById(R.id.btn_confirm).performClick();
        awaitToast("原密码错误");
        assertTrue(MyApplication.isLogined);

        d = open(safe, R.id.rl_bind);
        // A random number paired with a code that was never sent.
        type(d, R.id.et_phone, phone());
        type(d, R.id.et_verify, "000000");
        d.findViewById(R.id.btn_confirm).performClick();
        awaitToast("验证码错误");
        // A short run so that any late update would appear before the empty check.
        Host.run(300);
        assertEquals("", text(safe, R.id.safe_phonebingding));
        // The original password still works, so the refused change left it as it was.
        logIn(name, "pass123");
        assertTrue(MyApplication.isLogined);
    }

    @Test
    public void settingsShowAndClearTheCacheAndCheckForUpdates() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A 5000-byte file in an img folder under the app's cache directory, for the settings
        // screen to count.
        File junk = new File(app.getCacheDir(), "img/junk.bin");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[5000]);
        }
        SettingActivity a = start(SettingActivity.class);
        assertEquals("V1.0", text(a, R.id.setting_tv_version));
        // Uses the platform formatter, so the expected text follows the same units and locale as
        // the screen.
        assertEquals(Formatter.formatFileSize(app, 5000), text(a, R.id.tv_cache));
        click(a, R.id.cl_clean);
        // Checked with no wait: clearing and the new size display happen within the click.
        assertFalse(junk.exists());
        assertEquals(Formatter.formatFileSize(app, 0), text(a, R.id.tv_cache));

        click(a, R.id.setting_rL_versionupdate);
        // Waits for the toast the update check shows when the server reports no newer version.
        awaitToast("你的版本已经是最新的了");
    }
}
