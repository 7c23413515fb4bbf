/*
 * Shows a paged ranking of games for one pktype. The first three entries of page 1 fill a podium
 * header, and the rest of page 1 plus every later page go into the list below it. onResume clears
 * everything and loads page 1, the adapter's load-more callback asks for the next page, and
 * pull-to-refresh reloads from page 1 after a one-second delay. The pagecode field holds the next
 * page to request; getRankData receives the page to load and writes it back on failure. datas
 * backs the adapter directly, and topDatas keeps page 1's entries for the podium taps.
 */
package com.valletor.gamebox.ui.h5;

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
import com.valletor.gamebox.fragment.BaseFragment;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.MyApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class H5RankListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Next page to request. Every request passes pagecode++, so the field runs one ahead; after
     * onResume loads page 1, it holds 2.
     */
    private int pagecode=1;
    private EasyRefreshLayout refreshLayout;
    private GameAdapter adapter;
    private List<AllGameResult.ListsBean> datas=new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView firstGame,secGame,thriGame;
    private TextView firstType,secType,thriType;
    private ImageView firstIcon,secIcon,thriIcon;
    private LinearLayout first,second,third;
    private List<AllGameResult.ListsBean> topDatas=new ArrayList<>();
    /**
     * Defaults used until getInstance or the arguments supply values.
     */
    private String edition="0";
    private String pktype="";
    /**
     * The values are set on the instance and put in the arguments, so a fragment recreated by the
     * system keeps them.
     */
    public static H5RankListFragment getInstance(String edition,String pktype){
        H5RankListFragment f = new H5RankListFragment();
        f.setEdition(edition,pktype);
        Bundle bundle = new Bundle();
        bundle.putString("edition", edition);
        bundle.putString("pktype", pktype);
        f.setArguments(bundle);
        return f;
    }

    public void setEdition(String edition,String pktype ){
        this.edition=edition;
        this.pktype=pktype;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.champion_view, container, false);
        // The arguments are read before any request, so pktype is in place for the first
        // getRankData call.
        if (getArguments() != null) {
            setEdition(getArguments().getString("edition"), getArguments().getString("pktype"));
        }
        initView();
        context=getActivity();
        return fragment_view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts over: list and podium data are cleared and page 1 is requested,
        // which leaves pagecode at 2.
        datas.clear();
        adapter.notifyDataSetChanged();
        topDatas.clear();
        pagecode=1;
        getRankData(pagecode++);

    }

    private void initData() {
        getRankData(pagecode);
    }

    private void initView() {
        recyclerView=fragment_view.findViewById(R.id.ranklist_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
           // The podium view is inflated against the list's parent only for its layout params and
           // is not attached. It becomes the adapter's header below.
           View rankview= getLayoutInflater().inflate(R.layout.h5_rank_top_view, (ViewGroup) recyclerView.getParent(), false);

           firstGame=rankview.findViewById(R.id.first_game_name);
        secGame=rankview.findViewById(R.id.second_game_name);
        thriGame=rankview.findViewById(R.id.third_game_name);
        firstIcon=rankview.findViewById(R.id.first_game_icon);
        secIcon=rankview.findViewById(R.id.sencond_game_icon);
        thriIcon=rankview.findViewById(R.id.third_game_icon);
        first=rankview.findViewById(R.id.first_parent);
        second=rankview.findViewById(R.id.sencond_parent);
        third=rankview.findViewById(R.id.third_parent);

        firstType=rankview.findViewById(R.id.first_game_info);
        secType=rankview.findViewById(R.id.second_game_info);
        thriType=rankview.findViewById(R.id.third_game_info);
        first.setOnClickListener(this);
        second.setOnClickListener(this);
        third.setOnClickListener(this);


        refreshLayout=fragment_view.findViewById(R.id.ranklist_refesh_layout);
       // The refresh layout's own load-more is turned off. Paging is driven by the adapter's
       // load-more listener instead.
       refreshLayout.setLoadMoreModel(LoadModel.NONE);


        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        adapter = new GameAdapter(R.layout.game_item, datas,true);
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(rankview);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter subtracts the header from position, so it indexes datas
                // directly. The first list row is the fourth-ranked game, because page 1's top
                // three live only in the podium.
                H5GameDetailsActivity.startSelf(context,datas.get(position).getId());
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page held in pagecode and advances the field. If that request
                // fails, getRankData restores the field, so the next load-more asks for the same
                // page again.
                getRankData(pagecode++);
            }
        }, recyclerView);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {

            }


            @Override
            public void onRefreshing() {
                // Resets to page 1 and empties the list before the delayed reload. refreshComplete
                // is called right after the request is sent, not when its response arrives.
                pagecode=1;
                adapter.setNewData(datas);
                datas.clear();
                adapter.notifyDataSetChanged();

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
     * pagecode here is the page to show, not the field. Page 1 rebuilds the podium and the start
     * of the list, and any other page is appended. The response is assumed non-null. A failed
     * page is put back in the field, so the retry asks for it again.
     */
    public void getRankData(final int pagecode){
        NetWork.getInstance().requestRankGameUrl( pktype, MyApplication.imei, pagecode, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
                H5RankListFragment.this.pagecode = pagecode;
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(AllGameResult result) {
                    if(result.getLists()==null){
                        H5RankListFragment.this.pagecode = pagecode;
                        refreshLayout.loadMoreComplete();
                        adapter.loadMoreFail();
                        return;
                    }
                // For example, a page-1 list of 10 games sets the podium from entries 0 to 2 and
                // adds entries 3 to 9, seven games, to datas. topDatas keeps all 10.
                if(pagecode ==1){
                    topDatas.clear();
                   topDatas.addAll(result.getLists());

                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.no_png)
                            .error(R.mipmap.no_png)
                            .circleCrop();
                    // falls through so that the top three slots are filled as far as the list reaches
                    switch (result.getLists().size()){
                        case 0:
                            break;
                        // Any size of 3 or more lands here and fills the third slot first. A list
                        // of exactly 2 enters at case 2, and a list of 1 at case 1.
                        default:
                            thriGame.setText(result.getLists().get(2).getGamename());
                            thriType.setText(result.getLists().get(2).getTypeword());
                            // Exceptions from Glide are caught and printed, so the remaining slots
                            // are still filled.
                            try {
                                Glide.with(context)
                                        .load(result.getLists().get(2).getPic1())
                                        .apply(options)
                                        .into(thriIcon);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        case 2:

                            secGame.setText(result.getLists().get(1).getGamename());
                            secType.setText(result.getLists().get(1).getTypeword());
                            try {
                                Glide.with(context)
                                        .load(result.getLists().get(1).getPic1())
                                        .apply(options)
                                        .into(secIcon);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        case 1:

                            firstGame.setText(result.getLists().get(0).getGamename());
                            firstType.setText(result.getLists().get(0).getTypeword());
                            try {
                                Glide.with(context)
                                        .load(result.getLists().get(0).getPic1())
                                        .apply(options)
                                        .into(firstIcon);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            break;
                    }
                    for (int i = 3; i < result.getLists().size(); i++) {
                        datas.add(result.getLists().get(i));
                    }
                }else{
                    // Pages after the first are appended whole.
                    datas.addAll(result.getLists());
                }

                adapter.notifyDataSetChanged();
                // Reaching the last page ends load-more. For example, page 3 of 3 calls
                // loadMoreEnd, while page 2 of 3 leaves load-more open for page 3.
                if (result.getNow_page() >= result.getTotal_page()) {
                    //数据全部加载完毕
                    adapter.loadMoreEnd();
                } else {
                    //成功获取更多数据
                    adapter.loadMoreComplete();
                }
                if(refreshLayout!=null) {
                    refreshLayout.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each podium slot opens its game only if page 1 had that many entries. If page 1 returned
     * only two games, tapping the third slot does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.first_parent:
                if(topDatas.size()>0){
                    H5GameDetailsActivity.startSelf(context,topDatas.get(0).getId());
                }
                break;
            case R.id.sencond_parent:
                if(topDatas.size()>1){
                    H5GameDetailsActivity.startSelf(context,topDatas.get(1).getId());
                }
                break;
            case R.id.third_parent:
                if(topDatas.size()>2){
                    H5GameDetailsActivity.startSelf(context,topDatas.get(2).getId());
                }
                break;

        }
    }
}
