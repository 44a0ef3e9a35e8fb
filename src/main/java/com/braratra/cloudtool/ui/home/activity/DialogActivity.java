/*
 * Shows a full-width alert that cannot be cancelled, as its own activity, with the icon and
 * message picked from the "type" intent extra ("TIME_OUT" or "SIGN_OUT"). onCreate stores the live
 * instance in a static field and styles the navigation bar. It then reads the extra before
 * building the dialog, because the dialog's content depends on it. The only way out is the
 * dialog's button, which dismisses it, logs out through LoginUtil and finishes the activity.
 * onDestroy resets the shared static flag, dismisses any dialog still showing and clears the
 * static instance only if it still points at this activity.
 */
package com.braratra.cloudtool.ui.home.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.braratra.cloudtool.R;
import com.braratra.cloudtool.ui.login.utils.LoginUtil;

/**
 * @Description 弹出后台的dialog框
 */

public class DialogActivity extends Activity {

    private AlertDialog dialog;
    private TextView mTip;
    private String     mType;//弹框类型
    private ImageView  mImgAlert;
    /**
     * Shared across all instances; onDestroy resets it to false.
     */
    public  static boolean IsDone = false;
    /**
     * Static handle to the running activity; onDestroy clears it only when it still refers to this
     * object, so a newer instance stays registered.
     */
    public static DialogActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        instance = this;
        // White navigation bar with dark icons at full alpha (1.0), so the icons stay readable on
        // the white background.
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true,1.0f)
                .init();
        initView();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // show() is called at once so the dialog's window exists and its attributes can be changed
        // below; the later showDialog call then finds it already showing and does nothing.
        dialog = new AlertDialog.Builder(this, R.style.Dialog).show();
        Window window = dialog.getWindow();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sets the window to the full display width; with the FILL_HORIZONTAL gravity below, the
        // dialog spans the screen from edge to edge and is centred vertically.
        lp.width = display.getWidth();//设置宽度
        window.setAttributes(lp);
        View view = inflater.inflate(R.layout.dialog_out, null);
        window.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
        // Clearing this flag lets the soft keyboard interact with the custom content set on the
        // window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(view);
        // Back presses and taps outside do not close it, so the button is the only exit.
        dialog.setCancelable(false);
        mImgAlert = (ImageView) view.findViewById(R.id.img_alert);
        mTip = (TextView) view.findViewById(R.id.tv_tip);
        Button btn = (Button) view.findViewById(R.id.btn_ok);
        // Any other or missing type keeps whatever icon and text the dialog_out layout declares.
        if ("TIME_OUT".equals(mType)) {
            mImgAlert.setImageResource(R.drawable.icon_alert_chaoshi);
            mTip.setText(R.string.time_out);
        } else if ("SIGN_OUT".equals(mType)) {
            mImgAlert.setImageResource(R.drawable.icon_alert_other);
            mTip.setText(R.string.sign_out);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before finishing, so the dialog's window is not left attached to an
                // activity that is being destroyed.
                dialog.dismiss();
                LoginUtil.getInstance().loginOut(DialogActivity.this,false);
                finish();
            }
        });
        showDialog();
    }

    private void initView() {
        // Must run first, because initDialog branches on mType.
        getIntentData();
        initDialog();
    }

    private void getIntentData(){
        mType= getIntent().getStringExtra("type");
    }



    public void showDialog(){
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        IsDone=false;
        // Covers the activity being destroyed while the dialog is still up, which would otherwise
        // leak its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
