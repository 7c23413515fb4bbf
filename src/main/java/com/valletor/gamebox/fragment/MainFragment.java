/*
 * Builds the home screen from four independent network loads: a slide banner, a horizontal
 * recommend strip, a new-game list and a paged hot-game list. Each callback appends to its own
 * backing list and notifies that list's adapter. The view is inflated and wired only while
 * fragment_view is null, so later onCreateView calls reuse it with its loaded data. Hot-game
 * paging is shared state in pagecode and isDataOver: the scroll listener advances them, callbacks
 * roll pagecode back on failure, and pull-to-refresh resets both. onClick routes the shortcut
 * tiles to activities, sending some to login when MyApplication.isLogined is false.
 */
package com.valletor.gamebox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ajguan.library.EasyRefreshLayout;
import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.AdvListAdapter;
import com.valletor.gamebox.adapter.GameAdapter;
import com.valletor.gamebox.adapter.ShouYeRecommendAdapter;
import com.valletor.gamebox.domain.AllGameResult;
import com.valletor.gamebox.domain.RecommendResult;
import com.valletor.gamebox.domain.SlideResult;
import com.valletor.gamebox.domain.SyGameResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.BookGameActivity;
import com.valletor.gamebox.ui.GameActivity;
import com.valletor.gamebox.ui.GameDetailsLIActivity;
import com.valletor.gamebox.ui.LoginActivity;
import com.valletor.gamebox.ui.MallActivity;
import com.valletor.gamebox.ui.RankActivity;
import com.valletor.gamebox.ui.ServerActivity;
import com.valletor.gamebox.ui.TaskTryActivity;
import com.valletor.gamebox.ui.TopicActivity;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 首页
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
    //装图片网址的数组
    private List<String> networkImages;
    /**
     * Backing list of mListAdapter, which is attached to main_rv_hot. getHotGameData clears it for
     * page 1 and appends every later page.
     */
    private List<SyGameResult.ListsBean> mAdvData;
    private List<AllGameResult.ListsBean> mHotGameData;
    /**
     * Backing list of mNewGameAdapter, which is attached to main_rv_new. getNewGameData appends to
     * it, and refresh clears it first.
     */
    private List<AllGameResult.ListsBean> mNewGameDatas;
    /**
     * Backing list of recommendAdapter. getData appends to it, and refresh clears it first.
     */
    private List<RecommendResult> mRecommendListData;
    /**
     * Next hot-game page to ask for. Every call site passes pagecode++, so while a request is in
     * flight this holds the page after it. For example, the first call sends 1 and leaves 2.
     */
    private int pagecode = 1;
    /**
     * Becomes true when a hot page has fewer than 5 items or no list. After that, bottom scrolls
     * only show the end state. Only refresh sets it back to false.
     */
    private boolean isDataOver = false;
    /**
     * Sent with every request. onClick parses it with Integer.valueOf, so it must be an integer
     * string for those cases.
     */
    public String edition = "0";
    protected ImageLoader imageLoader;
    private ConvenientBanner convenientBanner;
    /**
     * Each list is backed by a different adapter: main_rv_new holds mNewGameAdapter (new games)
     * and main_rv_hot holds mListAdapter (hot-game pages). main_rv_recommend scrolls horizontally.
     */
    private RecyclerView main_rv_new, main_rv_hot, main_rv_recommend;
    private LinearLayout allgame_to, main_newgame_to,         //more
            llRank, llNewGame, llInvate, llActivity;
    private NestedScrollView nestedScrollView;
    private RelativeLayout search;
    private LinearLayoutManager mNewGameLayoutManager,
            mRecommendLayoutManager,
            mHotGameLayoutManager;
    /**
     * Its load-more and end states follow the hot-game paging.
     */
    private AdvListAdapter mListAdapter;                  //游戏列表
    private GameAdapter mNewGameAdapter;
    private ShouYeRecommendAdapter recommendAdapter;
    private EasyRefreshLayout easyRefreshLayout;
    private TextView tv_book_game;

    /**
     * Factory that stores the edition through the setter and in the fragment arguments, so the
     * value is restored if the system recreates the fragment.
     */
    public static MainFragment getInstance(String edition) {
        MainFragment sf = new MainFragment();
        sf.setEdition(edition);
        Bundle bundle = new Bundle();
        bundle.putString("edition", edition);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates the fragment, the bundle written by getInstance restores
        // edition. Without arguments, the field default "0" stays.
        if (getArguments() != null) {
            setEdition(getArguments().getString("edition"));
        }
        // Set here, before onCreateView, because initView, the adapters and every request callback
        // use context.
        context = getActivity();
        networkImages = new ArrayList<>();
        mAdvData = new ArrayList<>();
        mHotGameData = new ArrayList<>();
        mNewGameDatas = new ArrayList<>();
        mRecommendListData = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so initView and the first requests run only for the first
        // view. A returning fragment gets the same view and keeps the lists it already loaded.
        if (fragment_view == null) {
            fragment_view = inflater.inflate(R.layout.fragment_main, null);
            initView();
            if (mHotGameData!= null) {
                mHotGameData.clear();
            }
            // Runs after initView because the banner callback uses convenientBanner, which
            // initView assigns.
            getSlideData();
        }
        return fragment_view;
    }

    /**
     * Must run after fragment_view is inflated and context is set. It binds the views, builds the
     * adapters, starts the recommend, first hot-page and new-game requests, and registers the
     * scroll, load-more, refresh and click listeners.
     */
    public void initView() {
        //预约游戏
        tv_book_game = fragment_view.findViewById(R.id.tv_book_game);
        tv_book_game.setOnClickListener(this);

        nestedScrollView = fragment_view.findViewById(R.id.game_nsv);
        allgame_to = fragment_view.findViewById(R.id.main_gamemore);
        allgame_to.setOnClickListener(this);
        main_newgame_to = fragment_view.findViewById(R.id.more_newgame);
        main_newgame_to.setOnClickListener(this);
        llRank = fragment_view.findViewById(R.id.fragment_layout_rank);
        llRank.setOnClickListener(this);
        llNewGame = fragment_view.findViewById(R.id.fragment_layout_newgame);
        llNewGame.setOnClickListener(this);
        llInvate = fragment_view.findViewById(R.id.fragment_layout_invate);
        llInvate.setOnClickListener(this);
        llActivity = fragment_view.findViewById(R.id.ll_topic);
        llActivity.setOnClickListener(this);
        search = fragment_view.findViewById(R.id.home_search_edit);
        search.setOnClickListener(this);
        //轮播图
        convenientBanner = fragment_view.findViewById(R.id.cb_tab);
        //热门新游
        main_rv_new = fragment_view.findViewById(R.id.main_rv_new);
        mNewGameLayoutManager = new LinearLayoutManager(context);
        main_rv_new.setLayoutManager(mNewGameLayoutManager);
        main_rv_new.setItemAnimator(null);
        // The adapter keeps the mAdvData instance itself. Later clear and addAll calls on that
        // list show up after a notify, with no need to rebind.
        mListAdapter = new AdvListAdapter(R.layout.maingame_item, mAdvData);
        //游戏列表
        mHotGameLayoutManager = new LinearLayoutManager(context);
        main_rv_hot = fragment_view.findViewById(R.id.main_rv_hot);
        main_rv_hot.setLayoutManager(mHotGameLayoutManager);
        main_rv_hot.setItemAnimator(null);
        mNewGameAdapter = new GameAdapter(R.layout.game_item, mNewGameDatas);
        mNewGameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes mNewGameDatas, the same list the adapter draws.
                GameDetailsLIActivity.startSelf(context, mNewGameDatas.get(position).getId());
            }
        });
        main_rv_hot.setAdapter(mListAdapter);
        main_rv_new.setAdapter(mNewGameAdapter);
        getData();
        //广告
        getHotGameData(pagecode++);
        getNewGameData();
        //推荐
        recommendAdapter = new ShouYeRecommendAdapter(mRecommendListData, context);
        recommendAdapter.setOnItemClickListener(new ShouYeRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GameDetailsLIActivity.startSelf(context, mRecommendListData.get(position).getId());
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        main_rv_recommend = fragment_view.findViewById(R.id.main_rv_recommend);
        // The strip's size does not depend on its contents, so item changes don't re-measure the
        // RecyclerView.
        main_rv_recommend.setHasFixedSize(true);
        main_rv_recommend.setItemAnimator(null);
        mRecommendLayoutManager = new LinearLayoutManager(context);
        mRecommendLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        main_rv_recommend.setLayoutManager(mRecommendLayoutManager);
        main_rv_recommend.setAdapter(recommendAdapter);
        //热门游戏item点击和滑动监听
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            //x，y为改变后的坐标，oldX，oldY为改变前的坐标
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //滑到底部 加载更多
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // The test above fires only at the exact maximum scroll. For example, a child
                    // 3000 high in a view 1200 high fires at scrollY 1800. While more data exists,
                    // the current pagecode is requested and then incremented.
                    if (!isDataOver) {
                        getHotGameData(pagecode++);
                    } else {
                        // The last page has already arrived, so the adapter just shows its end
                        // state again.
                        mListAdapter.loadMoreEnd();
                    }
                }
            }
        });
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The adapter's own load-more starts a request only while pagecode is still 1,
                // which the first request has already moved on. Later pages come from the scroll
                // listener.
                if (pagecode == 1) {
                    getHotGameData(pagecode++);
                }
            }
        });
        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An item may carry either an id or a gid. The id is used when it is non-null;
                // otherwise the gid opens the details.
                if (mAdvData.get(position).getId() != null) {
                    GameDetailsLIActivity.startSelf(context, mAdvData.get(position).getId());
                } else {
                    GameDetailsLIActivity.startSelf(context, mAdvData.get(position).getGid());
                }
            }
        });
        easyRefreshLayout = fragment_view.findViewById(R.id.easyrefreshlayout);
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // The layout's own load-more is closed at once. Further hot pages come from the
                // scroll listener instead.
                easyRefreshLayout.loadMoreComplete();
            }

            @Override
            public void onRefreshing() {
                // Empties all three lists before asking again, so the responses replace the old
                // items rather than adding to them. The banner is not requested again.
                mAdvData.clear();
                mNewGameDatas.clear();
                mNewGameAdapter.notifyDataSetChanged();
                mRecommendListData.clear();
                recommendAdapter.notifyDataSetChanged();
                // Rebinds the emptied mAdvData so the hot list redraws empty before page 1 comes
                // back.
                mListAdapter.setNewData(mAdvData);
                // Paging restarts from page 1 with the end state cleared. Otherwise, after a short
                // last page, the scroll listener would never ask again.
                isDataOver = false;
                pagecode = 1;
                getData();
                // Only the hot-game callback ends the refresh spinner, so the spinner stops when
                // that request finishes. Page 1 is sent and the next bottom hit asks for page 2.
                getHotGameData(pagecode++);
                getNewGameData();
            }
        });
    }

    /**
     * Always asks for page 1 of new games and appends the result. A repeated call without clearing
     * the list first would show items twice. Errors are ignored.
     */
    private void getNewGameData() {
        NetWork.getInstance().requestSyNewGameUrl(edition, MyApplication.phoneType, APPUtil.getAgentId(context), MyApplication.imei, 1, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AllGameResult response) {
                // A null response, or one without a list, leaves the new-game list unchanged. Items
                // are appended, never replaced.
                if (response == null || response.getLists() == null) {
                    return;
                } else {
                    for (int i = 0; i < response.getLists().size(); i++) {
                        mNewGameDatas.add(response.getLists().get(i));
                    }
                }
                mNewGameAdapter.notifyDataSetChanged();
            }
        });
    }

    //    获取轮播图信息
    public void getSlideData() {
        // Cleared before the request because the response appends each slide URL to this list.
        networkImages.clear();
        NetWork.getInstance().requestSlideUrl(edition, new OkHttpClientManager.ResultCallback<List<SlideResult>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(final List<SlideResult> response) {
                // A null response leaves the banner without pages.
                if (response == null) {
                    return;
                } else {
                    for (int i = 0; i < response.size(); i++) {
                        networkImages.add(response.get(i).getSlide_pic());
                    }
                }
                // Builds one NetworkImageHolderView per URL in networkImages and turns the page
                // every 2000 ms.
                convenientBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                        .setPointViewVisible(true)
//                        设置自动翻页，单位毫秒
                        .startTurning(2000)
//                        自定义指示器图片
                        .setPageIndicator(new int[]{R.mipmap.wancms_point_black, R.mipmap.wancms_point_bule})
//                        指示器位置：居中
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
//                        设置点击事件
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The handler reads the response list the banner URLs were built
                                // from, so positions line up. A gid that is null or "0" means no
                                // bound game, and only a toast is shown.
                                if (response.get(position).getGid() == null) {
                                    Toast.makeText(context, "未绑定游戏！", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (response.get(position).getGid().equals("0")) {
                                    Toast.makeText(context, "未绑定游戏！", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    GameDetailsLIActivity.startSelf(context, response.get(position).getGid());
                                }
                            }
                        })
                        .setManualPageable(true);
                // 设置页面间距
                convenientBanner.getViewPager().setPageMargin(30);
            }
        });
    }

    /**
     * Page 1 clears mAdvData first, so a new first page replaces the old items. Later pages
     * append. Both callbacks end the refresh spinner, and they reset pagecode to the failed page
     * so it is asked for again.
     */
    private void getHotGameData(final int page) {
        if (page == 1) {
            mAdvData.clear();
        }
        NetWork.getInstance().requestSyHotGameUrl(edition, MyApplication.phoneType, APPUtil.getAgentId(context), MyApplication.imei, page, new OkHttpClientManager.ResultCallback<SyGameResult>() {

            @Override
            public void onError(Request request, Exception e) {
                // Errors also end the refresh spinner. Otherwise a failed refresh would spin
                // forever. The failed page is asked for again on the next bottom hit.
                if (easyRefreshLayout != null && easyRefreshLayout.isRefreshing()) {
                    easyRefreshLayout.refreshComplete();
                }
                pagecode = page;
            }

            @Override
            public void onResponse(SyGameResult response) {
                if (easyRefreshLayout != null && easyRefreshLayout.isRefreshing()) {
                    easyRefreshLayout.refreshComplete();
                }
                if (response == null) {
                    // A null response still ends the adapter's loading state, but it does not mark
                    // the data as over; the page is asked for again.
                    mListAdapter.loadMoreComplete();
                    pagecode = page;
                    return;
                } else {
                    if (response.getLists() != null) {
                        // Each page is appended in server order. With a missing list nothing is
                        // added, but the adapter is still notified.
                        mAdvData.addAll(response.getLists());
                    }
                    mListAdapter.notifyDataSetChanged();
                    mListAdapter.loadMoreComplete();

                    // Fewer than 5 items, or no list at all, counts as the last page. For example,
                    // a page of 3 items sets isDataOver and stops further loading.
                    if (response.getLists() == null || response.getLists().size() < 5) {
                        isDataOver = true;
                        mListAdapter.loadMoreEnd();
                    }
                }
            }

        });
    }

    //首页默认获取数据
    private void getData() {
        // Asks for page 1 of the recommend strip and appends it. Refresh clears the list before
        // calling this. Errors are ignored.
        NetWork.getInstance().requestRecommendUrl(edition, MyApplication.phoneType, APPUtil.getAgentId(context), MyApplication.imei, 1, new OkHttpClientManager.ResultCallback<List<RecommendResult>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(List<RecommendResult> response) {
                if (response == null) {
                    return;
                } else {
                    mRecommendListData.addAll(response);
                }
                recommendAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Banner page holder. createView makes the ImageView and UpdateUI loads the URL into it, so
     * createView must run first. Being static, it holds no reference to the fragment.
     */
    public static class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // Stretches the image to the page size, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            //设置占位图和圆角
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.wancms_default_pic)
                    .error(R.mipmap.wancms_default_pic)
                    .transform(new RoundedCorners(30));

            // Glide shows the default picture while loading and on failure, and draws the picture
            // with 30-pixel rounded corners.
            Glide.with(context)
                    .load(data)
                    .apply(options)
                    .into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each tile by view id. The first argument to RankActivity chooses the list: 1 for
        // more new games, 0 for the ranking tile.
        switch (v.getId()) {
            case R.id.more_newgame:
                RankActivity.startSelf(context, 1, edition);

                break;
            case R.id.main_gamemore:
                Intent intent = new Intent(getActivity(), GameActivity.class);
                // Sends edition as an Integer extra. Integer.valueOf throws NumberFormatException
                // if edition is not an integer string.
                intent.putExtra("edition", Integer.valueOf(edition));
                context.startActivity(intent);
                break;
            case R.id.fragment_layout_rank: //排行榜
                RankActivity.startSelf(context, 0, edition);
                break;
            case R.id.fragment_layout_invate:
                // Logged-out users are sent to LoginActivity instead of the target. The same rule
                // applies to the new-game tile.
                if (MyApplication.isLogined) {
                    context.startActivity(new Intent(context, ServerActivity.class));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

                break;
            case R.id.fragment_layout_newgame:
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, TaskTryActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ll_topic:

                startActivity(new Intent(context, TopicActivity.class));
                break;
            case R.id.home_search_edit:
                // The search bar opens the same GameActivity, with the same Integer edition extra,
                // as the more-games tile.
                Intent intent2 = new Intent(getActivity(), GameActivity.class);
                intent2.putExtra("edition", Integer.valueOf(edition));
                startActivity(intent2);
                break;
            case R.id.tv_book_game:
                startActivity(new Intent(context, BookGameActivity.class));
                break;
            case R.id.btn_mall:
                Util.skip(context, MallActivity.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreateView hands back the cached view, and a view that still has a parent cannot be
        // attached again. Removing it here lets a new instance of the host reuse it.
        if (fragment_view != null) {
            if (fragment_view.getParent() == null) {
                return;
            }
            ((ViewGroup) fragment_view.getParent()).removeView(fragment_view);
        }
    }
}
