/*
 * Shows one URL, passed in the Intent extra "url", in a WebView under a title bar whose back
 * button closes the screen. startSelf builds that Intent, and onCreate reads the extra before
 * initView loads it. The WebViewClient keeps http and https pages inside the WebView and hands
 * tel, mqq and mqqapi links to other apps. It swallows every other scheme.
 */
package com.valletor.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.util.APPUtil;

public class MessageDetailsActivity extends BaseActivity {

    private String url;
    private TextView navigation_title;
    private WebView webView;
    private ImageView tv_back;

    /**
     * The extra key here must match the one onCreate reads.
     */
    public static void startSelf(Context context, String url) {
        Intent intent = new Intent(context, MessageDetailsActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        // Read before initView, which loads it straight away.
        url = getIntent().getStringExtra("url");
        initView();
        APPUtil.settoolbar(getWindow(), this);
    }

    private void initView() {
        this.webView = (WebView) findViewById(R.id.message_webview);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the page itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                // Otherwise allow the OS to handle it

                if (url.startsWith("tel:")) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call. A missing handler is caught and only printed.
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                if (url.startsWith("mqq:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // "mqqapi:" does not start with "mqq:" because the fourth character differs, so at
                // most one of these branches runs for a given link.
                if (url.startsWith("mqqapi:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every non-http link ends here with true, so the WebView never loads it, whether
                // or not another app took it.
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };

        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);

        navigation_title = (TextView) findViewById(R.id.navigation_title);
        navigation_title.setText("资讯详情");


        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
