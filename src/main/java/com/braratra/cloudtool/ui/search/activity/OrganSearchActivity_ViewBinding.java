/*
 * Binds OrganSearchActivity to its layout: the constructor finds each view by id, stores it in the
 * activity's fields, and routes clicks on the clear button, the cancel text and the clear area to
 * the single onViewClicked handler, which tells them apart by the view it receives. The three view
 * fields keep those clickable views so unbind can detach their listeners. Unbind may run only
 * once; afterwards the activity's view fields are null.
 */
package com.braratra.cloudtool.ui.search.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braratra.cloudtool.R;

public class OrganSearchActivity_ViewBinding implements Unbinder {
    private OrganSearchActivity target;
    /**
     * Only this first view also goes into an activity field; the cancel text and the clear area
     * are held here alone.
     */
    private View view7f0b01ac;
    private View view7f0b01ad;
    private View view7f0b01af;

    public OrganSearchActivity_ViewBinding(OrganSearchActivity target) {
        // The search starts from the window's decor view, so any view in the activity's window can
        // be found; the content view must already be set, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public OrganSearchActivity_ViewBinding(final OrganSearchActivity target, View source) {
        this.target = target;

        View view;
        // A missing id makes findRequiredView throw, with this description in the message;
        // castView also throws if the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.btn_clear, "field 'mBtnClear' and method 'onViewClicked'");
        target.mBtnClear = Utils.castView(view, R.id.btn_clear, "field 'mBtnClear'", ImageView.class);
        view7f0b01ac = view;
        // DebouncingOnClickListener filters rapid repeat clicks before doClick passes the view to
        // the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEdtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'mEdtSearch'", EditText.class);
        target.mLinearHistory = Utils.findRequiredViewAsType(source, R.id.linear_history, "field 'mLinearHistory'", LinearLayout.class);
        target.mRvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'mRvHistory'", RecyclerView.class);
        target.mListSearch = Utils.findRequiredViewAsType(source, R.id.list_search, "field 'mListSearch'", ExpandableListView.class);
        target.mLinearNoData = Utils.findRequiredViewAsType(source, R.id.linear_no_data, "field 'mLinearNoData'", LinearLayout.class);
        target.mLlEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'mLlEmpty'", RelativeLayout.class);
        target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_emptyHint, "field 'mTvEmpty'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        view7f0b01ad = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_clear, "method 'onViewClicked'");
        view7f0b01af = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        OrganSearchActivity target = this.target;
        // Because target is cleared first, a second unbind call fails here instead of running the
        // cleanup twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnClear = null;
        target.mEdtSearch = null;
        target.mLinearHistory = null;
        target.mRvHistory = null;
        target.mListSearch = null;
        target.mLinearNoData = null;
        target.mLlEmpty = null;
        target.mTvEmpty = null;

        // Removing the listeners stops the views from holding the anonymous listeners, which
        // reference the activity.
        view7f0b01ac.setOnClickListener(null);
        view7f0b01ac = null;
        view7f0b01ad.setOnClickListener(null);
        view7f0b01ad = null;
        view7f0b01af.setOnClickListener(null);
        view7f0b01af = null;
    }
}
