/*
 * Lists the user's trial tasks page by page, and the button on each row either takes the task or
 * claims its reward, depending on the row's state. getData appends the page named by the page
 * field to data. It sets over once the server's now_page reaches total_page, and after that the
 * load-more listener ends paging instead of fetching. Both button actions share resultCallback,
 * which on success resets page, over and data and fetches page 1 again, so the row states match
 * the server. Tapping a row outside its button opens the game's details when the row carries a
 * usable gid.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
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
 * 试玩任务：任务列表（分页），领取任务，完成后领取奖励；点任务打开游戏详情。
 */
public class TaskTryActivity extends BaseActivity {
    /**
     * This list backs the adapter directly, and every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<TryTaskResult.ListsBean> data = new ArrayList<>();
    private BaseQuickAdapter<TryTaskResult.ListsBean, BaseViewHolder> adapter;
    /**
     * Holds the number of the page last requested; it starts at 1 and is stepped back when a
     * request fails.
     */
    private int page = 1;
    /**
     * Set once the server reports the last page, and cleared only by the reload in resultCallback.
     */
    private boolean over = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_try);
        initTitle("试玩任务");
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_task_try);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<TryTaskResult.ListsBean, BaseViewHolder>(R.layout.item_task_try, data) {
            @Override
            protected void convert(BaseViewHolder helper, TryTaskResult.ListsBean item) {
                // Any state other than "0" or "1", including "-1", shows the take-task label.
                String state = "领取任务";
                if ("0".equals(item.getState())) state = "领取奖励";
                if ("1".equals(item.getState())) state = "已完成";
                helper.setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_excerpt, item.getExcerpt())
                        .setText(R.id.tv_reward, "奖励：" + item.getReward())
                        .setText(R.id.btn_state, state)
                        .addOnClickListener(R.id.btn_state);
                Glide.with(mContext).load(item.getPic())
                        .apply(new RequestOptions().placeholder(R.mipmap.no_png).error(R.mipmap.no_png))
                        .into((ImageView) helper.getView(R.id.iv_pic));
            }
        };
        adapter.bindToRecyclerView(rv);
        adapter.setEmptyView(R.layout.view_empty);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String gid = data.get(position).getGid();
                // A null, empty or "0" gid counts as no linked game, so the tap does nothing.
                if (gid != null && !gid.equals("") && !gid.equals("0")) {
                    GameDetailsLIActivity.startSelf(context, gid);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TryTaskResult.ListsBean item = data.get(position);
                // Only "-1" and "0" send a request; every other state, "1" included, only shows
                // the warning against claiming twice.
                if ("-1".equals(item.getState())) {
                    NetWork.getInstance().acceptTryTask(item.getId(), MyApplication.id, resultCallback);
                } else if ("0".equals(item.getState())) {
                    NetWork.getInstance().getTaskReward(item.getId(), item.getTask_id(), MyApplication.id, resultCallback);
                } else {
                    Util.toast(context, "请不要重复领取任务奖励");
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // loadMoreComplete is still called after the last page, so one more scroll reaches
                // here and ends the footer without a request.
                if (over) {
                    adapter.loadMoreEnd();
                } else {
                    // page is incremented before getData reads it, and a failure undoes this. For
                    // example, if page 3 fails, page drops back to 2 and the next scroll asks for
                    // 3 again.
                    page++;
                    getData();
                }
            }
        }, rv);
        getData();
    }

    private OkHttpClientManager.ResultCallback<ABResult> resultCallback = new OkHttpClientManager.ResultCallback<ABResult>() {
        @Override
        public void onError(Request request, Exception e) {
        }

        @Override
        public void onResponse(ABResult response) {
            // The server's b message is shown whether the action succeeded or was refused; only an
            // a of "1" starts the reload.
            if (response == null) return;
            Util.toast(context, response.getB());
            if ("1".equals(response.getA())) {
                // Reload from the first page so the changed state shows.
                page = 1;
                over = false;
                // Clearing and notifying before the request keeps old rows from mixing with the
                // fresh page 1.
                data.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        }
    };

    private void getData() {
        NetWork.getInstance().getTryTask(MyApplication.id, page, new OkHttpClientManager.ResultCallback<TryTaskResult>() {
            @Override
            public void onError(Request request, Exception e) {
                page--;
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(TryTaskResult response) {
                if (response == null || response.getC() == null) {
                    page--;
                    adapter.loadMoreFail();
                    return;
                }
                // For example, now_page 2 with total_page 2 sets over, and a total_page of 0 sets
                // it on the first page.
                if (response.getC().getNow_page() >= response.getC().getTotal_page()) {
                    over = true;
                }
                // A null list still counts as a loaded page, so loadMoreComplete below still runs.
                if (response.getC().getLists() != null) {
                    data.addAll(response.getC().getLists());
                }
                adapter.notifyDataSetChanged();
                adapter.loadMoreComplete();
            }
        });
    }

    /** get_try_task reply: c holds the page and its tasks. */
    public static class TryTaskResult {
        private CBean c;

        public CBean getC() {
            return c;
        }

        public static class CBean {
            private int now_page;
            private int total_page;
            private List<ListsBean> lists;

            public int getNow_page() {
                return now_page;
            }

            public int getTotal_page() {
                return total_page;
            }

            public List<ListsBean> getLists() {
                return lists;
            }
        }

        /** state: "-1" not taken, "0" taken (reward can be claimed), "1" rewarded. */
        public static class ListsBean {
            private String id;
            private String task_id;
            private String gid;
            private String title;
            private String excerpt;
            private String pic;
            private String reward;
            private String state;

            public String getId() {
                return id;
            }

            public String getTask_id() {
                return task_id;
            }

            public String getGid() {
                return gid;
            }

            public String getTitle() {
                return title;
            }

            public String getExcerpt() {
                return excerpt;
            }

            public String getPic() {
                return pic;
            }

            public String getReward() {
                return reward;
            }

            public String getState() {
                return state;
            }
        }
    }
}
