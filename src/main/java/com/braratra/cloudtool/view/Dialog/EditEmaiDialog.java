/*
 * Shows a dialog where the user types an email address and asks the backend to mail the record
 * held in the given CollectRecordBean to it. The constructor builds the dialog from a layout and
 * wires three controls. The clear icon follows whether the field has text, confirm calls submit,
 * and cancel closes the dialog. show() opens it and raises the keyboard a moment later. submit()
 * validates the address and shows the activity's progress dialog. It then sends the address and
 * the record's relId through RequestMethod, and on a non-null response toasts the returned data
 * and closes the dialog.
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
import com.braratra.cloudtool.base.RequestMethod;
import com.braratra.cloudtool.bean.CollectRecordBean;
import com.braratra.cloudtool.utils.network.json.ObjectResponse;
import com.braratra.cloudtool.utils.network.retrofit.RxObserver;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.base.NavigationListener;
import com.braratra.common.utils.CommonUtil;
import com.braratra.common.utils.ScreenHelper;
import com.braratra.common.utils.ToastTools;
import com.braratra.common.view.dialog.CustomDialog;

import java.util.LinkedHashMap;

public class EditEmaiDialog {

    Context context;
    CollectRecordBean collectRecordBean;
    CustomDialog dialog;
    private final EditText edtEmail;
    private final ImageView ivClear;
    private final TextView tvConfirm;

    public EditEmaiDialog(Context context, CollectRecordBean collectRecordBean) {
        this.context = context;
        this.collectRecordBean = collectRecordBean;
        // Dialog width is the screen width minus 50dp, e.g. 1080px at density 3 gives 1080 - 150 =
        // 930px; height wraps the content.
        int paddingWidth = ScreenHelper.getScreenWidthPix(context) - ScreenHelper.dip2Px(context, 50);
        dialog = new CustomDialog(context, R.layout.view_msg_edit_email, paddingWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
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

            // The clear icon is visible only while the field holds text; INVISIBLE keeps its space
            // so the field does not shift.
            @Override
            public void afterTextChanged(Editable editable) {
                String text = edtEmail.getText().toString();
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
                // Setting empty text fires afterTextChanged, which hides the clear icon again.
                edtEmail.setText("");
            }
        });
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        // The tip image is hidden, and on the next line the title gets a 25dp top margin instead,
        // which requires the title's parent to be a LinearLayout.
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
     * Hides the keyboard first so it does not stay on screen after the dialog closes.
     */
    public void dissmiss() {
        CommonUtil.hideSoftInput(context, edtEmail);
        dialog.dismiss();
    }

    //把输入的邮箱提交给后台，由后台发送邮件
    private void submit() {
        String email = edtEmail.getText().toString();
        // An empty or badly formed address stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(email) || !CommonUtil.isEmail(email)) {
            ToastTools.showMsg(context, "请输入正确的邮箱");
            return;
        }
        CommonUtil.hideSoftInput(context, edtEmail);
        // The context must be a BaseActivity, and for the request call also a NavigationListener,
        // otherwise these casts throw ClassCastException.
        BaseActivity activity = (BaseActivity) context;
        activity.showProgressDialog();
        // LinkedHashMap keeps insertion order, so the parameters go out as addressee then relId.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("addressee", email);
        map.put("relId", collectRecordBean.getRelId());
        RequestMethod.getInstance().sendAppCollectionLineMail(((NavigationListener) context),
                map, new RxObserver<ObjectResponse<String>>() {
            @Override
            protected void onSuccess(ObjectResponse<String> response) {
                // The dialog closes only when a response arrives; a null response leaves it open
                // with the address for another try.
                if (response != null) {
                    ToastTools.showMsgLong(EditEmaiDialog.this.context, response.getData());
                    dialog.dismiss();
                }
                // The progress dialog is dismissed here and again in onFinished, so it is closed
                // whichever callback runs.
                activity.dismissProgressDialog();
            }

            @Override
            protected void onFinished() {
                activity.dismissProgressDialog();
            }
        });
    }

    public void show() {
        dialog.show();
        edtEmail.postDelayed(new Runnable() {
            @Override
            public void run() {
                edtEmail.requestFocus();
                CommonUtil.setInputMethodManager(true, edtEmail);
            }
        }, 300);
    }


}
