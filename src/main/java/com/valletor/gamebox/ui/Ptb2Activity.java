/*
 * Tops up platform coins through WeChat Pay or Alipay. The user picks a preset yuan amount from a
 * three-column grid or types a coin count, then chooses a channel and pays. MONEY holds the yuan
 * amount, and isCustom and isWechat decide how the pay button reads it and which channel runs.
 * Each channel first asks the server for an order on a background task. WeChat builds a PayReq
 * from the returned JSON and sends it through IWXAPI. Alipay runs PayTask on a pool thread and
 * posts the result to a main-thread handler, which reloads the coin balance on success.
 */
package com.valletor.gamebox.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.PayResult;
import com.valletor.gamebox.domain.ResultCode;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.ThreadPoolManager;
import com.valletor.gamebox.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Ptb2Activity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv;
    private TextView tv_ptb_content, tv_count_content;
    private Button btnWechat, btnZfb, btnPay;
    /**
     * Amount in yuan. The default of 500 matches the preset that initData marks as checked.
     */
    private double MONEY = 500;
    /**
     * Backs the grid. At most one entry is checked at a time, and none while custom input is
     * active.
     */
    private List<VoucherListBean> data = new ArrayList<>();
    /**
     * Defaults to WeChat until the Alipay button is tapped.
     */
    private boolean isWechat = true;
    /**
     * Holds the last Alipay order string under the key "PRIVATE".
     */
    private JSONObject payDate;
    private LinearLayout llCustom;
    private EditText etCustom;
    /**
     * Set when the custom field is tapped and cleared when a preset is tapped. It decides whether
     * MONEY is re-read from the field at pay time.
     */
    private boolean isCustom = false;
    /**
     * Set on the main thread in zfbPay before the task starts, then read on its background thread.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptb2);
        initTitle("平台币充值");
        // initView must come first, because initRV uses rv and refreshTTB writes to
        // tv_ptb_content.
        initView();
        initRV();
        refreshTTB();
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
        tv_ptb_content = (TextView) findViewById(R.id.tv_ptb_content);
        tv_count_content = (TextView) findViewById(R.id.tv_count_content);

        // The account field shows the logged-in username taken from the shared application state.
        tv_count_content.setText(MyApplication.username);

        llCustom = (LinearLayout) findViewById(R.id.ll_custom);
        llCustom.setOnClickListener(this);
        btnWechat = (Button) findViewById(R.id.btn_wechat);
        btnWechat.setOnClickListener(this);
        btnZfb = (Button) findViewById(R.id.btn_zfb);
        btnZfb.setOnClickListener(this);
        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
        etCustom = (EditText) findViewById(R.id.et_custom);
        etCustom.setOnClickListener(this);
    }

    private void initRV() {
        // The list must be filled before the adapter is built, so the grid draws all six presets
        // with one already checked.
        initData();
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new VoucherListAdapter(data);
        rv.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every check so only the tapped cell stays highlighted. It also leaves
                // custom mode and removes the custom field's highlight.
                for (VoucherListBean bean : data) {
                    bean.setChecked(false);
                }
                isCustom = false;
                llCustom.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                data.get(position).setChecked(true);
                // For example, tapping the 100 cell sets MONEY to 100.0, which the WeChat order
                // labels as 1000.0 coins.
                MONEY = data.get(position).getAmount();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        data.add(new VoucherListBean(10));
        data.add(new VoucherListBean(30));
        data.add(new VoucherListBean(50));
        data.add(new VoucherListBean(100));
        data.add(new VoucherListBean(500));
        data.add(new VoucherListBean(1000));
        // Index 4 is the 500 entry, which matches MONEY's default.
        data.get(4).setChecked(true);
    }

    /**
     * 刷新平台币数量
     */
    private void refreshTTB() {
        // Sends the user id under key "d" on a background thread and shows the returned string
        // unchanged as the balance.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("d", MyApplication.id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return GetDataImpl.getInstance(context).getTTB(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                tv_ptb_content.setText(s);
            }
        }.execute();
    }

    /**
     * 微信支付
     */
    private void wechatPay() {
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... voids) {
                try {
                    // The description is MONEY times 10 followed by the coin label. For example,
                    // MONEY 50.0 gives "500.0平台币".
                    return GetDataImpl.getInstance(getApplicationContext()).weChatServer("wx", MONEY, MyApplication.username,
                            "", APPUtil.getAgentId(context), MONEY * 10 + "平台币");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                // Only code "1" goes on to payment. Otherwise the server's msg is shown, or a
                // fallback text when msg or the whole result is null.
                if (result != null && result.code.equals("1")) {
                    String appId;
                    try {
                        // The data is the order as JSON text; its "appid" names the app to register.
                        appId = new JSONObject(result.data).getString("appid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "服务端异常请稍后重试！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    LogUtils.e("微信支付服务器返回数据：：：：：" + result.data);
                    // The API object is created once per activity with the appid of the first
                    // successful order and reused for later payments.
                    if (WXapi == null)
                        WXapi = WXAPIFactory.createWXAPI(context, appId, true);//后面是是否debug模式 true
                    // Stops before registering or sending anything when WeChat is not installed.
                    if (!WXapi.isWXAppInstalled()) {
                        Toast.makeText(context, "请安装微信后在进行授权登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    WXapi.registerApp(appId);
                    final PayReq req = new PayReq();
                    try {
                        // The same JSON is parsed again to fill the request. A missing field is
                        // only logged, and the request is still sent with the fields filled so
                        // far.
                        JSONObject json = new JSONObject(result.data);
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data"; // optional
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean isSucc = WXapi.sendReq(req);
                    // When WeChat refuses the request, a message is shown and the screen closes.
                    if (!isSucc) {
                        Toast.makeText(context, "签名失败!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    String msg;
                    if (result == null) {
                        msg = "数据返回为空";
                    } else {
                        msg = result.msg == null ? "微信本地服务器错误！" : result.msg;
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * 支付宝支付
     */
    private void zfbPay() {
        // The order id is created on the main thread before the task starts, so the server call
        // and orderId share one value.
        orderId = getOutTradeNo();
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context)
                        .alipayServer("zfb", MONEY, MyApplication.username,
                                orderId, MyApplication.imei,
                                APPUtil.getAgentId(context));
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                if (result != null && result.code.equals("1")) {
                    LogUtils.e("支付宝支付服务器返回数据：：：：：" + result.data);
                    try {
                        payDate = new JSONObject();
                        // The order string goes through a JSON object under "PRIVATE" and comes
                        // back out unchanged, so payTask receives result.data itself.
                        payDate.put("PRIVATE", result.data);
                        payTask(payDate.getString("PRIVATE"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "服务端异常请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String msg;
                    if (result == null){
                        msg = "数据返回为空";
                    }else {
                        msg = result.msg == null ? "支付宝本地服务器错误！" : result.msg;
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    private String getOutTradeNo() {
        Random rand = new Random();
        // nextInt(9999) gives 0 to 9998, the modulo maps that to 0 to 8999, and adding 1000 gives
        // 1000 to 9999. For example, 9500 becomes 500 and then 1500, so the suffix always has four
        // digits.
        int number = rand.nextInt(9999) % 9000 + 1000;
        long time = System.currentTimeMillis();

        // The id is "ptb", then the current time in milliseconds, then the four-digit number.
        return "ptb" + time + number;
    }

    private VoucherListAdapter adapter;
    private IWXAPI WXapi;


    /**
     * Message code that links the result posted by payTask with its case in the handler.
     */
    private static final int RQF_PAY = 1000;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case RQF_PAY:
                    // obj is the result map that payV2 returned on the pool thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // The server's result text is shown on failure, or "支付失败" when that text is
                    // empty.
                    String tips = !("".equals(resultInfo)) ? resultInfo : "支付失败";
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        // The coin balance is reloaded only after a successful payment.
                        refreshTTB();

                        Toast.makeText(context, "支付成功！", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();

                    }
                    break;
            }
        }
    };

    /**
     * 支付
     *
     * @param payInfo
     */
    private void payTask(final String payInfo) {
        try {
            // payV2 blocks until the Alipay flow ends, so it runs on a pool thread. The true
            // argument lets Alipay show its own loading view.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(Ptb2Activity.this);
                    Map<String, String> result = alipay.payV2(payInfo, true);

                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // This catch covers only failing to queue the task; errors thrown inside run are not
            // caught here.
            Toast.makeText(context, "支付失败" + e, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_wechat:
                // The chosen channel button gets the highlighted background and green text, and
                // the other goes grey; the Alipay case mirrors this.
                isWechat = true;
                btnWechat.setBackgroundResource(R.drawable.gift_normal_bg);
                btnWechat.setTextColor(getResources().getColor(R.color.common_green_title));
                btnZfb.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                btnZfb.setTextColor(getResources().getColor(R.color.common_text_gray_m));

                break;
            case R.id.btn_zfb:
                isWechat = false;
                btnZfb.setBackgroundResource(R.drawable.gift_normal_bg);
                btnZfb.setTextColor(getResources().getColor(R.color.common_green_title));
                btnWechat.setBackgroundResource(R.drawable.ttw_edit_two_bg);
                btnWechat.setTextColor(getResources().getColor(R.color.common_text_gray_m));

                break;
            case R.id.btn_pay:
                // The custom field is read only when paying. Without custom mode, MONEY keeps the
                // last preset tapped, or the 500 default.
                if (isCustom) {
                    // The custom field is read in platform coins and divided by 10 to get the yuan
                    // amount. For example, "300" becomes 30.0. Any non-numeric text, including an
                    // empty field, is refused with a message and nothing is paid.
                    try {
                        MONEY = Double.valueOf(etCustom.getText().toString()) / 10;
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (isWechat) {
                    wechatPay();
                } else {
                    zfbPay();
                }

                break;

            case R.id.ll_custom:
            case R.id.et_custom:
                // Unchecks every preset, moves focus to the field and opens the keyboard. The
                // adapter refresh then redraws the grid with no cell highlighted.
                for (VoucherListBean bean : data) {
                    bean.setChecked(false);
                }
                etCustom.setFocusable(true);             //设置输入框可聚焦
                etCustom.requestFocus();                 //请求焦点
                etCustom.requestFocusFromTouch();
                Util.showKeyboard(this,etCustom);

                isCustom = true;
                adapter.notifyDataSetChanged();
                llCustom.setBackgroundResource(R.drawable.gift_normal_bg);

                break;
        }
    }

    /**
     * A grid preset. The yuan amount is given as an int and stored as a double, and checked starts
     * false.
     */
    class VoucherListBean {
        private double amount;
        private boolean checked;

        public VoucherListBean(int amount) {
            this.amount = amount;
            this.checked = false;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Binds each preset to item_ptb. The price shows the double amount with "元", so 10 shows as
     * "10.0元", and a checked item gets the highlighted background.
     */
    class VoucherListAdapter extends BaseQuickAdapter<VoucherListBean, BaseViewHolder> {

        public VoucherListAdapter(List<VoucherListBean> data) {
            super(R.layout.item_ptb, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoucherListBean item) {
            helper.setText(R.id.tv_price, item.getAmount() + "元");
            if (item.isChecked()) {
                helper.setBackgroundRes(R.id.tv_price, R.drawable.gift_normal_bg);
            } else {
                helper.setBackgroundRes(R.id.tv_price, R.drawable.ttw_edit_two_bg);
            }

        }
    }
}
