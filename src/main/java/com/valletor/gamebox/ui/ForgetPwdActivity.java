/*
 * Resets an account password: the user enters the account, a new password twice and an SMS
 * verification code, then submits. The code-request button checks only the account, asks the
 * server to send a code, and starts a 60-second countdown on the button when the request succeeds.
 * The submit button checks all four fields locally, shows a progress dialog and runs the reset
 * request on a background thread. The screen closes when the server reports success. The username,
 * password, yzm and password2 fields carry the form values from the click handler into the
 * background task.
 */
package com.valletor.gamebox.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.YzmResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.CountDownTimerUtils;
import com.valletor.gamebox.util.RegisterDialogUtil;

import java.util.regex.Pattern;

import okhttp3.Request;

/*
 * 忘记密码界面
 */

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private Button btn_register, btn_get_identifycode;
    private EditText et_username, et_password, et_yzm, et_pwd2;

    private TextView tv_title;
    private Context context;
    private String username, password, yzm, password2;
    /**
     * Matches any single character in the CJK ideograph range; the validators call find(), so one
     * such character anywhere in a string rejects it.
     */
    private Pattern pat = Pattern.compile("[\u4E00-\u9FA5]");//中文字符
    private ImageView ivPwdShow;
    /**
     * Tracks whether both password fields show plain text; it starts false, and the eye icon flips
     * it.
     */
    private boolean isPwdVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // Kept so the anonymous callbacks below can build toasts and dialogs from a plain field.
        context = this;
        initView();
        APPUtil.settoolbar(this.getWindow(), this);//设置沉浸式修改状态栏的颜色
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.navigation_title);

        tv_title.setText("忘记密码");

        ivPwdShow = (ImageView) findViewById(R.id.iv_pwdishow);//小闭眼
        ivPwdShow.setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.tv_back);
        iv_back.setOnClickListener(this);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_pwd);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        et_pwd2.setOnClickListener(this);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        btn_get_identifycode = (Button) findViewById(R.id.btn_get_identifycode);
        btn_get_identifycode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before any click is handled, using the clicked view's window
        // token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_pwdishow:
                // Both password fields switch together, so the second entry shows the same way as
                // the first; the icon shows a closed eye while text is masked.
                if (isPwdVisible) {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_pwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivPwdShow.setImageResource(R.mipmap.wancms_eye_close);
                    isPwdVisible = false;
                } else {
                    isPwdVisible = true;
                    ivPwdShow.setImageResource(R.mipmap.wancms_eye_open);
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_pwd2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.btn_register:
                // Values go into instance fields because the background task reads them after this
                // handler returns.
                username = et_username.getText().toString();
                password = et_password.getText().toString();
                password2 = et_pwd2.getText().toString();
                yzm = et_yzm.getText().toString();
                // Checks run in order and stop at the first failure, so only one toast shows: each
                // field empty, then length 6 to 12 with no CJK ideographs, then the two passwords
                // equal, then a code of exactly 6 characters. For example, a 5-character account
                // fails the length check even when both passwords are valid.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(context, "请输入绑定的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password2)) {
                    Toast.makeText(context, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(yzm)) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (username.length() < 6 || username.length() > 12 || pat.matcher(username).find()) {
                    Toast.makeText(context, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.length() < 6 || password.length() > 12 || pat.matcher(password).find()) {
                    Toast.makeText(context, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password2.length() < 6 || password2.length() > 12 || pat.matcher(password2).find()) {
                    Toast.makeText(context, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!password.equals(password2)) {
                    Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (yzm.length() != 6) {
                    Toast.makeText(context, "验证码格式错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog stays up until onPostExecute dismisses it, which happens before the
                // null check, so a null result also closes it.
                RegisterDialogUtil.showDialog(context, "重置密码中，请稍后...");
                new AsyncTask<Void, Void, YzmResult>() {
                    @Override
                    protected YzmResult doInBackground(Void... params) {
                        // Runs off the main thread and sends both password entries plus the agent
                        // id from APPUtil.
                        return GetDataImpl.getInstance(context).requestForgetPwdUrl(username, yzm, password, password2, APPUtil.getAgentId(context));
                    }

                    @Override
                    protected void onPostExecute(YzmResult result) {
                        super.onPostExecute(result);
                        // Dismissal is wrapped so an exception from the dialog utility is only
                        // printed and the result is still handled.
                        try {
                            RegisterDialogUtil.dismissDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null result closes the dialog without any message.
                        if (result == null) return;
                        // A getA() value of "1" shows success and closes the screen; any other
                        // value shows the getB() text instead.
                        if (result.getA().equals("1")) {
                            Toast.makeText(context, "密码重置成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();


                break;
            case R.id.btn_get_identifycode:
                // Requesting a code checks only the account, with the same 6 to 12 rule; the other
                // fields are not needed yet.
                username = et_username.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (username.length() < 6 || username.length() > 12 || pat.matcher(username).find()) {
                    Toast.makeText(context, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                NetWork.getInstance().requestYzmUrl(username, "5", new OkHttpClientManager.ResultCallback<YzmResult>() {
                    @Override
                    public void onResponse(YzmResult result) {
                        if (result.getA().equals("1")) {
                            // The countdown on the code button starts only when getA() is "1", so
                            // after a rejected request the user can ask again at once; it runs
                            // 60000 ms with 1000 ms ticks.
                            new CountDownTimerUtils(context, btn_get_identifycode, 60000, 1000).start();
                            Toast.makeText(context, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Any transport error shows a general network message and starts no
                        // countdown.
                        Toast.makeText(context, "获取验证码失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }

    }
}
