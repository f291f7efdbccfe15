/*
 * Opens a Turbolinks page as a dialog, and the dialog layout is set in initViewContent. Callers
 * always get a dialog-styled page.
 */
package com.dorsalio.web;

import android.content.Intent;

import com.dorsalio.R;
import com.dorsalio.app.constant.PathSpec;
import com.dorsalio.util.io.http.ImmutableParams;

public class DialogTurbolinks extends AbstractTurbolinksActivity {
    public static Intent intent(PathSpec pathSpec, ImmutableParams params) {
        // When Turbolinks is not supported, the intent targets DialogInternalBrowser with the same
        // path and parameters.
        return Turbolinks.isSupported()
                ? intent(DialogTurbolinks.class, pathSpec, params)
                : DialogInternalBrowser.intent(pathSpec, params);
    }

    public static Intent intent(PathSpec pathSpec) {
        return intent(pathSpec, ImmutableParams.EMPTY);
    }

    @Override
    protected void initViewContent() {
        setContentForDialog(R.layout.screen_inline_turbolinks);
    }
}
