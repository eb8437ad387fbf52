/*
 * A dialog that asks whether to hide the floating button, with an animated image and a toggle for
 * hiding it for good. Tapping image_gone flips sure and swaps its picture. The hide button clears
 * ValnonorSDKAppService.isopenfloat, dismisses the dialog, and when sure is set stores forevergone
 * as true in the Red_Point preferences. Cancel only dismisses.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.MResource;

public class FloatGoneDialog extends AlertDialog implements View.OnClickListener{
    private Context context;
    TextView float_dialog_cancel;
    TextView float_dialog_hide;
    ImageView image_gone;
    /**
     * Toggle state read by the hide button; it starts false, so the preference is written only
     * after an odd number of taps on image_gone.
     */
    private boolean sure = false;
    private AnimationDrawable animationDrawable;
    public SharedPreferences preferences;//判断是否永久隐藏红点
    protected FloatGoneDialog(Context context) {
        super(context);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_float_gone"), null);
        // The content must be set before init, because init finds its views in this content with
        // findViewById.
        setContentView(view);
        //判断红点
        preferences = context.getSharedPreferences("Red_Point", Context.MODE_PRIVATE);
        init();
    }
    public void init(){
        ImageView image_animation = findViewById(MResource.getIdByName(context, "id", "image_animation"));
        image_animation.setBackgroundResource(MResource.getIdByName(context, "drawable", "rocket_float_ann"));
        animationDrawable = (AnimationDrawable) image_animation.getBackground();
        // The animation is started once here and is not stopped anywhere in this class.
        animationDrawable.start();
        image_gone = findViewById(MResource.getIdByName(context, "id", "image_gone"));
        image_gone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sure) {
                    image_gone.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_gone_img1"));
                    sure = false;
                }else {
                    image_gone.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_gone_img2"));
                    sure = true;
                }
            }
        });
        float_dialog_cancel = findViewById(MResource.getIdByName(context, "id", "float_dialog_cancel"));
        float_dialog_cancel.setOnClickListener(this);
        float_dialog_hide = findViewById(MResource.getIdByName(context, "id", "float_dialog_hide"));
        float_dialog_hide.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == float_dialog_cancel.getId()) {
            this.dismiss();
        }
        if (view.getId() == float_dialog_hide.getId()) {
            ValnonorSDKAppService.isopenfloat = false;
            this.dismiss();
            if (sure) {
                // Only true is ever written here; this dialog never sets forevergone back to
                // false.
                preferences.edit().putBoolean("forevergone",true).commit();
            }
        }
    }
}
