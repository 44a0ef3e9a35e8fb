/*
 * Connects VerifyPhoneActivity to its layout. It looks up the navigation bar and the phone text
 * view into the activity's fields. Clicks on the invalid-phone text and on the next button go to
 * the activity's one onViewClicked method through debounced listeners. A lookup throws when its id
 * is missing from the view tree. unbind undoes all of this and may run only once.
 */
package com.braratra.cloudtool.ui.login.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.view.navigation.Navigation;

public class VerifyPhoneActivity_ViewBinding implements Unbinder {
    private VerifyPhoneActivity target;
    private View view7f0803ad;
    private View view7f080085;

    public VerifyPhoneActivity_ViewBinding(VerifyPhoneActivity target) {
        // The window's decor view is the search root, so the activity's content must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public VerifyPhoneActivity_ViewBinding(final VerifyPhoneActivity target, View source) {
        this.target = target;

        target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", Navigation.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        view7f0803ad = Utils.findRequiredView(source, R.id.tv_phone_invalid, "method 'onViewClicked'");
        view7f0803ad.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view7f080085 = Utils.findRequiredView(source, R.id.bt_next, "method 'onViewClicked'");
        view7f080085.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        VerifyPhoneActivity target = this.target;
        // Because target is nulled on the first call, a second unbind throws instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigation = null;
        target.tvPhone = null;

        view7f0803ad.setOnClickListener(null);
        view7f0803ad = null;
        view7f080085.setOnClickListener(null);
        view7f080085 = null;
    }
}
