/*
 * Shows the comments for one game, fetched page by page through NetWork.getCommentUrl and listed
 * by a quick-adapter subclass. The first page is requested when the view is created. The adapter's
 * load-more callback then raises pagecode and requests the next page. Each reply either appends
 * rows and marks loading complete or ended, or rolls pagecode back and marks the load failed.
 * Tapping a comment posts it as a sticky EventBus event and opens CommentDetailActivity with the
 * game id.
 */
package com.valletor.gamebox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.GameDetailsCommentsAdapter;
import com.valletor.gamebox.domain.CommentsResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.CommentDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class CommentsFragment extends BaseFragment {
    private GameDetailsCommentsAdapter adapter;
    private String gid;
    private int pagecode = 1;
    /**
     * The adapter is built on this same list, so addAll in onResponse followed by
     * notifyDataSetChanged is what updates the screen.
     */
    private List<CommentsResult.CBean.ListsBean> mCommentsDatas;

    private RecyclerView rvComments;

    //在我们使用的地方直接调用该方法实例化
    public static Fragment getInstance(String gid) {
        CommentsFragment fragment = new CommentsFragment();
        // The game id travels in the arguments, so onCreateView can read it even when the system
        // recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The view is inflated anew on each call, and initData then builds a new list and adapter
        // each time.
        fragment_view = inflater.inflate(R.layout.fragment_comments, container, false);
        context = getActivity();
        // Each fragment keeps its own game's id, read back from its arguments.
        gid = getArguments().getString("gid");
        initView();
        initData();
        return fragment_view;
    }

    private void initData() {
        mCommentsDatas = new ArrayList<>();

        // The request's callbacks use adapter, which is only assigned a few lines below.
        getCommentsData(pagecode);

        adapter = new GameDetailsCommentsAdapter(R.layout.rv_comments_item, mCommentsDatas,gid);



        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvComments.setHasFixedSize(true);
        rvComments.setItemAnimator(null);

        rvComments.setLayoutManager(layoutManager);
        rvComments.setAdapter(adapter);

        //评论跳转到评论详情界面
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped comment is posted as a sticky event so the detail activity can still
                // receive it after it starts and registers; the game id goes along as an intent
                // extra.
                EventBus.getDefault().postSticky(mCommentsDatas.get(position));
                Intent intent = new Intent(context, CommentDetailActivity.class);
                intent.putExtra("gid", gid);
                startActivity(intent);

            }
        });

        //自动加载
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request and put back when loading fails,
                // so a retry asks for the same page.
                pagecode++;
                getCommentsData(pagecode);
            }
        }, rvComments);

        // Layout shown while the list has no rows, for example before the first page arrives or
        // when the game has no comments.
        adapter.setEmptyView(R.layout.empty_layout);
    }

    private void initView() {
        rvComments = fragment_view.findViewById(R.id.fragment_comments);
    }

    /**
     * 加载数据
     *
     * @param currentPage 根据当前页页数
     */
    private void getCommentsData(int currentPage) {
        // Both outcomes end by telling the adapter how the load went, which is what lets it offer
        // or stop the next load-more.
        NetWork.getInstance().getCommentUrl(gid, currentPage, new OkHttpClientManager.ResultCallback<CommentsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                pagecode--;
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(CommentsResult response) {
                if (response != null) {
                    // A reply with a null status reaches neither branch, so nothing is appended,
                    // pagecode stays raised and the adapter is not told the load finished.
                    if (response.getA() != null) {
                        // Success means the status equals SUCCED, which is "1".
                        if (response.getA().equals(SUCCED)) {
                            mCommentsDatas.addAll(response.getC().getLists());
                            adapter.notifyDataSetChanged();

                            // If the page just added is the last one, for example now_page 3 of
                            // total_page 3, loadMoreEnd marks the list finished. With now_page 2
                            // of 3, loadMoreComplete lets the next scroll to the bottom request
                            // page 3.
                            if (response.getC().getNow_page() >= response.getC().getTotal_page())
                                adapter.loadMoreEnd();
                            else
                                adapter.loadMoreComplete();
                        } else {
                            // Any other status counts as failure: the page number is rolled back
                            // and the adapter shows a failed load.
                            pagecode--;
                            adapter.loadMoreFail();
                        }
                    }
                } else {
                    // A null reply is treated like an error, with the same rollback of pagecode
                    // and failed-load state.
                    pagecode--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

}
