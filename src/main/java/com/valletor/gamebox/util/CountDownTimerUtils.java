package com.valletor.gamebox.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Disables a get-code button and counts down the seconds until a new code can be asked for.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView textView;

    /**
     * context is not used.
     */
    public CountDownTimerUtils(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Rounds up to whole seconds, e.g. 59,001 ms shows 60 and 1 ms shows 1.
        textView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText("重新获取验证码");
    }
}
