/*
 * Lists the open servers of one game on a details page. getInstance stores the game id under
 * "gid", onCreateView reads it back, wires a GameDetailsServerAdapter to mNewServerDatas and calls
 * getData once. getData empties the list, asks NetWork for the servers and fills the list from the
 * reply.
 */
package com.valletor.gamebox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.GameDetailsServerAdapter;
import com.valletor.gamebox.domain.NewServerResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 游戏详情页 开服 (H5GameDetailsNewServerFragment 的原生版)
 */
public class GameDetailsNewServerFragment extends BaseFragment {
    /**
     * Shared with the adapter, so changing it and then notifying is how rows reach the screen.
     */
    private List<NewServerResult> mNewServerDatas = new ArrayList<>();
    private GameDetailsServerAdapter adapter;
    private String gid;

    public static Fragment getInstance(String gid) {
        GameDetailsNewServerFragment sf = new GameDetailsNewServerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments set by getInstance; a fragment built without them has null arguments
        // here.
        gid = getArguments().getString("gid");
        fragment_view = inflater.inflate(R.layout.fragment_gamedetail_newserver, container, false);
        RecyclerView recyclerView = fragment_view.findViewById(R.id.rv_newserver);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GameDetailsServerAdapter(getActivity(), mNewServerDatas);
        recyclerView.setAdapter(adapter);
        getData();
        return fragment_view;
    }

    private void getData() {
        // Clearing before the request means the list shows nothing while the request is in flight.
        mNewServerDatas.clear();
        NetWork.getInstance().requestGameDetailServerUrl(gid, new OkHttpClientManager.ResultCallback<List<NewServerResult>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(List<NewServerResult> response) {
                // A null reply, like any error, leaves the list empty.
                if (response == null) return;
                mNewServerDatas.addAll(response);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
