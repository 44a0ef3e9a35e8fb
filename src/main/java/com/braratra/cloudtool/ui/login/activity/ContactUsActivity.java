/*
 * Static screen built from its layout, with a navigation bar that shows a back icon and the
 * contact-us title and passes its events to this activity.
 */
package com.braratra.cloudtool.ui.login.activity;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.view.navigation.Navigation;
import com.braratra.common.base.BaseActivity;

/**
 * 联系我们：账号无法通过手机号找回密码时，提示联系企业管理员
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected void initView() {
        Navigation navigation = findViewById(R.id.navigation);
        navigation.setLeftImage(R.drawable.icon_back);
        navigation.setTitle(getString(R.string.contact_us));
        navigation.setListener(this);
    }

    /**
     * Nothing to load; the screen is fully defined by its layout.
     */
    @Override
    protected void initData() {

    }
}
