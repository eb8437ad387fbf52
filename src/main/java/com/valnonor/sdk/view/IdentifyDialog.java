/*
 * A dialog that collects two text entries and hands them to a ClickListenerInterface callback. The
 * layout and views are resolved by name through MResource when the dialog is created. The submit
 * button calls doBind with both texts, and the cancel button calls doCancel. When
 * ValnonorSDKAppService.RealNameDialogType is 1, the cancel button is hidden.
 */
package com.valnonor.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.MResource;

public class IdentifyDialog extends AlertDialog {
    private int type = 1;
    private Context context;
    private EditText et_name;
    private EditText et_identify;
    private Button btn_in;
    private Button btn_cancel;
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {

        /**
         * The first argument receives the et_username text and the second the et_identify text,
         * whatever the parameter names say.
         */
        void doBind(String userName, String userPas);

        void doCancel();
    }

    public IdentifyDialog(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * The views exist only after this runs, so showKeyboard and the click handling depend on
     * show() having triggered onCreate.
     */
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "valnonor_indentify"), null);
        this.setContentView(view);

        et_name = view.findViewById(MResource.getIdByName(context, "id", "et_username"));
        et_identify = view.findViewById(MResource.getIdByName(context, "id", "et_identify"));

        btn_cancel = view.findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
        btn_cancel.setOnClickListener(new ClickListener());
        if (ValnonorSDKAppService.RealNameDialogType == 1) {
            btn_cancel.setVisibility(View.GONE);
        }
        btn_in = view.findViewById(MResource.getIdByName(context, "id", "btn_in"));
        btn_in.setOnClickListener(new ClickListener());
    }

    public void showKeyboard() {
        // This is a no-op before onCreate, because et_name is still null then.
        if (et_name != null) {
            et_name.setFocusable(true);
            et_name.setFocusableInTouchMode(true);
            InputMethodManager inputManager = (InputMethodManager) et_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_name, 0);
        }
    }


    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class ClickListener implements View.OnClickListener {
        public void onClick(View v) {
            int id = v.getId();
            // The id is resolved by name again on each click. setClicklistener must have been
            // called first, or this dereferences null.
            if (id == MResource.getIdByName(context, "id", "btn_in")) {
                clickListenerInterface.doBind(et_name.getText().toString(), et_identify.getText().toString());
            }
            if (id == MResource.getIdByName(context, "id", "btn_cancel")) {
                clickListenerInterface.doCancel();
            }
        }
    }
}
