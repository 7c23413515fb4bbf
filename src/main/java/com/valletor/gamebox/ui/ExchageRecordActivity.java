/*
 * Lists the user's points history, one page per request, appended as the user scrolls. Each row
 * shows the description, a formatted time, a signed amount and the balance after it. An empty or
 * missing page ends loading; an error marks the load-more as failed.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.MyApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

/**
 * 积分记录：分页列出积分的收支（type "1" 为兑换支出）。
 */
public class ExchageRecordActivity extends BaseActivity {
    private List<RecordResult.CBean> data = new ArrayList<>();
    private BaseQuickAdapter<RecordResult.CBean, BaseViewHolder> adapter;
    /**
     * Starts at 1 and is advanced before each load-more request.
     */
    private int page = 1;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchage_record);
        initTitle("积分记录");
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_record);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<RecordResult.CBean, BaseViewHolder>(R.layout.item_exchage_record, data) {
            @Override
            protected void convert(BaseViewHolder helper, RecordResult.CBean item) {
                // Type "1" is shown with "-", any other type with "+". For example type "1" and
                // score "20" gives "-20".
                helper.setText(R.id.tv_shuoming, item.getShuoming())
                        .setText(R.id.tv_time, formatTime(item.getTime()))
                        .setText(R.id.tv_score, ("1".equals(item.getType()) ? "-" : "+") + item.getScore())
                        .setText(R.id.tv_fenshu, "余额：" + item.getFenshu());
            }
        };
        adapter.bindToRecyclerView(rv);
        adapter.setEmptyView(R.layout.view_empty);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getData();
            }
        }, rv);
        getData();
    }

    /**
     * Treats the value as epoch seconds and multiplies by 1000 for Date, so "10" becomes 10000 ms.
     * Non-numeric text is returned as it is. null also ends in NumberFormatException and comes
     * back as null.
     */
    private String formatTime(String seconds) {
        try {
            return format.format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    private void getData() {
        NetWork.getInstance().getExchageRecordUrl(MyApplication.id, page, new OkHttpClientManager.ResultCallback<RecordResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // page is not rolled back here, so the next load-more asks for the following page.
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(RecordResult response) {
                // An empty page is the end of the record.
                if (response == null || response.getC() == null || response.getC().isEmpty()) {
                    adapter.loadMoreEnd();
                    return;
                }
                // Appends rather than replaces, building the full history page by page.
                data.addAll(response.getC());
                adapter.notifyDataSetChanged();
                adapter.loadMoreComplete();
            }
        });
    }

    /** get_exchage_record_url reply: c is one page of records. */
    public static class RecordResult {
        private List<CBean> c;

        public List<CBean> getC() {
            return c;
        }

        public static class CBean {
            private String score;
            private String shuoming;
            private String time;
            private String type;
            private String fenshu;

            public String getScore() {
                return score;
            }

            public String getShuoming() {
                return shuoming;
            }

            public String getTime() {
                return time;
            }

            public String getType() {
                return type;
            }

            public String getFenshu() {
                return fenshu;
            }
        }
    }
}
