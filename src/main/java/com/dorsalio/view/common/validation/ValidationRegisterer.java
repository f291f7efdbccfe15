package com.dorsalio.view.common.validation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Runs a field's validation once now and again after every change of its text, so whatever the
 * validation sets (the field's error, a button's enabled state) starts out right and stays so.
 */
public class ValidationRegisterer
{
    public static void register(TextView field, final Runnable validation)
    {
        field.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                validation.run();
            }
        });
        validation.run();
    }
}
