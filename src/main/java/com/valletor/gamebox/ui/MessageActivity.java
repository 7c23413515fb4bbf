/*
 * Shows a paged, pull-to-refresh list of messages, counts how many loaded items have status "0" in
 * unReadNumber, and publishes whether that count is zero as a sticky MessageReadBean on EventBus.
 * Every caller of getData post-increments the page field, so right after a request the field is
 * one past the page asked for. getData's callbacks compare against the field to drop stale
 * replies, and set it back to the failed page on failure. Tapping an item opens its URL, reports
 * it read to the server, and locally turns status "0" into "1", which lowers the count.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.domain.MessageReadBean;
import com.valletor.gamebox.domain.MessageResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class MessageActivity extends BaseActivity {


    private RecyclerView rv;
    private MessageAdapter adapter;
    /**
     * The adapter holds this same list. It is mutated in place and then notified, and it is not
     * reassigned in this class.
     */
    private List<MessageResult.CBean> data = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * Next page to request. It is post-incremented at every call site, so after getData(page++) it
     * sits one past the request in flight.
     */
    private int page = 1;
    /**
     * Raised as pages arrive, lowered on taps, and reset to zero on refresh.
     */
    private int unReadNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initTitle("消息中心");
        initRV();
        // Requests page 1 and leaves page at 2.
        getData(page++);
    }

    private void initRV() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        // The spinner starts on for the first load, and only getData's callbacks turn it off.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and the counter before asking for page 1 again keeps items
                // from the old list out of the new count.
                data.clear();
                adapter.notifyDataSetChanged();
                unReadNumber = 0;
                page = 1;
                getData(page++);
            }
        });
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(data);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The server is told about every tap. The local status and count change only while
                // the item is still "0", so tapping the same item twice lowers the count once.
                Util.openWeb(context, data.get(position).getTitle(), data.get(position).getUrl());
                setNewsRead(data.get(position).getId());
                if (data.get(position).getStatus().equals("0")) {
                    data.get(position).setStatus("1");
                    adapter.notifyItemChanged(position);
                    unReadNumber--;
                    if (unReadNumber == 0) {
                        LogUtils.e("给我看看清零了吗");
                        // Posted sticky, so a subscriber that registers later still gets the
                        // latest state.
                        EventBus.getDefault().postSticky(new MessageReadBean(true));
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Retry after loadMoreFail also comes here. Because the failed callback set page
                // back, the same page is asked again.
                getData(page++);
            }
        }, rv);
        adapter.setEmptyView(R.layout.view_empty);
    }


    /**
     * Loads one page. Every callback path stops the refresh spinner and ends, fails or completes
     * load-more, so the adapter never waits on it. A failed page is asked again on retry; a reply
     * for a page that a refresh has since replaced is dropped.
     */
    private void getData(final int page) {
        NetWork.getInstance().getNewsList(page, new OkHttpClientManager.ResultCallback<MessageResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Example: load-more asks for page 2 and leaves the field at 3, then a refresh
                // asks for page 1 and leaves it at 2. The late reply for page 2 then fails 2 == 2
                // - 1 and is dropped.
                if (page != MessageActivity.this.page - 1) return;
                refreshLayout.setRefreshing(false);
                // Example: page 3 fails while the field is at 4, so the field becomes 3 and the
                // retry requests page 3 again.
                MessageActivity.this.page = page;
                adapter.loadMoreFail();
                e.printStackTrace();
            }

            @Override
            public void onResponse(MessageResult response) {
                if (page != MessageActivity.this.page - 1) return;
                refreshLayout.setRefreshing(false);
                if (response == null) {
                    MessageActivity.this.page = page;
                    adapter.loadMoreFail();
                    return;
                } else {
                    // A "-1" code shows the B text and ends load-more without touching the list or
                    // the page counter.
                    if (response.getA().equals("-1")) {
                        Toast.makeText(MessageActivity.this, response.getB(), Toast.LENGTH_SHORT).show();
                        adapter.loadMoreEnd();
                        return;
                    }
                    for (MessageResult.CBean c : response.getC()) {
                        data.add(c);
                        if (c.getStatus().equals("0")) {
                            unReadNumber++;
                        }
                    }
                    // The flag is judged on every page loaded so far, not just this one.
                    if (unReadNumber == 0) {
                        EventBus.getDefault().postSticky(new MessageReadBean(true));
                    } else {
                        EventBus.getDefault().postSticky(new MessageReadBean(false));
                    }
                    adapter.notifyDataSetChanged();
                    // Example: nowpage 3 with allnum 3 ends load-more, while nowpage 2 with allnum
                    // 3 lets the adapter ask for more.
                    if (response.getNowpage() >= response.getAllnum()) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                }

            }
        });
    }

    /**
     * The reply's B text is only logged, and a null reply or an error is ignored, so nothing in
     * the list waits on this call.
     */
    private void setNewsRead(String id) {
        NetWork.getInstance().setNewsRead(id, new OkHttpClientManager.ResultCallback<ABResult>() {

            @Override
            public void onResponse(ABResult response) {
                if (response == null) {
                    return;
                } else {
                    LogUtils.e(response.getB());
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

}
