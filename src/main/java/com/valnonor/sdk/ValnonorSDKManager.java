/*
 * Entry point of the channel SDK, built once on the first getInstance call. The constructor reads
 * the manifest meta-data and device details into the statics of ValnonorSDKAppService and then
 * starts a version check. Payment, role reporting, version check and download each build their
 * request on the calling thread, run the GetDataImpl call in an AsyncTask, and handle the reply on
 * the main thread. The login listener is kept in loginlist for LoginActivity to read, and the
 * logout listener goes to FloatDetailed. The float button and the dialogs use the context from the
 * first call, so that context must be an Activity.
 */
package com.valnonor.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.valnonor.sdk.domain.ConfirmQuitClickListener;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.UpdateInfo;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.ui.FloatDetailed;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.UConstantsBaseUrl;
import com.valnonor.sdk.view.UpdateDialog;

import java.io.File;

import org.json.JSONObject;

/**
 * 渠道SDK入口：初始化、登录、悬浮窗、支付、角色上报、退出、版本更新
 */
public class ValnonorSDKManager {
	/**
	 * Created by the first getInstance call; later calls get this object back and ignore their
	 * context argument.
	 */
	private static ValnonorSDKManager instance;
	/** 游戏的 Activity，悬浮窗和对话框显示在它上面 */
	private Context context;
	/**
	 * Public because LoginActivity reads it when it builds RegisterView, so showLogin sets it
	 * before starting that screen.
	 */
	public OnLoginListener loginlist;

	/**
	 * Runs once. checkVersion comes last because its request carries the gameid read here.
	 */
	private ValnonorSDKManager(Context context) {
		this.context = context;
		UConstantsBaseUrl.setBaseURL(context);
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// String.valueOf turns a missing key into the text "null". A numeric meta-data value
			// comes back as a number and becomes its decimal text.
			ValnonorSDKAppService.gameid = String.valueOf(meta.get("HETAO_GAME_ID"));
			ValnonorSDKAppService.agentid = String.valueOf(meta.get("HETAO_AGENT_ID"));
			ValnonorSDKAppService.appkey = String.valueOf(meta.get("HETAO_APP_KEY"));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, gameid, agentid and appkey keep their earlier values,
			// which start as null.
			e.printStackTrace();
		}
		// The request JSON sends this as "m" (see ValnonorUserInfo.deviceInfoToJson).
		ValnonorSDKAppService.dm.imeil = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Model and OS release joined by a bar, e.g. model "M1" on release "9" gives "M1|9".
		ValnonorSDKAppService.dm.deviceinfo = Build.MODEL + "|" + Build.VERSION.RELEASE;
		// True only when RECEIVE_SMS is granted to this app or to the caller.
		ValnonorSDKAppService.sms_flag = context.checkCallingOrSelfPermission(Manifest.permission.RECEIVE_SMS)
				== PackageManager.PERMISSION_GRANTED;
		checkVersion();
	}

	/**
	 * Synchronized so that two threads calling at once still create only one instance.
	 */
	public static synchronized ValnonorSDKManager getInstance(Context context) {
		if (instance == null) {
			instance = new ValnonorSDKManager(context);
		}
		return instance;
	}

	/**
	 * The listener has to be stored before startActivity, because LoginActivity.onCreate reads
	 * loginlist.
	 */
	public void showLogin(Activity activity, boolean isFirst, OnLoginListener listener) {
		loginlist = listener;
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/** 已登录、本次未隐藏、也没有永久隐藏时显示悬浮窗 */
	public void showFloatView(OnLogoutListener listener) {
		// Set even when no button is shown, so the float center always has the latest listener.
		FloatDetailed.logoutlistener = listener;
		// A missing key counts as false, so the button shows by default.
		boolean forevergone = context.getSharedPreferences("Red_Point", Context.MODE_PRIVATE)
				.getBoolean("forevergone", false);
		if (ValnonorSDKAppService.isLogin && ValnonorSDKAppService.isopenfloat && !forevergone) {
			// The cast fails with ClassCastException unless the context given to the first
			// getInstance call was an Activity.
			FloatWindowManager.getInstance().showWindow((Activity) context);
		}
	}

	public void removeFloatView() {
		// Does nothing when no button is showing.
		FloatWindowManager.getInstance().dismissWindow();
	}

	public void showPay(Activity activity, String roleid, final String money, String serverid, String productname,
						String productdesc, String attach, final OnPaymentListener listener) {
		// Builds the request body on the caller's thread from alternating short keys and values;
		// only the network call runs in the background.
		final String json = GetDataImpl.getInstance(context).user("r", roleid, "m", money, "s", serverid,
				"pn", productname, "pd", productdesc, "at", attach);
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... voids) {
				return GetDataImpl.getInstance(context).pay(json);
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				// Only code 1 counts as success; a null reply or any other code goes to
				// paymentError.
				if (result != null && result.code == 1) {
					PaymentCallbackInfo info = new PaymentCallbackInfo();
					// money must parse as a number, e.g. "6" gives 6.0; text that is not a number
					// throws NumberFormatException on the main thread.
					info.money = Double.parseDouble(money);
					info.msg = result.msg;
					listener.paymentSuccess(info);
				} else {
					PaymentErrorMsg error = new PaymentErrorMsg();
					// When there is no reply, the error carries code 0 and a fixed message.
					error.code = (result != null) ? result.code : 0;
					error.money = Double.parseDouble(money);
					error.msg = (result != null) ? result.msg : "服务器内部错误，请您联系客服";
					listener.paymentError(error);
				}
			}
		}.execute();
	}

	/** 上报角色信息(区服信息) */
	public void setRoleDate(Activity activity, String roleid, String rolename, String rolelevel, String serverid,
							String servername, JSONObject ext) {
		final String json = GetDataImpl.getInstance(context).user("r", roleid, "rn", rolename, "rl", rolelevel,
				"s", serverid, "sn", servername, "e", (ext != null) ? ext.toString() : null);
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... voids) {
				return GetDataImpl.getInstance(context).setRole(json);
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				// The result is only logged; the caller gets no callback.
				Logger.msg("上报角色：" + ((result != null) ? result.code + " " + result.msg : "失败"));
			}
		}.execute();
	}

	/** 退出对话框，确定时回调 */
	public void showdialog(final ConfirmQuitClickListener listener) {
		// Showing an AlertDialog needs an Activity context, which is the same precondition as
		// showFloatView.
		new AlertDialog.Builder(context)
				.setMessage("确定要退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button calls the listener; the negative button has a
						// null listener and just closes the dialog.
						listener.onQuitClickCallback();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/** 服务器有更高版本时弹出更新对话框 */
	private void checkVersion() {
		final JSONObject json = new JSONObject();
		try {
			json.put("g", ValnonorSDKAppService.gameid);
			// If the package lookup throws, "v" is never set. optInt then reads 0, so any server
			// version above 0 brings up the update dialog.
			json.put("v", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AsyncTask<Void, Void, UpdateInfo>() {
			@Override
			protected UpdateInfo doInBackground(Void... voids) {
				return GetDataImpl.getInstance(context).checkVersion(json.toString());
			}

			@Override
			protected void onPostExecute(UpdateInfo info) {
				// Prompts only when the server reports code 1 with data and a version code above
				// the installed one, e.g. server 12 against installed 11.
				if (info != null && info.code == 1 && info.data != null
						&& info.data.game_android_version > json.optInt("v")) {
					showUpdate(info.data);
				}
			}
		}.execute();
	}

	/**
	 * Shows a dialog that cannot be cancelled. doOk downloads into update.apk in the external
	 * cache and reports progress. doInstall then opens that file with the package installer.
	 */
	private void showUpdate(final UpdateInfo.VersionInfo version) {
		final UpdateDialog dialog = new UpdateDialog(context);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setTextContent(version.text);
		// Both the download and the install refer to this same file.
		final File file = new File(context.getExternalCacheDir(), "update.apk");
		dialog.setClicklistener(new UpdateDialog.ClickListenerInterface() {
			@Override
			public void doOk() {
				new AsyncTask<Void, Float, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... voids) {
						return GetDataImpl.getInstance(context).download(version.download_url, file,
								new GetDataImpl.DownloadProgress() {
									@Override
									public void onProgress(float per) {
										// publishProgress, called on the worker thread, hands each
										// fraction to onProgressUpdate on the main thread.
										publishProgress(per);
									}
								});
					}

					@Override
					protected void onProgressUpdate(Float... values) {
						dialog.setDowning(values[0]);
					}

					@Override
					protected void onPostExecute(Boolean ok) {
						if (ok) {
							dialog.setDownSuccess();
						} else {
							dialog.setDownFail();
						}
					}
				}.execute();
			}

			@Override
			public void doInstall() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The authority is the package name plus ".valnonor.fileprovider", and it has to
				// match a FileProvider declared in the manifest or this call throws.
				Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".valnonor.fileprovider", file);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				// The read-URI grant lets the installer open the content URI.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(intent);
			}
		});
	}
}
