/*
 * A screen for writing a text comment, sent one of two ways depending on the intent. When the
 * "gid" extra is present, the text goes out as a game comment through a background AsyncTask, and
 * the screen closes after the reply whatever it says. Without that extra, the text goes out as a
 * topic reply, using the "topicId" and "pid" extras, through an asynchronous callback. In that
 * case the screen closes only when the server reports success. Both paths check the trimmed text
 * before sending.
 */
package com.valletor.gamebox.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.domain.WriteCommentResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.Util;

import okhttp3.Request;

/**
 * 改评论也可以用来发话题
 */
public class WriteCommentsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The game id from the intent. Null selects the topic path, while an empty string still
     * selects the game path.
     */
    private String gid;
    private Button btnSend;
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writecomments);
        APPUtil.settoolbar(getWindow(), this);
        initView();
        initTitle(R.id.navigation_title, R.id.tv_back, "评论");
    }

    private void initView() {
        etContent = (EditText) findViewById(R.id.writecomments_content);
        btnSend = (Button) findViewById(R.id.writecomments_send);
        btnSend.setOnClickListener(this);
        gid = getIntent().getStringExtra("gid");
        Log.e("Dev", "initView: "+gid );
        // An empty gid only clears the input's hint. The game path is still used.
        if ("".equals(gid)) {
            etContent.setHint("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.writecomments_send:
                // Only null is checked here, so a gid of "" sends a game comment.
                if (gid != null) {
                    sendComments();
                } else {
                    sendTopicComments();
                }
                break;
        }
    }

    /**
     * 发送游戏的评论
     */

    private void sendComments() {
        final String content = etContent.getText().toString().trim();
        if ("".equals(content)) {
            Util.toast(this, "文章内容不能为空");
            return;
        }
        new AsyncTask<Void, Void, WriteCommentResult>() {
            @Override
            protected WriteCommentResult doInBackground(Void... voids) {
                // The pid "0" makes it a top-level comment, not a reply.
                return GetDataImpl.getInstance(context).sendCommentUrl(gid, "0", content);
            }

            @Override
            protected void onPostExecute(WriteCommentResult result) {
                super.onPostExecute(result);
                // The server's message b is shown and the screen closes, whatever result code came
                // back.
                Util.toast(context, result.getB());
                finish();
            }
        }.execute();
    }

    /**
     * 发送话题评价
     */
    private void sendTopicComments() {
        // Missing extras fall back to an empty topic id and pid "0".
        String topicId = getIntent().getStringExtra("topicId") == null ? "" : getIntent().getStringExtra("topicId");
        String content = etContent.getText().toString().trim();
        String pid = getIntent().getStringExtra("pid") == null ? "0" : getIntent().getStringExtra("pid");
        if ("".equals(content)) {
            Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT).show();
            return;

        }
        // The length counts UTF-16 units after trimming. "好游戏真棒" has length 5 and passes; "好游戏"
        // has length 3 and is rejected.
        if (content.length() < 5){
            Toast.makeText(context, "评论字数不少于5个字", Toast.LENGTH_SHORT).show();
            return;
        }
        NetWork.getInstance().sendTopicComment(topicId, content, pid, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the text stays in the input, so the user can try again.
                Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ABCResult result) {
                if (result != null) {
                    Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                }
                // The message is shown for any non-null reply, but the screen stays open unless a
                // is "1", so the user can edit and resend.
                if (result != null && "1".equals(result.getA())) {
                    finish();
                }
            }
        });
    }
}
