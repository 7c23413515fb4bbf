/*
 * Shows one game's detail screen: it fetches the game's record, fills the header, benefit tags and
 * a four-page pager, and drives a single download or booking button. The game id from the
 * launching intent keys both the detail request and the OkDownload task. The listener registered
 * on that task pushes progress back into the button through updateProgress. The button's label
 * serves as its state: onClickDownload reads it to choose between pause, open, start, resume and
 * install, so updateProgress and updateUIDownload must keep that label in step with the task.
 * Booking mode, set by an intent extra, bypasses the download logic and sends clicks to the
 * booking request instead.
 */
package com.valletor.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletor.gamebox.R;
import com.valletor.gamebox.dialog.CommentDialog;
import com.valletor.gamebox.dialog.ShareDialog;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.domain.ApkModel;
import com.valletor.gamebox.domain.GameDetail;
import com.valletor.gamebox.domain.NewDownloadBean;
import com.valletor.gamebox.domain.WriteCommentResult;
import com.valletor.gamebox.fragment.CommentsFragment;
import com.valletor.gamebox.fragment.GameDealFragment;
import com.valletor.gamebox.fragment.GameDetailsNewServerFragment;
import com.valletor.gamebox.fragment.JianjieFragment;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.network.HttpUrl;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click listener; onClick dispatches on view id for the clickable views
 * wired in initView.
 */
public class GameDetailsLIActivity extends AppCompatActivity implements View.OnClickListener {
    //views
    private ImageView ivBack,iv_write;
    private TextView mTvGameName;
    private TextView mTvdescribe;
    private ImageView ivGameIcon;
    private TextView mTextViewDownload;
    private ProgressBar mProgressDownload;
    private RelativeLayout mLayoutDownload;
    private RelativeLayout headlayout;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ImageView gamedetail_bakcground;
    private TextView mTvDealNum,mTvCommentsNum;
    private CardView cv_answer;
    private TextView number_answer,number_player;
    private Context context;
    private ImageView gamedetail_iv_share,gamedetail_iv_download;
    //style tab
    private LinearLayout llBenefit;
    private TextView tv1,tv2,tv3,tv4,tv5;
    /**
     * Left edge of the first tab, captured once after the first layout pass.
     */
    private int tv1Left;
    private View v_slider1,v_slider2,v_slider3,v_slider4,v_slider5;
    //fragment
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    private ViewPager viewPager;
    /**
     * gid starts as the intent extra and is replaced by the server's id once details load;
     * gamename, notice and imgUrl stay at their initial values until then and feed the share
     * dialog.
     */
    private String gid, gamename = null,notice = "",imgUrl;
    /**
     * Stays null until initData's response arrives; the answer card, download click and
     * updateUIDownload return early while it is null.
     */
    private GameDetail mGameDetail;
    /**
     * True when launched with a "book" extra; the download button then books the game, and
     * updateUIDownload leaves its label alone.
     */
    private boolean booking=false;
    // The one listener this screen registers on its game's download; onDestroy takes it off.
    private GameDownloadListener downloadListener;
    /**
     * Launches this screen for the given game id without the "book" or "isDeal" extras, so it
     * opens in download mode on the first tab.
     */
    public static void startSelf(Context activity, String gid){
        Intent intent = new Intent(activity, GameDetailsLIActivity.class);
        intent.putExtra("gid",gid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        context = this;
        gid = getIntent().getStringExtra("gid");
        // The listener is tagged with the intent's gid, before details load and possibly replace
        // gid.
        downloadListener = new GameDownloadListener(gid);
        LogUtils.e("康康gid:" + gid);
        initView();
        APPUtil.settoolbar(getWindow(),this);
        // A "book" value of "1" shows the booked label and any other value the booking label;
        // either way booking mode stays on for this screen.
        if(getIntent().getStringExtra("book")!=null){
            booking=true;
            mTextViewDownload.setText(getIntent().getStringExtra("book").equals("1") ? "已预约" : "预约");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the download task each time the screen comes to the front, so the label
        // reflects changes made to the task while the screen was hidden.
        updateUIDownload();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // Looks the task up by the same gid it was registered under; if no task exists, there is
        // nothing to unregister.
        DownloadTask task = OkDownload.getInstance().getTask(gid);
        if (task != null) {
            task.unRegister(downloadListener);
        }
    }

    private void initView() {
        cv_answer = (CardView) findViewById(R.id.cv_answer);
        cv_answer.setOnClickListener(this);
        number_answer = (TextView) findViewById(R.id.number_answer);
        number_player = (TextView) findViewById(R.id.number_player);
        mLayoutDownload = (RelativeLayout) findViewById(R.id.layout_download);
        mLayoutDownload.setOnClickListener(this);
        headlayout = (RelativeLayout)findViewById(R.id.head_layout);
        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsingtoolbar);
        mProgressDownload = (ProgressBar) findViewById(R.id.progress_download);
        // Progress runs on a 0–10000 scale so a fraction keeps two decimal places of a percent: a
        // fraction of 0.4567 becomes 4567.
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
        mTvDealNum = (TextView) findViewById(R.id.trade_num_text);
        mTvCommentsNum = (TextView) findViewById(R.id.comment_num_text);
        gamedetail_iv_share = (ImageView)findViewById(R.id.gamedetail_iv_share);
        gamedetail_iv_share.setOnClickListener(this);
        gamedetail_iv_download = (ImageView) findViewById(R.id.gamedetail_iv_download);
        gamedetail_iv_download.setOnClickListener(this);

        llBenefit = (LinearLayout)findViewById(R.id.ll_benefit);
        viewPager = (ViewPager) findViewById(R.id.vp_game_details);
        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tv3 = (TextView) findViewById(R.id.tv_3);
        tv4 = (TextView) findViewById(R.id.tv_4);
        tv5 = (TextView) findViewById(R.id.tv_5);
        v_slider1 = findViewById(R.id.v_slider_1);
        v_slider2 = findViewById(R.id.v_slider_2);
        v_slider3 = findViewById(R.id.v_slider_3);
        v_slider4 = findViewById(R.id.v_slider_4);
        v_slider5 = findViewById(R.id.v_slider_5);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        // A view's left edge is only known after layout, so it is read in a one-shot global layout
        // listener that removes itself after its first call.
        tv1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv1Left = tv1.getLeft();
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        viewPager.setCurrentItem(0);
        // Keeps up to four pages on each side alive, so with four fragments none is destroyed
        // while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                // Keeps the tab highlight in step when the user swipes the pager instead of
                // tapping a tab.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Highlights the first tab before any data arrives; the pager has no adapter yet at this
        // point.
        selectTab(viewPager.getCurrentItem());
        // initData only starts the request; its callback sets the adapter and fills the views
        // later.
        initData();
        appBarLayout = (AppBarLayout)findViewById(R.id.game_detail_appbar);
        // With a header 300 px tall the threshold is -200, so an offset of -250 shows the game
        // name as title and an offset of -150 clears it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // show the game name as title once the header is mostly collapsed
                if (verticalOffset <= -headlayout.getHeight()/1.5){
                    // Before details load, a collapsed header leaves the title unchanged.
                    if (mGameDetail != null && mGameDetail.getC() != null){
                        collapsingToolbarLayout.setTitle(mGameDetail.getC().getGamename());
                    }
                }else {
                    collapsingToolbarLayout.setTitle("");
                }
            }
        });
    }
    private void initData() {
        // The request carries the device's imei and phone type from MyApplication along with the
        // game id; both callbacks update views directly.
        NetWork.getInstance().getGameDetailsUrl(gid,MyApplication.imei, MyApplication.phoneType, new OkHttpClientManager.ResultCallback<GameDetail>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context,"获取游戏信息失败",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(GameDetail gameDetail) {
                // A null body or a missing record is treated like a network failure: a toast is
                // shown and the screen stays unfilled.
                if (gameDetail == null || gameDetail.getC() == null) {
                    Toast.makeText(context,"获取游戏信息失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                mGameDetail = gameDetail;
                // The toolbar becomes the action bar only once data has arrived.
                setSupportActionBar(toolbar);
                gamename = gameDetail.getC().getGamename();
                mTvGameName.setText(gamename);
                notice = gameDetail.getC().getGamenotice();
                imgUrl = gameDetail.getC().getPic1();
                // From here gid follows the server's id; the fragments, task lookups and later
                // requests all use this value.
                gid=gameDetail.getC().getId();
                // A count of zero hides its badge instead of showing "0".
                if (gameDetail.getC().getDealnum()==0){
                    mTvDealNum.setVisibility(View.GONE);
                }else {
                    mTvDealNum.setText(gameDetail.getC().getDealnum()+"");
                }
                if (gameDetail.getC().getCommentsnum()==0){
                    mTvCommentsNum.setVisibility(View.GONE);
                }else {
                    mTvCommentsNum.setText(gameDetail.getC().getCommentsnum()+"");
                }
                // These string resources are format strings holding HTML markup, rendered through
                // Html.fromHtml; the numbers are turned into strings before formatting.
                number_player.setText(Html.fromHtml(getResources().getString(R.string.player_number,gameDetail.getC().getDownloadnum()+"")));
                number_answer.setText(Html.fromHtml(getResources().getString(
                        R.string.number_ask_answer,gameDetail.getC().getAsknum()+"",gameDetail.getC().getAnswernum()+"")));
                String typeString = "";
                if (gameDetail.getC().getTypeword() != null)
                    typeString = gameDetail.getC().getTypeword();
                // A missing type word leaves only the separator and the size, so the line reads "
                // · " followed by the size.
                mTvdescribe.setText(typeString + " \u00b7 " + gameDetail.getC().getGamesize());
                // A malformed image address that throws while loading leaves the icon blank
                // instead of aborting the rest of this setup.
                try {
                    Glide.with(context).load(Uri.parse(mGameDetail.getC().getPic1())).into(ivGameIcon);
                }catch (Exception e){}
                // Pages are listed in tab order; each receives gid, except GameDealFragment, which
                // receives the game name.
                mFragments = new ArrayList<>();
                mFragments.add(JianjieFragment.getInstance(gid));
                mFragments.add(GameDetailsNewServerFragment.getInstance(gid));
                mFragments.add(GameDealFragment.getInstance(gamename));
                mFragments.add(CommentsFragment.getInstance(gid));
                // The adapter hands out the prebuilt instances; FragmentPagerAdapter only calls
                // getItem when the fragment manager has no fragment for that position yet.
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
                if (mGameDetail.getC().getFuli() != null) {
                    List<String> fuli = mGameDetail.getC().getFuli();
                    // At most three benefit tags are shown: a list of five adds only entries 0, 1
                    // and 2.
                    int max = fuli.size() > 3 ? 3 : fuli.size();
                    for (int i = 0; i < max; i++) {
                        addBenefitWord(i,fuli.get(i),llBenefit);
                    }
                }
                // Posted sticky, so subscribers that register after this call still receive the
                // record; the answer screen click posts it again.
                EventBus.getDefault().postSticky(gameDetail);
                // mGameDetail is now set, so updateUIDownload no longer returns early and can show
                // the task's state.
                updateUIDownload();

                // The "isDeal" extra jumps to the third tab by simulating a tap, which both
                // highlights the tab and moves the pager.
                if (getIntent().getBooleanExtra("isDeal", false)) {
                    tv3.callOnClick();
                }
            }
        });
    }

    /**
     * Inflates one tag, picks one of three backgrounds by index % 3 so tags 0, 1 and 2 look
     * different, and appends it to parent with a 10 px right margin (pixels, not dp).
     */
    private void addBenefitWord(int index,String word,ViewGroup parent) {
        View v = LayoutInflater.from(this).inflate(R.layout.benefit_word, null);
        TextView tv = v.findViewById(R.id.tv);
        tv.setText(word);
        switch (index % 3) {
            case 0:
                tv.setBackgroundResource(R.drawable.benefit_bg_1);
                break;
            case 1:
                tv.setBackgroundResource(R.drawable.benefit_bg_2);
                break;
            case 2:
                tv.setBackgroundResource(R.drawable.benefit_bg_3);
                break;
            default:
                tv.setBackgroundResource(R.drawable.benefit_bg_primary);
        }
        parent.addView(tv);
        // Inflated with a null root, the view has no layout params until addView gives it the
        // LinearLayout defaults, so the margin can only be set after adding.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        lp.rightMargin = 10;
        tv.setLayoutParams(lp);
    }

    /**
     * Colors the tab at position with the primary color and the others black, and shows only that
     * tab's underline. The trade count badge takes the pressed look when position is 2, and the
     * comment badge when it is 3. Positions outside 0–4 leave everything unchanged.
     */
    private void selectTab(int position) {
        int[] location = new int[2];
        switch (position) {
            case 0://简介
                tv1.getLocationOnScreen(location);
                tv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider5.setVisibility(View.INVISIBLE);
                v_slider1.setVisibility(View.VISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                mTvCommentsNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvDealNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvCommentsNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                mTvDealNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                break;
            case 1:
                tv2.getLocationOnScreen(location);
                tv2.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider5.setVisibility(View.INVISIBLE);
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.VISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                mTvCommentsNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvDealNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvCommentsNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                mTvDealNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                break;
            case 2://交易
                tv3.getLocationOnScreen(location);
                tv3.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider5.setVisibility(View.INVISIBLE);
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.VISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                mTvCommentsNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvDealNum.setBackground(getResources().getDrawable(R.mipmap.comment_press_bg));
                mTvCommentsNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                mTvDealNum.setTextColor(Color.parseColor("#ffffffff"));
                break;
            case 3://评论
                tv4.getLocationOnScreen(location);
                tv4.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider5.setVisibility(View.INVISIBLE);
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.VISIBLE);
                mTvCommentsNum.setBackground(getResources().getDrawable(R.mipmap.comment_press_bg));
                mTvDealNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvCommentsNum.setTextColor(Color.parseColor("#ffffffff"));
                mTvDealNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                break;
            case 4:
                tv5.getLocationOnScreen(location);
                tv5.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                v_slider5.setVisibility(View.VISIBLE);
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                mTvCommentsNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvDealNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvCommentsNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                mTvDealNum.setTextColor(Color.parseColor("#ffffffff"));
                break;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.cv_answer:
            {
                // The answer screen gets the record through the sticky EventBus post, so it only
                // opens once details have loaded.
                if (mGameDetail == null) {
                    return;
                }
                Intent intent = new Intent(context, AnswerActivity.class);
                intent.putExtra("gid",gid);
                EventBus.getDefault().postSticky(mGameDetail);
                startActivity(intent);
            }
                break;
            case R.id.gamedetail_iv_share:
                // The share link appends gid and the agent id as query parameters to the release
                // base URL; users who are not logged in are sent to the login screen instead.
                if (MyApplication.isLogined){
                    new ShareDialog(this).setTitle(gamename)
                            .setDescribe(notice)
                            .setImgUrl(imgUrl)
                            .setUrl(HttpUrl.URL_RELEASE+"welcome/jump?gid="+gid+"&ag="+APPUtil.getAgentId(context))
                            .show();
                }else {
                    Util.skip(this, LoginActivity.class);
                }
                break;
            case R.id.gamedetail_iv_download://下载管理界面
                startActivity(new Intent(this,GameDownloadActivity.class));
                break;
            case R.id.gamedetail_iv_comment://评论
                if (MyApplication.isLogined) {
                    // The comment dialog hands its text to sendComments on confirm; users who are
                    // not logged in go to login.
                    CommentDialog commentDialog=new CommentDialog(this);
                    commentDialog.setListener(new CommentDialog.OnListener() {
                        @Override
                        public void onConfirm(String content) {
                            sendComments(content);
                        }
                    }).show();
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            // All three parts of the download button share one handler, so a tap anywhere on it
            // behaves the same.
            case R.id.text_download:
            case R.id.layout_download:
            case R.id.progress_download:
                if(booking){
                    bookGame();
                }else{
                    onClickDownload();
                }
                break;
            case R.id.tv_1:
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_2:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_3:
                selectTab(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_4:
                selectTab(3);
                viewPager.setCurrentItem(3);
                break;
            case R.id.tv_5:
                selectTab(4);
                viewPager.setCurrentItem(4);
                break;
            default:
                break;
        }
    }
    private void bookGame() {
        // The response's getB() text is always toasted; only when getA() equals "1" does the label
        // switch to booked, otherwise the label and booking mode stay as they were so the user can
        // tap again.
        NetWork.getInstance().bookingGame(gid, new OkHttpClientManager.ResultCallback<ABResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(ABResult response) {
                if(response==null){
                    return;
                }
                Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                if("1".equals(response.getA())){
                    mTextViewDownload.setText("已预约");
                }

            }
        });
    }

    private void sendComments(final String content) {
        // Only the exact empty string is rejected; whitespace-only content is still sent.
        if ("".equals(content)){
            Util.toast(this,"文章内容不能为空");
        }else {
            // The comment call blocks, so it runs in doInBackground; the result toast runs on the
            // main thread in onPostExecute, and a null result shows nothing.
            new AsyncTask<Void, Void, WriteCommentResult>() {
                @Override
                protected WriteCommentResult doInBackground(Void... params) {
                    return GetDataImpl.getInstance(context).sendCommentUrl(gid, "0", content);
                }

                @Override
                protected void onPostExecute(WriteCommentResult result) {
                    super.onPostExecute(result);
                    if (result == null) {
                        return;
                    }
                    Util.toast(context, result.getB());
                }
            }.execute();
        }
    }

    private void updateUIDownload() {
        // In booking mode the label holds the booking state and must not be overwritten by
        // download status.
        if(booking){
            return;
        }
        if(mGameDetail==null){
            return;
        }
        // Tasks are keyed by gid, the same tag startDownload passes to OkDownload.request.
        DownloadTask task = OkDownload.getInstance().getTask(gid);

        if (task != null) {
            Progress progress = task.progress;
            updateProgress(progress);
            // The listener is attached here only to a running task; paused or failed tasks get it
            // again when resumed in doNeedPermissionAction.
            if (progress.status == Progress.LOADING) {
                task.register(downloadListener);
            }
        } else {
            // With no task, the bar is full and the label is the plain download label, which
            // doNeedPermissionAction reads as the signal to start a fresh download.
            mProgressDownload.setProgress(10000);
            mTextViewDownload.setText("下载");
        }
    }
    /**
     * Forwards task callbacks to updateProgress; on finish it also launches the installer for the
     * saved file. Start and remove do nothing, and errors only print the stack trace, so the label
     * keeps whatever the last progress update set.
     */
    private class GameDownloadListener extends DownloadListener {
        public GameDownloadListener(Object tag) {
            super(tag);
        }
        @Override
        public void onStart(Progress progress) {
        }
        @Override
        public void onProgress(Progress progress) {
            updateProgress(progress);
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            if (throwable != null){
                throwable.printStackTrace();
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            updateProgress(progress);
            // Installs from progress.filePath, the path recorded in the task's progress.
            APPUtil.installApk(GameDetailsLIActivity.this,new File(progress.filePath));
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }
    private void updateProgress(Progress progress) {
        // extra1 holds the ApkModel stored by startDownload; only the FINISH branch reads it, for
        // the package name.
        ApkModel apk = (ApkModel) progress.extra1;
        // Maps the 0–1 fraction onto the bar's 0–10000 scale: a fraction of 0.25 sets 2500.
        mProgressDownload.setProgress((int) (progress.fraction * 10000));
        switch (progress.status) {
            case Progress.NONE:
            case Progress.PAUSE:
                mTextViewDownload.setText("继续下载");
                break;
            case Progress.ERROR:
                mTextViewDownload.setText("继续下载");
                break;
            case Progress.WAITING:
                mTextViewDownload.setText("等待");
                break;
            case Progress.LOADING:
                // A fraction of 0.4567 gives "已下载45.67%"; onClickDownload matches this prefix to
                // pause the task.
                mTextViewDownload.setText(String.format("已下载%.2f%%", progress.fraction * 100));
                break;
            case Progress.FINISH:
                // Installed app shows the open label; otherwise an existing apk file shows the
                // install label; otherwise the task is removed and the plain download label
                // returns, so the next tap downloads again.
                if (APPUtil.isAPPInstalled(this,apk.packagename)){
                    mTextViewDownload.setText("打开");
                }else if (APPUtil.isApkFileExit(progress.filePath)){
                    mTextViewDownload.setText("安装");
                }else{
                    // finished task whose apk file is gone: start over
                    OkDownload.getInstance().removeTask(gid);
                    mTextViewDownload.setText("下载");
                }
                break;
        }
    }

    private void onClickDownload() {
        if(mGameDetail == null) {
            return;
        }
        // The visible label is the button's state, so every branch below compares against the
        // exact texts set by updateProgress, updateUIDownload or startDownload.
        String action =mTextViewDownload.getText().toString();

        // A running or waiting task is paused; the label only changes on the next progress
        // callback, so doNeedPermissionAction below matches nothing for this click.
        if(action.contains("已下载")||action.equals("等待")) {
            OkDownload.getInstance().getTask(gid).pause();
        } else if(action.equals("打开")) {
            try {
                APPUtil.openOtherApp(this, mGameDetail.getC().getApkname());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

       // Runs after the branches above and acts only on the download, resume and install labels,
       // so pause and open clicks pass through it without effect.
       doNeedPermissionAction(action);
    }

    private void doNeedPermissionAction(String action) {
        if(action.equals("下载")) {
            startDownload();
        } else if(action.equals("继续下载")) {
            DownloadTask task = OkDownload.getInstance().getTask(gid);
            task.register(downloadListener).start();
        } else if(action.equals("安装")) {
            boolean canInstall = true;
            // From API 26 on, installing apks needs this app's own unknown-sources permission; on
            // older versions no check is made.
            if (Build.VERSION.SDK_INT >= 26) {
                canInstall = this.getPackageManager().canRequestPackageInstalls();
            }
            if (canInstall) {
                DownloadTask task = OkDownload.getInstance().getTask(gid);
                APPUtil.installApk(this, new File(task.progress.filePath));
            } else {
                Toast.makeText(context, "请授予盒子安装未知来源应用的权限", Toast.LENGTH_SHORT).show();
                // Opens the system page where the user can allow installs from this package, and
                // waits for a result under request code 10086.
                Uri packageURI = Uri.parse("package:com.valletor.gamebox");
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, 10086);
            }
        }
    }

    private void startDownload() {
        if(mGameDetail==null){
            return;
        }
        Toast.makeText(context, "正为主人准备专属安装包哦~稍后将自动下载~", Toast.LENGTH_LONG).show();
        // All three click targets are disabled until the request answers, so repeated taps cannot
        // start parallel requests; both callbacks enable them again.
        mProgressDownload.setClickable(false);
        mTextViewDownload.setClickable(false);
        mLayoutDownload.setClickable(false);
        NetWork.getInstance().requestDownLoadUriNew(mGameDetail.getC().getId(), APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                LogUtils.e("---------------DownLoadError-----------------");
                Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                mProgressDownload.setClickable(true);
                mTextViewDownload.setClickable(true);
                mLayoutDownload.setClickable(true);
            }

            @Override
            public void onResponse(NewDownloadBean gameDownloadUrl) {
                mProgressDownload.setClickable(true);
                mTextViewDownload.setClickable(true);
                mLayoutDownload.setClickable(true);
                if (gameDownloadUrl == null){
                    return;
                }
                // getA() is parsed as an integer; a negative value shows the getB() text and
                // creates no task.
                if (Integer.parseInt(gameDownloadUrl.getA()) < 0){
                    Toast.makeText(context, gameDownloadUrl.getB(), Toast.LENGTH_LONG).show();
                }else {
                    try{
                        String c = gameDownloadUrl.getC();
                        // The returned address must start with "http"; anything else, including
                        // null, is reported as a network error and no task is created.
                        if (gameDownloadUrl.getC() == null ||
                         !c.startsWith("http")){
                            Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (c != null){
                            // The model travels with the task as extra1, which lets updateProgress
                            // check the package name once the download finishes.
                            ApkModel model = new ApkModel();
                            model.id = mGameDetail.getC().getId();
                            model.name = mGameDetail.getC().getGamename();
                            model.packagename = mGameDetail.getC().getApkname();
                            model.iconUrl = mGameDetail.getC().getPic1();
                            model.url = c;
                            GetRequest<File> request = OkGo.<File>get(model.url);
                            // The task is keyed by gid so getTask finds it later, saved, and has
                            // the screen's listener registered before start so the first progress
                            // update reaches the button.
                            OkDownload.request(gid, request)
                                    .priority(model.priority)
                                    .extra1(model).save()
                                    .register(downloadListener).start();
                        }
                    }catch (Exception e){
                    }
                }
            }
        });
    }

    /**
     * Turns raw offsets into three states and calls onStateChanged only on a change. With a scroll
     * range of 400, offset 0 gives EXPANDED, -400 gives COLLAPSED and -120 gives IDLE; a second
     * -120 triggers no call.
     */
    public abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }
        /**
         * Starts at IDLE, so a first callback at a partial offset fires nothing, while a first
         * fully expanded or collapsed offset does.
         */
        private State mCurrentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            if (i == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }
}
