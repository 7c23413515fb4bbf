/*
 * Turns each RebateRecord.CBean into one rebate-record row. It first maps the state code to a
 * status label, then writes game name, time, amount with a yuan suffix, and that label.
 */
package com.valletor.gamebox.adapter;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.RebateRecord;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 返利申请记录：游戏、时间、金额、审核状态（"-1" 未通过，可重新申请）。
 */
public class ApplyRecordBrvah extends BaseQuickAdapter<RebateRecord.CBean, BaseViewHolder> {

    public ApplyRecordBrvah(int layoutResId, List<RebateRecord.CBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RebateRecord.CBean item) {
        String state;
        // Constant-first equals keeps a null state safe: "-1" and "1" get their own labels, and
        // any other value, null included, falls to the under-review label.
        if ("-1".equals(item.getState())) {
            state = "未通过，点击重新申请";
        } else if ("1".equals(item.getState())) {
            state = "已发放";
        } else {
            state = "审核中";
        }
        helper.setText(R.id.tv_gamename, item.getGamename())
                .setText(R.id.tv_time, item.getTime())
                .setText(R.id.tv_money, item.getMoney() + "元")
                .setText(R.id.tv_state, state);
    }
}
