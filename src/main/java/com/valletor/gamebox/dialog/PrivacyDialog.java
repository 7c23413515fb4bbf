/*
 * Asks the user to accept an agreement before going on, with links to read the user and privacy
 * texts. The tv_out and tv_know views dismiss the dialog and then call onFinish or onConfirm. The
 * two link views open a web page and leave the dialog in place. Since the dialog cannot be
 * cancelled, the user must pick tv_out or tv_know to close it.
 */
package com.valletor.gamebox.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.network.HttpUrl;
import com.valletor.gamebox.util.Util;

public class PrivacyDialog extends BaseDialogFragment.Builder<BaseDialogFragment.Builder> implements View.OnClickListener {

    private OnListener mListener;
    private TextView tvOut;
    private TextView tvKnow;
    private TextView tvUser;
    private TextView tvPrivacy;

    public PrivacyDialog(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_privacy);

        tvOut = findViewById(R.id.tv_out);
        tvKnow = findViewById(R.id.tv_know);
        tvUser = findViewById(R.id.tv_user);
        tvPrivacy = findViewById(R.id.tv_privacy);

        tvOut.setOnClickListener(this);
        tvKnow.setOnClickListener(this);
        tvUser.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);

        setCancelable(false);
    }

    public PrivacyDialog setListener(OnListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_out:
                dismiss();
                if (mListener != null) {
                    mListener.onFinish();
                }
                break;
            case R.id.tv_know:
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm();
                }
                break;
            case R.id.tv_user:
                // Neither link case dismisses, so the dialog remains until tv_out or tv_know is
                // clicked.
                Util.openWeb(getContext(), "用户协议", HttpUrl.agreement_url);
                break;
            case R.id.tv_privacy:
                Util.openWeb(getContext(), "隐私协议", HttpUrl.privacy_url);
                break;
            default:
                break;
        }
    }

    /**
     * onFinish belongs to tv_out and onConfirm to tv_know. Without a listener, both only close the
     * dialog.
     */
    public interface OnListener {

        void onFinish();

        void onConfirm();
    }
}
