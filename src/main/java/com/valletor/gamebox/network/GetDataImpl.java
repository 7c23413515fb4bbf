/*
 * Runs blocking HTTP form POSTs and turns each JSON reply into a Gson bean, with any network, I/O
 * or parse error logged and returned as null, so every caller must test for null. Endpoint methods
 * lay their arguments out as alternating key and value strings for the generic post, which builds
 * the form and calls the string post on the client from OkHttpClientManager. getTTB instead sends
 * a caller-built JSON body and returns raw text. uploadPortrait alone goes through Retrofit and
 * reports to a headPortraitLoadCallback on the main thread.
 */
package com.valletor.gamebox.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.domain.BindResult;
import com.valletor.gamebox.domain.CancelBind;
import com.valletor.gamebox.domain.CheckBindResult;
import com.valletor.gamebox.domain.CheckPtbResult;
import com.valletor.gamebox.domain.CheckResult;
import com.valletor.gamebox.domain.PayRecordsResult;
import com.valletor.gamebox.domain.ResultCode;
import com.valletor.gamebox.domain.VIPResult;
import com.valletor.gamebox.domain.WriteCommentResult;
import com.valletor.gamebox.domain.YzmResult;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.MyApplication;

import org.json.JSONObject;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * 功能: 同步的网络请求, 在 AsyncTask 的 doInBackground 中调用, 失败时返回 null
 */
public class GetDataImpl {

    /**
     * Lazily created single instance shared by all callers.
     */
    private static GetDataImpl mInstance;
    /**
     * One Gson reused for every reply.
     */
    private Gson gson = new Gson();

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized GetDataImpl getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetDataImpl();
        }
        return mInstance;
    }

    /**
     * Returns the raw reply text, or null after logging when the call or the body read throws.
     */
    private String post(String url, RequestBody body) {
        Request request = new Request.Builder().url(url).post(body).build();
        // execute() blocks until the reply arrives; try-with-resources closes the response only
        // after string() has read the whole body.
        try (Response response = OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            LogUtils.e(url + " " + e.toString());
            return null;
        }
    }

    /**
     * params: key, value, key, value ...
     */
    private <T> T post(Class<T> cls, String url, String... params) {
        FormBody.Builder builder = new FormBody.Builder();
        // Fields are taken in pairs; with an odd count the last key has no value and is dropped,
        // and a null value is sent as "". For example ("uid","7","code",null) sends uid=7 and an
        // empty code.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        String json = post(url, builder.build());
        try {
            // A null reply stays null; JSON that does not fit cls throws, is logged and also
            // returns null.
            return json == null ? null : gson.fromJson(json, cls);
        } catch (Exception e) {
            LogUtils.e(url + " " + e.toString());
            return null;
        }
    }

    /* 账号安全 */
    public CheckResult getAuthentication(String uid) {
        return post(CheckResult.class, HttpUrl.getAuthentication, "uid", uid);
    }

    public CheckResult setAuthentication(String uid, String idCard, String realname) {
        return post(CheckResult.class, HttpUrl.setAuthentication, "uid", uid, "id_card", idCard, "realname", realname);
    }

    public CheckBindResult getcheckBindingUrl() {
        // Takes uid from the shared MyApplication.id, not a parameter, so it follows whoever is
        // logged in at call time; getcancelBindingUrl does the same.
        return post(CheckBindResult.class, HttpUrl.getcheckBinding, "uid", MyApplication.id);
    }

    public BindResult getBindingUrl(String uid, String phone, String code) {
        return post(BindResult.class, HttpUrl.getBinding, "uid", uid, "phone", phone, "code", code);
    }

    public CancelBind getcancelBindingUrl(String code) {
        return post(CancelBind.class, HttpUrl.getchangeBinding, "uid", MyApplication.id, "code", code);
    }

    public YzmResult getChangeNameUrl(String uid, String nickname) {
        return post(YzmResult.class, HttpUrl.get_changename_url, "uid", uid, "nickname", nickname);
    }

    public YzmResult setPassUrl(String oldPwd, String newPwd, String uid) {
        // Argument order differs from the form: oldPwd goes out as password, newPwd as
        // newpassword, and uid is sent first.
        return post(YzmResult.class, HttpUrl.set_pass_url, "uid", uid, "password", oldPwd, "newpassword", newPwd);
    }

    public YzmResult requestForgetPwdUrl(String username, String code, String password, String password2, String agent) {
        return post(YzmResult.class, HttpUrl.forgetpwd_url, "username", username, "code", code,
                "password", password, "password2", password2, "agent", agent);
    }

    public VIPResult getCheckIsVip(String uid, String username) {
        return post(VIPResult.class, HttpUrl.get_checkIsVip_url, "uid", uid, "username", username);
    }

    /* 平台币, 支付 */
    public String getTTB(String json) {
        // The only synchronous call that sends a caller-built JSON body and returns the raw reply
        // text instead of a parsed bean.
        return post(HttpUrl.search_ptb_url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
    }

    public CheckPtbResult getptbGold(String username) {
        return post(CheckPtbResult.class, HttpUrl.get_getptb_url, "username", username);
    }

    public ResultCode weChatServer(String payType, double amount, String username, String orderId, String agent, String productName) {
        // amount is turned into text by concatenation, so 6.0 is sent as "6.0" and 0.5 as "0.5".
        return post(ResultCode.class, HttpUrl.wxpay_url, "paytype", payType, "amount", amount + "", "username", username,
                "orderid", orderId, "agent", agent, "productname", productName);
    }

    public ResultCode alipayServer(String payType, double amount, String username, String orderId, String imei, String agent) {
        return post(ResultCode.class, HttpUrl.alipay_url, "paytype", payType, "amount", amount + "", "username", username,
                "orderid", orderId, "imei", imei, "agent", agent);
    }

    public PayRecordsResult searchPtbOrder(String uid, String username, int page) {
        // page goes out as decimal text, e.g. 2 becomes "2".
        return post(PayRecordsResult.class, HttpUrl.ptb_record_url, "uid", uid, "username", username, "page", page + "");
    }

    public PayRecordsResult getGamePayRecords(String uid, String username, int page) {
        return post(PayRecordsResult.class, HttpUrl.ptb_gameRecord_url, "uid", uid, "username", username, "page", page + "");
    }

    /* 商城, 任务, 评论, 视频 */
    public ABCResult getExchageGiftUrl(String gid, String uid) {
        return post(ABCResult.class, HttpUrl.get_mall_dogift_url, "uid", uid, "gid", gid);
    }

    public ABCResult AchieveTask(String tid, String id) {
        return post(ABCResult.class, HttpUrl.ACHIEVE_TASK, "uid", MyApplication.id, "tid", tid, "id", id);
    }

    public WriteCommentResult sendCommentUrl(String gid, String pid, String content) {
        return post(WriteCommentResult.class, HttpUrl.send_gamedetailcomments_url, "uid", MyApplication.id,
                "gid", gid, "pid", pid, "content", content);
    }

    public ABCResult setVideoGood(String vid) {
        return post(ABCResult.class, HttpUrl.set_video_good, "uid", MyApplication.id, "vid", vid);
    }

    /* 头像上传: 回调在主线程 */
    public void uploadPortrait(File file, final headPortraitLoadCallback callback) {
        // Callbacks are posted to this handler so callers always get success or failure on the
        // main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // A null MyApplication.id is sent as an empty text part.
        RequestBody uid = RequestBody.create(MediaType.parse("text/plain"), MyApplication.id == null ? "" : MyApplication.id);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        API.Retrofit().uploadAvatar(uid, part).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                String url = null, msg = null;
                try {
                    // The reply is read as an object with a, b and c: a equal to "1" gives success
                    // with c as the URL, otherwise failure carries b. A body that cannot be parsed
                    // throws, and the exception text becomes the failure message.
                    JSONObject json = new JSONObject(response.body());
                    msg = json.optString("b");
                    if ("1".equals(json.optString("a"))) url = json.optString("c");
                } catch (Exception e) {
                    msg = e.toString();
                }
                // Copied into final locals so the posted Runnable can read them.
                final String u = url, m = msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (u != null) callback.success(u);
                        else callback.failure(m);
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, final Throwable t) {
                // Network failures also reach the caller on the main thread, carrying the
                // throwable's text.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.failure(t.toString());
                    }
                });
            }
        });
    }

    /**
     * Each upload ends in one call to either method.
     */
    public interface headPortraitLoadCallback {
        void success(String headimgurl);

        void failure(String str);
    }
}
