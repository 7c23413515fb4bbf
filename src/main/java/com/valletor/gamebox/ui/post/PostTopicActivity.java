/*
 * Shows the posts of one topic, which is passed in the "data" extra, as a paged list with
 * pull-to-refresh, load-more, and like and report actions on each row. initView reads the topic,
 * builds the list, turns the spinner on and requests page 1; onCreate then sets the title and
 * status bar from the same topic. A page field shared by refresh, load-more and the reply handlers
 * holds the next page to request, so a reply for a page that has since been superseded is dropped.
 * Requests always pass the topic id and sort 1.
 */
package com.valletor.gamebox.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.dialog.BaseDialog;
import com.valletor.gamebox.dialog.ConfirmDialog;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PostTopicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivTitleBg, ivEdit;
    /**
     * Empty until onCreate copies the topic title into it.
     */
    private String title = "";
    private RecyclerView rv;
    /**
     * Topic read from the intent. Its id filters every post request, its title heads the screen,
     * and both are handed to the editor.
     */
    private TopicResult.CBean data;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Next page to request; getData(page++) leaves it one past the page just sent, so the latest
     * request is page - 1.
     */
    private int page = 1;
    private List<PostListResult.CBean.ListsBean> postData = new ArrayList<>();
    private PostsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_topic;
    }

    @Override
    protected void initView() {
        // Must run before getData and before the title lines in onCreate, which both dereference
        // data.
        data = (TopicResult.CBean) getIntent().getSerializableExtra("data");
        ivTitleBg = (ImageView) findViewById(R.id.iv_title_bg);
        ivEdit = (ImageView) findViewById(R.id.iv_edit);
        ivEdit.setOnClickListener(this);
        rv = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postData.clear();
                adapter.notifyDataSetChanged();
                getData(page++);
            }
        });

        // Spinner is shown for the first load; every reply, including a failed one, turns it off.
        refreshLayout.setRefreshing(true);
        // The adapter has to exist before getData is called, because the reply handlers notify it.
        initRV();
        getData(page++);
    }

    private void initRV() {
        adapter = new PostsAdapter(R.layout.post_item, postData);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData(page++);
            }
        }, rv);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, PostDetailActivity.class);
                intent.putExtra("pid", postData.get(position).getId());
                // Started without a request code, so returning from the detail screen does not
                // reload this list.
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // There is no login check here; only report and like are handled, and taps on
                // other child views do nothing.
                switch (view.getId()) {
                    case R.id.iv_report:
                        //举报
                        new ReportDialog(PostTopicActivity.this).setListener(new ReportDialog.OnListener() {
                            @Override
                            public void onReport(BaseDialog dialog) {
                                new ConfirmDialog(PostTopicActivity.this).setListener(new ConfirmDialog.OnListener() {
                                    @Override
                                    public void onConfirm(BaseDialog dialog) {
                                        reportPost(postData.get(position).getId());
                                    }

                                    @Override
                                    public void onCancel(BaseDialog dialog) {

                                    }
                                }).show();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {

                            }
                        }).show();
                        break;
                    case R.id.tv_set_good:
                        //点赞
                        int type = "0".equals(postData.get(position).getIs_good()) ? 1 : 0;
                        collectPost(type, postData.get(position).getId(), position);
                        break;
                }
            }
        });
    }

    private void getData(final int page) {
        // Topic id narrows the list to this topic; sort order is always 1. A reply for an older
        // page (sent before a refresh) is dropped.
        NetWork.getInstance().getPostList(page, data.getId(), 1, new OkHttpClientManager.ResultCallback<PostListResult>() {
            @Override
            public void onError(Request request, Exception e) {
                refreshLayout.setRefreshing(false);
                // Worked case: the page-2 request is in flight when the user refreshes, so page
                // becomes 2 and page 1 is sent. The old page-2 reply fails 2 != 2 - 1 and is
                // ignored.
                if (page != PostTopicActivity.this.page - 1) return;
                // The failed page is asked again on retry.
                PostTopicActivity.this.page = page;
                adapter.loadMoreFail();
                e.printStackTrace();
            }

            @Override
            public void onResponse(PostListResult response) {
                refreshLayout.setRefreshing(false);
                if (page != PostTopicActivity.this.page - 1) return;
                // A missing payload shows the server's message, if any, and marks load-more as
                // failed so the user can retry the same page.
                if (response == null || response.getC() == null) {
                    if (response != null && response.getB() != null) {
                        toast(response.getB());
                    }
                    PostTopicActivity.this.page = page;
                    adapter.loadMoreFail();
                    return;
                }
                // Pages are appended; onRefresh clears postData first, and page 1 replaces what an
                // earlier page-1 reply added.
                if (page == 1) postData.clear();
                postData.addAll(response.getC().getLists());
                adapter.notifyDataSetChanged();
                // Load-more is ended once nowpage reaches totalpage; otherwise it is re-armed for
                // the next page.
                if (response.getC().getNowpage() >= response.getC().getTotalpage()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }

    //帖子点赞
    private void collectPost(final int type, final String id, final int position) {
        NetWork.getInstance().collectPost(type, id, new OkHttpClientManager.ResultCallback<ABResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ABResult response) {
                if (response == null) return;
                // Dropped if a refresh in the meantime left another post (or none) at position.
                if (position >= postData.size() || !id.equals(postData.get(position).getId())) return;
                // On success the item's like flag and count are updated in place (a like, for
                // example, turns good "5" into "6"), and only that row is redrawn.
                if (SUCCESS.equals(response.getA())) {
                    PostListResult.CBean.ListsBean item = postData.get(position);
                    if (type == 0) {
                        item.setIs_good("0");
                        item.setGood(String.valueOf(Integer.valueOf(item.getGood()) - 1));
                    } else {
                        item.setIs_good("1");
                        item.setGood(String.valueOf(Integer.valueOf(item.getGood()) + 1));
                    }
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    //举报
    private void reportPost(String id) {
        NetWork.getInstance().report(id, new OkHttpClientManager.ResultCallback<ABResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A transport failure shows a fixed message; a reply shows the server's text from
                // getB, whatever the outcome.
                Util.toast(mContext, "举报失败");
            }

            @Override
            public void onResponse(ABResult response) {
                if (response != null) {
                    Util.toast(mContext, response.getB());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs data to have been read from the intent already (initView does this); an intent
        // without the "data" extra leaves it null.
        title = data.getTitle();
        TextView navigationTitle = (TextView) findViewById(R.id.navigation_title);
        navigationTitle.setText(title);
        initTitle(title);
        // Makes the status bar transparent with light icons, so the title background shows
        // through.
        ImmersionBar.with(mContext)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_edit) {
            // Passes the topic id and title as topicId and topicText extras, using request code
            // 7856.
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("topicId", data.getId());
            intent.putExtra("topicText", data.getTitle());
            startActivityForResult(intent, 7856);
        }
    }


}
