/*
 * Binds game list rows: a Glide icon, name, excerpt, action label, an optional discount badge, and
 * a row of benefit tags rebuilt on every bind. isH5 is fixed at construction, and when true every
 * row's button reads start instead of download.
 */
package com.valletor.gamebox.adapter;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.AllGameResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 游戏列表条目: 图标, 名称, 简介, 折扣, 福利标签; H5 游戏的按钮为"开始"
 */
public class GameAdapter extends BaseQuickAdapter<AllGameResult.ListsBean, BaseViewHolder> {
    /**
     * Stays false unless the three-argument constructor sets it.
     */
    private boolean isH5;

    public GameAdapter(int layoutResId, List<AllGameResult.ListsBean> data) {
        super(layoutResId, data);
    }

    public GameAdapter(int layoutResId, List<AllGameResult.ListsBean> data, boolean isH5) {
        super(layoutResId, data);
        this.isH5 = isH5;
    }

    @Override
    protected void convert(BaseViewHolder helper, AllGameResult.ListsBean item) {
        Glide.with(mContext).load(item.getPic1())
                .apply(new RequestOptions().placeholder(R.mipmap.no_png).error(R.mipmap.no_png))
                .into((ImageView) helper.getView(R.id.game_item_sdv));
        String discount = item.getBox_discount();
        helper.setText(R.id.tv_game_name, item.getGamename())
                .setText(R.id.game_intro, item.getExcerpt())
                .setText(R.id.tv_download, isH5 || item.getH5() == 1 ? "开始" : "下载")
                .setText(R.id.game_item_discount, discount == null ? "" : discount)
                .setGone(R.id.game_item_discount, discount != null && !discount.equals(""));
        LinearLayout ll = helper.getView(R.id.ll_benefit);
        // Rows are recycled, so the previous item's tags are cleared before the early return for a
        // null list.
        ll.removeAllViews();
        if (item.getFuli() == null) {
            return;
        }
        int[] bg = {R.drawable.benefit_bg_1, R.drawable.benefit_bg_2, R.drawable.benefit_bg_3};
        for (int i = 0; i < item.getFuli().size(); i++) {
            TextView tv = LayoutInflater.from(mContext).inflate(R.layout.benefit_word, ll, false).findViewById(R.id.tv);
            tv.setText(item.getFuli().get(i));
            // Backgrounds cycle through three drawables: tags 0 and 3 get the first, 1 and 4 the
            // second, 2 the third.
            tv.setBackgroundResource(bg[i % 3]);
            ll.addView(tv);
        }
    }
}
