/*
 * Fills each row of a share list from a ShareListBean, setting the name text and the icon on the
 * views tv_share and iv_share. Both views must exist in the row layout passed to the constructor.
 */
package com.valletor.gamebox.dialog;

import com.valletor.gamebox.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

class ShareAdapter extends BaseQuickAdapter<ShareListBean, BaseViewHolder> {
    public ShareAdapter(int layoutResId, List<ShareListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareListBean item) {
        helper.setText(R.id.tv_share,item.getShareName())
                .setImageResource(R.id.iv_share,item.getShareIcon());
    }
}
