/*
 * Shows each MessageNewsResult.ListsBean in a game's details as a row holding only its title. The
 * row layout comes from the caller through the constructor.
 */
package com.valletor.gamebox.adapter;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.MessageNewsResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 游戏详情里的活动条目
 */
public class DetailsActivityAdapter extends BaseQuickAdapter<MessageNewsResult.ListsBean, BaseViewHolder> {

    public DetailsActivityAdapter(int layoutResId, List<MessageNewsResult.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageNewsResult.ListsBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
    }
}
