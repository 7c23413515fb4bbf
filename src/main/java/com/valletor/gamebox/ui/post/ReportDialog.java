/*
 * Builds a two-button dialog whose first button reports, or deletes after setType(1). Either tap
 * dismisses it and then notifies the listener with onReport or onCancel.
 */
package com.valletor.gamebox.ui.post;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.dialog.BaseDialog;
import com.valletor.gamebox.dialog.BaseDialogFragment;

/**
 * Builder for a post's action sheet: report, or delete with type 1 (the user's own post); the caller posts it.
 */
public class ReportDialog extends BaseDialogFragment.Builder<BaseDialogFragment.Builder> implements View.OnClickListener {
    private OnListener mListener;
    private TextView tvReport;
    private TextView tvCancel;

    public ReportDialog(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_report);

        tvReport = findViewById(R.id.tv_report);
        tvCancel = findViewById(R.id.tv_cancel);

        tvReport.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Only 1 changes anything, relabelling the report button; other values keep the layout's text.
     */
    public ReportDialog setType(int type) {
        if (type == 1) {
            tvReport.setText("删除");
        }
        return this;
    }

    /**
     * Returns this so calls can be chained before show.
     */
    public ReportDialog setListener(OnListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before notifying, and dismissed even when no listener is set.
        dismiss();
        if (mListener == null) {
            return;
        }
        // Any view other than tv_report, which here can only be tv_cancel, goes to onCancel.
        if (v.getId() == R.id.tv_report) {
            mListener.onReport(getDialog());
        } else {
            mListener.onCancel(getDialog());
        }
    }

    /**
     * Both callbacks receive the dismissed dialog; PostDetailActivity opens its confirmation from
     * onReport.
     */
    public interface OnListener {
        void onReport(BaseDialog dialog);

        void onCancel(BaseDialog dialog);
    }
}
