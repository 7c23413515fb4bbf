/*
 * Binds a phone number to the account, or unbinds the current one, each step confirmed by a
 * verification code. The dialog starts in BINDING mode. setPhoneNumber fills and locks the number,
 * changes the title and button text, and switches type to UNBINDING, which changes the requests
 * sent by both the verify and the confirm button. The verify button sends a NetWork request with a
 * callback and resets the CountdownView on failure. Confirm starts the bind or unbind call in an
 * AsyncTask and dismisses at once. The task later shows the server message and calls
 * OnListener.onConfirm.
 */
package com.valletor.gamebox.dialog;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.BindResult;
import com.valletor.gamebox.domain.CancelBind;
import com.valletor.gamebox.domain.YzmResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.valletor.gamebox.view.CountdownView;

import okhttp3.Request;

public class PhoneDialog extends BaseDialogFragment.Builder<BaseDialogFragment.Builder> implements View.OnClickListener {
    private OnListener mListener;

    private TextView tvTitle;
    private EditText etPhone;
    private EditText etVerify;
    private CountdownView btnVerify;
    private TextView btnConfirm;
    private ImageView ivClose;

    /**
     * These are the two modes stored in type; onClick compares type against BINDING only.
     */
    public static int BINDING = 0x01;
    public static int UNBINDING = 0x02;

    private int type = BINDING;

    public PhoneDialog(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_phone_bind);

        tvTitle = findViewById(R.id.tv_title);
        etPhone = findViewById(R.id.et_phone);
        etVerify = findViewById(R.id.et_verify);
        btnVerify = findViewById(R.id.btn_verify);
        btnConfirm = findViewById(R.id.btn_confirm);
        ivClose = findViewById(R.id.iv_close);

        btnVerify.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        setCancelable(false);
    }

    /**
     * Call this before showing the dialog, because type decides which requests onClick sends.
     * Nothing switches the dialog back to BINDING afterwards.
     */
    public PhoneDialog setPhoneNumber(String phoneNumber) {
        etPhone.setText(phoneNumber);
        etPhone.setFocusable(false);
        tvTitle.setText("解绑手机");
        btnConfirm.setText("解绑");

        type = UNBINDING;
        return this;
    }

    public PhoneDialog setOnListener(OnListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The number must be exactly 11 characters and the code exactly 6. For example, a
                // 10-character number fails the first check. Length alone decides both checks.
                if (etPhone.getText().toString().length() != 11) {
                    Util.toast(getContext(), "手机号码格式不正确");
                    return;
                }
                if (etVerify.getText().toString().length() != 6) {
                    Util.toast(getContext(), "验证码格式不正确");
                    return;
                }
                if (type == BINDING) {
                    bind(etPhone.getText().toString(), etVerify.getText().toString());
                } else {
                    // Unbinding sends only the code; the locked phone number is not passed.
                    unbind(etVerify.getText().toString());
                }
                // The dialog closes right after the request starts, so the toast and callback
                // arrive after it is gone.
                dismiss();
                break;
            case R.id.btn_verify:
                // Every failure path in the two code-request methods calls resetState on the
                // button, so a failed send lets the user ask again.
                if (type == BINDING) {
                    getBindVerifyCode(etPhone.getText().toString());
                } else {
                    getUnbindVerifyCode();
                }
                break;
            default:
                // Only the close icon reaches default, so it just dismisses.
                dismiss();
                break;
        }
    }

    private void getUnbindVerifyCode() {
        // Requests the unbinding code with "7" and no phone number. The server message is shown
        // whether or not the request succeeded.
        NetWork.getInstance().requestYzmbindUrl("7", new OkHttpClientManager.ResultCallback<YzmResult>() {
            @Override
            public void onError(Request request, Exception e) {
                btnVerify.resetState();
            }

            @Override
            public void onResponse(YzmResult response) {
                if (response == null) {
                    btnVerify.resetState();
                    return;
                }
                Util.toast(getContext(), response.getB());
                // Any A value other than "1" counts as failure and resets the button.
                if (!"1".equals(response.getA())) {
                    btnVerify.resetState();
                }
            }
        });
    }

    private void getBindVerifyCode(String phone) {
        // Requests the binding code for the typed number with "1". Unlike unbinding, a message is
        // shown only on failure.
        NetWork.getInstance().requestYzmUrl(phone, "1", new OkHttpClientManager.ResultCallback<YzmResult>() {
            @Override
            public void onError(Request request, Exception e) {
                btnVerify.resetState();
            }

            @Override
            public void onResponse(YzmResult response) {
                if (response == null) {
                    btnVerify.resetState();
                    return;
                }
                if (!"1".equals(response.getA())) {
                    Util.toast(getContext(), response.getB());
                    btnVerify.resetState();
                }
            }
        });
    }

    private void bind(String phone, String verify) {
        new AsyncTask<Void, Void, BindResult>() {

            @Override
            protected BindResult doInBackground(Void... voids) {
                // Binds using the user id in MyApplication.id, with the typed phone number and
                // code.
                return GetDataImpl.getInstance(getContext()).getBindingUrl(MyApplication.id, phone, verify);
            }

            @Override
            protected void onPostExecute(BindResult bindResult) {
                super.onPostExecute(bindResult);
                // A null result shows nothing and skips the callback.
                if (bindResult == null)
                    return;
                Util.toast(getContext(), bindResult.getB());
                // onConfirm fires whenever a result arrives, whatever its status, after the B
                // message is shown.
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        }.execute();
    }

    private void unbind(String verify) {
        new AsyncTask<Void, Void, CancelBind>() {

            @Override
            protected CancelBind doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getContext()).getcancelBindingUrl(verify);
            }

            @Override
            protected void onPostExecute(CancelBind cancelBind) {
                super.onPostExecute(cancelBind);
                if (cancelBind == null)
                    return;
                Util.toast(getContext(), cancelBind.getB());
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        }.execute();
    }

    public interface OnListener {
        void onConfirm();
    }
}
