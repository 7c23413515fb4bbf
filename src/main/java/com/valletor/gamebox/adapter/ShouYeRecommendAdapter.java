/*
 * Feeds the home screen's recommended-games list. Each RecommendResult fills an icon, a name and a
 * type. An optional listener receives taps and long presses with the row view and its layout
 * position.
 */
package com.valletor.gamebox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.RecommendResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 首页横向推荐游戏
 */
public class ShouYeRecommendAdapter extends RecyclerView.Adapter<ShouYeRecommendAdapter.ViewHolder> {
    private List<RecommendResult> datas;
    private Context context;
    /**
     * Read during binding, not at click time. Rows bound before it is set get no click handlers
     * until they are rebound, so set it before attaching the adapter.
     */
    private OnItemClickListener onItemClickListener;

    public ShouYeRecommendAdapter(List<RecommendResult> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        RecommendResult item = datas.get(position);
        holder.name.setText(item.getGamename());
        holder.type.setText(item.getGametype());
        // Placeholder and error both use no_png, so a recycled row drops the previous icon while
        // the new one loads.
        Glide.with(context).load(item.getPic1())
                .apply(new RequestOptions().placeholder(R.mipmap.no_png).error(R.mipmap.no_png))
                .into(holder.icon);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the position as currently laid out, which can
                    // briefly differ from the adapter position while changes are pending.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning true consumes the long press, so no plain click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Caches the three views so each bind only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, type;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_game);
            name = view.findViewById(R.id.tv_name);
            type = view.findViewById(R.id.tv_type);
        }
    }
}
