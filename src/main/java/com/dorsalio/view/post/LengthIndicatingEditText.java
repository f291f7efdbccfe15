/*
 * A text field that caps input length and shows the current count as "current/max" in a separate
 * label found by id in the same view tree. The cap and the label id both come from XML attributes.
 * One listener updates the label after every edit and when the field gains focus, and shows or
 * hides the soft keyboard as focus comes and goes.
 */
package com.dorsalio.view.post;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsalio.R;

public class LengthIndicatingEditText extends EditText {

    private int maxLength;
    private int lengthIndicatorResId;

    public LengthIndicatingEditText(Context context) {
        super(context);
    }

    public LengthIndicatingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indexes 0 and 1 are positions in the styleable array, and an attribute that is not set
        // reads as 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LengthIndicatingEditText);
        lengthIndicatorResId = a.getResourceId(0, 0);
        maxLength = a.getInteger(1, 0);
        a.recycle();
        // setFilters replaces any filters set earlier, including one from android:maxLength.
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        LengthIndicatorTextSetter lengthIndicatorTextSetter = new LengthIndicatorTextSetter();
        addTextChangedListener(lengthIndicatorTextSetter);
        setOnFocusChangeListener(lengthIndicatorTextSetter);
    }

    private void setLengthIndicatorText(int currentLength) {
        // The label is looked up from the root view on every update, so it can sit anywhere in
        // this window's hierarchy. With a cap of 140 and 12 characters typed, it reads "12/140".
        TextView lengthIndicator = (TextView) getRootView().findViewById(lengthIndicatorResId);
        lengthIndicator.setText(currentLength + "/" + maxLength);
    }

    private final class LengthIndicatorTextSetter implements TextWatcher, OnFocusChangeListener {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setLengthIndicatorText(s.length());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                setLengthIndicatorText(getText().length());
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(LengthIndicatingEditText.this, InputMethodManager.SHOW_IMPLICIT);
            } else {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(LengthIndicatingEditText.this.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }
}
