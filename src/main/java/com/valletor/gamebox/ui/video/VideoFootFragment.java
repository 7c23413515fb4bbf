package com.valletor.gamebox.ui.video;

import com.valletor.gamebox.network.NetWork;

/**
 * The user's footprints: the videos they liked (video/my_foot).
 */
public class VideoFootFragment extends VideoFragment {

    /**
     * Same list, paging and callback as VideoFragment; only the request differs.
     */
    @Override
    protected void getData(int page) {
        NetWork.getInstance().getVideoFoot(page, callback);
    }
}
