/*
 * Shows the user's voucher records as a paged vertical list. Page 1 is requested when the list is
 * set up. Each load-more from the adapter raises pageCode and asks for the next page. Each reply
 * appends its items to datas, the list the adapter was built on, and then refreshes the adapter.
 * The listener and the callback share three fields, pageCode, over and lastPageHadItems, which
 * decide whether the next page is asked for, the load ends or it fails.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.VouchersAdapter;
import com.valletor.gamebox.domain.VoucherResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.APPUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class VouchersActivity extends BaseActivity {

    private VouchersAdapter adapter;
    /**
     * The adapter was built on this list. Items are only appended, never removed, so pages pile up
     * in the order they were asked.
     */
    private List<VoucherResult.CBean.ListsBean> datas = new ArrayList<>();
    private RecyclerView rvVouchers;
    /**
     * The page last asked for, starting at 1.
     */
    private int pageCode = 1;
    /**
     * Set once the server reports the current page as the last. Nothing clears it.
     */
    private boolean over = false;
    private boolean lastPageHadItems = true;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchers);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "代金券记录");
        empty = (TextView) findViewById(R.id.empty);
        initRV();
    }

    private void initRV() {
        rvVouchers = (RecyclerView) findViewById(R.id.rv_vouchers);
        adapter = new VouchersAdapter(datas);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVouchers.setLayoutManager(linearLayoutManager);
        rvVouchers.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once over is set, every further load-more shows the end footer without sending a
                // request.
                if (over) {
                    adapter.loadMoreEnd();
                } else {
                    if (lastPageHadItems) {
                        // The page number goes up before the request; onError puts it back, so a
                        // failed page is retried, not skipped. Load-more completes when the
                        // response arrives, so no further page is asked while this one is in flight.
                        pageCode++;
                        getData();
                    } else {
                        adapter.loadMoreFail();
                    }
                }
            }
        }, rvVouchers);
        getData();
    }

    private void getData() {
        NetWork.getInstance().getVouchersResult(pageCode + "", new OkHttpClientManager.ResultCallback<VoucherResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // On page 1 there is nothing to roll back: pageCode stays 1 and the load-more
                // footer is left as it is.
                if (pageCode == 1) {
                    // The first page failed: the empty view says so, not 暂无代金券.
                    empty.setText("网络异常，请稍后再试");
                    return;
                }
                pageCode--;
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(VoucherResult result) {
                // For example, now_page 3 with total_page 3 sets over. The items of page 3 are
                // still added below and loadMoreComplete still runs, so the end footer appears on
                // the next load-more.
                if (result.getC().getNow_page() >= result.getC().getTotal_page()) {
                    over = true;
                }
                // An empty page sets lastPageHadItems false, so the next load-more ends in failure,
                // not another request.
                if (result.getC().getLists().size() > 0) {
                    empty.setVisibility(View.GONE);
                    lastPageHadItems = true;
                } else {
                    lastPageHadItems = false;
                }
                // Items are added only when field a is "1". Otherwise the page still sets
                // lastPageHadItems and may hide the empty view, but it shows no rows.
                if (result.getA().equals("1")) {
                    datas.addAll(result.getC().getLists());
                    adapter.notifyDataSetChanged();
                }
                adapter.loadMoreComplete();
            }
        });
    }
}
