/*
 * Plain RecyclerView adapter for a game's server-opening list. Each NewServerResult becomes a row
 * from item_detail_server showing its server name and start time.
 */
package com.valletor.gamebox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.NewServerResult;

import java.util.List;

/**
 * 游戏详情开服列表: 区服名和开服时间
 */
public class GameDetailsServerAdapter extends RecyclerView.Adapter<GameDetailsServerAdapter.ViewHolder> {
    private Context context;
    private List<NewServerResult> datas;

    public GameDetailsServerAdapter(Context context, List<NewServerResult> datas) {
        this.context = context;
        // The list is kept by reference, so whoever changes it must notify the adapter afterwards
        // for the rows to match.
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_server, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.server.setText(datas.get(position).getServername());
        holder.time.setText(datas.get(position).getStart_time());
    }

    @Override
    public int getItemCount() {
        // One row per entry; an empty list shows no rows.
        return datas.size();
    }

    /**
     * Looks up both text views once per holder, so binding only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView server, time;

        ViewHolder(View view) {
            super(view);
            server = view.findViewById(R.id.tv_server);
            time = view.findViewById(R.id.tv_time);
        }
    }
}
