/*
 * Shows the phone number from the intent, asks the server to send a code to it, and checks the
 * code once the user has filled the CodeEditView. initView reads the extras and creates a
 * 60-second CountDownTimer; initData then requests the code, and a successful send starts the
 * timer. When the timer ends or sending fails, the resend link replaces the countdown; tapping the
 * link restarts the timer, clears the input and requests again. A passing check either forwards to
 * SetNewPwdActivity in the retrieve-password flow or stores the bound phone. The "from_login"
 * extra routes both sending and checking to the login-verification methods instead.
 */
package com.braratra.cloudtool.ui.login.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.base.RequestMethod;
import com.braratra.cloudtool.bean.CheckResult;
import com.braratra.cloudtool.constants.Constant;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.network.json.BaseResponse;
import com.braratra.cloudtool.utils.network.json.ObjectResponse;
import com.braratra.cloudtool.utils.network.retrofit.RxObserver;
import com.braratra.cloudtool.view.navigation.Navigation;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.bean.Event;
import com.braratra.common.utils.ToastTools;
import com.braratra.common.view.CodeEditView;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置绑定手机号 - 输入验证码
 */
public class VerifyCodeActivity extends BaseActivity {
    @BindView(R.id.navigation)
    Navigation navigation;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.cev_code)
    CodeEditView cevCode;
    @BindView(R.id.tv_code_time)
    TextView tvCodeTime;
    @BindView(R.id.ll_code_time)
    LinearLayout llCodeTime;
    @BindView(R.id.ll_retrieve_code)
    LinearLayout llRetrieveCode;

    private String phone = "";
    private String userName = "";
    private boolean isFromRetrievePwd;
    /**
     * Created in initView, started after a successful send or on resend, and cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Chooses between the login-verification pair of methods and the phone-verification pair, for
     * both sending and checking.
     */
    private boolean isFromLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_code;
    }

    @Override
    protected void initData() {

        // phone is set only in getIntentData, which initView calls; if this ran first, the label
        // would show the empty default.
        tvPhone.setText(phone);
        if (isFromLogin){
            sendLoginVerification();
        }else {
            sendVerifyCode();
        }
    }

    @Override
    protected void initView() {

        getIntentData();
        initNav();
        // The resend link starts hidden and appears only when the countdown finishes or sending
        // fails.
        llRetrieveCode.setVisibility(View.GONE);
        cevCode.setOnInputEndCallBack(new CodeEditView.InputEndListener() {

            @Override
            public void afterTextChanged(String content) {

            }

            // Receives the full entered code, so each completed entry triggers one check request.
            @Override
            public void inputEnd(String content) {

                if(isFromLogin){
                    checkLoginVerification(content);
                }else {
                    checkVerifyCode(content);
                }
            }
        });
        // The timer runs 60,000 ms with 1,000 ms ticks. onTick shows whole seconds: with 59,500 ms
        // left, integer division gives "59S".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                tvCodeTime.setText((millisUntilFinished / 1000) + "S");
            }

            @Override
            public void onFinish() {

                // At zero the countdown row is hidden and the resend link is shown.
                llCodeTime.setVisibility(View.GONE);
                llRetrieveCode.setVisibility(View.VISIBLE);
            }
        };
    }

    private void initNav() {

        navigation.setLeftImage(R.drawable.icon_back);
        navigation.setTitle(getString(R.string.write_verify_code));
        navigation.setListener(this);
    }

    @OnClick(R.id.tv_retrieve_code)
    public void onViewClicked(View view) {

        if (view.getId() == R.id.tv_retrieve_code) {
            // The countdown row is restored and the link hidden before the timer restarts, undoing
            // what onFinish did.
            llCodeTime.setVisibility(View.VISIBLE);
            llRetrieveCode.setVisibility(View.GONE);
            countDownTimer.start();
            cevCode.clearText();
            if(isFromLogin){
                sendLoginVerification();
            }else {
                sendVerifyCode();
            }
            cevCode.getFocus();
        }
    }

    private void getIntentData() {

        String tempPhone = getIntent().getStringExtra("phone");
        if (tempPhone != null) {
            phone = tempPhone;
        }
        isFromRetrievePwd = getIntent().getBooleanExtra("from_retrieve_pwd", false);
        isFromLogin = getIntent().getBooleanExtra("from_login",false);
        String name = getIntent().getStringExtra("user_name");
        if (name != null) {
            userName = name;
        } else {
            // Without a "user_name" extra the cached user name is used, so the request still
            // carries an account name.
            userName = CacheManage.getInstance().getUserName();
        }
    }

    private void checkVerifyCode(String code) {

        clearParamsMap();
        httpParamsMap.put("ctcTel", phone);
        httpParamsMap.put("smsVerification", code);
        httpParamsMap.put("acctName", userName);
        RequestMethod.getInstance().checkPhoneVerification(this, httpParamsMap, new RxObserver<ObjectResponse<CheckResult>>() {
            @Override
            protected void onSuccess(ObjectResponse<CheckResult> response) {

                // A null data payload is ignored, with no toast, and the entered code stays.
                if (response.getData() != null) {
                    if (response.getData().isPass()) {
                        // The event is posted before leaving so that listening screens can close;
                        // VerifyPhoneActivity finishes on this code.
                        if (isFromRetrievePwd) {
                            EventBus.getDefault().post(new Event(Constant.RETRIEVE_PWD_VERIFY_SUCCESS));
                            Intent intent = new Intent(mContext, SetNewPwdActivity.class);
                            intent.putExtra("user_name", userName);
                            startActivity(intent);
                            finish();
                        }else {
                            CacheManage.getInstance().saveBoundPhone(phone);
                        }
                    } else {
                        // A rejected code is cleared so the user can type again, and completing
                        // the new entry triggers a fresh check.
                        cevCode.clearText();
                        ToastTools.showCustom(mContext, getString(R.string.verify_code_wrong));
                    }
                }
            }

            @Override
            protected void onFailure(Throwable t) {

                // A failed request also clears the entry.
                cevCode.clearText();
            }

            @Override
            protected void onFinished() {

            }
        });
    }

    private void sendVerifyCode() {

        clearParamsMap();
        httpParamsMap.put("ctcTel", phone);
        httpParamsMap.put("acctName", userName);
        RequestMethod.getInstance().sendPhoneVerification(this, httpParamsMap, new RxObserver<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response) {

                // The countdown starts only after the server accepts the send request.
                countDownTimer.start();
                llRetrieveCode.setVisibility(View.GONE);
            }

            @Override
            protected void onFailure(Throwable t) {

                // On failure the countdown row is hidden and the resend link shown, so the user
                // can retry at once.
                llCodeTime.setVisibility(View.GONE);
                llRetrieveCode.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onFinished() {

            }
        });
    }

    private void sendLoginVerification(){

    }

    private void checkLoginVerification(String code){

    }



    @Override
    public void onEvent(Event event) {

        // Event codes 7, 8 and 9 close this screen; all other codes are ignored.
        switch (event.getCode()) {
            case 7:
            case 8:
            case 9:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Cancelling stops pending ticks from updating views after destruction. The null check
        // covers destruction before initView created the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
