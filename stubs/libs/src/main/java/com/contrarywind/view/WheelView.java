/*
 * Built on the platform NumberPicker, so none of the library's own wheel drawing, text styling or
 * divider options exist here.
 */
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Stand-in for Android-PickerView's WheelView (com.contrarywind.view.WheelView): a scrolling wheel
 * of whole numbers, each shown with its label (e.g. "年").
 */
public class WheelView extends NumberPicker {
    private String label = "";
    private boolean cyclic;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    /** Offers min..max and selects value. */
    public void setRange(int min, int max, int value) {
        if (getMinValue() == min && getMaxValue() == max && getDisplayedValues() != null) {
            setValue(value);
            return;
        }
        setDisplayedValues(null);
        setMinValue(min);
        setMaxValue(max);
        String[] shown = new String[max - min + 1];
        for (int i = min; i <= max; i++) {
            shown[i - min] = (i < 10 ? "0" + i : String.valueOf(i)) + label;
        }
        setDisplayedValues(shown);
        setValue(value);
        setWrapSelectorWheel(cyclic);
    }
}
