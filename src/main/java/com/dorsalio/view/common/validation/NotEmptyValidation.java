/*
 * Runnable that marks an empty TextView with an error message and clears the error otherwise, then
 * calls postRunHook, which is empty here and can be overridden to run after each check.
 */
package com.dorsalio.view.common.validation;

import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;

public class NotEmptyValidation implements Runnable
{
    private TextView textView;

    public NotEmptyValidation(TextView textView)
    {
        this.textView = textView;
    }

    @Override
    public void run()
    {
        if (textView.getText().length() <= 0)
            textView.setError(App.str(R.string.error_empty));
        else
            textView.setError(null);

        postRunHook();
    }

    public void postRunHook()
    {
    }
}
