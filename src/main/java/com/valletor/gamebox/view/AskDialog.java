/*
 * Lets the user post a question or an answer from a dialog. Type "2" relabels the title and hint
 * for answering; any other type keeps the question layout. On send, it checks for text and takes
 * the game id from the host activity's intent and the parent id from AnswerDetailActivity. It then
 * posts on a background AsyncTask, toasts the server's message and closes.
 */
package com.valletor.gamebox.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.WriteCommentResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.ui.AnswerDetailActivity;
import com.valletor.gamebox.util.Util;

/**
 * Input dialog on a game's Q&A: type "1" asks a question, "2" answers the one open in
 * AnswerDetailActivity. The game id is the host activity's "gid" extra.
 */
public class AskDialog extends Dialog implements View.OnClickListener {
    private final Context mContext;
    private final String type;
    private EditText etContent;

    /**
     * The context has to be an Activity, because onClick casts it to read the host intent.
     */
    public AskDialog(Context context, int themeResId, String type) {
        super(context, themeResId);
        mContext = context;
        this.type = type;
        setContentView(R.layout.dialog_ask);

        etContent = findViewById(R.id.et_content);
        TextView tvTitle = findViewById(R.id.tv_title);
        if ("2".equals(type)) {
            tvTitle.setText("回答问题");
            etContent.setHint("说说你的回答");
        }
        findViewById(R.id.tv_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String content = etContent.getText().toString();
        // Only empty text is rejected; whitespace-only content is sent.
        if (content.length() == 0) {
            Util.toast(mContext, "内容不能为空");
            return;
        }
        final String gid = ((Activity) mContext).getIntent().getStringExtra("gid");
        // A question is sent with parent id "0"; an answer uses the static id held by
        // AnswerDetailActivity.
        final String pid = "2".equals(type) ? AnswerDetailActivity.id : "0";
        new AsyncTask<Void, Void, WriteCommentResult>() {
            @Override
            protected WriteCommentResult doInBackground(Void... voids) {
                // Runs off the main thread; its result is handed to onPostExecute on the main
                // thread.
                return GetDataImpl.getInstance(mContext).sendCommentUrl(gid, pid, content);
            }

            @Override
            protected void onPostExecute(WriteCommentResult result) {
                super.onPostExecute(result);
                // A null result leaves the dialog open with no message, so the user can send
                // again.
                if (result == null) {
                    return;
                }
                Util.toast(mContext, result.getB());
                dismiss();
            }
        }.execute();
    }
}
