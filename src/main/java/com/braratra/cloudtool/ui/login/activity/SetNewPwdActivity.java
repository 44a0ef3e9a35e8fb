/*
 * Lets a user enter a new password twice and submit it for the account named in the "user_name"
 * extra. Text watchers on both fields toggle each clear icon and keep the commit button disabled
 * while either field is empty; checkCanCommit enables it once both hold text. On commit,
 * checkAndCommit checks the length and characters and that both entries match. It then sends
 * acctName and newPass through RequestMethod and closes the screen when msgType is 10000.
 */
package com.braratra.cloudtool.ui.login.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.base.RequestMethod;
import com.braratra.cloudtool.utils.StringUtil;
import com.braratra.cloudtool.utils.network.json.BaseResponse;
import com.braratra.cloudtool.view.navigation.Navigation;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.utils.SoftKeyBoardListener;
import com.braratra.common.utils.ToastTools;

import io.reactivex.observers.DisposableObserver;

/**
 * 忘记密码 - 设置新密码
 */
public class SetNewPwdActivity extends BaseActivity {

    @BindView(R.id.navigation)
    Navigation navigation;
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;
    @BindView(R.id.et_new_pwd_again)
    EditText etNewPwdAgain;
    @BindView(R.id.bt_commit)
    Button btCommit;
    @BindView(R.id.iv_pwd_clear)
    ImageView ivPwdClear;
    @BindView(R.id.iv_pwd_again_clear)
    ImageView ivPwdAgainClear;

    /**
     * Defaults to empty, so the request never carries null when the extra is absent.
     */
    private String userName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_new_pwd;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        String name = getIntent().getStringExtra("user_name");
        if (name != null) {
            userName = name;
        }
        initNav();

        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field always disables the button and sets the disabled background,
                // whatever the other field holds.
                if (TextUtils.isEmpty(s)) {
                    ivPwdClear.setVisibility(View.INVISIBLE);
                    btCommit.setEnabled(false);
                    btCommit.setBackground(getResources().getDrawable(R.drawable.bg_btn_disabled));
                } else {
                    ivPwdClear.setVisibility(View.VISIBLE);
                    // Text here does not by itself enable the button, because checkCanCommit also
                    // requires the other field to have text.
                    checkCanCommit();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The clear icon shows only while the field has both focus and text; losing focus hides it
        // even if text remains.
        etNewPwd.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                if (!TextUtils.isEmpty(etNewPwd.getText())) ivPwdClear.setVisibility(View.VISIBLE);
            } else {
                ivPwdClear.setVisibility(View.INVISIBLE);
            }
        });
        // Focus is requested in a posted runnable, so it runs after the view is attached rather
        // than during initView.
        etNewPwd.post(() -> {

            etNewPwd.setFocusable(true);
            etNewPwd.setFocusableInTouchMode(true);
            etNewPwd.requestFocus();
        });
        etNewPwdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ivPwdAgainClear.setVisibility(View.INVISIBLE);
                    btCommit.setEnabled(false);
                    btCommit.setBackground(getResources().getDrawable(R.drawable.bg_btn_disabled));
                } else {
                    ivPwdAgainClear.setVisibility(View.VISIBLE);
                    checkCanCommit();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etNewPwdAgain.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                if (!TextUtils.isEmpty(etNewPwdAgain.getText()))
                    ivPwdAgainClear.setVisibility(View.VISIBLE);
            } else {
                ivPwdAgainClear.setVisibility(View.INVISIBLE);
            }
        });
        // Cursors are shown only while the soft keyboard is up, so no cursor blinks once the
        // keyboard hides.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                etNewPwd.setCursorVisible(true);
                etNewPwdAgain.setCursorVisible(true);
            }

            @Override
            public void keyBoardHide(int height) {
                etNewPwd.setCursorVisible(false);
                etNewPwdAgain.setCursorVisible(false);
            }
        });

    }

    private void initNav() {

        navigation.setLeftImage(R.drawable.icon_back);
        navigation.setTitle(getString(R.string.set_new_pwd));
        navigation.setListener(this);
    }

    @OnClick({R.id.bt_commit, R.id.iv_pwd_clear, R.id.iv_pwd_again_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_pwd_clear:
                // Clearing the text fires the watcher above, which hides the icon and disables the
                // commit button.
                etNewPwd.setText("");
                break;
            case R.id.iv_pwd_again_clear:
                etNewPwdAgain.setText("");
                break;
            case R.id.bt_commit:
                checkAndCommit();
                break;
        }
    }

    private void checkAndCommit() {

        String newPwd = etNewPwd.getText().toString();
        String againPwd = etNewPwdAgain.getText().toString();
        // The length must be 8 to 16 inclusive. A 7-character entry fails, while "abcd1234" (8
        // characters) passes the length test and goes on to StringUtil.isLetterDigit. A failing
        // entry shows the tip and sends nothing.
        if (newPwd.length() < 8 || newPwd.length() > 16 || !StringUtil.isLetterDigit(newPwd)) {
            ToastTools.showCustom(mContext, getString(R.string.modify_pwd_tip));
            return;
        }
        // This runs only after the first password is valid, so the mismatch message never hides
        // the format tip.
        if (!newPwd.equals(againPwd)) {
            ToastTools.showCustom(mContext, getString(R.string.new_again_pwd_not_same));
            return;
        }
        // The dialog is dismissed in both onError and onComplete, so a finished request closes it
        // either way.
        showProgressDialog(false);
        // The shared params map is cleared first so that keys from earlier requests do not leak
        // into this one.
        clearParamsMap();
        httpParamsMap.put("acctName", userName);
        httpParamsMap.put("newPass", newPwd);
        RequestMethod.getInstance().modifyPwdNoNeedUser(this, httpParamsMap, new DisposableObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {

                // A null response is ignored without a message, and the dialog still closes in
                // onComplete.
                if (response != null) {
                    // A msgType of 10000 shows the success toast and closes the screen. Any other
                    // value shows the server's message and keeps the form open for another try.
                    if (response.getMsgType() == 10000) {
                        ToastTools.showSubmitCustom(mContext, getString(R.string.modify_pwd_success), R.drawable.icon_submit_success);
                        finish();
                    } else {
                        ToastTools.showCustom(mContext, response.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * This method only ever enables the button. Disabling is left to the watchers when a field
     * becomes empty, so once both fields have text the button stays enabled until one is cleared.
     */
    private void checkCanCommit() {
        if (!TextUtils.isEmpty(etNewPwd.getText())
                && !TextUtils.isEmpty(etNewPwdAgain.getText())) {

            btCommit.setEnabled(true);
            btCommit.setBackground(getResources().getDrawable(R.drawable.shape_bind_phone_btn_bg));
        }
    }
}
