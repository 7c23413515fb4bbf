/*
 * Handles sign-in and two kinds of sign-up on one screen. tv_to_register and tv_to_login swap the
 * login and register panels, and isPhoneReg chooses between a phone number with an SMS code and a
 * plain account. login() and register() check the input locally and then send a request; both
 * replies go through onLogin. onLogin stores the returned user in MyApplication's static fields
 * and through Util.saveLogin, then finishes the activity. getYzm requests an SMS code and starts a
 * 60-second countdown on the code button when the server answers '1'.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.YzmResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.CountDownTimerUtils;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;

import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * 登录与注册：账号密码登录，手机验证码注册或普通账号注册，成功后保存登录信息并关闭。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llLogin, llRegister, llYzm;
    private EditText etUsername, etPassword, etRegUsername, etRegYzm, etRegPassword;
    private Button btnRegYzm;
    private TextView tvPhoneReg, tvNormalReg;
    /**
     * Starts in phone mode. Only setPhoneReg changes it, and that method also updates the code
     * row, the hint and the mode labels.
     */
    private boolean isPhoneReg = true;
    /**
     * Matches any CJK ideograph from U+4E00 to U+9FA5. register() uses find() on it, so a single
     * such character anywhere rejects a password or account.
     */
    private Pattern pat = Pattern.compile("[\u4E00-\u9FA5]");//中文字符

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initTitle("登录");
        llLogin = (LinearLayout) findViewById(R.id.ll_login);
        llRegister = (LinearLayout) findViewById(R.id.ll_register);
        llYzm = (LinearLayout) findViewById(R.id.ll_yzm);
        etUsername = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        etRegUsername = (EditText) findViewById(R.id.et_reg_username);
        etRegYzm = (EditText) findViewById(R.id.et_reg_yzm);
        etRegPassword = (EditText) findViewById(R.id.et_reg_password);
        btnRegYzm = (Button) findViewById(R.id.btn_reg_yzm);
        tvPhoneReg = (TextView) findViewById(R.id.tv_phone_reg);
        tvNormalReg = (TextView) findViewById(R.id.tv_normal_reg);
        // Every clickable view on both panels routes to onClick. An id left off this array gets no
        // handler.
        int[] ids = {R.id.btn_login, R.id.tv_forget, R.id.tv_to_register, R.id.tv_to_login,
                R.id.tv_phone_reg, R.id.tv_normal_reg, R.id.btn_reg_yzm, R.id.btn_register};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_forget:
                Util.skip(this, ForgetPwdActivity.class);
                break;
            case R.id.tv_to_register:
                llLogin.setVisibility(View.GONE);
                llRegister.setVisibility(View.VISIBLE);
                initTitle("注册");
                break;
            case R.id.tv_to_login:
                llRegister.setVisibility(View.GONE);
                llLogin.setVisibility(View.VISIBLE);
                initTitle("登录");
                break;
            case R.id.tv_phone_reg:
                setPhoneReg(true);
                break;
            case R.id.tv_normal_reg:
                setPhoneReg(false);
                break;
            case R.id.btn_reg_yzm:
                getYzm();
                break;
            case R.id.btn_register:
                register();
                break;
        }
    }

    /**
     * Switches the code row, the username hint and which mode label is highlighted. Text already
     * typed in the fields is kept.
     */
    private void setPhoneReg(boolean phone) {
        isPhoneReg = phone;
        llYzm.setVisibility(phone ? View.VISIBLE : View.GONE);
        etRegUsername.setHint(phone ? "请输入手机号" : "请输入6到12位账号");
        tvPhoneReg.setTextColor(getResources().getColor(phone ? R.color.colorPrimary : R.color.common_text_gray_m));
        tvNormalReg.setTextColor(getResources().getColor(phone ? R.color.common_text_gray_m : R.color.colorPrimary));
    }

    private void login() {
        // The username is trimmed but the password is sent as typed, so leading or trailing spaces
        // in a password count.
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Util.toast(this, "请输入账号和密码");
            return;
        }
        NetWork.getInstance().requestLoginUrl(username, password, new OkHttpClientManager.ResultCallback<LoginResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Util.toast(context, "网络错误，请稍后再试");
            }

            @Override
            public void onResponse(LoginResult response) {
                onLogin(response);
            }
        });
    }

    private void getYzm() {
        String phone = etRegUsername.getText().toString().trim();
        // Only the length is checked, e.g. 11 characters pass and 10 do not.
        if (phone.length() != 11) {
            Util.toast(this, "手机号码格式不正确");
            return;
        }
        NetWork.getInstance().requestYzmUrl(phone, "2", new OkHttpClientManager.ResultCallback<YzmResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Util.toast(context, "获取验证码失败，请检查网络");
            }

            @Override
            public void onResponse(YzmResult result) {
                if (result == null) return;
                // '1' in a means success; any other code shows the server's message from b.
                if ("1".equals(result.getA())) {
                    // Counts down 60 000 ms in 1 000 ms steps on btnRegYzm, which is 60 ticks.
                    new CountDownTimerUtils(context, btnRegYzm, 60000, 1000).start();
                    Util.toast(context, "获取验证码成功,请查看手机!");
                } else {
                    Util.toast(context, result.getB());
                }
            }
        });
    }

    private void register() {
        String username = etRegUsername.getText().toString().trim();
        String password = etRegPassword.getText().toString();
        // The same password rule applies in both modes: length 6 to 12 and no CJK ideograph. For
        // example, a 5-character password, or one containing a Chinese character, is refused
        // before any request is sent.
        if (password.length() < 6 || password.length() > 12 || pat.matcher(password).find()) {
            Util.toast(this, "密码只能由6到12位英文或数字组成");
            return;
        }
        // One callback serves both registration paths, so a successful registration logs the user
        // in through onLogin, just as login() does.
        OkHttpClientManager.ResultCallback<LoginResult> callback = new OkHttpClientManager.ResultCallback<LoginResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Util.toast(context, "网络错误，请稍后再试");
            }

            @Override
            public void onResponse(LoginResult response) {
                onLogin(response);
            }
        };
        if (isPhoneReg) {
            String yzm = etRegYzm.getText().toString().trim();
            // The phone number and code are checked after the password, so a bad password is
            // reported first.
            if (username.length() != 11) {
                Util.toast(this, "手机号码格式不正确");
                return;
            }
            if (yzm.length() != 6) {
                Util.toast(this, "验证码格式错误");
                return;
            }
            // The agent id is sent with the registration in both branches.
            NetWork.getInstance().requestRegisterUrl(username, password, yzm, APPUtil.getAgentId(this), callback);
        } else {
            if (username.length() < 6 || username.length() > 12 || pat.matcher(username).find()) {
                Util.toast(this, "账号只能由6到12位英文或数字组成");
                return;
            }
            NetWork.getInstance().requestNormalRegisterUrl(username, password, APPUtil.getAgentId(this), callback);
        }
    }

    private void onLogin(LoginResult result) {
        // A null reply is dropped without a message. A code other than '1', or a missing user,
        // shows b and keeps the screen open.
        if (result == null) return;
        if (!"1".equals(result.getA()) || result.getC() == null) {
            Util.toast(this, result.getB());
            return;
        }
        LoginResult.CBean user = result.getC();
        MyApplication.isLogined = true;
        MyApplication.id = user.getId();
        MyApplication.username = user.getUsername();
        // A null nickname is stored as ''; the other fields are stored as received.
        MyApplication.nickname = user.getNickname() == null ? "" : user.getNickname();
        MyApplication.headimgurl = user.getHeadimgurl();
        // Persists the same values just placed in MyApplication, so the saved login matches the
        // in-memory state.
        Util.saveLogin(this, "1", MyApplication.id, MyApplication.username, MyApplication.nickname, MyApplication.headimgurl);
        Util.toast(this, "登录成功");
        finish();
    }

    /** login_url / register replies: a code, b message, c the user. */
    public static class LoginResult {
        private String a;
        private String b;
        private CBean c;

        public String getA() {
            return a;
        }

        public String getB() {
            return b;
        }

        public CBean getC() {
            return c;
        }

        public static class CBean {
            private String id;
            private String username;
            private String nickname;
            private String headimgurl;

            public String getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }
        }
    }
}
