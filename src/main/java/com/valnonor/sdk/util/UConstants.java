package com.valnonor.sdk.util;

/**
 * 平台服务器地址。默认主机只是占位，清单 meta-data HETAO_API_DOMAIN 经
 * UConstantsBaseUrl.setBaseURL 改写两个根地址并重建下面各地址。
 */
public class UConstants {
    /** 默认主机（占位） */
    public static String URL_BASE1 = "https://sdk.example.com";
    public static String URL_BASE = URL_BASE1 + "/sdkapi";

    public static String URL_INVITE = URL_BASE1 + "/cdcloud/welcome/box" + "?ag=";
    public static String URL_USER_AGREMENT = URL_BASE + "/Agreement/xieyi"; //协议地址
    public static String GET_DATA_NUMBER = URL_BASE + "/home/number";
    public static String send_time = URL_BASE + "/login/setTime"; //游戏时间统计
    public static String URL_USER_EXPLAIN = URL_BASE + "/Agreement/pay_des";
    public static String URL_USER_REGISTER = URL_BASE + "/login/register"; //注册地址
    public static String URL_USER_IDENTIFYCODE = URL_BASE + "/login/yzm"; //短信验证码
    public static String URL_USER_MOBILE_REGISTER = URL_BASE + "/login/phoneRegister"; //手机号注册
    public static String URL_USER_LOGIN = URL_BASE + "/login/dologin"; //登录接口
    public static String GET_DEAL_DATA = URL_BASE + "/Transaction/lists";
    public static String WEBVIEW_FEEDBACK = URL_BASE + "/Servicesdk/feedback";
    public static String WEBVIEW_KEFU = URL_BASE + "/Servicesdk/index";
    public static String GET_GIFT_DATA = URL_BASE + "/Card/lists";
    public static String GET_SERVER_TIME = URL_BASE + "/Server/lists";
    public static String URL_USER_TOURIST = URL_BASE + "/visitors/visitors"; //游客登陆
    public static String URL_USER_TOURIST_BINDING = URL_BASE + "/visitors/bdvisitors"; //游客账号绑定
    public static String URL_WEICHAT_LOGIN = URL_BASE + "/Login/bang_handle"; //第三方绑定
    public static String URL_USER_ONKEY2REGISTER = URL_BASE + "/login/oneRegister";
    public static String GET_PAY_SUCCEED = URL_BASE + "/Pay/getUserSuccess";
    public static String GET_GIFT_RECEIVE = URL_BASE + "/Card/receive";
    public static String URL_USER_LOGIN_OUT = URL_BASE + "/login/logout"; //会员退出接口
    public static String GET_MAIN_DATAS = URL_BASE + "/home/index"; //主接口
    public static String Get_Main_GONGLUE = URL_BASE + "/News/lists"; //游戏攻略列表
    public static String URL_GET_CHARGERCHANNEL = URL_BASE + "/Pay/getPayWay"; //获取支付方式
    public static String GET_ALLGAME_DJQ = URL_BASE + "/home/getCoupons";
    public static String GET_ED_DJQ = URL_BASE + "/home/getCouponsLog"; //获取卡券已使用列表

    public static String URL_CHARGER_ZIFUBAO = URL_BASE + "/Alipayapp/apppay"; //支付宝接口
    public static String URL_SET_ROLE_DATE = URL_BASE + "/user/setRole"; //上报角色信息(区服信息)
    public static String URL_NOTIFY_URL = URL_BASE + "/sdk/alipay/notify_url.php";

    public static String URL_USER_PAYTTB = URL_BASE + "/Ttbpay/getTTB"; //获取玩家平台币
    public static String URL_USER_PAYDJQ = URL_BASE + "/Ttbpay/getDJQ"; //获取玩家代金券
    public static String URL_USER_PAYCUT = URL_BASE + "/pay/getDiscount"; //获取玩家已有的折扣券列表
    public static String URL_USER_CHAGETTB = URL_BASE + "/Ttbpay/ttbnew"; //平台币充值
    public static String URL_USER_CHAGEDJQ = URL_BASE + "/Ttbpay/djqpay";

    public static String URL_STATE_ORDER_SERCH = URL_BASE + "/sdk/ypay/nobankcard/search_orderid.php";
    public static String URL_IMSI_USERINFO = URL_BASE + "/sdk/searchUserBuImeil.php";
    public static String URL_GETSERVICE_TELANDQQ = URL_BASE + "/Service/getkefu"; //获取客服联系方式

    // 网页地址用主机根地址 URL_BASE1，不带 /sdkapi
    public static String URL_Forgetpwd = URL_BASE1 + "/appview/User/forgetpwd";

    public static String URL_Float_USER = URL_BASE1 + "/appview/User/sdkuser";
    public static String URL_Float_Gift = URL_BASE1 + "/appview/Gift/sdkgift";
    public static String URL_Float_GONGGAO = URL_BASE1 + "/appview/user/gg"; //游戏公告
    public static String URL_Float_Kefu = URL_BASE1 + "/appview/Kefu/kefu"; //客服信息
    public static String URL_Float_NESSAGE = URL_BASE1 + "/appview/user/gl";
    public static String URL_ORDER_SEARCH = URL_BASE + "/pay/payRecords";
    public static String URL_CHARGER_HAAIBEI_ZIFUBAO = URL_BASE + "/Haibeifu/pay";
    public static String URL_CHARGER_HAAIBEI_STATUS = URL_BASE + "/Haibeifu/orderidstatus";
    public static String URL_CHARGER_WP = URL_BASE + "/Wppay/pay";
    public static String URL_WFT_WECHAT = URL_BASE + "/Weifutong/pay";
    public static String URL_CHARGER_HFH5 = URL_BASE + "/huifu/pay"; //汇付
    public static String URL_CHARGER_YOUYNAG_WECHAT = URL_BASE + "/Aijinfu/pay"; //爱进付接口
    public static String URL_CHARGER_WX = URL_BASE + "/Wxpay/wxpay";
    public static String URL_CHARGER_SP = URL_BASE + "/shengpay/shengpay"; //盛付接口
    public static String URL_CHARGER_SPH5 = URL_BASE + "/shengpay/shengpayWx"; //盛付H5接口
    public static String URL_CHARGER_SPWX = URL_BASE + "/Wxpay/xqtpay";
    public static String URL_IS_MOBILE = URL_BASE + "/Login/ismobile"; //是否电话号码验证

    public static String URL_NOTICE_BOARD = URL_BASE + "/Sdkmsg/getmsg"; //消息盒子获取数据
    public static String URL_TRUMPET = URL_BASE + "/login/xiaohao"; //虚拟号登录
    public static String URL_AddTRUMPET = URL_BASE + "/login/addxiaohao";
    public static String URL_CHECKDEDUCTION = URL_BASE + "/pay/getCoupons"; //检查绑定的代金券
    public static String URL_IDENTIFY = URL_BASE + "/Login/idcheck"; //实名认证的检测
    public static String URL_NOTICE_BOARD_MSGCHANGE = URL_BASE + "/sdkmsg/msgchange";
    public static String URL_JZPAY = URL_BASE + "/H5pay/pay";
    public static String URL_CHARGER_WXH5 = URL_BASE + "/Wxh5/h5pay";
    public static String URL_CHECK_VERSION = URL_BASE + "/Update/versionCode";
}
