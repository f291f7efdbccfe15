/*
 * Opens a Turbolinks page as a full screen with a toolbar. The intent factory picks the browser
 * screen on devices without Turbolinks support.
 */
package com.dorsalio.web;

import android.content.Intent;

import com.dorsalio.R;
import com.dorsalio.app.constant.PathSpec;
import com.dorsalio.util.io.http.ImmutableParams;

public class ScreenTurbolinks extends AbstractTurbolinksActivity {
    public static Intent intent(PathSpec pathSpec, ImmutableParams params) {
        // When Turbolinks is unsupported, the same path and parameters go to ScreenInternalBrowser
        // instead.
        return Turbolinks.isSupported()
                ? intent(ScreenTurbolinks.class, pathSpec, params)
                : ScreenInternalBrowser.intent(pathSpec, params);
    }

    public static Intent intent(PathSpec pathSpec) {
        return intent(pathSpec, ImmutableParams.EMPTY);
    }

    @Override
    protected void initViewContent() {
        setContentWithToolbar(R.layout.screen_turbolinks, false);
    }
}
