/*
 * Float center with three tabs, plus buttons to hide the float button and to close the screen.
 * select switches tabs with one fragment transaction: it hides the current fragment and shows the
 * chosen one, creating it the first time. current records the open tab, and the tab text colours
 * follow it. The hide button opens FloatGoneDialog. When that dialog closes, the code reads
 * ValnonorSDKAppService.isopenfloat to decide whether to remove the float button and close the
 * center. Close only finishes this screen and leaves the button in place.
 */
package com.valnonor.sdk.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.util.MResource;

/**
 * 悬浮窗中心：首页、游戏交易、代金券三个标签，隐藏悬浮窗和关闭按钮
 */
public class FloatDetailed extends FragmentActivity implements View.OnClickListener {
    /** 切换账号时回调，由 ValnonorSDKManager.showFloatView 设置 */
    public static OnLogoutListener logoutlistener;

    /**
     * Tab order gives the fragment index: 0 home, 1 trades, 2 vouchers.
     */
    private TextView[] tabs;
    /** 各标签的 fragment，第一次选中时才创建，之后只隐藏/显示，保留各自的列表和页码 */
    private Fragment[] fragments = new Fragment[3];
    /**
     * -1 means no tab is selected yet, so the first select has nothing to hide.
     */
    private int current = -1;
    private TextView float_hide, float_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_float_detailed"));
        tabs = new TextView[]{
                findViewById(MResource.getIdByName(this, "id", "float_tab_main")),
                findViewById(MResource.getIdByName(this, "id", "float_tab_deal")),
                findViewById(MResource.getIdByName(this, "id", "float_tab_djq"))};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        float_hide = findViewById(MResource.getIdByName(this, "id", "float_hide"));
        float_hide.setOnClickListener(this);
        float_close = findViewById(MResource.getIdByName(this, "id", "float_close"));
        float_close.setOnClickListener(this);
        // Opens on the home tab, which creates MainFragment.
        select(0);
    }

    private void select(int index) {
        // Tapping the open tab again does nothing, so it is not hidden and then shown again.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            // Hiding instead of removing keeps the fragment and what it has loaded.
            transaction.hide(fragments[current]);
            tabs[current].setTextColor(Color.parseColor("#000000"));
        }
        if (fragments[index] == null) {
            // Maps the index to the fragment class; any index other than 0 or 1 gives DjqFragment.
            fragments[index] = index == 0 ? new MainFragment() : index == 1 ? new DealFragment() : new DjqFragment();
            transaction.add(MResource.getIdByName(this, "id", "float_container"), fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // commit schedules the transaction, but the tab colours and current change at once.
        transaction.commit();
        // Orange marks the open tab; the one left is reset to black above.
        tabs[index].setTextColor(Color.parseColor("#FF6905"));
        current = index;
    }

    @Override
    public void onClick(View v) {
        // Compares view ids with the tabs; a tap that matches none falls through to the hide and
        // close checks.
        for (int i = 0; i < tabs.length; i++) {
            if (v.getId() == tabs[i].getId()) {
                select(i);
            }
        }
        // The outcome is read when the dialog closes, not from a button inside it.
        if (v.getId() == float_hide.getId()) {
            FloatGoneDialog dialog = new FloatGoneDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // 选了隐藏：拿掉悬浮按钮并关闭中心
                    if (!ValnonorSDKAppService.isopenfloat) {
                        FloatWindowManager.getInstance().dismissWindow();
                        finish();
                    }
                }
            });
            dialog.show();
        }
        // Closes only this screen; the float button stays.
        if (v.getId() == float_close.getId()) {
            finish();
        }
    }
}
