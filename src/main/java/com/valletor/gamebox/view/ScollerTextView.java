/*
 * Rotates a one-line text through a list. startScroll shows the first item and schedules run. Each
 * run moves to the next item, slides it up from one view-height below over 500 ms, and schedules
 * itself again. Attaching restarts the schedule without resetting the index; detaching stops it.
 */
package com.valletor.gamebox.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;

import java.util.List;

/**
 * One-line marquee: shows its lines in turn, each rolling up from below every 3 seconds.
 */
public class ScollerTextView extends AppCompatTextView implements Runnable {
    /**
     * Milliseconds between items, counted from when each one is shown.
     */
    private static final int INTERVAL = 3000;
    private List<? extends CharSequence> mList;
    private int mIndex;

    public ScollerTextView(Context context) {
        super(context);
    }

    public ScollerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<? extends CharSequence> list) {
        mList = list;
        mIndex = 0;
    }

    public void startScroll() {
        // Removed first so that calling startScroll twice never leaves two schedules running.
        removeCallbacks(this);
        if (mList == null || mList.isEmpty()) {
            return;
        }
        mIndex = 0;
        setText(mList.get(0));
        postDelayed(this, INTERVAL);
    }

    @Override
    public void run() {
        // Wraps after the last item, so with three items the index runs 1, 2, 0, 1. This is
        // reached only when a non-empty list was seen at scheduling time.
        mIndex = (mIndex + 1) % mList.size();
        setText(mList.get(mIndex));
        // Starts getHeight() pixels below and ends in place, so the new text rolls up into view.
        TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
        animation.setDuration(500);
        startAnimation(animation);
        postDelayed(this, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any earlier schedule so a detach and re-attach leaves just one running.
        removeCallbacks(this);
        if (mList != null && !mList.isEmpty()) {
            postDelayed(this, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
