/*
 * Opens the internal browser as a dialog. The intent factories pass this class to the inherited
 * intent builder, and the path-only form uses empty parameters.
 */
package com.dorsalio.web;

import android.content.Intent;

import com.dorsalio.R;
import com.dorsalio.app.constant.PathSpec;
import com.dorsalio.util.io.http.ImmutableParams;

public class DialogInternalBrowser extends AbstractInternalBrowserActivity {
    public static Intent intent(PathSpec pathSpec, ImmutableParams params) {
        return intent(DialogInternalBrowser.class, pathSpec, params);
    }

    public static Intent intent(PathSpec pathSpec) {
        return intent(pathSpec, ImmutableParams.EMPTY);
    }

    @Override
    protected void initViewContent(int resId) {
        setContentForDialog(R.layout.screen_internal_browser);
    }
}
