/*
 * Shows a paged list of accounts for sale, optionally narrowed to one game. onCreateView reads an
 * optional "gamename" argument, binds a BaseQuickAdapter to the data list and requests page 1.
 * Scrolling to the end triggers onLoadMoreRequested, which advances page and calls getData again
 * until over is set. getData appends each reply's lists to data and re-arms or ends load-more,
 * while failures roll page back so the same page is fetched on retry. The nested DealResult beans
 * are what Gson fills from the DEAL_LIST reply.
 */
package com.valletor.gamebox.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 账号交易：在售小号列表（分页）；带 "gamename" 参数时只列该游戏的（GameDealFragment）。
 */
public class DealFragment extends BaseFragment {
    /**
     * Backing list handed to the adapter; each loaded page is appended, so it grows across
     * requests and is not cleared here.
     */
    private List<DealResult.ListsBean> data = new ArrayList<>();
    private BaseQuickAdapter<DealResult.ListsBean, BaseViewHolder> adapter;
    /**
     * Sent with every request; stays empty unless a non-null "gamename" argument was supplied.
     */
    private String gamename = "";
    /**
     * Number of the page last requested, starting at 1; raised before a load-more request and
     * lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Set once a reply reports its page as the last; from then on load-more shows the end state
     * instead of fetching.
     */
    private boolean over = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_deal, container, false);
        // Any non-null argument, even "", switches to filtered mode and hides the list title.
        if (getArguments() != null && getArguments().getString("gamename") != null) {
            gamename = getArguments().getString("gamename");
            fragment_view.findViewById(R.id.tv_deal_title).setVisibility(View.GONE);
        }
        RecyclerView rv = fragment_view.findViewById(R.id.rv_deal);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseQuickAdapter<DealResult.ListsBean, BaseViewHolder>(R.layout.item_deal, data) {
            @Override
            protected void convert(BaseViewHolder helper, DealResult.ListsBean item) {
                // Price is shown as the server string prefixed with ¥, and game and server are
                // joined, e.g. "GameA" and "S1" give "GameA · S1".
                helper.setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_game, item.getGamename() + " · " + item.getServer())
                        .setText(R.id.tv_describe, item.getDescribe())
                        .setText(R.id.tv_price, "¥" + item.getPrices());
                Glide.with(mContext).load(item.getPic())
                        .apply(new RequestOptions().placeholder(R.mipmap.no_png).error(R.mipmap.no_png))
                        .into((ImageView) helper.getView(R.id.iv_pic));
            }
        };
        // Binding must come before setEmptyView(int), which inflates the empty layout against the
        // bound RecyclerView.
        adapter.bindToRecyclerView(rv);
        adapter.setEmptyView(R.layout.view_empty);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (over) {
                    adapter.loadMoreEnd();
                } else {
                    // Increment first so getData asks for the next page; a failed reply undoes it.
                    page++;
                    getData();
                }
            }
        }, rv);
        // The first request uses page 1 from the field initialiser.
        getData();
        return fragment_view;
    }

    private void getData() {
        NetWork.getInstance().getDealList(page, gamename, new OkHttpClientManager.ResultCallback<DealResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Undo the increment so the next load-more retries the same page, and show the
                // failed state.
                page--;
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(DealResult response) {
                // A missing body or missing c object is handled like a network error.
                if (response == null || response.getC() == null) {
                    page--;
                    adapter.loadMoreFail();
                    return;
                }
                // For example now_page 3 with total_page 3 marks the end; the lists from that same
                // reply are still appended below.
                if (response.getC().getNow_page() >= response.getC().getTotal_page()) {
                    over = true;
                }
                // A null lists is skipped, but the refresh and loadMoreComplete still run so the
                // loader is released.
                if (response.getC().getLists() != null) {
                    data.addAll(response.getC().getLists());
                }
                adapter.notifyDataSetChanged();
                // Re-arms load-more; the next scroll to the bottom calls onLoadMoreRequested
                // again.
                adapter.loadMoreComplete();
            }
        });
    }

    /** DEAL_LIST reply: c holds the page and the accounts for sale. */
    public static class DealResult {
        /**
         * Gson fills these private fields by name, so field names must match the reply keys, such
         * as now_page and total_page.
         */
        private CBean c;

        public CBean getC() {
            return c;
        }

        public static class CBean {
            private int now_page;
            private int total_page;
            private List<ListsBean> lists;

            public int getNow_page() {
                return now_page;
            }

            public int getTotal_page() {
                return total_page;
            }

            public List<ListsBean> getLists() {
                return lists;
            }
        }

        public static class ListsBean {
            private String gamename;
            private String title;
            private String server;
            private String prices;
            private String describe;
            private String pic;

            public String getGamename() {
                return gamename;
            }

            public String getTitle() {
                return title;
            }

            public String getServer() {
                return server;
            }

            public String getPrices() {
                return prices;
            }

            public String getDescribe() {
                return describe;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
