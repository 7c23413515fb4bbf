/*
 * Binds each comment item to a row showing the author's nickname, avatar, text and time, and hands
 * the like view to PostsAdapter.showGood to set its state.
 */
package com.valletor.gamebox.ui.post;

import android.widget.ImageView;

import com.valletor.gamebox.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Comment rows of a post: author, text, time and a like button.
 */
public class CommentAdapter extends BaseQuickAdapter<PostListResult.CBean.ListsBean, BaseViewHolder> {

    public CommentAdapter(int layoutResId, List<PostListResult.CBean.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostListResult.CBean.ListsBean item) {
        // Clicks on the like view go to whichever item child click listener is set on this
        // adapter.
        helper.setText(R.id.tv_username, item.getUser_nicename())
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_time, item.getCreatetime())
                .addOnClickListener(R.id.tv_set_good);
        // circleCrop makes the avatar round, and a failed load shows user_logo.
        Glide.with(mContext).load(item.getAvatar())
                .apply(new RequestOptions().error(R.mipmap.user_logo).circleCrop())
                .into((ImageView) helper.getView(R.id.iv_user));
        PostsAdapter.showGood(helper.getView(R.id.tv_set_good), item);
    }
}
