/*
 * Binds each message to item_message: title, add time and content as text. Under the library's
 * setGone(id, visible), the iv_point view is hidden when status is "1" and shown for any other
 * status.
 */
package com.valletor.gamebox.ui;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.MessageResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

class MessageAdapter extends BaseQuickAdapter<MessageResult.CBean, BaseViewHolder> {

    public MessageAdapter(List<MessageResult.CBean> data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageResult.CBean item) {
        helper.setText(R.id.tv_name, item.getTitle())
        .setText(R.id.tv_time, item.getAddtime())
        .setText(R.id.tv_content, item.getContent());
        if (item.getStatus().equals("1")){
            helper.setGone(R.id.iv_point,false);
        }else {
            helper.setGone(R.id.iv_point,true);
        }

    }
}
