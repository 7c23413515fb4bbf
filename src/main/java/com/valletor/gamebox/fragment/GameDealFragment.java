/*
 * Creates a DealFragment whose "gamename" argument is always set, a null name stored as "", so its
 * title is hidden and requests carry that name.
 */
package com.valletor.gamebox.fragment;

import android.os.Bundle;

/**
 * 游戏详情里的交易页：DealFragment 只列这个游戏的在售小号。
 */
public class GameDealFragment extends DealFragment {

    public static GameDealFragment getInstance(String gamename) {
        GameDealFragment fragment = new GameDealFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gamename", gamename == null ? "" : gamename);
        fragment.setArguments(bundle);
        return fragment;
    }
}
