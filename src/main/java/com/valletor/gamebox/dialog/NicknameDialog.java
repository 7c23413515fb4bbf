/*
 * Takes a new nickname in a non-cancelable dialog and returns it, together with the dialog,
 * through OnListener.onConfirm. The close icon and confirm button share onClick, which dismisses
 * before checking anything.
 */
package com.valletor.gamebox.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.util.Util;

public class NicknameDialog extends BaseDialogFragment.Builder<BaseDialogFragment.Builder> implements View.OnClickListener {
    private OnListener mListener;

    private EditText etInput;
    private ImageView ivClose;
    private TextView btnConfirm;
    
    public NicknameDialog(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_nickname);

        etInput = findViewById(R.id.et_input);
        ivClose = findViewById(R.id.iv_close);
        btnConfirm = findViewById(R.id.btn_confirm);

        ivClose.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        setCancelable(false);
    }
    public NicknameDialog setListener(OnListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Because dismissal comes first, an empty nickname closes the dialog with a toast and no
        // callback. The close icon needs no case of its own.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_confirm:
                if(etInput.getText().toString().length()==0){
                    Util.toast(getContext(),"昵称不能为空");
                    return;
                }
                if (mListener != null) {
                    // getDialog() is read after dismiss has run, so the listener gets the dialog
                    // that was just dismissed.
                    mListener.onConfirm(getDialog(), etInput.getText().toString());
                }
                break;
                default:break;
        }
    }

    public interface OnListener {

        //点击确定
       void onConfirm(BaseDialog dialog,String text) ;

    }
}
