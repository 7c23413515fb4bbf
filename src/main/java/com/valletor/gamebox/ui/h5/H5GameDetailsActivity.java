/*
 * Shows the detail screen for one H5 game, identified by the "gid" extra in the launching Intent.
 * onCreate reads the id and calls initView, which wires the views and then initData. initData
 * requests the game detail asynchronously. Its callback fills the header, builds the two tab pages
 * from the id returned by the server, shows up to three welfare labels and posts the detail as a
 * sticky EventBus event. Fields filled by that callback stay null until it runs, so the scroll
 * listener and the download handler check them first.
 */
package com.valletor.gamebox.ui.h5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.dialog.CommentDialog;
import com.valletor.gamebox.domain.GameDetail;
import com.valletor.gamebox.domain.WriteCommentResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.BaseActivity;
import com.valletor.gamebox.ui.GameDownloadActivity;
import com.valletor.gamebox.ui.LoginActivity;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * H5游戏详情页
 */
public class H5GameDetailsActivity extends BaseActivity implements View.OnClickListener {

    //三个显示福利的text
    private TextView  lab1;
    private TextView  lab2;
    private TextView  lab3;

    private Context   context;
    /**
     * Starts as the Intent extra and is replaced by the server's id when the detail arrives;
     * comments are sent with whichever value is current at the time.
     */
    private String    gid;
    /**
     * Null until the detail response arrives; the download click handler returns early while it is
     * null.
     */
    private String    gamename = null;

    private TabLayout tabLayout;
    private ViewPager  viewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;

    private RelativeLayout mLayoutDownload;
    private ProgressBar mProgressDownload;
    private TextView mTextViewDownload;

    private ImageView iv_write;


    /**
     * 游戏图片
     */
    private ImageView ivGameIcon;
    /**
     * 游戏名称
     */
    private TextView mTvGameName;
    private TextView  mTvdescribe;
    private RelativeLayout headlayout;

    /**
     * This and openurl are passed to H5WebActivity; both stay null until the response, which
     * blocks the download button.
     */
    private String weburl;
    private String openurl;
    private String notice="";
    private String imgUrl;
    /**
     * Null until the response arrives; the app bar listener checks it before reading the game
     * name.
     */
    private GameDetail mGameDetail;
    /**
     * 游戏详情顶部的toolbar
     */
    private Toolbar toolbar;
    /**
     * 返回操作
     */
    private ImageView ivBack;
    /**
     * 游戏详情顶部的折叠布局
     */
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * 监听appbarlayout布局
     */
    private AppBarLayout appBarLayout;
    /**
     * 分享
     */
    private ImageView gamedetail_iv_share;
    /**
     * 下载列表
     */
    private ImageView gamedetail_iv_download;

    /**
     * 启动Activity
     */
    public static void startSelf(Context context, String gid) {
        // The id travels as the "gid" extra, which onCreate reads back.
        Intent intent = new Intent(context, H5GameDetailsActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_game_details);
        context = this;
        // Read before initView because initData, which initView calls, sends this id in the
        // request.
        gid = getIntent().getStringExtra("gid");
        LogUtils.e("康康gid:" + gid);
        initView();
        APPUtil.settoolbar(getWindow(), H5GameDetailsActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    private int h;

    private void initView() {

        tabLayout = (TabLayout) findViewById(R.id.tab);
        mLayoutDownload = (RelativeLayout) findViewById(R.id.layout_download);
        mLayoutDownload.setOnClickListener(this);

        headlayout = (RelativeLayout) findViewById(R.id.head_layout);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingtoolbar);

        mProgressDownload = (ProgressBar) findViewById(R.id.progress_download);
        // Progress values are on a scale of 0 to 10000, so 5000 shows the bar half full.
        mProgressDownload.setMax(10000);
        mProgressDownload.setOnClickListener(this);

        mTextViewDownload = (TextView) findViewById(R.id.text_download);
        mTextViewDownload.setOnClickListener(this);

        mTvGameName = (TextView) findViewById(R.id.detail_game_name);
        mTvdescribe = (TextView) findViewById(R.id.detail_game_describe);

        toolbar = (Toolbar) findViewById(R.id.game_detail_toolbar);
        ivGameIcon = (ImageView) findViewById(R.id.game_details_iv);

        ivBack = (ImageView) findViewById(R.id.tv_back);
        iv_write = (ImageView) findViewById(R.id.gamedetail_iv_comment);
        iv_write.setOnClickListener(this);

        ivBack.setOnClickListener(this);
        gamedetail_iv_download = (ImageView) findViewById(R.id.gamedetail_iv_download);
        gamedetail_iv_download.setOnClickListener(this);

        lab1 = (TextView) findViewById(R.id.game_item_label1);
        lab2 = (TextView) findViewById(R.id.game_item_label2);
        lab3 = (TextView) findViewById(R.id.game_item_label3);
        viewPager = (ViewPager) findViewById(R.id.vp_game_details);
        viewPager.setCurrentItem(0);
        // Keeps up to four pages on each side alive, so both tab fragments stay created while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initData();
        appBarLayout = (AppBarLayout) findViewById(R.id.game_detail_appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the bar is expanded and grows more negative as it
                // collapses. The title appears once the bar has moved up by two thirds of the
                // header's height. For example, a 300px header gives a threshold of -200, so an
                // offset of -210 shows the name and -150 clears it.
                if (verticalOffset <= -headlayout.getHeight() / 1.5 && mGameDetail != null) {
                    collapsingToolbarLayout.setTitle(mGameDetail.getC().getGamename());
                } else {
                    collapsingToolbarLayout.setTitle("");
                }
            }
        });
    }

    private void initData() {

        // The call is asynchronous and onError does nothing, so on failure the header, tabs and
        // labels stay empty and the download button keeps ignoring taps.
        NetWork.getInstance().getGameDetailsUrl(gid, MyApplication.imei, MyApplication.phoneType, new OkHttpClientManager.ResultCallback<GameDetail>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(GameDetail response) {
                // A null response leaves every field unset, with the same effect as an error.
                if (response == null) return;
                mGameDetail = response;
                // The toolbar becomes the action bar only after data arrives.
                setSupportActionBar(toolbar);
                gamename = response.getC().getGamename();
                //游戏名称
                mTvGameName.setText(gamename);
                weburl = response.getC().getWeburl();
                openurl = response.getC().getOpenurl();
                notice = response.getC().getGamenotice();
                imgUrl = response.getC().getPic1();
                // Overwrites the Intent's id with the server's, which the two fragments below and
                // later comments use.
                gid = response.getC().getId();
                // A null type word shows as empty text instead of being passed to setText.
                String descriptionText = response.getC().getTypeword() == null ? "" : response.getC().getTypeword();
                mTvdescribe.setText(descriptionText);
                // Any exception from the image load, such as one from parsing a missing picture
                // URL, is ignored so the tabs, labels and event below are still set up.
                try {
                    Glide.with(context).load(Uri.parse(mGameDetail.getC().getPic1())).into(ivGameIcon);
                } catch (Exception e) {

                }
                mFragments = new ArrayList<>();
                // The order fixes the tab titles set below: index 0 is the details page and index
                // 1 is the server list.
                mFragments.add(H5JianjieFragment.getInstance(gid));
                mFragments.add(H5GameDetailsNewServerFragment.getInstance(gid));
                // getItem hands back the instances held in mFragments instead of creating new
                // ones.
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
                viewPager.setAdapter(mAdapter);
                // This creates one tab per adapter page, so tabs 0 and 1 exist when their titles
                // are set next.
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.getTabAt(0).setText("详情");

                tabLayout.getTabAt(1).setText("开服");
                //设置福利图标
                if (mGameDetail.getC().getFuli() != null) {
                    List<String> fulilist = mGameDetail.getC().getFuli();
                    // The cases fall through on purpose. A size of 3 fills lab3, then lab2, then
                    // lab1. A size of 2 fills lab2 and lab1. A size of 1 fills only lab1. A size
                    // of 0 or more than 3 shows no label.
                    switch (fulilist.size()) {
                        case 3:
                            lab3.setText(fulilist.get(2));
                            lab3.setVisibility(View.VISIBLE);
                        case 2:
                            lab2.setText(fulilist.get(1));
                            lab2.setVisibility(View.VISIBLE);
                        case 1:
                            lab1.setText(fulilist.get(0));
                            lab1.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
                // Sticky, so a subscriber that registers after this point still receives this
                // GameDetail.
                EventBus.getDefault().postSticky(response);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gamedetail_iv_comment:
                // Login is checked at tap time. A guest is sent to the login screen and no dialog
                // opens.
                if (MyApplication.isLogined) {
                    CommentDialog commentDialog = new CommentDialog(this);
                    commentDialog.setListener(new CommentDialog.OnListener() {
                        @Override
                        public void onConfirm(String content) {
                            // The empty-text check is in sendComments, not in the dialog.
                            sendComments(content);
                        }
                    }).show();
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.gamedetail_iv_download:
                startActivity(new Intent(this, GameDownloadActivity.class));
                break;
            case R.id.progress_download:
            case R.id.text_download:
            case R.id.layout_download:
                // Taps before the detail has loaded are ignored.
                if (gamename == null || weburl == null || openurl == null) {
                    return;
                }
                if (MyApplication.isLogined) {
                    H5WebActivity.startSelf(context, gamename, weburl, openurl);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }

    }

    /**
     * 发表评论
     */
    private void sendComments(final String content) {
        // Only the exact empty string is rejected; text made only of spaces is still sent.
        if ("".equals(content)) {
            Util.toast(this, "文章内容不能为空");
            return;
        }
        // The network call runs on a background thread, and the toast is shown back on the main
        // thread in onPostExecute.
        new AsyncTask<Void, Void, WriteCommentResult>() {
            @Override
            protected WriteCommentResult doInBackground(Void... params) {
                // Runs off the main thread. The pid "0" makes it a top-level comment, not a reply.
                return GetDataImpl.getInstance(context).sendCommentUrl(gid, "0", content);
            }

            @Override
            protected void onPostExecute(WriteCommentResult result) {
                super.onPostExecute(result);
                // A null result shows no toast; otherwise the toast shows the result's b text.
                if (result == null) return;
                Util.toast(context, result.getB());
            }
        }.execute();
    }
}
