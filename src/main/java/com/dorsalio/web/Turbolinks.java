package com.dorsalio.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.build.Build;
import com.dorsalio.app.constant.PathSpec;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.view.interlink.InternalPathMatcher;
import com.dorsalio.view.interlink.ScreenInternalConversationPathMatcher;
import com.dorsalio.view.interlink.ScreenInternalGuildPathMatcher;
import com.dorsalio.view.interlink.ScreenInternalPostPathMatcher;
import com.dorsalio.view.interlink.ScreenInternalUserPathMatcher;
import com.evberio.turbolinks.TurbolinksAdapter;
import com.evberio.turbolinks.TurbolinksSessionWrapper;
import com.evberio.turbolinks.TurbolinksView;

/**
 * One web page of the app's web host shown in a TurbolinksView. All pages share one session (one
 * WebView), which moves into the view that visits last; restore() takes it back into this view
 * when the screen comes back (RichActivity.registerTurbolinksRestore). Links the page follows open
 * natively when an internal path matcher knows them, in a new ScreenTurbolinks when they stay on
 * the web host, and in the outside browser otherwise.
 */
public class Turbolinks implements TurbolinksAdapter {

    private static TurbolinksSessionWrapper session;

    private final RichActivity activity;
    private final TurbolinksView view;
    private final String location;

    /**
     * The path is relative to the web host, e.g. "/menus".
     */
    public Turbolinks(RichActivity activity, TurbolinksView view, String path) {
        this.activity = activity;
        this.view = view;
        this.location = Build.INSTANCE.getWebPrefix() + path;
    }

    /**
     * The turbolinks library needs KitKat; older devices use InternalWebView instead.
     */
    public static boolean isSupported() {
        return VERSION.SDK_INT >= VERSION_CODES.KITKAT;
    }

    /**
     * Drops the shared session after sign-in or sign-out, so no page of the previous user is
     * shown again; the next visit starts a new one.
     */
    public static void reset() {
        session = null;
    }

    private TurbolinksSessionWrapper session() {
        if (session == null)
            session = new TurbolinksSessionWrapper(App.context());
        return session.activity(activity).adapter(this).view(view);
    }

    public void visit() {
        session().advance(location);
    }

    /**
     * Shows the page again from the cache if another view took the WebView meanwhile.
     */
    public void restore() {
        session().restore(location);
    }

    @Override
    public void visitProposedToLocationWithAction(String location, String action) {
        String webPrefix = Build.INSTANCE.getWebPrefix();
        Uri uri = Uri.parse(location);
        if (!location.startsWith(webPrefix + "/")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return;
        }
        if (launch(new ScreenInternalGuildPathMatcher(), uri)
                || launch(new ScreenInternalUserPathMatcher(), uri)
                || launch(new ScreenInternalPostPathMatcher(), uri)
                || launch(new ScreenInternalConversationPathMatcher(), uri))
            return;
        activity.startActivity(ScreenTurbolinks.intent(new PathSpec(location.substring(webPrefix.length()))));
    }

    private <T> boolean launch(InternalPathMatcher<T> matcher, Uri uri) {
        T id = matcher.extractId(uri);
        if (id == null)
            return false;
        matcher.launch(id, activity);
        return true;
    }

    @Override
    public void onReceivedError(int errorCode) {
        CvLog.e(Turbolinks.class, "Error " + errorCode + " loading " + location);
    }

    @Override
    public void requestFailedWithStatusCode(int statusCode) {
        CvLog.e(Turbolinks.class, "Status " + statusCode + " loading " + location);
    }
}
