package com.dorsalio;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalio.domain.user.Credential;
import com.dorsalio.domain.user.User;
import com.dorsalio.stubserver.StubServer;
import com.dorsalio.util.io.http.AsyncHttpQueuer;
import com.dorsalio.view.signin.DialogProgressSignin;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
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
