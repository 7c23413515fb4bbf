/*
 * Shows past topics in a vertical list with dividers, filled by one unpaged request, and returns
 * the tapped topic's id. A tap sets result code 777 with the id in the "topicId" extra and closes
 * the screen. An error, a null reply or a reply without posts leaves the list empty.
 */
package com.valletor.gamebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.TopicAdapter;
import com.valletor.gamebox.domain.PastTopicResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PastTopicActivity extends BaseActivity {

    private RecyclerView rv_past_topic;
    private ImageView tvBack;
    private TextView navigationTitle;
    /**
     * The adapter holds this list, and getData fills it in place.
     */
    private List<PastTopicResult.PostsBean> data = new ArrayList<>();
    private TopicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_topic);
        // Sets the context field inherited from BaseActivity.
        context = this;


        tvBack = (ImageView) findViewById(R.id.tv_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navigationTitle = (TextView) findViewById(R.id.navigation_title);
        navigationTitle.setText("往期话题");


        rv_past_topic = (RecyclerView) findViewById(R.id.rv_past_topic);
        rv_past_topic.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL)); //设置分割线
        adapter = new TopicAdapter(R.layout.item_topic, data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_past_topic.setLayoutManager(linearLayoutManager);//设置主轴方向
        rv_past_topic.setAdapter(adapter);
        // Requested before the click listener is attached. Taps can only arrive after onCreate
        // returns, so none are missed.
        getData();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("topicId", data.get(position).getId());
                // If this screen was started for a result, the starter's onActivityResult receives
                // code 777 and the id under "topicId".
                setResult(777, intent);
                finish();
            }
        });
    }

    private void getData() {
        NetWork.getInstance().getPastTopic(new OkHttpClientManager.ResultCallback<PastTopicResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(PastTopicResult response) {
                    if (response == null || response.getPosts() == null) {
                        return;
                    }
                    // Posts are appended once, with no paging or refresh.
                    data.addAll(response.getPosts());
                    adapter.notifyDataSetChanged();
            }
        });

    }
}
