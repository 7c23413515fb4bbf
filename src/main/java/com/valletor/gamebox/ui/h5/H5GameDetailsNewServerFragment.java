/*
 * Shows the server-opening list for one game as a tab page. getInstance puts the game id in the
 * fragment's arguments, and onCreate reads it back. onCreateView inflates the layout and calls
 * initView, which sets up a vertical RecyclerView bound to mNewServerDatas and then calls getData.
 * getData clears that list, requests the servers for the id, appends the response and notifies the
 * adapter.
 */
package com.valletor.gamebox.ui.h5;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.GameDetailsServerAdapter;
import com.valletor.gamebox.domain.NewServerResult;
import com.valletor.gamebox.fragment.BaseFragment;
import com.valletor.gamebox.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * H5游戏详情页 开服
 */

public class H5GameDetailsNewServerFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * The adapter holds this same list, and getData changes it in place, so it must never be
     * reassigned.
     */
    private List<NewServerResult> mNewServerDatas = new ArrayList<>();
    private GameDetailsServerAdapter adapter;
    private Context context;
    /**
     * This instance's game, read from the arguments in onCreate.
     */
    private String gid = "";
    /**
     * Passing the id through arguments instead of a constructor lets the framework restore it when
     * it recreates the fragment.
     */
    public static  Fragment getInstance(String gid) {
        H5GameDetailsNewServerFragment sf = new H5GameDetailsNewServerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        sf.setArguments(bundle);

        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {

            gid = args.getString("gid");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_view is inherited from BaseFragment; initView reads its child views through it.
        fragment_view = inflater.inflate(R.layout.fragment_gamedetail_newserver, container, false);
        context = getActivity();
        initView();
        return fragment_view;
    }

    private void initView() {
        recyclerView = fragment_view.findViewById(R.id.rv_newserver);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new GameDetailsServerAdapter(context, mNewServerDatas);

        recyclerView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        // The list is cleared before the id check, so an empty id leaves an empty list and sends
        // no request.
        mNewServerDatas.clear();
        if (gid.equals("")) return;
        NetWork.getInstance().requestGameDetailServerUrl(gid, new OkHttpClientManager.ResultCallback<List<NewServerResult>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(List<NewServerResult> response) {
                // A null response or an error leaves the list empty. Otherwise each entry is
                // appended in server order, and the adapter is then told to redraw.
                if (response == null) return;
                for (int i = 0; i < response.size(); i++) {
                    mNewServerDatas.add(response.get(i));
                }
                adapter.notifyDataSetChanged();
            }

        });

    }


}
