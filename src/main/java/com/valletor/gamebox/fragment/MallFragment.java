/*
 * Shows a two-column grid of mall items loaded in a single request, plus four shortcut tiles for
 * exchange, exchange records, tasks and daily sign-in. Every onCreateView inflates a new view and
 * adapter, but the data list is a fragment field shared across those views, so each successful
 * response replaces its contents. Only the task tile needs login; logged-out users go to
 * LoginActivity.
 */
package com.valletor.gamebox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.MallResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.ExchageRecordActivity;
import com.valletor.gamebox.ui.ExchangeActivity;
import com.valletor.gamebox.ui.LoginActivity;
import com.valletor.gamebox.ui.MallDetailActivity;
import com.valletor.gamebox.ui.QianDaoActivity;
import com.valletor.gamebox.ui.TaskActivity;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 福利库
 */
public class MallFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView rv;
    private MallMainAdapter adapter;

    /**
     * Kept on the fragment, not the view, so it outlives view recreation. Each new adapter is
     * built over this same list.
     */
    private List<MallResult.CBean> data = new ArrayList<>();

    private LinearLayout mall_ll_material, mall_ll_virtual, mall_ll_make, mall_ll_daliy;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated fresh on every call. The container is used only for layout params and is not
        // attached here.
        fragment_view = inflater.inflate(R.layout.fragment_mall, container, false);
        initView();
        // Runs after initView because the callback calls the adapter that initRV creates.
        getData();
        return fragment_view;
    }


    private void initView() {
        //四个界面
        mall_ll_material = fragment_view.findViewById(R.id.mall_ll_material);  //实物商城
        mall_ll_material.setOnClickListener(this);
        mall_ll_virtual = fragment_view.findViewById(R.id.mall_ll_virtual);    //虚拟权益商城
        mall_ll_virtual.setOnClickListener(this);
        mall_ll_make = fragment_view.findViewById(R.id.mall_ll_make);
        mall_ll_make.setOnClickListener(this);
        mall_ll_daliy = fragment_view.findViewById(R.id.mall_ll_daliy);
        mall_ll_daliy.setOnClickListener(this);

        //福利库rv
        initRV();
    }

    private void initRV() {
        rv = fragment_view.findViewById(R.id.rv);
        // Two items per row.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new MallMainAdapter(data);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), MallDetailActivity.class);
                // The item's gid is passed under the "id" key, and its name under "name".
                intent.putExtra("id",data.get(position).getGid());
                intent.putExtra("name", data.get(position).getName());
                startActivity(intent);
            }
        });
        // setEmptyView with a layout id inflates into the bound RecyclerView, so binding must come
        // first. Until data arrives, the empty view is what shows.
        adapter.bindToRecyclerView(rv);
        adapter.setEmptyView(R.layout.view_empty);
    }

    private void getData() {
        NetWork.getInstance().getMallUrl(new OkHttpClientManager.ResultCallback<MallResult>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e(e.toString());
                // The whole list comes in one request with no paging, so both outcomes put the
                // adapter in its end state.
                adapter.loadMoreEnd();
            }

            @Override
            public void onResponse(MallResult result) {
                adapter.loadMoreEnd();
                // A null result, or a result with no list, keeps the current items. Otherwise
                // they replace the items of an earlier view.
                if (result == null || result.getC() == null) return;
                data.clear();
                data.addAll(result.getC());
                adapter.notifyDataSetChanged();
            }
        });
    }

    //实物商城 虚拟权益商城 做任务 赚金币  天天签到
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_ll_material://实物商城
                Intent intent = new Intent(getContext(), ExchangeActivity.class);
                // The physical-goods tile opens ExchangeActivity with type "1".
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.mall_ll_virtual://虚拟权益商城
                startActivity(new Intent(getContext(), ExchageRecordActivity.class));
                break;
            case R.id.mall_ll_make://做任务 赚金币
                if (MyApplication.isLogined) {
                    Util.skip(getActivity(), TaskActivity.class);
                } else {
                    Util.skip(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.mall_ll_daliy:// 天天签到
                // Daily sign-in opens without a login check, unlike the task tile above.
                Util.skip(getActivity(), QianDaoActivity.class);
                break;
        }
    }

    /**
     * Binds each mall item to activity_mall_gv_item: its image, name, price and quantity.
     */
    public static class MallMainAdapter extends BaseQuickAdapter<MallResult.CBean, BaseViewHolder> {

        public MallMainAdapter(List<MallResult.CBean> data) {
            super(R.layout.activity_mall_gv_item, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, MallResult.CBean bean) {
            // Shows the default picture while the image loads and when it fails.
            Glide.with(mContext).load(bean.getImage())
                    .apply(new RequestOptions().placeholder(R.mipmap.wancms_default_pic)
                            .error(R.mipmap.wancms_default_pic))
                    .into((ImageView) holder.getView(R.id.mall_item_sdv));

            // Numbers get unit suffixes. For example, price 100 and quantity 5 show as "100金币" and
            // "5件".
            holder.setText(R.id.mall_item_tv_name, bean.getName())
                    .setText(R.id.mall_item_tv_score, bean.getPrice() + "金币")
                    .setText(R.id.mall_item_tv_surplus, bean.getQuantity() + "件");
        }
    }


}
