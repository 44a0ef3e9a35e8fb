/*
 * Connects SearchMoreActivity to its layout. It finds each annotated view under a root view,
 * stores it in the activity's matching field, and attaches click listeners that route the back,
 * clear and cancel views to onViewClicked. unbind undoes all of this, once only.
 */
package com.braratra.cloudtool.ui.search.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braratra.cloudtool.R;

public class SearchMoreActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private SearchMoreActivity target;
    /**
     * Kept only so unbind can detach the click listener from this view.
     */
    private View view7f080096;
    private View view7f08038b;
    private View view7f080201;

    public SearchMoreActivity_ViewBinding(SearchMoreActivity target) {
        // Uses the activity's window decor view as the root, so all ids are looked up across the
        // whole window.
        this(target, target.getWindow().getDecorView());
    }

    public SearchMoreActivity_ViewBinding(final SearchMoreActivity target, View source) {
        this.target = target;

        View view;
        // Fails with an exception naming the field and method when the id is absent, so a layout
        // missing a bound view breaks at bind time rather than later.
        view = Utils.findRequiredView(source, R.id.nav_left_img, "field 'mNavLeftImg' and method 'onViewClicked'");
        target.mNavLeftImg = Utils.castView(view, R.id.nav_left_img, "field 'mNavLeftImg'", ImageButton.class);
        view7f080201 = view;
        // The debouncing listener ignores a click that follows another too quickly, which prevents
        // a double finish or a double clear.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEdtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'mEdtSearch'", EditText.class);
        target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
        target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
        target.mRelative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'mRelative'", RelativeLayout.class);
        // Bound as a plain View, so no cast is needed.
        target.mView = Utils.findRequiredView(source, R.id.view, "field 'mView'");
        target.mLlEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'mLlEmpty'", RelativeLayout.class);
        target.mLinearNoData = Utils.findRequiredViewAsType(source, R.id.linear_no_data, "field 'mLinearNoData'", LinearLayout.class);
        target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_emptyHint, "field 'mTvEmpty'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_clear, "field 'mBtnClear' and method 'onViewClicked'");
        target.mBtnClear = Utils.castView(view, R.id.btn_clear, "field 'mBtnClear'", ImageView.class);
        view7f080096 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The cancel view has no field; it is looked up only to attach the click handler and is
        // remembered for unbind.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        view7f08038b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SearchMoreActivity target = this.target;
        // Calling unbind again after the bindings are cleared throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNavLeftImg = null;
        target.mEdtSearch = null;
        target.mTvType = null;
        target.mRecyclerview = null;
        target.mRelative = null;
        target.mView = null;
        target.mLlEmpty = null;
        target.mLinearNoData = null;
        target.mTvEmpty = null;
        target.mBtnClear = null;

        // Detaches the listeners so that the views stop referring to the activity through them.
        view7f080201.setOnClickListener(null);
        view7f080201 = null;
        view7f080096.setOnClickListener(null);
        view7f080096 = null;
        view7f08038b.setOnClickListener(null);
        view7f08038b = null;
    }
}
