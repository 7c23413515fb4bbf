/*
 * Binds one comment row: name, creation time, content and a reply-count label as text, plus a
 * circle-cropped Glide avatar that falls back to user_logo. SecondCommentAdapter reuses this
 * binding and then hides the reply label.
 */
package com.valletor.gamebox.adapter;

import android.widget.ImageView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.CommentsResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 游戏评论条目: 头像, 昵称, 时间, 内容, 回复数
 */
public class GameDetailsCommentsAdapter extends BaseQuickAdapter<CommentsResult.CBean.ListsBean, BaseViewHolder> {

    public GameDetailsCommentsAdapter(int layoutResId, List<CommentsResult.CBean.ListsBean> data, String gid) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentsResult.CBean.ListsBean item) {
        helper.setText(R.id.tv_name, item.getFull_name())
                .setText(R.id.tv_time, item.getCreatetime())
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_reply, "回复 " + item.getNumber_reply());
        Glide.with(mContext).load(item.getAvatar())
                .apply(new RequestOptions().placeholder(R.mipmap.user_logo).error(R.mipmap.user_logo).circleCrop())
                .into((ImageView) helper.getView(R.id.iv_avatar));
    }
}
