/*
 * Binds home-screen game rows of SyGameResult.ListsBean. Glide loads each icon into the image
 * view, and the name and excerpt fill two text views.
 */
package com.valletor.gamebox.adapter;

import android.widget.ImageView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.SyGameResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 首页热门游戏条目
 */
public class AdvListAdapter extends BaseQuickAdapter<SyGameResult.ListsBean, BaseViewHolder> {

    public AdvListAdapter(int layoutResId, List<SyGameResult.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SyGameResult.ListsBean item) {
        // mContext comes from BaseQuickAdapter. The same no_png image is the placeholder and the
        // error image, so a recycled row shows it instead of the earlier game's icon while the new
        // one loads.
        Glide.with(mContext).load(item.getPic1())
                .apply(new RequestOptions().placeholder(R.mipmap.no_png).error(R.mipmap.no_png))
                .into((ImageView) helper.getView(R.id.game_item_sdv));
        helper.setText(R.id.tv_game_name, item.getGamename())
                .setText(R.id.game_intro, item.getExcerpt());
    }
}
