/*
 * Wraps a TurbolinksSession built from a Context, with chained setters for its adapter, activity
 * and view, and visit-based navigation. Restoring turns on cached-snapshot reuse and visits only
 * when the session reports its WebView has a new parent.
 */
package com.evberio.turbolinks;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public class TurbolinksSessionWrapper {
    private TurbolinksSession session;

    public TurbolinksSessionWrapper(Context context){
        session = TurbolinksSession.getNew(context);
    }

    /**
     * Each setter returns this, so configuration can be chained after construction.
     */
    public TurbolinksSessionWrapper adapter(TurbolinksAdapter adapter){
        session.adapter(adapter);
        return this;
    }

    public TurbolinksSessionWrapper activity(Activity activity){
        session.activity(activity);
        return this;
    }

    public TurbolinksSessionWrapper view(TurbolinksView view){
        session.view(view);
        return this;
    }

    public void restore(String currentUrl) {
        // try to restore the page from the cached snapshot
        session.restoreWithCachedSnapshot(true);

        // If this flag is false, no visit happens and the snapshot flag set above is cleared
        // again.
        if (session.webViewAttachedToNewParent) {
            session.visit(currentUrl);
        } else {
            // the WebView cannot be reused, so give up on the cached snapshot
            session.restoreWithCachedSnapshot = false;
        }

    }

    /**
     * Unlike restore, this visits without changing the snapshot flag.
     */
    public void advance(String currentUrl) {
        session.visit(currentUrl);
    }

    public WebView getWebView(){
        return session.getWebView();
    }
}
