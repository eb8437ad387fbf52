package com.valnonor.sdk;

import com.valnonor.sdk.domain.ValnonorUserInfo;

/**
 * 渠道SDK运行时的公共状态，各界面读写
 */
public class ValnonorSDKAppService {
	/** 当前登录的用户 */
	public static ValnonorUserInfo userinfo;
	/** 游戏ID、渠道ID、游戏的 appkey（签名个人中心链接），取自清单 meta-data */
	public static String gameid;
	public static String agentid;
	public static String appkey;
	public static boolean isLogin = false;
	/** 本次运行是否显示悬浮窗 */
	public static boolean isopenfloat = true;
	/** 实名状态：0 未实名，1 已实名成年，2 已实名未成年 */
	public static int RealNameType;
	/** 实名弹窗类型：1 时不可取消 */
	public static int RealNameDialogType;
	/** 未成年可游戏时长 */
	public static double timeend;
	public static String serverid;
	/** 是否有短信权限 */
	public static boolean sms_flag = false;
	/** 设备信息（imeil、deviceinfo） */
	public static ValnonorUserInfo dm = new ValnonorUserInfo();
}
