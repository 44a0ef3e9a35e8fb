/*
 * Singleton that drives login and logout. login posts the start message and sends the account,
 * password and a fixed type to the server. On a non-null result it stores the user in CacheManage,
 * updates the login history and posts success, and onFinished then posts finish. loginOut clears
 * the saved credentials and the cached car, line, driver and organization data, closes all
 * activities and opens the login screen. The shared isLogin flag is set by saveUserInfo and
 * cleared by loginOut.
 */
package com.braratra.cloudtool.ui.login.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ImageButton;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.base.RequestMethod;
import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.ui.login.activity.LoginMoreActivity;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.OrganizationManage;
import com.braratra.cloudtool.utils.db.OrganDbUtil;
import com.braratra.cloudtool.utils.network.json.ObjectResponse;
import com.braratra.cloudtool.utils.network.retrofit.RetrofitManager;
import com.braratra.cloudtool.utils.network.retrofit.RxObserver;
import com.braratra.common.base.ActivityManager;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.utils.CommonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginUtil {
    private static final String TAG = "LoginUtil";

    public static final int MSG_LOGIN_START = 1;                    // 登录请求开始

    public static final int MSG_LOGIN_SUCCESS = 2;                  // 登录请求成功

    public static final int MSG_LOGIN_FAIL = 3;                     // 登录请求失败

    public static final int MSG_LOGIN_FINISH = 4;                   // 登录请求结束

    public static final int MSG_LOGIN_SMS_VERIFY = 5;               // 登录时判断是否开启短信验证

    private static LoginUtil instance;

    public boolean isLogin = false;

    /**
     * Created on the first call; every caller shares this one object and its isLogin flag.
     */
    public static LoginUtil getInstance() {
        if (instance == null) {
            instance = new LoginUtil();
        }
        return instance;
    }

    /**
     * 登录接口请求
     *
     * @param userName  账号
     * @param userPwd   密码
     * @param mHandler  消息通知
     */
    public void login(final String userName, final String userPwd, BaseActivity activity, Handler mHandler) {
        mHandler.sendEmptyMessage(MSG_LOGIN_START);
        HashMap<String, String> params = new HashMap<>();
        params.put("acctName", userName);
        params.put("password", userPwd);
        params.put("type", "OLOG0011");
        RequestMethod.getInstance().login(params, activity, new RxObserver<ObjectResponse<UserInfo>>(){
            @Override
            protected void onSuccess(ObjectResponse<UserInfo> response) {
                UserInfo loginInfo = response.getData();
                // When the response carries no data, no success message is sent, so the handler
                // sees only start and finish.
                if (loginInfo != null) {
                    // The password stored is the one typed here, and isAutoLogin later checks for
                    // it.
                    loginInfo.setPassword(userPwd);
                    saveUserInfo(loginInfo);
                    mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                }
                //清空缓存，重新请求
                RetrofitManager.mRetrofitManager = null;
            }

            @Override
            protected void onFinished() {
                mHandler.sendEmptyMessage(MSG_LOGIN_FINISH);
            }
        });
    }

    public void saveUserInfo(UserInfo userInfo) {
        CacheManage.getInstance().saveUserInfo(userInfo);
        CacheManage.getInstance().saveUserName(userInfo.getAcctName());
        CacheManage.getInstance().saveUserPwd(userInfo.getPassword());
        CacheManage.getInstance().saveBoundPhone(userInfo.getCtcTel());
        CacheManage.getInstance().saveLastLoginUser(userInfo.getAcctName());
        CacheManage.getInstance().saveUserTokenId(userInfo.getTokenId());

        // The history entry holds only the account name, the picture and the login time, not the
        // password or the token.
        UserInfo history = new UserInfo();
        history.setName(userInfo.getAcctName());
        history.setPic_url(userInfo.getPic_url());
        history.setLastLoginTime(System.currentTimeMillis());
        saveLoginHistory(history);
        isLogin = true;
    }

    /**
     * Removes any entry with the same name, then inserts the new one at index 1 when more than one
     * entry remains, or appends otherwise, so index 0 stays in place. For example, [A, B, C] with
     * B logging in gives [A, C] and then [A, B, C]; [A, B] with C gives [A, C, B]; [A] with B
     * gives [A, B].
     */
    private void saveLoginHistory(UserInfo userInfo) {
        List<UserInfo> loginHistory = CacheManage.getInstance().getLoginHistory();
        int removeId = -1;
        if (loginHistory != null) {
            boolean contain = false;
            for (int i = 0; i < loginHistory.size(); i++) {
                if (loginHistory.get(i).getName().equals(userInfo.getName())) {
                    removeId = i;
                    contain = true;
                    break;
                }
            }
            if (contain) {
                loginHistory.remove(removeId);
            }
            if (loginHistory.size() > 1) {
                loginHistory.add(1, userInfo);
            } else {
                loginHistory.add(userInfo);
            }
        } else {
            loginHistory = new ArrayList<>();
            loginHistory.add(userInfo);
        }
        CacheManage.getInstance().saveLoginHistory(loginHistory);
    }

    // 退出登录
    public void loginOut(Context context, boolean clearName) {
        // With a null context nothing is cleared and isLogin keeps its value.
        if (context != null) {
            context.startActivity(new Intent(context, LoginMoreActivity.class));
            //清空缓存信息
            CacheManage.getInstance().ClearCar();
            CacheManage.getInstance().ClearLine();
            CacheManage.getInstance().ClearDriver();
            // Blanking the name and password makes isAutoLogin return false until the next
            // successful login.
            CacheManage.getInstance().saveUserName("");
            CacheManage.getInstance().saveUserPwd("");
            CacheManage.getInstance().saveBoundPhone("");
            ActivityManager.getInstance().finishAllActivity();
            CacheManage.getInstance().saveIsLoginOut(true);
            CacheManage.getInstance().saveIsCacheOrgan(false);
            //清除组织表
            OrganDbUtil.getInstance().delALLOrganization();
            OrganizationManage.getInstance().clean();
            isLogin = false;
        }
    }

    //加密密码显示隐藏功能
    public void setPasswordStyle(Context context, EditText editText, ImageButton showPwdBtn) {
        if (context != null && editText != null) {
            // Switches between the two input-type values and swaps the button icon to match; any
            // other input type is left as it is, and a null button only skips the icon.
            if (editText.getInputType() == 129) {
                editText.setInputType(144);
                if (showPwdBtn != null) {
                    showPwdBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.login_show_pwd));
                }
            } else if (editText.getInputType() == 144) {
                editText.setInputType(129);
                if (showPwdBtn != null) {
                    showPwdBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_login_encrypt_pwd));
                }
            }
        }
    }

    //是否进入自动登录
    public boolean isAutoLogin() {
        // Both a saved user name and a saved password must be non-empty; saveUserInfo sets them
        // and loginOut blanks them.
        return !CommonUtil.checkStringEmpty(CacheManage.getInstance().getUserName())
                && !CommonUtil.checkStringEmpty(CacheManage.getInstance().getUserPwd());
    }

    // 从数据库读取组织，在后台线程初始化组织管理
    private void initOrganizationManage() {
        // Runs the database read and the init on an io thread, and the caller returns before that
        // work finishes.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) {
                OrganizationManage.getInstance().init(OrganDbUtil.getInstance().FindALLOrganization());
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
