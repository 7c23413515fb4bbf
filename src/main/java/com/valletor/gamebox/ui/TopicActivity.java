/*
 * Shows one topic's title and text, with its comments below, paged through load-more. getTopic
 * asks for the topic held in topicId, which starts empty. It stores the id from the reply and
 * calls reload, which clears the list and fetches page 1; later comment requests use that stored
 * id. Writing or replying requires login and comes back through onActivityResult. After a write,
 * that method reloads the comments; when a result arrives with code 777 and a topicId extra, it
 * switches to that topic.
 */
package com.valletor.gamebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.GameDetailsCommentsAdapter;
import com.valletor.gamebox.domain.CommentsResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * The current topic (or the past one PastTopicActivity returns) and its comments; writing or
 * replying goes through WriteCommentsActivity with "topicId" (and "pid").
 */
public class TopicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are request codes for startActivityForResult, told apart in onActivityResult.
     */
    private static final int WRITE = 1, PAST = 2;
    private TextView tvTitle, tvContent;
    private GameDetailsCommentsAdapter adapter;
    private List<CommentsResult.CBean.ListsBean> data = new ArrayList<>();
    /**
     * Stays empty until the first topic reply, and getTopic sends whatever value it holds at the
     * time.
     */
    private String topicId = "";
    /**
     * Holds the next page to fetch. reload sets it to 1 and its getComments(1) call leaves 2; the
     * first load-more then asks for 2 and leaves 3.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        initTitle("话题");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.tv_past).setOnClickListener(this);
        findViewById(R.id.tv_write).setOnClickListener(this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GameDetailsCommentsAdapter(R.layout.rv_comments_item, data, null);
        rv.setAdapter(adapter);
        adapter.setEmptyView(R.layout.view_empty);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getComments(page++);
            }
        }, rv);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a comment starts a reply, with that comment's id as pid.
                write(data.get(position).getId());
            }
        });
        getTopic();
    }

    private void getTopic() {
        NetWork.getInstance().getTopicDetail(topicId, new OkHttpClientManager.ResultCallback<TopicInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(TopicInfoResult response) {
                if (response == null || response.getC() == null) {
                    // When c is missing, the server's b message is shown if there is a reply at
                    // all, and the topic on screen stays unchanged.
                    if (response != null) Util.toast(context, response.getB());
                    return;
                }
                // The id is stored before reload, so the comment requests go to the topic just
                // shown even when the request was sent with an empty id.
                topicId = response.getC().getId();
                tvTitle.setText(response.getC().getTitle());
                tvContent.setText(response.getC().getContent());
                reload();
            }
        });
    }

    private void reload() {
        data.clear();
        // Notifying right after the clear empties the list on screen before the new page arrives.
        adapter.notifyDataSetChanged();
        page = 1;
        getComments(page++);
    }

    /**
     * The parameter shadows the field, so this method never changes the page counter itself.
     */
    private void getComments(int page) {
        NetWork.getInstance().getTopicComments(topicId, page, new OkHttpClientManager.ResultCallback<CommentsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Shows the adapter's retry footer and leaves the page counter as the caller
                // advanced it.
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(CommentsResult response) {
                if (response == null || response.getC() == null) {
                    adapter.loadMoreFail();
                    return;
                }
                data.addAll(response.getC().getLists());
                adapter.notifyDataSetChanged();
                // Reaching or passing the last page ends paging; for example, page 1 of 1 shows
                // the end footer at once.
                if (response.getC().getNow_page() >= response.getC().getTotal_page()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }

    /** pid: the comment replied to, or null for a new comment. */
    private void write(String pid) {
        // A user who is not logged in is sent to the login screen instead, and nothing is written.
        if (!MyApplication.isLogined) {
            Util.skip(context, LoginActivity.class);
            return;
        }
        Intent intent = new Intent(context, WriteCommentsActivity.class);
        intent.putExtra("topicId", topicId);
        if (pid != null) intent.putExtra("pid", pid);
        startActivityForResult(intent, WRITE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_past:
                startActivityForResult(new Intent(context, PastTopicActivity.class), PAST);
                break;
            case R.id.tv_write:
                write(null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the writer reloads, whatever its resultCode, so a cancelled write also
        // refetches page 1.
        if (requestCode == WRITE) {
            reload();
        } else if (resultCode == 777 && data != null) {
            topicId = data.getStringExtra("topicId");
            getTopic();
        }
    }

    /** Reply of Topic/indexInfo, read by Gson. */
    public static class TopicInfoResult {
        private String a;
        private String b;
        private CBean c;

        public String getA() {
            return a;
        }

        public String getB() {
            return b;
        }

        public CBean getC() {
            return c;
        }

        public static class CBean {
            private String id;
            private String title;
            private String content;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
