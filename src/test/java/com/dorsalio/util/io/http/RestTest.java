/*
 * Checks the app's HTTP layer without screens where it can: requests come from the
 * AsyncAuthedRequests and AsyncUnauthedRequests factories, are sent with execute and land in an
 * Outcome or a HttpCallback.Rest, and await polls until one answers. The tests cover sign-in and
 * sign-up, soft login before authenticated requests, session cookies in both the WebKit and
 * java.net cookie stores, refusals coded in the JSON, and HTTP failure once the server is stopped.
 * The post-list test also stores pages through PostListContext savers and counts them in the
 * content provider.
 */
package com.dorsalio.util.io.http;

import static com.dorsalio.AppTestSupport.PASSWORD;
import static com.dorsalio.AppTestSupport.await;
import static com.dorsalio.AppTestSupport.drainAsyncTasks;
import static com.dorsalio.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.dorsalio.AppTestSupport;
import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.app.constant.ResponseCodes;
import com.dorsalio.app.constant.RestPaths;
import com.dorsalio.controller.common.RetrieveStrategy;
import com.dorsalio.controller.post.list.PostListContext;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.domain.user.User;
import com.dorsalio.view.common.ProgressIndicator;
import com.dorsalio.view.common.dialog.Alert;
import com.dorsalio.view.post.list.ScreenPostList;
import com.dorsalio.view.signin.DialogProgressSignin;
import com.dorsalio.view.signup.DialogProgressSignup;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * The app's requests, through its own request factories and callbacks, against the stand-in server
 * on the port of build.properties. Each test starts as a fresh app process: no credential, no
 * session cookie and a soft login due.
 */
@RunWith(RobolectricTestRunner.class)
public class RestTest {

    private static final String EMAIL = "member@example.com";

    @Rule
    public final AppTestSupport.Server server = new AppTestSupport.Server();

    @Test
    public void signinStoresTheCredentialAndKeepsTheSession() throws Exception {
        // signIn drives the sign-in dialog to its end, after which the credential holds id 1, the
        // password and a token.
        DialogProgressSignin dialog = signIn(EMAIL, PASSWORD);

        Credential credential = Credential.getInstance();
        assertEquals(Long.valueOf(1), credential.getId());
        assertEquals(EMAIL, credential.getEmail());
        assertEquals(PASSWORD, credential.getPassword());
        assertNotNull(credential.getAuthenticityToken());
        assertEquals(ScreenPostList.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        // The session cookie is set in the WebKit cookie manager for the REST base.
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(RestPaths.BASE).contains("_stub_session="));

        // The sign-in counts as the login, so this goes out at once, on the session cookie alone.
        Outcome me = send(c -> AsyncAuthedRequests.currentUserGet(Params.create(), c));
        assertEquals(ResponseCodes.SUCCESS, me.rest().getFirstJsonCode());
        assertEquals(EMAIL, me.rest().getObject().getString("eml"));
    }

    @Test
    public void wrongPasswordReachesTheCallbackAsTheServersMessage() throws Exception {
        Params params = Params.authentication().put("session[email]", EMAIL).put("session[password]", "wrong");
        // A refusal still arrives as a successful HTTP response with its code and msg in the JSON,
        // so rest() does not fail.
        Outcome refused = send(c -> AsyncUnauthedRequests.authPost(params, c));
        assertEquals(ResponseCodes.SIGNIN_FAILURE, refused.rest().getFirstJsonCode());
        assertEquals("Wrong email or password.", refused.rest().getJsonResult().getString("msg"));

        DialogProgressSignin dialog = signIn(EMAIL, "wrong");
        Alert alert = Robolectric.buildActivity(Alert.class, shadowOf(dialog).getNextStartedActivity()).setup().get();
        assertEquals("Wrong email or password.", ((TextView) alert.findViewById(R.id.label_alert_message)).getText().toString());
        // The same message reaches an Alert when signing in through the dialog, and no credential
        // is stored.
        assertFalse(Credential.getInstance().exists());
    }

    @Test
    public void signupCreatesAMemberWhoCanThenSignIn() throws Exception {
        DialogProgressSignup signup = Robolectric.buildActivity(DialogProgressSignup.class,
                DialogProgressSignup.intent("Rina Wijaya", "pass1234", "rina@example.com", null, null)).setup().get();
        await(signup::isFinishing);
        // Sign-up stores the credential; its id is then compared with the id the server returns
        // when the same email and password sign in.
        long id = Credential.getInstance().getId();
        assertEquals("rina@example.com", Credential.getInstance().getEmail());

        // Without the credential, authPost is a plain sign-in.
        Credential.delete();
        Outcome again = send(c -> AsyncUnauthedRequests.authPost(Params.authentication()
                .put("session[email]", "rina@example.com").put("session[password]", "pass1234"), c));
        assertEquals(ResponseCodes.SUCCESS, again.rest().getFirstJsonCode());
        assertEquals(id, again.rest().getId());
    }

    @Test
    public void authedRequestSoftLogsInFirstAndCarriesTheSession() throws Exception {
        // As after a restart: the credential is stored, the session is not there.
        Credential.save(1L, EMAIL, PASSWORD, null);
        // No session cookie sits in the java.net store yet.
        assertNull(sessionCookie());

        // currentUserGet has to soft log in with the stored credential first, and the cookie left
        // afterwards shows that it did.
        Outcome me = send(c -> AsyncAuthedRequests.currentUserGet(Params.create(), c));
        assertEquals(ResponseCodes.SUCCESS, me.rest().getFirstJsonCode());
        assertEquals(1, me.rest().getObject().getLong("id"));
        assertNotNull(sessionCookie());
    }

    @Test
    public void signingInAgainAsAnotherMemberKeepsTheNewSessionAndSyncsThatMember() throws Exception {
        signIn(EMAIL);
        // As on the sign-in screen that a "sign in first" answer opens.
        signIn("budi@example.com");
        // drainAsyncTasks lets the second sign-in's user sync finish before the stored user is
        // read.
        drainAsyncTasks();
        assertNotNull(sessionCookie());
        assertEquals("budi", User.getInstance().getUsername());
    }

    @Test
    public void serverNotRunningGivesAnHttpError() throws Exception {
        // With the server stopped, both unauthenticated and authenticated requests fail at the
        // HTTP level.
        server.stop();

        Outcome unauthed = send(c -> AsyncUnauthedRequests.handshake(Params.create(), c));
        assertTrue(unauthed.error.hasError());

        // The queuer's soft login fails, and so does the request waiting for it.
        Credential.save(1L, EMAIL, PASSWORD, null);
        Outcome authed = send(c -> AsyncAuthedRequests.currentUserGet(Params.create(), c));
        // The error comes from the soft login failing, which the queued request then shares.
        assertTrue(authed.error.hasError());
    }

    @Test
    public void postListIsStoredAndPagesByTheParamsSent() throws Exception {
        // Each retrieval waits for ten more stored posts; rows carry their page, and twenty
        // distinct ids across pages 1 and 2 show the second page did not repeat the first.
        retrievePosts(RetrieveStrategy.REFRESH);
        List<Long> firstPage = storedPostIds(1);
        assertEquals(10, firstPage.size());

        retrievePosts(RetrieveStrategy.VIEW_MORE);
        List<Long> secondPage = storedPostIds(2);
        assertEquals(10, secondPage.size());
        Set<Long> all = new HashSet<Long>(firstPage);
        all.addAll(secondPage);
        assertEquals(20, all.size());
    }

    /** The feed's retrieval as PostListController.asyncRetrieve makes it for a guest on the hottest tab. */
    private void retrievePosts(RetrieveStrategy strategy) throws Exception {
        PostListContext context = PostListContext.POST;
        // The strategy readies the post table before its params are made from what is already
        // stored.
        strategy.prepareDataProvider(context.getTable(), null, null);
        Params params = strategy.createParams(context.getPostListCollectionUri(), null, null, null, false)
                .put("sort", "hottest");
        // The target is taken before sending, e.g. an empty table goes from 0 to 10 on refresh and
        // then from 10 to 20 on view-more.
        int expected = postCount() + 10;
        AsyncUnauthedRequests.postGet(params, new HttpCallback.Rest(App.context(), ProgressIndicator.NULL) {
            @Override
            protected void onRestSuccess(RestResponse r) throws JSONException {
                // No page param means page 1; otherwise the saver stores the rows under the page
                // sent, which storedPostIds filters on.
                String page = (String) params.get("page");
                context.buildPostsSaver(strategy, page == null ? 1 : Integer.valueOf(page), null, null)
                        .asyncExecute(App.context(), r);
            }
        }).execute();
        await(() -> postCount() == expected);
    }

    private static int postCount() {
        // Counts every stored post row, whatever its page.
        Cursor c = App.context().getContentResolver().query(posts(), null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    private static List<Long> storedPostIds(int page) {
        Cursor c = App.context().getContentResolver().query(posts(), new String[] { "_id" }, "page = ?",
                new String[] { String.valueOf(page) }, null);
        List<Long> ids = new ArrayList<Long>();
        while (c.moveToNext())
            ids.add(c.getLong(0));
        c.close();
        return ids;
    }

    private static Uri posts() {
        return PostListContext.POST.getPostListCollectionUri();
    }

    private static HttpCookie sessionCookie() {
        // Looks in the default java.net CookieHandler, cast to CookieManager; returns null when no
        // _stub_session cookie is stored.
        for (HttpCookie cookie : ((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies())
            if (cookie.getName().equals("_stub_session"))
                return cookie;
        return null;
    }

    /** What a request's callback got. */
    private static final class Outcome implements HttpCallback {
        /**
         * Each field is set by its own callback; send waits until either is non-null.
         */
        HttpResponse response;
        HttpError error;

        @Override
        public void onHttpSuccess(HttpResponse response) {
            this.response = response;
        }

        @Override
        public void onHttpFailure(HttpError error) {
            this.error = error;
        }

        RestResponse rest() {
            // Fails with the error's message when the request failed, so the test shows the cause
            // rather than a bare null response.
            assertNotNull(error == null ? null : error.getMessage(), response);
            return response.asRestResponse();
        }
    }

    /** Sends the request that the factory makes with the given callback, and waits for its outcome. */
    private static Outcome send(Function<HttpCallback, HttpAsync> factory) throws Exception {
        Outcome outcome = new Outcome();
        factory.apply(outcome).execute();
        // Returns once either callback has fired; tests then use rest() or read error.
        await(() -> outcome.response != null || outcome.error != null);
        return outcome;
    }
}
