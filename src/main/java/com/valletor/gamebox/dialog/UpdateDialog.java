/*
 * Builds the update prompt on top of BaseDialogFragment.Builder. The constructor loads
 * dialog_update and sets this object as the click handler for both buttons. setText fills the
 * message, and setListener stores the callback. Either button closes the dialog, and only the
 * update button then calls onConfirm.
 */
package com.valletor.gamebox.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;

/**
 * Builder for the new-version prompt: shows the update text; confirming hands the download to the listener.
 */
public class UpdateDialog extends BaseDialogFragment.Builder<BaseDialogFragment.Builder> implements View.OnClickListener {
    private OnListener mListener;
    private TextView tvText;
    private TextView tvUpdate;
    private TextView tvClose;

    public UpdateDialog(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_update);

        tvText = findViewById(R.id.tv_text);
        tvUpdate = findViewById(R.id.tv_update);
        tvClose = findViewById(R.id.tv_close);

        tvUpdate.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    public UpdateDialog setText(String text) {
        tvText.setText(text);
        return this;
    }

    public UpdateDialog setListener(OnListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // dismiss runs before the id check, so the dialog closes on either button even when no
        // listener is set, and onConfirm runs only after it has closed.
        dismiss();
        if (v.getId() == R.id.tv_update && mListener != null) {
            mListener.onConfirm();
        }
    }

    public interface OnListener {
        void onConfirm();
    }
}
