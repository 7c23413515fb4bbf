/*
 * Lists games one category at a time, with paging, pull-to-refresh, an edition filter and a name
 * search. Categories arrive from getGameType and become tabs. Selecting a tab, refreshing or
 * changing the radio-button edition each reload page 1 through getAllGameData, while scrolling to
 * the end asks for the next page. The pagecode field holds the next page to request, because
 * callers pass pagecode++ and failures write the failed page back. gameTypeId and edition hold the
 * current category and edition, which refresh and load-more reuse; a search replaces the list with
 * its results and ends load-more.
 */
package com.valletor.gamebox.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.GameAdapter;
import com.valletor.gamebox.domain.AllGameResult;
import com.valletor.gamebox.domain.GameTypeResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 全部游戏
 */

public class GameActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private GameAdapter gameAdapter;
    private ImageView imgSearch;
    private EditText etGameName;//游戏名搜索框
    private ImageView ivBack;//返回
    private TabLayout tabLayout;
    private RadioGroup radioGroup;


    /**
     * Categories in tab order; a tab's position indexes this list to find its id, so the list must
     * be filled before tabs are added.
     */
    private List<GameTypeResult.CBean> CategoryDatas = new ArrayList<>();
    /**
     * Next page to fetch; each pagecode++ call sends the current value and advances it.
     */
    private int pagecode = 1;
    private String gameTypeId = "";

    /**
     * Edition sent with every list request, set from the checked radio button.
     */
    private String edition = BT;
    /**
     * Radio button ids in index order, so the "edition" intent extra 0, 1 or 2 picks rb1, rb2 or
     * rb3.
     */
    private List<Integer> radioButtonList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // initView must run first: it builds radioButtonList and registers the listeners that
        // getTypeData and the next line rely on.
        initView();
        getTypeData();

        ((RadioButton)findViewById(radioButtonList.get(getIntent().getIntExtra("edition",0)))).setChecked(true);

    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(this);
        radioButtonList = new ArrayList<>();
        radioButtonList.add(R.id.rb1);
        radioButtonList.add(R.id.rb2);
        radioButtonList.add(R.id.rb3);
        ivBack = (ImageView) findViewById(R.id.search_back);
        ivBack.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_newserver);
        recyclerView.setHasFixedSize(true);
        // With no item animator, replacing or appending rows does not animate.
        recyclerView.setItemAnimator(null);
        imgSearch = (ImageView) findViewById(R.id.img_search);
        imgSearch.setOnClickListener(this);
        etGameName = (EditText) findViewById(R.id.edit_gamename);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        gameAdapter = new GameAdapter(R.layout.game_item, new ArrayList<AllGameResult.ListsBean>());
        recyclerView.setAdapter(gameAdapter);
        gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                hideSoftKeyboard();//回收键盘
                GameDetailsLIActivity.startSelf(context, gameAdapter.getData().get(position).getId());
            }
        });
        gameAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LogUtils.e("我执行了lm");
                // Sends the current page, then advances the field; with pagecode 2 this requests
                // page 2 and leaves 3 for the next scroll.
                getAllGameData(pagecode++, gameTypeId);
            }
        }, recyclerView);
        gameAdapter.setEmptyView(R.layout.view_empty);
        tabLayout = (TabLayout) findViewById(R.id.recycler_tab_layout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideSoftKeyboard();//回收键盘
                pagecode = 1;
                LogUtils.e("我执行了tab");
                // A tab change restarts at page 1 of that tab's category; the request takes the id
                // directly, and gameTypeId is then saved for refresh and load-more.
                getAllGameData(pagecode++, CategoryDatas.get(tab.getPosition()).getId());
                gameTypeId = CategoryDatas.get(tab.getPosition()).getId();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pagecode = 1;
                LogUtils.e("我执行了ref");
                getAllGameData(pagecode++, gameTypeId);
            }
        });


        etGameName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchGame();
                }
                // Returning false lets the IME keep its default handling of the action.
                return false;
            }
        });


    }

    private void getTypeData() {
        NetWork.getInstance().getGameType(new OkHttpClientManager.ResultCallback<GameTypeResult>() {
            @Override
            public void onResponse(GameTypeResult result) {
                if (result == null) return;
                // getA() equal to 1 means success; any other value shows getB() as a toast.
                if (result.getA() == 1) {
                    CategoryDatas.clear();
                    // Takes the first category's id as the starting category before any tab
                    // exists.
                    gameTypeId = result.getC().get(0).getId();
                    pagecode = 1;
                    // Filled before the loop because adding the first tab to an empty TabLayout
                    // selects it, and onTabSelected then reads CategoryDatas at that position and
                    // loads the first category's page 1.
                    CategoryDatas.addAll(result.getC());
                    for (int i = 0; i < CategoryDatas.size(); i++) {
                        tabLayout.addTab(tabLayout.newTab().setText(CategoryDatas.get(i).getName()));
                    }
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                    tabLayout.setTabTextColors(Color.BLACK, getResources().getColor(R.color.colorPrimary));
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    Util.toast(context, result.getB());
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * The pagecode parameter is the page being requested and shadows the field, so the callbacks
     * write the field through GameActivity.this.
     */
    private void getAllGameData(final int pagecode, String gameTypeId) {
        NetWork.getInstance().requestAllGameMessage(edition, pagecode, MyApplication.imei, gameTypeId, new OkHttpClientManager.ResultCallback<AllGameResult>() {

            @Override
            public void onError(Request request, Exception e) {
                refreshLayout.setRefreshing(false);
                // Marks load-more as failed so the adapter lets the user retry the same page.
                GameActivity.this.pagecode = pagecode;
                gameAdapter.loadMoreFail();
            }


            @Override
            public void onResponse(AllGameResult result) {
                refreshLayout.setRefreshing(false);
                if (result == null) {
                    // A null result is handled like an error: the failed page becomes the next
                    // page to request.
                    GameActivity.this.pagecode = pagecode;
                    gameAdapter.loadMoreFail();
                    return;
                }
                // Page 1 replaces the whole list, as after a refresh, tab or edition change; later
                // pages append and notify only the new range, e.g. 20 rows plus 20 more notifies
                // positions 20 to 39.
                if (pagecode == 1) {
                    gameAdapter.notifyItemRangeRemoved(0, gameAdapter.getData().size());
                    gameAdapter.getData().clear();
                    gameAdapter.setNewData(result.getLists());
                    gameAdapter.notifyDataSetChanged();
                } else {
                    int startPosition = gameAdapter.getData().size();
                    gameAdapter.getData().addAll(result.getLists());
                    gameAdapter.notifyItemRangeInserted(startPosition, result.getLists().size());
                }
                // Once the server's current page reaches its total, for example page 3 of 3,
                // load-more is ended so no further page is requested.
                if (result.getNow_page() >= result.getTotal_page()) {
                    gameAdapter.loadMoreEnd();
                } else {
                    gameAdapter.loadMoreComplete();
                }

            }

        });
    }


    public void SearchGame() {
        hideSoftKeyboard();//回收键盘
        NetWork.getInstance().requestSearchUrl(etGameName.getText().toString(), new OkHttpClientManager.ResultCallback<List<AllGameResult.ListsBean>>() {

            @Override
            public void onResponse(List<AllGameResult.ListsBean> lists) {

                // Null results leave the list as it is but still end load-more.
                if (lists == null) {
                    gameAdapter.loadMoreEnd();
                    return;
                }
                gameAdapter.notifyItemRangeRemoved(0, gameAdapter.getData().size());
                gameAdapter.getData().clear();
                gameAdapter.setNewData(lists);
                // Ending load-more stops scrolling from fetching category pages into the search
                // results.
                gameAdapter.loadMoreEnd();
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Hides the keyboard for every click before dispatching on the view id.
        hideSoftKeyboard();
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.img_search:
                SearchGame();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unmatched id leaves edition unchanged but still triggers the reload below.
        switch (checkedId) {
            case R.id.rb1:
                edition = BT;
                break;
            case R.id.rb2:
                edition = DISCOUNT;
                break;
            case R.id.rb3:
                edition = H5;
                break;
        }
        // Any edition change reloads page 1 of the current category and leaves pagecode at 2 for
        // the next load-more.
        pagecode = 1;
        LogUtils.e("我执行了rg");
        getAllGameData(pagecode++, gameTypeId);
    }
}
