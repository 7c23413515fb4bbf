package com.valletor.gamebox.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

/**
 * The dialog a BaseDialogFragment.Builder builds and hands to its listeners.
 */
public class BaseDialog extends AppCompatDialog {

    /**
     * themeResId is the style the Builder passes, R.style.style_dialog.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
