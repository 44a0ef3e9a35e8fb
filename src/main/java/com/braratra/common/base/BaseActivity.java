/*
 * Lays out the shared life of every screen: onCreate sets content from getLayoutId, styles the
 * status bar unless isSplash, binds ButterKnife, registers on EventBus, then runs initView,
 * setListener and initData in that order. It also keeps paging fields and a request-parameter map
 * for subclasses, a single progress dialog, permission requests that end in
 * handlePermissionResult, and keyboard helpers. onDestroy undoes the setup: dismisses the dialog,
 * clears pending requests, unregisters and leaves ActivityManager.
 */
package com.braratra.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.braratra.common.R;
import com.braratra.common.bean.Event;
import com.braratra.common.view.progress.LoadProgress;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of every screen: onCreate sets the layout from getLayoutId(), binds ButterKnife, registers
 * on EventBus, then calls initView, setListener and initData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity implements NavigationListener {
    protected Context mContext;
    /**
     * Requests started for this screen; disposed in onDestroy.
     */
    public CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Set by the splash screen before super.onCreate: it styles its own bars.
     */
    protected boolean isSplash;
    /**
     * Paging starts at page 1 with 10 items per page; subclasses change these as they load more.
     */
    protected int page = 1;
    protected int pageSize = 10;
    /**
     * Shared parameter map for requests; clearParamsMap empties it between uses.
     */
    protected Map<String, String> httpParamsMap = new HashMap<>();

    /**
     * At most one dialog is tracked; a new one replaces it only when it is not showing.
     */
    private LoadProgress mLoadProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityManager.getInstance().addActivity(this);
        setContentView(getLayoutId());
        // isSplash is read here, so it only counts if set before this method runs.
        if (!isSplash) {
            ImmersionBar.with(this).statusBarColor(R.color.color_1491ff).fitsSystemWindows(true).init();
        }
        // Bound after setContentView so the annotated views exist.
        ButterKnife.bind(this);
        // EventBus refuses to register a class with no @Subscribe method; onEvent below satisfies
        // that for every subclass.
        EventBus.getDefault().register(this);
        // Views are prepared before listeners attach, and both before data loading may touch them.
        initView();
        setListener();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void setListener() {
    }

    protected abstract void initData();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
    }

    /**
     * Called by a fragment of this screen just before it starts another screen.
     */
    public void eventIntercept() {
    }

    protected void clearParamsMap() {
        httpParamsMap.clear();
    }

    public void showProgressDialog() {
        showProgressDialog(true);
    }

    public void showProgressDialog(boolean cancelable) {
        // A call while the dialog is showing does nothing, so repeated calls do not stack dialogs.
        if (mLoadProgress != null && mLoadProgress.isShowing()) {
            return;
        }
        mLoadProgress = new LoadProgress(this, R.style.custom_dialog);
        mLoadProgress.setCancelable(cancelable);
        mLoadProgress.show();
    }

    public void dismissProgressDialog() {
        if (mLoadProgress != null && mLoadProgress.isShowing()) {
            mLoadProgress.dismiss();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * Asks for the permissions not yet granted; the outcome reaches handlePermissionResult, at once
     * when all are already granted.
     */
    public void requestDangerousPermissions(String[] permissions, int requestCode) {
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions still missing are asked for: asking for camera and storage with
            // camera granted requests storage alone.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            // With nothing left to ask, the result is reported as granted at once without any
            // system dialog.
            handlePermissionResult(requestCode, true);
        } else {
            ActivityCompat.requestPermissions(this, needed.toArray(new String[0]), requestCode);
        }
    }

    /**
     * granted is true only when every requested permission was granted. Returns whether the result
     * was handled.
     */
    public boolean handlePermissionResult(int requestCode, boolean granted) {
        // Default ignores the result; screens that request permissions override it.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts false for an empty result, as when the request is cancelled; any single denial
        // also makes it false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        handlePermissionResult(requestCode, granted);
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's window token still lets the keyboard be
            // hidden.
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftInput(View view) {
        // Focus is requested first, because the input method shows only for a focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void leftImageOnClick() {
        // The navigation bar's left image closes this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, and clearing disposes pending
        // requests so their callbacks do not reach a destroyed screen.
        dismissProgressDialog();
        mDisposable.clear();
        EventBus.getDefault().unregister(this);
        // Leaving the stack last keeps getLastActivity pointing at a live screen.
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
