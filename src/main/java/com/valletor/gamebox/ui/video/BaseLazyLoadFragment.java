package com.valletor.gamebox.ui.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that inflates getLayoutId() and runs initView() once, and initData() once when it is
 * first visible to the user (visible unless a pager says otherwise).
 */
public abstract class BaseLazyLoadFragment extends Fragment {
    public String SUCCESS = "1";
    private FragmentActivity mActivity;
    private View mRootView;
    private boolean isLoaded;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field, so a recreated view reuses the first one and initView()
        // runs only once.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            initView();
        } else if (mRootView.getParent() != null) {
            // A pager destroyed the view but kept the fragment: reuse the loaded view.
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view exists by now; data loads here only if the fragment is also visible.
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may report visibility before the view exists; lazyLoad then waits for
        // onActivityCreated.
        lazyLoad();
    }

    private void lazyLoad() {
        // isLoaded is set before initData(), so the load runs at most once.
        if (mRootView != null && getUserVisibleHint() && !isLoaded) {
            isLoaded = true;
            initData();
        }
    }

    public <T extends View> T findViewById(int id) {
        // Valid only after onCreateView; before that mRootView is null.
        return mRootView.findViewById(id);
    }

    public FragmentActivity getAttachActivity() {
        return mActivity;
    }
}
