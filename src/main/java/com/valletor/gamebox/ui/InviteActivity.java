/*
 * Invite-friends screen. On create it fetches the users invited by the logged-in id and shows them
 * in a RecyclerView, with a count label and an empty view when the list is empty. The adapter
 * holds the data list itself, so getData refills that list in place and then notifies the adapter.
 * The share button opens ShareDialog with a link that carries the user id and the agent id, and
 * the rule link opens a web page.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.dialog.ShareDialog;
import com.valletor.gamebox.network.HttpUrl;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 邀请好友：已邀请的好友列表、邀请规则、分享邀请链接。
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared with the adapter by reference. It must be changed in place, not reassigned, or the
     * adapter keeps showing the old list.
     */
    private List<InviteResult.CBean> data = new ArrayList<>();
    private BaseQuickAdapter<InviteResult.CBean, BaseViewHolder> adapter;
    private TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initTitle("邀请好友");
        tvCount = (TextView) findViewById(R.id.tv_count);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_invite);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<InviteResult.CBean, BaseViewHolder>(R.layout.item_invite, data) {
            @Override
            protected void convert(BaseViewHolder helper, InviteResult.CBean item) {
                helper.setText(R.id.tv_name, item.getUsername()).setText(R.id.tv_time, item.getTime());
            }
        };
        // The adapter is bound to the RecyclerView first, so that setEmptyView with a layout id
        // can inflate the empty view against it.
        adapter.bindToRecyclerView(rv);
        adapter.setEmptyView(R.layout.view_empty);
        getData();
    }

    private void getData() {
        // Failures are ignored, which leaves the list empty and showing its empty view.
        NetWork.getInstance().getInvateUrl(MyApplication.id, new OkHttpClientManager.ResultCallback<InviteResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(InviteResult response) {
                // A null reply or a null list leaves the previous rows and count unchanged.
                if (response == null || response.getC() == null) return;
                data.clear();
                data.addAll(response.getC());
                adapter.notifyDataSetChanged();
                // The count is the size of the returned list, e.g. three entries give '已邀请 3 人'.
                tvCount.setText("已邀请 " + data.size() + " 人");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                new ShareDialog(this).setTitle("邀请你来玩游戏")
                        .setDescribe("注册即可领取新人福利")
                        .setUrl(HttpUrl.URL_RELEASE + "welcome/jump?uid=" + MyApplication.id + "&ag=" + APPUtil.getAgentId(context))
                        .show();
                break;
            case R.id.tv_rule:
                Util.openWeb(this, "邀请规则", HttpUrl.getInvateMessage);
                break;
        }
    }

    /** get_invate_url reply: c lists the invited users. */
    public static class InviteResult {
        /**
         * May be null in a reply; getData checks for that before copying.
         */
        private List<CBean> c;

        public List<CBean> getC() {
            return c;
        }

        public static class CBean {
            private String username;
            private String time;

            public String getUsername() {
                return username;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
