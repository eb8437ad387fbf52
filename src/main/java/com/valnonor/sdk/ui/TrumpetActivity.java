/*
 * Lists the current account's sub-accounts, adds new ones, and logs in with the one picked. Three
 * AsyncTasks share the names list that backs the adapter; each changes it only in onPostExecute on
 * the main thread, and only after accepted, or the code check, passes. Listing and login both call
 * GetDataImpl.trumpet and differ only by the "x" value from body. A successful login marks the
 * user logged in, calls the static listener and closes the screen, so setListener must be called
 * before a sub-account is picked.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小号选择：列出当前账号的小号，可添加；选中一个即用它登录游戏
 */
public class TrumpetActivity extends Activity {
	/**
	 * Static so it can be set before the screen starts; it must not be null when a login succeeds.
	 */
	private static OnLoginListener listener;
	/**
	 * The list the adapter shows; click positions index into it directly.
	 */
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public static void setListener(OnLoginListener loginListener) {
		listener = loginListener;
	}

	/**
	 * Outside an Activity the start needs NEW_TASK.
	 */
	public static void startSelf(Context context) {
		Intent intent = new Intent(context, TrumpetActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "valnonor_trumpet"));
		ListView lv_trumpet = findViewById(MResource.getIdByName(this, "id", "lv_trumpet"));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		lv_trumpet.setAdapter(adapter);
		lv_trumpet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The name at the clicked position is the one sent as "x".
				new TrumpetLoginTask().execute(names.get(position));
			}
		});
		findViewById(MResource.getIdByName(this, "id", "btn_add_trumpet")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AddTrumpetTask().execute();
			}
		});
		// Loads the list as soon as the screen opens.
		new TrumpetListTask().execute();
	}

	// **请求体：账号、游戏，选中小号时加上小号 x**
	private String body(String trumpet) {
		// Passing null sends no sub-account, which the list and add tasks use; login passes the
		// picked name.
		return GetDataImpl.getInstance(this).user("x", trumpet);
	}

	// **服务器拒绝或请求失败时提示，返回是否成功**
	private boolean accepted(JSONObject result) {
		if (result == null) {
			toast("服务器内部错误，请您联系客服");
			return false;
		}
		// A reply with no code reads 0 and is rejected with its msg, which is empty if that is
		// missing too.
		if (result.optInt("code") != 1) {
			toast(result.optString("msg"));
			return false;
		}
		return true;
	}

	private void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// **小号列表**
	private class TrumpetListTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			return GetDataImpl.getInstance(TrumpetActivity.this).trumpet(body(null));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (!accepted(result)) {
				return;
			}
			// Clears before refilling, so reloading after an add does not duplicate names.
			names.clear();
			JSONArray lists = result.optJSONArray("lists");
			// A missing "lists" leaves the list empty. optString turns non-string entries into
			// text.
			for (int i = 0; lists != null && i < lists.length(); i++) {
				names.add(lists.optString(i));
			}
			// The adapter holds the same list object, so it only needs telling that the list
			// changed.
			adapter.notifyDataSetChanged();
		}
	}

	// **添加小号后刷新列表**
	private class AddTrumpetTask extends AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {
			return GetDataImpl.getInstance(TrumpetActivity.this).addTrumpet(body(null));
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			if (result == null) {
				toast("服务器内部错误，请您联系客服");
			} else if (result.code != 1) {
				toast(result.msg);
			} else {
				// After an add the whole list is fetched again rather than the new name being
				// added here.
				new TrumpetListTask().execute();
			}
		}
	}

	// **用选中的小号登录**
	private class TrumpetLoginTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return GetDataImpl.getInstance(TrumpetActivity.this).trumpet(body(params[0]));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (!accepted(result)) {
				return;
			}
			LogincallBack callBack = new LogincallBack();
			// Missing fields come back as "" or 0 instead of throwing.
			callBack.sign = result.optString("sign");
			callBack.logintime = result.optLong("logintime");
			callBack.username = result.optString("username");
			// The real-name status comes from shared state, not from this reply.
			callBack.RealNameType = ValnonorSDKAppService.RealNameType;
			// showFloatView shows the button only while isLogin is true.
			ValnonorSDKAppService.isLogin = true;
			// Throws NullPointerException if setListener was never called.
			listener.loginSuccess(callBack);
			finish();
		}
	}
}
