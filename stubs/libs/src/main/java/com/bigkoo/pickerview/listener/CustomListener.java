package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's CustomListener: wires the caller's own picker layout.
 */
public interface CustomListener {

    void customLayout(View v);
}
