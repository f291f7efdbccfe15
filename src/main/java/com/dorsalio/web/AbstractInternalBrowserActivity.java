package com.dorsalio.web;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.constant.PathSpec;
import com.dorsalio.util.io.http.ImmutableParams;
import com.dorsalio.view.common.InternalWebView;

/**
 * Shows one web page (PathSpec path plus params as query) in a plain InternalWebView, titled with
 * the PathSpec's title. The stand-in for the Turbolinks screens where Turbolinks is not supported.
 */
public abstract class AbstractInternalBrowserActivity extends RichActivity {

    protected static Intent intent(Class<? extends AbstractInternalBrowserActivity> activityClass,
                                   PathSpec pathSpec, ImmutableParams params) {
        return AbstractTurbolinksActivity.intent(activityClass, pathSpec, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewContent(R.layout.screen_internal_browser);
        ((InternalWebView) findViewById(R.id.view_web)).loadPath(AbstractTurbolinksActivity.titledPath(this));
    }

    /**
     * Sets the content view from the given layout, which holds an InternalWebView view_web.
     */
    protected abstract void initViewContent(int resId);
}
