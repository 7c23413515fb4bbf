/*
 * Lets a dialog be built step by step and then shown through a DialogFragment. The Builder creates
 * the BaseDialog at construction and inflates content into it. show() hands the dialog to a new
 * fragment, which returns it from onCreateDialog. A fragment recreated without a builder has no
 * dialog and closes itself in onCreate.
 */
package com.valletor.gamebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valletor.gamebox.R;

/**
 * Hosts a Builder's BaseDialog in a DialogFragment, so it follows the activity's lifecycle.
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * Set only by Builder.show() on a fresh fragment and not saved in the bundle, so it is null
     * after recreation.
     */
    private BaseDialog mBaseDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBaseDialog == null) {
            // Recreated by the system without its builder: nothing to show.
            setShowsDialog(false);
            // dismissAllowingStateLoss does not throw if the activity's state has already been
            // saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mBaseDialog;
    }

    /**
     * B is the concrete builder type, so chained setters return the subclass, such as ShareDialog;
     * the casts are unchecked.
     */
    public static class Builder<B extends Builder> {
        private final FragmentActivity mActivity;
        private final BaseDialog mDialog;
        private View mContentView;
        private boolean mCancelable = true;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
            mDialog = new BaseDialog(activity, R.style.style_dialog);
        }

        public B setContentView(int layoutId) {
            // A throwaway FrameLayout parent lets the root's layout params be resolved, while
            // attachToRoot false keeps the view detached from it.
            mContentView = LayoutInflater.from(mActivity).inflate(layoutId, new FrameLayout(mActivity), false);
            mDialog.setContentView(mContentView);
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            mDialog.setCancelable(cancelable);
            return (B) this;
        }

        /**
         * Valid only after setContentView; before that mContentView is null.
         */
        public <V extends View> V findViewById(int id) {
            return mContentView.findViewById(id);
        }

        public View getContentView() {
            return mContentView;
        }

        public Context getContext() {
            return mActivity;
        }

        public FragmentActivity getActivity() {
            return mActivity;
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public BaseDialog show() {
            BaseDialogFragment fragment = new BaseDialogFragment();
            fragment.mBaseDialog = mDialog;
            fragment.setCancelable(mCancelable);
            // Each call creates a new fragment, tagged with the builder's runtime class name.
            fragment.show(mActivity.getSupportFragmentManager(), getClass().getName());
            return mDialog;
        }

        public void dismiss() {
            // The fragment removes itself when its dialog is dismissed.
            mDialog.dismiss();
        }
    }
}
