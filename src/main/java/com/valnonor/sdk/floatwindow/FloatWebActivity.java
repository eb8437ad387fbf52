/*
 * Shows the page in the "url" extra with JavaScript on, and the "title" extra in its header. Back,
 * from the header button or the system, steps through the page history before the screen closes.
 */
package com.valnonor.sdk.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * 网页：显示 extra "url"，标题栏显示 extra "title"
 */
public class FloatWebActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_float_web"));
        TextView title = findViewById(MResource.getIdByName(this, "id", "float_web_title"));
        title.setText(getIntent().getStringExtra("title"));
        findViewById(MResource.getIdByName(this, "id", "float_web_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same path as the system back key, so the header button also steps back
                // through the page history first.
                onBackPressed();
            }
        });
        webView = findViewById(MResource.getIdByName(this, "id", "float_web_view"));
        // The screen shows pages that need JavaScript, which WebView leaves off by default.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());//链接在本页内打开
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // 网页能后退先后退，否则关闭
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
