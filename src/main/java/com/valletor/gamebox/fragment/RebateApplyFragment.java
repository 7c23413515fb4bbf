/*
 * Lists the logged-in user's rebate applications and opens a detail screen for a tapped entry.
 * onResume and pull-to-refresh both call getData with clearing on, so each load replaces the list
 * instead of adding to it. When no user is logged in, nothing is sent. A tap posts the chosen
 * entry as a sticky EventBus event and starts RebateInfoActivity with the entry's date, game id,
 * addition, user amount and game name.
 */
package com.valletor.gamebox.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.RebateApplyAdapter;
import com.valletor.gamebox.domain.RebateBean;
import com.valletor.gamebox.myinterface.OnItemClickListenerImp;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.RebateInfoActivity;
import com.valletor.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 返利申请列表
 */
public class RebateApplyFragment extends WishesBaseFragment {
    private RecyclerView mRecyclerView;
    private RebateApplyAdapter mAdapter;
    /**
     * Backing list shared with the adapter; getData changes it in place and then notifies the
     * adapter.
     */
    private List<RebateBean.CBean> mBeans = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;

    /**
     * Reloads on every resume while a user is logged in, clearing first so entries are not
     * doubled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.isLogined) {
            getData(true, MyApplication.username);
        }

    }

    /**
     * userName is set in dealView and on each pull-to-refresh while the user is logged in; when
     * it is null, pull-to-refresh sends no request and stops the spinner in getData.
     */
    private String userName, date;

    @Override
    protected void dealView(View view) {
        refreshLayout =  findViewById(R.id.rebate_refresh);
        mRecyclerView = findViewById(R.id.recycler_rebate);
        mAdapter = new RebateApplyAdapter(mContext, mBeans);
        mAdapter.setClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(int position) {
                // EventBus keeps a sticky post, so a subscriber that registers after this call
                // still receives the entry.
                EventBus.getDefault().postSticky(mBeans.get(position));
                RebateInfoActivity.startSelf(mContext, MyApplication.username, mBeans.get(position).getDate(), mBeans.get(position).getGid(), mBeans.get(position).getAddition(),mBeans.get(position).getUser_amount(), mBeans.get(position).getGamename());

            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean loading = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }


        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reads the logged-in user again, as onResume does.
                userName = MyApplication.isLogined ? MyApplication.username : null;
                getData(true, userName);
            }
        });
        // Sets the user for a first pull-to-refresh; the data itself is loaded by onResume.
        if (MyApplication.isLogined) {
            userName = MyApplication.username;
        }
    }

    /**
     * A null username sends no request, and the refresh indicator is then stopped.
     */
    private void getData(final Boolean isNeedClear, String username) {
        if (username != null) {
            NetWork.getInstance().getRebateData(new OkHttpClientManager.ResultCallback<RebateBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    // On a network error the list is left as it was and only the spinner stops.
                    e.printStackTrace();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponse(RebateBean rebateBean) {
                    // With isNeedClear true, the list is cleared before the null check, so an
                    // empty response still removes the old entries, and the adapter is told.
                    if (isNeedClear) {
                        mBeans.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    List<RebateBean.CBean> c = rebateBean == null ? null : rebateBean.getC();
                    if (rebateBean == null || c == null) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    // Appends the server entries; with clearing on, the list then holds only the
                    // latest response.
                    mBeans.addAll(c);
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);

                }
            }, username);
        } else {
            // With no user there is nothing to load, but a spinner started by a pull still has to
            // stop.
            refreshLayout.setRefreshing(false);
        }

    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_rebate_apply;
    }
}
