/*
 * Daily check-in screen for logged-in users. Without a login it opens LoginActivity and closes
 * itself before setting any layout. Otherwise it loads the user's points, and the sign button
 * sends a check-in request. On a '1' reply it relabels the button and fetches the points again, so
 * the total shown reflects the check-in.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;

import okhttp3.Request;

/**
 * 每日签到：显示当前积分，签到领积分；未登录先去登录。
 */
public class QianDaoActivity extends BaseActivity {
    private TextView tvScore;
    private Button btnSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return stops the rest of onCreate, including the points request, from running after
        // finish().
        if (!MyApplication.isLogined) {
            Util.skip(this, LoginActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.activity_qiandao);
        initTitle("每日签到");
        tvScore = (TextView) findViewById(R.id.tv_score);
        btnSign = (Button) findViewById(R.id.btn_sign);
        btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });
        getScore();
    }

    private void getScore() {
        // Errors are ignored, and a missing c leaves the score label unchanged.
        NetWork.getInstance().getMallScoreUrl(MyApplication.id, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(ABCResult response) {
                if (response == null || response.getC() == null) return;
                tvScore.setText("我的积分：" + response.getC());
            }
        });
    }

    private void sign() {
        NetWork.getInstance().getMallSignUrl(MyApplication.id, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Util.toast(context, "签到失败，请稍后再试");
            }

            @Override
            public void onResponse(ABCResult response) {
                if (response == null) return;
                // The server's message b is shown whatever the result code.
                Util.toast(context, response.getB());
                if ("1".equals(response.getA())) {
                    // Only the label changes; the click listener stays attached.
                    btnSign.setText("今日已签到");
                    getScore();
                }
            }
        });
    }
}
