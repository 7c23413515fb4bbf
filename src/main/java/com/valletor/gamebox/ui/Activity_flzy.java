/*
 * Shows a transfer-benefit screen whose QQ text is filled from the customer-service request.
 * Tapping that text copies whatever it currently shows.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;

import okhttp3.Request;

/**
 * 转游福利：说明与客服联系方式（点击复制客服QQ）。
 */
public class Activity_flzy extends BaseActivity {
    private TextView tvQQ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flzy);
        initTitle("转游福利");
        tvQQ = (TextView) findViewById(R.id.tv_qq);
        tvQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the displayed text, so before the reply arrives it copies the layout's
                // default text.
                ServiceActivity.copy(context, tvQQ.getText().toString());
            }
        });
        NetWork.getInstance().getCustomerUrl(new OkHttpClientManager.ResultCallback<ServiceActivity.CustomerResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(ServiceActivity.CustomerResult response) {
                // A failed or empty reply leaves the default text in place.
                if (response == null || response.getC() == null) return;
                tvQQ.setText(response.getC().getQq());
            }
        });
    }
}
