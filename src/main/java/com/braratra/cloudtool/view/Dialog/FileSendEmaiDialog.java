/*
 * Shows an email-entry dialog built on the same layout and sends a list of files to the typed
 * address. The constructor can replace the title and hides the content text. It wires the clear
 * icon to the field's text, confirm to submit and cancel to dismiss. submit() validates the
 * address and shows the activity's progress dialog. It then calls EmailSend.SendEmail on a new
 * thread and posts the boolean result back to the UI thread. There the progress dialog is closed
 * and a success or failure toast is shown. show() opens the dialog and raises the keyboard after a
 * short delay.
 */
package com.braratra.cloudtool.view.Dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.ui.device.utils.EmailSend;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.utils.CommonUtil;
import com.braratra.common.utils.ScreenHelper;
import com.braratra.common.utils.ToastTools;
import com.braratra.common.view.dialog.CustomDialog;

import java.util.List;

/**
 * 文件发送邮件对话框
 */

public class FileSendEmaiDialog {

    Context context;
    /**
     * List of files to attach, kept as passed and read by the worker thread when sending.
     */
    List<String> _FileUrl;
    CustomDialog dialog;
    private final EditText edtEmail;
    private final ImageView ivClear;
    private final TextView tvConfirm;

    /**
     * A null DialogTitle keeps the title text from the layout.
     */
    public FileSendEmaiDialog(Context context, List<String> FileUrl, String DialogTitle) {
        _FileUrl=FileUrl;
        this.context = context;
        int paddingWidth = ScreenHelper.getScreenWidthPix(context) - ScreenHelper.dip2Px(context, 50);
        dialog = new CustomDialog(context, R.layout.view_msg_edit_email, paddingWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        if(DialogTitle!=null){
            tv_title.setText(DialogTitle);
        }
        // The content line is hidden and emptied because this dialog shows only the title and the
        // input field.
        tv_content.setVisibility(View.GONE);
        tv_content.setText("");
        ivClear = dialog.findViewById(R.id.imgDelete);
        tvConfirm = dialog.findViewById(R.id.tv_confirm);
        edtEmail = dialog.findViewById(R.id.edtEmail);
        //输入框输入监听
        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = edtEmail.getText().toString();
                // The clear icon appears only while there is text; INVISIBLE keeps its space so
                // the layout does not move.
                if (TextUtils.isEmpty(text)) {
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field triggers afterTextChanged, which hides the clear icon.
                edtEmail.setText("");
            }
        });
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        // The tip image is hidden and the title gets a 25dp top margin, which requires the title's
        // parent to be a LinearLayout.
        dialog.findViewById(R.id.image_tip).setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) tv_title.getLayoutParams()).topMargin = ScreenHelper.dip2Px(context, 25);

        tvConfirm.setOnClickListener(v -> {
            submit();
        });

        tv_cancel.setOnClickListener(v -> {
            dissmiss();
        });
    }


    /**
     * The keyboard is hidden before closing so it does not remain after the dialog goes away.
     */
    public void dissmiss() {
        CommonUtil.hideSoftInput(context, edtEmail);
        dialog.dismiss();
    }

    //在后台线程中把文件发送到输入的邮箱
    private void submit() {
        final String email = edtEmail.getText().toString();
        // Empty or badly formed addresses are rejected with a toast, and no thread is started.
        if (TextUtils.isEmpty(email) || !CommonUtil.isEmail(email)) {
            ToastTools.showMsg(context, "请输入正确的邮箱");
            return;
        }
        CommonUtil.hideSoftInput(context, edtEmail);
        // The context must be a BaseActivity; it supplies the progress dialog and the UI thread
        // used for the result.
        final BaseActivity activity = (BaseActivity) context;
        activity.showProgressDialog();
        // Sending runs on a separate thread so the main thread is not blocked while SendEmail
        // works.
        new Thread(new Runnable()
        {
            public void run()
            {
               final boolean IsSendSuccess= EmailSend.SendEmail(_FileUrl,email);
                final BaseActivity activity1=activity;
                if (activity1 != null) {
                    // Views and toasts must be touched on the main thread, so the result is handed
                    // over through runOnUiThread.
                    activity1.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            if (activity1!= null) {
                                //关闭dialog
                                activity1.dismissProgressDialog();
                                // Only a successful send closes the dialog; on failure it stays
                                // open with the address so the user can retry.
                                if (IsSendSuccess){
                                    dialog.dismiss();
                                    ToastTools.showCustom(activity1,"发送成功");
                                }
                                else {
                                    ToastTools.showCustom(activity1,"发送失败");
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public void show() {
        dialog.show();
        // The 300 ms delay gives the just-shown dialog time to appear before focus is requested
        // and the keyboard opened.
        edtEmail.postDelayed(new Runnable() {
            @Override
            public void run() {
                edtEmail.requestFocus();
                CommonUtil.setInputMethodManager(true, edtEmail);
            }
        }, 300);
    }


}
