/*
 * Binds LoginMoreActivity to its layout: the constructor looks up each annotated view by id,
 * stores it in the activity's matching field, and sends clicks on eight views to onViewClicked.
 * Each clickable view is also kept in a private View field of this class so that unbind can detach
 * its listener. unbind reverses the work by clearing the activity's fields and listeners, and it
 * may be called only once. The lookups throw at bind time if a required id is missing or has the
 * wrong type.
 */
package com.braratra.cloudtool.ui.login.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braratra.cloudtool.R;
import com.braratra.common.view.NoScrollViewPager;

public class LoginMoreActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, and a second unbind is rejected by checking
     * this.
     */
    private LoginMoreActivity target;

    /**
     * These eight fields hold the clickable views only so unbind can remove their listeners.
     */
    private View view7f0801ce;
    private View view7f0801cd;
    private View view7f0801cc;
    private View view7f080177;
    private View view7f0801cb;
    private View view7f0803a2;
    private View view7f0803ba;
    private View view7f0803ae;

    public LoginMoreActivity_ViewBinding(LoginMoreActivity target) {
        // With no root given, the window's decor view is used, so ids are searched in the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public LoginMoreActivity_ViewBinding(final LoginMoreActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is not
        // found, and the cast fails if the view has another type.
        target.mLoginMoreUserView = Utils.findRequiredViewAsType(source, R.id.login_more_user_view, "field 'mLoginMoreUserView'", NoScrollViewPager.class);
        target.mEdtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'mEdtPassword'", EditText.class);
        // The view is looked up once and then cast, because the same view is both stored in a
        // field and given a click listener.
        view = Utils.findRequiredView(source, R.id.login_more_password_showStyle, "field 'mLoginMorePasswordShowStyle' and method 'onViewClicked'");
        target.mLoginMorePasswordShowStyle = Utils.castView(view, R.id.login_more_password_showStyle, "field 'mLoginMorePasswordShowStyle'", ImageButton.class);
        view7f0801ce = view;
        // DebouncingOnClickListener drops a click that comes right after another before it calls
        // onViewClicked, so a fast double tap gives one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_more_other_user, "field 'mLoginMoreOtherUser' and method 'onViewClicked'");
        target.mLoginMoreOtherUser = Utils.castView(view, R.id.login_more_other_user, "field 'mLoginMoreOtherUser'", LinearLayout.class);
        view7f0801cd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_more_network_set, "field 'mLoginMoreNetworkSet' and method 'onViewClicked'");
        target.mLoginMoreNetworkSet = Utils.castView(view, R.id.login_more_network_set, "field 'mLoginMoreNetworkSet'", TextView.class);
        view7f0801cc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.linearlayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearlayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_pwd_clear, "field 'ivPwdClear' and method 'onViewClicked'");
        target.ivPwdClear = Utils.castView(view, R.id.iv_pwd_clear, "field 'ivPwdClear'", ImageView.class);
        view7f080177 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.mIvPwd = Utils.findRequiredViewAsType(source, R.id.iv_pwd, "field 'mIvPwd'", ImageView.class);
        target.cb_agreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'cb_agreement'", CheckBox.class);
        // The login button, the forgot-password link and the two policy links are bound only for
        // clicks; they have no field in the activity, so the private View fields are their only
        // reference here.
        view = Utils.findRequiredView(source, R.id.login_more_login_button, "method 'onViewClicked'");
        view7f0801cb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onViewClicked'");
        view7f0803a2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_useragreement, "method 'onViewClicked'");
        view7f0803ba = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'onViewClicked'");
        view7f0803ae = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        LoginMoreActivity target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks the binding as released before the views are touched.
        this.target = null;

        // Nulling the activity's fields drops its references to the layout's views.
        target.mLoginMoreUserView = null;
        target.mEdtPassword = null;
        target.mLoginMorePasswordShowStyle = null;
        target.mLoginMoreOtherUser = null;
        target.mLoginMoreNetworkSet = null;
        target.linearlayout = null;
        target.ivPwdClear = null;
        target.tvLogin = null;
        target.progressBar = null;
        target.mIvPwd = null;
        target.cb_agreement = null;

        // Removing each listener cuts the link from the view back to the activity through the
        // anonymous listener.
        view7f0801ce.setOnClickListener(null);
        view7f0801ce = null;
        view7f0801cd.setOnClickListener(null);
        view7f0801cd = null;
        view7f0801cc.setOnClickListener(null);
        view7f0801cc = null;
        view7f080177.setOnClickListener(null);
        view7f080177 = null;
        view7f0801cb.setOnClickListener(null);
        view7f0801cb = null;
        view7f0803a2.setOnClickListener(null);
        view7f0803a2 = null;
        view7f0803ba.setOnClickListener(null);
        view7f0803ba = null;
        view7f0803ae.setOnClickListener(null);
        view7f0803ae = null;
    }
}
