/*
 * Shows a paged list of users for one of two list kinds and lets each row be followed or
 * unfollowed in place. initView reads the kind from the intent, wires the adapter's load-more,
 * row-click and button-click listeners, and requests page 1. Each getData reply is appended to the
 * data list, which the adapter draws through convert. setCare sends the toggle for one row and,
 * only when the server accepts it, rewrites that row's iscollect so convert redraws its button.
 */
package com.valletor.gamebox.ui.post;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * The user's fans ("type" TYPE_FANS, the default) or follows (TYPE_CARE): follow / unfollow, and a
 * user opens PersonActivity.
 */
public class FansActivity extends BaseActivity {

    /**
     * Values of the "type" intent extra; getData loads the follows list only for TYPE_CARE, and
     * any other value loads fans.
     */
    public static final int TYPE_FANS = 0;
    public static final int TYPE_CARE = 1;

    /**
     * Read from the intent in initView and then fixed; it picks both the request in getData and
     * the title text.
     */
    private int type;
    /**
     * Next page to request: each getData(page++) sends the current value and then advances it, so
     * after the first request it holds 2.
     */
    private int page = 1;
    /**
     * Rows of every loaded page in load order, passed to the adapter at creation and changed in
     * place. Positions from adapter callbacks index it directly because this list has no header.
     */
    private List<FansResult.CBean.ListsBean> data = new ArrayList<>();
    private FansAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fans_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(type == TYPE_CARE ? "我的关注" : "我的粉丝");
    }

    @Override
    protected void initView() {
        // Falls back to TYPE_FANS when the extra is absent.
        type = getIntent().getIntExtra("type", TYPE_FANS);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FansAdapter(data);
        rv.setAdapter(adapter);
        // Shown whenever the data list is empty, including before the first page arrives.
        adapter.setEmptyView(R.layout.view_empty);
        // Called when the list scrolls to its end while loading is not marked ended; page++ sends
        // the current number and leaves the following one ready.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData(page++);
            }
        }, rv);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped user's profile with the username and uid taken from the row.
                Intent intent = new Intent(mContext, PersonActivity.class);
                intent.putExtra("username", data.get(position).getUsername());
                intent.putExtra("uid", data.get(position).getUid());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only tv_care is registered for child clicks in convert. A row whose iscollect
                // equals SUCCESS gets action 0; any other value, null included, gets action 1.
                setCare(SUCCESS.equals(data.get(position).getIscollect()) ? 0 : 1, position);
            }
        });
        // First request: sends page 1 and leaves page at 2.
        getData(page++);
    }

    /**
     * Fetches one page of the list chosen by type; the reply is appended and tells the adapter
     * whether more pages remain.
     */
    private void getData(int page) {
        OkHttpClientManager.ResultCallback<FansResult> callback = new OkHttpClientManager.ResultCallback<FansResult>() {
            @Override
            public void onError(Request request, Exception e) {
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(FansResult response) {
                // A null reply, or one without c, counts as a failed page; the b message is
                // toasted first when the reply has one.
                if (response == null || response.getC() == null) {
                    if (response != null && response.getB() != null) toast(response.getB());
                    adapter.loadMoreFail();
                    return;
                }
                data.addAll(response.getC().getLists());
                adapter.notifyDataSetChanged();
                // Loading ends once nowpage reaches totalpage: nowpage 3 of 3 calls loadMoreEnd,
                // while 2 of 3 lets the next scroll ask for page 3.
                if (response.getC().getNowpage() >= response.getC().getTotalpage()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        };
        if (type == TYPE_CARE) {
            NetWork.getInstance().getCareList(page, callback);
        } else {
            NetWork.getInstance().getFansList(page, callback);
        }
    }

    /**
     * Sends action with the row's uid. On a SUCCESS reply the row's iscollect becomes "1" for
     * action 1 and "0" otherwise, and only that row is redrawn; network errors change nothing.
     */
    private void setCare(final int action, final int position) {
        NetWork.getInstance().setCare(action, data.get(position).getUid(), new OkHttpClientManager.ResultCallback<ABResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(ABResult response) {
                // A null reply is ignored; otherwise the server message is toasted whatever the
                // outcome.
                if (response == null) return;
                toast(response.getB());
                if (SUCCESS.equals(response.getA())) {
                    data.get(position).setIscollect(action == 1 ? "1" : "0");
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Static, so it holds no reference to the activity; clicks reach the activity only through the
     * listeners set in initView.
     */
    private static class FansAdapter extends BaseQuickAdapter<FansResult.CBean.ListsBean, BaseViewHolder> {

        FansAdapter(List<FansResult.CBean.ListsBean> data) {
            super(R.layout.fans_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FansResult.CBean.ListsBean item) {
            // Only the exact string "1" counts as followed here; it selects the button's text,
            // background and text colour.
            boolean cared = "1".equals(item.getIscollect());
            // Registering tv_care is what routes its taps to the activity's item-child click
            // listener.
            helper.setText(R.id.tv_nickname, item.getNicename())
                    .setText(R.id.tv_care, cared ? "已关注" : "关注")
                    .setBackgroundRes(R.id.tv_care, cared ? R.drawable.ttw_edit_two_bg : R.color.colorPrimary)
                    .setTextColor(R.id.tv_care, cared ? Color.GRAY : Color.WHITE)
                    .addOnClickListener(R.id.tv_care);
            // Avatar is cropped to a circle; a failed load shows user_logo.
            Glide.with(mContext).load(item.getAvatar())
                    .apply(new RequestOptions().error(R.mipmap.user_logo).circleCrop())
                    .into((ImageView) helper.getView(R.id.iv_user));
        }
    }

    /** Reply of the fans and follows lists, read by Gson. */
    public static class FansResult {
        /**
         * Gson fills these three by name from the reply; b is toasted as the message when c is
         * missing.
         */
        private String a;
        private String b;
        private CBean c;

        public String getA() {
            return a;
        }

        public String getB() {
            return b;
        }

        public CBean getC() {
            return c;
        }

        /**
         * One page of the reply: nowpage and totalpage decide whether loading ends, and lists is
         * appended to data.
         */
        public static class CBean {
            private int nowpage;
            private int totalpage;
            private List<ListsBean> lists;

            public int getNowpage() {
                return nowpage;
            }

            public int getTotalpage() {
                return totalpage;
            }

            public List<ListsBean> getLists() {
                return lists;
            }

            /**
             * One user row. iscollect is its only field with a setter, written by setCare after a
             * successful toggle.
             */
            public static class ListsBean {
                private String uid;
                private String username;
                private String nicename;
                private String avatar;
                private String iscollect;

                public String getUid() {
                    return uid;
                }

                public String getUsername() {
                    return username;
                }

                public String getNicename() {
                    return nicename;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getIscollect() {
                    return iscollect;
                }

                public void setIscollect(String iscollect) {
                    this.iscollect = iscollect;
                }
            }
        }
    }
}
