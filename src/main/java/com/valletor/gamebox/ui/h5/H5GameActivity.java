/*
 * A game list screen with three editions picked by radio buttons and category tabs loaded for each
 * edition. It also has a paged list that refreshes, loads more, and can be replaced by search
 * results for a game name. Changing the edition reloads the categories, and rebuilding the tabs
 * selects the first one, which loads page 1 of that category. Each list request keeps the edition
 * and category it was sent for, and its reply is dropped if either has changed since, so a stale
 * page is not shown. Every list request passes pagecode++, so pagecode holds the next page to ask
 * for.
 */
package com.valletor.gamebox.ui.h5;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.BaseActivity;
import com.valletor.gamebox.ui.GameDetailsLIActivity;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class H5GameActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GameAdapter gameAdapter;
    private ImageView ivBack;
    private ImageView imgSearch;
    private EditText etGameName;
    /**
     * The categories of the current edition, in tab order: tab position i maps to
     * CategoryDatas.get(i).
     */
    private List<GameTypeResult.CBean> CategoryDatas = new ArrayList<>();
    /**
     * The next page to request. A request for page 1 made with pagecode++ leaves it at 2.
     */
    private int pagecode = 1;
    /**
     * The category of the list being shown. Each reply's category is compared with it to drop
     * stale replies.
     */
    private String gameTypeId = "";
    private RadioGroup radioGroup;
    private String edition = BT;
    /**
     * Radio ids in the order of the "edition" extra: 0, 1 and 2 pick rb1, rb2 and rb3.
     */
    private List<Integer> radioButtonList;
    private TabLayout tabLayout;
    /**
     * True while search results are shown. Item clicks read it to choose the details screen.
     */
    private boolean isSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        initView();
        getTypeData();
        // The extra must be 0, 1 or 2, and it defaults to 0. When this changes the checked button,
        // onCheckedChanged runs, which sets edition and loads the types and the list again.
        RadioButton radioButton = (RadioButton) findViewById(radioButtonList.get(getIntent().getIntExtra("edition", 0)));
        radioButton.setChecked(true);

    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(this);
        radioButtonList = new ArrayList<>();
        radioButtonList.add(R.id.rb1);
        radioButtonList.add(R.id.rb2);
        radioButtonList.add(R.id.rb3);
        ivBack= (ImageView) findViewById(R.id.search_back);
        ivBack.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_newserver);

        // The item animator is off, so the range notifications below update rows without
        // animation.
        recyclerView.setHasFixedSize(true);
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
                hideSoftKeyboard();
                AllGameResult.ListsBean item = gameAdapter.getData().get(position);
                //点击跳转详情
                if (edition.equals(H5) && !isSearch || item.getH5() == 1) {
                    H5GameDetailsActivity.startSelf(context, item.getId());
                } else {
                    GameDetailsLIActivity.startSelf(context, item.getId());
                }
            }
        });
        gameAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LogUtils.e("我执行了lm");
                // Asks for the current next page and advances pagecode. onError or a null reply
                // puts it back.
                getAllGameData(pagecode++, gameTypeId);
            }
        }, recyclerView);
        // Shown while the adapter's data is empty, such as after a page 1 with no items.
        gameAdapter.setEmptyView(R.layout.view_empty);
        tabLayout = (TabLayout) findViewById(R.id.recycler_tab_layout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideSoftKeyboard();
                pagecode = 1;
                LogUtils.e("我执行了tab");
                // The request carries the new category id as a parameter, and the field is set to
                // the same id. The reply therefore matches gameTypeId unless another tab is chosen
                // in the meantime.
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
                // A refresh restarts at page 1 of the current category, and the reply replaces the
                // whole list.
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
                // Returning false leaves the key event to the default handling as well.
                return false;
            }
        });


    }


    private void getTypeData() {
        NetWork.getInstance().getGameType(edition, new OkHttpClientManager.ResultCallback<GameTypeResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(GameTypeResult result) {
                if (result == null) {
                    return;
                }
                // Here a is compared as an int. Any value other than 1 shows message b and leaves
                // the tabs as they are.
                if (result.getA() == 1) {
                    CategoryDatas.clear();
                    tabLayout.removeAllTabs();
                    // Expects at least one category. The first one becomes current before the tabs
                    // are rebuilt.
                    gameTypeId = result.getC().get(0).getId();
                    pagecode = 1;
                    CategoryDatas.addAll(result.getC());
                    for (int i = 0; i < CategoryDatas.size(); i++) {
                        // Adding the first tab to the emptied TabLayout selects it, so
                        // onTabSelected runs and loads page 1 of the first category.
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
        });
    }

    private void getAllGameData(final int pagecode, final String gameTypeId) {
        // Any list request ends search mode, so item clicks go back to following the edition.
        isSearch = false;
        // The edition the request is sent for; a reply for another edition or category than the
        // current one (e.g. sent just before an edition switch) is dropped.
        final String edition = this.edition;
        NetWork.getInstance()
                .requestAllGameMessage(edition, pagecode, MyApplication.imei, gameTypeId,
                        new OkHttpClientManager.ResultCallback<AllGameResult>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // The spinner stops before the stale-reply check, so even a
                                // dropped reply ends a refresh.
                                refreshLayout.setRefreshing(false);
                                if (!edition.equals(H5GameActivity.this.edition)
                                        || !TextUtils.equals(gameTypeId, H5GameActivity.this.gameTypeId)) return;
                                // The failed page is asked again on retry.
                                H5GameActivity.this.pagecode = pagecode;
                                gameAdapter.loadMoreFail();
                            }

                            @Override
                            public void onResponse(AllGameResult result) {
                                refreshLayout.setRefreshing(false);
                                if (!edition.equals(H5GameActivity.this.edition)
                                        || !TextUtils.equals(gameTypeId, H5GameActivity.this.gameTypeId)) return;
                                if (result == null) {
                                    H5GameActivity.this.pagecode = pagecode;
                                    gameAdapter.loadMoreFail();
                                    return;
                                }
                                // Page 1 replaces the whole list: the old rows are reported
                                // removed, then the data is swapped for the new page.
                                if (pagecode == 1) {
                                    gameAdapter.notifyItemRangeRemoved(0, gameAdapter.getData().size());
                                    gameAdapter.getData().clear();
                                    // Items of the H5 edition are flagged h5=1, so a click on them
                                    // opens the H5 details.
                                    if (edition.equals(H5)) {
                                        for (AllGameResult.ListsBean bean : result.getLists()) {
                                            bean.setH5(1);
                                        }
                                    }
                                    gameAdapter.setNewData(result.getLists());
                                    gameAdapter.notifyDataSetChanged();
                                } else {
                                    // Later pages are appended. With 20 rows shown and 10 new
                                    // ones, rows 20 to 29 are reported inserted.
                                    int itemCount = gameAdapter.getData().size();
                                    if (edition.equals(H5)) {
                                        for (AllGameResult.ListsBean bean : result.getLists()) {
                                            bean.setH5(1);
                                            gameAdapter.getData().add(bean);
                                        }
                                    } else {
                                        gameAdapter.getData().addAll(result.getLists());
                                    }
                                    gameAdapter.notifyItemRangeInserted(itemCount, result.getLists().size());
                                }
                                // For example, now_page 5 of total_page 5 ends loading. Otherwise
                                // the footer is reset for the next load-more.
                                if (result.getNow_page() >= result.getTotal_page()) {
                                    gameAdapter.loadMoreEnd();
                                } else {
                                    gameAdapter.loadMoreComplete();
                                }
                            }
                        });
    }

    //根据手游名字查找游戏
    public void SearchGame() {
        hideSoftKeyboard();
        // Search results replace the list and are not paged. A null reply only closes the
        // load-more footer.
        isSearch = true;
        NetWork.getInstance().requestSearchUrl(etGameName.getText().toString(),
                new OkHttpClientManager.ResultCallback<List<AllGameResult.ListsBean>>() {
                    @Override
                    public void onResponse(List<AllGameResult.ListsBean> simpleSearchResult) {
                        if (simpleSearchResult == null) {
                            gameAdapter.loadMoreEnd();
                            return;
                        }
                        gameAdapter.notifyItemRangeRemoved(0, gameAdapter.getData().size());
                        gameAdapter.getData().clear();
                        gameAdapter.setNewData(simpleSearchResult);
                        // Ending load-more stops the adapter from asking for more category pages
                        // while search results are shown, until a refresh, tab or edition change
                        // loads the list again.
                        gameAdapter.loadMoreEnd();
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                });

    }

    @Override
    public void onClick(View v) {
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
        // An unknown id leaves edition unchanged, but the reload below still runs.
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
        // Switching edition reloads the types, then requests page 1 using the gameTypeId left from
        // the previous edition. The types reply later resets the category, and getAllGameData
        // then drops this request's reply.
        pagecode = 1;
        getTypeData();
        getAllGameData(pagecode++, gameTypeId);

    }

}
