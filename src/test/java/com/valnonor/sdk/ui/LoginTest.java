/*
 * Drives the SDK's login screen end to end under Robolectric. Each test starts from the
 * LoginActivity that HetaoChannel.login asks a bare host activity to start. It then fills fields,
 * clicks, and waits for dialogs, started activities, toasts or events recorded by MultiSDK. The
 * server field holds the PlatformServer from TestSupport.freshState. Tests use it to switch
 * real-name checks off or to read the SMS code it issued. Work that finishes off the main thread
 * is awaited with TestSupport.waitFor, not asserted right after the click.
 */
package com.valnonor.sdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralevex.sdk.HetaoChannel;
import com.dralevex.sdk.MultiSDK;
import com.valnonor.sdk.TestSupport;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.view.IdentifyDialog;
import com.valnonor.sdk.view.RegisterDialog;
import com.valnonor.sdk.view.RegisterView;
import com.valnonor.server.PlatformServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 登录、注册、登录后实名：从 HetaoChannel.login 打开的登录界面开始 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private PlatformServer server;
	private LoginActivity login;

	@Before
	public void openLogin() throws Exception {
		server = TestSupport.freshState();
		// The SMS permission is granted before init and login run; badFieldsToastAndSendNothing
		// reaches the unauthorized-SMS toast by clearing ValnonorSDKAppService.sms_flag directly
		// instead.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		HetaoChannel channel = new HetaoChannel(game);
		channel.init(game);
		channel.login(game);
		// The login screen is built from the very intent the host activity started, so its extras
		// are the ones HetaoChannel.login put there.
		login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	/**
	 * Ids are resolved by name through MResource at run time. Anything other than a Dialog is cast
	 * to Activity, so passing another type throws ClassCastException.
	 */
	private static View find(Object in, String id) {
		int res = MResource.getIdByName(RuntimeEnvironment.getApplication(), "id", id);
		return in instanceof Dialog ? ((Dialog) in).findViewById(res) : ((Activity) in).findViewById(res);
	}

	/**
	 * Always targets the login activity; tests set text on dialog fields by hand.
	 */
	private void type(String id, String text) {
		((TextView) find(login, id)).setText(text);
	}

	/**
	 * Idling the main looper after the click runs posted UI work such as toasts and visibility
	 * changes before the caller asserts. Work on other threads still needs waitFor.
	 */
	private void click(String id) {
		find(login, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only the latest dialog counts: an earlier dialog of the right type that a newer one covered
	 * will not satisfy the wait.
	 */
	private static <T extends Dialog> T waitDialog(final Class<T> type) throws Exception {
		TestSupport.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return type.cast(ShadowDialog.getLatestDialog());
	}

	/**
	 * Switches to plain account registration and submits with the fixed password pass1234.
	 */
	private void accountRegister(String name) {
		click("btn_normalregister");
		type("et_normal_account", name);
		type("et_pwd", "pass1234");
		click("btn_game_in");
	}

	@Test
	public void registerNoticeAndSubAccountPickReachMultiSDK() throws Exception {
		// With real-name off, registration shows the account notice instead of IdentifyDialog.
		server.setRealNameRequired(false);
		accountRegister("player01");
		RegisterDialog notice = waitDialog(RegisterDialog.class);
		assertEquals("账号：player01", ((TextView) find(notice, "tv_username")).getText().toString());
		find(notice, "btn_confirm").performClick();
		assertTrue(login.isFinishing());
		TrumpetActivity trumpet = Robolectric.buildActivity(TrumpetActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) find(trumpet, "lv_trumpet");
		// PlatformServer gives each new account one sub-account, name_1, so the list starts with a
		// single row.
		TestSupport.waitFor(() -> list.getCount() == 1);
		find(trumpet, "btn_add_trumpet").performClick();
		// Adding appends name_(subs.size()+1), so the second row is player01_2.
		TestSupport.waitFor(() -> list.getCount() == 2);
		assertEquals("player01_2", list.getItemAtPosition(1));
		// Position 1 is the new sub-account; the login success reported to MultiSDK carries its
		// name, not the main account.
		list.performItemClick(null, 1, 1);
		TestSupport.waitFor(() -> MultiSDK.getInstance().events.contains("onLoginSuccess player01_2"));
		assertTrue(ValnonorSDKAppService.isLogin);
		assertTrue(trumpet.isFinishing());
	}

	@Test
	public void wrongPasswordReachesLoginError() throws Exception {
		ValnonorUserInfo user = new ValnonorUserInfo();
		user.username = "player02";
		user.password = "pass1234";
		// The account is registered straight through GetDataImpl so that only the login goes
		// through the screen.
		GetDataImpl.getInstance(login).register(user.buildRegisterJson().toString());
		// The click listener behind btn_game_in is taken to be the RegisterView, which lets the
		// test call login with a chosen password.
		RegisterView view = (RegisterView) shadowOf(find(login, "btn_game_in")).getOnClickListener();
		view.login("player02", "wrong123", false);
		// PlatformServer answers a wrong password with code -2 and 密码错误, which must reach MultiSDK
		// as onLoginFailed.
		TestSupport.waitFor(() -> MultiSDK.getInstance().events.contains("onLoginFailed code:-2 errorMsg:密码错误"));
		// A failed login must not also be reported as a logout.
		assertFalse(MultiSDK.getInstance().events.contains("onLogoutSuccess"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(ValnonorSDKAppService.isLogin);
	}

	@Test
	public void phoneRegisterWithSmsCodeAndCountdown() throws Exception {
		server.setRealNameRequired(false);
		final TextView getCode = (TextView) find(login, "btn_get_identifycode");
		type("et_username", "13800000001");
		click("btn_get_identifycode");
		// The button is disabled once the countdown starts, which also shows that the request went
		// out.
		TestSupport.waitFor(() -> !getCode.isEnabled());
		assertEquals("60秒后重新获取", getCode.getText().toString());
		// The test types the code PlatformServer issued for this number into et_normal_account.
		type("et_normal_account", server.smsCode("13800000001"));
		type("et_pwd", "pass1234");
		click("btn_game_in");
		TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(TrumpetActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800000001", ValnonorSDKAppService.userinfo.username);
		// Advancing the main looper clock by the full 60 seconds runs the countdown to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());
	}

	@Test
	public void failedSmsCodeOrRealNameRequestOnlyToasts() throws Exception {
		String code = UConstants.URL_USER_IDENTIFYCODE, identify = UConstants.URL_IDENTIFY;
		try {
			// Both URLs point at a path that PlatformServer answers with 404, so each request
			// fails. The finally block restores them because UConstants fields are static and
			// shared by later tests.
			UConstants.URL_USER_IDENTIFYCODE = UConstants.URL_IDENTIFY = UConstants.URL_BASE + "/no/such/api";
			type("et_username", "13800000003");
			click("btn_get_identifycode");
			TestSupport.waitFor(() -> ShadowToast.showedToast("服务器内部错误，请您联系客服"));
			// After a failed SMS request no countdown starts, so the button stays enabled.
			assertTrue(find(login, "btn_get_identifycode").isEnabled());
			// Real-name is not switched off here, so registration leads to IdentifyDialog.
			accountRegister("player05");
			IdentifyDialog dialog = waitDialog(IdentifyDialog.class);
			((TextView) find(dialog, "et_username")).setText("张三");
			((TextView) find(dialog, "et_identify")).setText("110101199003070011");
			// Clearing toasts keeps the next wait from matching the toast already shown by the SMS
			// failure.
			ShadowToast.reset();
			find(dialog, "btn_in").performClick();
			TestSupport.waitFor(() -> ShadowToast.showedToast("服务器内部错误，请您联系客服"));
			// A failed real-name request leaves the dialog open for another try.
			assertTrue(dialog.isShowing());
		} finally {
			UConstants.URL_USER_IDENTIFYCODE = code;
			UConstants.URL_IDENTIFY = identify;
		}
	}

	@Test
	public void oneKeyRegisterUsesServerNameAndAgreementLinkOpens() throws Exception {
		server.setRealNameRequired(false);
		click("text_yijian");
		assertEquals(View.VISIBLE, find(login, "rl_yijianzhuce").getVisibility());
		// The generated name arrives asynchronously from the server's one-key register, so the
		// test waits for the field to fill.
		TestSupport.waitFor(() -> ((TextView) find(login, "et_username")).getText().length() > 0);
		String name = ((TextView) find(login, "et_username")).getText().toString();
		click("yijian_user_aggrement");
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(FloatWebActivity.class.getName(), web.getComponent().getClassName());
		// The agreement page opens in FloatWebActivity with the agreement URL passed as the url
		// extra.
		assertEquals(UConstants.URL_USER_AGREMENT, web.getStringExtra("url"));
		type("edit_password", "pass1234");
		click("yijian_sure");
		// 还在手机注册模式（isMobileRegister），RegisterView 不弹账号提示，直接进小号界面
		TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(TrumpetActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(name, ValnonorSDKAppService.userinfo.username);
	}

	@Test
	public void badFieldsToastAndSendNothing() throws Exception {
		// Each bad entry must stop at a toast; the last two checks confirm that no dialog and no
		// activity followed.
		click("btn_game_in");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// Seven digits fail the 11-digit check before any request is made.
		type("et_username", "1380000");
		click("btn_get_identifycode");
		assertEquals("手机号码为空或者非11位数字号码", ShadowToast.getTextOfLatestToast());
		ValnonorSDKAppService.sms_flag = false;
		type("et_username", "13800000002");
		click("btn_get_identifycode");
		assertEquals("您未授权接收短信权限，可能接收不到信息！", ShadowToast.getTextOfLatestToast());
		// PlatformServer issued no code for this number, so no SMS request reached it.
		assertNull(server.smsCode("13800000002"));
		// abc is shorter than the six characters the account rule needs.
		accountRegister("abc");
		assertEquals("账号只能由6到12位英文或数字组成", ShadowToast.getTextOfLatestToast());
		// Clicking iv_agree withdraws agreement, so a valid account name is still refused.
		click("iv_agree");
		type("et_normal_account", "player03");
		click("btn_game_in");
		assertEquals("您还没有同意用户协议!", ShadowToast.getTextOfLatestToast());
		assertFalse(DialogUtil.isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void realNameDialogAfterLoginThenNotice() throws Exception {
		accountRegister("player04");
		// Real-name is left on, so IdentifyDialog follows the login.
		IdentifyDialog identify = waitDialog(IdentifyDialog.class);
		// An empty name is rejected first, then an empty ID number, each with its own toast.
		find(identify, "btn_in").performClick();
		assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
		((TextView) find(identify, "et_username")).setText("张三");
		find(identify, "btn_in").performClick();
		assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
		((TextView) find(identify, "et_identify")).setText("110101199003070011");
		find(identify, "btn_in").performClick();
		waitDialog(RegisterDialog.class);
		assertEquals(1, ValnonorSDKAppService.RealNameType);
	}
}
