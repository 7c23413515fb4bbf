package com.valletor.gamebox.util;

import android.support.v4.view.ViewPager;

/**
 * ViewPager.OnPageChangeListener with empty callbacks, to override only what is needed.
 */
public abstract class OnPagerChangeListenerImp implements ViewPager.OnPageChangeListener {

    /**
     * Abstract only so it must be subclassed; every callback is already implemented.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
