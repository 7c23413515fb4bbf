/*
 * Shows the user's coin balance and exchanges coins for vouchers. The balance comes from one
 * request and is refetched after a successful exchange. The vouchers link opens VouchersActivity.
 * Input checks are textual; the server's "b" message is shown for every exchange reply.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;

import okhttp3.Request;

/**
 * 金币兑换：金币余额，用金币兑换代金券，查看代金券记录。
 */
public class CoinExchangeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCoin;
    private EditText etDjq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_exchange);
        initTitle("金币兑换");
        tvCoin = (TextView) findViewById(R.id.tv_coin);
        etDjq = (EditText) findViewById(R.id.et_djq);
        findViewById(R.id.btn_exchange).setOnClickListener(this);
        findViewById(R.id.tv_vouchers).setOnClickListener(this);
        getCoin();
    }

    /**
     * Shows the reply's c value as the balance text; failures keep the old text.
     */
    private void getCoin() {
        NetWork.getInstance().getMallCoinUrl(MyApplication.id, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(ABCResult response) {
                if (response == null || response.getC() == null) return;
                tvCoin.setText(response.getC());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vouchers:
                Util.skip(this, VouchersActivity.class);
                break;
            case R.id.btn_exchange:
                String djq = etDjq.getText().toString().trim();
                // Compares text only: empty and exactly "0" are rejected, and any other value,
                // e.g. "00", goes to the server.
                if (djq.length() == 0 || djq.equals("0")) {
                    Util.toast(this, "请输入要兑换的代金券数量");
                    return;
                }
                // "1": coins to vouchers.
                NetWork.getInstance().getExchangeCoinUrl(MyApplication.id, "1", djq, new OkHttpClientManager.ResultCallback<ABCResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Util.toast(context, "兑换失败，请稍后再试");
                    }

                    @Override
                    public void onResponse(ABCResult response) {
                        // A null reply shows nothing, not even the failure toast.
                        if (response == null) return;
                        Util.toast(context, response.getB());
                        // On success the input is cleared and the balance is reloaded, so the
                        // shown coins follow the server.
                        if ("1".equals(response.getA())) {
                            etDjq.setText("");
                            getCoin();
                        }
                    }
                });
                break;
        }
    }
}
