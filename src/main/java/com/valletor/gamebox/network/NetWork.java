/*
 * Gives each server call the UI makes one method that builds a form POST: the method picks an
 * endpoint constant from HttpUrl, lays its arguments out as alternating key and value strings, and
 * passes them with the caller's ResultCallback through the private post helper to
 * OkHttpClientManager.postAsyn. Results reach the caller only through that callback, typed by its
 * generic parameter. Many methods also read the static MyApplication.id at call time and send it
 * as uid, so what they send depends on that shared login state. Numeric arguments become text by
 * string concatenation before sending.
 */
package com.valletor.gamebox.network;

import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.domain.AllGameResult;
import com.valletor.gamebox.domain.BookGameListResult;
import com.valletor.gamebox.domain.ChangeGameResult;
import com.valletor.gamebox.domain.CommentsResult;
import com.valletor.gamebox.domain.GameDetail;
import com.valletor.gamebox.domain.GameDetialGiftBag;
import com.valletor.gamebox.domain.GameTypeResult;
import com.valletor.gamebox.domain.ImgResult;
import com.valletor.gamebox.domain.MallDetialResult;
import com.valletor.gamebox.domain.MallResult;
import com.valletor.gamebox.domain.MarqueeResult;
import com.valletor.gamebox.domain.MessageNewsResult;
import com.valletor.gamebox.domain.MessageResult;
import com.valletor.gamebox.domain.MyGift;
import com.valletor.gamebox.domain.NewDownloadBean;
import com.valletor.gamebox.domain.NewServerResult;
import com.valletor.gamebox.domain.PastTopicResult;
import com.valletor.gamebox.domain.RebateBean;
import com.valletor.gamebox.domain.RebateRecord;
import com.valletor.gamebox.domain.RecommendResult;
import com.valletor.gamebox.domain.ServiceListResult;
import com.valletor.gamebox.domain.SlideResult;
import com.valletor.gamebox.domain.SyGameResult;
import com.valletor.gamebox.domain.TaskResult;
import com.valletor.gamebox.domain.UpdateResult;
import com.valletor.gamebox.domain.VoucherResult;
import com.valletor.gamebox.domain.YzmResult;
import com.valletor.gamebox.fragment.DealFragment.DealResult;
import com.valletor.gamebox.network.OkHttpClientManager.ResultCallback;
import com.valletor.gamebox.ui.AccountRecycleActivity.RecycleResult;
import com.valletor.gamebox.ui.ExchageRecordActivity.RecordResult;
import com.valletor.gamebox.ui.InviteActivity.InviteResult;
import com.valletor.gamebox.ui.LoginActivity.LoginResult;
import com.valletor.gamebox.ui.ServiceActivity.CustomerResult;
import com.valletor.gamebox.ui.TaskTryActivity.TryTaskResult;
import com.valletor.gamebox.ui.TopicActivity.TopicInfoResult;
import com.valletor.gamebox.ui.post.FansActivity.FansResult;
import com.valletor.gamebox.ui.post.MyResult;
import com.valletor.gamebox.ui.post.PostDetailResult;
import com.valletor.gamebox.ui.post.PostListResult;
import com.valletor.gamebox.ui.post.ShareResult;
import com.valletor.gamebox.ui.post.TopicResult;
import com.valletor.gamebox.ui.video.VideoResult;
import com.valletor.gamebox.util.MyApplication;

import java.util.List;

/**
 * 功能: 网络请求, 每个方法把参数 POST 到 HttpUrl 的接口, 结果交给调用者的回调
 */
public class NetWork {

    /**
     * Single lazily created instance; the class holds no other fields.
     */
    private static NetWork mInstance;

    /**
     * Synchronized so two first calls cannot create two instances.
     */
    public static synchronized NetWork getInstance() {
        if (mInstance == null) {
            mInstance = new NetWork();
        }
        return mInstance;
    }

    /**
     * Every public method ends here: params are alternating key and value strings passed on
     * unchanged with the caller's callback, whose declared type names the bean the reply is meant
     * to become.
     */
    private static void post(String url, ResultCallback callback, String... params) {
        OkHttpClientManager.postAsyn(url, callback, params);
    }

    /* 用户 */
    public void requestLoginUrl(String username, String password, ResultCallback<LoginResult> callback) {
        // Login sends username and password as given; the caller handles the LoginResult.
        post(HttpUrl.login_url, callback, "username", username, "password", password);
    }

    public void requestRegisterUrl(String phone, String password, String code, String agent, ResultCallback<LoginResult> callback) {
        // Phone sign-up sends phone, password, code and agent, and gets the same LoginResult type
        // as login.
        post(HttpUrl.phone_register_url, callback, "phone", phone, "password", password, "code", code, "agent", agent);
    }

    public void requestNormalRegisterUrl(String username, String password, String agent, ResultCallback<LoginResult> callback) {
        // Sign-up by username instead of phone, with the same reply type.
        post(HttpUrl.normal_register_url, callback, "username", username, "password", password, "agent", agent);
    }

    public void requestYzmUrl(String phone, String type, ResultCallback<YzmResult> callback) {
        // Same yzm_url endpoint as requestYzmbindUrl, but identifies the user by phone number.
        post(HttpUrl.yzm_url, callback, "phone", phone, "type", type);
    }

    public void requestYzmbindUrl(String type, ResultCallback<YzmResult> callback) {
        // Sends the current uid from MyApplication.id in place of a phone number; type is passed
        // through unchanged.
        post(HttpUrl.yzm_url, callback, "uid", MyApplication.id, "type", type);
    }

    public void getMygiftUrl(String uid, int page, ResultCallback<MyGift> callback) {
        // page is sent as decimal text, e.g. 1 becomes "1"; the paged methods below convert it the
        // same way.
        post(HttpUrl.getMygift, callback, "uid", uid, "page", page + "");
    }

    public void getVouchersResult(String page, ResultCallback<VoucherResult> callback) {
        // Unlike the other paged calls, page arrives already as a String and is sent as is.
        post(HttpUrl.get_vouchers_url, callback, "uid", MyApplication.id, "page", page);
    }

    public void getCustomerUrl(ResultCallback<CustomerResult> callback) {
        // No form fields at all: only the endpoint is posted.
        post(HttpUrl.get_customer_url, callback);
    }

    public void getInvateUrl(String uid, ResultCallback<InviteResult> callback) {
        post(HttpUrl.get_invate_url, callback, "uid", uid);
    }

    public void getUpdateUrl(String agent, String phoneType, ResultCallback<UpdateResult> callback) {
        post(HttpUrl.get_update_url, callback, "agent", agent, "phonetype", phoneType);
    }

    public void getJpushUrl(String registrationId, String phoneType, String username, String product, ResultCallback<String> callback) {
        // The reply is requested as a plain String rather than a bean.
        post(HttpUrl.get_jpush_url, callback, "registration_id", registrationId, "phonetype", phoneType,
                "username", username, "product", product);
    }

    public void requestImg(String phoneType, ResultCallback<ImgResult> callback) {
        post(HttpUrl.get_img, callback, "phonetype", phoneType);
    }

    /* 消息 */
    public void getNewsList(int page, ResultCallback<MessageResult> callback) {
        // uid comes from MyApplication.id at call time, so the value sent is whatever that field
        // holds when the call is made.
        post(HttpUrl.get_list_news, callback, "uid", MyApplication.id, "page", page + "");
    }

    public void setNewsRead(String id, ResultCallback<ABResult> callback) {
        // Marks one message by its id for the current uid; the reply is only the ABResult
        // envelope.
        post(HttpUrl.set_news_read, callback, "uid", MyApplication.id, "id", id);
    }

    public void getEventList(ResultCallback<MessageNewsResult> callback) {
        post(HttpUrl.getMessage2, callback, "uid", MyApplication.id);
    }

    public void getUnreadMessage(ResultCallback<ABCResult> callback) {
        // Sends only the current uid and expects an ABCResult.
        post(HttpUrl.get_news_unread, callback, "uid", MyApplication.id);
    }

    /* 游戏列表 */
    public void getGameType(ResultCallback<GameTypeResult> callback) {
        // Posts with no fields, like getCustomerUrl and requestFanli.
        post(HttpUrl.url_game_Type, callback);
    }

    public void requestAllGameMessage(String edition, int page, String imei, String type, ResultCallback<AllGameResult> callback) {
        // Shares get_type_game with requestRankGameUrl; this variant sends a type field, the rank
        // call a pktype field instead.
        post(HttpUrl.get_type_game, callback, "edition", edition, "page", page + "", "imei", imei, "type", type);
    }

    public void requestRankGameUrl(String edition, String pktype, String imei, int page, ResultCallback<AllGameResult> callback) {
        post(HttpUrl.get_type_game, callback, "edition", edition, "pktype", pktype, "imei", imei, "page", page + "");
    }

    public void requestSearchUrl(String keyword, ResultCallback<List<AllGameResult.ListsBean>> callback) {
        // The reply is expected to be a bare JSON array of game items rather than an object.
        post(HttpUrl.get_search_url, callback, "keyword", keyword);
    }

    public void requestSlideUrl(String edition, ResultCallback<List<SlideResult>> callback) {
        post(HttpUrl.get_slide_url, callback, "edition", edition);
    }

    public void requestRecommendDay(String edition, String phoneType, String agent, String imei, ResultCallback<List<RecommendResult>> callback) {
        // requestRecommendDay and requestRecommendUrl send the same four fields; only the latter
        // adds a page.
        post(HttpUrl.get_game_day, callback, "edition", edition, "phonetype", phoneType, "agent", agent, "imei", imei);
    }

    public void requestRecommendUrl(String edition, String phoneType, String agent, String imei, int page, ResultCallback<List<RecommendResult>> callback) {
        post(HttpUrl.get_recommend_url, callback, "edition", edition, "phonetype", phoneType, "agent", agent,
                "imei", imei, "page", page + "");
    }

    public void requestRecommendWeek(String edition, ResultCallback<List<RecommendResult>> callback) {
        // Only edition is sent; the reply is a list like the daily one.
        post(HttpUrl.get_game_week, callback, "edition", edition);
    }

    public void requestSyNewGameUrl(String edition, String phoneType, String agent, String imei, int page, ResultCallback<AllGameResult> callback) {
        post(HttpUrl.get_synewgame_url, callback, "edition", edition, "phonetype", phoneType, "agent", agent,
                "imei", imei, "page", page + "");
    }

    public void requestSyHotGameUrl(String edition, String phoneType, String agent, String imei, int page, ResultCallback<SyGameResult> callback) {
        // Same fields as requestSyNewGameUrl but a different endpoint and a SyGameResult reply.
        post(HttpUrl.get_hotgame_url, callback, "edition", edition, "phonetype", phoneType, "agent", agent,
                "imei", imei, "page", page + "");
    }

    public void requestFanli(ResultCallback<MarqueeResult> callback) {
        post(HttpUrl.get_fanli_url, callback);
    }

    public void getServiceList(int page, int type, ResultCallback<ServiceListResult> callback) {
        // Both page and type are ints and go out as decimal text.
        post(HttpUrl.get_server_url, callback, "page", page + "", "type", type + "");
    }

    public void getBookGameList(int page, ResultCallback<BookGameListResult> callback) {
        post(HttpUrl.get_book_game_list, callback, "uid", MyApplication.id, "page", page + "");
    }

    /* 游戏详情 */
    public void getGameDetailsUrl(String gid, String imei, String phoneType, ResultCallback<GameDetail> callback) {
        // Sends the current uid alongside gid, imei and phone type.
        post(HttpUrl.get_gamedetail_url, callback, "uid", MyApplication.id, "gid", gid, "imei", imei, "phonetype", phoneType);
    }

    public void getGameDetailsGiftBagUrl(String uid, String gid, String agent, int type, ResultCallback<GameDetialGiftBag> callback) {
        // Here uid is a parameter rather than MyApplication.id, and type is an int sent as text.
        post(HttpUrl.getGameDetialGiftBag, callback, "uid", uid, "gid", gid, "agent", agent, "type", type + "");
    }

    public void getGameDetailsChangeGame(String gid, String phoneType, String agent, ResultCallback<List<ChangeGameResult>> callback) {
        post(HttpUrl.get_gamedetails_changegame, callback, "gid", gid, "phonetype", phoneType, "agent", agent);
    }

    public void getGameDetailsMessageUrl(String gid, String agent, String phoneType, ResultCallback<MessageNewsResult> callback) {
        post(HttpUrl.get_gameDetailsInfomation_url, callback, "gid", gid, "agent", agent, "phonetype", phoneType);
    }

    public void requestGameDetailServerUrl(String gid, ResultCallback<List<NewServerResult>> callback) {
        // Only gid is sent; GameDetailsNewServerFragment calls this and expects a JSON array of
        // servers.
        post(HttpUrl.get_game_server_url, callback, "gid", gid);
    }

    public void requestDownLoadUriNew(String gid, String agent, ResultCallback<NewDownloadBean> callback) {
        post(HttpUrl.get_download_url, callback, "gid", gid, "agent", agent);
    }

    public void bookingGame(String gid, ResultCallback<ABResult> callback) {
        // Booking is tied to MyApplication.id; the reply is the bare ABResult envelope.
        post(HttpUrl.booking_game, callback, "uid", MyApplication.id, "gid", gid);
    }

    public void getCommentUrl(String gid, int page, ResultCallback<CommentsResult> callback) {
        post(HttpUrl.get_gamedetailcomments_url, callback, "uid", MyApplication.id, "gid", gid, "page", page + "");
    }

    public void getAnswerList(int page, String gid, String pid, ResultCallback<CommentsResult> callback) {
        // Same fields as getCommentUrl plus pid, sent to a separate endpoint.
        post(HttpUrl.get_Segamedetailcomments_url, callback, "uid", MyApplication.id, "gid", gid, "pid", pid, "page", page + "");
    }

    /* 任务, 商城, 返利 */
    public void requestTaskList(int taskType, ResultCallback<TaskResult> callback) {
        // taskType 1 picks GET_DAILY_TASK, 2 picks GET_NOVICE_TASK, and any other value, including
        // 0 or 3, picks GET_MEDAL_TASK.
        String url = taskType == 1 ? HttpUrl.GET_DAILY_TASK : taskType == 2 ? HttpUrl.GET_NOVICE_TASK : HttpUrl.GET_MEDAL_TASK;
        post(url, callback, "uid", MyApplication.id);
    }

    public void getMallUrl(ResultCallback<MallResult> callback) {
        post(HttpUrl.get_mall_index_url, callback, "uid", MyApplication.id);
    }

    public void getMallDetailUrl(String id, ResultCallback<MallDetialResult> callback) {
        post(HttpUrl.get_mall_detail_url, callback, "uid", MyApplication.id, "id", id);
    }

    public void getTryTask(String uid, int page, ResultCallback<TryTaskResult> callback) {
        // The try-task calls take uid as a parameter; acceptTryTask adds try_id, and getTaskReward
        // adds try_id and task_id.
        post(HttpUrl.get_try_task, callback, "uid", uid, "page", page + "");
    }

    public void acceptTryTask(String tryId, String uid, ResultCallback<ABResult> callback) {
        post(HttpUrl.accept_try_task, callback, "uid", uid, "try_id", tryId);
    }

    public void getTaskReward(String tryId, String taskId, String uid, ResultCallback<ABResult> callback) {
        post(HttpUrl.get_task_reward, callback, "uid", uid, "try_id", tryId, "task_id", taskId);
    }

    public void getMallListUrl(String type, ResultCallback<MallResult> callback) {
        // Same reply type as getMallUrl, narrowed by type.
        post(HttpUrl.get_mall_list_url, callback, "uid", MyApplication.id, "type", type);
    }

    public void getExchageRecordUrl(String uid, int page, ResultCallback<RecordResult> callback) {
        post(HttpUrl.get_exchage_record_url, callback, "uid", uid, "page", page + "");
    }

    public void getMallScoreUrl(String uid, ResultCallback<ABCResult> callback) {
        post(HttpUrl.get_mall_score_url, callback, "uid", uid);
    }

    public void getMallSignUrl(String uid, ResultCallback<ABCResult> callback) {
        // getMallScoreUrl, getMallSignUrl and getMallCoinUrl each send only uid and differ only in
        // endpoint.
        post(HttpUrl.get_mall_sign__url, callback, "uid", uid);
    }

    public void getMallCoinUrl(String uid, ResultCallback<ABCResult> callback) {
        post(HttpUrl.get_mall_coin_url, callback, "uid", uid);
    }

    public void getExchangeCoinUrl(String uid, String type, String djq, ResultCallback<ABCResult> callback) {
        // type and djq are passed through as given.
        post(HttpUrl.get_exchange_coin_url, callback, "uid", uid, "type", type, "djq", djq);
    }

    public void submitRebateInfo(String username, String gid, String date, String amount, String server, String role,
                                 String roleId, String remark, String extPt, ResultCallback<ABResult> callback) {
        // Ten fields in fixed pairs: uid is added from MyApplication.id and the rest come straight
        // from the arguments, with roleId sent as role_id and extPt as ext_pt.
        post(HttpUrl.submitRebateInfo, callback, "uid", MyApplication.id, "username", username, "gid", gid, "date", date,
                "amount", amount, "server", server, "role", role, "role_id", roleId, "remark", remark, "ext_pt", extPt);
    }

    public void getRebateData(ResultCallback<RebateBean> callback, String username) {
        // The callback comes before username here, the reverse of most methods in this class.
        post(HttpUrl.getRebateMessage, callback, "uid", MyApplication.id, "username", username);
    }

    public void requestRebateRecord(ResultCallback<RebateRecord> callback, String username) {
        post(HttpUrl.getRebateRecord, callback, "uid", MyApplication.id, "username", username);
    }

    /* 交易, 回收 */
    public void getDealList(int page, String gamename, ResultCallback<DealResult> callback) {
        // DealFragment calls this with an empty gamename for the full list, or with the name from
        // its argument; the name is sent as given.
        post(HttpUrl.DEAL_LIST, callback, "page", page + "", "gamename", gamename);
    }

    public void getRecycleGame(String uid, ResultCallback<RecycleResult> callback) {
        // uid is a parameter here, not MyApplication.id.
        post(HttpUrl.get_recycle_game, callback, "uid", uid);
    }

    public void requestDealYzm(String uid, ResultCallback<YzmResult> callback) {
        // Same YzmResult reply type as requestYzmUrl, but on DEALSELL_YZM with only uid.
        post(HttpUrl.DEALSELL_YZM, callback, "uid", uid);
    }

    /* 话题 */
    public void getTopicDetail(String topicId, ResultCallback<TopicInfoResult> callback) {
        // Each topic call sends the current uid together with topic_id.
        post(HttpUrl.get_topic_detail, callback, "uid", MyApplication.id, "topic_id", topicId);
    }

    public void getTopicComments(String topicId, int page, ResultCallback<CommentsResult> callback) {
        post(HttpUrl.get_topic_comment_detail, callback, "uid", MyApplication.id, "topic_id", topicId, "page", page + "");
    }

    public void getPastTopic(ResultCallback<PastTopicResult> callback) {
        post(HttpUrl.get_past_topic, callback, "uid", MyApplication.id);
    }

    public void sendTopicComment(String topicId, String content, String pid, ResultCallback<ABCResult> callback) {
        // Four fields with pid last; values are passed through without checks.
        post(HttpUrl.send_topic_comment, callback, "uid", MyApplication.id, "topic_id", topicId, "content", content, "pid", pid);
    }

    /* 社区 */
    public void getPostList(int page, String topicId, int type, ResultCallback<PostListResult> callback) {
        // page and type are ints sent as text; topicId is sent as given.
        post(HttpUrl.get_post_list, callback, "uid", MyApplication.id, "page", page + "", "topic_id", topicId, "type", type + "");
    }

    public void getPostTopicList(ResultCallback<TopicResult> callback) {
        post(HttpUrl.get_topic_list, callback, "uid", MyApplication.id);
    }

    public void getPostDetail(String pid, ResultCallback<PostDetailResult> callback) {
        post(HttpUrl.get_post_detail, callback, "uid", MyApplication.id, "pid", pid);
    }

    public void getPostComments(int page, String pid, ResultCallback<PostListResult> callback) {
        post(HttpUrl.get_post_comments, callback, "uid", MyApplication.id, "pid", pid, "page", page + "");
    }

    public void commitPost(String content, String pid, String topicId, String images, ResultCallback<ABResult> callback) {
        // images is sent as a single form value.
        post(HttpUrl.comment_commit, callback, "uid", MyApplication.id, "content", content, "pid", pid,
                "topic_id", topicId, "images", images);
    }

    public void collectPost(int type, String pid, ResultCallback<ABResult> callback) {
        // type is an int sent as text, with pid naming the post.
        post(HttpUrl.collect_post, callback, "uid", MyApplication.id, "pid", pid, "type", type + "");
    }

    public void report(String pid, ResultCallback<ABResult> callback) {
        post(HttpUrl.report_post, callback, "uid", MyApplication.id, "pid", pid);
    }

    public void deletePostDetail(String pid, ResultCallback<PostDetailResult> callback) {
        // Delete expects a PostDetailResult rather than the plain envelope.
        post(HttpUrl.delete_post, callback, "uid", MyApplication.id, "pid", pid);
    }

    public void share(String pid, ResultCallback<ShareResult> callback) {
        post(HttpUrl.share_post, callback, "uid", MyApplication.id, "pid", pid);
    }

    public void getMyInfo(ResultCallback<MyResult> callback) {
        // Overload that fills username from MyApplication.username at call time and delegates.
        getMyInfo(MyApplication.username, callback);
    }

    public void getMyInfo(String username, ResultCallback<MyResult> callback) {
        // uid is the current MyApplication.id while username is whatever the caller passes.
        post(HttpUrl.get_information_my, callback, "uid", MyApplication.id, "username", username);
    }

    public void getMyPost(String username, int page, ResultCallback<PostListResult> callback) {
        post(HttpUrl.get_my_post, callback, "uid", MyApplication.id, "username", username, "page", page + "");
    }

    public void setCare(int type, String touid, ResultCallback<ABResult> callback) {
        // touid is the other party, and type is an int sent as text.
        post(HttpUrl.set_care, callback, "uid", MyApplication.id, "touid", touid, "type", type + "");
    }

    public void getFansList(int page, ResultCallback<FansResult> callback) {
        // getFansList and getCareList send the same fields to different endpoints and share the
        // FansResult reply type.
        post(HttpUrl.get_fans_list, callback, "uid", MyApplication.id, "page", page + "");
    }

    public void getCareList(int page, ResultCallback<FansResult> callback) {
        post(HttpUrl.get_care_list, callback, "uid", MyApplication.id, "page", page + "");
    }

    /* 视频 */
    public void getVideoList(int page, ResultCallback<VideoResult> callback) {
        // Both video lists send the current uid and page and share the VideoResult type.
        post(HttpUrl.get_video_list, callback, "uid", MyApplication.id, "page", page + "");
    }

    public void getVideoFoot(int page, ResultCallback<VideoResult> callback) {
        post(HttpUrl.get_video_like_list, callback, "uid", MyApplication.id, "page", page + "");
    }
}
