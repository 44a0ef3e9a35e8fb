/*
 * Static helpers that build, fill and show a CustomDialog for one use, based on
 * R.layout.view_msg_all_read, view_msg_hint or view_msg_process. Each helper sizes the dialog to
 * the screen width minus 50dp with wrapped height, then finds the title, content and button views
 * by id. Nulls change the layout: a null title keeps the layout's own title text, an empty content
 * hides its view, and a null listener usually collapses the two buttons into one that only
 * dismisses. Every button that gets a handler calls the listener first and then dismisses the
 * dialog.
 */
package com.braratra.common.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braratra.common.R;
import com.braratra.common.utils.ScreenHelper;

public class DialogHelper {
    public static void showDialog(Context context, String title, String content, final View.OnClickListener listener) {
        final CustomDialog dialog;
        // If getScreenWidthPix returns 1080 and dip2Px(context, 50) returns 150, the dialog is 930
        // pixels wide.
        int screenWidth = ScreenHelper.getScreenWidthPix(context);
        screenWidth -= ScreenHelper.dip2Px(context, 50);
        dialog = new CustomDialog(context, R.layout.view_msg_all_read, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mTvTitle = dialog.findViewById(R.id.tv_title);
        TextView mTvContent = dialog.findViewById(R.id.tv_content);
        TextView mTvConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView mTvCancel = dialog.findViewById(R.id.tv_cancel);
        // A null title keeps the layout's own text. An empty string clears it.
        if (title != null) {
            mTvTitle.setText(title);
        }
        // TextUtils.isEmpty treats null and "" the same way, so either one removes the content
        // view from the layout.
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        } else {
            mTvContent.setVisibility(View.GONE);
        }
        if (listener != null) {
            // The listener runs before dismiss, so it can still read the dialog's views through v.
            mTvConfirm.setOnClickListener(v -> {

                listener.onClick(v);
                dialog.dismiss();
            });
        } else {
            // With no listener, the dialog turns into a single-button notice. The cancel view is
            // restyled as the confirm button and the divider between the two buttons is hidden.
            mTvConfirm.setVisibility(View.GONE);
            mTvCancel.setText(R.string.confirm);
            mTvCancel.setTextColor(ContextCompat.getColor(context, R.color.color_1491ff));
            dialog.findViewById(R.id.view_line).setVisibility(View.GONE);
        }
        // The cancel button only dismisses. The listener never hears about it.
        mTvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();

    }

    public static void showDialog(Context context, String title, String content, String confirmText, int confirmColor,
                                  String cancelText, int cancelColor, final View.OnClickListener listener) {
        final CustomDialog dialog;
        int screenWidth = ScreenHelper.getScreenWidthPix(context);
        screenWidth -= ScreenHelper.dip2Px(context, 50);
        dialog = new CustomDialog(context, R.layout.view_msg_all_read, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mTvTitle = dialog.findViewById(R.id.tv_title);
        TextView mTvContent = dialog.findViewById(R.id.tv_content);
        TextView mTvConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView mTvCancel = dialog.findViewById(R.id.tv_cancel);
        if (title != null) {
            mTvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        } else {
            mTvContent.setVisibility(View.GONE);
        }
        // The button texts and colors are set before the listener check. confirmColor and
        // cancelColor are color resource ids resolved through ContextCompat, not ARGB values.
        mTvConfirm.setText(confirmText);
        mTvConfirm.setTextColor(ContextCompat.getColor(context, confirmColor));
        mTvCancel.setText(cancelText);
        mTvCancel.setTextColor(ContextCompat.getColor(context, cancelColor));
        if (listener != null) {
            mTvConfirm.setOnClickListener(v -> {

                listener.onClick(v);
                dialog.dismiss();
            });
        } else {
            mTvConfirm.setVisibility(View.GONE);
            // With no listener, the cancel view takes confirmText but keeps cancelColor, unlike
            // the other overloads, which switch to R.color.color_1491ff.
            mTvCancel.setText(confirmText);
            dialog.findViewById(R.id.view_line).setVisibility(View.GONE);
        }
        mTvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();

    }
    /**
     * Same flow as the first showDialog, but with image_tip hidden and the title pushed down to
     * make up for the missing icon.
     */
    public static void showDialogNoIcon(Context context, String title, String content,final View.OnClickListener listener) {
        final CustomDialog dialog;
        int screenWidth = ScreenHelper.getScreenWidthPix(context);
        screenWidth -= ScreenHelper.dip2Px(context, 50);
        dialog = new CustomDialog(context, R.layout.view_msg_all_read, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mTvTitle = dialog.findViewById(R.id.tv_title);
        TextView mTvContent = dialog.findViewById(R.id.tv_content);
        TextView mTvConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView mTvCancel = dialog.findViewById(R.id.tv_cancel);
        View imageView = dialog.findViewById(R.id.image_tip);
        imageView.setVisibility(View.GONE);
        if (title != null) {
            mTvTitle.setText(title);
            // This cast needs tv_title's parent in the layout to be a LinearLayout. Otherwise it
            // throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
            layoutParams.topMargin = ScreenHelper.dip2Px(context, 25);
            mTvTitle.setLayoutParams(layoutParams);
        }
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        } else {
            mTvContent.setVisibility(View.GONE);
        }
        if (listener != null) {
            mTvConfirm.setOnClickListener(v -> {

                listener.onClick(v);
                dialog.dismiss();
            });
        } else {
            mTvConfirm.setVisibility(View.GONE);
            mTvCancel.setText(R.string.confirm);
            mTvCancel.setTextColor(ContextCompat.getColor(context, R.color.color_1491ff));
            dialog.findViewById(R.id.view_line).setVisibility(View.GONE);
        }
        mTvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();

    }

    public static void showDialogNoIcon(Context context, String title, String content,String commitText,final View.OnClickListener listener) {
        final CustomDialog dialog;
        int screenWidth = ScreenHelper.getScreenWidthPix(context);
        screenWidth -= ScreenHelper.dip2Px(context, 50);
        dialog = new CustomDialog(context, R.layout.view_msg_all_read, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mTvTitle = dialog.findViewById(R.id.tv_title);
        TextView mTvContent = dialog.findViewById(R.id.tv_content);
        TextView mTvConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView mTvCancel = dialog.findViewById(R.id.tv_cancel);
        View imageView = dialog.findViewById(R.id.image_tip);
        imageView.setVisibility(View.GONE);
        // commitText is set even when the confirm button ends up hidden because listener is null.
        mTvConfirm.setText(commitText);
        if (title != null) {
            mTvTitle.setText(title);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
            layoutParams.topMargin = ScreenHelper.dip2Px(context, 25);
            mTvTitle.setLayoutParams(layoutParams);
        }
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        } else {
            mTvContent.setVisibility(View.GONE);
        }
        if (listener != null) {
            mTvConfirm.setOnClickListener(v -> {
                listener.onClick(v);
                dialog.dismiss();
            });
        } else {
            mTvConfirm.setVisibility(View.GONE);
            mTvCancel.setText(R.string.confirm);
            mTvCancel.setTextColor(ContextCompat.getColor(context, R.color.color_1491ff));
            dialog.findViewById(R.id.view_line).setVisibility(View.GONE);
        }
        mTvCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Both buttons send their click to the same listener, so a caller tells them apart by
     * v.getId() (R.id.tv_confirm or R.id.tv_cancel).
     */
    public static void showDialogNoIconDbtn(Context context, String title, String content,final View.OnClickListener listener) {
        final CustomDialog dialog;
        int screenWidth = ScreenHelper.getScreenWidthPix(context);
        screenWidth -= ScreenHelper.dip2Px(context, 50);
        dialog = new CustomDialog(context, R.layout.view_msg_all_read, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mTvTitle = dialog.findViewById(R.id.tv_title);
        TextView mTvContent = dialog.findViewById(R.id.tv_content);
        TextView mTvConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView mTvCancel = dialog.findViewById(R.id.tv_cancel);
        View imageView = dialog.findViewById(R.id.image_tip);
        imageView.setVisibility(View.GONE);
        if (title != null) {
            mTvTitle.setText(title);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
            layoutParams.topMargin = ScreenHelper.dip2Px(context, 25);
            mTvTitle.setLayoutParams(layoutParams);
        }
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        } else {
            mTvContent.setVisibility(View.GONE);
        }
        if (listener != null) {
            mTvConfirm.setOnClickListener(v -> {

                listener.onClick(v);
                dialog.dismiss();
            });
        } else {
            mTvConfirm.setVisibility(View.GONE);
            mTvCancel.setText(R.string.confirm);
            mTvCancel.setTextColor(ContextCompat.getColor(context, R.color.color_1491ff));
            dialog.findViewById(R.id.view_line).setVisibility(View.GONE);
        }
        // With a null listener this only dismisses, because the confirm view is already gone.
        mTvCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        dialog.show();

    }
    /**
     * Always shows one button, whatever the listener is. The confirm view is hidden and the cancel
     * view acts as confirm.
     */
    public static void showDialogNoIconOneBtn(Context context, String title, String content,final View.OnClickListener listener) {
        final CustomDialog dialog;
        int screenWidth = ScreenHelper.getScreenWidthPix(context);
        screenWidth -= ScreenHelper.dip2Px(context, 50);
        dialog = new CustomDialog(context, R.layout.view_msg_all_read, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mTvTitle = dialog.findViewById(R.id.tv_title);
        TextView mTvContent = dialog.findViewById(R.id.tv_content);
        TextView mTvConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView mTvCancel = dialog.findViewById(R.id.tv_cancel);
        View imageView = dialog.findViewById(R.id.image_tip);
        imageView.setVisibility(View.GONE);
        if (title != null) {
            mTvTitle.setText(title);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
            layoutParams.topMargin = ScreenHelper.dip2Px(context, 25);
            mTvTitle.setLayoutParams(layoutParams);
        } else {
            // Here a null title hides the view instead of keeping the layout text.
            mTvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
            // With no title, the content takes the 25dp top margin so the text does not touch the
            // dialog's top edge.
            if (title == null){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvContent.getLayoutParams();
                layoutParams.topMargin = ScreenHelper.dip2Px(context, 25);
                mTvContent.setLayoutParams(layoutParams);
            }
        } else {
            mTvContent.setVisibility(View.GONE);
        }
        mTvConfirm.setVisibility(View.GONE);
        mTvCancel.setText(R.string.confirm);
        mTvCancel.setTextColor(ContextCompat.getColor(context, R.color.color_1491ff));
        dialog.findViewById(R.id.view_line).setVisibility(View.GONE);
        // The listener, if there is one, runs on the only button, so the caller learns when the
        // notice is closed.
        mTvCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        dialog.show();

    }

    public static void showHintDialog(Context context, String title, String content, final View.OnClickListener listener) {
        final CustomDialog dialog;
        int screenWidth = ScreenHelper.getScreenWidthPix(context);
        screenWidth -= ScreenHelper.dip2Px(context, 50);
        // Uses view_msg_hint, which has no cancel button, so tv_confirm is the only action.
        dialog = new CustomDialog(context, R.layout.view_msg_hint, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mTvTitle = dialog.findViewById(R.id.tv_title);
        TextView mTvContent = dialog.findViewById(R.id.tv_content);
        TextView mTvConfirm = dialog.findViewById(R.id.tv_confirm);
        if (title != null) {
            mTvTitle.setText(title);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
            layoutParams.topMargin = ScreenHelper.dip2Px(context, 25);
            mTvTitle.setLayoutParams(layoutParams);
        }
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        } else {
            mTvContent.setVisibility(View.GONE);
        }
        // The button always dismisses the dialog, and calls the listener first when one is given.
        mTvConfirm.setOnClickListener(v -> {

            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Unlike the other helpers, this returns the dialog so the caller keeps a reference to it.
     */
    public static CustomDialog showProcessDialog(Context context, String title, String content, int process, final View.OnClickListener listener) {
        final CustomDialog dialog;
        int screenWidth = ScreenHelper.getScreenWidthPix(context);
        screenWidth -= ScreenHelper.dip2Px(context, 50);
        dialog = new CustomDialog(context, R.layout.view_msg_process, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView mTvTitle = dialog.findViewById(R.id.tv_title);
        // Overrides the setCancelable(false) from the four-argument CustomDialog constructor, so
        // the back key can close this dialog.
        dialog.setCancelable(true);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        TextView mTvContent = dialog.findViewById(R.id.tv_content);
        TextView tvProcess = dialog.findViewById(R.id.tv_process);
        TextView mTvConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView mTvCancel = dialog.findViewById(R.id.tv_cancel);
        // process is shown unclamped as text, e.g. 42 shows "42%". The ProgressBar clamps to its
        // own range.
        tvProcess.setText(process + "%");
        progressBar.setProgress(process);
        if (title != null) {
            mTvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        } else {
            mTvContent.setVisibility(View.GONE);
        }
        // Only exactly 100 counts as finished and shows the confirm button. Any other value,
        // including one above 100, shows only the cancel button. The divider is hidden in both
        // cases, since only one button is ever visible.
        if (process == 100) {
            mTvCancel.setVisibility(View.GONE);
            dialog.findViewById(R.id.view_line).setVisibility(View.GONE);
        } else {
            mTvConfirm.setVisibility(View.GONE);
            dialog.findViewById(R.id.view_line).setVisibility(View.GONE);
        }
        // Both handlers are attached whatever process is. Only the visible button can be clicked,
        // and it calls the same listener.
        mTvConfirm.setOnClickListener(v -> {

            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        mTvCancel.setOnClickListener(v -> {

            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        dialog.show();
        return dialog;
    }
}
