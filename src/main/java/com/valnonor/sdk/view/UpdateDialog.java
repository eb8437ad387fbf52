/*
 * A dialog that shows an update message and moves through download states. onCreate shows only the
 * download button. setDowning swaps it for a progress bar and percentage text. setDownSuccess
 * shows only the install button, and setDownFail restores the initial state. Clicks on the
 * download and install buttons are forwarded to doOk and doInstall. Apart from setTextContent, the
 * state methods touch views without null checks, so they need onCreate to have run.
 */
package com.valnonor.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

public class UpdateDialog extends AlertDialog {
    private Context context;
    private TextView tv_download, tv_install, tv_progress;
    private TextView tv_content;
    private ProgressBar progress_download;
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doOk();

        void doInstall();
    }

    public UpdateDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "valnonor_dialog_update"), null);
        this.setContentView(view);
        tv_download = view.findViewById(MResource.getIdByName(context, "id", "tv_download"));
        tv_download.setOnClickListener(new ClickListener());
        tv_content = view.findViewById(MResource.getIdByName(context, "id", "tv_content"));
        tv_install = view.findViewById(MResource.getIdByName(context, "id", "tv_install"));
        progress_download = view.findViewById(MResource.getIdByName(context, "id", "progress_download"));
        tv_progress = view.findViewById(MResource.getIdByName(context, "id", "tv_progress"));
        tv_install.setOnClickListener(new ClickListener());

        tv_download.setVisibility(View.VISIBLE);
        tv_install.setVisibility(View.GONE);
        progress_download.setVisibility(View.GONE);
        tv_progress.setVisibility(View.GONE);
    }

    public void setTextContent(String text) {
        if (tv_content != null) {
            // A null text is shown as an empty string rather than being passed to setText.
            tv_content.setText(text == null ? "" : text);
        }
    }

    public void setDownSuccess() {
        tv_download.setVisibility(View.GONE);
        tv_install.setVisibility(View.VISIBLE);
        progress_download.setVisibility(View.GONE);
        tv_progress.setVisibility(View.GONE);
    }

    /**
     * per is a fraction of the whole download. With per 0.45678, the text reads "已下载45.68%"
     * (rounded by %.2f), and the progress is (int) 4567.8, which is 4567 (truncated).
     */
    public void setDowning(float per) {
        tv_download.setVisibility(View.GONE);
        tv_install.setVisibility(View.GONE);
        progress_download.setVisibility(View.VISIBLE);
        tv_progress.setVisibility(View.VISIBLE);
        tv_progress.setText(String.format("已下载%.2f%%", per * 100));
        progress_download.setProgress((int) (per * 10000));
    }

    /**
     * This repeats the onCreate layout, so the download button is available again to retry.
     */
    public void setDownFail() {
        tv_download.setVisibility(View.VISIBLE);
        tv_install.setVisibility(View.GONE);
        progress_download.setVisibility(View.GONE);
        tv_progress.setVisibility(View.GONE);
    }


    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class ClickListener implements View.OnClickListener {
        public void onClick(View v) {
            int id = v.getId();
            // The view ids are compared by resolving the resource names at click time. A listener
            // must already be set, since it is called without a null check.
            if (id == MResource.getIdByName(context, "id", "tv_download")) {
                clickListenerInterface.doOk();
            } else if (id == MResource.getIdByName(context, "id", "tv_install")) {
                clickListenerInterface.doInstall();
            }
        }
    }
}
