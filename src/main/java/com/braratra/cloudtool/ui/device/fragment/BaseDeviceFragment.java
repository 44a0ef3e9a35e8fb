/*
 * Base class for device screens that ties the fragment lifecycle to a fixed order of calls.
 * onAttach stores the host Activity, onCreateView inflates getLayoutId(), onViewCreated calls
 * initView and then setListener, and onActivityCreated calls initData, so views exist before data
 * loading starts. It keeps the fragment registered on the default EventBus from onCreate until the
 * view is destroyed. It also owns one loading dialog, which showProgressDialog replaces and onMsg
 * dismisses.
 */
package com.braratra.cloudtool.ui.device.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.braratra.cloudtool.R;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.base.BaseFragment;
import com.braratra.common.bean.Event;
import com.braratra.common.view.progress.LoadProgress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseDeviceFragment extends BaseFragment {
    protected boolean isInit = false;

    /**
     * 初始化当前界面是否需要加载全部的信息
     */
    protected boolean isLoadALL = true;

    private LoadProgress mLoadProgress;

    protected Activity mActivity;
    protected Context mContext;

    /**
     * Fragment与Activity绑定时调用
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast assumes the host context is an Activity; any other context throws
        // ClassCastException here.
        mActivity = (Activity) context;
        mContext = context;
    }


    /**
     * 加载Fragment布局文件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Fragment布局文件加载完成时调用
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The guard matters because EventBus throws when a subscriber registers twice. onCreate
        // has already registered on first creation, so this call takes effect when the view is
        // rebuilt after onDestroyView unregistered it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView(view);

        setListener();
    }

    /**
     * 初始化Fragment视图
     */
    protected abstract void initView(View view);

    /**
     * 获取UI配置文件
     */
    protected abstract int getLayoutId();

    /**
     * 设置各控件的事件监听
     */
    protected void setListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus only accepts classes with at least one @Subscribe method, which onEvent below
        // provides.
        EventBus.getDefault().register(this);
    }

    public void onMsg(String msg) {
        dismssProgressDialog();//收到任何消息,取消加载框
    }


    /**
     * Activity创建时调用
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();

    }

    /**
     * 加载Fragment初始数据
     */
    protected abstract void initData();

    @Override
    public void startActivity(Intent intent) {
        // The host's eventIntercept runs before every launch when the host is a BaseActivity.
        // After onDetach mActivity is null, so the instanceof check fails and the call is skipped.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).eventIntercept();
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).eventIntercept();
        }
        super.startActivityForResult(intent, requestCode);
    }


    /**
     * This subscriber is empty. Besides letting subclasses override it, its annotation is what
     * makes the class acceptable to EventBus registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Because unregistering happens here rather than in onDestroy, a fragment on the back
        // stack without a view receives no events until onViewCreated registers it again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mActivity = null;
    }

    public void showProgressDialog() {
        // Any dialog still showing is dismissed first, so at most one loading dialog from this
        // fragment is visible at a time. It is built on mActivity, so call this only while
        // attached.
        dismssProgressDialog();
        mLoadProgress = new LoadProgress(mActivity, R.style.custom_dialog);
        mLoadProgress.show();
    }

    public void showProgressDialog(boolean cancelable) {
        showProgressDialog();
        // The cancelable flag is applied after the dialog is already showing.
        mLoadProgress.setCancelable(cancelable);
    }


    /**
     * Does nothing when no dialog was ever created or it is already hidden. The reference is kept
     * after dismissal.
     */
    public void dismssProgressDialog() {
        if (mLoadProgress != null) {
            if (mLoadProgress.isShowing()) {
                mLoadProgress.dismiss();
            }
        }
    }

    public void OnRefresh() {

    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
