/*
 * Binds the set-new-password screen. Six views are found under a root view and assigned to the
 * activity's fields. The commit button and both clear icons get debounced listeners that call
 * onViewClicked, which tells them apart by view id. unbind nulls all six fields, removes the three
 * listeners and throws if called again.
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

public class SetNewPwdActivity_ViewBinding implements Unbinder {
  private SetNewPwdActivity target;

  /**
   * Each of the three View fields holds one clickable view, so unbind can detach its listener
   * after the activity's fields are cleared.
   */
  private View view2131230849;

  private View view2131231094;

  private View view2131231095;

  public SetNewPwdActivity_ViewBinding(SetNewPwdActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SetNewPwdActivity_ViewBinding(final SetNewPwdActivity target, View source) {
    this.target = target;

    View view;
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", Navigation.class);
    target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.et_new_pwd, "field 'etNewPwd'", EditText.class);
    target.etNewPwdAgain = Utils.findRequiredViewAsType(source, R.id.et_new_pwd_again, "field 'etNewPwdAgain'", EditText.class);
    // A missing view fails here with an error naming the field and method, instead of causing a
    // later null dereference.
    view = Utils.findRequiredView(source, R.id.bt_commit, "field 'btCommit' and method 'onViewClicked'");
    // castView checks that the found view is a Button and fails with the field name if it is not.
    target.btCommit = Utils.castView(view, R.id.bt_commit, "field 'btCommit'", Button.class);
    view2131230849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pwd_clear, "field 'ivPwdClear' and method 'onViewClicked'");
    target.ivPwdClear = Utils.castView(view, R.id.iv_pwd_clear, "field 'ivPwdClear'", ImageView.class);
    // The first field's clear icon is kept in view2131231095 and the second field's in
    // view2131231094; unbind detaches both.
    view2131231095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pwd_again_clear, "field 'ivPwdAgainClear' and method 'onViewClicked'");
    target.ivPwdAgainClear = Utils.castView(view, R.id.iv_pwd_again_clear, "field 'ivPwdAgainClear'", ImageView.class);
    view2131231094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetNewPwdActivity target = this.target;
    // Guards against a double unbind: target is nulled right below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigation = null;
    target.etNewPwd = null;
    target.etNewPwdAgain = null;
    target.btCommit = null;
    target.ivPwdClear = null;
    target.ivPwdAgainClear = null;

    // Listener removal uses the saved references because the activity's fields were nulled just
    // above.
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
    view2131231095.setOnClickListener(null);
    view2131231095 = null;
    view2131231094.setOnClickListener(null);
    view2131231094 = null;
  }
}
