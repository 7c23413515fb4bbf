/*
 * Binds the layout's input, confirm and close views and sends both clicks to one onClick. That
 * method dismisses the dialog first, then, only for confirm, checks the text and forwards it.
 */
package com.valletor.gamebox.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.util.Util;

/**
 * Builder for a non-cancelable dialog that takes a comment and hands it to an OnListener.
 */
public class CommentDialog extends BaseDialogFragment.Builder<BaseDialogFragment.Builder> implements View.OnClickListener{
    private OnListener mListener;
    private EditText etInput;
    private TextView btnConfirm;
    private View viewClose;
    
    public CommentDialog(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_comment);

        etInput = findViewById(R.id.et_input);
        btnConfirm = findViewById(R.id.btn_confirm);
        viewClose = findViewById(R.id.view_close);

        btnConfirm.setOnClickListener(this);
        viewClose.setOnClickListener(this);
        // With cancel turned off, the confirm button and the close view are the only ways to leave
        // the dialog.
        setCancelable(false);
    }
    public CommentDialog setListener(OnListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the switch, so every click closes the dialog. An empty comment
        // still closes it and shows only a toast, and the listener is not called.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_confirm:
                if(etInput.getText().toString().length()==0){
                    Util.toast(getContext(),"评论不能为空");
                    return;
                }
                // With no listener set, a valid comment is simply dropped when the dialog closes.
                if (mListener != null) {
                    mListener.onConfirm(etInput.getText().toString());
                }
                break;
        }
    }

    public interface OnListener {
        void onConfirm(String input);
    }
}
