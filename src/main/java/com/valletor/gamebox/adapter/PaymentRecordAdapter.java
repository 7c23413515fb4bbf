/*
 * Binds payment records to rows of time, amount with a yuan suffix, and a third column. That
 * column shows the game name when present and the payment method otherwise. The inflater is
 * created once from the constructor's context and reused for every row.
 */
package com.valletor.gamebox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.PayRecordsResult;

import java.util.List;

/**
 * 充值记录行：时间、金额、充值方式（平台币记录）或充值游戏（游戏记录）。
 */
public class PaymentRecordAdapter extends RecyclerView.Adapter<PaymentRecordAdapter.Holder> {
    private LayoutInflater inflater;
    /**
     * Held by reference, so changes to the list need a notify call before they show.
     */
    private List<PayRecordsResult.DataBean.ListsBean> lists;

    public PaymentRecordAdapter(Context context, List<PayRecordsResult.DataBean.ListsBean> lists) {
        this.inflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_payment_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PayRecordsResult.DataBean.ListsBean bean = lists.get(position);
        holder.tvTime.setText(bean.getTime());
        holder.tvAmount.setText(bean.getAmount() + "元");
        // TextUtils.isEmpty covers both null and "", so a record without a game name falls back to
        // getPayway.
        holder.tvPayway.setText(TextUtils.isEmpty(bean.getGamename()) ? bean.getPayway() : bean.getGamename());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvTime, tvAmount, tvPayway;

        Holder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvPayway = itemView.findViewById(R.id.tv_payway);
        }
    }
}
