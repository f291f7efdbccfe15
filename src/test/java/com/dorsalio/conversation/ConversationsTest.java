/*
 * Drives the app's conversation, highlight, push and widget screens through Robolectric against a
 * server that the AppTestSupport.Server rule starts for each test. The tests then check what the
 * screens show, what the content provider stores, and what the notification, alarm and widget
 * shadows hold. Most tests sign in first and then open screens with launch, which builds each
 * activity fully and then settles, so the requests and loaders started on AsyncTask's pool have
 * finished before any assertion. The row helpers scroll the screen's RecyclerView one position at
 * a time and skip the header at position 0 and the footer at the last position. Stored columns are
 * read in ordr order. settle is the one synchronisation point: it idles the main looper until the
 * pool and the looper have been quiet for three rounds in a row, and fails after 30 seconds.
 */
package com.dorsalio.conversation;

import static com.dorsalio.AppTestSupport.await;
import static com.dorsalio.AppTestSupport.find;
import static com.dorsalio.AppTestSupport.nextStartedService;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorsalio.AppTestSupport;
import com.dorsalio.C2DMReceiver;
import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.build.Build;
import com.dorsalio.app.constant.WebPaths;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.user.User;
import com.dorsalio.highlight.ScreenHighlightList;
import com.dorsalio.stubserver.Conversations;
import com.dorsalio.view.common.dialog.Alert;
import com.dorsalio.view.conversation.list.DialogProgressConversationMessageCreate;
import com.dorsalio.view.conversation.list.ScreenConversationList;
import com.dorsalio.view.conversation.list.ScreenConversationMessageList;
import com.dorsalio.view.post.view.ScreenPostView;
import com.dorsalio.web.ScreenTurbolinks;
import com.dorsalio.widget.ScreenWidgetConfiguration;
import com.dorsalio.widget.StackInitializationService;
import com.dorsalio.widget.WidgetHttpService;
import com.dorsalio.widget.WidgetProvider;
import com.google.android.c2dm.C2DMBaseReceiver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Conversations, highlights, push and the widget, from their screens (and the push service's and
 * launcher's intents) against the stand-in server and its seed, signed in as member@example.com
 * (maya), who has an unread conversation with budi and a read one with dewi.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    @Rule
    public final AppTestSupport.Server server = new AppTestSupport.Server();

    /** Runs before the rule stops the server. */
    @After
    public void settleBeforeStopping() {
        // Lets any request the test left in flight finish, so none of them reaches a stopped
        // server and no late delivery spills into the next test.
        settle();
    }

    @Test
    public void conversationListShowsLatestFirstAndTheDrawerCountsTheUnreadOnes() {
        signIn("member@example.com");
        ScreenConversationList screen = launch(ScreenConversationList.class, ScreenConversationList.intent());

        // The last message, cut at 50 characters.
        assertEquals(asList("@budi: Dago, 9 am. Bring cash, most stalls don't take ...",
                "@dewi: Finished it in two nights."), conversationRows(screen));
        // Rows come back in ordr order, which matches the screen's order: the first conversation
        // is unread (1) and the second is read (0).
        assertEquals(asList("1", "0"), column(DataProvider.Conversation.URIS.getCollectionContentUri(), "unread"));
        // containsAll only checks that both titled items exist among the others. The count is part
        // of the title, so once nothing is unread the item reads plain "Messages", as the next
        // test expects.
        assertTrue(drawerItems(screen).containsAll(asList("Notifications (4)", "Messages (1)")));
    }

    @Test
    public void openingAConversationShowsItsMessagesAndMarksItRead() {
        signIn("member@example.com");
        ScreenConversationList list = launch(ScreenConversationList.class, ScreenConversationList.intent());
        // Row 1 is the first conversation, because adapter position 0 holds the list's header.
        ScreenConversationMessageList screen = openConversation(list, 1);

        assertEquals("budi", screen.getSupportActionBar().getTitle().toString());
        assertEquals("Budi Santoso", screen.getSupportActionBar().getSubtitle().toString());
        // Newest first in the adapter, which the reversed list draws at the bottom.
        assertEquals(asList("Dago, 9 am. Bring cash, most stalls don't take cards.", "Yes! Where do we start?",
                "Are you coming to the soto hunt on Saturday?"), messageTexts(screen));
        assertEquals(asList("1", "0", "0"), column(DataProvider.ConversationMessage.URIS.getCollectionContentUri(), "unread"));
        // Opening the conversation brings the user's unread count to zero. The drawer item then
        // drops its count, which is why the next line looks for the bare title.
        assertEquals(Integer.valueOf(0), User.getInstance().getUnreadConversationCount());
        assertTrue(drawerItems(list).contains("Messages"));

        // The server keeps it read.
        launch(ScreenConversationList.class, ScreenConversationList.intent());
        // The relaunch fetches the list from the server again, so a zero here shows the read state
        // was kept on the server and not only in the local rows.
        assertEquals(asList("0", "0"), column(DataProvider.Conversation.URIS.getCollectionContentUri(), "unread"));
    }

    @Test
    public void aSentMessageShowsAsSendingUntilTheServerHasIt() {
        signIn("member@example.com");
        // Row 2 is the second, already read conversation, which has three stored messages.
        ScreenConversationMessageList screen =
                openConversation(launch(ScreenConversationList.class, ScreenConversationList.intent()), 2);

        ((EditText) screen.findViewById(R.id.field_message_text)).setText("Coffee at the library on Sunday?");
        // A submit clears the field at once and inserts the message locally before the server
        // answers. The PENDING row therefore shows up before settle lets the request finish.
        screen.findViewById(R.id.button_submit_message).performClick();
        assertEquals("", ((EditText) screen.findViewById(R.id.field_message_text)).getText().toString());
        // The new row sorts first in ordr order, ahead of the three stored messages.
        assertEquals(asList("PENDING", "NORMAL", "NORMAL", "NORMAL"), column(
                DataProvider.ConversationMessage.URIS.getCollectionContentUri(), "action_status"));
        settle();
        // The server's answer turns that same row NORMAL instead of adding a second one, so there
        // are still four rows.
        assertEquals(asList("NORMAL", "NORMAL", "NORMAL", "NORMAL"), column(
                DataProvider.ConversationMessage.URIS.getCollectionContentUri(), "action_status"));
        // Index 0 is the newest message in adapter order. The next check allows 5 seconds between
        // its creation time and the test clock.
        assertEquals("Coffee at the library on Sunday?", messageTexts(screen).get(0));
        // Sent now, in seconds like the server's times.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(column(
                DataProvider.ConversationMessage.URIS.getCollectionContentUri(), "creation").get(0)), 5);

        // Rows are latest first, so the conversation that just got a message moves above the other
        // one.
        assertEquals(asList("@dewi: Coffee at the library on Sunday?",
                "@budi: Dago, 9 am. Bring cash, most stalls don't take ..."),
                conversationRows(launch(ScreenConversationList.class, ScreenConversationList.intent())));
    }

    @Test
    public void aFirstMessageToAFanStartsAConversation() {
        signIn("member@example.com");
        // 3L names the recipient. The dialog sends the message when it starts and finishes on its
        // own once the request is done, so it is already finishing after launch.
        DialogProgressConversationMessageCreate dialog = launch(DialogProgressConversationMessageCreate.class,
                DialogProgressConversationMessageCreate.intent("Your Kotlin post helped me, thanks!", 3L));
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // A conversation created this way shows the participant's full name, not an @-prefixed
        // user name, and the message as its last text.
        assertEquals("Citra Lestari: Your Kotlin post helped me, thanks!",
                conversationRows(launch(ScreenConversationList.class, ScreenConversationList.intent())).get(0));
    }

    @Test
    public void aFirstMessageToAMemberWhoIsNoFanIsRefused() {
        signIn("budi@example.com");
        DialogProgressConversationMessageCreate dialog = launch(DialogProgressConversationMessageCreate.class,
                DialogProgressConversationMessageCreate.intent("Hi Citra!", 3L));
        // A refused message also finishes the dialog, but with RESULT_CANCELED, and the dialog
        // asks for the Alert activity.
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertEquals(Alert.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());

        // No conversation was created: the list still has only the two it had before.
        assertEquals(2, conversationRows(launch(ScreenConversationList.class, ScreenConversationList.intent())).size());
    }

    @Test
    public void aConversationLinkInAWebPageOpensTheConversationList() {
        // No sign-in is needed, because only link handling is checked and nothing is fetched for a
        // user.
        ScreenTurbolinks page = launch(ScreenTurbolinks.class, ScreenTurbolinks.intent(WebPaths.conversationsMenus()));
        // The WebView has no id of its own; it is the first child of the turbolinks container.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.view_turbolinks)).getChildAt(0);
        // Ids of one and two digits must all start the same list screen.
        for (String id : asList("3", "10", "20")) {
            // The page follows the link, as a tap on it does.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Build.INSTANCE.getWebPrefix() + "/users/me/conversations/" + id);
            // getNextStartedActivity removes the intent it returns, so each round of the loop
            // checks only the start its own link caused.
            assertEquals(ScreenConversationList.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void highlightsGroupTheMainTabAndEachTabAsksTheServer() {
        signIn("member@example.com");
        ScreenHighlightList screen = launch(ScreenHighlightList.class, ScreenHighlightList.intent());
        // find returns the first TabHost under the decor view. The RealTabHost shadow lets the
        // TabWidget hold real tab views, and the count check below reads them.
        TabHost tabs = find(screen.getWindow().getDecorView(), TabHost.class);

        // The main tab mixes section headers with post titles. Both kinds of row have a
        // label_title, so titleRows reads them the same way.
        assertEquals(asList("New comments on your posts", "Martabak manis with cheese and chocolate",
                "Night train Bandung to Yogyakarta", "My home server runs on an old laptop",
                "Featured in your guilds", "Homemade sambal matah"), titleRows(screen));
        // Four is the number of post rows; the two headers are not counted, and their consumed
        // flag below is null.
        assertEquals("Highlights (4)", ((TextView) tabs.getTabWidget().getChildTabViewAt(0)).getText().toString());

        // Switching tabs starts that tab's request. settle lets it load before the rows are read.
        tabs.setCurrentTabByTag("FAVORITED");
        settle();
        assertEquals(asList("Teknologi", "Free online courses worth finishing"), titleRows(screen));

        tabs.setCurrentTabByTag("LAST_VIEWED");
        settle();
        // An empty tab still has its header and footer, so rows returns nothing while the footer
        // shows the empty-state text.
        assertEquals(asList(), titleRows(screen));
        assertTrue(footerTexts(screen).contains("Posts you open show here."));
    }

    @Test
    public void openingAHighlightedPostMarksItReadAndDropsTheCount() {
        signIn("member@example.com");
        ScreenHighlightList screen = launch(ScreenHighlightList.class, ScreenHighlightList.intent());
        TabHost tabs = find(screen.getWindow().getDecorView(), TabHost.class);

        // Index 1 is the first post, right under the first header. The click only asks for
        // ScreenPostView, which the next line launches from the recorded intent.
        rows(screen).get(1).performClick();
        launch(ScreenPostView.class, shadowOf(screen).getNextStartedActivity());
        // The tab's count drops from four to three as soon as the post is opened.
        assertEquals("Highlights (3)", ((TextView) tabs.getTabWidget().getChildTabViewAt(0)).getText().toString());
        // Headers have no consumed flag (null), the opened post has 1 and the other posts have 0.
        assertEquals(asList(null, "1", "0", "0", null, "0"),
                column(DataProvider.Highlight.URIS.getCollectionContentUri(), "already_consumed"));

        // Leaving the main tab and coming back reloads it, and the opened post is then missing
        // from its rows.
        tabs.setCurrentTabByTag("FAVORITED");
        tabs.setCurrentTabByTag("MAIN");
        settle();
        assertEquals(asList("New comments on your posts", "Night train Bandung to Yogyakarta",
                "My home server runs on an old laptop", "Featured in your guilds", "Homemade sambal matah"), titleRows(screen));
    }

    @Test
    public void aRegisteredDeviceGetsTheMessagePushAsANotification() {
        signIn("member@example.com");
        // register returns the registration id, which is then used to collect the pushes queued
        // for this device.
        String registrationId = register();

        Conversations.send(server.get(), 2, 4, "Are you free on Sunday?");
        // Exactly one push must be queued for this device after the single send.
        List<String> pushes = Conversations.takePushes(server.get(), registrationId);
        assertEquals(1, pushes.size());
        // The push payload goes into the obj extra of a C2DM intent, the same shape the push
        // service delivers.
        runC2dmService(new Intent(C2DMBaseReceiver.C2DM_INTENT).putExtra("obj", pushes.get(0)));

        NotificationManager manager = (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with the push type as its tag and id 3. The announcement test
        // finds its own notification under the same id.
        Notification notification = shadowOf(manager).getNotification("message", 3);
        assertEquals("Message from dewi", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Are you free on Sunday?", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ScreenConversationList.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Both conversations are unread now.
        assertEquals(Integer.valueOf(2), User.getInstance().getUnreadConversationCount());
    }

    @Test
    public void aPushOfAnotherTypeWithoutAnAlertCancelsItsNotification() {
        signIn("member@example.com");
        // The JSON is left without its closing brace, so either an alr block plus the brace or the
        // brace alone can be appended.
        String push = "{\"tui\": [1], \"typ\": \"announcement\", \"dat\": {}";
        runC2dmService(new Intent(C2DMBaseReceiver.C2DM_INTENT).putExtra("obj",
                push + ", \"alr\": {\"ttl\": \"News\", \"msg\": \"Guild pages have a new look.\"}}"));
        NotificationManager manager = (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("News", shadowOf(manager).getNotification("announcement", 3).extras.getString(Notification.EXTRA_TITLE));

        // Same type and target, but without alr: the notification posted under that tag is
        // removed.
        runC2dmService(new Intent(C2DMBaseReceiver.C2DM_INTENT).putExtra("obj", push + "}"));
        assertNull(shadowOf(manager).getNotification("announcement", 3));
    }

    @Test
    public void aDeregisteredDeviceGetsNoPush() {
        signIn("member@example.com");
        String registrationId = register();

        C2DMReceiver.deregister();
        // deregister only asks for the receiver service. Its intent is run here so deregistration
        // is finished before the server sends the message.
        runC2dmService(nextStartedService(C2DMReceiver.class));

        Conversations.send(server.get(), 2, 4, "Are you free on Sunday?");
        // Nothing is queued for the old registration id after deregistration.
        assertEquals(0, Conversations.takePushes(server.get(), registrationId).size());
    }

    @Test
    public void aConfiguredWidgetDownloadsThePostsAndStacksThem() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(App.context());
        int widgetId = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget_snippet_list);
        ScreenWidgetConfiguration configuration = launch(ScreenWidgetConfiguration.class,
                new Intent(App.context(), ScreenWidgetConfiguration.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        ((Spinner) configuration.findViewById(R.id.spinner_display_mode)).setSelection(1);
        // Save ends the configuration with RESULT_OK, which a launcher needs before it keeps a
        // configured widget.
        configuration.findViewById(R.id.save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(configuration).getResultCode());

        // The alarm (every hour, the default) fires, the provider starts the download.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 3600 * 1000 milliseconds is one hour.
        assertEquals(3600 * 1000, alarm.interval);
        try {
            // PendingIntent.send throws the checked CanceledException. It is rethrown unchecked so
            // the test method needs no throws clause.
            alarm.operation.send();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Idling the main looper delivers the alarm's broadcast to the provider, which asks for
        // WidgetHttpService. Robolectric only records started services, so the service is built
        // and started by hand.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(WidgetHttpService.class, nextStartedService(WidgetHttpService.class)).create().startCommand(0, 1);
        settle();
        // Once the download is done, the refresh button is shown again and the progress bar is
        // hidden.
        View widget = shadowOf(widgets).getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.button_refresh).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.progress_download).getVisibility());

        // The factory is taken straight from the service for this widget id, the way a launcher
        // would bind to it.
        RemoteViewsService.RemoteViewsFactory stack = Robolectric.buildService(StackInitializationService.class).create().get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        stack.onCreate();
        // Ten posts were stored for the stack.
        assertEquals(10, stack.getCount());
        // Each RemoteViews is applied into a throwaway FrameLayout so its views can be read.
        View first = stack.getViewAt(0).apply(App.context(), new FrameLayout(App.context()));
        assertEquals("Best soto in Bandung?", ((TextView) first.findViewById(R.id.label_title)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.label_comment_count)).getText().toString());
        assertEquals("maya: Soto Pak Sadi on Jalan Sulanjana.",
                ((TextView) first.findViewById(R.id.label_comment_snippet)).getText().toString());
        // The card's thumbnail, here its guild's icon, is fetched from the image bucket for the next draw.
        await(() -> ((ImageView) stack.getViewAt(0).apply(App.context(), new FrameLayout(App.context()))
                .findViewById(R.id.image_post)).getDrawable() != null);
        // Ends the factory's life to match onCreate above.
        stack.onDestroy();
    }

    // ---------------------------------------------------------------- the app's ways in

    private static void signIn(String email) {
        // settle lets the sign-in's requests, and the push registration it asks for, finish.
        AppTestSupport.signIn(email);
        settle();
    }

    /** Starts the activity and waits for what it requests and loads. */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible, so its
        // views exist before the wait.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Taps the conversation's row (1-based) and starts the screen that the tap asks for. */
    private static ScreenConversationMessageList openConversation(ScreenConversationList list, int row) {
        // The row must already be laid out on screen. Unlike holderView, this does not scroll, and
        // a row that is not bound gives a null holder.
        list(list).findViewHolderForAdapterPosition(row).itemView.performClick();
        // The list only records the activity it asks for, and that activity is launched here from
        // the recorded intent.
        return launch(ScreenConversationMessageList.class, shadowOf(list).getNextStartedActivity());
    }

    /** Registers for pushes as sign-in does, the push service answering; returns the registration id. */
    private static String register() {
        // The intent that sign-in left for the receiver. Its registration id extra is returned
        // after the service has run with it.
        Intent registration = nextStartedService(C2DMReceiver.class);
        runC2dmService(registration);
        return registration.getStringExtra(C2DMBaseReceiver.EXTRA_REGISTRATION_ID);
    }

    /** Runs the receiver service with the intent, then what it handed to the main thread. */
    private static void runC2dmService(Intent intent) {
        // startCommand(0, 1) means no flags and start id 1.
        Robolectric.buildService(C2DMReceiver.class, intent).create().startCommand(0, 1);
        // Loopers other than the main one are idled first. settle then runs what reached the main
        // thread and waits for any pool work.
        for (Looper looper : ShadowLooper.getAllLoopers())
            if (looper != Looper.getMainLooper())
                shadowOf(looper).idle();
        settle();
    }

    // ---------------------------------------------------------------- what the screens show

    /** "participant: last message" of each row of the conversation list. */
    private static List<String> conversationRows(Activity screen) {
        List<String> rows = new ArrayList<String>();
        for (View row : rows(screen)) {
            // label_participant is a container, and its first child is the text view with the
            // name.
            TextView participant = (TextView) ((ViewGroup) row.findViewById(R.id.label_participant)).getChildAt(0);
            rows.add(participant.getText() + ": " + ((TextView) row.findViewById(R.id.label_text)).getText());
        }
        return rows;
    }

    /** Message texts in adapter order (newest first). */
    private static List<String> messageTexts(Activity screen) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(screen))
            texts.add(((TextView) row.findViewById(R.id.label_text)).getText().toString());
        return texts;
    }

    /** Titles of the highlight rows and section headers. */
    private static List<String> titleRows(Activity screen) {
        List<String> titles = new ArrayList<String>();
        for (View row : rows(screen))
            titles.add(((TextView) row.findViewById(R.id.label_title)).getText().toString());
        return titles;
    }

    /**
     * The footer is the adapter's last position. Only visible views are collected, so hidden
     * status text inside the footer is left out.
     */
    private static List<String> footerTexts(Activity screen) {
        RecyclerView list = list(screen);
        List<String> texts = new ArrayList<String>();
        collectShownTexts(holderView(list, list.getAdapter().getItemCount() - 1), texts);
        return texts;
    }

    private static void collectShownTexts(View view, List<String> texts) {
        // A hidden view ends the walk for its whole subtree, since a child of a hidden parent is
        // not shown.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectShownTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The item views between the header and the footer of the screen's list. */
    private static List<View> rows(Activity screen) {
        RecyclerView list = list(screen);
        List<View> rows = new ArrayList<View>();
        // Positions 0 and count - 1 are the header and the footer. With only those two, the loop
        // runs zero times and the list is empty.
        for (int position = 1; position < list.getAdapter().getItemCount() - 1; position++)
            rows.add(holderView(list, position));
        return rows;
    }

    /**
     * The screen's list. Its id is not list_common where the list is the root of a fragment
     * declared in a layout: the fragment's view takes the id of its tag.
     */
    private static RecyclerView list(Activity screen) {
        // The first RecyclerView under the decor view is used, whatever its id.
        return find(screen.getWindow().getDecorView(), RecyclerView.class);
    }

    private static View holderView(RecyclerView list, int position) {
        // Scrolling first lets the list bind a row that was off screen. Idling the main looper
        // runs the layout that binds it; without that, the holder lookup would return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> column(android.net.Uri uri, String name) {
        List<String> values = new ArrayList<String>();
        // Sorting by ordr gives the rows the same order the screens show in these tests, so column
        // values line up with screen rows.
        Cursor cursor = App.context().getContentResolver().query(uri, new String[] { name }, null, null, "ordr");
        // Values are read as strings, and a null column stays null in the list.
        while (cursor.moveToNext())
            values.add(cursor.getString(0));
        cursor.close();
        return values;
    }

    /** Titles of the drawer's items, with their counts. */
    private static List<String> drawerItems(Activity screen) {
        // The titles are read from the NavigationView's menu rather than its views, and they
        // include counts such as "Messages (1)".
        Menu menu = ((NavigationView) screen.findViewById(R.id.view_navigation)).getMenu();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++)
            titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }

    // ---------------------------------------------------------------- threads

    /**
     * Runs the main looper, advancing its clock, until the requests and loaders on AsyncTask's
     * threads are done and nothing is left to deliver.
     */
    private static void settle() {
        // AsyncTask's shared pool runs the app's requests and loaders, so its active count and
        // queue show the work still in flight.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 30000;
        // Three quiet rounds in a row are needed, because a task that just finished may post to
        // the main looper, and that post may start another task. Any busy round resets the count
        // to 0.
        for (int quietRounds = 0; quietRounds < 3; ) {
            // Wall time is bounded so a screen that never settles fails the test instead of
            // hanging it.
            if (System.currentTimeMillis() > deadline)
                fail("Timed out");
            // idleFor moves the looper clock ahead 100 ms, so delayed messages run as well as due
            // ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives the pool threads, which run in real time, a chance to
                // progress before the check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            boolean quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quietRounds = quiet ? quietRounds + 1 : 0;
        }
    }
}
