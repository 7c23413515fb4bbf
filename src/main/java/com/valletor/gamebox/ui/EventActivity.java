/*
 * Shows the game events list with pull-to-refresh. Each refresh reloads the whole list and
 * replaces the rows. Tapping an event opens its openurl in MessageDetailsActivity.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.DetailsActivityAdapter;
import com.valletor.gamebox.domain.MessageNewsResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Game events list (Information/activitys); an event opens its page in MessageDetailsActivity.
 */
public class EventActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private DetailsActivityAdapter adapter;
    /**
     * Shared with the adapter; refreshes mutate it in place and then notify.
     */
    private List<MessageNewsResult.ListsBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        initTitle("活动");
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DetailsActivityAdapter(R.layout.item_game_activity, data);
        rv.setAdapter(adapter);
        adapter.setEmptyView(R.layout.view_empty);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageDetailsActivity.startSelf(context, data.get(position).getOpenurl());
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // setRefreshing(true) only shows the spinner and does not fire onRefresh, so getData is
        // called directly.
        refreshLayout.setRefreshing(true);
        getData();
    }

    private void getData() {
        NetWork.getInstance().getEventList(new OkHttpClientManager.ResultCallback<MessageNewsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // The spinner is stopped on failure too, so it never stays stuck.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(MessageNewsResult response) {
                // Stopped before the null check, so an empty reply still ends the refresh.
                refreshLayout.setRefreshing(false);
                if (response == null || response.getLists() == null) return;
                // Replaces the rows; a null reply keeps the previous list.
                data.clear();
                data.addAll(response.getLists());
                adapter.notifyDataSetChanged();
            }
        });
    }
}
