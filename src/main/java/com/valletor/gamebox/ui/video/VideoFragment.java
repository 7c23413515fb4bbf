/*
 * Lists recommended videos one full-height item at a time and pages more in as the user scrolls.
 * initView builds the snapping list and its click handling. initData asks for page 1 once the
 * fragment is first shown, and each load-more request asks for the next page. Every reply goes
 * through the shared callback, which appends entries and tells the adapter whether more pages
 * remain. Subclasses change the source by overriding getData.
 */
package com.valletor.gamebox.ui.video;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valletor.gamebox.R;
import com.valletor.gamebox.dialog.ShareDialog;
import com.valletor.gamebox.network.HttpUrl;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.GameDetailsLIActivity;
import com.valletor.gamebox.util.APPUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Recommended videos, one per page; VideoFootFragment shows the liked ones the same way.
 */
public class VideoFragment extends BaseLazyLoadFragment {

    protected VideoAdapter adapter;
    protected List<VideoResult.CBean.ListsBean> data = new ArrayList<>();
    /**
     * The next page to ask for, starting at 1. It is advanced as each request is sent, whatever
     * the reply.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initView() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        // PagerSnapHelper settles the vertical list on a single item after each fling, giving one
        // video per screen.
        new PagerSnapHelper().attachToRecyclerView(rv);
        adapter = new VideoAdapter(data);
        rv.setAdapter(adapter);
        // The adapter shows this layout while data is empty.
        adapter.setEmptyView(R.layout.view_empty);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Sends the current page, then advances it; after initData has asked for page 1,
                // the first load-more asks for page 2.
                getData(page++);
            }
        }, rv);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions map directly onto data because the adapter shares this list.
                VideoResult.CBean.ListsBean item = data.get(position);
                switch (view.getId()) {
                    case R.id.tv_comment:
                        new VideoCommentDialog(getAttachActivity(), item.getGid()).show();
                        break;
                    case R.id.tv_share:
                        // The share link points at the server's jump page, with the game id and
                        // this build's agent id as query parameters.
                        new ShareDialog(getAttachActivity()).setTitle(item.getGamename())
                                .setDescribe(item.getExcerpt())
                                .setImgUrl(item.getGameicon())
                                .setUrl(HttpUrl.URL_RELEASE + "welcome/jump?gid=" + item.getGid() + "&ag=" + APPUtil.getAgentId(getAttachActivity()))
                                .show();
                        break;
                    default:
                        // Any other clickable child opens the game's detail screen.
                        GameDetailsLIActivity.startSelf(getAttachActivity(), item.getGid());
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        getData(page++);
    }

    protected void getData(int page) {
        NetWork.getInstance().getVideoList(page, callback);
    }

    /**
     * Used by getData and by any subclass override, so both list sources append into the same data
     * and drive the same load-more state.
     */
    protected OkHttpClientManager.ResultCallback<VideoResult> callback = new OkHttpClientManager.ResultCallback<VideoResult>() {
        @Override
        public void onError(Request request, Exception e) {
            adapter.loadMoreFail();
        }

        @Override
        public void onResponse(VideoResult response) {
            // A missing reply or body is handled like a network error, marking the load-more as
            // failed.
            if (response == null || response.getC() == null) {
                adapter.loadMoreFail();
                return;
            }
            data.addAll(response.getC().getLists());
            adapter.notifyDataSetChanged();
            // When the reply is on the last page or beyond, for example nowpage 3 of totalpage 3,
            // the footer stops asking for more. Otherwise it waits for the next scroll to the end.
            if (response.getC().getNowpage() >= response.getC().getTotalpage()) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }
    };
}
