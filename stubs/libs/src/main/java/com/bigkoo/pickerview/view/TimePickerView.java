/*
 * Lays the caller's layout out with its wheels, clamps them to the range date and reports the
 * chosen date; it always inflates the layout given to setLayoutRes, while the library also has a
 * built-in layout of its own.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for Android-PickerView's TimePickerView: the caller's layout with its WheelViews (year,
 * month, day, hour, minute, second, in layout order), those switched off by the type flags hidden.
 * Each wheel offers only what the range date allows for the fields before it; returnData hands the
 * chosen date to the listener. Shown as a dialog, or with isDialog(false) over the activity.
 */
public class TimePickerView {
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder builder;
    private final FrameLayout rootView;
    private final FrameLayout containerView;
    private final List<WheelView> wheels = new ArrayList<>();
    private final int[] values = new int[6];
    private final int[] startValues;
    private final int[] endValues;
    private Dialog dialog;
    private View clickView;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        rootView = new FrameLayout(builder.context);
        containerView = new FrameLayout(builder.context);
        rootView.addView(containerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        View content = LayoutInflater.from(builder.context).inflate(builder.layoutRes, containerView, true);
        if (builder.customListener != null) {
            builder.customListener.customLayout(content);
        }
        // Wheels are matched to fields by their order in the layout, whereas the library finds
        // them by its own view IDs for year, month, day, hour, minute and second.
        findWheels(content);

        Calendar start = builder.startDate;
        if (start == null) {
            start = Calendar.getInstance();
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        Calendar end = builder.endDate;
        if (end == null) {
            end = Calendar.getInstance();
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        startValues = valuesOf(start);
        endValues = valuesOf(end);
        int[] initial = valuesOf(builder.date != null ? builder.date : Calendar.getInstance());
        System.arraycopy(initial, 0, values, 0, 6);

        for (int i = 0; i < wheels.size() && i < 6; i++) {
            final int index = i;
            WheelView wheel = wheels.get(i);
            wheel.setLabel(LABELS[i]);
            wheel.setCyclic(builder.cyclic);
            wheel.setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                values[index] = newVal;
                refreshWheels();
            });
        }
        refreshWheels();

        if (builder.isDialog) {
            dialog = new Dialog(builder.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);
            dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            rootView.setBackgroundColor(0x60000000);
            rootView.setOnClickListener(v -> {
                if (builder.outSideCancelable) {
                    dismiss();
                }
            });
            containerView.setClickable(true);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return containerView;
    }

    public void show() {
        show(null);
    }

    /**
     * The picker appears here, and goes in dismiss, at once, with none of the library's slide
     * animations.
     */
    public void show(View v) {
        clickView = v;
        if (dialog != null) {
            dialog.show();
        } else if (rootView.getParent() == null && builder.context instanceof Activity) {
            ((ViewGroup) ((Activity) builder.context).getWindow().getDecorView()).addView(rootView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public void returnData() {
        if (builder.listener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
            builder.listener.onTimeSelect(calendar.getTime(), clickView);
        }
    }

    private void findWheels(View view) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findWheels(group.getChildAt(i));
            }
        }
    }

    /** Clamps each field, year first, to what the range allows given the fields before it. */
    private void refreshWheels() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int min = atStart ? startValues[i] : (i == 1 || i == 2 ? 1 : 0);
            int max = atEnd ? endValues[i] : fieldMax(i);
            values[i] = Math.max(min, Math.min(max, values[i]));
            atStart = atStart && values[i] == startValues[i];
            atEnd = atEnd && values[i] == endValues[i];
            if (i < wheels.size()) {
                wheels.get(i).setRange(min, max, values[i]);
            }
        }
    }

    private int fieldMax(int i) {
        switch (i) {
            case 1:
                return 12;
            case 2:
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(values[0], values[1] - 1, 1);
                return c.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    private static int[] valuesOf(Calendar calendar) {
        int[] v = new int[6];
        for (int i = 0; i < 6; i++) {
            v[i] = calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0);
        }
        return v;
    }
}
