/*
 * Shows the phone number passed in the intent. From here the user either opens ContactUsActivity
 * when the number is marked invalid, or continues to VerifyCodeActivity. The retrieve-password
 * flag and user name are forwarded so the next screen knows which flow it serves. The screen
 * closes itself when the verification-success event posted by VerifyCodeActivity, or code 7 or 8,
 * arrives.
 */
package com.braratra.cloudtool.ui.login.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.constants.Constant;
import com.braratra.cloudtool.view.navigation.Navigation;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.bean.Event;

public class VerifyPhoneActivity extends BaseActivity {
    @BindView(R.id.navigation)
    Navigation navigation;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    /**
     * Empty defaults stand in when the matching extras are absent, so the label and the forwarded
     * extras never carry null.
     */
    private String phone = "";
    private boolean isFromRetrievePwd;
    private String userName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_phone;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        String tempPhone = getIntent().getStringExtra("phone");
        if (tempPhone != null) {
            phone = tempPhone;
        }
        isFromRetrievePwd = getIntent().getBooleanExtra("from_retrieve_pwd", false);
        String name = getIntent().getStringExtra("user_name");
        if (name != null) {
            userName = name;
        }
        initNav();
        tvPhone.setText(phone);
    }

    private void initNav() {

        navigation.setLeftImage(R.drawable.icon_back);
        navigation.setTitle(getString(R.string.verify_phone));
        navigation.setListener(this);
    }

    @OnClick({R.id.bt_next, R.id.tv_phone_invalid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_phone_invalid:
                startActivity(ContactUsActivity.class);
                break;
            case R.id.bt_next:

                Intent intent = new Intent(mContext, VerifyCodeActivity.class);
                intent.putExtra("phone", phone);
                // In the retrieve-password flow the user name travels with the phone, so
                // VerifyCodeActivity can send acctName. Otherwise a different flag is set and no
                // user name is passed, so VerifyCodeActivity falls back to its cached user name.
                if (isFromRetrievePwd) {
                    intent.putExtra("from_retrieve_pwd", true);
                    intent.putExtra("user_name", userName);
                } else {
                    intent.putExtra("from_verify_phone", true);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onEvent(Event event) {

        switch (event.getCode()) {
            // Finishing on the success event means this screen is not returned to after the
            // new-password step.
            case Constant.RETRIEVE_PWD_VERIFY_SUCCESS:
                finish();
                break;
            case 7:
                finish();
                break;
            case 8:
                finish();
                break;
            default:
                break;
        }
    }


}
