/*
 * Login and registration screen. It shows a RegisterView built with the login listener that
 * ValnonorSDKManager.showLogin stored, and its agreement link opens FloatWebActivity on the user
 * agreement page.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.view.RegisterView;

/**
 * 登录/注册界面，显示 RegisterView
 */
public class LoginActivity extends Activity {

	/** 注册完成后的回调 */
	public interface onRegisterBack {
		/**
		 * Receives the new account name and password once registration finishes.
		 */
		void onRegisterBack(String username, String password);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If no manager exists yet, getInstance(this) creates one with this screen as its context,
		// and loginlist is then null.
		RegisterView registerView = new RegisterView(this, ValnonorSDKManager.getInstance(this).loginlist);
		setContentView(registerView.getContentView());
		// 协议链接（tv_cut 是它前面的"我已阅读并同意"）打开用户协议
		registerView.setOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, FloatWebActivity.class);
				// FloatWebActivity loads the "url" extra and shows "title" in its header.
				intent.putExtra("url", UConstants.URL_USER_AGREMENT);
				intent.putExtra("title", "用户协议");
				startActivity(intent);
			}
		});
	}
}
