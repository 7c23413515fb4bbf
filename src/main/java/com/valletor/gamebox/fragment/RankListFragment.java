/*
 * Shows a ranked game list for one edition and pktype filter, with the first three entries of page
 * 1 drawn in a header and the rest in a paged list below it. getRankData is the single loader.
 * onResume and pull-to-refresh reset paging to page 1, the adapter's load-more listener asks for
 * later pages, and each response either fills the header and the list or appends rows. The
 * callbacks share pagecode, datas and topDatas. Header taps and row taps both open the game detail
 * screen with the chosen entry's id.
 */
package com.valletor.gamebox.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.GameAdapter;
import com.valletor.gamebox.domain.AllGameResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.GameDetailsLIActivity;
import com.valletor.gamebox.util.MyApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class RankListFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    private GameAdapter adapter;
    /**
     * Next page to request. Callers pass pagecode++, so the current value is sent and the counter
     * moves on: 1 is sent and pagecode becomes 2.
     */
    private int pagecode = 1;
    //排行榜 列表数据
    private List<AllGameResult.ListsBean> datas = new ArrayList<>();
    /**
     * Holds the whole page-1 list, but only its first three entries are read, by the header taps
     * in onClick.
     */
    private List<AllGameResult.ListsBean> topDatas = new ArrayList<>();


    /**
     * Filter values sent with every rank request.
     */
    private String edition="0";
    private String pktype = "";


    /**
     * Builds the fragment with its filter values; edition defaults to "0" and pktype to "" when
     * setEdition is never called. They go into the arguments too, so a fragment the system
     * recreates keeps them.
     */
    public static RankListFragment getInstance(String edition,String pktype) {
        RankListFragment fragment = new RankListFragment();
        fragment.setEdition(edition, pktype);
        Bundle bundle = new Bundle();
        bundle.putString("edition", edition);
        bundle.putString("pktype", pktype);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setEdition(String edition,String pktype) {
        this.edition = edition;
        this.pktype = pktype;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.champion_view, container, false);
        if (getArguments() != null) {
            // Values from the arguments replace the field defaults; a fragment built without
            // getInstance keeps "0" and "".
            setEdition(getArguments().getString("edition"), getArguments().getString("pktype"));
        }
        initView();
        context = getActivity();
        return fragment_view;
    }
    private void initData() {
        getRankData(pagecode);
    }




    /**
     * Header views for the top three entries, filled from page 1 in getRankData.
     */
    private TextView firstGame, secGame, thriGame;
    private ImageView firstIcon, secIcon, thriIcon;

    private LinearLayout first, second, third;
    private TextView firstType, secType, thriType;



    private void initView() {
        recyclerView =  fragment_view.findViewById(R.id.ranklist_rv);
        recyclerView.setHasFixedSize(true);
        // No item animator, so the full-list notifyDataSetChanged calls redraw rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        // The header is inflated with the RecyclerView's parent only for its layout params. It is
        // attached later through addHeaderView.
        View topView = getLayoutInflater().inflate(R.layout.rank_top_view,(ViewGroup) recyclerView.getParent(),false);
        firstGame = topView.findViewById(R.id.first_game_name);
        secGame = topView.findViewById(R.id.second_game_name);
        thriGame = topView.findViewById(R.id.third_game_name);
        firstIcon = topView.findViewById(R.id.first_game_icon);
        secIcon = topView.findViewById(R.id.sencond_game_icon);
        thriIcon = topView.findViewById(R.id.third_game_icon);

        first = topView.findViewById(R.id.first_parent);
        second = topView.findViewById(R.id.sencond_parent);
        third = topView.findViewById(R.id.third_parent);

        firstType = topView.findViewById(R.id.first_game_info);
        secType = topView.findViewById(R.id.second_game_info);
        thriType = topView.findViewById(R.id.third_game_info);

        first.setOnClickListener(this);
        second.setOnClickListener(this);
        third.setOnClickListener(this);

        refreshLayout = fragment_view.findViewById(R.id.ranklist_refesh_layout);
        // The refresh layout handles only pull-to-refresh; paging comes from the adapter's
        // load-more listener below.
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new GameAdapter(R.layout.game_item, datas);
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(topView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GameDetailsLIActivity.startSelf(context, datas.get(position).getId());
            }
        });


        // Requests the page in pagecode and advances it. onError, or a response without a list,
        // puts pagecode back to that page, so the retry asks for the same page again.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getRankData(pagecode++);//加载更多
            }
        }, recyclerView);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefreshing() {
                pagecode = 1;
                // datas is the adapter's own list, so clearing it after setNewData and telling the
                // adapter empties what it shows until the delayed reload refills it.
                adapter.setNewData(datas);
                datas.clear();
                adapter.notifyDataSetChanged();
                // The reload waits one second before requesting page 1. It then ends the refresh
                // animation without waiting for the response.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getRankData(pagecode++);
                        refreshLayout.refreshComplete();
                    }
                }, 1000);
            }
        });


    }

    /**
     * 排行榜数据，第一页的前三名显示在头部
     *
     * @param page
     */
    public void getRankData(final int page) {
        // The request carries the two filters, the device imei from MyApplication and the page
        // number.
        NetWork.getInstance().requestRankGameUrl(edition, pktype,  MyApplication.imei,page, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Rolls pagecode back to the failed page, so the next load-more retries it instead
                // of skipping it.
                pagecode = page;
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(AllGameResult allGameResult) {
                // A response without a list marks load-more as failed, so the adapter can offer a
                // retry of the same page.
                if (allGameResult.getLists()==null){
                    pagecode = page;
                    refreshLayout.loadMoreComplete();
                    adapter.loadMoreFail();
                    return;
                }
                // Page 1 is split: entries 0 to 2 go to the header and entries from index 3 on go
                // to the list. With 10 entries, 3 fill the header and 7 become rows; with 2
                // entries, only the first and second slots are set.
                if (page == 1){
                    topDatas.clear();
                    topDatas.addAll(allGameResult.getLists());
                    // Round-cropped icons, with the same placeholder shown while loading and on
                    // error.
                    RequestOptions options = new RequestOptions().placeholder(R.mipmap.no_png).error(R.mipmap.no_png).circleCrop();

                    int size = allGameResult.getLists().size();
                    //top3
                    if (size > 2) {
                        thriGame.setText(allGameResult.getLists().get(2).getGamename());
                        thriType.setText(allGameResult.getLists().get(2).getTypeword());
                        // A failed image load is only printed, so the rest of the header is still
                        // filled.
                        try {
                            Glide.with(context).load(allGameResult.getLists().get(2).getPic1()).apply(options).into(thriIcon);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    if (size > 1) {
                        secGame.setText(allGameResult.getLists().get(1).getGamename());
                        secType.setText(allGameResult.getLists().get(1).getTypeword());
                        try {
                            Glide.with(context).load(allGameResult.getLists().get(1).getPic1()).apply(options).into(secIcon);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    if (size > 0) {
                        firstGame.setText(allGameResult.getLists().get(0).getGamename());
                        firstType.setText(allGameResult.getLists().get(0).getTypeword());
                        try {
                            Glide.with(context).load(allGameResult.getLists().get(0).getPic1()).apply(options).into(firstIcon);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    for (int i = 3; i < allGameResult.getLists().size(); i++) {
                        datas.add(allGameResult.getLists().get(i));
                    }
                }else {
                    // Pages after the first are appended whole.
                    datas.addAll(allGameResult.getLists());
                }

                adapter.notifyDataSetChanged();
                // Paging ends once the current page reaches the total, e.g. now_page 3 of
                // total_page 3. Otherwise the adapter may ask for another page.
                if (allGameResult.getNow_page() >= allGameResult.getTotal_page()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();

                }
                if (refreshLayout != null) {
                    refreshLayout.loadMoreComplete();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each header slot opens its entry only if page 1 had that many entries, so a tap on a
        // slot beyond a short or empty list does nothing.
        switch (v.getId()) {
            case R.id.first_parent:
                if (topDatas.size() > 0) {
                    GameDetailsLIActivity.startSelf(context, topDatas.get(0).getId());
                }
                break;

            case R.id.sencond_parent:
                if (topDatas.size() > 1) {
                    GameDetailsLIActivity.startSelf(context, topDatas.get(1).getId());
                }

                break;
            case R.id.third_parent:
                if (topDatas.size() > 2) {
                    GameDetailsLIActivity.startSelf(context, topDatas.get(2).getId());
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume drops both lists and reloads page 1, so coming back to the screen shows a
        // fresh ranking; page 1 is sent and pagecode becomes 2.
        datas.clear();
        topDatas.clear();
        adapter.notifyDataSetChanged();
        pagecode=1;
        getRankData(pagecode++);
    }
}
