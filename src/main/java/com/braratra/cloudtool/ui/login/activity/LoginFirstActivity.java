/*
 * Collects a user name and password, checks them locally and hands the login to LoginUtil, which
 * reports back through mHandler. The handler switches the button between text and progress bar on
 * start and finish and opens MainActivity on success; while a login runs, touch-downs are
 * swallowed so nothing else can be pressed. Switching to a different account first clears the
 * previous account's cached cars, lines, drivers and organizations. Clear icons beside each field
 * follow the field's content through ClearWatcher.
 */
package com.braratra.cloudtool.ui.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.ui.home.activity.MainActivity;
import com.braratra.cloudtool.ui.home.activity.PrivacyPolicyActivity;
import com.braratra.cloudtool.ui.login.utils.LoginUtil;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.db.OrganDbUtil;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.utils.ToastTools;

/**
 * 首次登录：输入用户名和密码登录（没有近期登录记录，或选择了其他账号登录）
 */
public class LoginFirstActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEdtUserName;
    private ImageView ivNameClear;
    private EditText mEdtPassword;
    private ImageView ivPwdClear;
    private ImageButton mPasswordShowStyle;
    private TextView tvLogin;
    private ProgressBar progressBar;
    private CheckBox cbAgreement;

    // 是否在登陆
    private boolean isInLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_first;
    }

    @Override
    protected void initView() {
        mEdtUserName = findViewById(R.id.edt_user_name);
        ivNameClear = findViewById(R.id.iv_name_clear);
        mEdtPassword = findViewById(R.id.edt_password);
        ivPwdClear = findViewById(R.id.iv_pwd_clear);
        mPasswordShowStyle = findViewById(R.id.login_first_password_showStyle);
        tvLogin = findViewById(R.id.tv_login);
        progressBar = findViewById(R.id.progress_bar);
        cbAgreement = findViewById(R.id.cb_agreement);

        // 清除按钮只在输入框有内容时显示
        mEdtUserName.addTextChangedListener(new ClearWatcher(ivNameClear));
        mEdtPassword.addTextChangedListener(new ClearWatcher(ivPwdClear));
    }

    @Override
    protected void setListener() {
        ivNameClear.setOnClickListener(this);
        ivPwdClear.setOnClickListener(this);
        mPasswordShowStyle.setOnClickListener(this);
        findViewById(R.id.login_first_login_button).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        findViewById(R.id.tv_useragreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_privacy_policy:
                startActivity(PrivacyPolicyActivity.class);
                break;
            case R.id.tv_useragreement:
                Bundle bundle = new Bundle();
                // The flag in the extras is what tells this launch apart from the privacy policy
                // one above.
                bundle.putBoolean("IsAgreement", true);
                startActivity(PrivacyPolicyActivity.class, bundle);
                break;
            case R.id.iv_name_clear:
                mEdtUserName.setText("");
                break;
            case R.id.iv_pwd_clear:
                mEdtPassword.setText("");
                break;
            case R.id.login_first_password_showStyle:
                passwordStyle();
                break;
            case R.id.tv_forget_pwd:
                startActivity(RetrievePwdActivity.class);
                break;
            case R.id.login_first_login_button:
                // Login goes ahead only with the agreement box ticked; otherwise a hint toast is
                // shown and nothing is sent.
                if (cbAgreement.isChecked()) {
                    login();
                } else {
                    ToastTools.showMsg(this, R.string.login_and_agree_hint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 密码的显示和隐藏
     */
    private void passwordStyle() {
        LoginUtil.getInstance().setPasswordStyle(this, mEdtPassword, mPasswordShowStyle);
        // Puts the cursor after the last character once the display style has changed.
        mEdtPassword.setSelection(mEdtPassword.getText().toString().length());
    }

    /**
     * 登陆
     */
    private void login() {
        // Only the user name is trimmed; the password is kept as typed, and one made only of
        // spaces is rejected below.
        String userName = mEdtUserName.getText().toString().trim();
        String password = mEdtPassword.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastTools.showCustom(mContext, getString(R.string.user_name_input));
            return;
        }
        // e.g. "   " is not empty but trims to length 0, so it is refused like an empty password.
        if (TextUtils.isEmpty(password) || (password.trim().length() == 0)) {
            ToastTools.showCustom(mContext, getString(R.string.password_input));
            return;
        }
        // 换了账号登录时清除上个账号缓存的车辆、线路、驾驶员和组织
        if (!userName.equals(CacheManage.getInstance().getLastLoginUser())) {
            CacheManage.getInstance().ClearCar();
            CacheManage.getInstance().ClearLine();
            CacheManage.getInstance().ClearDriver();
            OrganDbUtil.getInstance().delALLOrganization();
            // Keeps the flag in step with the organization table just emptied.
            CacheManage.getInstance().saveIsCacheOrgan(false);
        }
        // Results come back as messages on mHandler, handled below.
        LoginUtil.getInstance().login(userName, password, this, mHandler);
    }

    /**
     * Built without a looper argument, so it uses the looper of the thread creating the activity,
     * the main thread, and can update views directly.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case LoginUtil.MSG_LOGIN_START:
                    isInLogin = true;
                    tvLogin.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case LoginUtil.MSG_LOGIN_SUCCESS:
                    // On success MainActivity opens and this screen finishes, so it is no longer
                    // on the back stack.
                    startActivity(MainActivity.class);
                    finish();
                    break;
                case LoginUtil.MSG_LOGIN_FINISH:
                    isInLogin = false;
                    tvLogin.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 登录过程中不响应点击
        if (isInLogin && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is consumed; a gesture that began before isInLogin was set still
            // gets its remaining events.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows its clear view only while the watched text is non-empty; INVISIBLE rather than GONE
     * keeps the icon's space in the layout.
     */
    private static class ClearWatcher implements TextWatcher {
        private final View clearView;

        ClearWatcher(View clearView) {
            this.clearView = clearView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // onTextChanged already sees the new text, so the icon updates on every keystroke and
            // on setText("").
            clearView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
