/*
 * Reuses the comment-row binding with the fixed rv_comments_item layout, then hides the
 * reply-count label on every row.
 */
package com.valletor.gamebox.adapter;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.CommentsResult;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 回答 / 回复列表: 与评论条目相同, 不显示回复数
 */
public class SecondCommentAdapter extends GameDetailsCommentsAdapter {

    public SecondCommentAdapter(List<CommentsResult.CBean.ListsBean> data, String gid) {
        super(R.layout.rv_comments_item, data, gid);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentsResult.CBean.ListsBean item) {
        super.convert(helper, item);
        // Runs after the parent bind; false makes the label GONE, so it takes no space.
        helper.setGone(R.id.tv_reply, false);
    }
}
