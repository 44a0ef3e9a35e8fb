/*
 * Starts password recovery by account name. The user types a name, and the next button, enabled
 * only while the field is non-empty, sends it to checkUserNameExist. A reply with message type
 * 10000 and a contact phone opens VerifyPhoneActivity with the phone, the name and a
 * from_retrieve_pwd flag; the same type without a phone opens ContactUsActivity; any other type
 * shows the server's message. The screen closes when an event with code
 * Constant.RETRIEVE_PWD_VERIFY_SUCCESS arrives.
 */
package com.braratra.cloudtool.ui.login.activity;

import android.content.Intent;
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
import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.constants.Constant;
import com.braratra.cloudtool.utils.network.json.ObjectResponse;
import com.braratra.cloudtool.view.navigation.Navigation;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.bean.Event;
import com.braratra.common.utils.SoftKeyBoardListener;
import com.braratra.common.utils.ToastTools;

import io.reactivex.observers.DisposableObserver;

/**
 * 描述：忘记密码，找回密码
 */

public class RetrievePwdActivity extends BaseActivity {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.iv_name_clear)
    ImageView ivNameClear;
    @BindView(R.id.navigation)
    Navigation navigation;
    @BindView(R.id.bt_next)
    Button btNext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_pwd;
    }

    @Override
    protected void initView() {
        initNav();

        // One check drives both the clear icon and the next button. An empty field hides the icon
        // and disables the button with the disabled background, and any text does the reverse.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    ivNameClear.setVisibility(View.INVISIBLE);
                    btNext.setEnabled(false);
                    btNext.setBackground(getResources().getDrawable(R.drawable.bg_btn_disabled));
                } else {
                    ivNameClear.setVisibility(View.VISIBLE);
                    btNext.setEnabled(true);
                    btNext.setBackground(getResources().getDrawable(R.drawable.shape_bind_phone_btn_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Posting delays the focus request until the view is attached and laid out, so the name
        // field gets focus once the screen is shown.
        etName.post(() -> {
            etName.setFocusable(true);
            etName.setFocusableInTouchMode(true);
            etName.requestFocus();
        });

        // The cursor in the name field is shown only while the soft keyboard is visible.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                etName.setCursorVisible(true);
            }

            @Override
            public void keyBoardHide(int height) {
                etName.setCursorVisible(false);
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void initNav() {
        navigation.setLeftImage(R.drawable.icon_back);
        navigation.setTitle(getString(R.string.retrieve_pwd));
        navigation.setListener(this);
    }

    private void checkAndNext() {
        String name = etName.getText().toString();
        // httpParamsMap is reset with clearParamsMap before acctName is added, so this request is
        // built from an emptied map.
        clearParamsMap();
        httpParamsMap.put("acctName", name);
        RequestMethod.getInstance().checkUserNameExist(this, httpParamsMap, new DisposableObserver<ObjectResponse<UserInfo>>() {
            @Override
            public void onNext(ObjectResponse<UserInfo> userInfoObjectResponse) {
                // A null response is ignored, and nothing is shown to the user.
                if (userInfoObjectResponse != null) {
                    if (userInfoObjectResponse.getMsgType() == 10000) {
                        // The contact phone decides the route: with a phone the user goes on to
                        // phone verification, without one to the contact page.
                        if (!TextUtils.isEmpty(userInfoObjectResponse.getData().getCtcTel())) {
                            Intent intent = new Intent(mContext, VerifyPhoneActivity.class);
                            intent.putExtra("phone", userInfoObjectResponse.getData().getCtcTel());
                            intent.putExtra("from_retrieve_pwd", true);
                            // The typed name is passed on so the verification screen knows which
                            // account it is for.
                            intent.putExtra("user_name", name);
                            startActivity(intent);
                        } else {
                            startActivity(ContactUsActivity.class);
                        }
                    } else {
                        ToastTools.showCustom(mContext, userInfoObjectResponse.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onEvent(Event event) {
        // The verification flow signals success with this event code, and this screen finishes so
        // that back does not return to it.
        if (event.getCode() == Constant.RETRIEVE_PWD_VERIFY_SUCCESS) {
            finish();
        }
    }

    @OnClick({R.id.bt_next, R.id.iv_name_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                checkAndNext();
                break;
            case R.id.iv_name_clear:
                // Clearing the text fires the watcher, which hides the clear icon and disables the
                // next button.
                etName.setText("");
                break;
        }
    }
}
