/*
 * Client for the platform server: each public call posts a JSON body to one UConstants address and
 * turns the reply into a Gson bean, a raw JSONObject or, for download, a file on disk. Requests go
 * through post, which returns the body text or null, and read, which parses that text. As a result
 * every call returns null, or false for download, on a network, HTTP or parse failure. user builds
 * the common body holding the current player and game id. Every call blocks the calling thread.
 */
package com.valnonor.sdk.util;

import android.content.Context;

import com.google.gson.Gson;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.DealResult;
import com.valnonor.sdk.domain.DjqEdResult;
import com.valnonor.sdk.domain.GongLueResult;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.UpdateInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 平台服务器接口。全部是阻塞调用（不要在主线程调用）：把调用方拼好的 JSON 以
 * application/json POST 到 UConstants 的地址，返回 JSON 读成对应的 bean；
 * 连接失败、HTTP 错误或 JSON 不对时返回 null。
 */
public class GetDataImpl {
	/**
	 * Created once by getInstance; the Gson below is shared by every call.
	 */
	private static GetDataImpl instance;
	private final Gson gson = new Gson();

	public interface DownloadProgress {
		/** per 为 0..1，在下载线程里回调 */
		void onProgress(float per);
	}

	private GetDataImpl() {
	}

	/**
	 * Synchronized so that two first calls made at the same time still create a single instance.
	 */
	public static synchronized GetDataImpl getInstance(Context ctx) {
		if (instance == null) {
			instance = new GetDataImpl();
		}
		return instance;
	}

	public ResultCode login(String json) { return read(UConstants.URL_USER_LOGIN, json, ResultCode.class); }

	public ResultCode register(String json) { return read(UConstants.URL_USER_REGISTER, json, ResultCode.class); }

	public ResultCode mobileRegister(String json) { return read(UConstants.URL_USER_MOBILE_REGISTER, json, ResultCode.class); }

	public ResultCode getIdentifyCode(String json) { return read(UConstants.URL_USER_IDENTIFYCODE, json, ResultCode.class); }

	public ResultCode UserOneKeyRegister(String json) { return read(UConstants.URL_USER_ONKEY2REGISTER, json, ResultCode.class); }

	public ResultCode identify(String json) { return read(UConstants.URL_IDENTIFY, json, ResultCode.class); }

	public ResultCode pay(String json) { return read(UConstants.URL_USER_CHAGETTB, json, ResultCode.class); }

	public ResultCode setRole(String json) { return read(UConstants.URL_SET_ROLE_DATE, json, ResultCode.class); }

	public ResultCode addTrumpet(String json) { return read(UConstants.URL_AddTRUMPET, json, ResultCode.class); }

	public UpdateInfo checkVersion(String json) { return read(UConstants.URL_CHECK_VERSION, json, UpdateInfo.class); }

	/** 主页数据：当前玩家与游戏 */
	public MainfragmentResult GetMainDatas() { return read(UConstants.GET_MAIN_DATAS, user(), MainfragmentResult.class); }

	/**
	 * Paging values travel as strings; for example limit "3", page "1" gives a body of {i, g,
	 * limit:"3", page:"1"}.
	 */
	public GongLueResult GetGonglueDatas(String limit, String page) { return read(UConstants.Get_Main_GONGLUE, user("limit", limit, "page", page), GongLueResult.class); }

	public DealResult getdealdata(String page) { return read(UConstants.GET_DEAL_DATA, user("page", page), DealResult.class); }

	public DjqEdResult getAllDjq(String page) { return read(UConstants.GET_ALLGAME_DJQ, user("page", page), DjqEdResult.class); }

	public DjqEdResult getEdDjq(String page) { return read(UConstants.GET_ED_DJQ, user("page", page), DjqEdResult.class); }

	/** 小号列表（{i,g}）或用小号 x 登录（{i,g,x}） */
	public JSONObject trumpet(String json) {
		String reply = post(UConstants.URL_TRUMPET, json);
		try {
			return reply == null ? null : new JSONObject(reply);
		} catch (Exception e) {
			return null;
		}
	}

	/** 下载文件，成功返回 true；失败删掉半截文件并返回 false */
	public boolean download(String url, File file, DownloadProgress progress) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != 200) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// Content-Length is -1 when the server omits it; progress is then never reported and
			// the length check below is skipped.
			long total = conn.getContentLength(), done = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
					done += n;
					if (progress != null && total > 0) {
						// For example, with a total of 16384 and reads of 8192 bytes, this reports
						// 0.5 and then 1.0.
						progress.onProgress((float) done / total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A body that ends early, such as 9000 of 10000 bytes, counts as a failure, so no
			// truncated file is kept.
			if (total > 0 && done != total) {
				throw new IOException("short download " + done + "/" + total);
			}
			return true;
		} catch (Exception e) {
			Logger.msg("download failed: " + e);
			// Any failure, including a non-200 status, removes whatever was written.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private <T> T read(String url, String json, Class<T> type) {
		String reply = post(url, json);
		try {
			return reply == null ? null : gson.fromJson(reply, type);
		} catch (Exception e) {
			Logger.msg("bad reply from " + url + ": " + e);
			return null;
		}
	}

	/** 请求体：当前玩家 i、游戏 g，加上成对的键值（值为 null 的不放） */
	public String user(String... kv) {
		JSONObject json = new JSONObject();
		try {
			// With no logged-in user, the name is sent as an empty string.
			json.put("i", ValnonorSDKAppService.userinfo == null ? "" : ValnonorSDKAppService.userinfo.username);
			json.put("g", ValnonorSDKAppService.gameid);
			// Entries are read two at a time, and a trailing key with no value is dropped;
			// user("page") yields only i and g.
			for (int k = 0; k + 1 < kv.length; k += 2) {
				json.put(kv[k], kv[k + 1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** POST json，返回应答正文；失败返回 null */
	private String post(String url, String json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// A null body is sent as an empty body.
			out.write((json == null ? "" : json).getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				Logger.msg(url + " -> HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1; ) {
				body.write(buf, 0, n);
			}
			in.close();
			// Bytes are collected first and decoded once, so a multi-byte UTF-8 character split
			// across two reads still decodes correctly.
			return body.toString("UTF-8");
		} catch (Exception e) {
			Logger.msg(url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				// Disconnect runs on success and on failure alike.
				conn.disconnect();
			}
		}
	}
}
