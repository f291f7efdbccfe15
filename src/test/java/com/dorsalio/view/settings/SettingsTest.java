/*
 * Drives the settings, rating-reminder, sign-in, sign-up, email-confirmation, Twitter and Facebook
 * linking, error-report and web screens end to end under Robolectric. Results are checked both in
 * the app's singletons and in pages fetched over HTTP from the rule's server. Each test opens a
 * screen with start, then builds whatever that screen launched with follow or returnResult, so
 * every screen is really created and its clicks really run. Background work is waited for with
 * await or drainAsyncTasks before asserting. Several helpers read or write private fields by
 * reflection, so they depend on those exact field names.
 */
package com.dorsalio.view.settings;

import static android.os.Looper.getMainLooper;
import static com.dorsalio.AppTestSupport.PASSWORD;
import static com.dorsalio.AppTestSupport.await;
import static com.dorsalio.AppTestSupport.drainAsyncTasks;
import static com.dorsalio.AppTestSupport.serverGet;
import static com.dorsalio.AppTestSupport.signIn;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalio.AppTestSupport;
import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.build.Build;
import com.dorsalio.app.constant.WebPaths;
import com.dorsalio.controller.signin.LarvaeCheckOnClickListener;
import com.dorsalio.domain.common.Handshaker;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.domain.user.User;
import com.dorsalio.nudge.Nudges;
import com.dorsalio.nudge.RatingReminderTracker;
import com.dorsalio.stubserver.Settings;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.system.ErrorReporter;
import com.dorsalio.view.common.dialog.Alert;
import com.dorsalio.view.common.dialog.DialogProgressResendEmailConfirmation;
import com.dorsalio.view.post.list.ScreenPostList;
import com.dorsalio.view.share.FragmentShare;
import com.dorsalio.view.share.ScreenShare;
import com.dorsalio.view.share.setup.DialogProgressFacebookUnlinking;
import com.dorsalio.view.share.setup.DialogProgressTwitterLinking;
import com.dorsalio.view.share.setup.DialogProgressTwitterUnlinking;
import com.dorsalio.view.share.setup.FacebookHelper.FacebookSessionData;
import com.dorsalio.view.share.setup.ScreenTwitterSetup;
import com.dorsalio.view.signin.DialogProgressSignin;
import com.dorsalio.view.signin.ScreenSignin;
import com.dorsalio.view.signin.ScreenUnlockViaSignin;
import com.dorsalio.view.signin.SigninOptionContext;
import com.dorsalio.view.signout.DialogProgressSignout;
import com.dorsalio.view.signup.DialogProgressSignup;
import com.dorsalio.view.signup.ScreenSignup;
import com.dorsalio.view.username.edit.ScreenUsernameEdit;
import com.dorsalio.web.ScreenInternalBrowser;
import com.dorsalio.web.ScreenTurbolinks;
import com.dorsalio.web.Turbolinks;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

/**
 * Settings, the rating reminder, sign-in and sign-out, the email confirmation, the Twitter and
 * Facebook links for sharing, error reports and the web pages, through the app's screens and
 * dialogs against the stand-in server. Each test starts as a fresh app process.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Post 3, "Best soto in Bandung?". */
    private static final String SOTO_PATH = "/posts/best-soto-in-bandung-p3";

    /**
     * Settings.errorReports reads, from the object server.get() returns, the error report bodies
     * the server received.
     */
    @Rule
    public final AppTestSupport.Server server = new AppTestSupport.Server();

    /**
     * Besides the rule's new process: no nudges, rating history or web session (these are static),
     * and error reports as build.properties says.
     */
    @Before
    @After
    public void freshSettings() throws Exception {
        // Resets Turbolinks' static state, so a web session from one test does not carry into the
        // next.
        Turbolinks.reset();
        // Tests that need reports switch report.errors on in the shared Build.INSTANCE properties,
        // so it is switched off again here, both before and after each test.
        reportErrors(false);
        // Nulls each class's private static "instance" field so the next getInstance or load
        // builds a new singleton; if that field is renamed, getDeclaredField throws
        // NoSuchFieldException and every test fails.
        for (Class<?> type : asList(Nudges.class, RatingReminderTracker.class)) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void settingsSignsOutEndingTheSessionAndClearingTheLocalData() throws Exception {
        // Signing in first is what adds the "Sign out" row; the check at the end shows that row is
        // gone once signed out.
        signIn("member@example.com");
        ScreenSettings settings = start(ScreenSettings.class, ScreenSettings.intent());
        // rows skips header views, so only the item titles are compared, in this order.
        assertEquals(asList("Rate the app", "Sign out"), rows(settings.findViewById(R.id.list_settings)));

        // Clicking the row finishes settings at once and hands the sign-out work to a progress
        // dialog, which follow builds from the intent settings fired.
        clickRow(settings.findViewById(R.id.list_settings), "Sign out");
        assertTrue(settings.isFinishing());
        DialogProgressSignout signout = follow(settings, DialogProgressSignout.class);
        // The assertions below need the sign-out request to have completed, which the dialog
        // signals by finishing.
        await(signout::isFinishing);

        assertFalse(Credential.getInstance().exists());
        // The cast unboxes the id so that assertEquals compares two long values.
        assertEquals(User.NON_EXISTENT_ID, (long) User.getInstance().getId());
        // The session has ended: the member's own pages ask to sign in.
        assertTrue(webPage(WebPaths.userMenus(null)).contains("<title>Sign in</title>"));
        // Once signed out, the dialog goes on to the post list.
        assertEquals(ScreenPostList.class.getName(), shadowOf(signout).getNextStartedActivity().getComponent().getClassName());
        // A freshly built settings screen shows the signed-out rows.
        settings = start(ScreenSettings.class, ScreenSettings.intent());
        assertEquals(singletonList("Rate the app"), rows(settings.findViewById(R.id.list_settings)));
    }

    @Test
    public void ratingReminderComesWithTheHandshakeAndLaterPutsItOff() throws Exception {
        // Three opening days, at one, two and three days ago, are recorded for the handshake to
        // send.
        openedOnDaysAgo(3, 2, 1);
        // The launcher's handshake sends the days the app was opened; the server nudges.
        start(ScreenPostList.class, ScreenPostList.intent());
        // The launcher's handshake runs in the background, so the test waits until the nudge for
        // the reminder path arrives with a total of 1.
        await(() -> Nudges.load(ScreenRatingReminder.NUDGE_PATH).getTotal() == 1);

        ScreenSettings settings = start(ScreenSettings.class, ScreenSettings.intent());
        // The settings row shows the pending nudge count in parentheses.
        assertEquals(singletonList("Rate the app (1)"), rows(settings.findViewById(R.id.list_settings)));
        clickRow(settings.findViewById(R.id.list_settings), "Rate the app (1)");
        ScreenRatingReminder reminder = follow(settings, ScreenRatingReminder.class);
        // Reporting is switched on just before "Later" so the answer is sent as an error report;
        // freshSettings switches it off afterwards.
        reportErrors(true);
        reminder.findViewById(R.id.button_later).performClick();
        assertTrue(reminder.isFinishing());
        // "Later" clears the nudge locally at once, without waiting for the server.
        assertEquals(0, Nudges.load(ScreenRatingReminder.NUDGE_PATH).getTotal());

        // Put off: the next start's handshake brings no nudge.
        new Handshaker().onAppStarted();
        drainAsyncTasks();
        assertEquals(0, Nudges.load(ScreenRatingReminder.NUDGE_PATH).getTotal());
        // The answer is reported, by a build that reports errors.
        assertTrue(Settings.errorReports(server.get()).stream().anyMatch(r -> r.startsWith("App rating reminder response: LATER\n\n")));
    }

    @Test
    public void handshakeSendsTheLanguageCookieAndTheServerAnswersInThatLanguage() throws Exception {
        openedOnDaysAgo(3, 2, 1);
        // The handshake is sent directly, without opening any screen, and its nudge text is
        // checked.
        new Handshaker().onAppStarted();
        drainAsyncTasks();
        // The app's language is "in".
        assertTrue(Nudges.load(ScreenRatingReminder.NUDGE_PATH).toString().contains("Suka aplikasinya? Beri nilai."));
    }

    @Test
    public void rateNowOpensTheStoreAndNoAsksForFeedbackAndBothEndTheReminderForThisVersion() throws Exception {
        openedOnDaysAgo(3, 2, 1);
        // The reminder is opened from its own intent; it does not need a nudge to open.
        ScreenRatingReminder reminder = start(ScreenRatingReminder.class, ScreenRatingReminder.intent());
        reminder.findViewById(R.id.button_yes).performClick();
        // "Yes" starts an ACTION_VIEW on the market URI built from this app's package name.
        Intent store = shadowOf(reminder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + App.context().getPackageName(), store.getDataString());

        reminder = start(ScreenRatingReminder.class, ScreenRatingReminder.intent());
        reminder.findViewById(R.id.button_no).performClick();
        // "No" starts an intent that carries the mailto intent as its EXTRA_INTENT; the address is
        // read from that inner intent.
        Intent feedback = shadowOf(reminder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@mail.example", feedback.getDataString());

        // Long after the answer the server still nudges no more for this version.
        Field deferredFrom = RatingReminderTracker.class.getDeclaredField("deferedFrom");
        deferredFrom.setAccessible(true);
        // The private field "deferedFrom" is set to 30 days ago in seconds (30 × 86,400 =
        // 2,592,000 s before now), so enough time seems to have passed, yet the handshake below
        // still brings no nudge once an answer was given.
        deferredFrom.set(RatingReminderTracker.getInstance(), System.currentTimeMillis() / 1000 - 30 * 86400);
        new Handshaker().onAppStarted();
        drainAsyncTasks();
        assertEquals(0, Nudges.load(ScreenRatingReminder.NUDGE_PATH).getTotal());
    }

    @Test
    public void unlockPromptLeadsToTheSigninFormWhichSignsInAndIsPrefilledNextTime() throws Exception {
        Activity host = start(ScreenSettings.class, ScreenSettings.intent());
        // A settings screen serves as the host; the POST_VOTE context decides the text of the
        // unlock screen's info row.
        LarvaeCheckOnClickListener.promptUnlockViaSignin(host, SigninOptionContext.POST_VOTE);
        ScreenUnlockViaSignin unlock = follow(host, ScreenUnlockViaSignin.class);
        ListView options = unlock.findViewById(R.id.list_unlock_options);
        // Row 0 of the options list carries the info label.
        assertEquals("Sign in to vote on posts.", ((TextView) row(options, 0).findViewById(R.id.label_info)).getText().toString());

        // Choosing "Sign in" finishes the unlock screen and opens the sign-in form.
        clickRow(options, "Sign in");
        assertTrue(unlock.isFinishing());
        ScreenSignin signin = follow(unlock, ScreenSignin.class);
        signin.findViewById(R.id.label_recover_password).performClick();
        // The recovery link starts an intent whose data is a web URL; fetch loads it and requires
        // status 200.
        String recovery = fetch(shadowOf(signin).getNextStartedActivity().getDataString());
        assertTrue(recovery, recovery.contains("<title>Forgot your password?</title>"));
        ((TextView) signin.findViewById(R.id.field_email)).setText("budi@example.com");
        ((TextView) signin.findViewById(R.id.field_password)).setText(PASSWORD);
        signin.findViewById(R.id.button_signin).performClick();
        DialogProgressSignin dialog = follow(signin, DialogProgressSignin.class);
        // The credential is stored only once the sign-in dialog has finished.
        await(dialog::isFinishing);

        assertEquals(Long.valueOf(2), Credential.getInstance().getId());
        // A new sign-in form is built to show that the email just used is filled in.
        signin = start(ScreenSignin.class, ScreenSignin.intent());
        assertEquals("budi@example.com", ((TextView) signin.findViewById(R.id.field_email)).getText().toString());
    }

    @Test
    public void signupFormRefusesAShortNameThenSignsUpWithAFullName() throws Exception {
        ScreenSignup form = start(ScreenSignup.class, ScreenSignup.intent());
        ((TextView) form.findViewById(R.id.field_email)).setText("rina.k@example.com");
        ((TextView) form.findViewById(R.id.field_password)).setText("kopi-2024");
        TextView name = form.findViewById(R.id.field_full_name);
        View submit = form.findViewById(R.id.button_signup);
        // With a two-letter full name the submit button stays disabled; a full name enables it.
        name.setText("ri");
        assertFalse(submit.isEnabled());
        name.setText("Rina Kusuma");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The click starts the sign-up dialog, and the account exists once the dialog finishes.
        DialogProgressSignup signup = follow(form, DialogProgressSignup.class);
        await(signup::isFinishing);
        assertTrue(Credential.getInstance().exists());
        // The signed-in user's JSON keeps the full name under "obj", key "fln", so the name typed
        // in the form reached the server.
        assertEquals("Rina Kusuma", serverGet("/users/me.json").getJSONObject("obj").getString("fln"));
    }

    @Test
    public void nagBarResendsTheConfirmationMailWhichTheInfoPageCounts() throws Exception {
        signIn("citra@example.com");
        // The username screen's nag bar, shown while the address is not confirmed.
        ScreenUsernameEdit screen = start(ScreenUsernameEdit.class, ScreenUsernameEdit.intent());
        // The resend button starts the progress dialog; the result and the toast show that the
        // request went through.
        screen.findViewById(R.id.button_resend_confirmation_email).performClick();
        DialogProgressResendEmailConfirmation resend = follow(screen, DialogProgressResendEmailConfirmation.class);
        await(resend::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(resend).getResultCode());
        assertEquals("The confirmation email is on its way.", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.button_email_confirmation_info).performClick();
        ScreenInternalBrowser info = follow(screen, ScreenInternalBrowser.class);
        // loadedUrl is the URL the internal browser's web view last loaded; it is fetched again
        // here, so the page reflects the resend just made.
        String page = fetch(loadedUrl(info.findViewById(R.id.view_web)));
        assertTrue(page, page.contains("We sent the link to citra@example.com and sent it again 1 time(s) as you asked."));
    }

    @Test
    public void twitterLinksFromTheShareScreenAndUnlinks() throws Exception {
        signIn("member@example.com");
        // Post id 3 is the post behind SOTO_PATH, so the share-menu pages checked below belong to
        // the same post.
        ScreenShare share = start(ScreenShare.class, ScreenShare.intent(App.context(), 3L));
        ListView channels = share.findViewById(R.id.list_share_channels);
        // Before linking, row 0 shows its setup label.
        assertEquals(View.VISIBLE, row(channels, 0).findViewById(R.id.label_share_setup).getVisibility());

        // Clicking the unlinked row opens the Twitter setup screen instead of selecting a channel.
        channels.performItemClick(row(channels, 0), 0, channels.getItemIdAtPosition(0));
        ScreenTwitterSetup setup = follow(share, ScreenTwitterSetup.class);
        ((TextView) setup.findViewById(R.id.field_username)).setText("maya_bdg");
        ((TextView) setup.findViewById(R.id.field_password)).setText("tweet-pass");
        setup.findViewById(R.id.button_link).performClick();
        // returnResult runs the linking dialog and passes its result back to setup, which then
        // finishes.
        returnResult(setup, DialogProgressTwitterLinking.class);
        assertTrue(setup.isFinishing());
        assertTrue(User.getInstance().isTwitterShareEnabled());
        assertTrue(webPage(SOTO_PATH + "/share_menu").contains("Twitter: linked as @maya_bdg"));
        // The share screen watches the user: Twitter is now a channel, ticked, and stays selected once
        // whatever else of the user changes; unticking it selects nothing.
        User.update(new DbRow().put("unread_conversation_count", 1));
        // Running the main looper lets the share screen react to the user change and rebuild its
        // rows.
        shadowOf(getMainLooper()).idle();
        // The row is built again from the adapter to see its new state.
        CheckBox twitter = row(channels, 0).findViewById(R.id.checkbox_share_enabled);
        assertEquals(View.VISIBLE, twitter.getVisibility());
        assertTrue(twitter.isChecked());
        FragmentShare fragment = (FragmentShare) share.getSupportFragmentManager().findFragmentById(R.id.fragment_share);
        // The channel params are copied into an ArrayList so they compare equal to a List whatever
        // collection type they come in.
        assertEquals(singletonList("tw"), new ArrayList<String>(fragment.getChannelParams()));
        // Clicking the checkbox's parent row toggles the channel off.
        channels.performItemClick((View) twitter.getParent(), 0, channels.getItemIdAtPosition(0));
        assertTrue(fragment.getChannelParams().isEmpty());

        // Opened again after linking, the setup screen offers to unlink with the same button.
        setup = start(ScreenTwitterSetup.class, ScreenTwitterSetup.intent(ScreenTwitterSetup.ResultHandler.SHARE));
        assertEquals("Unlink account", ((TextView) setup.findViewById(R.id.button_link)).getText().toString());
        setup.findViewById(R.id.button_link).performClick();
        returnResult(setup, DialogProgressTwitterUnlinking.class);
        assertFalse(User.getInstance().isTwitterShareEnabled());
        assertTrue(webPage(SOTO_PATH + "/share_menu").contains("Twitter: not linked"));
    }

    @Test
    public void facebookLinksAtSignupAndUnlinks() throws Exception {
        // What Facebook's sign-in would hand over: a token valid for an hour.
        Constructor<FacebookSessionData> session = FacebookSessionData.class.getDeclaredConstructor(String.class, long.class);
        // The constructor is not public, so setAccessible is needed; the expiry is now plus 3,600
        // × 1,000 ms.
        session.setAccessible(true);
        FacebookSessionData facebook = session.newInstance("fb-token", System.currentTimeMillis() + 3600 * 1000);
        // The sign-up dialog is started directly with the session, skipping the form.
        DialogProgressSignup signup = start(DialogProgressSignup.class,
                DialogProgressSignup.intent("Rina Wijaya", "pass1234", "rina@example.com", null, facebook));
        // The token is stored on User in the background, so the test waits for it to appear.
        await(() -> User.getInstance().getFacebookAccessToken() != null);
        assertEquals("fb-token", User.getInstance().getFacebookAccessToken());
        assertTrue(webPage(SOTO_PATH + "/share_menu").contains("Facebook: linked"));

        // The unlinking dialog's intent is built from a freshly started settings screen.
        DialogProgressFacebookUnlinking unlinking = start(DialogProgressFacebookUnlinking.class,
                DialogProgressFacebookUnlinking.intent(start(ScreenSettings.class, ScreenSettings.intent())));
        await(unlinking::isFinishing);
        // A successful unlink returns RESULT_OK and clears the stored token.
        assertEquals(Activity.RESULT_OK, shadowOf(unlinking).getResultCode());
        assertNull(User.getInstance().getFacebookAccessToken());
        assertTrue(webPage(SOTO_PATH + "/share_menu").contains("Facebook: not linked"));
    }

    @Test
    public void serverRefusalsReachTheUserAsAlertsAndNotifications() throws Exception {
        // This member's address is already confirmed, so the resend is refused and shown as an
        // Alert.
        signIn("member@example.com");
        // A confirmed address needs no confirmation mail.
        DialogProgressResendEmailConfirmation resend = start(DialogProgressResendEmailConfirmation.class,
                DialogProgressResendEmailConfirmation.intent(App.context()));
        await(resend::isFinishing);
        // alertText builds the Alert that the dialog started last and reads its message.
        assertEquals("Your email address member@example.com is already confirmed.", alertText(resend));

        // Twitter refuses a blank password: code 600.
        ScreenTwitterSetup setup = start(ScreenTwitterSetup.class, ScreenTwitterSetup.intent(ScreenTwitterSetup.ResultHandler.SHARE));
        ((TextView) setup.findViewById(R.id.field_username)).setText("maya_bdg");
        // Only the username is filled in; the password stays blank.
        setup.findViewById(R.id.button_link).performClick();
        Activity linking = returnResult(setup, DialogProgressTwitterLinking.class);
        // On failure the setup screen stays open, and the linking dialog returned by returnResult
        // is the activity that started the Alert.
        assertFalse(setup.isFinishing());
        assertEquals("Your Twitter account could not be linked.", alertText(linking));
        assertFalse(User.getInstance().isTwitterShareEnabled());

        // An error report without a message is refused; the refusal is notified.
        reportErrors(true);
        // An empty message is reported; drainAsyncTasks makes sure it has been sent and refused
        // before the notifications are read.
        ErrorReporter.getInstance().reportSilently("");
        drainAsyncTasks();
        NotificationManager notifications = (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every posted notification is searched for one whose title and text both match.
        assertTrue(shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                "Error report".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                        && "An error report needs a message.".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        // The refused report is not stored on the server.
        assertTrue(Settings.errorReports(server.get()).isEmpty());
    }

    @Test
    public void webScreensShowTheWebHostsPages() throws Exception {
        ScreenPostList feed = start(ScreenPostList.class, ScreenPostList.intent());
        Menu drawer = ((NavigationView) feed.findViewById(R.id.view_navigation)).getMenu();
        // The drawer's last item is About; its intent opens a Turbolinks screen.
        MenuItem about = drawer.getItem(drawer.size() - 1);
        assertEquals("About", about.getTitle().toString());
        ScreenTurbolinks usage = start(ScreenTurbolinks.class, about.getIntent());
        assertEquals("About", usage.getTitle().toString());
        // The Turbolinks screen holds its web view as the first child of view_turbolinks.
        String url = loadedUrl(((ViewGroup) usage.findViewById(R.id.view_turbolinks)).getChildAt(0));
        // The loaded URL is the build's web prefix joined to the usage path.
        assertEquals(Build.INSTANCE.getWebPrefix() + "/info/usage", url);
        assertTrue(fetch(url).contains("<title>How Dorsalio works</title>"));

        ScreenTurbolinks search = start(ScreenTurbolinks.class,
                ScreenTurbolinks.intent(WebPaths.postSearch(), Params.create().put("query", "soto").toImmutable()));
        String results = fetch(loadedUrl(((ViewGroup) search.findViewById(R.id.view_turbolinks)).getChildAt(0)));
        assertTrue(results, results.contains(">Best soto in Bandung?</a>"));

        // The current member's pages need the session the web views share with the app.
        assertTrue(webPage(WebPaths.userMenus(null)).contains("<title>Sign in</title>"));
        // Only signing in changes the answer for the same path.
        signIn("member@example.com");
        String menus = webPage(WebPaths.userMenus(null));
        assertTrue(menus, menus.contains("<title>@maya</title>") && menus.contains("2 favorites, 3 fans"));
    }

    // ---------------------------------------------------------------- helpers

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through its lifecycle until it is visible, so its views and
        // listeners exist before the test touches them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one started last, which must be of the given type. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so a second follow on the same activity gets
        // the next one; if nothing was started, the call fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Runs the dialog that the screen started for a result, and hands the result back to the screen. */
    private static Activity returnResult(Activity screen, Class<? extends Activity> dialogType) throws Exception {
        // peek leaves the intent queued for follow to consume; the same request intent is needed
        // so that receiveResult matches the pending request.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity dialog = follow(screen, dialogType);
        // The result code and result intent are read only after the dialog has finished.
        await(dialog::isFinishing);
        shadowOf(screen).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        return dialog;
    }

    /** The message of the Alert the activity started last. */
    private static String alertText(Activity activity) {
        // The Alert must be the activity started last, or follow's class check fails.
        Alert alert = follow(activity, Alert.class);
        return ((TextView) alert.findViewById(R.id.label_alert_message)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView builds a new row view on each call, so it reflects the
        // adapter's current data rather than the rows on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The titles of a list's rows, its headers left out. */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<String>();
        // The adapter count includes the headers, so starting at the header count leaves only the
        // items; every item row must be a TextView.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
            titles.add(((TextView) row(list, i)).getText().toString());
        return titles;
    }

    private static void clickRow(ListView list, String title) {
        // The title must be in the list; the header count is added back to turn its index among
        // the items into an adapter position, so with one header the first item is at position 1.
        int position = list.getHeaderViewsCount() + rows(list).indexOf(title);
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    private static String loadedUrl(View webView) {
        // This is the URL the shadow recorded from the last load call on the web view.
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }

    /** The page at the path of the web host, as a web view gets it: with the app's cookies. */
    private static String webPage(String path) throws Exception {
        return fetch(Build.INSTANCE.getWebPrefix() + path);
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // "\\A" matches only at the start of the input, so next() returns the whole body as
            // one token; an empty body makes next() throw.
            return in.useDelimiter("\\A").next();
        }
    }

    /** As if the app had been opened on each of those days. */
    private static void openedOnDaysAgo(int... days) throws Exception {
        // Entries are added to the tracker's private "datesOpened" collection as epoch seconds;
        // for example, 3 days ago is now minus 259,200 s.
        Field datesOpened = RatingReminderTracker.class.getDeclaredField("datesOpened");
        datesOpened.setAccessible(true);
        @SuppressWarnings("unchecked")
        Collection<Long> dates = (Collection<Long>) datesOpened.get(RatingReminderTracker.getInstance());
        for (int day : days)
            dates.add(System.currentTimeMillis() / 1000 - day * 86400L);
    }

    /** This build sends no error reports (build.properties); a build that does. */
    private static void reportErrors(boolean report) throws Exception {
        // Writes "true" or "false" to the report.errors key of the Properties held in Build's
        // private "settings" field on Build.INSTANCE.
        Field settings = Build.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((Properties) settings.get(Build.INSTANCE)).setProperty("report.errors", String.valueOf(report));
    }
}
