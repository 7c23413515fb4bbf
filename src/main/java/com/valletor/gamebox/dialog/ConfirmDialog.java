/*
 * Shows a message with cancel and confirm buttons and reports which one was pressed. Callers chain
 * either setText overload and setListener on the returned builder. onClick then closes the dialog
 * and passes getDialog() to the matching OnListener callback.
 */
package com.valletor.gamebox.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;

public class ConfirmDialog extends BaseDialogFragment.Builder<BaseDialogFragment.Builder> implements View.OnClickListener {
    private OnListener mListener;
    /**
     * Never changed, so every click closes the dialog before the listener runs.
     */
    private boolean mAutoDismiss = true;

    private TextView tvContent;
    private TextView tvConfirm;
    private TextView tvCancel;

    public ConfirmDialog(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_confirm);

        tvContent = findViewById(R.id.tv_content);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel = findViewById(R.id.tv_cancel);

        // Both buttons share this onClick, which tells them apart by view id.
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    public ConfirmDialog setListener(OnListener mListener) {
        this.mListener = mListener;
        return this;
    }

    public ConfirmDialog setText(String text) {
        tvContent.setText(text);
        return this;
    }

    public ConfirmDialog setText(int resId) {
        tvContent.setText(resId);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (mAutoDismiss) {
            dismiss();
        }

        switch (v.getId()) {
            case R.id.tv_cancel:
                // Without a listener, either button just closes the dialog.
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
                break;
            case R.id.tv_confirm:
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            default:break;
        }
    }

    /**
     * Both callbacks receive the object returned by getDialog(), which is read after dismiss has
     * already run.
     */
    public interface OnListener {
        //点击取消
        void onCancel(BaseDialog dialog);

        //点击确定
        void onConfirm(BaseDialog dialog);
    }
}
