// Stand-in for the turbolinks-android library (com.evberio.turbolinks fork): loads each visit in a plain WebView and reports it to the adapter.
package com.evberio.turbolinks;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * There is no Turbolinks JavaScript bridge: a visit is a page load. Every navigation the page
 * starts itself (a link, a script setting the location) is not loaded but proposed to the
 * adapter with action "advance"; redirects of a visit are followed in place.
 */
public class TurbolinksSession {
    private static final String ACTION_ADVANCE = "advance";

    /** Set for the next visit only: show the cached copy of the page if there is one. */
    boolean restoreWithCachedSnapshot;
    /** Set when view() moved the WebView into a new view; cleared by visit(). */
    boolean webViewAttachedToNewParent;

    private final WebView webView;
    private TurbolinksAdapter adapter;

    private TurbolinksSession(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                adapter.visitProposedToLocationWithAction(url, ACTION_ADVANCE);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return !request.isRedirect() && shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                adapter.onReceivedError(errorCode);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                    WebResourceResponse errorResponse) {
                if (request.isForMainFrame()) {
                    adapter.requestFailedWithStatusCode(errorResponse.getStatusCode());
                }
            }
        });
    }

    public static TurbolinksSession getNew(Context context) {
        return new TurbolinksSession(context);
    }

    /**
     * WebView callbacks already arrive on the UI thread, so the activity is not needed.
     */
    public TurbolinksSession activity(Activity activity) {
        return this;
    }

    public TurbolinksSession adapter(TurbolinksAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public TurbolinksSession view(TurbolinksView view) {
        webViewAttachedToNewParent = view.attachWebView(webView);
        return this;
    }

    public TurbolinksSession restoreWithCachedSnapshot(boolean restoreWithCachedSnapshot) {
        this.restoreWithCachedSnapshot = restoreWithCachedSnapshot;
        return this;
    }

    public void visit(String location) {
        webView.getSettings().setCacheMode(restoreWithCachedSnapshot
                ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
        webView.loadUrl(location);
        restoreWithCachedSnapshot = false;
        webViewAttachedToNewParent = false;
    }

    public WebView getWebView() {
        return webView;
    }
}
