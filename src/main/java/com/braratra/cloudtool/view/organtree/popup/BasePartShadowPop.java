/*
 * Base for dropdown popups tied to a DropdownButton that fill a height-limited frame with a view
 * that subclasses supply. show(Object) works as a toggle: if the button is checked it closes the
 * popup; otherwise it builds and shows the content, either at once or after an organization-tree
 * query whose progress messages come back through mHandler. onShow and onDismiss keep the button's
 * checked state matching the popup's visibility, and the next show(Object) call reads that state.
 */
package com.braratra.cloudtool.view.organtree.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.view.organtree.utils.QueryOrgan;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.view.MaxHeightView;
import com.braratra.common.view.button.DropdownButton;
import com.braratra.common.view.progress.LoadProgress;
import com.lxj.xpopup.impl.PartShadowPopupView;

public abstract class BasePartShadowPop extends PartShadowPopupView {

    protected Context mContext;
    protected Object organ;
    protected OnSelectListener listener;
    private MaxHeightView mFrameOrgan;
    private DropdownButton button;
    private Activity mActivity;

    protected boolean isCarMonitor;//车辆是否是车辆监控页过来的

    protected boolean isQueryOrgan;//是否需要查询企业

    /**
     * This constructor leaves mContext, button and the frame null, so show(Object), onShow and
     * onDismiss need the two-argument constructor.
     */
    public BasePartShadowPop(Context context) {
        super(context);
    }


    public BasePartShadowPop(Context context, DropdownButton button) {
        super(context);
        this.mContext = context;
        this.button = button;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        // The frame must be findable right after super(), so the layout from getImplLayoutId has
        // to contain frame_organ; every addView call empties and refills it.
        mFrameOrgan = findViewById(R.id.frame_organ);
    }


    private LoadProgress progressDialog;
    /**
     * Handles the message codes QueryOrgan sends: 1 opens a non-cancelable progress dialog, 2
     * closes it and then builds and shows the popup, and 3 only closes it; other codes are
     * ignored.
     */
    private android.os.Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3: {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (IllegalStateException e) {
                            progressDialog.dismiss();
                        }
                    }

                    break;
                }
                case 2: {
                    // dismiss progress dialog
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (IllegalStateException e) {
                            progressDialog.dismiss();
                        }
                    }

                    addView();
                    BasePartShadowPop.this.show();
                    break;
                }
                case 1: {
                    // show progress dialog

                    progressDialog = new LoadProgress(mContext, R.style.custom_dialog);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    break;
                }
            }
        }
    };

    public void show(Object o) {
        this.organ = o;
        if (button.getChecked()) {
            button.setChecked(false);
            dismiss();
        } else {
            // Car-monitor popups query every time; others query only when isQueryOrgan is set and
            // the organization cache flag is still false. The query path casts mActivity to
            // BaseActivity, so the context must be one.
            if (isCarMonitor || (isQueryOrgan && !CacheManage.getInstance().getIsCacheOrgan())) {
                QueryOrgan.getInstance().queryOrgan(mHandler, (BaseActivity) mActivity);
            } else {
                addView();
                show();
            }
        }
    }


    private void addView() {
        // Clearing first keeps repeated shows from stacking old content views.
        mFrameOrgan.removeAllViews();
        mFrameOrgan.addView(initContentView());
    }


    protected abstract View initContentView();


    @Override
    protected int getImplLayoutId() {
        return R.layout.view_max_height;
    }

    @Override
    protected void onShow() {
        button.setChecked(true);
    }

    @Override
    protected void onDismiss() {
        button.setChecked(false);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {

        void onPopSelect(Object object);
    }
}
