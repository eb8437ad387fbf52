package com.valnonor.sdk;

import android.os.Looper;

import com.dralevex.sdk.MultiSDK;
import com.dralevex.sdk.SDKAdpater;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.server.PlatformServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: a fresh server and SDK state, waiting for AsyncTasks, a registered player. */
public class TestSupport {
	public static PlatformServer freshState() throws Exception {
		PlatformServer server = PlatformServer.start();
		server.reset();
		for (Object[] f : new Object[][]{{SDKAdpater.class, "adpater"}, {ValnonorSDKManager.class, "instance"}}) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		MultiSDK.getInstance().events.clear();
		ValnonorSDKAppService.userinfo = null;
		ValnonorSDKAppService.isLogin = false;
		ValnonorSDKAppService.isopenfloat = true;
		return server;
	}

	/** Runs the main looper until the condition holds (AsyncTasks work on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers and logs in a player through the server client, as the login screen would. */
	public static ValnonorUserInfo loginPlayer(String name) {
		ValnonorUserInfo user = new ValnonorUserInfo();
		user.username = name;
		user.password = "pass1234";
		GetDataImpl client = GetDataImpl.getInstance(RuntimeEnvironment.getApplication());
		client.register(user.buildRegisterJson().toString());
		ResultCode result = client.login(user.buildJson(RuntimeEnvironment.getApplication()).toString());
		if (result == null || result.code != 1) {
			throw new AssertionError("login refused");
		}
		ValnonorSDKAppService.userinfo = user;
		ValnonorSDKAppService.isLogin = true;
		return user;
	}
}
