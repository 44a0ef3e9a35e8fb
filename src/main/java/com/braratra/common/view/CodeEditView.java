/*
 * A numeric single-line input limited to six characters by a length filter. A text watcher
 * forwards every edit to the registered InputEndListener and also signals completion when the
 * length reaches six. Without a listener the watcher does nothing. clearText empties the field,
 * which itself triggers afterTextChanged with an empty string. getFocus focuses the field and asks
 * the input method to show the keyboard.
 */
package com.braratra.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input of a 6-digit verification code. Every change is reported through afterTextChanged, and
 * inputEnd follows once all 6 digits are in.
 */
public class CodeEditView extends AppCompatEditText {
    private static final int CODE_LENGTH = 6;
    private InputEndListener inputEndListener;

    public CodeEditView(Context context) {
        this(context, null);
    }

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter keeps the text at 6 characters or fewer, so the length check below only
        // matches exactly 6, including a paste that was cut down to 6.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setSingleLine();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputEndListener == null) {
                    return;
                }
                String content = s.toString();
                inputEndListener.afterTextChanged(content);
                // inputEnd fires on every change that leaves 6 characters, e.g. replacing one
                // digit of a full code reports the code again.
                if (content.length() == CODE_LENGTH) {
                    inputEndListener.inputEnd(content);
                }
            }
        });
    }

    public void setOnInputEndCallBack(InputEndListener listener) {
        // This replaces any previous listener, and null silences both callbacks.
        this.inputEndListener = listener;
    }

    public void clearText() {
        setText("");
    }

    /**
     * Takes the focus and opens the soft keyboard.
     */
    public void getFocus() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public interface InputEndListener {
        void afterTextChanged(String content);

        void inputEnd(String content);
    }
}
