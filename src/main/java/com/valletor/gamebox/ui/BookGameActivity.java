/*
 * Lists bookable games with endless paging. initView sets up the adapter and requests page 1. Each
 * later page is requested when the adapter asks for more, and results are appended to the list the
 * adapter shares. Tapping a game opens its details screen with its id and booking flag. The inner
 * adapter draws the game picture, name, excerpt, an optional discount, the booked state and a row
 * of coloured benefit tags.
 */
package com.valletor.gamebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.BookGameListResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class BookGameActivity extends com.valletor.gamebox.ui.post.BaseActivity {

    private RecyclerView rv;
    private List<BookGameListResult.ListsBean> data = new ArrayList<>();

    private BookGameAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("预约游戏");
    }

    /**
     * Override of the base class hook. It builds the list and starts loading the first page.
     */
    @Override
    protected void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookGameAdapter(data);
        rv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData(page++);
            }
        }, rv);

        adapter.setEmptyView(R.layout.view_empty);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext,GameDetailsLIActivity.class);
                intent.putExtra("gid",data.get(position).getId());

                //标识是否已经预约过那个游戏，1表示预约过
                intent.putExtra("book",data.get(position).getBooking());


                mContext.startActivity(intent);
            }
        });

        getData(page++);
    }


    /**
     * The field initializer runs when the instance is built, before any lifecycle call, so the
     * first request asks for page 1 and the field then becomes 2.
     */
    private int page = 1;

    private void getData(int index) {
        NetWork.getInstance().getBookGameList(index, new OkHttpClientManager.ResultCallback<BookGameListResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // The failed page is asked again when the user taps retry.
                page--;
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(BookGameListResult response) {

                // A null response or list neither appends nor ends paging.
                if (response != null && response.getLists() != null) {
                    data.addAll(response.getLists());
                    adapter.notifyDataSetChanged();
                    // For example, now_page 2 with total_page 5 keeps load-more active, and
                    // now_page 5 with total_page 5 stops it.
                    if (response.getNow_page() >= response.getTotal_page()) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_game;
    }

    class BookGameAdapter extends BaseQuickAdapter<BookGameListResult.ListsBean, BaseViewHolder> {

        public BookGameAdapter(List<BookGameListResult.ListsBean> data) {
            super(R.layout.game_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BookGameListResult.ListsBean item) {

            Glide.with(mContext).load(item.getPic1()).apply(new RequestOptions()
                    .error(R.mipmap.no_png).placeholder(R.mipmap.no_png))
                    .into((ImageView) helper.getView(R.id.game_item_sdv));

            helper.setText(R.id.tv_game_name, item.getGamename())
                    .setText(R.id.game_intro, item.getExcerpt());

            String discount = item.getBox_discount();
            // A null or empty discount hides the label. setGone(id, true) shows it again, which is
            // needed because list rows are reused.
            if (discount == null || item.getBox_discount().equals("")) {
                helper.setText(R.id.game_item_discount, "")
                        .setGone(R.id.game_item_discount, false);
            } else {
                helper.setText(R.id.game_item_discount, item.getBox_discount())
                        .setGone(R.id.game_item_discount, true);
            }
            // A booking value of "1" marks a game already booked. Any other value, null included,
            // shows the book action.
            if ("1".equals(item.getBooking())) {
                helper.setText(R.id.tv_download, "已预约");
            } else {
                helper.setText(R.id.tv_download, "预约");
            }

            LinearLayout ll = helper.getView(R.id.ll_benefit);
            // Rows are reused, so tags left from the game that was shown before are cleared before
            // adding this one's.
            ll.removeAllViews();
            for (int i = 0; i < item.getFuli().size(); i++) {
                addBenefitWord(i, item.getFuli().get(i), ll);
            }
        }

        /**
         * Adds one tag to the benefit row. The background cycles through three drawables by index:
         * for example, index 4 gives 4 % 3 = 1, so it gets benefit_bg_2.
         */
        private void addBenefitWord(final int position,String text,ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.benefit_word, null);
            TextView benefit_one = view.findViewById(R.id.tv);
            benefit_one.setText(text);
            switch (position % 3) {
                case 0:
                    benefit_one
                            .setBackgroundResource(R.drawable.benefit_bg_1);
                    break;

                case 1:
                    benefit_one
                            .setBackgroundResource(R.drawable.benefit_bg_2);
                    break;

                case 2:
                    benefit_one
                            .setBackgroundResource(R.drawable.benefit_bg_3);
                    break;
                default:
                    benefit_one
                            .setBackgroundResource(R.drawable.benefit_bg_primary);
                    break;
            }
            parent.addView(benefit_one);
            // The params are read after addView, because only then does the parent supply
            // LinearLayout params for this cast. The 10 is in pixels.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) benefit_one
                    .getLayoutParams();
            params.rightMargin = 10;
            benefit_one.setLayoutParams(params);
        }
    }
}
