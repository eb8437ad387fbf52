/*
 * A 48dp floating icon that opens the float center FloatDetailed when tapped. FloatWindowManager
 * creates it and adds it to the game's window.
 */
package com.valnonor.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.valnonor.sdk.ui.FloatDetailed;
import com.valnonor.sdk.util.MResource;

/**
 * 悬浮按钮，点击打开悬浮窗中心 FloatDetailed
 */
public class FloatViewImpl extends ImageView implements View.OnClickListener {

    public FloatViewImpl(Context context) {
        super(context);
        setImageResource(MResource.getIdByName(context, "drawable", "valnonor_float_icon"));
        // Converts 48dp to pixels, e.g. density 2.0 gives 96 px minimum width and height.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(this);
    }

    /**
     * 隐藏当前的悬浮按钮
     */
    public static void hidFloat() {
        // Goes through the shared manager, so it removes whichever button is showing, if any.
        FloatWindowManager.getInstance().dismissWindow();
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        Intent intent = new Intent(context, FloatDetailed.class);
        // Starting an activity from a context that is not an Activity needs NEW_TASK; from an
        // Activity the center opens in the game's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
