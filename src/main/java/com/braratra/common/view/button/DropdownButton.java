/*
 * A centered single-line text view whose end drawable reflects a checked flag. setChecked stores
 * the flag and swaps the arrow icon. The constructor calls it, so the down arrow shows from the
 * start.
 */
package com.braratra.common.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.braratra.common.R;

/**
 * Text with an arrow at its end that points up while checked (its popup is open) and down
 * otherwise.
 */
public class DropdownButton extends AppCompatTextView {
    private boolean checked;

    public DropdownButton(Context context) {
        this(context, null);
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // A 4dp gap between the text and the arrow, converted to pixels for the display density.
        setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics()));
        setChecked(false);
    }

    /**
     * Returns the same value as isChecked.
     */
    public boolean getChecked() {
        return checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // The relative end slot puts the arrow on the right in left-to-right layouts and on the
        // left in right-to-left ones. Intrinsic bounds size it to the drawable.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                checked ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down, 0);
    }
}
