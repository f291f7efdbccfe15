/*
 * Icon-capable text view styled as a private icon link, which opens a given Intent when tapped.
 */
package com.dorsalio.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.iconify.widget.IconTextView;
import com.dorsalio.R;

public class IconLink extends IconTextView {

    public IconLink(Context context) {
        super(context);
        init();
    }

    public IconLink(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTextAppearance(getContext(), R.style.PrivateIconLink);
    }

    /**
     * Each call replaces the click listener, so only the last intent is started, from the view's
     * own context.
     */
    public void setIntent(final Intent intent) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity(intent);
            }
        });
    }
}
