/*
 * Shows the name and password of a newly registered account in a dialog built from a layout found
 * by name, and routes its three buttons to a callback the caller supplies. onCreate inflates the
 * layout, fills the two text views and gives each button a ClickListener. onClick compares the
 * clicked view's id with the three button ids and calls the matching callback method.
 */
package com.valnonor.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * 注册成功提示：显示新账号的账号和密码。setClicklistener 要在用户能点按钮之前调用。
 */
public class RegisterDialog extends AlertDialog {
    private int type = 1;
    private Context context;
    private String username;
    private String password;
    /**
     * Set by setClicklistener; onClick calls it without a null check, so it must be set before any
     * button can be pressed.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        /** 不再提示 */
        void doConfirm();

        void doCancel();

        /** 去用户中心绑定 */
        void doBind();
    }

    public RegisterDialog(Context context, String username, String password, int type) {
        super(context);
        this.context = context;
        this.username = username;
        this.password = password;
        this.type = type;
    }

    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        LayoutInflater inflater = LayoutInflater.from(context);
        // All ids come from MResource by name, so the layout must contain tv_username, tv_password
        // and the three buttons; a missing one resolves to 0 and gives a null view.
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "valnonor_dialog_register"), null);
        this.setContentView(view);

        ((TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_username"))).setText("账号：" + username);
        ((TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_password"))).setText("密码：" + password);
        for (String name : new String[]{"btn_confirm", "btn_cancel", "btn_bind"}) {
            Button button = view.findViewById(MResource.getIdByName(context, "id", name));
            button.setOnClickListener(new ClickListener());
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class ClickListener implements View.OnClickListener {
        public void onClick(View v) {
            int id = v.getId();
            // The ids are looked up again on each click; because the three ids differ, at most one
            // branch runs.
            if (id == MResource.getIdByName(context, "id", "btn_confirm")) {
                clickListenerInterface.doConfirm();
            }
            if (id == MResource.getIdByName(context, "id", "btn_cancel")) {
                clickListenerInterface.doCancel();
            }
            if (id == MResource.getIdByName(context, "id", "btn_bind")) {
                clickListenerInterface.doBind();
            }
        }
    }
}
