/*
 * Builds a paged timeline demo in which each row shows a label and a strip of game entries, and
 * tapping a game name writes a calendar entry once calendar permission is held. onCreate loads the
 * first batch, and the adapter's load-more callback advances page by five before loading the next
 * one. addData appends five generated rows to the list the adapter shares, then diffs the rows
 * from before and after so only the new rows are announced. After three batches, ids 0 to 14,
 * load-more is ended. TimeLineAdapter inflates one game view per GameBean each time a row is
 * bound.
 */
package com.valletor.gamebox.ui.video;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.BaseActivity;
import com.valletor.gamebox.util.CalendarUtil;
import com.valletor.gamebox.util.Util;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {

    private RecyclerView rv;
    private TimeLineAdapter adapter;
    /**
     * Grows by five rows per batch and is never cleared, so every row's id equals its position.
     */
    private List<TestBean> data = new ArrayList<>();

    /**
     * First id of the next batch: 0, then 5, then 10; 10 is the last batch loaded, since addData
     * ends loading once its page is 10 or more.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TimeLineAdapter(data, this);
        rv.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advanced before the call, so the second batch starts at id 5 rather than
                // repeating 0.
                page += 5;
                addData(page);
            }
        }, rv);

        addData(page);
    }

    /**
     * Appends the rows with ids page through page+4, where row i holds i references to one
     * GameBean, so row 0 has no games and row 4 has four.
     */
    private void addData(int page) {
        // The rows before this batch, for the diff below.
        List<TestBean> old = new ArrayList<>(data);
        for (int i = page; i < page + 5; i++) {
            TestBean.GameBean gameBean = new TestBean.GameBean("游戏" + i, "https://www.baidu.com/img/bd_logo1.png");
            List<TestBean.GameBean> beans = new ArrayList<>();
            // The same GameBean instance is added i times, so all game views in a row show the
            // same name and icon.
            for (int j = 0; j < i; j++) {
                beans.add(gameBean);
            }
            TestBean testBean = new TestBean(i, "时间" + i, beans);
            data.add(testBean);
        }
        // adapter.getData() is the same list object as data, so the rows from before the batch are
        // compared with it and the diff dispatches the new rows as inserted.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new TestDiffUtilItemCallback(old, data), true);
        // Kept rows are the same TestBean objects in old and data, so both callbacks return true
        // for them and only the new positions are inserted; for example, 5 old rows and 10 new
        // ones give inserts at positions 5 to 9.
        diffResult.dispatchUpdatesTo(adapter);

        // page is the parameter here: after the batches at 0 and 5 loading continues, and at 10
        // the adapter shows its end-of-list state and stops asking.
        if (page < 10) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Compares the snapshot taken before a batch with the grown list, matching rows by id and
     * treating a row as unchanged when it still holds the very same games list object.
     */
    private class TestDiffUtilItemCallback extends DiffUtil.Callback {
        private List<TestBean> current;
        private List<TestBean> next;

        public TestDiffUtilItemCallback(List<TestBean> current, List<TestBean> next) {
            this.current = current;
            this.next = next;
        }

        @Override
        public int getOldListSize() {
            return current.size();
        }

        @Override
        public int getNewListSize() {
            return next.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return current.get(oldItemPosition).getId() == next.get(newItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return current.get(oldItemPosition).getGameBeans() == next.get(newItemPosition).getGameBeans();
        }
    }

    /**
     * Data for one timeline row: id drives the diff, time is shown as the row label, and each
     * entry of gameBeans becomes one inflated view.
     */
    private static class TestBean {
        private int id;
        private String time;
        private List<GameBean> gameBeans;

        public TestBean(int id, String time, List<GameBean> gameBeans) {
            this.id = id;
            this.time = time;
            this.gameBeans = gameBeans;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<GameBean> getGameBeans() {
            return gameBeans;
        }

        public void setGameBeans(List<GameBean> gameBeans) {
            this.gameBeans = gameBeans;
        }

        public static class GameBean {
            private String name;
            private String icon;

            public GameBean(String name, String icon) {
                this.name = name;
                this.icon = icon;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }
    }

    /**
     * Row adapter for item_timeline; activity is what the permission request is started from, and
     * only the two-argument constructor sets it.
     */
    private class TimeLineAdapter extends BaseQuickAdapter<TestBean, BaseViewHolder> {
        Activity activity;

        public TimeLineAdapter(List<TestBean> data) {
            super(R.layout.item_timeline, data);
        }

        public TimeLineAdapter(List<TestBean> data, Activity activity) {
            super(R.layout.item_timeline, data);
            this.activity = activity;
        }

        @Override
        protected void convert(BaseViewHolder helper, TestBean item) {
            helper.setText(R.id.tv_time, item.getTime());
            LinearLayout ll_game = helper.getView(R.id.ll_game);
            // Bound views are reused for other rows, so game views left from an earlier row are
            // cleared before this row's games are added.
            ll_game.removeAllViews();
            for (int i = 0; i < item.getGameBeans().size(); i++) {
                addGame(item.getGameBeans().get(i), ll_game);
            }
        }

        private void addGame(TestBean.GameBean item, LinearLayout parent) {
            // Inflated without a parent, so the view gets its layout parameters from
            // parent.addView at the end.
            View gameView = LayoutInflater.from(mContext).inflate(R.layout.game_item, null);
            TextView tv_game_name = gameView.findViewById(R.id.tv_game_name);
            tv_game_name.setText(item.getName());
            tv_game_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both read and write calendar permission must be held before
                    // CalendarUtil.gameOrder writes the entry.
                    String[] permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
                    if (XXPermissions.isHasPermission(mContext, permissions)) {
                        // Passes the tapped game's name together with fixed server and time
                        // strings.
                        CalendarUtil.gameOrder(mContext, item.getName(), "29区", "2020-01-16 14:00");
                    } else {
                        // Asks the user for the missing permissions; the outcome arrives in the
                        // listener below.
                        XXPermissions.with(activity)
                                .permission(permissions)
                                .request(new OnPermission() {
                                    @Override
                                    public void hasPermission(List<String> granted, boolean isAll) {
                                        // Called whenever any permission is granted; the entry is
                                        // written only when both are (noPermission tells the user
                                        // otherwise).
                                        if (isAll) {
                                            CalendarUtil.gameOrder(mContext, item.getName(), "29区", "2020-01-16 14:00");
                                        }
                                    }

                                    @Override
                                    public void noPermission(List<String> denied, boolean quick) {
                                        // Shown when the request reports denied permissions, so
                                        // the user knows why nothing was written.
                                        Util.toast(mContext, "请授予相应的权限");
                                    }
                                });
                    }
                }
            });
            ImageView game_sdv = gameView.findViewById(R.id.game_item_sdv);
            Glide.with(mContext).load(item.getIcon()).into(game_sdv);
            parent.addView(gameView);
        }
    }

    /**
     * Binds a single GameBean to the game_item layout: its name as text and its icon loaded by
     * Glide.
     */
    private class GameBeanAdapter extends BaseQuickAdapter<TestBean.GameBean, BaseViewHolder> {

        public GameBeanAdapter(List<TestBean.GameBean> data) {
            super(R.layout.game_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TestBean.GameBean item) {
            helper.setText(R.id.tv_game_name, item.getName());
            Glide.with(mContext).load(item.getIcon()).into((ImageView) helper.getView(R.id.game_item_sdv));
        }
    }
}
