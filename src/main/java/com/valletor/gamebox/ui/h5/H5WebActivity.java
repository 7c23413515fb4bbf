/*
 * Plays an H5 game in a WebView. startSelf packs the title and two urls as extras, and onCreate
 * loads weburl with JavaScript and DOM storage turned on. A button hands openurl to whichever app
 * handles ACTION_VIEW.
 */
package com.valletor.gamebox.ui.h5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.BaseActivity;

/**
 * H5 游戏页: WebView 打开 weburl; "浏览器打开"用 openurl
 */
public class H5WebActivity extends BaseActivity {

    public static void startSelf(Context context, String gamename, String weburl, String openurl) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra("gamename", gamename);
        intent.putExtra("weburl", weburl);
        intent.putExtra("openurl", openurl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_web);
        initTitle(getIntent().getStringExtra("gamename"));
        WebView webView = (WebView) findViewById(R.id.web_game);
        // Pages that rely on scripts or localStorage only work with these two settings turned on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("weburl"));
        findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra is read from the starting intent at click time, and the system picks
                // the app that opens the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("openurl"))));
            }
        });
    }
}
