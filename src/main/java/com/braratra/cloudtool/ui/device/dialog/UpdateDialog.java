/*
 * Shows an upgrade progress dialog that the user cannot cancel, and shows it as soon as the
 * constructor has inflated the shared progress layout and filled in title, content and percentage.
 * Later calls to setProcess move the bar. When progress reaches exactly 100, setProcess swaps the
 * title for a fixed completion text, makes the dialog cancelable and reveals the button row with
 * confirm. Both buttons pass the click to the single listener given at construction and then
 * dismiss the dialog.
 */
package com.braratra.cloudtool.ui.device.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.common.utils.ScreenHelper;
import com.braratra.common.view.dialog.CustomDialog;

public class UpdateDialog {
    CustomDialog dialog;
    Context context;
    TextView tvTitle;
    TextView tvConfirm, tvCancel;
    String title;
    TextView tvContent;
    TextView tv_process;

    LinearLayout llButton;
    View line;
    ProgressBar progressBar;
    String content;
    int process;

    public UpdateDialog(Context context, String title, String content, int progress, View.OnClickListener listener) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.process = progress;
        // The dialog is 50dp narrower than the screen. For example, on a 1080px-wide screen at
        // density 3 it is 1080 - 150 = 930px wide, and its height wraps its content.
        int width = ScreenHelper.getScreenWidthPix(context) - ScreenHelper.dip2Px(context, 50);
        dialog = new CustomDialog(context, R.layout.view_msg_process, width, WindowManager.LayoutParams.WRAP_CONTENT);
        tvTitle = dialog.findViewById(R.id.tv_title);
        dialog.setCancelable(false);
        progressBar = dialog.findViewById(R.id.progressBar);
        tvContent = dialog.findViewById(R.id.tv_content);
        tv_process = dialog.findViewById(R.id.tv_process);
        tvConfirm = dialog.findViewById(R.id.tv_confirm);
        tvCancel = dialog.findViewById(R.id.tv_cancel);
        llButton = dialog.findViewById(R.id.llButton);
        line = dialog.findViewById(R.id.line);
        // Progress is shown both as text and on the bar, so 40 gives "40%". No clamping is done
        // here.
        tv_process.setText(progress + "%");
        progressBar.setProgress(progress);
        // A null title leaves the layout's own title text in place.
        if (title != null) {
            tvTitle.setText(title);
        }
        // Null or empty content hides the view with GONE, so it takes up no space.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // Only exactly 100 counts as finished; 99 or 101 keep the in-progress layout.
        if (process == 100) {
            tvTitle.setText("升级完成");
        }

        if (process == 100) {
            tvCancel.setVisibility(View.GONE);
            dialog.findViewById(R.id.view_line).setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            llButton.setVisibility(View.VISIBLE);
        } else {
            // While in progress the button row is removed and confirm is hidden, so the user has
            // no button until setProcess(100). The divider is INVISIBLE rather than GONE, so it
            // keeps its space.
            llButton.setVisibility(View.GONE);
            line.setVisibility(View.INVISIBLE);
            tvConfirm.setVisibility(View.GONE);
            dialog.findViewById(R.id.view_line).setVisibility(View.GONE);

        }

        // Both buttons share one listener, and callers tell them apart by the View passed in. The
        // dialog is dismissed after the listener returns.
        tvConfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });

        tvCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });

        dialog.show();

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        tvContent.setText(content);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public int getProcess() {
        return process;
    }

    /**
     * Setting a value below 100 after reaching 100 does not hide the buttons again or restore the
     * title; only the 100 case changes the layout.
     */
    public void setProcess(int process) {
        this.process = process;
        tv_process.setText(process + "%");
        progressBar.setProgress(process);
        if (process == 100) {
            tvTitle.setText("升级完成");
            // Reaching 100 is the only point where this dialog becomes cancelable.
            dialog.setCancelable(true);
        }
        if (process == 100) {
            llButton.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            dialog.findViewById(R.id.view_line).setVisibility(View.GONE);
        }

    }

    public void dismiss() {
        dialog.dismiss();
    }
}
