/*
 * Lists mall goods in a two-column grid, filtered by the "type" extra. It reuses MallFragment's
 * adapter. Tapping a product opens MallDetailActivity with its gid as "id" and its name.
 */
package com.valletor.gamebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.MallResult;
import com.valletor.gamebox.fragment.MallFragment;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 商品兑换：按 "type" 列出商城商品，点开商品详情。
 */
public class ExchangeActivity extends BaseActivity {
    private List<MallResult.CBean> data = new ArrayList<>();
    private MallFragment.MallMainAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        initTitle("商品兑换");
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_exchange);
        // Two columns per row.
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new MallFragment.MallMainAdapter(data);
        adapter.bindToRecyclerView(rv);
        adapter.setEmptyView(R.layout.view_empty);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, MallDetailActivity.class);
                // The detail screen receives the product's gid under the key "id".
                intent.putExtra("id", data.get(position).getGid());
                intent.putExtra("name", data.get(position).getName());
                startActivity(intent);
            }
        });
        String type = getIntent().getStringExtra("type");
        // A missing extra is sent as an empty string instead of null.
        NetWork.getInstance().getMallListUrl(type == null ? "" : type, new OkHttpClientManager.ResultCallback<MallResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MallResult result) {
                // Loaded once with no paging; a failed or empty reply leaves the empty view.
                if (result == null || result.getC() == null) return;
                data.addAll(result.getC());
                adapter.notifyDataSetChanged();
            }
        });
    }
}
