/*
 * Shows one post or comment, passed in as a serialized "data" extra, with its like count and a
 * paged list of replies beneath it. The user can like or unlike the top item or any reply, write a
 * reply through CommentDialog, and report the item after two dialog confirmations. collectPost
 * serves both like targets, with position -1 meaning the top item, and changes local counts only
 * after a successful response. The data field and the comments list are shared by all requests and
 * callbacks.
 */
package com.valletor.gamebox.ui.post;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.dialog.BaseDialog;
import com.valletor.gamebox.dialog.CommentDialog;
import com.valletor.gamebox.dialog.ConfirmDialog;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PostCommentDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivUser, ivReport;
    private TextView tvUsername, tvContent, tvTime, tvGood;
    private LinearLayout llBottom;

    private RecyclerView rv;
    private CommentAdapter adapter;

    private int page = 1;
    /**
     * Item being viewed, taken from the "data" intent extra; initView and every request read it,
     * so it must be present when the screen starts.
     */
    private PostListResult.CBean.ListsBean data;
    /**
     * Replies backing the adapter; getComments appends pages and collectPost edits entries in
     * place by adapter position.
     */
    private List<PostListResult.CBean.ListsBean> comments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.post_comment_detail_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("详情");
    }

    @Override
    protected void initView() {
        // The extra is cast and then dereferenced straight away below.
        data = (PostListResult.CBean.ListsBean) getIntent().getSerializableExtra("data");
        ivUser = (ImageView) findViewById(R.id.iv_user);
        ivReport = (ImageView) findViewById(R.id.iv_report);
        llBottom = (LinearLayout) findViewById(R.id.bottom);
        rv = (RecyclerView) findViewById(R.id.rv);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvGood = (TextView) findViewById(R.id.tv_good);

        glide(data.getAvatar(), ivUser, new RequestOptions().circleCrop());
        tvUsername.setText(data.getUser_nicename());
        tvContent.setText(data.getContent());
        tvTime.setText(data.getCreatetime());
        tvGood.setText(data.getGood());
        // Marks an already-liked item by putting the highlighted icon right of the count; bounds
        // must be set first, because setCompoundDrawables draws nothing for a drawable without
        // bounds.
        if (SUCCESS.equals(data.getIs_good())) {
            Drawable drawable = getResources().getDrawable(R.mipmap.post_good_primary);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvGood.setCompoundDrawables(null, null, drawable, null);
        }

        tvGood.setOnClickListener(this);
        llBottom.setOnClickListener(this);
        ivReport.setOnClickListener(this);

        adapter = new CommentAdapter(R.layout.post_comment_item, comments);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // Each load-more request is delayed by 3000 ms before the next page is fetched, so the
        // loading footer stays up for about three seconds.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                rv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getComments(page++);
                    }
                }, 3000);
            }
        }, rv);

        // Only the like control inside a reply is handled; other child ids fall through the
        // switch.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_set_good:
                        int action;
                        // For replies, "0" means not liked and sends action 1; any other value,
                        // null included, sends action 0.
                        if ("0".equals(comments.get(position).getIs_good())) {
                            action = 1;
                        } else {
                            action = 0;
                        }
                        collectPost(action, comments.get(position).getId(), position);
                        break;
                }
            }
        });

        // Runs after the adapter exists because the callbacks use it; page++ requests page 1 and
        // leaves 2 for the first load-more.
        getComments(page++);
    }

    /**
     * Likes (action 1) or unlikes (action 0) the item with id pid. position picks what to update
     * on success: a reply index refreshes that row, -1 updates the top item and tvGood. A null
     * response, a non-SUCCESS A or an error changes nothing.
     */
    private void collectPost(final int action, String pid, final int position) {
        NetWork.getInstance().collectPost(action, pid, new OkHttpClientManager.ResultCallback<ABResult>() {
            @Override
            public void onResponse(ABResult response) {
                if (response == null) return;
                if (SUCCESS.equals(response.getA())) {
                    if (position != -1) {
                        PostListResult.CBean.ListsBean item = comments.get(position);
                        if (action == 0) {
                            item.setIs_good("0");
                            // Counts are strings: each is parsed, moved by one and stored back,
                            // e.g. good "5" with action 1 becomes "6". A non-numeric count makes
                            // Integer.valueOf throw NumberFormatException.
                            item.setGood(String.valueOf(Integer.valueOf(item.getGood()) - 1));
                        } else {
                            item.setIs_good("1");
                            item.setGood(String.valueOf(Integer.valueOf(item.getGood()) + 1));
                        }
                        // Redraws only the row that changed.
                        adapter.notifyItemChanged(position);
                    } else {
                        Drawable drawable;
                        // The top item swaps between the plain and highlighted icon along with its
                        // "0"/"1" state and count.
                        if (action == 0) {
                            drawable = getResources().getDrawable(R.mipmap.post_good);
                            data.setIs_good("0");
                            data.setGood(String.valueOf(Integer.valueOf(data.getGood()) - 1));
                        } else {
                            drawable = getResources().getDrawable(R.mipmap.post_good_primary);
                            data.setIs_good("1");
                            data.setGood(String.valueOf(Integer.valueOf(data.getGood()) + 1));
                        }
                        // Bounds are required for setCompoundDrawables, as in initView.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvGood.setCompoundDrawables(null, null, drawable, null);
                        tvGood.setText(data.getGood());
                    }
                }
            }
            @Override
            public void onError(Request request, Exception e) {}
        });
    }

    /**
     * Fetches one page of replies for data's id. Errors, null bodies and null C mark the load
     * failed; otherwise the page is appended and paging ends once nowpage reaches totalpage, e.g.
     * page 2 of 2.
     */
    private void getComments(int page) {
        NetWork.getInstance().getPostComments(page, data.getId(), new OkHttpClientManager.ResultCallback<PostListResult>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(PostListResult response) {
                if (response == null || response.getC() == null) {
                    adapter.loadMoreFail();
                    return;
                }
                comments.addAll(response.getC().getLists());
                adapter.notifyDataSetChanged();
                if (response.getC().getNowpage() >= response.getC().getTotalpage()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }

    private void sendComment(String content) {
        // Sends content as a reply to data's id with two empty strings for the remaining
        // arguments; the server message is toasted, and a request error shows a fixed toast.
        NetWork.getInstance().commitPost(content, data.getId(), "", "", new OkHttpClientManager.ResultCallback<ABResult>() {
            @Override
            public void onError(Request request, Exception e) {
                toast("提交失败");
            }

            @Override
            public void onResponse(ABResult response) {
                if (response == null) return;
                toast(response.getB());
            }
        });
    }

    private void reportPost(String pid) {
        // Reports pid; the server message, or a fixed text on error, is shown as a toast.
        NetWork.getInstance().report(pid, new OkHttpClientManager.ResultCallback<ABResult>() {
            @Override
            public void onError(Request request, Exception e) {
                toast("举报失败");
            }

            @Override
            public void onResponse(ABResult response) {
                if (response != null) toast(response.getB());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_good:
                int action;
                // The top item is judged liked by SUCCESS, not by "0" as for replies: any value
                // not equal to SUCCESS sends a like.
                if (!SUCCESS.equals(data.getIs_good())) {
                    action = 1;
                } else {
                    action = 0;
                }
                collectPost(action, data.getId(), -1);
                break;
            // Tapping the bottom bar opens CommentDialog; the confirmed text goes to sendComment.
            case R.id.bottom:
                CommentDialog commentDialog = new CommentDialog(this);
                commentDialog.setListener(new CommentDialog.OnListener() {
                    @Override
                    public void onConfirm(String content) {
                        sendComment(content);
                    }
                });
                commentDialog.show();
                break;
            case R.id.iv_report:
                // Reporting takes two confirmations: ReportDialog's onReport opens a
                // ConfirmDialog, and only its onConfirm sends the report for data's id. Either
                // cancel does nothing here.
                ReportDialog dialog = new ReportDialog(this);
                dialog.setListener(new ReportDialog.OnListener() {
                    @Override
                    public void onReport(BaseDialog dialog) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(PostCommentDetailActivity.this);
                        confirmDialog.setListener(new ConfirmDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                reportPost(data.getId());
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {}
                        });
                        confirmDialog.show();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {}
                });
                dialog.show();
                break;
        }
    }
}
