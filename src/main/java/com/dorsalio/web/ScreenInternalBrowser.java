/*
 * Opens the internal browser as a full screen with a toolbar. The intent factories narrow from
 * path and parameters down to a bare path string.
 */
package com.dorsalio.web;

import android.content.Intent;

import com.dorsalio.R;
import com.dorsalio.app.constant.PathSpec;
import com.dorsalio.util.io.http.ImmutableParams;

public class ScreenInternalBrowser extends AbstractInternalBrowserActivity {
    public static Intent intent(PathSpec pathSpec, ImmutableParams params) {
        return intent(ScreenInternalBrowser.class, pathSpec, params);
    }

    public static Intent intent(PathSpec pathSpec) {
        return intent(pathSpec, ImmutableParams.EMPTY);
    }

    public static Intent intent(String path) {
        // The raw path is wrapped in a PathSpec and then sent with ImmutableParams.EMPTY by the
        // overload it delegates to.
        return intent(new PathSpec(path));
    }

    @Override
    protected void initViewContent(int resId) {
        setContentWithToolbar(R.layout.screen_internal_browser, false);
    }
}
