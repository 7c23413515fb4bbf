/*
 * Keeps at most one blocking progress dialog: showing a new one first closes the previous one. The
 * dialog cannot be cancelled by the user, so it stays up until dismissDialog is called.
 */
package com.valletor.gamebox.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A single waiting dialog for long requests.
 */
public class RegisterDialogUtil {

    private static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show starts fresh.
        dialog = null;
    }
}
