/*
 * Wraps the Valnonor SDK for the multi-SDK layer: each method calls ValnonorSDKManager and turns
 * its listener callbacks into MultiSDK success or failure reports. init must come first, since it
 * stores the manager the other methods use and creates the static logout listener shared with
 * ActivityCallbackAdapter. A successful login keeps the real-name status that fcm later reads, and
 * passes the session fields to MultiSdkChannel, which yields the final user info. One lazily
 * created instance is shared through getInstance.
 */
package com.dralevex.sdk;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dralevex.sdk.beans.FcmInfo;
import com.dralevex.sdk.beans.OrderInfo;
import com.dralevex.sdk.beans.RoleInfo;
import com.dralevex.sdk.beans.UserInfo;
import com.dralevex.sdk.interfaces.IApiCallback;
import com.dralevex.sdk.interfaces.IFcmCallback;
import com.dralevex.sdk.utils.ChannelConfigInfo;
import com.dralevex.sdk.utils.SDKUtils;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.ConfirmQuitClickListener;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;

import java.util.HashMap;
import java.util.Map;

public class SDKAdpater {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static  SDKAdpater adpater=null;

    private ValnonorSDKManager sdkmanager;//初始化sdk
    /**
     * Static so that ActivityCallbackAdapter.onResume can pass it to showFloatView; it stays null
     * until init runs.
     */
    public static OnLogoutListener onlogoutlistener;//登出监听


    private String orderId;//订单ID
    private String cpOrderId;//订单号
    private String ext;//额外参数
    private ChannelConfigInfo configInfo;//渠道配置信息
    /**
     * Set in the login success callback and read by fcm; as a double field it holds 0 until a
     * login succeeds.
     */
    private double RealNameType;//实名认证
    Activity mContext;

    public static SDKAdpater getInstance() {
        if(adpater==null){
            adpater = new SDKAdpater();
        }
        return adpater;
    }



    /**
     * 初始化接口
     * ###【必须实现方法，不做操作需要回调】
     *
     */

    public void init(Activity act){
        showLog("外部调用初始化====");
        mContext = act;
        MultiSDK.getInstance().setIsSupportExitDialog(true);
        configInfo = SDKUtils.getChannelConfigInfo(act);
        sdkmanager=ValnonorSDKManager.getInstance(act);
        MultiSDK.getInstance().onInitSuccess();
        // This listener is passed to every showFloatView call, and its results become MultiSDK
        // logout success or failure reports.
        onlogoutlistener=new OnLogoutListener() {
            @Override
            public void logoutSuccess(LogoutcallBack logoutcallBack) {
                showLog("logoutSuccess====");
                MultiSDK.getInstance().onLogoutSuccess();
            }
            @Override
            public void logoutError(LogoutErrorMsg logoutErrorMsg) {
                showLog("logoutError====");
                MultiSDK.getInstance().onLogoutFailed("code:" + logoutErrorMsg.code + " errorMsg:" + logoutErrorMsg.msg);
            }
        };
    }


    /**
     * 登录接口
     * ###【必须实现方法，不做操作需要回调】
     */
    public void login(final Activity act){
        showLog("外部调用登录====");
        // On success the float view is shown, the real-name status is kept for fcm, and sign,
        // logintime as a decimal string and username go through sdkLogin, so MultiSDK hears of the
        // login only after MultiSdkChannel answers.
        sdkmanager.showLogin(act,true, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack mData) {
                //登录成功
                sdkmanager.showFloatView(onlogoutlistener);
                String sign = mData.sign;
                RealNameType=mData.RealNameType;
                String logintime = Long.toString(mData.logintime);
                String username = mData.username;
                //发送登录请求
                Map<String,String> map=new HashMap<String, String>();
                map.put("sign",sign);
                map.put("logintime",logintime);
                map.put("username",username);
                sdkLogin(map,act);
            }
            @Override
            public void loginError(LoginErrorMsg mData) {
                // The failure text joins code and message, so code 1001 with msg "timeout" is
                // reported as "code:1001 errorMsg:timeout".
                int code = mData.code;
                String msg = mData.msg;
                showLog("登陆失败：code："+code+",msg:"+msg);
                //登录失败
                MultiSDK.getInstance().onLoginFailed("code:" + code + " errorMsg:" + msg);
            }
        });
    }


    /**
     * 支付接口
     * ###【必须实现方法，不做操作需要回调】
     */
    public void pay(final OrderInfo orderInfo, final Activity act){
        String roleid=orderInfo.getRoleId();
        String money=orderInfo.getMoney();
        String serverid=orderInfo.getServerId();
        String productname=orderInfo.getProductName();
        String productdesc=orderInfo.getProductDesc();
        // The MultiSDK order id goes to the SDK as the attach value and comes back as the third
        // onPaySuccess argument.
        final String attach=orderInfo.getOrderId();
        sdkmanager.showPay(act, roleid, money, serverid, productname, productdesc,attach, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo mData) {
                final String  realMoney  = Double.toHexString(mData.money);
                String msg = mData.msg;
                showLog("充值成功：money："+realMoney+",msg:"+msg);
                // Success reports the order id and the CP order id from orderInfo; the failure
                // branch below reports only the CP order id with the SDK message.
                MultiSDK.getInstance().onPaySuccess(orderInfo.getOrderId(), orderInfo.getCpOrderId(),attach);
            }
            @Override
            public void paymentError(PaymentErrorMsg mData) {
                int code = mData.code;
                String realMoney  = Double.toHexString(mData.money);
                String msg = mData.msg;
                showLog("充值失败：code："+code+",money:"+realMoney+",msg:"+msg);
                MultiSDK.getInstance().onPayFailed(orderInfo.getCpOrderId(), mData.msg);
            }
        });
    }

    /**
     * 设置角色信息
     *@param roleInfo 角色信息
     * @param type 多SDK的角色信息状态透传值
     * ###【必须实现方法，不做操作需要回调】
     */
    public void setRoleInfo(final RoleInfo roleInfo, int type, Activity act) {
        String serverid=roleInfo.getServerId();
        String servername=roleInfo.getServerName();
        String roleid=roleInfo.getRoleId();
        String rolename=roleInfo.getRoleName();
        String rolelevel=roleInfo.getRoleLevel();
        // Only server id and name and role id, name and level are sent; the last argument is null.
        sdkmanager.setRoleDate(act, roleid, rolename, rolelevel, serverid, servername, null);

    }

    /**
     * 登出接口
     * ###【必须实现方法，不做操作需要回调】
     */
    public void logout(final Activity act) {
        showLog("外部调用登出====");
    }

    /**
     * 悬浮窗接口
     */
    public void showFloatWindow(final Activity act){
        // Uses the static logout listener, which init creates, so logout results reach MultiSDK
        // only after init.
        sdkmanager.showFloatView(onlogoutlistener);
    }

    public void hideFloatWindow(final Activity act){
        sdkmanager.removeFloatView();
    }

    /**
     * 退出接口
     * ###【非必须实现方法】
     */
    public void exit(Activity act) {
        showLog("调用退出接口====");
        // MultiSDK hears of the exit only when the quit callback fires; the dialog's listener has
        // no other method, so nothing else is reported.
        sdkmanager.showdialog(new ConfirmQuitClickListener() {
            @Override
            public void onQuitClickCallback() {
                showLog("onQuitClickCallback====");
                MultiSDK.getInstance().onExitSuccess();
            }

        });
    }

    /**
     * 防沉迷接口
     * ###【非必须实现方法】
     *
     * 根据登录时返回的实名状态生成防沉迷信息
     */
    public void fcm(IFcmCallback fcmCallback, Activity act) {
        FcmInfo fcm=new FcmInfo();
        // Maps the stored status: 0 gives age 0 and not real-named, 1 gives age 18 and real-named,
        // and any other value, for example 2, gives age 0 but real-named.
        if(RealNameType==0){
            fcm.setAge(0);
            fcm.setRealName(false);
        }else if(RealNameType==1){
            fcm.setAge(18);
            fcm.setRealName(true);
        }else{
            fcm.setAge(0);
            fcm.setRealName(true);
        }
        fcm.setExt("");
        fcm.setResumeGame(true);//恢复游戏时长统计
        // Reads the uid of the user MultiSDK holds, so this expects a completed login.
        fcm.setUid(MultiSDK.getInstance().getUserInfo().getUid());
        fcmCallback.onSuccess(fcm);
    }
    /**
     * 扩展接口
     * ###【非必须实现方法，不做操作需要回调】
     */
    protected void extendFunction(Activity act, int functionid, Object params, Object callback) {
        // Every function id, whatever params are passed, only shows a short not-supported toast on
        // act.
        Toast.makeText(act, "不支持该功能", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called only from the login success callback; the UserInfo that MultiSdkChannel returns
     * becomes MultiSDK's login success.
     */
    private void sdkLogin(Map<String,String> map, Activity activity){
        MultiSdkChannel.getInstance().sdkLogin(map, activity, new IApiCallback() {
            @Override
            public void doSucess(Object obj) {
                UserInfo user = (UserInfo) obj;
                MultiSDK.getInstance().onLoginSuccess(user);
            }
        });
    }

    private void showLog(String str){
        Log.i("MultiSDK", str);
    }
}
