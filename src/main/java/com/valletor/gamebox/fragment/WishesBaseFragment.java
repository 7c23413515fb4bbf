/*
 * Template base for fragments. onCreateView inflates the layout id returned by setLayout, keeps
 * the root in mView and hands it to dealView, where subclasses wire their views. The findViewById
 * helper searches that stored root, so it only works from dealView onward.
 */
package com.valletor.gamebox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class WishesBaseFragment extends BaseFragment {

    protected static final String TAG = "BaseFragment";
    protected Context mContext;
    protected FragmentActivity mActivity;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // With a null container, mContext is not assigned here.
        if (container != null) {mContext = container.getContext();}
        mView = inflater.inflate(setLayout(), container, false);
        dealView(mView);
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    protected abstract void dealView(View root);

    protected abstract int setLayout();

    protected <V extends View> V findViewById(@IdRes int id) {
        // An id of -1 returns null without a lookup; the cast to V is unchecked, so asking for the
        // wrong view type fails at the caller.
        if (id == -1) {return null;}

        return mView.findViewById(id);
    }
}
