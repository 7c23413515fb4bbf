/*
 * Shows the VIP intro page in a WebView and, for a logged-in user, that user's VIP level from
 * getCheckIsVip; logged-out users see a prompt instead. The check runs in an AsyncTask, so the
 * request stays off the main thread and only onPostExecute touches the view.
 */
package com.valletor.gamebox.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.VIPResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.network.HttpUrl;
import com.valletor.gamebox.util.MyApplication;

/**
 * VIP：当前用户的等级和VIP说明页。
 */
public class VIPActivity extends BaseActivity {
    private TextView tvLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        initTitle("VIP会员");
        tvLevel = (TextView) findViewById(R.id.tv_vip_level);
        WebView webView = (WebView) findViewById(R.id.wv_vip);
        // A plain WebViewClient keeps links opened from the intro page inside this WebView instead
        // of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HttpUrl.vip_intro);
        if (MyApplication.isLogined) {
            getLevel();
        } else {
            tvLevel.setText("登录后查看VIP等级");
        }
    }

    private void getLevel() {
        new AsyncTask<Void, Void, VIPResult>() {
            @Override
            protected VIPResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).getCheckIsVip(MyApplication.id, MyApplication.username);
            }

            @Override
            protected void onPostExecute(VIPResult result) {
                super.onPostExecute(result);
                // Levels start at "0", shown as VIP1, as the user page's badge does.
                if (result != null && "1".equals(result.getA()) && result.getC() != null) {
                    try {
                        // A level of "2" shows VIP3. A null or non-numeric level makes parseInt
                        // throw, which falls back to the bare VIP label.
                        tvLevel.setText("当前等级：VIP" + (Integer.parseInt(result.getC().getSupermemberlevel()) + 1));
                    } catch (NumberFormatException e) {
                        tvLevel.setText("当前等级：VIP");
                    }
                } else {
                    // Reached when the result is null, when a is not "1", or when c is missing.
                    tvLevel.setText("您还不是VIP会员");
                }
            }
        }.execute();
    }
}
