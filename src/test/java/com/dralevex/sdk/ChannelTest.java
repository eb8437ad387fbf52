/*
 * Drives HetaoChannel through init, pay, role reporting, exit, real-name age checks and version
 * update against a local PlatformServer. Each test checks the events recorded in MultiSDK's shared
 * list, together with toasts and dialogs. Every test starts from freshState, which resets the
 * server and the SDK singletons and clears that list, and uses a new Robolectric activity.
 */
package com.dralevex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralevex.sdk.beans.FcmInfo;
import com.dralevex.sdk.beans.OrderInfo;
import com.dralevex.sdk.beans.RoleInfo;
import com.dralevex.sdk.interfaces.IFcmCallback;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.view.UpdateDialog;
import com.valnonor.server.PlatformServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valnonor.sdk.TestSupport.freshState;
import static com.valnonor.sdk.TestSupport.loginPlayer;
import static com.valnonor.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel calls as MultiSDK makes them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	private PlatformServer server;
	private Activity act;
	private HetaoChannel channel;
	/**
	 * This is the same list object the channel appends to; freshState clears it in setUp, so sizes
	 * and indexes count only this test's events.
	 */
	private final List<String> events = MultiSDK.getInstance().events;

	@Before
	public void setUp() throws Exception {
		server = freshState();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		channel = new HetaoChannel(act);
	}

	private void init() throws Exception {
		channel.init(act);
		// init starts asynchronous work; the pause lets it reach the main looper, and waitFor with
		// a condition that is already true then idles the looper once.
		Thread.sleep(300);
		waitFor(() -> true);
	}

	@Test
	public void initRegistersListenerAndReportsSuccess() throws Exception {
		init();
		assertTrue(MultiSDK.getInstance().getActivityListener() instanceof ActivityCallbackAdapter);
		assertTrue(MultiSDK.getInstance().isSupportExitDialog());
		assertEquals("onInitSuccess", events.get(events.size() - 1));
		assertEquals("1001", ValnonorSDKAppService.gameid);
		// With the server's default version, no update dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void extendFunctionAndLogoutOnlyToastOrLog() throws Exception {
		init();
		int before = events.size();
		channel.extendFunction(act, 7, null, null);
		channel.logout(act);
		channel.switchAccount(act);
		assertEquals("不支持该功能", ShadowToast.getTextOfLatestToast());
		// The three calls add no callback events; only a toast appears.
		assertEquals(before, events.size());
	}

	@Test
	public void payIsRefusedUnpaidThenSucceedsOnceCredited() throws Exception {
		init();
		loginPlayer("payer001");
		OrderInfo order = new OrderInfo("r1", "6", "s1", "gems", "60 gems", "o1", "cp1");
		channel.pay(order, act);
		// The new player has no credit, so the first attempt fails with the insufficient-balance
		// message; after 6 is credited, the same order succeeds.
		waitFor(() -> events.contains("onPayFailed cp1 余额不足，未支付"));
		server.credit("payer001", 6);
		channel.pay(order, act);
		waitFor(() -> events.contains("onPaySuccess o1 cp1 o1"));
	}

	@Test
	public void roleIsReportedForTheLoggedInUser() throws Exception {
		init();
		loginPlayer("roler001");
		channel.setRoleInfo(new RoleInfo("s1", "Server One", "r9", "Hero", "12"), 1, act);
		// Role reporting is asynchronous, so the server is polled until it has stored a role.
		waitFor(() -> server.lastRole("roler001") != null);
		assertTrue(server.lastRole("roler001").contains("Hero"));
	}

	@Test
	public void exitConfirmedReportsExitAndCancelDoesNot() throws Exception {
		init();
		channel.exit(act);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only closes the dialog; the positive button on a second exit dialog
		// reports onExitSuccess.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !dialog.isShowing());
		assertFalse(events.contains("onExitSuccess"));
		channel.exit(act);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> events.contains("onExitSuccess"));
	}

	@Test
	public void fcmFollowsTheLoginRealNameType() throws Exception {
		init();
		channel.login(act);
		final FcmInfo[] got = new FcmInfo[1];
		IFcmCallback callback = info -> got[0] = info;
		// Each row is {RealNameType, expected age, expected real-name flag}: type 0 gives age 0
		// and no real name, type 1 gives age 18 with a real name, and type 2 gives age 0 but a
		// real name.
		int[][] expected = {{0, 0, 0}, {1, 18, 1}, {2, 0, 1}};
		for (int[] row : expected) {
			LogincallBack login = new LogincallBack();
			login.username = "fcm00" + row[0];
			login.RealNameType = row[0];
			// Feeds each login result straight into the manager's loginlist callback, and fcm then
			// reads what that callback stored.
			ValnonorSDKManager.getInstance(act).loginlist.loginSuccess(login);
			channel.fcm(callback, act);
			assertEquals(row[1], got[0].age);
			assertEquals(row[2] == 1, got[0].realName);
			assertEquals("fcm00" + row[0], got[0].uid);
		}
		// Login successes are also reported to MultiSDK, including the last simulated user,
		// fcm002.
		assertTrue(events.contains("onLoginSuccess fcm002"));
	}

	@Test
	public void newerVersionShowsUpdateDownloadsAndInstalls() throws Exception {
		// Set before init so that its version check sees a newer version and shows UpdateDialog.
		server.setVersion(2);
		init();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof UpdateDialog);
		UpdateDialog dialog = (UpdateDialog) ShadowAlertDialog.getLatestAlertDialog();
		TextView content = dialog.findViewById(MResource.getIdByName(act, "id", "tv_content"));
		assertFalse(content.getText().toString().isEmpty());
		View install = dialog.findViewById(MResource.getIdByName(act, "id", "tv_install"));
		dialog.findViewById(MResource.getIdByName(act, "id", "tv_download")).performClick();
		// The download runs in the background, and the install view becomes visible only once it
		// completes.
		waitFor(() -> install.getVisibility() == View.VISIBLE);
		install.performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}
}
