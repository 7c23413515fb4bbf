/*
 * Builds an H5 game home screen: a slide banner, a single "game of the day" card, and four game
 * lists (hot picks, weekly picks with page dots, new games, and paged hot games). initView looks
 * up views, then initData creates every list adapter before firing the network requests, because
 * each request callback appends into the list its adapter wraps and then notifies that adapter.
 * Pull-to-refresh clears the lists, resets the hot-game page counter and repeats the requests
 * except the banner one. Taps on cards, list rows and banner pages open H5GameDetailsActivity with
 * a game id; header buttons open other screens.
 */
package com.valletor.gamebox.ui.h5;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.AdvListAdapter;
import com.valletor.gamebox.adapter.GameAdapter;
import com.valletor.gamebox.adapter.GameRecommendAdapter;
import com.valletor.gamebox.adapter.GameWeeklyAdapter;
import com.valletor.gamebox.adapter.IndicatorAdapter;
import com.valletor.gamebox.domain.AllGameResult;
import com.valletor.gamebox.domain.IndicatorBean;
import com.valletor.gamebox.domain.RecommendResult;
import com.valletor.gamebox.domain.SlideResult;
import com.valletor.gamebox.domain.SyGameResult;
import com.valletor.gamebox.fragment.MainFragment;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.BookGameActivity;
import com.valletor.gamebox.ui.RankActivity;
import com.valletor.gamebox.ui.TaskActivity;
import com.valletor.gamebox.ui.post.PostActivity;
import com.valletor.gamebox.ui.video.BaseLazyLoadFragment;
import com.valletor.gamebox.ui.video.VideoActivity;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.valletor.gamebox.view.GalleryTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Lazy-loading fragment whose views and data are set up through the getLayoutId, initView and
 * initData hooks of BaseLazyLoadFragment; it also serves as the click listener for the header
 * buttons.
 */
public class H5GameFragment extends BaseLazyLoadFragment implements View.OnClickListener {

    private ConvenientBanner cbTab;
    private LinearLayout llRebate;
    private ConstraintLayout clDayGame;
    private ImageView ivDayGame;
    private TextView tvDayGame;
    private TextView tvDayGameType;
    private LinearLayout llDayGame;
    private TextView tvRank;
    private TextView tvVideo;
    private TextView tvPost;
    private TextView tvTask;
    private ImageView ivMore;
    private RecyclerView rvRecommend;
    private RecyclerView rvWeekly;
    private TextView tvBook;
    private TextView tvMore;
    private RecyclerView rvNew;
    private RecyclerView rvHot;
    /**
     * Kept as a string because it is passed as-is to RankActivity.startSelf, while onClick
     * converts it with Integer.valueOf for the H5GameActivity extra, so it must stay a numeric
     * string.
     */
    private String edition = "2";//游戏类型

    //分类轮播
    private List<String> networkImages = new ArrayList<>();

    //热门推荐
    private List<RecommendResult> recommendData = new ArrayList<>();
    /**
     * Built over recommendData itself, so callbacks change the list in place and only call
     * notifyDataSetChanged; replacing the list object would leave the adapter on the old one.
     */
    private GameRecommendAdapter recommendAdapter;

    //每周推荐
    private List<RecommendResult> weeklyData = new ArrayList<>();
    private GameWeeklyAdapter weeklyAdapter;
    /**
     * Drives the dot row under the weekly list; it holds one IndicatorBean per weekly item and
     * exactly one is marked selected.
     */
    private IndicatorAdapter indicatorAdapter;
    private RecyclerView weeklyIndicator;
    /**
     * Appended to in step with weeklyData by getWeeklyData and cleared with it on refresh, so its
     * positions line up with weekly item positions.
     */
    private List<IndicatorBean> indicatorBeanList = new ArrayList<>();

    //新游戏
    private List<AllGameResult.ListsBean> newData = new ArrayList<>();
    private GameAdapter newAdapter;

    //热门游戏
    private List<SyGameResult.ListsBean> hotData = new ArrayList<>();
    /**
     * Shows hotData with load-more paging; pagecode holds the number of the next hot page to
     * request.
     */
    private AdvListAdapter hotAdapter;

    //分页
    private int pagecode = 1;
    
    /**
     * Set to a fixed label here; nothing else in this class changes it afterwards.
     */
    private TextView tvTodayDownload;
    private SwipeRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    /**
     * Layout inflated by the base class before initView looks up the views below.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game;
    }

    /**
     * All view lookups happen here, so initData and its helpers, which use these fields, must run
     * after this method.
     */
    @Override
    protected void initView() {
        tvTodayDownload = findViewById(R.id.today_download);
        tvTodayDownload.setText("开始");
        refreshLayout = findViewById(R.id.refresh);
        appBarLayout = findViewById(R.id.appBarLayout);
        cbTab = findViewById(R.id.cb_tab);
        llRebate = findViewById(R.id.ll_rebate);
        clDayGame = findViewById(R.id.cl_day_game);
        ivDayGame = findViewById(R.id.iv_day_game);
        tvDayGame = findViewById(R.id.tv_day_game);
        tvDayGameType = findViewById(R.id.tv_day_game_type);
        llDayGame = findViewById(R.id.ll_day_game);
        tvRank = findViewById(R.id.tv_rank);
        tvRank.setOnClickListener(this);
        tvVideo = findViewById(R.id.tv_video);
        tvVideo.setOnClickListener(this);
        tvPost = findViewById(R.id.tv_post);
        tvPost.setOnClickListener(this);
        tvTask = findViewById(R.id.tv_task);
        tvTask.setOnClickListener(this);
        ivMore = findViewById(R.id.iv_more);
        ivMore.setOnClickListener(this);
        rvRecommend = findViewById(R.id.rv_recommend);
        rvWeekly = findViewById(R.id.rv_weekly);
        tvBook = findViewById(R.id.tv_book);
        tvBook.setOnClickListener(this);
        // The book button is hidden at start, so the tv_book branch in onClick only runs if
        // something makes it visible again.
        tvBook.setVisibility(View.GONE);
        tvMore = findViewById(R.id.tv_more);
        tvMore.setOnClickListener(this);
        rvNew = findViewById(R.id.rv_new);
        rvHot = findViewById(R.id.rv_hot);
    }

    /**
     * Order matters: the initRV* calls create the adapters that the request callbacks notify, so a
     * callback arriving before its adapter exists would hit a null field.
     */
    @Override
    protected void initData() {
        initRefresh();
        initRVRecommend();
        initRVWeekly();
        initRVNew();
        initRVHot();
        getSlideData();
        getRebateData();
        getDayGameData();
        getRecommendData();
        getWeeklyData();
        getNewData();
        getHotData();
    }

    /**
     * Wires pull-to-refresh to a full reload and limits the gesture to when the app bar is fully
     * expanded.
     */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //清空数据
                recommendData.clear();
                // Each clear is followed at once by a notify so the adapter never holds stale
                // positions for an emptied list.
                recommendAdapter.notifyDataSetChanged();
                weeklyData.clear();
                weeklyAdapter.notifyDataSetChanged();
                newData.clear();
                newAdapter.notifyDataSetChanged();
                hotData.clear();
                hotAdapter.notifyDataSetChanged();
                indicatorBeanList.clear();
                // Dots are cleared with the weekly items so the reload rebuilds exactly one dot
                // per new item instead of adding to the old ones.
                indicatorAdapter.notifyDataSetChanged();
                //重置
                pagecode = 1;
                //加载数据
                getDayGameData();
                // The banner is not requested again here, and the hot-page counter was reset above
                // so getHotData asks for page 1 again.
                getRecommendData();
                getWeeklyData();
                getNewData();
                getHotData();
            }
        });

        // verticalOffset is 0 when the app bar is fully expanded and negative once it is
        // collapsed, so refresh is allowed only at the top and does not fight the collapsing
        // scroll.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    /**
     * The rebate entry has no data load; it is only hidden.
     */
    private void getRebateData() {
        //返利入口隐藏
        llRebate.setVisibility(View.GONE);
    }

    /**
     * Fills the day-game card; the download count is drawn one character per tile, e.g. "1280"
     * gives four tiles showing 1, 2, 8 and 0.
     */
    private void initDayGame(String name, String type, String downloadNum, String icon, final String gid) {
        //icon
        Glide.with(getContext()).load(icon).apply(new RequestOptions().placeholder(R.mipmap.no_png).error(R.mipmap.no_png)).into(ivDayGame);

        tvDayGame.setText(name);
        tvDayGameType.setText(type);

        //下载量
        llDayGame.removeAllViews();
        if (downloadNum != null) {
            for (int i = 0; i < downloadNum.length(); i++) {
                // Inflated with no parent, so the view has no layout params until addView gives it
                // the LinearLayout's defaults; that is why the params are read and cast only after
                // adding.
                TextView tvDownloadNum = LayoutInflater.from(getContext()).inflate(R.layout.main_today_number_bg, null).findViewById(R.id.tv);
                tvDownloadNum.setText(downloadNum.substring(i, i + 1));
                llDayGame.addView(tvDownloadNum);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvDownloadNum.getLayoutParams();//重新获取一个LayoutParams
                // Gap of 10 pixels to the right of each digit tile.
                layoutParams.rightMargin = 10;
                tvDownloadNum.setLayoutParams(layoutParams);
            }
        }


        // The listener is set again on every call, so a click always opens the gid from the latest
        // result.
        clDayGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5GameDetailsActivity.startSelf(getContext(), gid);
            }
        });
    }

    /**
     * Horizontal strip of hot picks backed by recommendData.
     */
    private void initRVRecommend() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRecommend.setLayoutManager(layoutManager);
        recommendAdapter = new GameRecommendAdapter(R.layout.h5_item_game_recommend, recommendData);
        rvRecommend.setAdapter(recommendAdapter);

        //跳转H5游戏详情
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes recommendData directly because the adapter shows that
                // same list.
                H5GameDetailsActivity.startSelf(getContext(), recommendData.get(position).getId());
            }
        });
    }

    /**
     * Horizontal weekly list that snaps one card at a time and keeps the dot row in sync with the
     * visible card.
     */
    private void initRVWeekly() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvWeekly.setLayoutManager(layoutManager);
        weeklyAdapter = new GameWeeklyAdapter(R.layout.item_game_weekly, weeklyData);
        rvWeekly.setAdapter(weeklyAdapter);

        weeklyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                H5GameDetailsActivity.startSelf(getContext(), weeklyData.get(position).getId());
            }
        });

        // PagerSnapHelper makes each swipe settle on a single card, so the first visible position
        // after scrolling stops is the card being shown.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(rvWeekly);
        rvWeekly.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only when scrolling has stopped is the dot moved; e.g. after swiping to the
                // third card, position 2 is found and dot 2 becomes the only selected one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int positionCurr = linearLayoutManager.findFirstVisibleItemPosition();
                    // All dots are deselected first so that only one stays selected after the
                    // update.
                    for (IndicatorBean bean : indicatorBeanList) {
                        bean.setSelect(false);
                    }
                    indicatorBeanList.get(positionCurr).setSelect(true);
                    indicatorAdapter.notifyDataSetChanged();
                }
            }
        });

        // The dot list is looked up here rather than in initView, next to the adapter it uses.
        weeklyIndicator = findViewById(R.id.rv_weekly_indicator);
        weeklyIndicator.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        indicatorAdapter = new IndicatorAdapter(indicatorBeanList);
        weeklyIndicator.setAdapter(indicatorAdapter);
    }

    /**
     * Vertical list of new games backed by newData; the click opens the game by its id.
     */
    private void initRVNew() {
        rvNew.setLayoutManager(new LinearLayoutManager(getContext()));
        newAdapter = new GameAdapter(R.layout.h5_game_item, newData, true);
        rvNew.setAdapter(newAdapter);

        newAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                H5GameDetailsActivity.startSelf(getContext(), newData.get(position).getId());
            }
        });
    }

    /**
     * Vertical, paged list of hot games; load-more and the empty view are set here.
     */
    private void initRVHot() {
        rvHot.setLayoutManager(new LinearLayoutManager(getContext()));
        hotAdapter = new AdvListAdapter(R.layout.h5_maingame_item, hotData);
        rvHot.setAdapter(hotAdapter);

        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A hot item without an id is opened by its gid instead.
                if (hotData.get(position).getId() != null) {
                    H5GameDetailsActivity.startSelf(getContext(), hotData.get(position).getId());
                } else {
                    H5GameDetailsActivity.startSelf(getContext(), hotData.get(position).getGid());
                }
            }
        });

        // Scrolling to the end of rvHot asks for the next page through getHotData, which uses and
        // then advances pagecode.
        hotAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getHotData();
            }
        }, rvHot);

        // Shown while hotData is empty, e.g. after a refresh clears it and before page 1 arrives.
        hotAdapter.setEmptyView(R.layout.view_empty);
    }

    /**************接口数据调用**************/
    private void getSlideData() {
        // Cleared before the request so a repeat call replaces the banner images instead of adding
        // to them.
        networkImages.clear();
        NetWork.getInstance().requestSlideUrl(new OkHttpClientManager.ResultCallback<List<SlideResult>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(final List<SlideResult> response) {
                // A null response or a failed request leaves the banner as it was; errors are
                // ignored here.
                if(response==null){
                    return;
                }
                // Images are added in response order, so a banner position is also an index into
                // response, which the click handler relies on.
                for (int i = 0; i < response.size(); i++) {
                    networkImages.add(response.get(i).getSlide_pic());
                }
                // Pages are built with MainFragment's image holder over networkImages; the banner
                // turns every 2000 ms, shows centred page dots and also allows manual paging.
                cbTab.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new MainFragment.NetworkImageHolderView();
                    }
                }, networkImages)
                        .setPointViewVisible(true)
                        .startTurning(2000)
                        .setPageIndicator(new int[]{R.mipmap.wancms_point_black, R.mipmap.wancms_point_bule})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // A page with no gid, or a gid of "0", only shows a toast and
                                // opens no details screen.
                                if (response.get(position).getGid() == null) {
                                    Toast.makeText(getContext(), "未绑定游戏！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (response.get(position).getGid().equals("0")) {
                                    Toast.makeText(getContext(), "未绑定游戏！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                H5GameDetailsActivity.startSelf(getContext(), response.get(position).getGid());
                            }
                        })
                        .setManualPageable(true);//允许手动翻页
                // Margin between pages of the banner's ViewPager, set after setPages along with
                // the page transformer below.
                cbTab.getViewPager().setPageMargin(30);

                cbTab.setPageTransformer(new GalleryTransformer());
            }
        });
    }

    /**
     * Fills the day-game card from the first element of the response only; an empty or null
     * response leaves the card as it was.
     */
    private void getDayGameData() {
        NetWork.getInstance().requestRecommendDay(MyApplication.phoneType, APPUtil.getAgentId(getContext()), MyApplication.imei,
                new OkHttpClientManager.ResultCallback<List<RecommendResult>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(List<RecommendResult> response) {
                        if(response==null || response.isEmpty()){
                            return;
                        }
                        RecommendResult result = response.get(0);
                        initDayGame(result.getGamename(), result.getGametype(), result.getDownloadnum(), result.getPic1(), result.getId());
                    }
                });
    }

    /**
     * Always asks for page 1 and appends; refresh clears recommendData first, so items are not
     * doubled.
     */
    private void getRecommendData() {
        NetWork.getInstance().requestRecommendUrl(MyApplication.phoneType, APPUtil.getAgentId(getContext()),
                MyApplication.imei, 1, new OkHttpClientManager.ResultCallback<List<RecommendResult>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(e.toString());
                    }

                    @Override
                    public void onResponse(List<RecommendResult> response) {
                        if(response==null){
                            return;
                        }
                        recommendData.addAll(response);
                        recommendAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Appends the weekly picks and builds their dots; errors are ignored.
     */
    private void getWeeklyData() {
        NetWork.getInstance().requestRecommendWeek(new OkHttpClientManager.ResultCallback<List<RecommendResult>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(List<RecommendResult> response) {
                if(response==null){
                    return;
                }
                weeklyData.addAll(response);
                weeklyAdapter.notifyDataSetChanged();

                // One indicator dot is added per weekly item of this response, and the first one
                // starts out selected.
                for (RecommendResult result : response) {
                    indicatorBeanList.add(new IndicatorBean());
                }
                if (indicatorBeanList.size() > 0) {
                    indicatorBeanList.get(0).setSelect(true);
                }

                indicatorAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Always asks for page 1 of new games and appends; a response without a list is skipped.
     */
    private void getNewData() {
        NetWork.getInstance().requestSyNewGameUrl(MyApplication.phoneType, APPUtil.getAgentId(getContext()),
                MyApplication.imei, 1, new OkHttpClientManager.ResultCallback<AllGameResult>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(AllGameResult response) {
                        if(response==null || response.getLists()==null){
                            return;
                        }
                        newData.addAll(response.getLists());
                        newAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * pagecode++ sends the current page and then advances it, e.g. 1 is requested and pagecode
     * becomes 2; both failure paths step it back so the next try asks for the same page again.
     */
    private void getHotData() {
        NetWork.getInstance().requestSyHotGameUrl(MyApplication.phoneType,
                APPUtil.getAgentId(getContext()), MyApplication.imei,
                pagecode++, new OkHttpClientManager.ResultCallback<SyGameResult>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // Load-more is marked failed so the adapter lets the user retry, and the
                        // refresh spinner is stopped as well.
                        hotAdapter.loadMoreFail();
                        pagecode--;
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(SyGameResult response) {
                        // Only this callback stops the refresh spinner, so a refresh ends when the
                        // hot-game page answers, whatever the other requests do.
                        refreshLayout.setRefreshing(false);
                        if (response != null && response.getLists() != null) {
                            hotData.addAll(response.getLists());
                            hotAdapter.notifyDataSetChanged();
                            // Paging stops once the reported page reaches the total, e.g. now_page
                            // 3 and total_page 3 calls loadMoreEnd; otherwise more pages can still
                            // be loaded.
                            if (response.getNow_page() >= response.getTotal_page()) {
                                hotAdapter.loadMoreEnd();
                            } else {
                                hotAdapter.loadMoreComplete();
                            }
                        } else {
                            hotAdapter.loadMoreFail();
                            pagecode--;
                        }
                    }
                });
    }

    /**
     * Routes header clicks by view id; most open a screen through Util.skip, while the two "more"
     * entries pass edition along.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rank://排行榜
                Util.skip(getContext(), RankActivity.class);
                break;
            case R.id.tv_video://小视屏
                Util.skip(getContext(), VideoActivity.class);
                break;
            case R.id.tv_post://福利论坛
                Util.skip(getContext(), PostActivity.class);
                break;
            case R.id.tv_task://任务
                Util.skip(getContext(), TaskActivity.class);
                break;
            case R.id.iv_more://更多
                Intent intent = new Intent(getContext(), H5GameActivity.class);
                // Integer.valueOf turns "2" into 2 for the "edition" extra; a non-numeric edition
                // would throw a NumberFormatException here.
                intent.putExtra("edition", Integer.valueOf(edition));
                startActivity(intent);
                break;
            case R.id.tv_book://预约
                Util.skip(getContext(), BookGameActivity.class);
                break;
            case R.id.tv_more://更多
                // Opens the rank screen with 1 and the edition string as its start arguments.
                RankActivity.startSelf(getContext(), 1, edition);
                break;
            default:
                break;
        }
    }
}
