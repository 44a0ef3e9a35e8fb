/*
 * Looks up the retrieve-password screen's views under a root view and stores them in the
 * activity's fields. Taps on the next button and on the name-clear icon are routed to the
 * activity's onViewClicked. unbind reverses this: it clears the fields and detaches both
 * listeners, and it may run only once per binding.
 */
package com.braratra.cloudtool.ui.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.view.navigation.Navigation;

public class RetrievePwdActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, which sets it to null so that a second call can be detected.
   */
  private RetrievePwdActivity target;

  /**
   * Kept so that unbind can remove the click listener from the next button after the activity's
   * field has been cleared.
   */
  private View view2131230853;

  private View view2131231092;

  public RetrievePwdActivity_ViewBinding(RetrievePwdActivity target) {
    // The one-argument form binds against the window's decor view, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RetrievePwdActivity_ViewBinding(final RetrievePwdActivity target, View source) {
    this.target = target;

    View view;
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", Navigation.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    // findRequiredView fails with an error naming this field and method if the layout lacks the
    // view, instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    view2131230853 = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a rapid double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_name_clear, "field 'ivNameClear' and method 'onViewClicked'");
    target.ivNameClear = Utils.castView(view, R.id.iv_name_clear, "field 'ivNameClear'", ImageView.class);
    view2131231092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RetrievePwdActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigation = null;
    target.etName = null;
    target.btNext = null;
    target.ivNameClear = null;

    // The saved view references let the listeners be removed even though the activity's fields
    // were nulled just above.
    view2131230853.setOnClickListener(null);
    view2131230853 = null;
    view2131231092.setOnClickListener(null);
    view2131231092 = null;
  }
}
