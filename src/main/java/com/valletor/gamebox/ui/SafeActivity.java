/*
 * Shows the account and security screen: the bound phone number, the real-name status and the
 * nickname, with dialogs to bind a phone, change the password, rename or submit an identity. Each
 * server action runs a GetDataImpl request in an AsyncTask and applies the result in onPostExecute
 * on the UI thread. checkBinding is the shared refresh: it writes the state field, the phone text
 * and the identity label, and onClick reads those back to pick which dialog to open. It runs on
 * create, on every onStart, after a phone dialog is confirmed and after an identity submission.
 * The nickname and identity rows first check MyApplication.isLogined and open LoginActivity
 * otherwise.
 */
package com.valletor.gamebox.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletor.gamebox.R;
import com.valletor.gamebox.dialog.BaseDialog;
import com.valletor.gamebox.dialog.IdentifyDialog;
import com.valletor.gamebox.dialog.NicknameDialog;
import com.valletor.gamebox.dialog.PasswordDialog;
import com.valletor.gamebox.dialog.PhoneDialog;
import com.valletor.gamebox.domain.CheckBindResult;
import com.valletor.gamebox.domain.CheckResult;
import com.valletor.gamebox.domain.YzmResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;

/**
 * 账户与安全
 */

public class SafeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_bind, rl_changePassword, rl_identity, rl_nickname;

    private TextView tvPhone, tvNickName, tvTitle, tvIdentity;

    private ImageView ivBack;

    /**
     * Copied from the server by checkBinding; it stays 0 until a successful response arrives, so
     * the bind row treats the account as unbound until then.
     */
    private int state = 0; //绑定状态，0为未绑定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        APPUtil.settoolbar(getWindow(), this);

        rl_bind = (RelativeLayout) findViewById(R.id.rl_bind);
        rl_bind.setOnClickListener(this);
        rl_changePassword = (RelativeLayout) findViewById(R.id.rl_changepassword);
        rl_changePassword.setOnClickListener(this);
        tvNickName = (TextView) findViewById(R.id.safe_nickname);
        // Starts from the nickname cached in MyApplication; it changes only after modifyNickname
        // succeeds.
        tvNickName.setText(MyApplication.nickname);
        tvTitle = (TextView) findViewById(R.id.navigation_title);
        tvTitle.setText("安全中心");
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        rl_nickname.setOnClickListener(this);
        rl_identity = (RelativeLayout) findViewById(R.id.rl_identity);
        rl_identity.setOnClickListener(this);
        tvPhone = (TextView) findViewById(R.id.safe_phonebingding);
        tvIdentity = (TextView) findViewById(R.id.safe_bingding);
        ivBack = (ImageView) findViewById(R.id.tv_back);
        ivBack.setOnClickListener(this);

        // The first fetch fills state, tvPhone and tvIdentity; until it returns, those views keep
        // their layout defaults.
        checkBinding();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_bind:
                // An unbound account gets an empty phone dialog. A bound one gets the dialog
                // pre-filled with the number shown in tvPhone. Both re-run checkBinding on confirm
                // so the row shows the new number.
                if (state == 0) {
                    new PhoneDialog(this).setOnListener(new PhoneDialog.OnListener() {
                        @Override
                        public void onConfirm() {
                            checkBinding();
                        }
                    }).show();
                } else {
                    new PhoneDialog(this).setPhoneNumber(tvPhone.getText().toString()).setOnListener(new PhoneDialog.OnListener() {
                        @Override
                        public void onConfirm() {
                            checkBinding();
                        }
                    }).show();
                }
                break;

            // Unlike the nickname and identity rows, this row does not check
            // MyApplication.isLogined before opening the dialog.
            case R.id.rl_changepassword://修改密码
                new PasswordDialog(this).setListener(new PasswordDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String oldPassword, String newPassword) {
                        modifyPassword(oldPassword, newPassword);
                    }
                }).show();
                break;

            case R.id.tv_back:
                finish();
                break;

            case R.id.rl_nickname:
                if (MyApplication.isLogined) {
                    new NicknameDialog(this).setListener(new NicknameDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog, String nickname) {
                            modifyNickname(nickname);
                        }
                    }).show();
                } else {
                    Util.skip(this, LoginActivity.class);
                }
                break;

            case R.id.rl_identity:
                if (MyApplication.isLogined) {
                    // The choice rests on the label text that checkBinding writes. Before a
                    // successful fetch the label holds its layout text, so the submission dialog
                    // opens.
                    if (tvIdentity.getText().toString().equals("已认证")) {
                        // Already verified: the dialog opens in its identified mode with no
                        // listener, so nothing is sent.
                        new IdentifyDialog(this).setIdentified(true).show();
                    } else {
                        new IdentifyDialog(this).setListener(new IdentifyDialog.OnListener() {
                            @Override
                            public void onConfirm(String name, String number) {
                                identify(name, number);
                            }
                        }).show();
                    }
                } else {
                    Util.skip(context, LoginActivity.class);
                }
                break;
        }
    }

    /**
     * 获取是否绑定手机号
     */
    public void checkBinding() {

        // The request runs in doInBackground off the main thread; onPostExecute runs on the UI
        // thread and is the only place that touches the views.
        new AsyncTask<Void, Void, CheckBindResult>() {
            @Override
            protected CheckBindResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(SafeActivity.this).getcheckBindingUrl();
            }

            @Override
            protected void onPostExecute(CheckBindResult checkBindResult) {
                super.onPostExecute(checkBindResult);

                // A null result, returned when the request fails, leaves the screen as it was,
                // with no message.
                if (checkBindResult == null) {
                    return;
                }
                // Only an "a" code of "1" counts as success; any other code is ignored silently.
                if (checkBindResult.getA() != null && checkBindResult.getA().equals("1")) {
                    state = checkBindResult.getC().getState();
                    tvPhone.setText(checkBindResult.getC().getPhoneNumber());
                    // A check value of 0 shows "未认证". Any other value, such as 1 or 2, shows
                    // "已认证", which onClick then uses to block a second submission.
                    if (checkBindResult.getC().getCheck() == 0) {
                        tvIdentity.setText("未认证");
                    } else {
                        tvIdentity.setText("已认证");
                    }
                }
            }
        }.execute();

    }

    /**
     * 修改昵称
     */
    private void modifyNickname(final String nickname) {
        new AsyncTask<Void, Void, YzmResult>() {
            @Override
            protected YzmResult doInBackground(Void... voids) {
                // The rename is sent with the logged-in id from MyApplication.id and the new name.
                return GetDataImpl.getInstance(context).getChangeNameUrl(MyApplication.id, nickname);
            }

            @Override
            protected void onPostExecute(YzmResult yzmResult) {
                super.onPostExecute(yzmResult);
                if (yzmResult == null) {
                    return;
                }
                // The server message is shown whether or not the rename succeeded.
                Toast.makeText(context, yzmResult.getB(), Toast.LENGTH_SHORT).show();
                // On success the name is updated in three places: the label, the in-memory
                // MyApplication.nickname, and the value saved by Util.savenichen.
                if ("1".equals(yzmResult.getA())) {
                    tvNickName.setText(nickname);
                    MyApplication.nickname = nickname;
                    Util.savenichen(context, nickname);
                }

            }
        }.execute();
    }

    /**
     * 修改密码
     *
     * @param oldPwd
     * @param newPwd
     */
    private void modifyPassword(final String oldPwd, final String newPwd) {

        new AsyncTask<Void, Void, YzmResult>() {
            @Override
            protected YzmResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(SafeActivity.this).setPassUrl(oldPwd, newPwd, MyApplication.id);
            }

            @Override
            protected void onPostExecute(YzmResult yzmResult) {
                super.onPostExecute(yzmResult);
                if (yzmResult == null) {
                    return;
                }
                // On success the session is ended with MyApplication.logout and the login screen
                // is opened, matching the toast asking the user to log in again. This activity is
                // not finished.
                if (yzmResult.getA().equals("1")) {
                    Toast.makeText(SafeActivity.this, yzmResult.getB() + "，请重新登陆", Toast.LENGTH_SHORT).show();
                    MyApplication.logout();
                    Util.skip(context, LoginActivity.class);
                } else {
                    Toast.makeText(SafeActivity.this, yzmResult.getB(), Toast.LENGTH_SHORT).show();
                }

            }
        }.execute();

    }

    /**
     * 认证
     *
     * @param name   姓名
     * @param number 身份证
     */
    private void identify(final String name, final String number) {

        new AsyncTask<Void, Void, CheckResult>() {
            @Override
            protected CheckResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).setAuthentication(MyApplication.id, number, name);
            }

            @Override
            protected void onPostExecute(CheckResult checkResult) {
                super.onPostExecute(checkResult);
                // Null means the request itself failed, so a generic "try later" toast is shown
                // instead of a server message.
                if (checkResult == null) {
                    Util.toast(context, "后台好像开小差了，请稍后再试");
                    return;
                }
                Util.toast(context, checkResult.getB());
                // Refreshes the identity label from the server, so a successful submission turns
                // it into "已认证" and blocks resubmission.
                checkBinding();
            }
        }.execute();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, for example after returning from
        // LoginActivity, so the phone and identity rows reflect the current account.
        checkBinding();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
