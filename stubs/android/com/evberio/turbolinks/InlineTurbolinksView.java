// Stand-in for the turbolinks-android library (com.evberio.turbolinks fork): a TurbolinksView sized to its page, for list headers.
package com.evberio.turbolinks;

import android.content.Context;
import android.util.AttributeSet;

public class InlineTurbolinksView extends TurbolinksView {
    public InlineTurbolinksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The WebView takes the height of its content.
     */
    @Override
    int webViewHeight() {
        return LayoutParams.WRAP_CONTENT;
    }
}
