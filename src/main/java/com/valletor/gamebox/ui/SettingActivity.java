/*
 * Provides the settings screen: version label, cache size and cleaning, privacy and user-agreement
 * pages, logout, and an update check. The update check asks the server for the latest version code
 * for this agent id and phone type, compares it with the installed one, and offers a download
 * through DownloadManagerUtil. A BroadcastReceiver, registered at most once per activity instance
 * and unregistered in onDestroy, installs the APK from a fixed Downloads path when a
 * download-complete broadcast arrives.
 */
package com.valletor.gamebox.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.UpdateResult;
import com.valletor.gamebox.network.HttpUrl;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.DownloadManagerUtil;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.StorageApkUtil;
import com.valletor.gamebox.util.Util;

import java.io.File;

import okhttp3.Request;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Button btnLogout;

    private ConstraintLayout clClean;

    private ImageView tv_back;

    private TextView tvTitle, setting_tv_version, tvCache, tvPrivacy, tvAgreement;

    private RelativeLayout setting_rl_versionupdate;

    /**
     * On each download-complete broadcast it hands the file at the fixed Downloads path to
     * APPUtil.installApk. The file name matches the one the update handler deletes before
     * checking.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //安装APK
            File apkfile = new File("/mnt/sdcard/" + Environment.DIRECTORY_DOWNLOADS + "/游戏盒子.apk");
            APPUtil.installApk(context, apkfile);
        }
    };

    /**
     * The receiver is registered once, on the first confirmed update, and released in onDestroy.
     */
    private boolean isReceiverRegistered = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        APPUtil.settoolbar(getWindow(), this);

    }

    private void initView() {
        btnLogout = (Button) findViewById(R.id.btn_logout);
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.navigation_title);
        tvTitle.setText(getResources().getString(R.string.system_setting));
        setting_tv_version = (TextView) findViewById(R.id.setting_tv_version);
        // Prefixes the installed version name with "V", for example version name 2.1 shows as
        // "V2.1".
        setting_tv_version.setText("V" + APPUtil.getVersionName(this));
        btnLogout.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        setting_rl_versionupdate = (RelativeLayout) findViewById(R.id.setting_rL_versionupdate);
        setting_rl_versionupdate.setOnClickListener(this);

        tvCache = (TextView) findViewById(R.id.tv_cache);
        clClean = (ConstraintLayout) findViewById(R.id.cl_clean);
        clClean.setOnClickListener(this);
        // Any error while measuring the cache is printed, and the label keeps its layout text.
        try {
            tvCache.setText(Util.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvPrivacy = (TextView) findViewById(R.id.tv_privacy);
        tvPrivacy.setOnClickListener(this);
        tvAgreement = (TextView) findViewById(R.id.tv_agement);
        tvAgreement.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_privacy:
                Util.openWeb(this,"隐私协议", HttpUrl.privacy_url);
                break;

            case R.id.tv_agement:
                Util.openWeb(this,"用户协议",HttpUrl.agreement_url);
                break;

            case R.id.btn_logout:
                // Clears the session in MyApplication and closes the screen, returning to the
                // previous activity.
                MyApplication.logout();
                finish();
                break;

            case R.id.setting_rL_versionupdate:
                NetWork.getInstance().getUpdateUrl(APPUtil.getAgentId(context), MyApplication.phoneType, new OkHttpClientManager.ResultCallback<UpdateResult>() {
                    @Override
                    public void onResponse(final UpdateResult response) {
                        // An "a" code of "1" means the server returned version data in c. Any
                        // other code shows the server's message in b.
                        if (response.getA().equals("1")) {


                            // A previously downloaded installer is deleted first, whether or not a
                            // newer version exists, so a new download can use the same file name.
                            if(StorageApkUtil.isApkExit("游戏盒子")){
                                StorageApkUtil.deleteFile(new File("/mnt/sdcard/"+ Environment.DIRECTORY_DOWNLOADS+"/游戏盒子.apk"),SettingActivity.this);
                            }

                            // Compares the installed version code with the server's version string
                            // read as an integer. For example, installed 5 and server "6" opens
                            // the download dialog, while server "5" shows the already-latest
                            // toast.
                            if (APPUtil.getVersionCode(SettingActivity.this) < Integer.valueOf(response.getC().getVersion())) {


                                new AlertDialog.Builder(SettingActivity.this)
                                        .setTitle("版本更新")
                                        .setMessage("点击下载安装包")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DownloadManagerUtil.getInstance().downloadAPK(response.getC().getDownload_url(), SettingActivity.this);
                                                // Repeated confirmations start more downloads but
                                                // register the receiver only once, which keeps one
                                                // install per broadcast and lets onDestroy
                                                // unregister exactly once.
                                                if (!isReceiverRegistered) {
                                                    registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                                    isReceiverRegistered = true;
                                                }
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();

                            } else {
                                Util.toast(SettingActivity.this, "你的版本已经是最新的了");
                            }
                        } else {
                            Util.toast(SettingActivity.this, response.getB());
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Util.toast(SettingActivity.this, "网络错误，请稍后再试");
                    }
                });

                break;

            case R.id.tv_back:
                finish();
                break;

            case R.id.cl_clean:
                //清除缓存
                Util.clearAllCache(this);
                try {
                    tvCache.setText(Util.getTotalCacheSize(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this runs only after an update download was confirmed.
        if (isReceiverRegistered) {
            unregisterReceiver(receiver);
        }
    }
}
