/*
 * Base for screens that build their own content view and act as their own click listener.
 */
package com.valnonor.sdk.view;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 自带界面的基类：子类填好 content_view，由 Activity 显示
 */
public abstract class BaseView implements View.OnClickListener {
	protected LayoutInflater inflater;
	protected View content_view;

	public abstract View getContentView();
}
