/*
 * Holds account and device fields and turns them into request JSON with one-letter keys. buildJson
 * and buildRegisterJson start from deviceInfoToJson and add the account keys to it.
 * buildIdentifyJson stands alone with only the phone and the game. The shared instance
 * ValnonorSDKAppService.dm gets its imeil and deviceinfo from the ValnonorSDKManager constructor.
 */
package com.valnonor.sdk.domain;

import android.content.Context;

import com.valnonor.sdk.ValnonorSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户与设备信息，生成各请求的 JSON（短字母键）
 */
public class ValnonorUserInfo {
	public String username;
	public String password;
	public String phone;
	public String identifycode;
	public String agent;
	public String imeil;
	public String deviceinfo;

	/** 登录 */
	public JSONObject buildJson(Context context) {
		JSONObject json = deviceInfoToJson();
		try {
			// With org.json, putting a null value removes the key, so a null username or password
			// leaves "i" or "p" out of the request.
			json.put("i", username);
			json.put("p", password);
			json.put("k", context.getPackageName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/** 账号注册、手机注册 */
	public JSONObject buildRegisterJson() {
		JSONObject json = deviceInfoToJson();
		try {
			json.put("i", username);
			json.put("p", password);
			json.put("c", identifycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/** 短信验证码 */
	public JSONObject buildIdentifyJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("t", phone);
			// gameid is read when this method runs, so it is null until ValnonorSDKManager has
			// read the manifest.
			json.put("g", ValnonorSDKAppService.gameid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/** 设备信息，一键注册也只发它 */
	public JSONObject deviceInfoToJson() {
		// Every call builds a new object, so the builders that add keys to it do not change each
		// other's results.
		JSONObject json = new JSONObject();
		try {
			json.put("g", ValnonorSDKAppService.gameid);
			json.put("a", agent);
			json.put("m", imeil);
			json.put("d", deviceinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
