/*
 * Binds post beans to row views and shares two static helpers with PostDetailActivity's header, so
 * list rows and the detail header draw likes and images the same way. convert sets the texts,
 * registers four child views for the item-child click listener set by the owning screen, loads the
 * avatar, then calls showGood and showImages.
 */
package com.valletor.gamebox.ui.post;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Post rows: author, time, text, images, share / comment / like buttons.
 */
public class PostsAdapter extends BaseQuickAdapter<PostListResult.CBean.ListsBean, BaseViewHolder> {

    public PostsAdapter(int layoutResId, List<PostListResult.CBean.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostListResult.CBean.ListsBean item) {
        helper.setText(R.id.tv_username, item.getUser_nicename())
                .setText(R.id.tv_time, item.getCreatetime())
                .setText(R.id.tv_content, item.getContent())
                .addOnClickListener(R.id.iv_report)
                .addOnClickListener(R.id.tv_set_good)
                .addOnClickListener(R.id.tv_share)
                .addOnClickListener(R.id.tv_comment);
        Glide.with(mContext).load(item.getAvatar())
                .apply(new RequestOptions().error(R.mipmap.user_logo).circleCrop())
                .into((ImageView) helper.getView(R.id.iv_user));
        showGood(helper.getView(R.id.tv_set_good), item);
        showImages(helper.getView(R.id.ll_img), item.getImages());
    }

    /** Like count with the liked ("1") or plain icon. */
    static void showGood(TextView tv, PostListResult.CBean.ListsBean item) {
        // Only "1" picks the highlighted icon; any other value, null included, picks the plain
        // one.
        Drawable drawable = tv.getResources().getDrawable("1".equals(item.getIs_good()) ? R.mipmap.post_good_primary : R.mipmap.post_good);
        // setCompoundDrawables draws a drawable at its set bounds, so the intrinsic size is
        // applied first or the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setText(item.getGood());
    }

    /** images: the comma-separated urls the post was written with. */
    static void showImages(LinearLayout ll, String images) {
        // Recycled rows keep their old image views, so they are removed before the current post's
        // images are added.
        ll.removeAllViews();
        // A null or empty string leaves the row with no images.
        if (TextUtils.isEmpty(images)) return;
        // 96 dp in pixels: at density 2.0 that is 192 px squares with a 16 px right margin.
        int size = (int) (96 * ll.getResources().getDisplayMetrics().density);
        // One square view per entry; String.split drops trailing empty entries, so "a,b," gives
        // two images.
        for (String url : images.split(",")) {
            ImageView iv = new ImageView(ll.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 12;
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ll.addView(iv, params);
            // A url that fails to load shows no_png in its square.
            Glide.with(ll.getContext()).load(url).apply(new RequestOptions().error(R.mipmap.no_png)).into(iv);
        }
    }
}
