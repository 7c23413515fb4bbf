/*
 * Shows a community feed made of a horizontal row of topics and a vertically paged list of posts,
 * which the user can sort by tab, refresh, like, share, report or delete. The fields page and
 * postType are shared by every path that loads posts. Each reload (swipe refresh, a tab change, or
 * a return from the editor or detail screen with result 7856) resets page to 1, clears postData
 * and calls getData(page++), while load-more keeps appending pages. A reply changes the list only
 * if it still matches the current page and sort, and like and delete replies must also find the
 * same post id at the tapped index. Topics are requested once, while the view is built.
 */
package com.valletor.gamebox.ui.post;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.dialog.BaseDialog;
import com.valletor.gamebox.dialog.ConfirmDialog;
import com.valletor.gamebox.dialog.ShareDialog;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.LoginActivity;
import com.valletor.gamebox.ui.video.BaseLazyLoadFragment;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PostFragment extends BaseLazyLoadFragment implements View.OnClickListener {

    private ImageView ivEdit;
    private TabLayout tabPost;
    private TextView tvMore;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvTopic, rvPost;
    /**
     * Same list object that topicAdapter displays, so appending to it and then notifying the
     * adapter is how topics appear; topic taps read from it by position.
     */
    private List<TopicResult.CBean> topicData = new ArrayList<>();
    /**
     * Backs postsAdapter directly: each change to it is followed by a notify call, and every click
     * handler indexes into it by adapter position.
     */
    private List<PostListResult.CBean.ListsBean> postData = new ArrayList<>();
    private TopicAdapter topicAdapter;
    private PostsAdapter postsAdapter;
    /**
     * Next page number to request, not the last one loaded. getData(page++) sends the current
     * value and leaves page one higher, so the latest request is always page - 1. For example,
     * after the first load page is 2, and a load-more sends 2 and leaves page at 3.
     */
    private int page = 1;
    /**
     * Sent as the sort argument of the post list request; the tab listener sets it to 1 or 2.
     */
    private int postType = 1;//帖子排序

    public static PostFragment getInstance() {
        return new PostFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.post_fragment;
    }

    @Override
    protected void initView() {
        ivEdit = findViewById(R.id.iv_edit);
        tabPost = findViewById(R.id.tab_community);
        tvMore = findViewById(R.id.tv_more);
        refreshLayout = findViewById(R.id.refresh);
        rvTopic = findViewById(R.id.rv_topic);
        rvPost = findViewById(R.id.rv_community);
        ivEdit.setOnClickListener(this);
        tvMore.setOnClickListener(this);

        // initRV has to create postsAdapter before the refresh and tab listeners below can fire,
        // because both use it; initTopic also starts the topic request.
        initRV();
        initTopic();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset order: page goes back to 1, the list is emptied and redrawn, then page 1
                // is requested with page left at 2, so that reply passes the staleness check in
                // getData.
                page = 1;
                postData.clear();
                postsAdapter.notifyDataSetChanged();
                getData(page++);
            }
        });

        tabPost.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 maps to sort 1 and tab 1 to sort 2, and any other position keeps the
                // current sort; the list is reloaded from page 1 in every case.
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        postType = 1;
                        break;
                    case 1:
                        postType = 2;
                        break;
                }
                page = 1;
                postData.clear();
                postsAdapter.notifyDataSetChanged();
                getData(page++);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void initTopic() {
        topicAdapter = new TopicAdapter(R.layout.post_topic_item, topicData);
        LinearLayoutManager manager = new LinearLayoutManager(getAttachActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTopic.setLayoutManager(manager);
        rvTopic.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getAttachActivity(), PostTopicActivity.class);
                // Sends the tapped topic object itself; PostTopicActivity reads it back with
                // getSerializableExtra("data") and uses its id and title.
                intent.putExtra("data", topicData.get(position));
                startActivity(intent);
            }
        });
        getTopic();
    }

    private void initRV() {
        postsAdapter = new PostsAdapter(R.layout.post_item, postData);
        LinearLayoutManager manager = new LinearLayoutManager(getAttachActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPost.setLayoutManager(manager);
        rvPost.setAdapter(postsAdapter);
        // Load-more only asks for the next page. Whether more pages follow is decided by the reply
        // handling in getData, which either ends or re-arms load-more.
        postsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData(page++);
            }
        }, rvPost);
        postsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getAttachActivity(), PostDetailActivity.class);
                intent.putExtra("pid", postData.get(position).getId());
                // Uses request code 7856, but onActivityResult reloads only when the returned
                // result code is 7856.
                startActivityForResult(intent, 7856);
            }
        });
        postsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Every child button (report, like, share and any other child view) needs a login;
                // a logged-out user is sent to LoginActivity and nothing else happens.
                if (!MyApplication.isLogined) {
                    Util.skip(getContext(), LoginActivity.class);
                    return;
                }
                switch (view.getId()) {
                    case R.id.iv_report:
                        //举报
                        if (postData.get(position).getFull_name().equals(MyApplication.username)) {
                            new ReportDialog(getActivity()).setType(1).setListener(new ReportDialog.OnListener() {
                                @Override
                                public void onReport(BaseDialog dialog) {
                                    new ConfirmDialog(getActivity()).setText("确定要删除该帖子吗？").setListener(new ConfirmDialog.OnListener() {
                                        @Override
                                        public void onConfirm(BaseDialog dialog) {
                                            // position is the index captured when the button was
                                            // tapped; deletePost checks the id again before it
                                            // removes anything.
                                            deletePost(postData.get(position).getId(), position);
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
                        } else {
                            new ReportDialog(getActivity()).setListener(new ReportDialog.OnListener() {
                                @Override
                                public void onReport(BaseDialog dialog) {
                                    new ConfirmDialog(getActivity()).setListener(new ConfirmDialog.OnListener() {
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
                        }

                        break;
                    case R.id.tv_set_good:
                        //点赞
                        int type = "0".equals(postData.get(position).getIs_good()) ? 1 : 0;
                        collectPost(type, postData.get(position).getId(), position);
                        break;
                    case R.id.tv_share:
                        //分享
                        share(postData.get(position).getId());
                        break;
                    // Any other child view opens the detail screen, the same as tapping the row.
                    default:
                        //帖子详情
                        Intent intent = new Intent(getAttachActivity(), PostDetailActivity.class);
                        intent.putExtra("pid", postData.get(position).getId());
                        startActivityForResult(intent, 7856);
                        break;
                }
            }

        });
        // Layout shown whenever postData is empty, including right after a reset clears it and
        // before the first page arrives.
        postsAdapter.setEmptyView(R.layout.post_empty);
    }

    @Override
    protected void initData() {
        // First load of the feed: requests page 1 with the current sort and leaves page at 2.
        getData(page++);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit:
                //发帖
                startActivityForResult(new Intent(getContext(), EditActivity.class), 7856);
                break;
            case R.id.tv_more:
                //话题
                Util.skip(getContext(), TopicListActivity.class);
                break;
        }
    }

    //帖子列表
    private void getData(final int page) {
        // The sort the request is sent for; a reply for another sort or an older page (sent
        // before a refresh or tab change) is dropped.
        final int type = postType;
        NetWork.getInstance().getPostList(page, "0", type, new OkHttpClientManager.ResultCallback<PostListResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // The refresh spinner is stopped for every reply, stale or not, before the
                // staleness check.
                refreshLayout.setRefreshing(false);
                // Worked case: a load-more for page 3 is in flight, so page is 4. The user then
                // switches tab, which sets page to 2. The page-3 reply fails both tests (3 != 2 -
                // 1, and its sort differs), so it is ignored.
                if (type != postType || page != PostFragment.this.page - 1) return;
                // The failed page is asked again on retry.
                PostFragment.this.page = page;
                postsAdapter.loadMoreFail();
                e.printStackTrace();
            }

            @Override
            public void onResponse(PostListResult response) {
                refreshLayout.setRefreshing(false);
                if (type != postType || page != PostFragment.this.page - 1) return;
                // A null body or payload counts as a failed page, as onError does.
                if (response == null || response.getC() == null) {
                    PostFragment.this.page = page;
                    postsAdapter.loadMoreFail();
                    return;
                }
                // Pages are appended; a refresh or tab change clears postData before the request
                // so pages do not pile up, and page 1 replaces what an earlier page-1 reply added.
                if (page == 1) postData.clear();
                postData.addAll(response.getC().getLists());
                postsAdapter.notifyDataSetChanged();
                // When nowpage reaches totalpage (for example 3 of 3), load-more is ended and
                // stops firing; otherwise it is re-armed for the next page.
                if (response.getC().getNowpage() >= response.getC().getTotalpage()) {
                    postsAdapter.loadMoreEnd();
                } else {
                    postsAdapter.loadMoreComplete();
                }
            }
        });
    }

    //帖子话题列表
    private void getTopic() {
        // Errors are ignored and the topic row stays as it was. Results are appended without
        // clearing topicData, so each call adds to what is already there.
        NetWork.getInstance().getPostTopicList(new OkHttpClientManager.ResultCallback<TopicResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(TopicResult response) {
                if (response != null && response.getC() != null) {
                    topicData.addAll(response.getC());
                    topicAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //帖子点赞
    private void collectPost(final int type, final String id, final int position) {
        // Errors are ignored, so the like state and count change only after the server answers.
        NetWork.getInstance().collectPost(type, id, new OkHttpClientManager.ResultCallback<ABResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ABResult response) {
                if (response == null) return;
                // position is the index captured when the button was tapped; if the list was
                // reloaded in the meantime and no longer holds that post there, the reply is dropped.
                if (position >= postData.size() || !id.equals(postData.get(position).getId())) return;
                // On success the item is updated in place with no reload. Type 0 sets is_good to
                // "0" and lowers good by one; type 1 sets it to "1" and raises good by one,
                // parsing good as an integer. For example, "12" becomes "13" on a like. Only that
                // row is redrawn.
                if (SUCCESS.equals(response.getA())) {
                    PostListResult.CBean.ListsBean item = postData.get(position);
                    if (type == 0) {
                        item.setIs_good("0");
                        item.setGood(String.valueOf(Integer.valueOf(item.getGood()) - 1));
                    } else {
                        item.setIs_good("1");
                        item.setGood(String.valueOf(Integer.valueOf(item.getGood()) + 1));
                    }
                    postsAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    //举报
    private void reportPost(String id) {
        NetWork.getInstance().report(id, new OkHttpClientManager.ResultCallback<ABResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A transport failure shows a fixed message; any reply shows the server's own text
                // from getB.
                Util.toast(getContext(), "举报失败");
            }

            @Override
            public void onResponse(ABResult response) {
                if (response != null) {
                    // The server's message is shown whether it accepted or refused the report.
                    Util.toast(getContext(), response.getB());
                }
            }
        });
    }

    //帖子删除
    private void deletePost(final String id, final int position) {
        NetWork.getInstance().deletePostDetail(id, new OkHttpClientManager.ResultCallback<PostDetailResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(PostDetailResult response) {
                if (response == null) return;
                // The server's message is shown whether or not the delete succeeded; the list
                // changes only on success.
                Util.toast(getContext(), response.getB());
                // Removes the row by its index at the time of the tap, if the list still holds the
                // post there, and updates the adapter.
                if (SUCCESS.equals(response.getA()) && position < postData.size() && id.equals(postData.get(position).getId())) {
                    postsAdapter.remove(position);
                    postsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //分享
    private void share(String pid) {
        // Errors are ignored. The share dialog opens only when the reply carries a payload, and it
        // is filled from that payload's title, description, url and pic.
        NetWork.getInstance().share(pid, new OkHttpClientManager.ResultCallback<ShareResult>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ShareResult response) {
                if (response != null && response.getC() != null) {
                    new ShareDialog(getActivity()).setTitle(response.getC().getTitle()).setDescribe(response.getC().getDescription()).setUrl(response.getC().getUrl()).setImgUrl(response.getC().getPic()).show();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code, so any screen started from here that
        // returns 7856 triggers a full reload from page 1.
        if (resultCode == 7856) {
            page = 1;
            postData.clear();
            postsAdapter.notifyDataSetChanged();
            getData(page++);
        }
    }
}
