/*
 * Builds a dialog in the app's dialog style from a fixed layout and puts the given title and
 * description into its two text views. The confirm view's only action is dismissing the dialog;
 * nothing is reported back to the caller.
 */
package com.valletor.gamebox.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;

/**
 * Shows a task's title and description until closed.
 */
public class TaskDialog extends Dialog {

    public TaskDialog(Context context, String title, String excerpt) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_task);

        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_excerpt)).setText(excerpt);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
