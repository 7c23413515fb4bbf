/*
 * Lets the user turn in a game sub-account. It loads the sub-accounts that can be recycled into a
 * list. Tapping one stores it in selected and reveals the form. The code button asks for a
 * verification code and, on success, starts a 60-second countdown on the button. Submit checks the
 * selection and required fields, then posts the recycle form through Retrofit with no files
 * attached. A reply whose "a" is "1" closes the screen; any other reply only shows its message.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.YzmResult;
import com.valletor.gamebox.network.API;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.CountDownTimerUtils;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 账号回收：列出可回收的小号，选一个填写回收单并提交。
 */
public class AccountRecycleActivity extends BaseActivity {
    /**
     * The same list backs the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<RecycleResult.CBean> data = new ArrayList<>();
    private BaseQuickAdapter<RecycleResult.CBean, BaseViewHolder> adapter;
    /**
     * Null until the user taps a row; submit refuses to send without it.
     */
    private RecycleResult.CBean selected;
    private LinearLayout llForm;
    private TextView tvSelected;
    private EditText etServer, etPrice, etDescribe, etSecondary, etYzm;
    private Button btnYzm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_recycle);
        initTitle("账号回收");
        llForm = (LinearLayout) findViewById(R.id.ll_form);
        tvSelected = (TextView) findViewById(R.id.tv_selected);
        etServer = (EditText) findViewById(R.id.et_server);
        etPrice = (EditText) findViewById(R.id.et_price);
        etDescribe = (EditText) findViewById(R.id.et_describe);
        etSecondary = (EditText) findViewById(R.id.et_secondary);
        etYzm = (EditText) findViewById(R.id.et_yzm);
        btnYzm = (Button) findViewById(R.id.btn_yzm);
        btnYzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getYzm();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_account);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<RecycleResult.CBean, BaseViewHolder>(R.layout.item_recycle_account, data) {
            @Override
            protected void convert(BaseViewHolder helper, RecycleResult.CBean item) {
                // Each row shows the game name, the sub-account name and the total recharge, read
                // from ptb.
                helper.setText(R.id.tv_gamename, item.getGamename())
                        .setText(R.id.tv_xiaohao, "小号：" + item.getXiaohao_name())
                        .setText(R.id.tv_ptb, "累计充值：" + item.getPtb());
            }
        };
        // With a layout id, setEmptyView inflates against the bound RecyclerView, so binding comes
        // first.
        adapter.bindToRecyclerView(rv);
        adapter.setEmptyView(R.layout.view_empty);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // No header is added, so the adapter position indexes data directly.
                selected = data.get(position);
                tvSelected.setText(selected.getGamename() + " - " + selected.getXiaohao_name());
                llForm.setVisibility(View.VISIBLE);
            }
        });
        // Loads the list once on creation; there is no refresh or paging.
        getData();
    }

    private void getData() {
        NetWork.getInstance().getRecycleGame(MyApplication.id, new OkHttpClientManager.ResultCallback<RecycleResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(RecycleResult response) {
                // A null reply or missing list leaves the current rows untouched; errors are
                // ignored silently.
                if (response == null || response.getC() == null) return;
                // Clear-then-add replaces the rows with the server's list.
                data.clear();
                data.addAll(response.getC());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void getYzm() {
        NetWork.getInstance().requestDealYzm(MyApplication.id, new OkHttpClientManager.ResultCallback<YzmResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(YzmResult result) {
                if (result == null) return;
                // The server message is shown whether or not the request succeeded.
                Util.toast(context, result.getB());
                if ("1".equals(result.getA())) {
                    // Countdown of 60000 ms ticking every 1000 ms, i.e. 60 ticks on the button.
                    new CountDownTimerUtils(context, btnYzm, 60000, 1000).start();
                }
            }
        });
    }

    private void submit() {
        String server = etServer.getText().toString().trim();
        String price = etPrice.getText().toString().trim();
        String yzm = etYzm.getText().toString().trim();
        // The selection is checked before the fields, so an untouched form asks for a sub-account
        // first.
        if (selected == null) {
            Util.toast(this, "请选择要回收的小号");
            return;
        }
        // Server, price and code are required. Description and secondary fields may be empty and
        // are sent as typed, untrimmed.
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(price) || TextUtils.isEmpty(yzm)) {
            Util.toast(this, "请填写区服、期望价格和验证码");
            return;
        }
        // Game id, sub-account id, name and recharge total come from the selected row, not from
        // the form. The empty Part array sends the multipart form with no files.
        API.Retrofit().dealRecycle(selected.getGid(), selected.getXiaohao_id(), MyApplication.id, MyApplication.phoneType,
                price, selected.getPtb(), selected.getGamename(), etDescribe.getText().toString(),
                etSecondary.getText().toString(), server, "1", yzm, new MultipartBody.Part[0])
                .enqueue(new Callback<String>() {
                    // Retrofit calls back on its own thread where it doesn't detect Android: answer on the main one.
                    @Override
                    public void onResponse(Call<String> call, final Response<String> response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A null body becomes "", which JSONObject rejects with
                                    // JSONException, so it ends in the generic failure toast.
                                    JSONObject json = new JSONObject(response.body() == null ? "" : response.body());
                                    Util.toast(context, json.optString("b"));
                                    // Only a reply whose "a" is "1" closes the screen; otherwise
                                    // the form stays for another try.
                                    if ("1".equals(json.optString("a"))) {
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    Util.toast(context, "提交失败，请稍后再试");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Network failures get the same generic message as unreadable
                                // replies.
                                Util.toast(context, "提交失败，请稍后再试");
                            }
                        });
                    }
                });
    }

    /** get_recycle_game reply: c lists the user's sub-accounts that can be recycled. */
    public static class RecycleResult {
        private List<CBean> c;

        public List<CBean> getC() {
            return c;
        }

        /**
         * Gson fills these by field name; all values stay strings, and ptb is both shown and sent
         * back unchanged.
         */
        public static class CBean {
            private String gid;
            private String gamename;
            private String xiaohao_id;
            private String xiaohao_name;
            private String ptb;

            public String getGid() {
                return gid;
            }

            public String getGamename() {
                return gamename;
            }

            public String getXiaohao_id() {
                return xiaohao_id;
            }

            public String getXiaohao_name() {
                return xiaohao_name;
            }

            public String getPtb() {
                return ptb;
            }
        }
    }
}
