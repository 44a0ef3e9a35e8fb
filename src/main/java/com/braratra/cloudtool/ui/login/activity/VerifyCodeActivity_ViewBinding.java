/*
 * Finds the verify-code screen's six views under a root view and assigns them to the activity's
 * fields. It also attaches a debounced listener to the resend text that calls onViewClicked. That
 * text has no field in the activity, so its view is kept only here for unbind. unbind nulls the
 * fields, removes the listener and throws if called twice.
 */
package com.braratra.cloudtool.ui.login.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.view.navigation.Navigation;
import com.braratra.common.view.CodeEditView;

public class VerifyCodeActivity_ViewBinding implements Unbinder {
  private VerifyCodeActivity target;

  private View view2131231666;

  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target) {
    // Binding against the decor view requires the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  public VerifyCodeActivity_ViewBinding(final VerifyCodeActivity target, View source) {
    this.target = target;

    View view;
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", Navigation.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.cevCode = Utils.findRequiredViewAsType(source, R.id.cev_code, "field 'cevCode'", CodeEditView.class);
    target.tvCodeTime = Utils.findRequiredViewAsType(source, R.id.tv_code_time, "field 'tvCodeTime'", TextView.class);
    target.llCodeTime = Utils.findRequiredViewAsType(source, R.id.ll_code_time, "field 'llCodeTime'", LinearLayout.class);
    target.llRetrieveCode = Utils.findRequiredViewAsType(source, R.id.ll_retrieve_code, "field 'llRetrieveCode'", LinearLayout.class);
    // Only a listener is bound for this view; the activity holds no reference to it, so this
    // binding's field is the only handle unbind has.
    view = Utils.findRequiredView(source, R.id.tv_retrieve_code, "method 'onViewClicked'");
    view2131231666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VerifyCodeActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigation = null;
    target.tvPhone = null;
    target.cevCode = null;
    target.tvCodeTime = null;
    target.llCodeTime = null;
    target.llRetrieveCode = null;

    view2131231666.setOnClickListener(null);
    view2131231666 = null;
  }
}
