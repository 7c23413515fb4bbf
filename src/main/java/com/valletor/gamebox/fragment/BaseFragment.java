/*
 * Gives the app's fragments a common base: a slot for the inflated root view, the host activity
 * kept from attachment, and string codes that subclasses compare server replies against.
 */
package com.valletor.gamebox.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
    public View fragment_view;
    public Activity context;

    /**
     * CommentsFragment compares a reply's status with this value to decide whether a page of
     * comments loaded.
     */
    public String SUCCED = "1";
    public String BT = "0";
    public String DISCOUNT = "1";
    public String H5 = "2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        this.context = (Activity) context;
    }
}
