/*
 * Builds a game home screen: a banner carousel, a scrolling rebate ticker, a daily pick,
 * horizontal recommended and weekly lists with dot indicators, a new-games list and a paged
 * hot-games list, all under pull-to-refresh. initView binds the views and routes button taps to
 * onClick. initData then restores the edition, builds every adapter over its field list, and only
 * after that fires the requests, because the callbacks notify those adapters. The list callbacks
 * append to their lists, so refresh clears the lists before asking again. The hot list alone
 * pages, through pagecode and the adapter's load-more hooks; taps open game details or other
 * screens.
 */
package com.valletor.gamebox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.valletor.gamebox.domain.MarqueeResult;
import com.valletor.gamebox.domain.RecommendResult;
import com.valletor.gamebox.domain.SlideResult;
import com.valletor.gamebox.domain.SyGameResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.BookGameActivity;
import com.valletor.gamebox.ui.GameDetailsLIActivity;
import com.valletor.gamebox.ui.RankActivity;
import com.valletor.gamebox.ui.TaskActivity;
import com.valletor.gamebox.ui.h5.H5GameActivity;
import com.valletor.gamebox.ui.post.PostActivity;
import com.valletor.gamebox.ui.video.BaseLazyLoadFragment;
import com.valletor.gamebox.ui.video.VideoActivity;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.valletor.gamebox.view.GalleryTransformer;
import com.valletor.gamebox.view.ScollerTextView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class GameFragment extends BaseLazyLoadFragment implements View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private ConvenientBanner cbTab;
    private ScollerTextView stRebate;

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
    private RecyclerView weeklyIndicator;
    private TextView tvBook;
    private TextView tvMore;
    private RecyclerView rvNew;
    private RecyclerView rvHot;

    /**
     * Banner image URLs in response order; the banner click handler indexes the same response, so
     * positions in both line up.
     */
    private List<String> networkImages = new ArrayList<>();

    private GameRecommendAdapter recommendAdapter;
    private GameWeeklyAdapter weeklyAdapter;
    private IndicatorAdapter indicatorAdapter;
    private GameAdapter newAdapter;
    private AdvListAdapter hotAdapter;

    private List<RecommendResult> recommendData = new ArrayList<>();
    private List<RecommendResult> weeklyData = new ArrayList<>();
    private List<IndicatorBean> indicatorBeanList = new ArrayList<>();
    private List<AllGameResult.ListsBean> newData = new ArrayList<>();
    private List<SyGameResult.ListsBean> hotData = new ArrayList<>();

    /**
     * Sent with every request on this screen; set through getInstance and read back from the
     * arguments in initData.
     */
    private String edition;
    /**
     * Next hot-games page to ask for; getHotData uses it and then advances it, and steps it back
     * when a request fails.
     */
    private int pagecode = 1;

    /**
     * Creates the fragment with the edition that is passed to every request made by this screen.
     * The edition goes into the arguments too, so a fragment the system recreates keeps it.
     */
    public static GameFragment getInstance(String edition) {
        GameFragment gameFragment = new GameFragment();
        gameFragment.setEdition(edition);
        Bundle bundle = new Bundle();
        bundle.putString("edition", edition);
        gameFragment.setArguments(bundle);
        return gameFragment;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game;
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refresh);
        appBarLayout = findViewById(R.id.appBarLayout);
        cbTab = findViewById(R.id.cb_tab);
        stRebate = findViewById(R.id.st_rebate);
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
        tvMore = findViewById(R.id.tv_more);
        tvMore.setOnClickListener(this);
        rvNew = findViewById(R.id.rv_new);
        rvHot = findViewById(R.id.rv_hot);
    }

    @Override
    protected void initData() {
        // Assumes the fragment was built by getInstance; without arguments getArguments() is null
        // and this line throws.
        setEdition(getArguments().getString("edition"));
        // The adapters must exist before the requests below, since each list callback calls
        // notifyDataSetChanged on its adapter.
        initRefresh();
        initRVRecommend();
        initRVWeekly();
        initRVNew();
        initRVHot();

        // The banner and the rebate ticker load only here; the refresh listener does not request
        // them again.
        getSlideData();
        getRebateData();
        getDayGameData();
        getRecommendData();
        getWeeklyData();
        getNewData();
        getHotData();
    }

    /* 初始化刷新 */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every list is cleared before the requests go out, because each response appends
                // to its list; without this a refresh would show the old items followed by the new
                // ones. Each adapter is told at once, so no row of a cleared list stays tappable.
                // pagecode goes back to 1 so hot games restart from the first page.
                recommendData.clear();
                recommendAdapter.notifyDataSetChanged();
                weeklyData.clear();
                weeklyAdapter.notifyDataSetChanged();
                newData.clear();
                newAdapter.notifyDataSetChanged();
                hotData.clear();
                hotAdapter.notifyDataSetChanged();
                indicatorBeanList.clear();
                indicatorAdapter.notifyDataSetChanged();
                pagecode = 1;

                getDayGameData();
                getRecommendData();
                getWeeklyData();
                getNewData();
                getHotData();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and negative once it
                // collapses, so pull-to-refresh works only at the top. A downward swipe while the
                // bar is partly collapsed then scrolls the content instead of starting a refresh.
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    /**
     * 返利
     */
    private void getRebateData() {
        // A failure only prints the stack trace, and the ticker keeps whatever it showed before.
        NetWork.getInstance().requestFanli(new OkHttpClientManager.ResultCallback<MarqueeResult>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(MarqueeResult response) {
                if (response == null) {
                    return;
                }
                // Entries are built only when the status field is 1; any other value leaves the
                // ticker unchanged.
                if (response.getA() == 1) {
                    List<SpannableString> list = new ArrayList<>();
                    for (int i = 0; i < response.getC().size(); i++) {
                        String username = response.getC().get(i).getUsername();
                        String gamename = response.getC().get(i).getGamename();
                        // Concatenating with an empty string turns the amount into text so its
                        // length can size the red span.
                        String money = response.getC().get(i).getMoney() + "";
                        String fanli = String.format(getResources().getString(R.string.main_rebate), username, gamename, money);

                        SpannableString msp = new SpannableString(fanli);
                        // The span offsets assume fixed literal text in the main_rebate format:
                        // two characters before the username, four between username and game name,
                        // and one before the amount. With username "ab", game "xyz" and amount
                        // "10", the spans cover 2–4, 8–11 and 12–14. If the resource text changes,
                        // the colours move, or setSpan throws once an end passes the string
                        // length.
                        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_black)), 2, 2 + username.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 6 + username.length(), 6 + username.length() + gamename.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)), 7 + username.length() + gamename.length(), 7 + username.length() + gamename.length() + money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        list.add(msp);
                    }
                    // The whole list is handed over before scrolling starts, so the ticker begins
                    // with every entry.
                    stRebate.setList(list);
                    //开始滚动
                    stRebate.startScroll();
                }
            }
        });
    }

    /**
     * 初始化每日推荐
     */
    private void initDayGame(String gamename, String gametype, String
            downloadnum, String pic1, final String gid) {
        // The same placeholder image shows while loading and when the load fails.
        Glide.with(getAttachActivity()).load(pic1).apply(new RequestOptions().placeholder(R.mipmap.no_png).error(R.mipmap.no_png)).into(ivDayGame);
        tvDayGame.setText(gamename);
        // The caller passes game type and size joined with no separator.
        tvDayGameType.setText(gametype);
        // Clears the digits from an earlier response, so a refresh does not add a second row of
        // counters.
        llDayGame.removeAllViews();
        // Each character of the download count gets its own tile; "1234" gives four tiles, each
        // with a 10 px right margin.
        for (int i = 0; i < downloadnum.length(); i++) {
            View view = LayoutInflater.from(getAttachActivity()).inflate(R.layout.main_today_number_bg, null);
            TextView bgTV = view.findViewById(R.id.tv);
            bgTV.setText(downloadnum.substring(i, i + 1));
            llDayGame.addView(bgTV);
            ((LinearLayout.LayoutParams) bgTV.getLayoutParams()).rightMargin = 10;
            bgTV.setLayoutParams(bgTV.getLayoutParams());
        }
        // The listener is replaced on every response, so a tap always opens the most recently
        // loaded daily game.
        clDayGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameDetailsLIActivity.startSelf(getAttachActivity(), gid);
            }
        });
    }

    /**
     * 初始化推荐
     */
    private void initRVRecommend() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAttachActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRecommend.setLayoutManager(layoutManager);
        recommendAdapter = new GameRecommendAdapter(R.layout.item_game_recommend, recommendData);
        rvRecommend.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes recommendData directly, which is the same list the adapter
                // shows.
                GameDetailsLIActivity.startSelf(getAttachActivity(), recommendData.get(position).getId());
            }
        });
    }

    /**
     * 初始化每周推荐
     */
    private void initRVWeekly() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAttachActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvWeekly.setLayoutManager(layoutManager);
        weeklyAdapter = new GameWeeklyAdapter(R.layout.item_game_weekly, weeklyData);
        rvWeekly.setAdapter(weeklyAdapter);
        weeklyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GameDetailsLIActivity.startSelf(getAttachActivity(), weeklyData.get(position).getId());
            }
        });

        // Snaps the weekly list one item at a time, so the first visible item is the page that the
        // indicator marks.
        new PagerSnapHelper().attachToRecyclerView(rvWeekly);
        rvWeekly.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The indicator updates only when scrolling settles, so mid-fling positions never
                // flicker the dots.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    //找到当前显示的第一个的position值
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    //只选中对应的指示点
                    for (IndicatorBean indicatorBean : indicatorBeanList) {
                        indicatorBean.setSelect(false);
                    }
                    // Relies on getWeeklyData keeping one IndicatorBean per weekly item, so a
                    // weekly position is also a valid indicator index.
                    indicatorBeanList.get(firstItemPosition).setSelect(true);
                    indicatorAdapter.notifyDataSetChanged();
                }
            }
        });

        // The indicator view is looked up here rather than in initView, so this method must run
        // after the layout is inflated.
        weeklyIndicator = findViewById(R.id.rv_weekly_indicator);
        weeklyIndicator.setLayoutManager(new LinearLayoutManager(getAttachActivity(), LinearLayoutManager.HORIZONTAL, false));
        indicatorAdapter = new IndicatorAdapter(indicatorBeanList);
        weeklyIndicator.setAdapter(indicatorAdapter);
    }

    private void initRVNew() {
        rvNew.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        newAdapter = new GameAdapter(R.layout.game_item, newData);
        rvNew.setAdapter(newAdapter);
        newAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GameDetailsLIActivity.startSelf(getAttachActivity(), newData.get(position).getId());
            }
        });
    }

    private void initRVHot() {
        rvHot.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        hotAdapter = new AdvListAdapter(R.layout.maingame_item, hotData);
        rvHot.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hot entries carry either id or gid; id is used when present, and gid is the
                // fallback.
                if (hotData.get(position).getId() != null) {
                    GameDetailsLIActivity.startSelf(getAttachActivity(), hotData.get(position).getId());
                } else {
                    GameDetailsLIActivity.startSelf(getAttachActivity(), hotData.get(position).getGid());
                }
            }
        });
        // Bound to rvHot; the adapter calls this when the user nears the end, and getHotData asks
        // for the page held in pagecode.
        hotAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getHotData();
            }
        }, rvHot);
        // Shown while hotData is empty, including the moment just after a refresh clears it.
        hotAdapter.setEmptyView(R.layout.view_empty);
    }

    /********************************** 数据请求 **********************************/
    /* 首页幻灯片 */
    private void getSlideData() {
        // Cleared before the request so a repeat call does not stack old URLs ahead of the new
        // ones.
        networkImages.clear();
        // Errors are ignored; the banner keeps its previous pages.
        NetWork.getInstance().requestSlideUrl(edition, new OkHttpClientManager.ResultCallback<List<SlideResult>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(final List<SlideResult> response) {
                if (response == null) {
                    return;
                }
                for (int i = 0; i < response.size(); i++) {
                    networkImages.add(response.get(i).getSlide_pic());
                }
                cbTab.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new MainFragment.NetworkImageHolderView();
                    }
                }, networkImages)
                        //设置指示器是否可见
                        .setPointViewVisible(true)
                        .startTurning(2000)
                        //设置指示器图片
                        .setPageIndicator(new int[]{R.mipmap.wancms_point_black, R.mipmap.wancms_point_bule})
                        //设置指示器的指示点位置（居中，居左，居右）
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                        //设置点击监听事件
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // A null or "0" game id means the slide has no linked game; a
                                // toast saying no game is bound is shown, and details do not open.
                                if (response.get(position).getGid() == null) {
                                    Toast.makeText(getAttachActivity(), "未绑定游戏！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (response.get(position).getGid().equals("0")) {
                                    Toast.makeText(getAttachActivity(), "未绑定游戏！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                GameDetailsLIActivity.startSelf(getAttachActivity(), response.get(position).getGid());
                            }
                        })
                        .setManualPageable(true);
                // The 30 px page margin and the transformer go on after setPages, so they act on
                // the pager the banner has just filled.
                cbTab.getViewPager().setPageMargin(30);
                cbTab.setPageTransformer(new GalleryTransformer());
            }
        });
    }

    /* 每日推荐 */
    private void getDayGameData() {
        // Only the first element of the response is used; an empty or null list leaves the daily
        // section as it was.
        NetWork.getInstance().requestRecommendDay(edition, MyApplication.phoneType,
                APPUtil.getAgentId(getAttachActivity()), MyApplication.imei,
                new OkHttpClientManager.ResultCallback<List<RecommendResult>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(List<RecommendResult> response) {
                        if (response == null || response.isEmpty()) {
                            return;
                        }
                        RecommendResult recommendResult = response.get(0);
                        initDayGame(recommendResult.getGamename(), recommendResult.getGametype() +
                                recommendResult.getGamesize(), recommendResult.getDownloadnum(),
                                recommendResult.getPic1(), recommendResult.getId());
                    }
                });
    }

    /* 推荐 */
    private void getRecommendData() {
        // Always asks for page 1; this list is not paged.
        NetWork.getInstance().requestRecommendUrl(edition, MyApplication.phoneType,
                APPUtil.getAgentId(getAttachActivity()), MyApplication.imei, 1,
                new OkHttpClientManager.ResultCallback<List<RecommendResult>>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(List<RecommendResult> response) {
                        if (response == null) {
                            return;
                        }
                        // Appends, which is why the refresh listener clears recommendData first.
                        recommendData.addAll(response);
                        recommendAdapter.notifyDataSetChanged();
                    }
                });
    }

    /* 每周推荐 */
    private void getWeeklyData() {
        NetWork.getInstance().requestRecommendWeek(edition, new OkHttpClientManager.ResultCallback<List<RecommendResult>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(List<RecommendResult> response) {
                if (response == null) {
                    return;
                }
                weeklyData.addAll(response);
                weeklyAdapter.notifyDataSetChanged();
                // Loops over weeklyData rather than the response, so the number of dots matches
                // the items the adapter shows. The refresh listener clears both lists together to
                // keep this count right.
                for (int i = 0; i < weeklyData.size(); i++) {
                    indicatorBeanList.add(new IndicatorBean());
                }
                // The first dot is pre-selected because the list starts at position 0 before any
                // scroll event fires.
                if (indicatorBeanList.size() > 0) {
                    indicatorBeanList.get(0).setSelect(true);
                }
                indicatorAdapter.notifyDataSetChanged();
            }
        });
    }

    /* 新游 */
    private void getNewData() {
        // Fixed at page 1 like the recommend list; no load-more is attached to rvNew.
        NetWork.getInstance().requestSyNewGameUrl(edition, MyApplication.phoneType,
                APPUtil.getAgentId(getAttachActivity()), MyApplication.imei, 1,
                new OkHttpClientManager.ResultCallback<AllGameResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(AllGameResult response) {
                        // A null body or null list is skipped, leaving newData unchanged.
                        if (response == null || response.getLists() == null) {
                            return;
                        }
                        newData.addAll(response.getLists());
                        newAdapter.notifyDataSetChanged();
                    }
                });
    }

    /* 热游 */
    private void getHotData() {
        NetWork.getInstance().requestSyHotGameUrl(edition, MyApplication.phoneType,
                APPUtil.getAgentId(getAttachActivity()), MyApplication.imei, pagecode++,
                new OkHttpClientManager.ResultCallback<SyGameResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Undoes the earlier increment so the next load-more retries the same
                        // page. With pagecode 2 after asking for page 1, it goes back to 1.
                        hotAdapter.loadMoreFail();
                        pagecode--;
                        // Hot-game callbacks are the only place the refresh spinner is stopped, so
                        // a refresh ends when this request finishes.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(SyGameResult response) {
                        refreshLayout.setRefreshing(false);
                        // A missing body or list counts as a failure: the page number is rolled
                        // back and the adapter shows its load-failed state.
                        if (response == null || response.getLists() == null) {
                            hotAdapter.loadMoreFail();
                            pagecode--;
                            return;
                        }
                        hotData.addAll(response.getLists());
                        hotAdapter.notifyDataSetChanged();
                        // Stops load-more once the server's current page reaches its total, e.g.
                        // now_page 3 of total_page 3; otherwise the adapter may ask again.
                        if (response.getNow_page() >= response.getTotal_page()) {
                            hotAdapter.loadMoreEnd();
                        } else {
                            hotAdapter.loadMoreComplete();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Handles only the views registered in initView; other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_rank:
                Util.skip(getAttachActivity(), RankActivity.class);
                break;
            case R.id.tv_video:
                Util.skip(getAttachActivity(), VideoActivity.class);
                break;
            case R.id.tv_post:
                Util.skip(getAttachActivity(), PostActivity.class);
                break;
            case R.id.tv_task:
                Util.skip(getAttachActivity(), TaskActivity.class);
                break;
            case R.id.iv_more:
                Intent intent = new Intent(getAttachActivity(), H5GameActivity.class);
                // The edition has to be a decimal number here; Integer.valueOf throws
                // NumberFormatException for any other text.
                intent.putExtra("edition", Integer.valueOf(edition));
                startActivity(intent);
                break;
            case R.id.tv_book:
                Util.skip(getAttachActivity(), BookGameActivity.class);
                break;
            case R.id.tv_more:
                // Opens the rank screen with a fixed 1 and this screen's edition, unlike tv_rank,
                // which opens it with no extras.
                RankActivity.startSelf(getAttachActivity(), 1, edition);
                break;
        }
    }
}
