/*
 * Lists rebate-eligible payments as rows of game name, date and amount, each with an apply button.
 * A tap on the button reports the row's current adapter position to an optional
 * OnItemClickListenerImp.
 */
package com.valletor.gamebox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.RebateBean;
import com.valletor.gamebox.myinterface.OnItemClickListenerImp;

import java.util.List;

/**
 * 可申请返利的充值：游戏、日期、金额，点"申请"进入申请单。
 */
public class RebateApplyAdapter extends RecyclerView.Adapter<RebateApplyAdapter.Holder> {
    private Context context;
    private List<RebateBean.CBean> beans;
    private OnItemClickListenerImp clickListener;

    public RebateApplyAdapter(Context context, List<RebateBean.CBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    /**
     * May be set before or after binding, because the field is read when the button is clicked
     * rather than when the row is bound.
     */
    public void setClickListener(OnItemClickListenerImp clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the RecyclerView's own context.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rebate_apply, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        RebateBean.CBean bean = beans.get(position);
        holder.tvGamename.setText(bean.getGamename());
        holder.tvDate.setText(bean.getDate());
        // user_amount plus the yuan suffix; for example, 30 shows as "30元".
        holder.tvAmount.setText(bean.getUser_amount() + "元");
        holder.tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is taken at click time so it matches the row after inserts or
                    // removals. It can be RecyclerView.NO_POSITION once the holder has been
                    // removed.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvGamename, tvDate, tvAmount, tvApply;

        Holder(View itemView) {
            super(itemView);
            tvGamename = itemView.findViewById(R.id.tv_gamename);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvApply = itemView.findViewById(R.id.tv_apply);
        }
    }
}
