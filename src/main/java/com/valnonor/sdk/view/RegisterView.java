/*
 * Builds a registration screen from an inflated layout and supports three paths: phone number plus
 * SMS code, plain account name, and a one-key mode where the server proposes a username and the
 * user only types a password. Every wired widget reports to the single onClick, which validates
 * input, fills the shared userinfo object and starts the matching AsyncTask. A successful
 * registration calls login, whose task saves the credentials locally, copies user and server
 * values into the app service's static fields, may show an identity dialog, and then goes through
 * BindPhone, which finishes the host activity and starts TrumpetActivity. The static fields
 * acontext, loginListener, username and pwd are shared by all instances, so the most recently
 * constructed view sets them.
 */
package com.valnonor.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.UserLoginInfoDao;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LoginInface;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.ui.TrumpetActivity;
import com.valnonor.sdk.util.CountDownTimerUtils;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Md5Util;
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.sdk.util.UConstants;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//注册接入login,调取SDK自带的注册view.
public class RegisterView extends BaseView {
	/**
	 * Starts empty and is overwritten with the server-proposed name when the one-key request
	 * succeeds.
	 */
	private String uname = "";
	private ValnonorUserInfo userinfo;
	private boolean is_pwdshow = false;
	/**
	 * Starts true, so the agreement counts as accepted until the user taps iv_agree and untoggles
	 * it.
	 */
	private boolean isAgree = true;
	// 记录默认注册类型
	public boolean isNormalRegister = false;
	// flag是账号注册和手机注册转换的判定
	public int flag = INTO_PHONE;
	/**
	 * Set by every constructor call. All tasks, dialogs and finish() calls below use it, so a
	 * newer RegisterView redirects them to its own activity.
	 */
	public static Activity acontext;
	public boolean isGoNormal = false;
	/**
	 * Same scheme as isAgree, but for the one-key panel's checkbox yijian_agree.
	 */
	private boolean isyijianAgree = true;
	private TextView yijian_user_aggrement;

	private RelativeLayout rl_login;
	private RelativeLayout rl_yijianzhuce;
	private EditText edit_password;
	private Button yijian_sure;
	private TextView text_yijian;
	private ImageView yijian_back;
	private TextView yijian_qiehuan;
	private EditText et_username;
	private EditText et_pwd;
	private TextView tv_cut;
	private TextView tv_user_aggrement;
	private TextView tv_logo;
	private ImageView yijian_agree;
	private ImageView iv_agree;
	private ImageView iv_user;
	private ImageView iv_pwdisshow;
	private Button btn_game_in;
	private Button btn_get_identifycode;
	private TextView normal_register;
	private EditText et_normal_account;
	private RelativeLayout rl_username;
	private ImageView back31;
	private LoginInface loginInface;
	/**
	 * Filled from the server's register reply just before login is called with these values.
	 */
	public static String username;
	public static String pwd;
	private static final int INTO_NORMAL = 0;
	private static final int INTO_PHONE = 1;
	/**
	 * isMobileRegister picks the phone branch in onClick and makes BindPhone skip RegisterDialog.
	 */
	public static boolean isSelfRegister = false;
	public static boolean isMobileRegister = false;
	/**
	 * Static so that BindPhone's dialog callbacks and the login failure path can still reach it
	 * and pass it on to TrumpetActivity.
	 */
	private static OnLoginListener loginListener;

	/**
	 * View lookups by resource name happen after inflation. The view then starts in phone mode.
	 */
	public RegisterView(Activity ctx, OnLoginListener logininlist) {
		// Has to be assigned before initData, which reads preferences through acontext.
		acontext = ctx;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loginListener = logininlist;
		content_view = inflater.inflate(MResource.getIdByName(ctx, "layout",
				"valnonor_register"), null);
		// Creates userinfo before any click handler can write username or password into it.
		initData();
		yijian_user_aggrement = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "yijian_user_aggrement"));

		yijian_user_aggrement.setOnClickListener(this);
		yijian_agree = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "yijian_agree"));

		yijian_agree.setOnClickListener(this);
		text_yijian = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "text_yijian"));

		text_yijian.setOnClickListener(this);
		rl_login = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "rl_login"));

		rl_yijianzhuce = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "rl_yijianzhuce"));

		edit_password = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "edit_password"));

		yijian_sure = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "yijian_sure"));

		yijian_qiehuan = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "yijian_qiehuan"));
		yijian_qiehuan.setOnClickListener(this);

		yijian_back = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "yijian_back"));

		yijian_back.setOnClickListener(this);
		yijian_sure.setOnClickListener(this);

		et_username = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "et_username"));
		et_pwd = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "et_pwd"));
		tv_cut = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "tv_cut"));
		tv_user_aggrement = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "tv_user_aggrement"));
		tv_logo = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "tv_logo"));

		iv_agree = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "iv_agree"));

		iv_user = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "iv_user"));

		iv_pwdisshow = content_view
				.findViewById(MResource.getIdByName(ctx, "id", "iv_pwdishow"));

		btn_game_in = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "btn_game_in"));
		btn_get_identifycode = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "btn_get_identifycode"));
		normal_register = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "btn_normalregister"));
		et_normal_account = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "et_normal_account"));
		rl_username = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "rl_username"));

		back31 = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "back31"));

		back31.setOnClickListener(this);
		normal_register.setOnClickListener(this);
		// Underlines the toggle link's text by setting the paint's flags directly.
		normal_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_game_in.setOnClickListener(this);
		tv_user_aggrement.setOnClickListener(this);
		iv_agree.setOnClickListener(this);
		iv_pwdisshow.setOnClickListener(this);
		btn_get_identifycode.setOnClickListener(this);

		// Any text put here is cleared again right away by intoPhoneRegister.
		et_username.setText(uname);
		// Phone mode leaves flag at INTO_NORMAL, so the first tap on normal_register switches to
		// account registration.
		intoPhoneRegister();

	}

	// **设置登录回调接口**
	public void setLoginListener(LoginInface loginListener) {
		this.loginInface = loginListener;
	}

	// **填充默认数据**
	private void initData() {
		userinfo = new ValnonorUserInfo();
		// Uses the stored "imei" preference when it is not empty, and otherwise the device
		// manager's imeil value.
		userinfo.imeil = (SaveUserInfoManager.getInstance(acontext).get("imei")
				.equals("")) ? ValnonorSDKAppService.dm.imeil
				: SaveUserInfoManager.getInstance(acontext).get("imei");
		userinfo.deviceinfo = ValnonorSDKAppService.dm.deviceinfo;
		userinfo.agent = ValnonorSDKAppService.agentid;

	}

	// **手机注册
	private void intoPhoneRegister() {
		isNormalRegister = false;
		isMobileRegister = true;
		btn_get_identifycode.setVisibility(View.VISIBLE);
		et_normal_account.setVisibility(View.VISIBLE);
		et_normal_account.setHint("请输入验证码");
		et_normal_account.setText("");
		et_pwd.setText("");
		rl_username.setVisibility(View.VISIBLE);
		rl_username.requestFocus();
		tv_logo.setText("手机注册");
		normal_register.setText("账号注册 ");
		et_username.setText("");

		flag = INTO_NORMAL;
	}

	// **账号注册
	private void intoNormalRegister() {
		et_normal_account.setVisibility(View.VISIBLE);
		btn_get_identifycode.setVisibility(View.GONE);
		et_normal_account.setHint("请输入账号");
		rl_username.setVisibility(View.GONE);
		et_normal_account.setText("");
		et_pwd.setText("");
		tv_logo.setText("普通注册");
		normal_register.setText("手机账号注册");
		et_normal_account.requestFocus();
		isNormalRegister = true;
		isMobileRegister = false;
		flag = INTO_PHONE;
	}

	/**
	 * Each block tests the clicked view's id on its own. A block returns only when validation
	 * fails, so blocks after a match are still checked.
	 */
	@Override
	public void onClick(View v) {
		// **一键注册 开关，打勾**
		if (v.getId() == yijian_agree.getId()) {
			// The "valnonor_crossout" image marks the accepted state and "valnonor_corner_square"
			// marks the unaccepted one. The same pair is used for iv_agree.
			if (isyijianAgree) {
				isyijianAgree = false;
				yijian_agree.setImageResource(MResource.getIdByName(acontext,
						"drawable", "valnonor_corner_square"));
			} else {
				isyijianAgree = true;
				yijian_agree.setImageResource(MResource.getIdByName(acontext,
						"drawable", "valnonor_crossout"));

			}

		}
		// 一键注册 ，返回
		if (v.getId() == yijian_back.getId()) {
			acontext.finish();
		}
		// **进入一键注册**
		if (v.getId() == text_yijian.getId()) {
			// Hides the main form and asks the server for a new username. UserOneKeyRegisterTask
			// writes the reply into et_username and userinfo later.
			rl_login.setVisibility(View.GONE);
			OneKeyRegister();
			rl_yijianzhuce.setVisibility(View.VISIBLE);
		}
		// **切换
		if (v.getId() == yijian_qiehuan.getId()) {
			// Returning to the main form clears the account and phone fields, but leaves the
			// one-key password in edit_password.
			rl_login.setVisibility(View.VISIBLE);
			et_normal_account.setText("");
			et_username.setText("");
			rl_yijianzhuce.setVisibility(View.GONE);
		}
		// **注册**
		if (v.getId() == yijian_sure.getId()) {
			// The one-key path checks only the password. The username comes from userinfo.username
			// as set by UserOneKeyRegisterTask.
			String password = edit_password.getText().toString().trim();

			if (TextUtils.isEmpty(edit_password.getText().toString().trim())) {
				Toast.makeText(acontext, "请输入账号", Toast.LENGTH_SHORT).show();
				return;
			}

			// Matches any single CJK ideograph from U+4E00 to U+9FA5, and find() rejects a
			// password that contains even one. For example, "abc12" fails on length (5), "abc123"
			// passes, and "ab中123" fails the pattern.
			Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
			if (password.length() < 6 || password.length() > 12
					|| pat.matcher(password).find()) {
				Toast.makeText(acontext, "密码只能由6到12位英文或数字组成",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (password.length() < 6 || password.length() > 12
					|| pat.matcher(password).find()) {
				Toast.makeText(acontext, "密码只能由6到12位英文或数字组成",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (!isyijianAgree) {
				Toast.makeText(acontext, "您还没有同意用户协议!", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// RegisterAsyTask serializes userinfo, so this password must be stored before execute.
			userinfo.password = password;
			DialogUtil.showDialog(acontext, "正在注册帐号...");
			new RegisterAsyTask().execute();

		}

		// back31 is matched by looking up its id by name, not through the field.
		if (v.getId() == MResource.getIdByName(acontext, "id", "back31")) {
			acontext.finish();
		}
		// **点击了注册**
		if (v.getId() == MResource
				.getIdByName(acontext, "id", "btn_game_in")) {
			// The agreement check runs before any field is read, so an unticked box blocks both
			// account and phone registration.
			if (!isAgree) {
				Toast.makeText(acontext, "您还没有同意用户协议!", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			String username = et_username.getText().toString().trim();
			String password = et_pwd.getText().toString().trim();
			Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");

			// In account mode the name comes from et_normal_account. With both mode flags false,
			// the name is read from et_username instead.
			if (!isMobileRegister) {
				if (isNormalRegister) {
					username = et_normal_account.getText().toString().trim();
				}

				if (TextUtils.isEmpty(username)) {
					Toast.makeText(acontext, "请输入账号", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}

				// The length bounds 6 to 12 are inclusive, so "player1" (7 characters) passes and
				// "abcde" (5) is rejected.
				if (username.length() < 6 || username.length() > 12
						|| pat.matcher(username).find()) {
					Toast.makeText(acontext, "账号只能由6到12位英文或数字组成",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (password.length() < 6 || password.length() > 12
						|| pat.matcher(password).find()) {
					Toast.makeText(acontext, "密码只能由6到12位英文或数字组成",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// **检查注册信息**
				if (userinfo == null) {
					initData();
				}

				// In normal mode, username already holds this field's trimmed text from the step
				// above, so both branches store the same name.
				if (isNormalRegister
						&& et_normal_account.getText().toString().trim() != "") {
					userinfo.username = et_normal_account.getText().toString()
							.trim();
				} else {
					userinfo.username = username;
				}
				userinfo.password = password;
				DialogUtil.showDialog(acontext, "正在注册帐号...");
				new RegisterAsyTask().execute();
			} else {
				// Phone branch: the number comes from et_username and the code from
				// et_normal_account. The 11-character check only runs when a code is requested,
				// not here.
				if (TextUtils.isEmpty(username)) {
					Toast.makeText(acontext, "请输入手机号", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (TextUtils.isEmpty(et_normal_account.getText().toString().trim())) {
					Toast.makeText(acontext, "请输入验证码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}

				if (password.length() < 6 || password.length() > 12
						|| pat.matcher(password).find()) {
					Toast.makeText(acontext, "密码只能由6到12位英文或数字组成",
							Toast.LENGTH_SHORT).show();
					return;
				}
				userinfo.username = username;
				userinfo.password = password;
				// Along with the username, the code is stored on userinfo before
				// MobileRegisterAsyTask serializes it.
				userinfo.identifycode = et_normal_account.getText().toString()
						.trim();
				DialogUtil.showDialog(acontext, "正在注册帐号...");
				new MobileRegisterAsyTask().execute();
			}
		}

		// The null checks guard against layouts that lack these widgets; the other blocks above
		// dereference their views without one.
		if (iv_agree != null && iv_agree.getId() == v.getId()) {
			if (isAgree) {
				isAgree = false;
				iv_agree.setImageResource(MResource.getIdByName(acontext,
						"drawable", "valnonor_corner_square"));
			} else {
				isAgree = true;
				iv_agree.setImageResource(MResource.getIdByName(acontext,
						"drawable", "valnonor_crossout"));

			}
		}
		if (iv_pwdisshow != null && v.getId() == iv_pwdisshow.getId()) {
			// Changing the input type moves the caret, so each branch puts the selection back at
			// the end of the text.
			if (is_pwdshow) {
				is_pwdshow = false;
				iv_pwdisshow.setImageResource(MResource.getIdByName(acontext,
						"drawable", "valnonor_eye_close"));
				et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = et_pwd.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				iv_pwdisshow.setImageResource(MResource.getIdByName(acontext,
						"drawable", "valnonor_eye_open"));
				is_pwdshow = true;

				et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = et_pwd.getText();
				Selection.setSelection(etable, etable.length());

			}
		}

		// **转化账号注册与手机注册**
		if (normal_register != null && normal_register.getId() == v.getId()) {
			// The phone field is cleared before the switch, and both mode methods clear the other
			// inputs as well.
			et_username.setText("");
			switch (flag) {
			case INTO_NORMAL:
				intoNormalRegister();
				break;
			case INTO_PHONE:
				intoPhoneRegister();
				break;
			default:
				break;
			}
		}

		// **点击获取验证码**
		if (btn_get_identifycode != null
				&& v.getId() == btn_get_identifycode.getId()) {
			// **未授权短信权限时只提示用户,不发送请求**
			if (!(ValnonorSDKAppService.sms_flag)) {
				Toast.makeText(acontext, "您未授权接收短信权限，可能接收不到信息！",
						Toast.LENGTH_SHORT).show();
			} else {
				// Requires exactly 11 characters. Digits are not checked, so any 11-character
				// entry passes to the request.
				if (et_username.getText() == null
						|| et_username.getText().toString().length() != 11) {
					Toast.makeText(acontext, "手机号码为空或者非11位数字号码",
							Toast.LENGTH_SHORT).show();
				} else {
					// buildIdentifyJson reads these fields, so they are set before
					// GetIdentifyCodeTask starts.
					userinfo.username = et_username.getText().toString();
					userinfo.phone = et_username.getText().toString();
					new GetIdentifyCodeTask().execute();

				}
			}
		}

	}

	// **返回内容view**
	@Override
	public View getContentView() {
		return content_view;
	}

	/**
	 * A View keeps only one click listener. This replaces onClick as the handler for both
	 * agreement links and gives tv_cut its only listener.
	 */
	public void setOnClick(View.OnClickListener onclick) {

		tv_cut.setOnClickListener(onclick);
		tv_user_aggrement.setOnClickListener(onclick);

		yijian_user_aggrement.setOnClickListener(onclick);

	}

	// **一键游戏,发送手机信息,获取用户新用户名**
	public void OneKeyRegister() {
		// Recreates userinfo if needed, because the task reads its device fields in the
		// background.
		if (userinfo == null) {
			initData();
		}
		new UserOneKeyRegisterTask().execute();
	}

	// ** 由于登陆成功后数据需要保存，所以,放在这里封装登陆
	public void login(String username, String password, boolean flag) {
		userinfo.username = username;
		userinfo.password = password;
		DialogUtil.showDialog(acontext, "正在登录...");
		new UserLoginAsyTask(flag).execute();
	}

	// **异步请求，账户登陆**
	public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
		/**
		 * When true, onPostExecute skips all result handling.
		 */
		private boolean flag;

		public UserLoginAsyTask(boolean mark) {
			this.flag = mark;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject json = userinfo.buildJson(acontext);
			return GetDataImpl.getInstance(acontext).login(
					json.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// The reply is handled only when flag is false and the login progress dialog from
			// login() is still showing.
			if (!flag && DialogUtil.isShowing()) {
				super.onPostExecute(result);
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// code 1 means success. An existing row for the same name is deleted and saved
				// again, so a name is stored only once.
				if (result != null && result.code == 1) {
					// ** 判断数据库里是否存在账号，来决定是保存还是更新**
					if (!UserLoginInfoDao.getInstance(acontext)
							.findUserLoginInfoByName(result.username)) {
						UserLoginInfoDao.getInstance(acontext)
								.saveUserLoginInfo(result.username,
										result.password);
					} else {
						UserLoginInfoDao.getInstance(acontext)
								.deleteUserLoginByName(result.username);
						UserLoginInfoDao.getInstance(acontext)
								.saveUserLoginInfo(result.username,
										result.password);
					}

					// **把要用的用户名给ValnonorSDKAppService**
					ValnonorSDKAppService.userinfo = userinfo;
					ValnonorSDKAppService.serverid = result.severid;
					ValnonorSDKAppService.RealNameType = Integer
							.valueOf(result.nrz);
					ValnonorSDKAppService.RealNameDialogType = Integer
							.valueOf(result.frz);
					if (result.nrz.equals("2")) {
						ValnonorSDKAppService.timeend = Double
								.valueOf(result.lmit);
					}
					// When nrz is "0" and rz is "1", a non-cancelable identity dialog is shown
					// first. Every other success goes straight to BindPhone.
					if (result.nrz.equals("0") && result.rz.equals("1")) {
						// 根据实名状态弹出实名认证对话框
						final IdentifyDialog identifyDialog = new IdentifyDialog(acontext);
						identifyDialog.setCanceledOnTouchOutside(false);
						// Clearing this window flag together with setting an EditText view lets
						// the dialog's own text fields bring up the soft keyboard.
						identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						identifyDialog.setView(new EditText(acontext));
						identifyDialog.setCancelable(false);

						identifyDialog.show();
						identifyDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {
							@Override
							public void doCancel() {
								// Skipping identity entry still continues into BindPhone.
								identifyDialog.dismiss();
								BindPhone();
							}

							@Override
							public void doBind(final String username, final String id) {
								// Empty name or empty id only shows a toast and keeps the dialog
								// open for another try.
								if (username.equals("")) {
									Toast.makeText(acontext, "请填写真实姓名", Toast.LENGTH_LONG).show();
								} else if (id.equals("")) {
									Toast.makeText(acontext, "请填写身份证号", Toast.LENGTH_LONG).show();
								} else {
									new AsyncTask<Void, Void, ResultCode>() {
										@SuppressLint("WrongThread")
										@Override
										protected ResultCode doInBackground(Void... voids) {
											// The request carries the logged-in username, the
											// entered name and id, and the game id. A JSON error
											// is printed and the partial object is sent anyway.
											JSONObject json = new JSONObject();
											try {
												json.put("i", ValnonorSDKAppService.userinfo.username);
												json.put("r", username);
												json.put("id",id);
												json.put("g", ValnonorSDKAppService.gameid);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											return GetDataImpl.getInstance(acontext)
													.identify(json.toString());
										}

										@Override
										protected void onPostExecute(ResultCode resultCode) {
											super.onPostExecute(resultCode);
											// On success, the three real-name values are
											// refreshed, with timeend updated without the "2"
											// condition used in login. On failure the dialog stays
											// open and the server's data text or a fallback
											// message is shown.
											if (resultCode != null && resultCode.code == 1) {
												identifyDialog.dismiss();
												ValnonorSDKAppService.RealNameType = Integer.valueOf(resultCode.nrz);
												ValnonorSDKAppService.RealNameDialogType = Integer.valueOf(resultCode.frz);
												ValnonorSDKAppService.timeend = Double.valueOf(resultCode.lmit);
												BindPhone();
											} else {
												Toast.makeText(acontext, "" + (resultCode != null ? resultCode.data : "服务器内部错误，请您联系客服"), Toast.LENGTH_SHORT).show();
											}
										}
									}.execute();
								}
							}
						});
					} else {
						BindPhone();
					}
				} else {
					// A null reply is reported to loginListener as code 0 with a fallback message,
					// and the same message is shown as a toast.
					int code = (result != null) ? result.code : 0;
					String msg = (result != null) ? result.msg : "服务器内部错误，请您联系客服";
					LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
					loginListener.loginError(errorMsg);
					Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * @Title: web
	 * @Description: //打开网页
	 * @return void
	 */
	public void web(String name, String url) {
		// Opens FloatWebActivity with the page URL and title. The new-task flag lets the activity
		// start from this context even while the host activity is finishing.
		Intent intent_view = new Intent(acontext, FloatWebActivity.class);
		intent_view.putExtra("url", url);
		intent_view.putExtra("title", name);
		intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		acontext.startActivity(intent_view);
	}

	/**
	 * Mobile registrations and users whose "IsShowDialog" preference equals "不再提示" go straight on.
	 * Others first see RegisterDialog with the new credentials. Every path finishes acontext and
	 * starts TrumpetActivity with loginListener set.
	 */
	private void BindPhone() {
		Logger.msg("给我康康3：" + isMobileRegister);
		if (!isMobileRegister) {
			Logger.msg("给我康康："
					+ SaveUserInfoManager.getInstance(acontext).get(
							"IsShowDialog"));
			if (!SaveUserInfoManager.getInstance(acontext).get("IsShowDialog")
					.equals("不再提示")) {
				final RegisterDialog registerDialog = new RegisterDialog(
						acontext, ValnonorSDKAppService.userinfo.username,
						ValnonorSDKAppService.userinfo.password, 1);
				registerDialog.setCanceledOnTouchOutside(false);
				registerDialog.show();
				registerDialog
						.setClicklistener(new RegisterDialog.ClickListenerInterface() {
							@Override
							public void doConfirm() {
								// Confirming writes the value that the check above compares
								// against, so this dialog is not shown on later registrations.
								SaveUserInfoManager
										.getInstance(acontext)
										.save("IsShowDialog", "不再提示");
								registerDialog.dismiss();
								acontext.finish();
								TrumpetActivity.setListener(loginListener);
								TrumpetActivity.startSelf(acontext);
							}

							@Override
							public void doCancel() {
								registerDialog.dismiss();
								acontext.finish();
								TrumpetActivity.setListener(loginListener);
								TrumpetActivity.startSelf(acontext);
							}

							@Override
							public void doBind() {
								registerDialog.dismiss();
								TrumpetActivity.setListener(loginListener);
								TrumpetActivity.startSelf(acontext);
								// doBind starts TrumpetActivity and then opens the user center
								// page with a signed URL before the host activity finishes.
								web("用户中心", url(UConstants.URL_Float_USER));
								acontext.finish();

							}

						});
			} else {
				acontext.finish();
				TrumpetActivity.setListener(loginListener);
				TrumpetActivity.startSelf(acontext);
			}
		} else {
			acontext.finish();
			TrumpetActivity.setListener(loginListener);
			TrumpetActivity.startSelf(acontext);
		}

	}

	/**
	 * Builds a signed query for the user center. The millisecond clock has its last three digits
	 * dropped to give seconds, so "1234567890123" becomes "1234567890".
	 */
	public String url(String url) {
		String appkey = ValnonorSDKAppService.appkey;
		String time = String.valueOf(System.currentTimeMillis());
		String timeStr = time.substring(0, time.length() - 3);
		// The MD5 input is "username=U&appkey=K&logintime=T". The query repeats U and T so the
		// server can rebuild and compare the sign.
		String sign = "username=" + ValnonorSDKAppService.userinfo.username
				+ "&appkey=" + appkey + "&logintime=" + timeStr;
		sign = Md5Util.md5(sign);
		return url + "?gameid=" + ValnonorSDKAppService.gameid + "&username="
				+ ValnonorSDKAppService.userinfo.username + "&logintime="
				+ timeStr + "&sign=" + sign;
	}

	/**
	 *
	 * @Description:一键游戏,注册用户,获取用户新用户名
	 */
	private class UserOneKeyRegisterTask extends
			AsyncTask<Void, Void, ResultCode> {
		public LoginActivity.onRegisterBack onRegisterBack;

		@Override
		protected ResultCode doInBackground(Void... params) {
			// Only device data is sent. The server replies with a new username.
			JSONObject json = userinfo.deviceInfoToJson();
			return GetDataImpl.getInstance(acontext)
					.UserOneKeyRegister(json.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			// Any exception from dismissing a dialog is caught and printed, so a missing dialog
			// does not stop result handling.
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On failure the username field and userinfo are left unchanged, with no message
			// shown.
			if (result != null && result.code == 1) {
				et_username.setText(result.username);
				userinfo.username = result.username;
				uname = result.username;
			}
		}
	}

	/**
	 *
	 * @Description:用户注册
	 */
	private class RegisterAsyTask extends AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject json = userinfo.buildRegisterJson();
			return GetDataImpl.getInstance(acontext).register(
					json.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				if (result.code == 1) {
					// On success, login runs with the server's credentials. edit_password switches
					// to plain text input so the one-key password can be read.
					isSelfRegister = true;
					username = result.username;
					pwd = result.password;
					edit_password.setInputType(InputType.TYPE_CLASS_TEXT);
					login(username, pwd, false);
				} else {
					Toast.makeText(acontext,
							(result.msg != null) ? result.msg : "参数错误",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(acontext, "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// **手机注册异步请求
	private class MobileRegisterAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject json = userinfo.buildRegisterJson();
			return GetDataImpl.getInstance(acontext)
					.mobileRegister(json.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				// Code -7 has its own message for a phone number that is already registered. Other
				// failures show the server's msg as it is.
				if (result.code == -7) {
					Toast.makeText(acontext, "此手机号已经注册过!", Toast.LENGTH_SHORT)
							.show();
				} else if (result.code == 1) {
					isSelfRegister = true;
					username = result.username;
					pwd = result.password;
					login(username, pwd, false);
				} else {
					Toast.makeText(acontext, result.msg, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(acontext, "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// **异步请求获得验证码**
	private class GetIdentifyCodeTask extends
			AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject json = userinfo.buildIdentifyJson();
			return GetDataImpl.getInstance(acontext)
					.getIdentifyCode(json.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			if (result != null && result.code == 1) {
				// The button, a 60000 ms total and a 1000 ms interval go to CountDownTimerUtils,
				// which starts only after a successful send.
				CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(
						acontext, btn_get_identifycode, 60000L, 1000L);
				mCountDownTimerUtils.start();
				Toast.makeText(acontext, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT)
						.show();
			} else {
				// A null reply shows the server-error text. A reply without msg shows "参数错误".
				// Otherwise the server's msg is shown.
				Toast.makeText(acontext, (result == null) ? "服务器内部错误，请您联系客服"
						: (result.msg != null) ? result.msg : "参数错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
