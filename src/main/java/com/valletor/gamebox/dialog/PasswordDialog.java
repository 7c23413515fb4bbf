/*
 * Asks for the old and new password and hands both to OnListener along with the dialog. Unlike the
 * nickname and comment dialogs, confirm dismisses only after validation passes, so a short entry
 * keeps the dialog open for correction.
 */
package com.valletor.gamebox.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.util.Util;

public class PasswordDialog extends BaseDialogFragment.Builder<BaseDialogFragment.Builder> implements View.OnClickListener{
    private OnListener mListener;
    private EditText etNew;
    private EditText etOld;
    private ImageView ivClose;
    private TextView btnConfirm;
    
    public PasswordDialog(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_password);

        etNew = findViewById(R.id.et_new);
        etOld = findViewById(R.id.et_old);
        ivClose = findViewById(R.id.iv_close);
        btnConfirm = findViewById(R.id.btn_confirm);

        ivClose.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        setCancelable(false);
    }
    public PasswordDialog setListener(OnListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // Each field needs at least six characters. For example, a five-character old password
            // fails even if the new one has eight.
            if (etOld.getText().toString().length() < 6 || etNew.getText().toString().length() < 6) {
                Util.toast(getContext(), "密码长度不少于六位");
                return;
            }
            if (mListener != null) {
                // The listener runs before dismiss, so it sees the dialog still showing.
                mListener.onConfirm(getDialog(), etOld.getText().toString(), etNew.getText().toString());
            }
            dismiss();
        } else {
            // Only the close icon reaches this branch, and it closes the dialog without calling
            // the listener.
            dismiss();
        }

    }

    public interface OnListener {
        //密码修改改变
       void onConfirm(BaseDialog dialog,String oldPassword,String newPassword) ;
    }
}
