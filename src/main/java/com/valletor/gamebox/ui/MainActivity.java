package com.valletor.gamebox.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.valletor.gamebox.R;
import com.valletor.gamebox.dialog.MainDialog;
import com.valletor.gamebox.dialog.PrivacyDialog;
import com.valletor.gamebox.dialog.UpdateDialog;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.domain.MessageReadBean;
import com.valletor.gamebox.domain.UpdateResult;
import com.valletor.gamebox.fragment.DealFragment;
import com.valletor.gamebox.fragment.TabFragment;
import com.valletor.gamebox.fragment.UserFragment;
import com.valletor.gamebox.fragment.WishesServerFragment;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.DownloadBroadcast;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.gyf.barlibrary.ImmersionBar;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts four pages in the ViewPager behind a five-slot TabLayout. Tab 2 has no page and opens
 * MainDialog instead, so tabs 3 and 4 show pages 2 and 3. Both switch blocks below must keep this
 * offset in step.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private FragmentPagerAdapter mAdapter;
    private DownloadBroadcast mDownloadBroadcast;
    private List<Fragment> mFragments;
    private long exitTime = 0;
    private Context context;
    private ViewPager mViewPager;
    private TabLayout mainTab;
    private ImageView ivPoint;
    private ImageView btn_main;
    private BroadcastReceiver receiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            APPUtil.installApk(context,new File(context.getCacheDir().getPath() + "/游戏盒子5.apk"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = MainActivity.this;
        EventBus.getDefault().register(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true)
                .init();
        initView();
        initData();
    }

    /**
     * 绑定布局控件
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        mainTab = (TabLayout) findViewById(R.id.main_tab);
        btn_main = (ImageView) findViewById(R.id.btn_main);
        btn_main.setOnClickListener(this);
        initTab();
    }

    /**
     * 初始化Tab
     */
    private void initTab() {
        mainTab.clearAnimation();
        mainTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps tab to page: 0→0, 1→1, 3→2, 4→3. Tab 2 clicks btn_main rather than changing
                // page.
                switch (tab.getPosition()) {
                    case 0:
                        mViewPager.setCurrentItem(0);
                        break;
                    case 1:
                        mViewPager.setCurrentItem(1);
                        break;
                    case 2:
                        btn_main.performClick();
                        break;
                    case 3:
                        mViewPager.setCurrentItem(2);
                        break;
                    case 4:
                        mViewPager.setCurrentItem(3);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        //4号位消息tab 自定义
        TabLayout.Tab tab4 = mainTab.getTabAt(4);
        // The layout must declare at least five tabs, since getTabAt(4) is dereferenced here. Its
        // custom view holds the unread dot ivPoint, which onMessageRead and getUnreadMessage
        // toggle.
        tab4.setCustomView(R.layout.main_tab_layout);
        ivPoint = tab4.getCustomView().findViewById(R.id.iv_point);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // The list order is the page order that both tab/page mappings rely on. The adapter always
        // hands back these same instances.
        mFragments = new ArrayList<>();
        mFragments.add(new TabFragment());//主页
        mFragments.add(new DealFragment());
        mFragments.add(new WishesServerFragment());//第四栏
        mFragments.add(new UserFragment());//个人中心
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LogUtils.e("实例化fragment" + position);
                return super.instantiateItem(container, position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        // A limit of 4 with four pages keeps every page attached, so each fragment is instantiated
        // once and not rebuilt when swiping.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps page back to tab (the inverse of onTabSelected) and sets each page's status
                // bar colour. Selecting a tab calls onTabSelected, which asks for the page already
                // shown.
                switch (position) {
                    case 0:
                        ImmersionBar.with(MainActivity.this)
                                .statusBarColor(R.color.colorWhite)
                                .statusBarDarkFont(true)
                                .init();
                        mainTab.getTabAt(0).select();
                        break;
                    case 1:
                        ImmersionBar.with(MainActivity.this)
                                .statusBarColor(R.color.colorPrimary)
                                .statusBarDarkFont(false)
                                .init();
                        mainTab.getTabAt(1).select();
                        break;
                    case 2:
                        ImmersionBar.with(MainActivity.this)
                                .statusBarColor(R.color.colorWhite)
                                .statusBarDarkFont(true)
                                .init();
                        mainTab.getTabAt(3).select();
                        break;
                    case 3:
                        ImmersionBar.with(MainActivity.this)
                                .statusBarColor(R.color.colorUser)
                                .statusBarDarkFont(false)
                                .init();
                        mainTab.getTabAt(4).select();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //检查更新
        checkUpdate();
        //隐私协议弹窗
        showPrivacy();
    }


    /**
     * Shows the privacy dialog until the user has confirmed it once. Declining ends the process.
     */
    private void showPrivacy() {
        final SharedPreferences settings = getSharedPreferences("isReadPrivacy", 0);
        if (settings.getBoolean("isRead", false)) {
            return;
        } else {
            final SharedPreferences.Editor editor = settings.edit();
            PrivacyDialog privacyDialog = new PrivacyDialog(MainActivity.this);
            privacyDialog.setListener(new PrivacyDialog.OnListener() {
                @Override
                public void onConfirm() {
                    // commit() writes synchronously, so the flag is stored before permissions are
                    // requested.
                    editor.putBoolean("isRead", true);
                    editor.commit();
                    initUUID();
                }

                @Override
                public void onFinish() {
                    finish();
                    System.exit(0);
                }
            }).show();
        }


    }

    private void initUUID() {
        // getImei runs only once these three permissions are held, either already or after the
        // request grants them.
        String[] permission = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (XXPermissions.isHasPermission(MainActivity.this, permission)) {
            MyApplication.getImei();
        } else {
            XXPermissions.with(MainActivity.this)
                    .constantRequest()
                    .permission(permission)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            MyApplication.getImei();
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            Util.toast(context, "请授予" + getString(R.string.app_name) + "必要的权限");
                        }
                    });
        }
    }

    /**
     * 版本升级
     */
    private void checkUpdate() {
        NetWork.getInstance().getUpdateUrl(APPUtil.getAgentId(this), MyApplication.phoneType, new OkHttpClientManager.ResultCallback<UpdateResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(final UpdateResult response) {
                // "1" marks success. Any other code just logs the message in B.
                if (response.getA().equals("1")) {
                    try {
                        // Versions are compared as integers. A non-numeric or missing version
                        // throws, and the catch below turns that into the failure toast instead of
                        // a crash.
                        if (APPUtil.getVersionCode(MainActivity.this) < Integer.valueOf(response.getC().getVersion())) {
                            new UpdateDialog(MainActivity.this).setText(response.getC().getText()).setListener(new UpdateDialog.OnListener() {
                                @Override
                                public void onConfirm() {
                                    Toast.makeText(context, "正在下载，请稍候", Toast.LENGTH_SHORT).show();
                                    download(response.getC().getDownload_url());
                                }

                            }).show();


                        } else {
                            LogUtils.e("你的版本已经是最新的了");
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "更新失败，版本号异常", Toast.LENGTH_LONG).show();
                    }
                } else {
                    LogUtils.e(response.getB());
                }
            }
        });
    }

    private void getUnreadMessage() {
        NetWork.getInstance().getUnreadMessage(new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e(e.toString());
            }

            @Override
            public void onResponse(ABCResult response) {
                // The state is posted sticky, so a subscriber registered later still receives the
                // latest read/unread value. A null response or null count counts as read.
                if (response != null && response.getC() != null) {
                    if (Integer.valueOf(response.getC()) > 0) {
                        ivPoint.setVisibility(View.VISIBLE);
                        EventBus.getDefault().postSticky(new MessageReadBean(false));
                    } else {
                        EventBus.getDefault().postSticky(new MessageReadBean(true));
                    }
                } else {
                    EventBus.getDefault().postSticky(new MessageReadBean(true));
                }
            }
        });
    }

    private void getWebData() {
        Intent intent = getIntent();
        if (intent != null) {

            Uri data = intent.getData();
            if (data != null) {
                String dataString = intent.getDataString();
                String scheme = data.getScheme();
                String host = data.getHost();
                String query = data.getQuery();
                Toast.makeText(context, "我已经在下载" + query + "的游戏了", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Downloads the update APK through DownloadManager and registers a DownloadBroadcast bound to
     * the target file.
     */
    public void download(String url) {
        // A file name: the title and the sub-path under the app's external Download folder.
        String fileName = "游戏盒子.apk";
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request requestApk = new DownloadManager.Request(Uri.parse(url));
        requestApk.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        requestApk.setTitle(fileName);
        requestApk.setMimeType("application/vnd.android.package-archive");
        final File destFile = new File(MainActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        // An older file is removed so the new download can take exactly the path held by destFile,
        // which the receiver is given.
        if (destFile.exists()) {
            destFile.delete();
        }
        requestApk.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);
        final long downloadId = downloadManager.enqueue(requestApk);
        // 设置intentfilter的action：下载完成
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // 设置intentfilter的action：点击通知
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // 设置intentfilter的action：查看下载
        filter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        // 创建Broadcastreceiver，并且注册
        // The receiver of an earlier download is released first; onDestroy releases the last one.
        if (mDownloadBroadcast != null) {
            unregisterReceiver(mDownloadBroadcast);
        }
        mDownloadBroadcast = new DownloadBroadcast(destFile);
        registerReceiver(mDownloadBroadcast, filter);
    }


    /**
     * 监听手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit. A press 1500 ms after the first exits. A press
            // 2500 ms after it shows the toast again and restarts the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consuming the event stops the default back handling from finishing the activity on
            // the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pairs with the register call in onCreate. The receiver registered by download is
        // released here too.
        ImmersionBar.with(this).destroy();
        if (mDownloadBroadcast != null) {
            unregisterReceiver(mDownloadBroadcast);
        }
    }

    /**
     * Sticky and on the main thread: on registration it receives the last posted MessageReadBean,
     * and later posts update the dot.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageRead(MessageReadBean readBean) {
        if (readBean.isRead()) {
            ivPoint.setVisibility(View.GONE);
        } else {
            LogUtils.e("有未读消息");
            ivPoint.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread state is refreshed on every resume, but only for a logged-in user.
        if (MyApplication.isLogined) {
            getUnreadMessage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main:
                new MainDialog(MainActivity.this).show();
                break;
        }
    }

}
