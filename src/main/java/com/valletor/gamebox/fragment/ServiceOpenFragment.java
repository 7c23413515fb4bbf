/*
 * Shows server openings of one type as a timeline. Each row holds a start time and a two-column
 * grid of the games opening then, and tapping a game opens its detail screen by gid. initData
 * reads the type from the arguments, requests page 1 and appends the servers to the outer list.
 * TimeLineAdapter binds each server entry and builds a GameBeanAdapter for its games.
 */
package com.valletor.gamebox.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ServiceListResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.GameDetailsLIActivity;
import com.valletor.gamebox.ui.video.BaseLazyLoadFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ServiceOpenFragment extends BaseLazyLoadFragment {


    private RecyclerView rv;

    public static ServiceOpenFragment getInstance(int type) {
        ServiceOpenFragment fragment = new ServiceOpenFragment();
        // type is passed straight to the server list request to select which openings are listed.
        // It goes into the arguments too, so a fragment the system recreates keeps it.
        fragment.setType(type);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
    private int type;
    private void setType(int type){
        this.type=type;
    }

    /**
     * Outer list, one entry per opening time, shared with the timeline adapter.
     */
    private List<ServiceListResult.Server> data = new ArrayList<>();

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        adapter = new TimeLineAdapter(data);
        rv.setAdapter(adapter);
        // setEmptyView with a layout id inflates into the bound RecyclerView, so the binding has
        // to come first.
        adapter.bindToRecyclerView(rv);
        adapter.setEmptyView(R.layout.view_empty);

    }

    @Override
    protected void initData() {
        // Reads type from the arguments, which getInstance always sets, so a recreated fragment
        // asks for the same list.
        setType(getArguments().getInt("type"));
        // Only page 1 is requested.
        getData(1);

    }

    private void getData(int page){
        NetWork.getInstance().getServiceList(page, type, new OkHttpClientManager.ResultCallback<ServiceListResult>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(ServiceListResult serviceListResult) {
                // A null result adds nothing; a request error is only printed.
                if (serviceListResult == null) {
                    return;
                }
                data.addAll(serviceListResult.getServer());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service_open;
    }


    private TimeLineAdapter adapter;

    private class TimeLineAdapter extends BaseQuickAdapter<ServiceListResult.Server, BaseViewHolder> {

        public TimeLineAdapter(List<ServiceListResult.Server> data) {
            super(R.layout.item_timeline, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ServiceListResult.Server item) {
            // Each bind builds a new game adapter and grid for the row's nested RecyclerView, so a
            // recycled row never shows another time's games.
            helper.setText(R.id.tv_time, item.getStartTime());
            GameBeanAdapter adapter = new GameBeanAdapter(item.getGame());
            RecyclerView view = helper.getView(R.id.rv);
            view.setAdapter(adapter);
            view.setLayoutManager(new GridLayoutManager(mContext, 2));
            // item is captured for each bind, so position indexes that row's own game list.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    GameDetailsLIActivity.startSelf(mContext, item.getGame().get(position).getGid());
                }
            });
        }


    }


    private class GameBeanAdapter extends BaseQuickAdapter<ServiceListResult.Server.Game, BaseViewHolder> {

        public GameBeanAdapter(List<ServiceListResult.Server.Game> data) {
            super(R.layout.service_game_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ServiceListResult.Server.Game item) {
            helper.setText(R.id.tv_game_name, item.getGamename())
                    .setText(R.id.game_intro, item.getServername());
            // Game icon, with the no_png image shown while loading and on error.
            Glide.with(mContext)
                    .load(item.getPic1())
                    .apply(new RequestOptions().placeholder(R.mipmap.no_png).error(R.mipmap.no_png))
                    .into((ImageView) helper.getView(R.id.game_item_sdv));

        }
    }


}
