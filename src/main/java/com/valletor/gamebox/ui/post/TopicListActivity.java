/*
 * Shows every community topic in a three-column grid and opens a topic's posts when one is tapped.
 * The list is fetched once, from initView. The adapter is given the same data list, so replies are
 * appended to that list and the adapter is then told to redraw.
 */
package com.valletor.gamebox.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valletor.gamebox.R;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * All community topics; a topic opens its posts (PostTopicActivity, "data").
 */
public class TopicListActivity extends BaseActivity {

    /**
     * The adapter was given this very list. Entries added here appear after notifyDataSetChanged,
     * and click positions index straight into it.
     */
    private List<TopicResult.CBean> data = new ArrayList<>();
    private TopicAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.post_topic_list_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("全部话题");
    }

    @Override
    protected void initView() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new TopicAdapter(R.layout.post_topic_item, data);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, PostTopicActivity.class);
                // The whole topic bean travels as a Serializable extra, which TopicResult.CBean
                // implements.
                intent.putExtra("data", data.get(position));
                startActivity(intent);
            }
        });
        NetWork.getInstance().getPostTopicList(new OkHttpClientManager.ResultCallback<TopicResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(TopicResult response) {
                // A missing reply or a null list leaves the grid as it was rather than failing.
                if (response != null && response.getC() != null) {
                    data.addAll(response.getC());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
