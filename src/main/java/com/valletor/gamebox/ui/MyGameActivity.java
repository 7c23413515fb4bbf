/*
 * Lists games in one of several tabs with paged load-more, sending the tab position as the game
 * type. This uses the NetWork class from the h5 package, not the one in network. Tab changes and
 * load-more both call getData with pagecode post-incremented, so pagecode sits one past the page
 * in flight, and a failure rolls it back by one. Page 1 replaces the adapter's list and later
 * pages append to it. Type 1 items get setH5(1) and open H5GameDetailsActivity, while every other
 * type opens GameDetailsLIActivity.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.GameAdapter;
import com.valletor.gamebox.domain.AllGameResult;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.h5.H5GameDetailsActivity;
import com.valletor.gamebox.ui.h5.NetWork;
import com.valletor.gamebox.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import okhttp3.Request;

public class MyGameActivity extends BaseActivity {

    private TabLayout tab;
    private RecyclerView rv;
    private GameAdapter gameAdapter;
    /**
     * Current tab position. getData, the stale check in its callbacks and the item click all read
     * it.
     */
    private int gameType=0;
    private int pagecode=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_game);
        initTitle("我的游戏");
        initView();

        // The first load is tab 0, page 1, and leaves pagecode at 2.
        getData(pagecode++);
    }

    private void initView() {
        tab = (TabLayout) findViewById(R.id.tab);
        rv = (RecyclerView) findViewById(R.id.rv);
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Resetting pagecode to 1 makes the reply take the page-1 branch, which swaps in a
                // new list instead of appending to the old tab's items.
                gameType=tab.getPosition();
                pagecode=1;
                getData(pagecode++);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        initRV();
    }

    private void initRV() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        gameAdapter = new GameAdapter(R.layout.game_item, new ArrayList());
        rv.setAdapter(gameAdapter);
        gameAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData(pagecode++);
            }
        }, rv);
        gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Routes by the current tab, not by the item's H5 flag.
                if (gameType==1){
                    H5GameDetailsActivity.startSelf(context,gameAdapter.getData().get(position).getId());
                }else {
                    GameDetailsLIActivity.startSelf(context, gameAdapter.getData().get(position).getId());
                }
            }
        });
        gameAdapter.setEmptyView(R.layout.view_empty);
    }

    private void getData(final int page) {
        // The tab this request is for; an answer that lands after a tab switch is dropped.
        final int type = gameType;
        // Sends gameType, which equals type at this moment.
        NetWork.getInstance().getPlayedGame(gameType,page, new OkHttpClientManager.ResultCallback<AllGameResult>() {

            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e(e.toString());
                if (type != gameType) return;
                // The failed page is asked again when the user taps retry.
                pagecode--;
                gameAdapter.loadMoreFail();
            }

            @Override
            public void onResponse(AllGameResult response) {
                    if (type != gameType) return;
                    if (response == null) {
                        pagecode--;
                        gameAdapter.loadMoreFail();
                        return;
                    }
                    // Page 1 swaps in the reply's list, and any other page appends after the rows
                    // already held.
                    if (page == 1) {
                        gameAdapter.notifyItemRangeRemoved(0, gameAdapter.getItemCount());
                        // Type 1 items are flagged before setNewData, so every bound row already
                        // carries the flag.
                        if (gameType==1) {
                            for (AllGameResult.ListsBean game : response.getLists()) {
                                game.setH5(1);
                            }
                        }
                        gameAdapter.setNewData(response.getLists());
                        gameAdapter.notifyDataSetChanged();
                    }else {
                        // Example: 10 rows are held and 10 arrive, so notifyItemRangeInserted(10,
                        // 10) announces rows 10 to 19.
                        int size = gameAdapter.getData().size();
                        if (gameType==1) {
                            for (AllGameResult.ListsBean game : response.getLists()) {
                                game.setH5(1);
                                gameAdapter.getData().add(game);
                            }
                        }else {
                            gameAdapter.getData().addAll(response.getLists());
                        }
                        gameAdapter.notifyItemRangeInserted(size, response.getLists().size());
                    }

                    // Example: now_page 2 of total_page 2 ends load-more, while 1 of 2 lets the
                    // adapter ask again.
                    if (response.getNow_page() >= response.getTotal_page()) {
                        gameAdapter.loadMoreEnd();
                    } else {
                        gameAdapter.loadMoreComplete();
                    }
            }
        });

    }
}
