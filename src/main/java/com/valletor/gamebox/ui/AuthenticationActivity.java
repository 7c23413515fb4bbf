/*
 * Real-name verification screen. On open, a background request fetches any earlier verification.
 * If one exists, the name and ID-number fields are filled and made read-only, and the confirm
 * button is disabled. Otherwise confirm checks the ID number with IDCardValidate, requires a
 * non-empty name and submits both in the background, locking the form on success.
 */
package com.valletor.gamebox.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.CheckResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.IDCardValidate;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;

import java.text.ParseException;

/**
 * 实名认证
 */

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener{

    private ImageView img_back;
    private TextView tv_title;
    private EditText et_name;
    private EditText et_number;
    private Button btn_confirm;

    /**
     * Set in onCreate and used by the background tasks, for Toasts and GetDataImpl.
     */
    private Context context;
    /**
     * Stays true until initData finds an existing verification; while false, the confirm click
     * does nothing.
     */
    private boolean isCheck = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        context = this;
        initView();
        initData();
        APPUtil.settoolbar(getWindow(), this);
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.tv_back);
        img_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.navigation_title);
        tv_title.setText("实名认证");

        et_name = (EditText) findViewById(R.id.authentication_et_name);
        et_number = (EditText) findViewById(R.id.authentication_et_number);

        btn_confirm = (Button) findViewById(R.id.authentication_btn_confirm);
        btn_confirm.setOnClickListener(this);
    }
    /**
     * doInBackground runs the blocking request off the UI thread. onPostExecute then applies the
     * result to the views on the UI thread.
     */
    private void initData() {
        //获取上次实名认证的用户名和身份证号并显示到界面上
        new AsyncTask<Void, Void, CheckResult>(){
            @Override
            protected CheckResult doInBackground(Void... params) {
                //网络请求
                return GetDataImpl.getInstance(context).getAuthentication(MyApplication.id);
            }

            @Override
            protected void onPostExecute(CheckResult result) {
                super.onPostExecute(result);
                 // Code "1" means a verification already exists for MyApplication.id. A null
                 // result or any other code leaves the form editable.
                 if(result != null && result.getA().equals("1")) {
                     isCheck = false;
                     et_name.setText(result.getC().getRealname());
                     // A null key listener stops keyboard input, so the shown values can't be
                     // edited.
                     et_name.setKeyListener(null);
                     et_number.setText(result.getC().getId_card());
                     et_number.setKeyListener(null);
                     btn_confirm.setEnabled(false);
                 }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.authentication_btn_confirm:
                // number and name are read on the UI thread and made final so the background task
                // can capture them.
                if(isCheck) {
                    final String number = et_number.getText().toString().trim();
                    final String name = et_name.getText().toString().trim();
                    try {
                        String errorInfo = IDCardValidate.IDCardValidate(number);
                        // An empty string from IDCardValidate means the number passed. Any other
                        // text is the error shown to the user.
                        if (!errorInfo.equals("")) {
                            Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // An empty name stops the submit with no message.
                        if ("".equals(name)) {
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return;
                    }

                    //网络请求
                    new AsyncTask<Void, Void, CheckResult>() {
                        @Override
                        protected CheckResult doInBackground(Void... params) {
                            //提交姓名和身份证号
                            return GetDataImpl.getInstance(context).setAuthentication(MyApplication.id, number, name);
                        }

                        @Override
                        protected void onPostExecute(CheckResult result) {
                            super.onPostExecute(result);
                            if (result == null) {
                                Util.toast(context,"后台好像开小差了，请稍后再试");
                                return;
                            }
                            // In both branches, B is the server's message shown to the user. Only
                            // code "1" locks the form, in the same way initData does.
                            if (result.getA().equals("1")) {
                                Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                                et_name.setKeyListener(null);
                                et_number.setKeyListener(null);
                                btn_confirm.setEnabled(false);
                            } else {
                                Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }
                break;
        }
    }
}
