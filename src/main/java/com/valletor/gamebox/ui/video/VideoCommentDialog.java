/*
 * Builds a dialog listing the comments of one game id, loaded page by page, with a field that
 * opens a separate input dialog for posting a new top-level comment. The constructor requests the
 * first page and the adapter's load-more callback requests each next one. getData appends a
 * successful page to the shared list, updates the count label and either ends or completes
 * loading. On any failure it restores page so the same page is asked for again. Tapping a comment
 * hands it to CommentDetailActivity as a sticky EventBus event.
 */
package com.valletor.gamebox.ui.video;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.GameDetailsCommentsAdapter;
import com.valletor.gamebox.dialog.BaseDialogFragment;
import com.valletor.gamebox.dialog.CommentDialog;
import com.valletor.gamebox.domain.CommentsResult;
import com.valletor.gamebox.domain.WriteCommentResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.CommentDetailActivity;
import com.valletor.gamebox.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class VideoCommentDialog extends BaseDialogFragment.Builder<BaseDialogFragment.Builder> implements View.OnClickListener {


    private final RecyclerView rv;
    private final GameDetailsCommentsAdapter adapter;
    /**
     * Shared with the adapter; pages are appended and never cleared, so the count label shows
     * every comment loaded so far.
     */
    private List<CommentsResult.CBean.ListsBean> data = new ArrayList<>();
    private String gid;
    /**
     * Next page to request, starting at 1; post-incremented on each call and put back when the
     * page fails, so the retry asks for the same page.
     */
    private int page = 1;
    private TextView et, tv;

    public VideoCommentDialog(FragmentActivity activity, String gid) {
        super(activity);
        setContentView(R.layout.dialog_video_comment);

        this.gid = gid;
        et = findViewById(R.id.et);
        et.setOnClickListener(this);
        tv = findViewById(R.id.tv);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new GameDetailsCommentsAdapter(R.layout.rv_comments_item, data, gid);
        rv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the current page and advances the field: after the first page page is
                // 2, so this asks for page 2 and leaves 3.
                getData(page++);
            }
        }, rv);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Posted sticky so the detail activity started next can still receive it after it
                // subscribes; the gid travels as an extra.
                EventBus.getDefault().postSticky(data.get(position));
                Intent intent = new Intent(getContext(), CommentDetailActivity.class);
                intent.putExtra("gid", gid);
                getContext().startActivity(intent);
            }
        });
        // First request, for page 1, sent as the dialog is built.
        getData(page++);
    }

    /**
     * The parameter is the page requested, and it is what onError and the failed branches write
     * back into the field.
     */
    private void getData(final int page) {
        NetWork.getInstance().getCommentUrl(gid, page, new OkHttpClientManager.ResultCallback<CommentsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                VideoCommentDialog.this.page = page;
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(CommentsResult response) {
                // A null response, an A other than "1" and a missing C are all treated as a failed
                // page.
                if (response != null) {
                    if ("1".equals(response.getA())) {
                        if (response.getC() != null) {
                            data.addAll(response.getC().getLists());
                            tv.setText("共" + data.size());
                            adapter.notifyDataSetChanged();
                            // Once now_page reaches total_page, for example page 3 of 3, load-more
                            // is ended; otherwise the next scroll to the end asks for another
                            // page.
                            if (response.getC().getNow_page() >= response.getC().getTotal_page()) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            VideoCommentDialog.this.page = page;
                            adapter.loadMoreFail();
                        }
                    } else {
                        VideoCommentDialog.this.page = page;
                        adapter.loadMoreFail();
                    }
                } else {
                    VideoCommentDialog.this.page = page;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    private void sendComments(String msg) {
        // Only the exact empty string is rejected; text made only of spaces is still sent.
        if ("".equals(msg)) {
            Util.toast(getContext(), "文章内容不能为空");
            return;
        }
        new AsyncTask<Void, Void, WriteCommentResult>() {

            @Override
            protected WriteCommentResult doInBackground(Void... voids) {
                // The pid "0" makes it a top-level comment, not a reply.
                return GetDataImpl.getInstance(getContext()).sendCommentUrl(gid, "0", msg);
            }

            @Override
            protected void onPostExecute(WriteCommentResult result) {
                super.onPostExecute(result);
                if (result == null) {
                    return;
                }
                // The result's B text is only shown as a toast; the comment list is not reloaded.
                Util.toast(getContext(), result.getB());
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et:
                // The message typed into CommentDialog reaches sendComments through onConfirm.
                new CommentDialog(getActivity()).setListener(new CommentDialog.OnListener() {
                    @Override
                    public void onConfirm(String message) {
                        sendComments(message);
                    }
                }).show();
                break;
        }
    }
}
