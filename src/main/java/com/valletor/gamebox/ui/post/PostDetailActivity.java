/*
 * Shows one post as a header row above a paged comment list and sends taps on the header and rows
 * to network calls. initView builds the header views, attaches them to the comment adapter, then
 * calls getDetail and the first getComments. getDetail fills post, which onClick needs before it
 * acts. Like toggles for the post or a comment go through collectPost, which updates the bean's
 * is_good and good locally after a SUCCESS reply. A sent comment reloads the comments from page 1;
 * a deleted post finishes the activity.
 */
package com.valletor.gamebox.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.dialog.BaseDialog;
import com.valletor.gamebox.dialog.CommentDialog;
import com.valletor.gamebox.dialog.ConfirmDialog;
import com.valletor.gamebox.dialog.ShareDialog;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.LoginActivity;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * One post ("pid") and its comments: like, share, report or delete, comment. Sets result 7856
 * after a delete or a comment so the caller reloads.
 */
public class PostDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Post id from the intent, sent with every request in this activity.
     */
    private String pid;
    /**
     * Null until getDetail succeeds; onClick returns early while it is null.
     */
    private PostListResult.CBean.ListsBean post;
    private ImageView ivUser;
    private TextView tvUsername, tvTime, tvContent, tvGood;
    private LinearLayout llImg;
    private RecyclerView rv;
    private CommentAdapter adapter;
    /**
     * Comment rows of all loaded pages, using the same bean type as posts.
     */
    private List<PostListResult.CBean.ListsBean> comments = new ArrayList<>();
    /**
     * Next comment page to request; getComments(page++) sends the current value and advances it.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.post_detail_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("帖子详情");
    }

    @Override
    protected void initView() {
        pid = getIntent().getStringExtra("pid");
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Inflated with rv as parent but not attached, so the header gets RecyclerView layout
        // params before addHeaderView adds it.
        View head = LayoutInflater.from(this).inflate(R.layout.post_detail_head, rv, false);
        ivUser = head.findViewById(R.id.iv_user);
        tvUsername = head.findViewById(R.id.tv_username);
        tvTime = head.findViewById(R.id.tv_time);
        tvContent = head.findViewById(R.id.tv_content);
        tvGood = head.findViewById(R.id.tv_set_good);
        llImg = head.findViewById(R.id.ll_img);
        ivUser.setOnClickListener(this);
        tvUsername.setOnClickListener(this);
        tvGood.setOnClickListener(this);
        head.findViewById(R.id.iv_report).setOnClickListener(this);
        head.findViewById(R.id.tv_share).setOnClickListener(this);
        // The bottom bar belongs to the activity layout, not the header; it opens the comment
        // dialog.
        findViewById(R.id.bottom).setOnClickListener(this);

        adapter = new CommentAdapter(R.layout.post_comment_item, comments);
        // The header takes the first adapter position. Click callbacks index comments directly,
        // but notifyItemChanged needs getHeaderLayoutCount added, as collectPost does.
        adapter.addHeaderView(head);
        rv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getComments(page++);
            }
        }, rv);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, PostCommentDetailActivity.class);
                // The comment bean goes into the intent whole, which works because ListsBean is
                // Serializable.
                intent.putExtra("data", comments.get(position));
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Liking a comment needs a login; isLogined has already opened the login screen
                // when this returns.
                if (!isLogined()) return;
                PostListResult.CBean.ListsBean item = comments.get(position);
                // is_good "0" sends type 1 (like), and any other value sends 0; e.g. is_good "0"
                // with good "5" becomes "1" and "6" after success.
                collectPost("0".equals(item.getIs_good()) ? 1 : 0, item, position);
            }
        });

        getDetail();
        getComments(page++);
    }

    /**
     * Returns the login flag and, when it is false, also opens LoginActivity, so callers only need
     * to return.
     */
    private boolean isLogined() {
        if (!MyApplication.isLogined) {
            Util.skip(mContext, LoginActivity.class);
        }
        return MyApplication.isLogined;
    }

    private void getDetail() {
        NetWork.getInstance().getPostDetail(pid, new OkHttpClientManager.ResultCallback<PostDetailResult>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(PostDetailResult response) {
                // On failure post stays null and the header stays blank; b is toasted when the
                // reply exists.
                if (response == null || response.getC() == null) {
                    if (response != null) toast(response.getB());
                    return;
                }
                post = response.getC();
                glide(post.getAvatar(), ivUser, new RequestOptions().error(R.mipmap.user_logo).circleCrop());
                tvUsername.setText(post.getUser_nicename());
                tvTime.setText(post.getCreatetime());
                tvContent.setText(post.getContent());
                // Reuses the list adapter's static helpers so the header draws likes and images
                // like a list row.
                PostsAdapter.showGood(tvGood, post);
                PostsAdapter.showImages(llImg, post.getImages());
            }
        });
    }

    private void getComments(int page) {
        NetWork.getInstance().getPostComments(page, pid, new OkHttpClientManager.ResultCallback<PostListResult>() {
            @Override
            public void onError(Request request, Exception e) {
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(PostListResult response) {
                // A null reply or missing c marks the page as failed.
                if (response == null || response.getC() == null) {
                    adapter.loadMoreFail();
                    return;
                }
                comments.addAll(response.getC().getLists());
                adapter.notifyDataSetChanged();
                // Same end rule as elsewhere: nowpage at or past totalpage stops further load
                // requests.
                if (response.getC().getNowpage() >= response.getC().getTotalpage()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }

    /** position is a row in comments, or -1 for the post itself. */
    private void collectPost(final int type, final PostListResult.CBean.ListsBean item, final int position) {
        NetWork.getInstance().collectPost(type, item.getId(), new OkHttpClientManager.ResultCallback<ABResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(ABResult response) {
                // Network errors, null replies and non-SUCCESS replies leave the bean and the
                // views unchanged.
                if (response == null || !SUCCESS.equals(response.getA())) return;
                item.setIs_good(type == 0 ? "0" : "1");
                // Adjusts the count locally instead of refetching: "5" liked (type 1) becomes "6",
                // unliked (type 0) becomes "4". good must hold a decimal integer string, or
                // Integer.valueOf throws.
                item.setGood(String.valueOf(Integer.valueOf(item.getGood()) + (type == 0 ? -1 : 1)));
                // The header is not an adapter data row, so it is redrawn through showGood
                // directly.
                if (position == -1) {
                    PostsAdapter.showGood(tvGood, item);
                } else {
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                }
            }
        });
    }

    private void sendComment(String content) {
        NetWork.getInstance().commitPost(content, pid, "", "", new OkHttpClientManager.ResultCallback<ABResult>() {
            @Override
            public void onError(Request request, Exception e) {
                toast("提交失败");
            }

            @Override
            public void onResponse(ABResult response) {
                if (response == null) return;
                toast(response.getB());
                if (SUCCESS.equals(response.getA())) {
                    // On success the caller is told to reload, and the comments restart: the list
                    // is cleared and page reset, so getComments(page++) fetches page 1 and leaves
                    // page at 2.
                    setResult(7856);
                    comments.clear();
                    page = 1;
                    getComments(page++);
                }
            }
        });
    }

    private void deletePost() {
        NetWork.getInstance().deletePostDetail(pid, new OkHttpClientManager.ResultCallback<PostDetailResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(PostDetailResult response) {
                // Only a and b of the reply are read; a SUCCESS finishes the activity after
                // setting the result.
                if (response == null) return;
                toast(response.getB());
                if (SUCCESS.equals(response.getA())) {
                    setResult(7856);
                    finish();
                }
            }
        });
    }

    private void reportPost() {
        NetWork.getInstance().report(pid, new OkHttpClientManager.ResultCallback<ABResult>() {
            @Override
            public void onError(Request request, Exception e) {
                toast("举报失败");
            }

            @Override
            public void onResponse(ABResult response) {
                // Reporting changes nothing on screen; only the server message is shown.
                if (response != null) toast(response.getB());
            }
        });
    }

    private void share() {
        NetWork.getInstance().share(pid, new OkHttpClientManager.ResultCallback<ShareResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(ShareResult response) {
                // The share dialog opens only when the reply carries c; errors and empty replies
                // do nothing.
                if (response != null && response.getC() != null) {
                    new ShareDialog(PostDetailActivity.this).setTitle(response.getC().getTitle()).setDescribe(response.getC().getDescription()).setUrl(response.getC().getUrl()).setImgUrl(response.getC().getPic()).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every header control waits for post, so taps before getDetail succeeds are ignored.
        if (post == null) return;
        // Opening the author's profile needs no login; the actions below it do.
        if (v.getId() == R.id.iv_user || v.getId() == R.id.tv_username) {
            Intent intent = new Intent(mContext, PersonActivity.class);
            intent.putExtra("username", post.getFull_name());
            intent.putExtra("uid", post.getUid());
            startActivity(intent);
            return;
        }
        if (!isLogined()) return;
        switch (v.getId()) {
            case R.id.tv_set_good:
                // Toggles the post's own like, with -1 marking the header as the target.
                collectPost("0".equals(post.getIs_good()) ? 1 : 0, post, -1);
                break;
            case R.id.tv_share:
                share();
                break;
            case R.id.bottom:
                new CommentDialog(this).setListener(new CommentDialog.OnListener() {
                    @Override
                    public void onConfirm(String content) {
                        sendComment(content);
                    }
                }).show();
                break;
            case R.id.iv_report:
                // mine compares the logged-in username with the post's full_name. It turns the
                // sheet into delete, sets the confirmation text, and chooses deletePost over
                // reportPost.
                final boolean mine = MyApplication.username.equals(post.getFull_name());
                ReportDialog dialog = new ReportDialog(this);
                if (mine) dialog.setType(1);
                dialog.setListener(new ReportDialog.OnListener() {
                    @Override
                    public void onReport(BaseDialog dialog) {
                        // Second step: the chosen action runs only after this confirmation.
                        ConfirmDialog confirm = new ConfirmDialog(PostDetailActivity.this);
                        if (mine) confirm.setText("确定要删除该帖子吗？");
                        confirm.setListener(new ConfirmDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                if (mine) {
                                    deletePost();
                                } else {
                                    reportPost();
                                }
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
        }
    }
}
