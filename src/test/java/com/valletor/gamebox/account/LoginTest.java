package com.valletor.gamebox.account;

import android.content.Context;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.ForgetPwdActivity;
import com.valletor.gamebox.ui.LoginActivity;
import com.valletor.gamebox.ui.SettingActivity;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Registration with a phone code, login, logout, forgotten password; and their rules. */
public class LoginTest extends AccountBase {

    static String saved(String key) {
        // A missing key reads as an empty string, which the logout check below relies on.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Util.LOGIN, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Registers on LoginActivity's phone form; the screen closes logged in. */
    static String phoneUser() throws Exception {
        // The phone form is what the register panel shows first; there is no tap on the plain-form
        // toggle, unlike newUser.
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.tv_to_register);
        String phone = phone();
        type(a, R.id.et_reg_username, phone);
        // The click and its toast wait run inside sms, so the code the server prints during the
        // request is captured from standard output.
        String code = Host.sms(() -> {
            click(a, R.id.btn_reg_yzm);
            awaitToast("获取验证码成功,请查看手机!");
        });
        type(a, R.id.et_reg_yzm, code);
        type(a, R.id.et_reg_password, "pass123");
        click(a, R.id.btn_register);
        // The screen finishes only when registration succeeds, which also logs the account in.
        Host.await(a::isFinishing);
        return phone;
    }

    @Test
    public void registerWithPhoneCodeThenLogOutAndLogIn() throws Exception {
        String phone = phoneUser();
        assertTrue(MyApplication.isLogined);
        assertEquals(phone, MyApplication.username);
        // Checked in preferences too, since that copy is what survives beyond this process.
        assertEquals(MyApplication.id, saved("id"));

        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.btn_logout);
        // Asserted straight after the click with no wait, so the logout and the clearing of
        // preferences happen synchronously.
        assertFalse(MyApplication.isLogined);
        assertEquals("", saved("id"));
        assertTrue(setting.isFinishing());

        logIn(phone, "pass123");
        assertTrue(MyApplication.isLogined);
        assertEquals(phone, MyApplication.username);
        assertEquals("1", saved("isLogined"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() throws Exception {
        String phone = phoneUser();
        // Logs out through MyApplication directly, skipping the settings screen.
        MyApplication.logout();
        ForgetPwdActivity a = start(ForgetPwdActivity.class);
        type(a, R.id.et_username, phone);
        String code = Host.sms(() -> {
            click(a, R.id.btn_get_identifycode);
            awaitToast("获取验证码成功,请查看手机!");
        });
        type(a, R.id.et_pwd, "newpass1");
        type(a, R.id.et_pwd2, "newpass1");
        type(a, R.id.et_yzm, code);
        // On this screen btn_register is the reset button; it sends phone, both passwords and the
        // code.
        click(a, R.id.btn_register);
        awaitToast("密码重置成功");
        assertTrue(a.isFinishing());

        logIn(phone, "newpass1");
        assertEquals(phone, MyApplication.username);
    }

    @Test
    public void wrongPasswordOrEmptyFieldsDoNotLogIn() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.btn_login);
        // No wait: empty fields are refused on the screen before any request is sent.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_username, "gamebox01");
        type(a, R.id.et_password, "1234567");
        click(a, R.id.btn_login);
        awaitToast("密码错误");
        // The screen stays open after a refused login, and the global state stays logged out.
        assertFalse(a.isFinishing());
        assertFalse(MyApplication.isLogined);
    }

    @Test
    public void codesThatDoNotMatchAreRefused() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.tv_to_register);
        type(a, R.id.et_reg_username, phone());
        // A number that was never sent a code, so the server refuses registration.
        type(a, R.id.et_reg_yzm, "000000");
        type(a, R.id.et_reg_password, "pass123");
        click(a, R.id.btn_register);
        awaitToast("验证码错误");
        assertFalse(MyApplication.isLogined);

        // A real account is made here so that the reset below fails only on the code.
        String phone = phoneUser();
        MyApplication.logout();
        ForgetPwdActivity f = start(ForgetPwdActivity.class);
        // An empty form is refused at once with a toast and no request.
        click(f, R.id.btn_register);
        assertEquals("请输入绑定的手机号", ShadowToast.getTextOfLatestToast());
        type(f, R.id.et_username, phone);
        type(f, R.id.et_pwd, "newpass1");
        type(f, R.id.et_pwd2, "newpass1");
        type(f, R.id.et_yzm, "000000");
        click(f, R.id.btn_register);
        awaitToast("验证码错误");
        // The old password still works, proving the refused reset changed nothing.
        logIn(phone, "pass123");
        assertTrue(MyApplication.isLogined);
    }
}
