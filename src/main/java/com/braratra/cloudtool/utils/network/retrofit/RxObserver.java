/*
 * Base RxJava observer for requests whose items are BaseResponse objects. Subclasses supply
 * onSuccess and onFinished and may override onFailure. onNext routes by msgType: SUCCESS goes to
 * onSuccess, session codes go to dialog handling, and other codes go to a toast and
 * onFailure(null). onError classifies transport errors by exception type into an ErrorReason,
 * shows a toast through onErrors, then calls onFailure. onFinished runs after onComplete or
 * onError, not after each onNext.
 */
package com.braratra.cloudtool.utils.network.retrofit;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.braratra.cloudtool.R;
import com.braratra.cloudtool.base.App;
import com.braratra.cloudtool.ui.home.activity.DialogActivity;
import com.braratra.cloudtool.ui.login.activity.LoginFirstActivity;
import com.braratra.cloudtool.ui.login.activity.LoginMoreActivity;
import com.braratra.cloudtool.utils.network.json.BaseResponse;
import com.braratra.common.base.ActivityManager;
import com.braratra.common.utils.CommonUtil;
import com.braratra.common.utils.ToastTools;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class RxObserver<T> extends DisposableObserver<T> {


    @Override
    public void onComplete() {
        onFinished();
    }

    /**
     * REQUEST_TIMEOUT, LANDFALL and SYSTEM_ERROR come only from msgType codes in onNext. The rest
     * come from exception types in onError.
     */
    public enum ErrorReason {
        REQUEST_TIMEOUT,
        CONNECT_ERROR,
        PARSE_ERROR,
        UNKNOWN_ERROR,
        HTTP_ERROR,
        SOCKET_TIMEOUT,
        SOCKET_ERROR,
        SYSTEM_ERROR,
        LANDFALL

    }

    @Override
    public void onError(Throwable throwable) {
        Log.e("error", "error= " + throwable.toString());
        if (throwable != null) {
            ActivityManager.getInstance().getLastActivity();
            // The raw throwable text is toasted first, so each error shows this toast plus the
            // category toast from onErrors.
            ToastTools.showCustom(App.getAppContext(), throwable.toString());
            // ConnectException is a SocketException subclass, so it must be tested before the
            // SOCKET_ERROR branch. UnknownHostException is not, and is mapped to CONNECT_ERROR
            // separately.
            if (throwable instanceof JsonParseException
                    || throwable instanceof JSONException
                    || throwable instanceof ParseException) {
                onErrors(ErrorReason.PARSE_ERROR);
            } else if (throwable instanceof ConnectException) {
                onErrors(ErrorReason.CONNECT_ERROR);
            } else if (throwable instanceof UnknownHostException) {
                onErrors(ErrorReason.CONNECT_ERROR);
            } else if (throwable instanceof SocketException) {
                onErrors(ErrorReason.SOCKET_ERROR);
            } else if (throwable instanceof SocketTimeoutException) {
                onErrors(ErrorReason.SOCKET_TIMEOUT);
            } else if (throwable instanceof HttpException) {
                onErrors(ErrorReason.HTTP_ERROR);
            } else {
                onErrors(ErrorReason.UNKNOWN_ERROR);
            }
        }
        // Called with null from onNext as well, so onFailure overrides must accept a null
        // argument.
        onFailure(throwable);
        onFinished();
    }


    @Override
    public void onNext(T o) {
        Activity lastActivity = ActivityManager.getInstance().getLastActivity();
        // Every item must be a BaseResponse, or this cast throws ClassCastException. A null item
        // is ignored and no callback runs.
        BaseResponse result = (BaseResponse) o;
        if (result != null) {
            if (result.getMsgType() == ResultStatus.SUCCESS) {
                onSuccess(o);
            } else {
                // USER_TIMEOUT and LANDFALL only trigger dialog handling. onFailure is not called
                // for them, so subclasses see neither success nor failure.
                if (result.getMsgType() == ResultStatus.USER_TIMEOUT) {
                    onErrors(RxObserver.ErrorReason.REQUEST_TIMEOUT);
                } else if (result.getMsgType() == ResultStatus.LANDFALL) {
                    onErrors(RxObserver.ErrorReason.LANDFALL);
                } else {
                    // With an empty server message nothing is shown and only onFailure(null) runs.
                    // With a message, SQL and SYS_ERROR show the generic system-error string
                    // instead of the server text.
                    if (!(CommonUtil.checkStringEmpty(result.getMessage()))) {
                        if (result.getMsgType() == ResultStatus.SQL || result.getMsgType() == ResultStatus.SYS_ERROR) {
                            onErrors(RxObserver.ErrorReason.SYSTEM_ERROR);
                        } else {

                            ToastTools.showCustom(lastActivity, result.getMessage());
                        }
                    }
                    onFailure(null);
                }
            }
        }
    }

    protected abstract void onFinished();

    protected void onFailure(Throwable t) {

    }

    /**
     * 返回成功
     *
     * @param t
     */
    protected abstract void onSuccess(T t);

    /**
     * The flag is checked and set before the activity starts, so repeated timeouts open only one
     * dialog until IsDone is false again. NEW_TASK is required because the application context
     * starts the activity.
     */
    private static synchronized void ShowTimeOutDialog() {
        if (DialogActivity.IsDone) {
            return;
        }
        DialogActivity.IsDone = true;
        App.getAppContext().startActivity(new Intent(App.getAppContext(), DialogActivity.class).putExtra("type", "TIME_OUT").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private synchronized void showLandfallDialog() {
        if (DialogActivity.IsDone) {
            return;
        }
        DialogActivity.IsDone = true;
        App.getAppContext().startActivity(new Intent(App.getAppContext(), DialogActivity.class).putExtra("type", "SIGN_OUT").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 错误提示
     *
     * @param error
     */
    private void onErrors(ErrorReason error) {
        switch (error) {
            case REQUEST_TIMEOUT:
                // Skipped when the top activity is exactly LoginFirstActivity or
                // LoginMoreActivity. getLastActivity must not return null here.
                Class<?> lastActivityName = ActivityManager.getInstance().getLastActivity().getClass();
                if (lastActivityName.equals(LoginFirstActivity.class) || lastActivityName.equals(LoginMoreActivity.class)) {
                    break;
                }
                ShowTimeOutDialog();
                break;
            case SOCKET_ERROR:
                ToastTools.showCustom(App.getAppContext(), App.getAppContext().getString(R.string.system_connection_failed));
                break;
            case SOCKET_TIMEOUT:
                ToastTools.showCustom(App.getAppContext(), App.getAppContext().getString(R.string.connect_timeout));
                break;
            case PARSE_ERROR:
                ToastTools.showCustom(App.getAppContext(), App.getAppContext().getString(R.string.error_parse));
                break;
            case HTTP_ERROR:
                ToastTools.showCustom(App.getAppContext(), App.getAppContext().getString(R.string.error_http));
                break;
            case LANDFALL:
                Class<?> lastActivityName2 = ActivityManager.getInstance().getLastActivity().getClass();
                if (lastActivityName2.equals(LoginFirstActivity.class) || lastActivityName2.equals(LoginMoreActivity.class)) {
                    break;
                }
                showLandfallDialog();
                break;
            case CONNECT_ERROR:
                /*链接错误*/
                if (CommonUtil.isNetworkConnected(App.getAppContext())) {
                    ToastTools.showCustom(App.getAppContext(), App.getAppContext().getString(R.string.system_invalid));
                } else
                    ToastTools.showCustom(App.getAppContext(), App.getAppContext().getString(R.string.network_failed));
                break;
            case SYSTEM_ERROR:
                ToastTools.showCustom(App.getAppContext(), App.getAppContext().getString(R.string.error_system));
                break;
            case UNKNOWN_ERROR:
            default:
                ToastTools.showCustom(App.getAppContext(), App.getAppContext().getString(R.string.error_unknown));
                break;
        }
    }


}
