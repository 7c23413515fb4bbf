/*
 * Builds the activity's content in a fixed order. beforeLayout runs first. Then the layout from
 * setLayout is inflated with no parent and set as the content. Then implement runs. Subclasses
 * fill in these hooks, and findViewByIdSelf searches only inside that inflated view.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

public abstract class WishesBaseActivity extends AppCompatActivity {
    public static final String TAG="BaseActivity";
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //一些操作放到布局前
        beforeLayout();
        //布局文件
        view = LayoutInflater.from(this).inflate(setLayout(), null);
        setContentView(view);
        implement();
    }
//由子类去进行重写实现
    @LayoutRes
    protected abstract int setLayout();

    /**
     * Works only after onCreate has inflated the view. Before that, view is null.
     */
    protected <V extends View> V findViewByIdSelf(@IdRes int id) {
        return view.findViewById(id);
    }

    protected void beforeLayout() {}
    protected void implement() {}
}
