// Stand-in for the turbolinks-android library (com.evberio.turbolinks fork): the frame a session's WebView is shown in.
package com.evberio.turbolinks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class TurbolinksView extends FrameLayout {
    public TurbolinksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the WebView into this view. Returns false when it is already here.
     */
    boolean attachWebView(WebView webView) {
        if (webView.getParent() == this) {
            return false;
        }
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, webViewHeight()));
        return true;
    }

    /**
     * The WebView fills the view.
     */
    int webViewHeight() {
        return LayoutParams.MATCH_PARENT;
    }
}
