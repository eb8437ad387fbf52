/*
 * Builds the SDK's server endpoint strings from a domain set in the app manifest. setBaseURL reads
 * the HETAO_API_DOMAIN meta-data value and derives two bases from it: URL_BASE with the "/sdkapi"
 * path and URL_BASE1 without it. It then calls setCompleteURL, which rewrites the inherited static
 * URL fields from those two bases. Code that reads the fields before setBaseURL runs, or copies
 * them, sees the UConstants values.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class UConstantsBaseUrl extends UConstants {
    /**
     * Reads the HETAO_API_DOMAIN meta-data entry from the manifest. If
     * the entry is missing or empty, or the package lookup fails, every URL keeps its UConstants
     * value.
     */
    public static void setBaseURL(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // GET_META_DATA is needed for metaData to be filled in. Without it, bundle stays null
            // and nothing is rewritten.
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appinfo.metaData;
            if (bundle != null) {
                String url = bundle.getString("HETAO_API_DOMAIN");
                if (url != null && url.length() > 0) {
                    URL_BASE = "https://" + url + "/sdkapi";
                    URL_BASE1 = "https://" + url;
                    System.out.println("----" + URL_BASE);
                    System.out.println("----" + URL_BASE1);
                    // This must run after both bases are assigned, because every derived URL is
                    // concatenated from them at call time.
                    setCompleteURL();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each assignment depends only on the current URL_BASE and URL_BASE1, so the order of the
     * lines does not matter. Calling this again with the same bases gives the same strings.
     * Strings that callers captured before a call keep their old values.
     */
    public static void setCompleteURL() {

        // The URL ends in "?ag=" so that callers can append the query value directly.
        URL_INVITE = URL_BASE1 + "/cdcloud/welcome/box" + "?ag=";
        URL_USER_AGREMENT = URL_BASE + "/Agreement/xieyi";  //协议地址
        GET_DATA_NUMBER = URL_BASE + "/home/number";
        send_time = URL_BASE + "/login/setTime"; //游戏时间统计
        URL_USER_EXPLAIN = URL_BASE + "/Agreement/pay_des";
        URL_USER_REGISTER = URL_BASE + "/login/register"; //注册地址
        URL_USER_IDENTIFYCODE = URL_BASE + "/login/yzm"; //短信验证码
        URL_USER_MOBILE_REGISTER = URL_BASE + "/login/phoneRegister"; //手机号注册
        URL_USER_LOGIN = URL_BASE + "/login/dologin"; //登录接口
        GET_DEAL_DATA = URL_BASE + "/Transaction/lists";
        WEBVIEW_FEEDBACK = URL_BASE + "/Servicesdk/feedback";
        WEBVIEW_KEFU = URL_BASE + "/Servicesdk/index";
        GET_GIFT_DATA = URL_BASE + "/Card/lists";
        GET_SERVER_TIME = URL_BASE + "/Server/lists";
        URL_USER_TOURIST = URL_BASE + "/visitors/visitors"; //游客登陆
        URL_USER_TOURIST_BINDING = URL_BASE + "/visitors/bdvisitors"; //游客账号绑定
        URL_WEICHAT_LOGIN = URL_BASE + "/Login/bang_handle"; //第三方绑定
        URL_USER_ONKEY2REGISTER = URL_BASE + "/login/oneRegister";
        GET_PAY_SUCCEED = URL_BASE + "/Pay/getUserSuccess";
        GET_GIFT_RECEIVE = URL_BASE + "/Card/receive";
        URL_USER_LOGIN_OUT = URL_BASE + "/login/logout"; //会员退出接口
        GET_MAIN_DATAS = URL_BASE + "/home/index"; //主接口
        Get_Main_GONGLUE = URL_BASE + "/News/lists"; //游戏攻略列表
        URL_GET_CHARGERCHANNEL = URL_BASE + "/Pay/getPayWay"; //获取支付方式
        GET_ALLGAME_DJQ = URL_BASE + "/home/getCoupons";
        GET_ED_DJQ = URL_BASE + "/home/getCouponsLog"; //获取卡券已使用列表

        URL_CHARGER_ZIFUBAO = URL_BASE + "/Alipayapp/apppay"; //支付宝接口
        URL_SET_ROLE_DATE = URL_BASE + "/user/setRole";//上报角色信息(区服信息)
        URL_NOTIFY_URL = URL_BASE + "/sdk/alipay/notify_url.php";

        URL_USER_PAYTTB = URL_BASE + "/Ttbpay/getTTB"; //获取玩家平台币
        URL_USER_PAYDJQ = URL_BASE + "/Ttbpay/getDJQ"; //获取玩家代金券
        URL_USER_PAYCUT = URL_BASE + "/pay/getDiscount"; //获取玩家已有的折扣券列表
        URL_USER_CHAGETTB = URL_BASE + "/Ttbpay/ttbnew";//平台币充值
        URL_USER_CHAGEDJQ = URL_BASE + "/Ttbpay/djqpay";


        URL_STATE_ORDER_SERCH = URL_BASE + "/sdk/ypay/nobankcard/search_orderid.php";
        URL_IMSI_USERINFO = URL_BASE + "/sdk/searchUserBuImeil.php";
        URL_GETSERVICE_TELANDQQ = URL_BASE + "/Service/getkefu"; //获取客服联系方式

        // The appview pages are served from URL_BASE1, outside the "/sdkapi" prefix that most of
        // the API endpoints above use.
        URL_Forgetpwd = URL_BASE1 + "/appview/User/forgetpwd";

        URL_Float_USER = URL_BASE1 + "/appview/User/sdkuser";
        URL_Float_Gift = URL_BASE1 + "/appview/Gift/sdkgift";
        URL_Float_GONGGAO = URL_BASE1 + "/appview/user/gg"; //游戏公告
        URL_Float_Kefu = URL_BASE1 + "/appview/Kefu/kefu"; //客服信息
        URL_Float_NESSAGE = URL_BASE1 + "/appview/user/gl";
        URL_ORDER_SEARCH = URL_BASE + "/pay/payRecords";
        URL_CHARGER_HAAIBEI_ZIFUBAO = URL_BASE + "/Haibeifu/pay";
        URL_CHARGER_HAAIBEI_STATUS = URL_BASE + "/Haibeifu/orderidstatus";
        URL_CHARGER_WP = URL_BASE + "/Wppay/pay";
        URL_WFT_WECHAT = URL_BASE + "/Weifutong/pay";
        URL_CHARGER_HFH5 = URL_BASE + "/huifu/pay"; //汇付
        URL_CHARGER_YOUYNAG_WECHAT = URL_BASE + "/Aijinfu/pay";  //爱进付接口
        URL_CHARGER_WX = URL_BASE + "/Wxpay/wxpay";
        URL_CHARGER_SP = URL_BASE + "/shengpay/shengpay"; //盛付接口
        URL_CHARGER_SPH5 = URL_BASE + "/shengpay/shengpayWx"; //盛付H5接口
        URL_CHARGER_SPWX = URL_BASE + "/Wxpay/xqtpay";
        URL_IS_MOBILE = URL_BASE + "/Login/ismobile"; //是否电话号码验证

        URL_NOTICE_BOARD = URL_BASE + "/Sdkmsg/getmsg"; //消息盒子获取数据
        URL_TRUMPET = URL_BASE + "/login/xiaohao"; //虚拟号登录
        URL_AddTRUMPET = URL_BASE + "/login/addxiaohao";
        URL_CHECKDEDUCTION = URL_BASE + "/pay/getCoupons"; //检查绑定的代金券
        URL_IDENTIFY = URL_BASE + "/Login/idcheck"; //实名认证的检测
        URL_NOTICE_BOARD_MSGCHANGE = URL_BASE + "/sdkmsg/msgchange";
        URL_JZPAY = URL_BASE + "/H5pay/pay";
        URL_CHARGER_WXH5 = URL_BASE + "/Wxh5/h5pay";
        URL_CHECK_VERSION = URL_BASE + "/Update/versionCode";
    }
}
