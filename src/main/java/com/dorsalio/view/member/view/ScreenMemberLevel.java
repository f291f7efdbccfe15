/*
 * Shows a single web page inside a toolbar screen. A caller builds the launch intent with a path,
 * and on creation the screen inflates its layout and loads that path into the embedded web view.
 */
package com.dorsalio.view.member.view;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.view.common.InternalWebView;
import com.dorsalio.view.common.menu.HasUp;

public class ScreenMemberLevel extends RichActivity implements HasUp {
    private static final String EXTRA_PATH = "path";

    public static Intent intent(String path) {
        Intent intent = new Intent(App.context(), ScreenMemberLevel.class);
        // REORDER_TO_FRONT brings a running instance of this screen to the front instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(EXTRA_PATH, path);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.screen_member_level, false);
        initViews();
    }

    @Override
    public Intent getUpIntent() {
        return null;
    }

    private String getParamPath() {
        // Relies on the launch having gone through intent(), which is what puts the path extra in
        // place.
        return getIntent().getExtras().getString(EXTRA_PATH);
    }

    private void initViews() {
        InternalWebView wvInfo = (InternalWebView) findViewById(R.id.web_info);
        wvInfo.loadPath(getParamPath());
    }
}
