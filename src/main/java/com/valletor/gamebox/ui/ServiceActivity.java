/*
 * Shows the support contacts that the server returns, and copies any tapped QQ, phone or WeChat
 * value to the clipboard. onCreate makes the three contact views call onClick, then requests
 * getCustomerUrl. The reply fills all four fields from its c object. onClick passes the tapped
 * view's current text to copy, so an empty field copies nothing.
 */
package com.valletor.gamebox.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.Util;

import okhttp3.Request;

/**
 * 客服中心：客服QQ、电话、微信和服务时间，点击复制。
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tvTime is filled but never made clickable, so the service hours cannot be copied.
     */
    private TextView tvQQ, tvTel, tvWx, tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        initTitle("客服中心");
        tvQQ = (TextView) findViewById(R.id.tv_qq);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvWx = (TextView) findViewById(R.id.tv_wx);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvQQ.setOnClickListener(this);
        tvTel.setOnClickListener(this);
        tvWx.setOnClickListener(this);
        NetWork.getInstance().getCustomerUrl(new OkHttpClientManager.ResultCallback<CustomerResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(CustomerResult response) {
                // Errors are ignored, and a reply without c is dropped, so the fields keep
                // whatever they already showed.
                if (response == null || response.getC() == null) return;
                tvQQ.setText(response.getC().getQq());
                tvTel.setText(response.getC().getTel());
                tvWx.setText(response.getC().getWx());
                tvTime.setText(response.getC().getTime());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only the three TextViews are registered with this listener.
        copy(this, ((TextView) v).getText().toString());
    }

    /**
     * It is static and package-level, so any screen in this package can call it with its own
     * Context.
     */
    static void copy(Context context, String text) {
        // Returning early means an empty value neither writes a clip nor shows a bare 已复制： toast.
        if (text.length() == 0) return;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only describes the clip; pasting uses the text.
        clipboard.setPrimaryClip(ClipData.newPlainText("simple text", text));
        Util.toast(context, "已复制：" + text);
    }

    /** get_customer_url reply: c holds the contacts. */
    public static class CustomerResult {
        private CBean c;

        public CBean getC() {
            return c;
        }

        public static class CBean {
            private String qq;
            private String tel;
            private String wx;
            private String time;

            public String getQq() {
                return qq;
            }

            public String getTel() {
                return tel;
            }

            public String getWx() {
                return wx;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
