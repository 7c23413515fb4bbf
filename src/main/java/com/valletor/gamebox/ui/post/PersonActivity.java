/*
 * Shows another user's profile: a header with counters, nickname, avatar and a follow toggle,
 * above a paged list of that user's posts. The username and uid come from the launching intent;
 * username keys both the profile request and the post-list request, while uid is only sent with
 * follow changes. The profile and the first page are requested in initView, later pages come from
 * the adapter's load-more callback, and tapping a post opens PostDetailActivity. The page counter
 * and postData are shared between the load-more listener and getList's callback.
 */
package com.valletor.gamebox.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.LoginActivity;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PersonActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read from the intent's "username" and "uid" extras; username selects whose profile and posts
     * are loaded, uid names the user to follow or unfollow.
     */
    private String username, uid;
    private ImageView ivBack, ivUser;
    private TextView tvCare, tvNickname, tvUsername, tvNumGood, tvNumCare, tvNumFans;
    private RecyclerView rvPost;

    private PostsAdapter postsAdapter;
    /**
     * Backing list of postsAdapter; getList appends each page to it and click handlers index into
     * it by adapter position, so its order matches the rows shown.
     */
    private List<PostListResult.CBean.ListsBean> postData = new ArrayList<>();

    /**
     * Next page to request; callers pass page++, so the first call asks for page 1 and leaves the
     * field at 2. It advances when a request is sent, not when it succeeds.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.person_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(mContext).statusBarColor(R.color.colorPrimary).statusBarDarkFont(true).init();
    }

    @Override
    protected void initView() {
        username = getIntent().getStringExtra("username");
        uid = getIntent().getStringExtra("uid");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvCare = (TextView) findViewById(R.id.tv_care);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvNumGood = (TextView) findViewById(R.id.tv_num_good);
        tvNumCare = (TextView) findViewById(R.id.tv_num_care);
        tvNumFans = (TextView) findViewById(R.id.tv_num_fans);
        ivUser = (ImageView) findViewById(R.id.iv_user);
        rvPost = (RecyclerView) findViewById(R.id.rv);
        // initRV must run before getList, because the list callbacks call loadMoreFail,
        // loadMoreEnd or loadMoreComplete on postsAdapter, which initRV creates.
        initRV();
        getData();
        getList(page++);
        ivBack.setOnClickListener(this);
        tvCare.setOnClickListener(this);
    }

    private void initRV() {
        postsAdapter = new PostsAdapter(R.layout.post_item, postData);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPost.setLayoutManager(manager);
        rvPost.setAdapter(postsAdapter);
        // Called by the adapter when the list is scrolled to its end; getList's callback then
        // marks the load complete, ended or failed.
        postsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList(page++);
            }
        }, rvPost);
        // A plain row tap opens the post's detail by id with no login check, unlike the child-view
        // handler below.
        postsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, PostDetailActivity.class);
                intent.putExtra("pid", postData.get(position).getId());
                startActivityForResult(intent, 7856);
            }
        });
        postsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child-view taps need a logged-in session; otherwise LoginActivity is opened and
                // the detail is not.
                if (!MyApplication.isLogined) {
                    Util.skip(mContext, LoginActivity.class);
                    return;
                }
                // Every child view of an item opens the post detail
                Intent intent = new Intent(mContext, PostDetailActivity.class);
                intent.putExtra("pid", postData.get(position).getId());
                startActivityForResult(intent, 7856);
            }
        });
        // Shown by the adapter while postData is empty.
        postsAdapter.setEmptyView(R.layout.post_empty);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_care:
                // The follow state is read from the button text: when it equals this literal a
                // follow (action 1) is sent, any other text sends an unfollow (action 0). getData
                // and setAttention set that text, so it doubles as the state.
                if ("关注".equals(tvCare.getText().toString())) {
                    setAttention(1);
                } else {
                    setAttention(0);
                }
                break;
        }
    }

    /**
     * Sends a follow (1) or unfollow (0) for uid. Every non-null response's message is toasted,
     * but the label flips only when its A field equals SUCCESS, so a rejected request leaves the
     * button as it was. Errors are only logged.
     */
    private void setAttention(final int action) {
        NetWork.getInstance().setCare(action, uid, new OkHttpClientManager.ResultCallback<ABResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Log("失败");
                e.printStackTrace();
                Log(e.toString());
            }

            @Override
            public void onResponse(ABResult response) {
                if (response == null) return;
                toast(response.getB());
                if (SUCCESS.equals(response.getA())) {
                    if (action == 0) {
                        tvCare.setText("关注");
                    } else {
                        tvCare.setText("已关注");
                    }
                }
            }
        });
    }

    /**
     * Loads the header by username; a null response or null C is ignored and the views keep their
     * previous content.
     */
    private void getData() {
        NetWork.getInstance().getMyInfo(username, new OkHttpClientManager.ResultCallback<MyResult>() {
            @Override
            public void onResponse(MyResult response) {
                if (response == null || response.getC() == null) return;
                tvNumCare.setText(response.getC().getCollect());
                tvNumFans.setText(response.getC().getFans());
                tvNumGood.setText(response.getC().getGetgood());
                tvNickname.setText(response.getC().getUinfo().getNicename());
                tvUsername.setText(response.getC().getUinfo().getLogin2());
                // Only switches to the followed label; otherwise the label keeps its current text,
                // which onClick then reads as the state.
                if (SUCCESS.equals(response.getC().getIscollect())) {
                    tvCare.setText("已关注");
                }
                // The avatar is cropped to a circle and falls back to user_logo if loading fails.
                glide(response.getC().getUinfo().getAvatar(), ivUser, new RequestOptions().error(R.mipmap.user_logo).circleCrop());
            }

            @Override
            public void onError(Request request, Exception e) {}
        });
    }

    /**
     * Fetches one page of this user's posts and appends it. An error, a null body or a null C
     * calls loadMoreFail, with the server's B message toasted when present; the page field has
     * already moved on by then.
     */
    private void getList(int page) {
        NetWork.getInstance().getMyPost(username, page, new OkHttpClientManager.ResultCallback<PostListResult>() {
            @Override
            public void onError(Request request, Exception e) {
                postsAdapter.loadMoreFail();
                e.printStackTrace();
            }

            @Override
            public void onResponse(PostListResult response) {
                if (response == null || response.getC() == null) {
                    if (response != null && response.getB() != null) toast(response.getB());
                    postsAdapter.loadMoreFail();
                    return;
                }
                postData.addAll(response.getC().getLists());
                postsAdapter.notifyDataSetChanged();
                // Paging stops once the reported page reaches the total: nowpage 3 of totalpage 3
                // calls loadMoreEnd, while 2 of 3 calls loadMoreComplete so the next scroll calls
                // getList again.
                if (response.getC().getNowpage() >= response.getC().getTotalpage()) {
                    postsAdapter.loadMoreEnd();
                } else {
                    postsAdapter.loadMoreComplete();
                }
            }
        });
    }

}
