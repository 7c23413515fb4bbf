package com.valletor.gamebox.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.domain.CheckPtbResult;
import com.valletor.gamebox.domain.MallDetialResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.bumptech.glide.Glide;

import okhttp3.Request;

public class MallDetailActivity extends BaseActivity {
    private ImageView malldetail_sdv;
    private TextView malldetail_tv_name, malldetail_tv_inventory, malldetail_tv_score, malldetail_tv_content;
    private Button malldetail_btn_exchage;
    private String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail);
        // Must be set before initView and initData, whose callbacks use context.
        context = this;
        initView();
        initTitle(R.id.navigation_title, R.id.tv_back, getIntent().getStringExtra("name"));
        // The "id" extra identifies the goods item for both the detail request and the exchange
        // request. If it is absent, null is passed on.
        gid = getIntent().getStringExtra("id");
        initData(gid);
        APPUtil.settoolbar(getWindow(), this);
    }


    private void initView() {
        malldetail_sdv = (ImageView) findViewById(R.id.malldetail_sdv);
        malldetail_tv_name = (TextView) findViewById(R.id.malldetail_tv_name);
        malldetail_tv_inventory = (TextView) findViewById(R.id.malldetail_tv_inventory);
        malldetail_tv_score = (TextView) findViewById(R.id.malldetail_tv_score);
        malldetail_tv_content = (TextView) findViewById(R.id.malldetail_tv_content);
        malldetail_btn_exchage = (Button) findViewById(R.id.malldetail_btn_exchage);
        malldetail_btn_exchage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exchange request runs in doInBackground off the main thread. onPostExecute
                // handles the result on the main thread. A null result gives no feedback.
                new AsyncTask<Void, Void, ABCResult>() {


                    @Override
                    protected ABCResult doInBackground(Void... params) {
                        return GetDataImpl.getInstance(context).getExchageGiftUrl(gid, MyApplication.id);
                    }

                    @Override
                    protected void onPostExecute(ABCResult abcResult) {
                        super.onPostExecute(abcResult);
                        if (abcResult == null) {
                            return;
                        }
                        LogUtils.e(abcResult.toString());
                        // Only a successful exchange refreshes the stored score. The server
                        // message in B is shown either way.
                        if (abcResult.getA().equals("1")) {
                            getMallScore();
                        }
                        Util.toast(context, abcResult.getB());
                    }
                }.execute();
            }
        });
    }

    /**
     * 兑换商品后更新最新积分
     */
    private void getMallScore() {
        // Reloads the user's gold after an exchange into MyApplication.score. A null result or a
        // null C leaves the old score in place.
        new AsyncTask<Void, Void, CheckPtbResult>() {


            @Override
            protected CheckPtbResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(MallDetailActivity.this).getptbGold(MyApplication.username);
            }

            @Override
            protected void onPostExecute(CheckPtbResult result) {
                super.onPostExecute(result);
                if (result == null) {
                    return;
                }
                if (result.getC() != null) {
                    MyApplication.score = result.getC().getGold();
                }
            }
        }.execute();
    }

    private void initData(String id) {
        /***
         *  获取商品详情
         */
        NetWork.getInstance().getMallDetailUrl(id, new OkHttpClientManager.ResultCallback<MallDetialResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MallDetialResult response) {
                if (response == null) {
                    return;
                }
                // Only the first item of C is shown, so a success response must carry at least one
                // item.
                if (response.getA().equals("1")) {
                    Glide.with(context).load(response.getC().get(0).getImage()).into(malldetail_sdv);
                    malldetail_tv_name.setText(response.getC().get(0).getName());
                    malldetail_tv_inventory.setText("库存" + response.getC().get(0).getQuantity());
                    malldetail_tv_score.setText(response.getC().get(0).getPrice() + "金币");
                    malldetail_tv_content.setText(response.getC().get(0).getDetails());
                }
            }
        });
    }

}
