/*
 * Turns a text view into a countdown button. performClick saves the label, disables the view and
 * posts the view itself as a Runnable. Each run shows the seconds left and posts itself again a
 * second later. When the count reaches zero or resetState has set the flag, the saved label comes
 * back and the view is enabled.
 */
package com.valletor.gamebox.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Verify-code button: a click disables it and counts 60 seconds down; resetState() ends the count early.
 */
public class CountdownView extends AppCompatTextView implements Runnable {
    private static final int TOTAL_TIME = 60;
    private int mCurrentTime;
    private CharSequence mRecordText;
    /**
     * Read only on the next tick, so a reset takes effect up to one second after resetState.
     */
    private boolean mReset;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetState() {
        mReset = true;
    }

    @Override
    public boolean performClick() {
        boolean click = super.performClick();
        mRecordText = getText();
        setEnabled(false);
        // Cleared so that a resetState from an earlier count cannot end this one on its first
        // tick.
        mReset = false;
        mCurrentTime = TOTAL_TIME;
        // The first tick runs after the click handling returns, shows 60S, and leaves 59.
        post(this);
        return click;
    }

    @Override
    public void run() {
        // Tested before the text is set, so 60 ticks show 60S down to 1S and "0S" never appears.
        if (mCurrentTime == 0 || mReset) {
            setText(mRecordText);
            setEnabled(true);
            mReset = false;
        } else {
            setText(mCurrentTime + "S");
            mCurrentTime--;
            postDelayed(this, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so the runnable no longer touches the view once it leaves the
        // window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
