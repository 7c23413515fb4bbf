/*
 * Hosts a PostFragment: onCreate sets activity_post as the content view, gives the status bar the
 * common_transparent color with light icons, sets an empty title and places a new PostFragment
 * into ll_post.
 */
package com.valletor.gamebox.ui.post;

import android.os.Bundle;
import android.view.View;

import com.valletor.gamebox.R;
import com.gyf.barlibrary.ImmersionBar;

public class PostActivity extends com.valletor.gamebox.ui.BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        ImmersionBar.with(this).statusBarColor(R.color.common_transparent).statusBarDarkFont(false).init();
        initTitle("");
        initView();
    }

    private void initView() {
        PostFragment fragment = new PostFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_post, fragment).commit();
    }

    @Override
    public void onClick(View v) {
    }
}
