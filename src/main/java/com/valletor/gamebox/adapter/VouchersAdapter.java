/*
 * Binds voucher rows from the fixed item_vouchers layout: face value with a ¥ prefix, the game it
 * applies to, and the end time after a valid-until label.
 */
package com.valletor.gamebox.adapter;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.VoucherResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 代金券：面额、适用游戏、到期时间。
 */
public class VouchersAdapter extends BaseQuickAdapter<VoucherResult.CBean.ListsBean, BaseViewHolder> {

    public VouchersAdapter(List<VoucherResult.CBean.ListsBean> data) {
        super(R.layout.item_vouchers, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoucherResult.CBean.ListsBean item) {
        // For example, money 10 shows as "¥10".
        helper.setText(R.id.tv_money, "¥" + item.getMoney())
                .setText(R.id.tv_gamename, item.getGamename())
                .setText(R.id.tv_end_time, "有效期至 " + item.getEnd_time());
    }
}
