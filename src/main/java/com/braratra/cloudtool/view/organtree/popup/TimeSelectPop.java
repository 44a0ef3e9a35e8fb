/*
 * Time picker popup that fills the base frame with a TimeSelectLayoutChange built from the given
 * date list and the object passed to show(Object). It forwards the picked value to the select
 * listener and then closes.
 */
package com.braratra.cloudtool.view.organtree.popup;

import android.content.Context;
import android.view.View;

import com.braratra.cloudtool.view.organtree.view.TimeSelectLayoutChange;
import com.braratra.common.view.button.DropdownButton;

import java.util.ArrayList;
import java.util.List;

public class TimeSelectPop extends BasePartShadowPop {

    private List dates = new ArrayList();

    public TimeSelectPop(Context context) {
        super(context);
    }

    /**
     * Neither query flag is set, so show(Object) always builds and shows at once.
     */
    public TimeSelectPop(Context context, DropdownButton button, List date) {
        super(context, button);
        this.dates = date;
    }


    @Override
    protected View initContentView() {
        TimeSelectLayoutChange timeSelectLayout = new TimeSelectLayoutChange(mContext, organ, dates);
        timeSelectLayout.setListener(new TimeSelectLayoutChange.onTimeSelectListener() {
            @Override
            public void onTimeSelect(Object t) {
                if (listener != null)
                    listener.onPopSelect(t);
                dismiss();
            }
        });
        return timeSelectLayout;
    }
}
