package com.valletor.gamebox.network;

/**
 * 功能: 存储网络请求的链接
 */

public class HttpUrl {

    /**
     * Read by getMode while the static fields below are initialized. Changing it afterward does
     * not alter URLs already built.
     */
    public static boolean isDebug = false;
    public static String URL_WWW = System.getProperty("gamebox.api", "https://api.gamebox.example/");
    /**
     * Evaluates to "cdcloud/". The trailing slash is needed because paths are appended straight
     * after it.
     */
    public static String URL_FOLDER = "cdcloud" + "/";
    public static final String WX_REFER = "http://gamebox.example";
    /**
     * Debug and release are built from the same parts, so both give the same base.
     */
    public static String URL_DEBUG = URL_WWW + URL_FOLDER;
    /**
     * Static initializers run in textual order. URL_WWW and URL_FOLDER must come before this line,
     * or the value would contain "null".
     */
    public static String URL_RELEASE = URL_WWW + URL_FOLDER;

    public  static boolean getLog() {

        return isDebug;
    }

    /**
     * Returns whichever base matches isDebug at the moment of the call; the endpoint fields
     * capture it once, when the class loads.
     */
    public static String getMode() {
        if (isDebug) {
            return URL_DEBUG;
        } else {
            return URL_RELEASE;
        }
    }
    /**
     * The payment base is the same value as the other bases.
     */
    public static String URL_Pay = URL_WWW + URL_FOLDER;

    /**
     * Each endpoint is fixed when the class initializes, for example URL_WWW + "cdcloud/" +
     * "transaction/transactionlists".
     */
    public static final String DEAL_LIST = getMode() + "transaction/transactionlists";
    public static final String DEAL_RECORD = getMode() + "transaction/trades";
    public static final String DEAL_DETAIL = getMode() + "transaction/details";
    public static final String SEARCHER_GAME = getMode() + "transaction/searchxiaohaogamelists";
    public static final String DEALSELL_GAME = getMode() + "transaction/gamelists";
    public static final String DEALSELL_XIAOHAO = getMode() + "transaction/xiaohaolists";
    public static final String DEALSELL_OFF = getMode() + "transaction/off";
    public static final String DEALSELL_YZM = getMode() + "user/yzm3";
    public static final String DEAL_JZPAY = getMode() + "pigpay/buy" ;
    public static final String get_img = getMode() + "user/getloading";
    public static final String getcheckBinding = getMode() + "user/phoneBangState";
    public static final String getchangeBinding = getMode() + "user/jieBinding";
    public static final String getRebateMessage = getMode() + "gm/checkFanli";
    public static final String submitRebateInfo = getMode() + "gm/applyFanli";
    public static final String getRebateRecord = getMode() + "gm/listFanli";
    public static final String DEAL_Alipay = getMode() + "xxpay/alipay";
    public static final String DEAL_WXPAY = getMode() + "xxpay/wxpay";
    public static final String vip_intro=getMode()+"welcome/vip";
    public static final String url_game_Type = getMode() + "game/gamestypes";
    public static final String getInvateMessage=getMode()+"welcome/about";
    public static final String get_gamedetails_changegame = getMode()+"game/gamechange";
    public static final String get_synewgame_url=getMode()+"game/homegamelists";
    public static final String GET_NOVICE_TASK = getMode() + "Task/Junior" ;    // 获取新手任务
    public static final String GET_MEDAL_TASK = getMode() + "Task/medal" ;      // 获取勋章任务
    public static final String GET_DAILY_TASK = getMode() + "Task/daily";       // 获取每日任务
    public static final String ACHIEVE_TASK = getMode() + "Task/achieve";    //完成任务
    /**
     * This and the next line join URL_WWW directly, skipping URL_FOLDER, so they point outside the
     * "cdcloud/" folder.
     */
    public static final String URL_USER_TOURIST =  URL_WWW+"Sdkapi/visitors/visitors";  // 游客登录借口
    public static final String URL_WEICHAT_LOGIN = URL_WWW + "Sdkapi/Login/bang_handle"; // 微信绑定接口
    /**
     * get_type_game:分类游戏接口        传递参数:游戏类型;请求方式:Post;
     * 返回值:Hot_game:热门游戏;New_game:最新游戏;
     */
    public static String get_type_game = getMode() + "game/allTypeGame";

    /**
     * get_download_url:游戏下载地址接口        传递参数:gid:游戏ID;请求方式:Post;
     * 返回值:url:下载地址;
     */
    public static String get_download_url = getMode()+"one/game";

    /**
     * get_slide_url:首页幻灯片的接口
     */
    public static String get_slide_url = getMode()+"game/gameSlide";

    /**
     * get_newgame_url:最新游戏
     */
    public static String get_newgame_url = getMode()+"game/newgame";
    /**
     * get_vouchers_url:代金券详情
     */
    public static String get_vouchers_url = getMode()+"Pay/djq_remain";
    /**
     * get_hotgame_url:最热游戏
     */
    public static String get_hotgame_url = getMode()+"game/gamepk";
    /**
     * get_recommend_url:每日推荐
     */
    public static String get_recommend_url = getMode()+"game/index";
    /**
     * get_server_url: 获取游戏开服信息
     */
    public static String get_server_url = getMode()+"game/getserver";
    /**
     * get_search_url: 获取游戏搜索信息
     */
    public static String get_search_url =getMode()+"game/toSearch";
    /**
     * get_gamedetail_url:游戏详情信息获取
     */
    public static String get_gamedetail_url = getMode()+ "game/gameDetails";
    /**
     * get_gamedetailcomments_url:游戏评论信息获取
     */
    public static String get_gamedetailcomments_url =getMode()+ "Comments/get";
    /**
     * get_Segamedetailcomments_url:游戏评论信息获取最新
     */
    public static String get_Segamedetailcomments_url =getMode()+ "Comments/listscomments";
    /**
     * get_likegamedetailcomments_url:游戏评论信息获取最热
     */
    public static String get_likegamedetailcomments_url = getMode()+"Comments/good";
    /**
     * send_gamedetailcomments_url:游戏评论提交
     */
    public static String send_gamedetailcomments_url = getMode()+"Comments/commit";
    /**
     * normal_register_url:普通用户注册
     */
    public static String normal_register_url = getMode()+"user/GeneralReg";
    /**
     * yzm_url:验证码获取
     */
    public static String yzm_url = getMode()+"user/yzm";
    /**
     * forgetpwd_url:通过手机号找回密码
     */
    public static String forgetpwd_url = getMode()+"user/forgetPassword";
    /**
     * phone_register_url:用户注册
     */
    public static String phone_register_url = getMode()+"user/register";
    /**
     * 用户登录登录
     */
    public static String login_url = getMode()+"user/login";
    /**
     * getAuthentication:获取当前实名认证的状态信息
     */
    public static String getAuthentication = getMode()+"user/is_check";
    /**
     * setAuthentication:设置当前实名认证的状态信息
     */
    public static String setAuthentication = getMode()+"user/idcheck";
    /**
     * getCode:领取游戏码接口
     */
    public static String getCode = getMode()+"gift/getCode";
    /**
     * getMygift:转乐币后服务器刷新cookie接口
     */
    public static String getMygift =getMode()+ "user/mygift";
    /**
     * getBinding:绑定手机号接口
     */
    public static String getBinding = getMode()+"user/phoneBinding";
    /**
     * getGameDetialGiftBag://游戏详情中的礼包信息                传递参数: gid:游戏ID;请求方式：Post;
     * 返回值:礼包列表
     */
    public static String getGameDetialGiftBag = getMode()+"game/gameGift";
    /**
     * getMessage1:新闻资讯
     */
    public static String getMessage1 = getMode()+"Information/news";
    /**
     * getMessage2:游戏活动
     */
    public static String getMessage2 = getMode()+"Information/activitys";
    /**
     * getMessage3:攻略
     */
    public static String getMessage3 = getMode()+"Information/raiders";
    /**
     * getMessage4:美女
     */
    public static String getMessage4 = getMode()+"Information/beauty";
    /**
     * get_game_server_url:游戏详情中的开服信息
     */
    public static String get_game_server_url = getMode()+"game/detailserver";
    /**
     * get_gameDetailsInfomation_url://游戏详情中的攻略信息                传递参数: gid:游戏ID;请求方式：Post;
     * 返回值:攻略列表
     */
    public static String get_gameDetailsInfomation_url = getMode()+"game/getInfomation";
    /**
     * get_changename_url://修改用户名信息   传递参数: Uid:用户ID         username:用户名;请求方式：Post;
     * 返回值:修改成功或失败
     */
    public static String get_changename_url = getMode()+"user/setName";
    /**
     * get_checkIsVip_url://判断当前用户是否为VIP会员   传递参数: Uid:用户ID           请求方式：Post;
     * 返回值:判断修改成功或失败
     */
    public static String get_checkIsVip_url = getMode()+"Supermember/getSupermember";
    /**
     * get_getptb_url://获取服务器余额信息接口   传递参数: Uid:用户ID           请求方式：Post;
     * 返回值:获取乐币乐券数量
     */
    public static String get_getptb_url = getMode()+"user/get_money";
    /**
     * set_pass_url:设置密码接口
     */
    public static String set_pass_url =getMode() + "user/setPass";
    /**
     * get_customer_url:获取客服信息接口    传递参数: 无        请求方式：Post;
     * 返回值:客服电话 ， QQ等
     */
    public static String get_customer_url = getMode()+"user/about";
    /**
     * agreement_url:服务协议路径    传递参数: 无        请求方式：Post;
     * 返回值:无
     */
    public static String agreement_url = getMode()+"user/information";
    /**
     * privacy_url:隐私协议路径    传递参数: 无        请求方式：Post;
     * 返回值:无
     */
    public static String privacy_url = getMode()+"user/yinsi";
    /**
     * wxpay_url:微信支付接口    传递参数:orderId(订单号),orderCode(订单标识)        请求方式：Post;
     * 返回值:timestamp(时间戳),prepayId(预支付标识)，nonceStr(盐值)，sign(签名)，sourcerer(平台标识)
     */
    public static String wxpay_url = URL_Pay+"Wxpay/wxpay";
    /**
     * wxvippay_url:微信VIP支付接口    传递参数:orderId(订单号),orderCode(订单标识)        请求方式：Post;
     * 返回值:timestamp(时间戳),prepayId(预支付标识)，nonceStr(盐值)，sign(签名)，sourcerer(平台标识)
     */
    public static String wxvippay_url = getMode()+"Vippay/wxpay";
    /**
     * alipay_url:支付宝支付接口    传递参数:orderId(订单号),orderCode(订单标识)        请求方式：Post;
     * 返回值:timestamp(时间戳),prepayId(预支付标识)，nonceStr(盐值)，sign(签名)，sourcerer(平台标识)
     */
    public static String alipay_url = URL_Pay+"Alipay/alipay";
    /**
     * aliViPpay_url:支付宝支付接口    传递参数:orderId(订单号),orderCode(订单标识)        请求方式：Post;
     * 返回值:timestamp(时间戳),prepayId(预支付标识)，nonceStr(盐值)，sign(签名)，sourcerer(平台标识)
     */
    public static String aliViPpay_url = getMode() + "Vippay/alipay";

    /**
     * JZpay_url:及账支付接口    传递参数:orderId(订单号),orderCode(订单标识)        请求方式：Post;
     * 返回值:timestamp(时间戳),prepayId(预支付标识)，nonceStr(盐值)，sign(签名)，sourcerer(平台标识)
     */
    public static String JZpay_url = getMode() + "jzpay/pay";
    /**
     * 查询乐币(消费)接口    传递参数:uid(用户id),        请求方式：Post;
     * 返回值:ptb,zk,qd，Flow
     */
    public static String search_ptb_url = getMode() + "Pay/index";

    /**
     * ptb_record_url:乐币记录    传递参数:uid(用户id),        请求方式：Post;
     * 返回值:ptb_log
     */
    public static String ptb_record_url = getMode()+"Pay/ptbRecord";
    /**
     * ptb_gameRecord_url:游戏复充记录    传递参数:uid(用户id),        请求方式：Post;
     * 返回值:ptb_log
     */
    public static String ptb_gameRecord_url = getMode()+"Pay/gameRecord";
    /**
     * get_invate_url:获取邀请信息url接口    传递参数:uid(用户id),        请求方式：Post;
     * 返回值:ptb_log
     */
    public static String get_invate_url = getMode()+"Invited/getlist";
    /**
     * get_update_url:更新版本信息url接口    传递参数:version_number(版本号),   plat_from(来源)      请求方式：Post;
     */
    public static String get_update_url = getMode()+"Update/versionCode";
    /**
     * get_jpush_url:极光推送接口    传递参数:   无      请求方式：Post;
     * 返回值:registration_id
     */
    public static String get_jpush_url = URL_WWW+"Apicloud/Getjpush/start";
    /**
     * get_mall_index_url:积分商城接口    传递参数:        请求方式：Post;
     * 返回值:grade(等级)score(总积分)gift_list(礼物详情)
     */
    public static String get_mall_index_url = getMode()+"Shop/index";
    /**
     * get_mall_detail_url:积分商城详情接口    传递参数:        请求方式：Post;
     * 返回值:grade(等级)score(总积分)gift_list(礼物详情)
     */
    public static String get_mall_detail_url = getMode()+"Shop/gift";
    /**
     * get_mall_list_url:积分商城全部商品或
     * 筛选商品接口    传递参数:        请求方式：Post;
     * 返回值:grade(等级)score(总积分)gift_list(礼物列表)
     */
    public static String get_mall_list_url = getMode()+"Shop/listgift";
    /**
     * get_exchage_record_url:积分消费记录接口    传递参数:        uid用户ID,score:简述(例如：兑换商品)    pagenow      请求方式：Post;
     * 返回值:："data":[{"user_id":"265","score":"15","shuoming":"兑换商品：erqwer","time":"1512032351","type":"1","fenshu":"255"}
     */
    public static String get_exchage_record_url = getMode()+"Shop/score";
    /**
     * get_mall_dogift_url:积分兑换商品    传递参数:        uid用户ID：page:返回值页数      请求方式：Post;
     */
    public static String get_mall_dogift_url = getMode()+"Shop/dogift";
    /**
     * get_mall_score_url:获取总积分    传递参数:        uid用户ID：page:返回值页数      请求方式：Post;
     */
    public static String get_mall_score_url = getMode()+"Shop/checkjf";
    /**
     * get_mall_coin_url:查询BB币    传递参数: uid      请求方式：Post;
     */
    public static String get_mall_coin_url = getMode()+"GoldCoin/getcoin";
    /**
     * get_exchange_coin_url:兑换BB币    传递参数: uid   halting(兑换类型)  djq(乐劵数)    请求方式：Post;
     * 返回值:  错误码   错误信息   data
     */
    public static String get_exchange_coin_url = getMode()+"GoldCoin/exchangedjq";
    /**
     * put_address__url:添加收货地址    传递参数: uid     address  name    telephone    shenfen   ban_id 请求方式：Post;
     * 返回值:0：成功 or 1:失败
     */
    public static String put_address__url = getMode()+"Shop/addaddress";
    /**
     * get_make_score__url:做任务得积分    传递参数: uid  唯一性对应手机硬件码      gift_id  礼物ID  Type  1:分享 2：添加订单 3:对游戏别好评    请求方式：Post;
     * 返回值:0：成功 or 1:失败
     */
    public static String get_make_score__url = getMode()+"Shop/task";
    /**
     * get_mall_sign__url:签到接口    传递参数: uid      请求方式：Post;
     * 返回值:0：成功 or 1:失败
     */
    public static String get_mall_sign__url = getMode()+"Shop/signin";
    /**
     * mall_gettask_url:任务接口    传递参数: uid      请求方式：Post;
     * 返回值:0：成功 or 1:失败
     */
    public static String mall_gettask_url = getMode()+"Shop/gettask";
    /**
     * exchange_game_url:兑换游戏列表接口    传递参数: uid      请求方式：Post;
     * 返回值:0：成功 or 1:失败
     */
    public static String exchange_game_url = getMode()+"GoldCoin/gamelist";

    // QQ登录所需要的部分
    public static String GET_QQ_UNIONID = "https://graph.qq.com/oauth2.0/me?access_token=ACCESSTOKEN&unionid=1";
    // 微信登录所需要的部分
    public static String GET_CODE_REQUEST = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    /**
     * The upper-case words are placeholders for the real values.
     */
    public static String GET_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    // 交易回收的部分

    /**
     * 功能: 获取回收的游戏列表
     * url : OfficialTrans/gamelists
     * 参数:
     *      uid: 用户的uid
     * 返回: 游戏列表 gameData
     */
    public final static String get_recycle_game = getMode() + "OfficialTrans/gamelists";
    /**
     * 功能: 获取账号回收的具体信息
     * url : OfficialTrans/xiaohaoInfo
     * 参数:
     *      uid: 用户的uid
     *      id:  账号的id
     * 返回: 账号信息 xiaohaoData
     */
    public final static String get_detail_account = getMode() + "OfficialTrans/xiaohaoInfo";
    /**
     * 功能: 获取回收账号的记录
     * url : OfficialTrans/trades
     * 参数:
     *      xiaohao_id: 小号的ID
     * 返回: 记录信息 ：recordData
     */
    public final static String get_recycle_record = getMode() + "OfficialTrans/trades";

    /**
     * 功能: 申请可被回收的账号
     * url : OfficialTrans/redemption
     * 参数:
     *      uid: 用户的uid
     *      title: 游戏名
     *      qq: qq号
     *      wx: 微信号
     *      describe: 描述
     *      secondary: 密保
     *      phone: 手机号
     *      server: 服务器
     *      yxzy: 游戏昵称 |项目名称
     *      week_ptb: 周平台币
     *      ptb: 总平台币
     *      images: 账号截图
     *      code: 验证码
     * 返回: 只返回Code
     *      错误码      错误信息
         *  200      参数无效
         *  300      验证码错误
         *  404      参数错误
         *  410      系统错误
    * */

    public final static String redeem_accoutn = getMode() + "OfficialTrans/redemption";

    /**
     * 获取任务列表的接口
     * url: Task/Trial
     * 参数:
     *      uid:用户的UID
     *      pageNow: 当前的页码
     * 返回 :
     *      data: 任务列表
     */
    public final static String get_try_task = getMode() + "Task/Trial";

    /**
     *  获取具体的任务信息
     * url : Task/trialInfo
     * 参数:
     *       try_id: 任务的id
     *       uid: uid
     * 返回:
     *      data: 任务的详情
     */

    public final static String get_try_task_detail = getMode() + "Task/trialInfo";

    /**
     * 获取任务记录的接口
     * url: Task/logInfo
     * 参数:
     *      uid: 用户的uid
     *      pageNow: 当前页
     * 结果:
     *      data 任务的具体情况
     */

    public final static String get_try_task_record = getMode() + "Task/logInfo";

    /**
     * 领取任务的接口
     * url Task/getTrial
     * 参数:
     *      try_id: 任务id
     *      uid
     * 结果:
     *      code 成功或者失败
     */

    public final static String accept_try_task = getMode() + "Task/getTrial";

    /**
     * 获取业务的接口
     * url: Task/achieveTrial
     * 参数:
     *      try_id: 任务的等级
     *      task_id 任务的id
     *      uid
     * 结果:
     *      code 是否领取成功
     */
    public final static String get_task_reward = getMode() + "Task/achieveTrial";


    /**
     * 功能: 获取专题论坛的接口
     * url: Topic/indexInfo
     * 参数:
     *      uid: 用户的id
     * 返回:
     *      data: 话题的列表
     */
    public final static String get_topic_detail = getMode() + "Topic/indexInfo";

    /**
     * 提交评论到话题
     * url: Topic/addcooonets
     * 参数:
     *      topic_id：话题的id
     *      uid: 用户的id
     *      content: 提交的内容
     * 返回:
     *      code： 提交是否成功
     */
    public final static String send_topic_comment = getMode() + "Topic/addcooonets";

    /**
     * 获取话题评论的详情
     * url: topic/listscomments
     * 参数:
     *      topic_id: 话题的id
     *      uid: 用户的id
     *      pages: 分页
     * 返回:
     *      data： 评论的数据
     */
    public final static String get_topic_comment_detail = getMode() + "topic/listscomments";
    /**
     * 功能: 获取话题往期的列表
     * url: topic/indexList
     * 参数:
     *     uid: 用户的id
     * 返回:
     *      data: 历史话题的列表
     */
    public final static String get_past_topic = getMode() + "topic/indexList";

    /**
     * 点赞话题评论
     * url: topic/good
     * 参数:
     *      cid: 点赞的ID
     *      uid: user的id;
     * 返回:
     *      code 是否点赞成功
     */
    public final static String set_topic_comment_good = getMode()  + "topic/good";

    /**
     * 获取视频列表
     * url: video/index
     * 参数:  uid: 用户的id
     * 返回 data: 视频列表
     */

    public final static String get_video_list = getMode() + "video/index";

    /**
     * 获取用户点赞的列表
     * url: video/my_foot
     * 参数: uid: 用户的id
     * 返回: data :点赞列表
     */
    public final static String get_video_like_list = getMode() + "video/my_foot";

    /**
     * 对视频点赞
     * url: video/good
     * 参数
     *   vid: 视频的地址
     *   uid: 用户id
     * 返回: code
     */

    public final static String set_video_good = getMode() + "video/good";



    // 玩家社区的部分
    public static String comment_commit =getMode()+"shequ/commit";
    /**
     * The community endpoints are non-final statics, so they can be reassigned at runtime.
     */
    public static String get_post_list = getMode()+"shequ/lists";
    public static String get_care_post_list = getMode()+"shequ/mylists";
    public static String collect_post= getMode()+"shequ/collect";
    public static String get_post_detail= getMode()+"shequ/commentsinfo";
    public static String delete_post= getMode()+"shequ/del";
    public static String get_post_comments= getMode()+"shequ/listscomments";
    public static String get_topic_list= getMode()+"shequ/topiclists";
    public static String get_collect_post= getMode()+"Userexpand/collectioncomments";
    public static String get_my_post= getMode()+"Userexpand/mycomments";
    public static String get_information_my= getMode()+"Userexpand/my";
    public static String set_care= getMode()+"Userexpand/attention";
    public static String report_post= getMode()+"Userexpand/report";
    /**
     * The doubled slash produces "Userexpand//makeshareurlcomments" in the final URL.
     */
    public static String share_post= getMode()+"Userexpand//makeshareurlcomments";
    public static String get_fans_list= getMode()+"Userexpand/fans";
    public static String get_care_list= getMode()+"Userexpand/collect";

    // 获取预约列表
    public static String get_book_game_list= getMode()+"booking/yuyuelist";

    //点击预约游戏
    public static String    booking_game= getMode()+"booking/booking";

    //消息页面接口
    public static String    get_list_news= getMode()+"update/listnews";


    // 设置消息为已读
    public static String    set_news_read= getMode()+"update/news";

    // 获取未读消息的条目
    public static String    get_news_unread= getMode()+"update/weidu";

    // 获取日常排行的数据
    public static String    get_game_day= getMode()+"game/day";

    // 获取周常排行的数据
    public static String    get_game_week= getMode()+"game/week";

    // 游戏记录的部分
    public static String    get_game_played= getMode()+"game/mygame";

    /**
     * Non-final, built from getMode() when the class loads.
     */
    public static String    get_fanli_url= getMode()+"Update/fanliCollection";

    //获取H5链接

    public static final String url_gameh5_Type = getMode() + "game/h5gamestypes";
    /**
     * The H5 endpoints mirror their counterparts above, each path prefixed with "h5".
     */
    public static final String get_synewgame_h5_url=getMode()+"game/h5homegamelists";
    public static String get_type_h5_game = getMode() + "game/h5allTypeGame";
    public static String get_slide_h5_url = getMode()+"game/h5gameSlide";
    public static String get_newgame_urlh5 = getMode()+"game/h5newgame";
    public static String get_hotgame_h5_url = getMode()+"game/h5gamepk";
    public static String get_recommend_h5_url = getMode()+"game/h5index";
    public static String get_h5_gamedetail_url = getMode()+ "game/h5gameDetails";
    public static String get_h5_game_week = getMode()+"game/h5week";
    public static String get_h5_game_day = getMode()+"game/h5day";
    public static String get_h5_game_played = getMode()+"game/h5mygame";
    public static String get_h5_game_infomation = getMode()+"game/h5getInfomation";
    public static String get_h5_game_server = getMode()+"game/h5detailserver";

}
