/*
 * Sends the H5 game-box requests through OkHttpClientManager.postAsyn, one method per endpoint,
 * each listing its form fields as name then value. Some methods choose between an H5 url and a
 * regular one: getGameType and requestAllGameMessage decide by edition, and getPlayedGame by type.
 * The rest always post to one fixed HttpUrl address. Results reach the caller only through the
 * ResultCallback, which is typed to the reply each endpoint gives.
 */
package com.valletor.gamebox.ui.h5;

import com.valletor.gamebox.domain.AllGameResult;
import com.valletor.gamebox.domain.GameDetail;
import com.valletor.gamebox.domain.GameTypeResult;
import com.valletor.gamebox.domain.MessageNewsResult;
import com.valletor.gamebox.domain.NewServerResult;
import com.valletor.gamebox.domain.RecommendResult;
import com.valletor.gamebox.domain.SlideResult;
import com.valletor.gamebox.domain.SyGameResult;
import com.valletor.gamebox.network.HttpUrl;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.network.OkHttpClientManager.ResultCallback;
import com.valletor.gamebox.util.MyApplication;

import java.util.List;

/**
 * 功能: H5 游戏的网络请求, 与 network.NetWork 同名的方法, 使用 HttpUrl 的 h5 接口
 */
public class NetWork {

    /**
     * An edition equal to this value selects the H5 urls; any other value, null included, selects
     * the regular ones.
     */
    private static final String H5 = "2";
    private static NetWork mInstance;

    /**
     * The instance is created lazily, once; synchronized stops two threads that call first from
     * creating two instances.
     */
    public static synchronized NetWork getInstance() {
        if (mInstance == null) {
            mInstance = new NetWork();
        }
        return mInstance;
    }

    /**
     * A raw ResultCallback lets this one helper forward every typed callback. Each caller lists
     * its params in name, value order.
     */
    private static void post(String url, ResultCallback callback, String... params) {
        OkHttpClientManager.postAsyn(url, callback, params);
    }

    public void getGameType(String edition, ResultCallback<GameTypeResult> callback) {
        // The edition chooses the url and is also sent as a form field.
        post(H5.equals(edition) ? HttpUrl.url_gameh5_Type : HttpUrl.url_game_Type, callback, "edition", edition);
    }

    public void requestAllGameMessage(String edition, int page, String imei, String type, ResultCallback<AllGameResult> callback) {
        // page + "" turns the int into a string field value; for example, 3 becomes "3".
        post(H5.equals(edition) ? HttpUrl.get_type_h5_game : HttpUrl.get_type_game, callback,
                "edition", edition, "page", page + "", "imei", imei, "type", type);
    }

    public void requestRankGameUrl(String pktype, String imei, int page, ResultCallback<AllGameResult> callback) {
        // Always posts to the H5 type list, filtered by pktype rather than by edition.
        post(HttpUrl.get_type_h5_game, callback, "pktype", pktype, "imei", imei, "page", page + "");
    }

    public void requestSearchUrl(String keyword, ResultCallback<List<AllGameResult.ListsBean>> callback) {
        post(HttpUrl.get_search_url, callback, "keyword", keyword);
    }

    public void requestSlideUrl(ResultCallback<List<SlideResult>> callback) {
        // Posts with no form fields at all.
        post(HttpUrl.get_slide_h5_url, callback);
    }

    public void requestRecommendDay(String phoneType, String agent, String imei, ResultCallback<List<RecommendResult>> callback) {
        post(HttpUrl.get_h5_game_day, callback, "phonetype", phoneType, "agent", agent, "imei", imei);
    }

    public void requestRecommendUrl(String phoneType, String agent, String imei, int page, ResultCallback<List<RecommendResult>> callback) {
        post(HttpUrl.get_recommend_h5_url, callback, "phonetype", phoneType, "agent", agent, "imei", imei, "page", page + "");
    }

    public void requestRecommendWeek(ResultCallback<List<RecommendResult>> callback) {
        post(HttpUrl.get_h5_game_week, callback);
    }

    public void requestSyNewGameUrl(String phoneType, String agent, String imei, int page, ResultCallback<AllGameResult> callback) {
        post(HttpUrl.get_synewgame_h5_url, callback, "phonetype", phoneType, "agent", agent, "imei", imei, "page", page + "");
    }

    public void requestSyHotGameUrl(String phoneType, String agent, String imei, int page, ResultCallback<SyGameResult> callback) {
        post(HttpUrl.get_hotgame_h5_url, callback, "phonetype", phoneType, "agent", agent, "imei", imei, "page", page + "");
    }

    public void getGameDetailsUrl(String gid, String imei, String phoneType, ResultCallback<GameDetail> callback) {
        // uid is taken from the logged-in id held in MyApplication, not from the caller.
        post(HttpUrl.get_h5_gamedetail_url, callback, "uid", MyApplication.id, "gid", gid, "imei", imei, "phonetype", phoneType);
    }

    public void getGameDetailsMessageUrl(String gid, String agent, String phoneType, ResultCallback<MessageNewsResult> callback) {
        post(HttpUrl.get_h5_game_infomation, callback, "gid", gid, "agent", agent, "phonetype", phoneType);
    }

    public void requestGameDetailServerUrl(String gid, ResultCallback<List<NewServerResult>> callback) {
        post(HttpUrl.get_h5_game_server, callback, "gid", gid);
    }

    /**
     * type: 0 手游, 1 H5
     */
    public void getPlayedGame(int type, int page, ResultCallback<AllGameResult> callback) {
        // Only type 1 picks the H5 list; 0 or any other value gets the mobile-game list.
        post(type == 1 ? HttpUrl.get_h5_game_played : HttpUrl.get_game_played, callback,
                "uid", MyApplication.id, "page", page + "");
    }
}
