/*
 * Gives the community screens a fixed onCreate. It records the activity as mContext, sets the
 * subclass's layout and then runs initView, so the views exist when initView runs, before any code
 * a subclass places after super.onCreate. It also offers short helpers for toasts, error logs and
 * Glide loads.
 */
package com.valletor.gamebox.ui.post;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.Util;

/**
 * Base of the community screens: sets getLayoutId() as content, then calls initView().
 */
public abstract class BaseActivity extends com.valletor.gamebox.ui.BaseActivity {
    protected Activity mContext;
    /**
     * Compared with the a field of server replies to detect success.
     */
    public String SUCCESS = "1";

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        initView();
    }

    protected void toast(String msg) {
        Util.toast(this, msg);
    }

    protected void Log(String msg) {
        LogUtils.e(msg);
    }

    protected void glide(String url, ImageView imageView, RequestOptions options) {
        Glide.with(this).load(url).apply(options).into(imageView);
    }
}
