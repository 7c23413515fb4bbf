/*
 * Binds each topic entry to one grid cell, writing its title between two hash signs into the
 * tv_title view of the given item layout.
 */
package com.valletor.gamebox.ui.post;

import com.valletor.gamebox.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Community topics, shown as "#title#".
 */
public class TopicAdapter extends BaseQuickAdapter<TopicResult.CBean, BaseViewHolder> {

    public TopicAdapter(int layoutResId, List<TopicResult.CBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicResult.CBean item) {
        // String concatenation turns a null title into the text "null", giving "#null#".
        helper.setText(R.id.tv_title, "#" + item.getTitle() + "#");
    }
}
