package com.dorsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.app.constant.RestPaths;
import com.dorsalio.common.model.VanityName;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.domain.user.User;
import com.dorsalio.guild.DbGuild;
import com.dorsalio.stubserver.StubServer;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.io.http.AsyncHttpQueuer;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.ProgressIndicator;
import com.dorsalio.view.interlink.DialogProgressPostInterlink;
import com.dorsalio.view.post.edit.DtoGuild;
import com.dorsalio.view.post.view.ScreenPostView;
import com.dorsalio.view.signin.DialogProgressSignin;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** What the Robolectric tests against the stand-in server share. */
public final class AppTestSupport {

    /** The password of every seeded member. */
    public static final String PASSWORD = "secret123";

    private AppTestSupport() {
    }

    /**
     * A JUnit rule: each test starts as a new process with the stand-in server running; after it,
     * what the test left running finishes, the server stops (unless the test stopped it) and the
     * process is new again.
     */
    public static final class Server extends ExternalResource {

        private StubServer server;

        public StubServer get() {
            return server;
        }

        /** Stops the server in the middle of the test. */
        public void stop() {
            server.stop();
            server = null;
        }

        @Override
        protected void before() throws Exception {
            freshProcess();
            server = StubServer.start();
        }

        @Override
        protected void after() {
            drainAsyncTasks();
            if (server != null)
                server.stop();
            freshProcess();
        }
    }

    /** No credential or user and a soft login due, as in a new process (these and the queuer are static). */
    private static void freshProcess() {
        Credential.delete();
        User.delete();
        try {
            Field lastLogin = AsyncHttpQueuer.class.getDeclaredField("lastLogin");
            lastLogin.setAccessible(true);
            Calendar epoch = Calendar.getInstance();
            epoch.setTimeInMillis(0);
            lastLogin.set(AsyncHttpQueuer.getInstance(), epoch);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AsyncTasks run one at a time: once this one is done, so is every task started before it. */
    public static void drainAsyncTasks() {
        boolean[] drained = { false };
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                drained[0] = true;
            }
        }.execute();
        await(() -> drained[0]);
    }

    /** Signs in as the sign-in screen does, through its progress dialog, which ends by finishing. */
    public static DialogProgressSignin signIn(String email, String password) {
        DialogProgressSignin dialog = Robolectric.buildActivity(DialogProgressSignin.class,
                DialogProgressSignin.intent(email, password)).setup().get();
        await(dialog::isFinishing);
        return dialog;
    }

    /** Signs the seeded member in. */
    public static void signIn(String email) {
        signIn(email, PASSWORD);
        assertTrue(Credential.getInstance().exists());
    }

    /** Loads the guild and stores it as the guild's screen does, where a member starts a post. */
    public static DtoGuild storeGuild(String name) {
        boolean[] stored = { false };
        AsyncUnauthedRequests.guildGet(VanityName.fromString(name), Params.create(),
                new HttpCallback.Rest(App.context(), ProgressIndicator.NULL) {
                    @Override
                    protected void onRestSuccess(RestResponse r) throws JSONException {
                        DbGuild.fromJson(r.getJObject()).insertOrUpdate(DataProvider.Guild.URIS);
                        stored[0] = true;
                    }
                }).execute();
        await(() -> stored[0]);
        Cursor cursor = App.context().getContentResolver().query(DataProvider.Guild.URIS.getCollectionContentUri(),
                null, "name=?", new String[] { name }, null);
        return new DbCursor(cursor).executeFirstRow(new DbCursor.AutoCleanupCommand<DtoGuild>() {
            @Override
            public DtoGuild execute(DbCursor c) {
                return DtoGuild.fromData(c);
            }
        });
    }

    /** Asks the server directly, with the app's session cookie. */
    public static JSONObject serverGet(String path) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(RestPaths.BASE + path).openConnection();
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return new JSONObject(scanner.next());
        }
    }

    /** Starts the activity of the intent, as far as the main looper takes it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity's next started intent, checked to open the given screen. */
    public static Intent nextStarted(Activity activity, Class<? extends Activity> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("Nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Follows a link to the post: the interlink dialog loads it and starts the post screen. */
    public static ScreenPostView openByLink(long postId) {
        DialogProgressPostInterlink dialog = launch(DialogProgressPostInterlink.intent(postId, true, DialogProgressPostInterlink.class));
        await(dialog::isFinishing);
        return launch(nextStarted(dialog, ScreenPostView.class));
    }

    /**
     * The next start of the service that the app asked for (Robolectric runs none by itself), which
     * the manifest must declare, as Android starts no other.
     */
    public static Intent nextStartedService(Class<?> type) {
        Application application = (Application) App.context().getApplicationContext();
        for (Intent intent; (intent = shadowOf(application).getNextStartedService()) != null; )
            if (intent.getComponent().getClassName().equals(type.getName())) {
                assertNotNull("Not in the manifest: " + type.getName(), application.getPackageManager().resolveService(intent, 0));
                return intent;
            }
        throw new AssertionError("No start of " + type.getName());
    }

    /** The list_common row at the adapter position, once the list shows it. */
    public static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.list_common);
        await(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the TextViews in the group, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** Titles of the feed's post table in list order. */
    public static List<String> feedTitles() {
        List<String> titles = new ArrayList<String>();
        Cursor cursor = App.context().getContentResolver().query(DataProvider.Post.URIS.getCollectionContentUri(),
                new String[] { "title" }, null, null, "ordr");
        while (cursor.moveToNext())
            titles.add(cursor.getString(0));
        cursor.close();
        return titles;
    }

    /** The toolbar's menu item with the title, or null. */
    public static MenuItem menuItemOrNull(Activity screen, int titleResId) {
        MenuBuilder menu = (MenuBuilder) ((Toolbar) screen.findViewById(R.id.screen_toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(App.str(titleResId)))
                return menu.getItem(i);
        return null;
    }

    public static MenuItem menuItem(Activity screen, int titleResId) {
        MenuItem item = menuItemOrNull(screen, titleResId);
        assertNotNull("No menu item " + App.str(titleResId), item);
        return item;
    }

    /** Clicks the toolbar's menu item with the title. */
    public static void click(Activity screen, int titleResId) {
        MenuBuilder menu = (MenuBuilder) ((Toolbar) screen.findViewById(R.id.screen_toolbar)).getMenu();
        menu.performItemAction(menuItem(screen, titleResId), 0);
    }

    /** Runs the main looper while requests run on their threads, until the condition holds (30 seconds at most). */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                fail("Timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The first view of the type in the tree under view. A fragment declared in a layout takes the
     * id of its tag, so a fragment's root view is not found by its own id.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
