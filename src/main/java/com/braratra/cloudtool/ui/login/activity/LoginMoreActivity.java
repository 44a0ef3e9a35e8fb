/*
 * Shows the login screen for a returning user: a pager of user photo tiles built from the cached
 * login history, plus a password field and a login button. initViewPager keeps only recent history
 * entries and selects the cached last user in loginUserName; tapping a tile changes that
 * selection. login() compares the selection with the cached last user to decide whether cached
 * car, line, driver and organization data are wiped before LoginUtil is called. LoginUtil reports
 * back through mHandler, which sets isInLogin so dispatchTouchEvent can drop touches while a login
 * runs. initData logs in at once when a username and a password are both cached.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.ui.home.activity.MainActivity;
import com.braratra.cloudtool.ui.home.activity.PrivacyPolicyActivity;
import com.braratra.cloudtool.ui.login.adapter.LoginUserViewPagerAdapter;
import com.braratra.cloudtool.ui.login.utils.LoginUtil;
import com.braratra.cloudtool.ui.login.view.LoginUserPhotoView;
import com.braratra.cloudtool.ui.login.view.NetworkSetDialog;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.TimeUtil;
import com.braratra.cloudtool.utils.db.OrganDbUtil;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.bean.Event;
import com.braratra.common.utils.SoftKeyBoardListener;
import com.braratra.common.utils.ToastTools;
import com.braratra.common.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class LoginMoreActivity extends BaseActivity {

    @BindView(R.id.login_more_user_view)
    NoScrollViewPager mLoginMoreUserView;
    @BindView(R.id.edt_password)
    EditText mEdtPassword;
    @BindView(R.id.login_more_password_showStyle)
    ImageButton mLoginMorePasswordShowStyle;
    @BindView(R.id.login_more_other_user)
    LinearLayout mLoginMoreOtherUser;
    @BindView(R.id.login_more_network_set)
    TextView mLoginMoreNetworkSet;
    @BindView(R.id.linear_layout)
    LinearLayout linearlayout;
    @BindView(R.id.iv_pwd_clear)
    ImageView ivPwdClear;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.iv_pwd)
    ImageView mIvPwd;
    @BindView(R.id.cb_agreement)
    CheckBox cb_agreement;

    // viewpager中数据
    private List<UserInfo> mLoginHistoryList;

    // 当前选中的登陆用户
    private String loginUserName;

    // 是否在登陆
    private boolean isInLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_more;
    }

    @Override
    protected void initView() {
        // The network settings entry is hidden before anything else is set up.
        initNetSet();
        // This must run before any login, because it sets loginUserName, which login() reads and
        // dereferences.
        initViewPager();
        // 默认先不让 EditText 出现光标
        mEdtPassword.setCursorVisible(false);
        // The clear icon follows the text, shown only while the field is non-empty; the focus
        // listener below applies the same rule when focus changes.
        mEdtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ivPwdClear.setVisibility(View.INVISIBLE);
                } else {
                    ivPwdClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The cursor is visible only while the soft keyboard is up, and the lock icon switches to
        // its active image at the same moments.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mEdtPassword.setCursorVisible(true);
                mIvPwd.setImageResource(R.drawable.icon_passoword_active);
            }

            @Override
            public void keyBoardHide(int height) {
                mEdtPassword.setCursorVisible(false);
                mIvPwd.setImageResource(R.drawable.icon_passoword);
            }
        });
        // On losing focus the clear icon is hidden even if text remains; on gaining focus it
        // reappears only when there is text to clear.
        mEdtPassword.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (!TextUtils.isEmpty(mEdtPassword.getText())) {
                    ivPwdClear.setVisibility(View.VISIBLE);
                }
            } else {
                ivPwdClear.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void initData() {
        String username = CacheManage.getInstance().getUserName();
        String userPwd = CacheManage.getInstance().getUserPwd();
        // Auto-login needs both a cached username and a cached password; the cached username is
        // only checked here, and the login itself uses loginUserName from the history.
        if (!TextUtils.isEmpty(username) && (!TextUtils.isEmpty(userPwd))) {
            mEdtPassword.setText(userPwd);
            // Puts the cursor after the filled-in password instead of at its start.
            mEdtPassword.setSelection(mEdtPassword.getText().toString().length());
            // This path does not check cb_agreement, unlike the login button in onViewClicked.
            login();
        }
    }

    @OnClick({R.id.tv_forget_pwd, R.id.tv_useragreement,
            R.id.tv_privacy_policy, R.id.iv_pwd_clear, R.id.login_more_login_button,
            R.id.login_more_password_showStyle, R.id.login_more_other_user, R.id.login_more_network_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_privacy_policy:
                startActivity(PrivacyPolicyActivity.class);
                break;
            case R.id.tv_useragreement:
                // The user agreement opens the same PrivacyPolicyActivity as the privacy policy;
                // only the IsAgreement extra set to true tells the two apart.
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsAgreement", true);
                startActivity(PrivacyPolicyActivity.class, bundle);
                break;
            case R.id.iv_pwd_clear:
                mEdtPassword.setText("");
                break;
            case R.id.login_more_password_showStyle:
                passwordStyle();
                break;
            case R.id.login_more_other_user:
                // Finishing here removes this screen from the back stack, so going back from
                // LoginFirstActivity does not return to it.
                startActivity(LoginFirstActivity.class);
                finish();
                break;

            case R.id.tv_forget_pwd:
                startActivity(RetrievePwdActivity.class);
                break;
            case R.id.login_more_network_set:
                netWorkSet();
                break;
            case R.id.login_more_login_button:
                // A tap on the button starts a login only while the agreement box is checked;
                // otherwise a hint toast is shown and nothing is sent.
                if (cb_agreement.isChecked()) {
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
     * 初始化网络设置区域
     */
    private void initNetSet() {
        mLoginMoreNetworkSet.setVisibility(View.GONE);
    }

    /**
     * ViewPager中用户头像的点击处理
     */
    View.OnClickListener viewPagerItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the list index set in initViewPager, so it addresses the same entry in
            // mLoginHistoryList.
            int index = (Integer) v.getTag();
            loginUserName = mLoginHistoryList.get(index).getName();
            // Every tile gets its photo set again; only the tapped one is put in the focused state
            // and the rest are reset to normal, so exactly one tile looks selected. This assumes
            // child i of the pager is the tile for history entry i.
            for (int i = 0; i < mLoginMoreUserView.getChildCount(); i++) {
                LoginUserPhotoView userPhotoView = (LoginUserPhotoView) mLoginMoreUserView.getChildAt(i);
                if (i == index) {
                    userPhotoView.setUserPhotoImage(mLoginHistoryList.get(i).getPic_url());
                    userPhotoView.setForce();
                } else {
                    userPhotoView.setUserPhotoImage(mLoginHistoryList.get(i).getPic_url());
                    userPhotoView.setNormal();
                }
            }
        }
    };

    private void initViewPager() {
        mLoginHistoryList = CacheManage.getInstance().getLoginHistory();
        loginUserName = CacheManage.getInstance().getLastLoginUser();
        List<UserInfo> newLoginHistoryList = new ArrayList<>();
        // Entries whose last login time is earlier than this cutoff are dropped from the history.
        long dayMillis = TimeUtil.getLastSevenDayMillis();
        if ((mLoginHistoryList != null) && (mLoginHistoryList.size() > 0)) {
            for (UserInfo userInfo : mLoginHistoryList) {
                if (userInfo.getLastLoginTime() >= dayMillis) {
                    newLoginHistoryList.add(userInfo);
                }
            }
            // With two or more recent users, the last logged-in user is moved to index 1. Example:
            // [A, B, C] with last user C: remove(2) gives [A, B], and add(1, C) gives [A, C, B].
            // If several entries share the name, the last match is the one moved.
            if (newLoginHistoryList.size() > 1) {
                UserInfo userInfo = null;
                int sum = -1;
                for (int i = 0; i < newLoginHistoryList.size(); i++) {
                    if (newLoginHistoryList.get(i).getName().equals(loginUserName)) {
                        userInfo = newLoginHistoryList.get(i);
                        sum = i;
                    }
                }
                // 把上次登陆用户移到第二个位置
                if (sum != -1) {
                    newLoginHistoryList.remove(sum);
                    newLoginHistoryList.add(1, userInfo);
                }
            }
            // The filtered list replaces the stored history, so old entries are removed from the
            // cache for good. If none are recent, an empty list is saved and the pager below gets
            // no adapter.
            CacheManage.getInstance().saveLoginHistory(newLoginHistoryList);
            mLoginHistoryList = newLoginHistoryList;
        }
        if (mLoginHistoryList != null && mLoginHistoryList.size() > 0) {
            // 处理数据源
            ArrayList<View> viewList = new ArrayList<>();
            for (int i = 0; i < mLoginHistoryList.size(); i++) {
                LoginUserPhotoView userPhotoView = new LoginUserPhotoView(LoginMoreActivity.this);
                userPhotoView.setUserPhotoImage(mLoginHistoryList.get(i).getPic_url());
                userPhotoView.setUserName(mLoginHistoryList.get(i).getName());
                userPhotoView.setOnClickListener(viewPagerItemClick);
                // The tag carries the index that viewPagerItemClick reads back.
                userPhotoView.setTag(i);
                // 选中上次登陆用户
                if(mLoginHistoryList.get(i).getName().equals(loginUserName)){
                    userPhotoView.setForce();
                }
                viewList.add(userPhotoView);
            }
            // 构建适配器
            LoginUserViewPagerAdapter adapter = new LoginUserViewPagerAdapter(viewList);
            // 设置页面缓存数
            mLoginMoreUserView.setOffscreenPageLimit(mLoginHistoryList.size());
            // 设置适配器
            mLoginMoreUserView.setAdapter(adapter);
            // With two users or fewer the pager cannot be swiped; with three or more it can.
            if (mLoginHistoryList.size() <= 2) {
                mLoginMoreUserView.setScroll(false);
            } else {
                mLoginMoreUserView.setScroll(true);
            }
        }
    }

    /**
     * 密码的显示和隐藏
     */
    private void passwordStyle() {
        LoginUtil.getInstance().setPasswordStyle(this, mEdtPassword, mLoginMorePasswordShowStyle);
        // After the visibility toggle the cursor is moved back to the end of the text.
        mEdtPassword.setSelection(mEdtPassword.getText().toString().length());
    }

    /**
     * 网络设置
     */
    private void netWorkSet() {
        NetworkSetDialog dialog = NetworkSetDialog.newInstance();
        dialog.show(getSupportFragmentManager(), NetworkSetDialog.TAG);
    }

    /**
     * 登陆
     */
    private void login() {
        String password = mEdtPassword.getText().toString();
        // Empty or whitespace-only passwords are rejected with a toast before any request is made;
        // for example, "   " trims to length 0.
        if (TextUtils.isEmpty(password) || (password.trim().length() == 0)) {
            ToastTools.showCustom(mContext, getString(R.string.password_input));
            return;
        }
        // Switching to a different user than the cached last one clears the cached car, line and
        // driver data and the organization database, and marks the organization cache as not
        // filled.
        if (!loginUserName.equals(CacheManage.getInstance().getLastLoginUser())) {
            CacheManage.getInstance().ClearCar();
            CacheManage.getInstance().ClearLine();
            CacheManage.getInstance().ClearDriver();
            OrganDbUtil.getInstance().delALLOrganization();
            CacheManage.getInstance().saveIsCacheOrgan(false);
        }
        // The outcome is not returned here; it arrives as MSG_LOGIN_* messages on mHandler.
        LoginUtil.getInstance().login(loginUserName, password, this, mHandler);
    }

    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Start shows the progress bar and starts blocking touches, success opens MainActivity
            // and closes this screen, and finish restores the button and stops blocking.
            switch (message.what) {
                case LoginUtil.MSG_LOGIN_START:
                    isInLogin = true;
                    tvLogin.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case LoginUtil.MSG_LOGIN_SUCCESS:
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
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a login is in progress each ACTION_DOWN is consumed, so no gesture can start and
        // no button can be pressed until MSG_LOGIN_FINISH clears isInLogin.
        if (isInLogin && ev.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onEvent(Event event) {
        // An event with code 24 closes this screen.
        if (event.getCode() == 24) {
            finish();
        }
    }
}
