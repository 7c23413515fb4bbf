/*
 * Loads the user's rebate records once, when the view is built, and shows an empty view while the
 * list has no entries. Tapping a record whose state is "-1" opens RebateInfoActivity with that
 * record's time, game id, addition, money, game name and ext_pt. Taps on records in other states
 * do nothing.
 */
package com.valletor.gamebox.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.ApplyRecordBrvah;
import com.valletor.gamebox.domain.RebateRecord;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.RebateInfoActivity;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 返利记录
 */
public class RebateRecordFragment extends WishesBaseFragment {
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter; getData appends to it in place.
     */
    private List<RebateRecord.CBean> mBeans = new ArrayList<>();
    private ApplyRecordBrvah brvah;

    @Override
    protected void dealView(View view) {
        recyclerView = findViewById(R.id.recycler_rebate_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        brvah = new ApplyRecordBrvah(R.layout.item_rebate_record, mBeans);
        // Inflated without a parent; the adapter shows it while mBeans is empty.
        brvah.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.view_empty, null));
        recyclerView.setAdapter(brvah);
        // The only load. It does not clear, since the list starts empty.
        getData(false, MyApplication.username);
        brvah.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mBeans.get(position).getState().equals("-1")) {
                    RebateInfoActivity.startSelf(mContext, MyApplication.username, mBeans.get(position).getTime(), mBeans.get(position).getGid(), mBeans.get(position).getAddition(),mBeans.get(position).getMoney(), mBeans.get(position).getGamename(), mBeans.get(position).getExt_pt());
                }

            }
        });
    }


    private void getData(final boolean needClear, String username) {
        NetWork.getInstance().requestRebateRecord(new OkHttpClientManager.ResultCallback<RebateRecord>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request only shows a network-error toast; the list is unchanged.
                Util.toast(mContext, "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(RebateRecord response) {

                if (response == null) {
                    return;
                }
                if (needClear) {
                    mBeans.clear();
                }
                // When a is "-1", the c list is not read and the adapter is not notified.
                if (!response.getA().equals("-1")) {
                    mBeans.addAll(response.getC());
                    brvah.notifyDataSetChanged();
                }
            }
        }, username);

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_rebate_record;
    }
}
