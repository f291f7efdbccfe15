package com.dorsalio.web;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.constant.PathSpec;
import com.dorsalio.util.io.http.ImmutableParams;
import com.evberio.turbolinks.TurbolinksView;

/**
 * Shows one web page (PathSpec path plus params as query) through Turbolinks, titled with the
 * PathSpec's title. Subclasses only choose the layout, which holds a TurbolinksView view_turbolinks.
 */
public abstract class AbstractTurbolinksActivity extends RichActivity {
    private static final String EXTRA_PATH_SPEC = "pathSpec";
    private static final String EXTRA_PARAMS = "params";

    /**
     * Also the intent of the AbstractInternalBrowserActivity screens, which read it with titledPath.
     */
    protected static Intent intent(Class<? extends RichActivity> activityClass,
                                   PathSpec pathSpec, ImmutableParams params) {
        return new Intent(App.context(), activityClass)
                .putExtra(EXTRA_PATH_SPEC, pathSpec)
                .putExtra(EXTRA_PARAMS, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewContent();

        Turbolinks turbolinks = new Turbolinks(this, (TurbolinksView) findViewById(R.id.view_turbolinks),
                titledPath(this));
        turbolinks.visit();
        registerTurbolinksRestore(turbolinks);
    }

    /**
     * Sets the content view; it must contain view_turbolinks.
     */
    protected abstract void initViewContent();

    /**
     * Titles the activity with the PathSpec of its intent, if it has a title, and gives its path
     * with the params as query: "/posts" with query=abc gives "/posts?query=abc", no params leave
     * the path as is.
     */
    static String titledPath(RichActivity activity) {
        Intent intent = activity.getIntent();
        PathSpec pathSpec = (PathSpec) intent.getSerializableExtra(EXTRA_PATH_SPEC);
        if (pathSpec.getTitle() != null)
            activity.setTitle(pathSpec.getTitle());
        String query = ((ImmutableParams) intent.getSerializableExtra(EXTRA_PARAMS)).asQueryString();
        return query.isEmpty() ? pathSpec.getPath() : pathSpec.getPath() + "?" + query;
    }
}
