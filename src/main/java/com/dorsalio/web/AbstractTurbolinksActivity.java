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

    protected static Intent intent(Class<? extends AbstractTurbolinksActivity> activityClass,
                                   PathSpec pathSpec, ImmutableParams params) {
        return new Intent(App.context(), activityClass)
                .putExtra(EXTRA_PATH_SPEC, pathSpec)
                .putExtra(EXTRA_PARAMS, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewContent();

        PathSpec pathSpec = (PathSpec) getSerializableParam(EXTRA_PATH_SPEC);
        if (pathSpec.getTitle() != null)
            setTitle(pathSpec.getTitle());

        Turbolinks turbolinks = new Turbolinks(this, (TurbolinksView) findViewById(R.id.view_turbolinks),
                withQuery(pathSpec.getPath(), (ImmutableParams) getSerializableParam(EXTRA_PARAMS)));
        turbolinks.visit();
        registerTurbolinksRestore(turbolinks);
    }

    /**
     * Sets the content view; it must contain view_turbolinks.
     */
    protected abstract void initViewContent();

    /**
     * For example "/posts" with query=abc gives "/posts?query=abc"; no params leave the path as is.
     */
    static String withQuery(String path, ImmutableParams params) {
        String query = params.asQueryString();
        return query.isEmpty() ? path : path + "?" + query;
    }
}
