/*
 * Connects DashBoardActivity's annotated fields to views in its layout and routes clicks on the
 * three drop-down buttons to onViewClicked. The single-argument constructor uses the window's
 * decor view as the root. unbind reverses every step and may run only once.
 */
package com.braratra.cloudtool.ui.home.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braratra.cloudtool.R;
import com.braratra.common.view.button.DropdownButton;

public class DashBoardActivity_ViewBinding implements Unbinder {
  private DashBoardActivity target;

  /**
   * Each of these keeps one clicked button so unbind can remove its listener.
   */
  private View view2131230919;

  private View view2131230918;

  private View view2131230917;

  public DashBoardActivity_ViewBinding(DashBoardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DashBoardActivity_ViewBinding(final DashBoardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is missing from the layout, so
    // a renamed view fails at binding time instead of later.
    view = Utils.findRequiredView(source, R.id.db_param, "field 'dbParam' and method 'onViewClicked'");
    target.dbParam = Utils.castView(view, R.id.db_param, "field 'dbParam'", DropdownButton.class);
    view2131230919 = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // double tap opens only one popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.db_last_time, "field 'dbLastTime' and method 'onViewClicked'");
    target.dbLastTime = Utils.castView(view, R.id.db_last_time, "field 'dbLastTime'", DropdownButton.class);
    view2131230918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.db_interval_time, "field 'dbIntervalTime' and method 'onViewClicked'");
    target.dbIntervalTime = Utils.castView(view, R.id.db_interval_time, "field 'dbIntervalTime'", DropdownButton.class);
    view2131230917 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewSelectLine = Utils.findRequiredView(source, R.id.view_select_line, "field 'viewSelectLine'");
  }

  @Override
  public void unbind() {
    DashBoardActivity target = this.target;
    // A second unbind throws; target is cleared first so the binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dbParam = null;
    target.dbLastTime = null;
    target.dbIntervalTime = null;
    target.viewSelectLine = null;

    // Listeners are removed so the views stop calling into the activity.
    view2131230919.setOnClickListener(null);
    view2131230919 = null;
    view2131230918.setOnClickListener(null);
    view2131230918 = null;
    view2131230917.setOnClickListener(null);
    view2131230917 = null;
  }
}
