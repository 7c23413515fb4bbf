/*
 * Binds each PastTopicResult.PostsBean to a row that shows only its title, using the layout
 * resource the caller passes in.
 */
package com.valletor.gamebox.adapter;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.PastTopicResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Past topic rows (PastTopicActivity).
 */
public class TopicAdapter extends BaseQuickAdapter<PastTopicResult.PostsBean, BaseViewHolder> {

    public TopicAdapter(int layoutResId, List<PastTopicResult.PostsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PastTopicResult.PostsBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
    }
}
