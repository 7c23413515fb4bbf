/*
 * Shows a splash screen that opens MainActivity after four seconds and then finishes, optionally
 * with a second screen chosen by an "actionId" extra on top of it. One second in, it requests an
 * ad image. When the response's getA() is "1", the image is loaded into the splash view and a tap
 * on it opens that game's details. The skip label and the ad tap both launch early and cancel the
 * shared `timer` so the automatic launch does not fire as well. It also sets push tags, reports
 * the push registration ID to the server, and toasts custom messages received through a local
 * broadcast receiver until onDestroy unregisters it.
 */
package com.valletor.gamebox.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ImgResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.ExampleUtil;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.MyApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

public class SplashActivity extends Activity {
    /**
     * Always targets MainActivity. Every exit path starts it first, so any action or details
     * screen opens above it.
     */
    private Intent startActivityIntent;

    private ImageView imageView;

    /**
     * Drives the four-second automatic launch. The skip handler, the ad click handler and
     * onDestroy cancel it.
     */
    private Timer timer;

    /**
     * Runs the one-second ad-image request; onDestroy cancels it.
     */
    private Timer imgTimer;

    private Context context;

    /**
     * Defaults to "1", and case 3 falls back to "1" when the intent carries no gid. A successful
     * ad response overwrites it, and the ad click handler reads it only when the tap happens.
     */
    private String gid = "1";

    /**
     * A value of 0, which is also the default when the extra is absent, means a plain launch with
     * no extra screen.
     */
    private int actionId;

    /**
     * Stays null when actionId is 0, 8 or any unmatched value, so only MainActivity is opened.
     */
    private Intent actionIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        startActivityIntent = new Intent(SplashActivity.this,MainActivity.class);
        actionId = getIntent().getIntExtra("actionId",0);
        LogUtils.e("康康actionId"+actionId);
        // Case 3 opens game details with gid and with isDeal, which is true only when the "deal"
        // extra is exactly 1. Cases 5 and 6 open their screen when logged in, otherwise
        // LoginActivity plus a toast. Case 7 opens EventActivity.
        if(actionId!=0) {
            switch (actionId) {
                case 3:
                    actionIntent = new Intent(SplashActivity.this, GameDetailsLIActivity.class);
                    // A null extra becomes "1"; for example, a gid extra of "42" is passed through
                    // as "42".
                    gid = getIntent().getStringExtra("gid") == null ? "1" : getIntent().getStringExtra("gid");
                    boolean isDeal = getIntent().getIntExtra("deal", 0) == 1;
                    actionIntent.putExtra("isDeal", isDeal);
                    actionIntent.putExtra("gid", gid);
                    break;
                case 5:
                    // The break inside the if skips the LoginActivity assignment below; without it
                    // the logged-in user would be sent to login as well.
                    if (MyApplication.isLogined) {
                        actionIntent = new Intent(SplashActivity.this, Ptb2Activity.class);
                        break;
                    }
                    actionIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    Toast.makeText(context, "只有登录后才能充值平台币", Toast.LENGTH_SHORT).show();
                    break;

                case 6:
                    if (MyApplication.isLogined) {
                        actionIntent = new Intent(SplashActivity.this, RebateActivity.class);
                        break;
                    }
                    actionIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    Toast.makeText(context, "只有登录后才能申请返利", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    actionIntent = new Intent(SplashActivity.this,EventActivity.class);
                    break;
                // Leaves actionIntent null, so after the toast only MainActivity opens.
                case 8:
                    Toast.makeText(context, "敬请期待", Toast.LENGTH_LONG).show();
                    break;
            }
        }


        // Must come before the findViewById calls, which look up views in this layout.
        setContentView(R.layout.activity_splash);
        imageView = (ImageView) findViewById(R.id.iv_splash);

        TimerTask imageTask = new TimerTask() {
            @Override
            public void run() {
                getImageUrl();
            }
        };
        imgTimer = new Timer();
        // One-shot with a 1000 ms delay, so getImageUrl is called on the Timer's own thread rather
        // than in onCreate.
        imgTimer.schedule(imageTask,1000);

        // Starts MainActivity before actionIntent so the action screen ends up on top, then
        // finishes so the splash is not left in the back stack.
        TimerTask launchTask = new TimerTask() {

            public void run() {
                startActivity(startActivityIntent);
                if(actionIntent!=null){
                    startActivity(actionIntent);
                }
                finish();
            }

        };
        timer = new Timer();
        // Fires 4000 ms after onCreate whether or not the ad image ever arrived.
        timer.schedule(launchTask, 4 * 1000 );

        registerMessageReceiver();  // 用于接受自定义消息

        // Tags are the agent ID, MyApplication.gameId and the literal "box". Being a Set, equal
        // values collapse into one tag.
        Set<String> set = new HashSet<>();
        String channelName = MyApplication.gameId;
        String appId = APPUtil.getAgentId(this);
        set.add(appId);
        set.add(channelName);
        String product = "box";
        set.add(product);
        JPushInterface.setTags(getApplicationContext(), set, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                // Only response code 0 is logged; any other code is ignored.
                if (responseCode==0){
                    LogUtils.e("设置成功");
                }
            }
        });
        String id = JPushInterface.getRegistrationID(getApplicationContext());
        LogUtils.e("极光推送参数="+id);
        String phoneType = "android";
        // Reports the registration ID with the platform string, the current username and "box".
        // Both callbacks are empty, so the outcome has no effect on this screen.
        NetWork.getInstance().getJpushUrl(id, phoneType, MyApplication.username, "box",
                new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {

            }
        });

        tv_jump = (TextView) findViewById(R.id.tv_jump);
        // Performs the same launch as launchTask, then cancels `timer` so the pending task cannot
        // open the screens a second time.
        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(startActivityIntent);
                if(actionIntent!=null){
                    startActivity(actionIntent);
                }
                timer.cancel();
                finish();
            }
        });

    }


    /**
     * Bound in onCreate and used only for the skip click listener.
     */
    private TextView tv_jump;

    /**
     * 获取开屏广告图
     */
    private void getImageUrl() {
        // Errors are ignored, so the default splash image stays and the four-second launch still
        // proceeds.
        NetWork.getInstance().requestImg(MyApplication.phoneType, new OkHttpClientManager.ResultCallback<ImgResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ImgResult response) {
                if (response == null) return;
                // Only when getA() is "1" is anything changed. gid takes getC(), and a later tap
                // opens that game.
                if (response.getA().equals("1")){
                    gid = response.getC();
                    // Placeholder and error image are the same default splash mipmap, so a failed
                    // load leaves the screen looking unchanged.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.wancms_splash)
                            .error(R.mipmap.wancms_splash);
                    try {//容错处理，如果图片错误，不能影响activity的加载。
                        Glide.with(SplashActivity.this)
                                .load(response.getB())
                                .apply(options)
                                .into(imageView);
                    }catch (Exception e){

                    }
                    //跳转到详情页
                    imageView.setOnClickListener(new View.OnClickListener() {
                        // Cancels the automatic launch first, then opens MainActivity and the ad's
                        // game details. actionIntent is never started on this path.
                        @Override
                        public void onClick(View v) {
                            timer.cancel();
                            startActivity(startActivityIntent);
                            Intent intent = new Intent(SplashActivity.this,GameDetailsLIActivity.class);
                            intent.putExtra("gid",gid);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        });
    }



    /**
     * The receiver is registered through LocalBroadcastManager, so only in-app broadcasts with
     * this action reach it.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.wancms.gamebox.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Called once from onCreate; onDestroy unregisters the same instance.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Created in registerMessageReceiver and passed to unregisterReceiver in onDestroy.
     */
    private MessageReceiver mMessageReceiver;
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // For example, message "hi" with null extras produces "message : hi\n". The extras
                // line is added only when ExampleUtil.isEmpty reports non-empty, and any exception
                // is swallowed.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    setCustomMsg(showMsg.toString());
                }
            } catch (Exception e){
            }
        }
    }

    private void setCustomMsg(String msg){
        Toast.makeText(SplashActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling both timers drops any task that has not run yet. If the launch has already
        // run, there is nothing left to cancel.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        timer.cancel();
        imgTimer.cancel();
        super.onDestroy();
    }

}
