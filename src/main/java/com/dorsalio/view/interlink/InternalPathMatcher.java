/*
 * Splits launching into a two-argument form that takes any Context and makes extractId public.
 * Callers outside the activity can therefore match a URL and launch it. When the activity itself
 * runs, it passes itself as the context.
 */
package com.dorsalio.view.interlink;

import android.content.Context;
import android.net.Uri;

public abstract class InternalPathMatcher<T> extends AbstractPathMatcher<T> {

    @Override
    public abstract T extractId(Uri triggerUrl);

    @Override
    protected final void launch(T id) {
        // Final, so every internal matcher goes through the public launch with this activity as
        // the context.
        launch(id, this);
    }

    // ========================================================= //
    // ============== public ==================================== //
    // ========================================================= //

    public abstract void launch(T id, Context context);

}
