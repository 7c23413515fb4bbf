/*
 * Takes a real name and an ID card number, checks the number with IDCardValidate and passes both
 * to OnListener. After setIdentified(true), it hides the confirm button and the views line1 and
 * line2, and loads the stored identity in the background. If the server reports success, it fills
 * and locks the fields. The close icon and confirm button share onClick, and setCancelable(false)
 * leaves them as the only exits.
 */
package com.valletor.gamebox.dialog;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.CheckResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.util.IDCardValidate;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;

import java.text.ParseException;

public class IdentifyDialog extends BaseDialogFragment.Builder<BaseDialogFragment.Builder> implements View.OnClickListener {
    private OnListener mListener;
    private EditText etName;
    private EditText etID;
    private TextView btnConfirm;
    private ImageView ivClose;

    public IdentifyDialog(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_identify);

        etName = findViewById(R.id.et_name);
        etID = findViewById(R.id.et_id);
        btnConfirm = findViewById(R.id.btn_confirm);
        ivClose = findViewById(R.id.iv_close);

        ivClose.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        setCancelable(false);
    }

    public IdentifyDialog setListener(OnListener mListener) {
        this.mListener = mListener;
        return this;
    }

    /**
     * Only true changes anything; false leaves the editable form as it is, the same as not calling
     * the method.
     */
    public IdentifyDialog setIdentified(boolean identified) {
        if (identified) {
            getData();
            btnConfirm.setVisibility(View.GONE);
            getContentView().findViewById(R.id.line1).setVisibility(View.GONE);
            getContentView().findViewById(R.id.line2).setVisibility(View.GONE);
        }
        return this;
    }

    private void getData() {
        new AsyncTask<Void, Void, CheckResult>() {
            @Override
            protected CheckResult doInBackground(Void... voids) {
                // Runs off the main thread and looks up the identity for the user id held in
                // MyApplication.id.
                return GetDataImpl.getInstance(getContext()).getAuthentication(MyApplication.id);
            }

            @Override
            protected void onPostExecute(CheckResult checkResult) {
                super.onPostExecute(checkResult);
                // A null result leaves both fields empty and editable.
                if (checkResult == null)
                    return;
                // Only an A value of "1" fills the fields. setFocusable(false) then stops the user
                // from editing the loaded name and number.
                if ("1".equals(checkResult.getA())) {
                    etName.setText(checkResult.getC().getRealname());
                    etID.setText(checkResult.getC().getId_card());
                    etName.setFocusable(false);
                    etID.setFocusable(false);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            String id = etID.getText().toString();


            try {
                // A non-empty result is treated as the error message: it is shown as a toast and
                // the dialog stays open for correction.
                String result = IDCardValidate.IDCardValidate(id);
                if(!result.equals("")){
                    Util.toast(getContext(), result);
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // A ParseException also keeps the dialog open, but shows nothing to the user.
                return;
            }

            // The listener runs before dismiss, so it is called while the dialog is still showing.
            if (mListener != null) {
                mListener.onConfirm(etName.getText().toString(), etID.getText().toString());
            }
            dismiss();
        } else {
            dismiss();
        }
    }

    public interface OnListener {
        void onConfirm(String name, String id);
    }
}
