package com.dorsalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.dorsalio.app.App;
import com.dorsalio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the stand-in server and the app as a user would, and writes a picture of the screen to
 * target/screen.png. The normal test run leaves it out (pom.xml); it runs when named:
 * mvn -B -ntp test -Dtest=StartApp, with optionally -Dsignin=true (signs in as member@example.com
 * first), -Dscreen=CLASS (that activity, from its static intent() if it has one, instead of the
 * launcher), -Ddrawer=true (opens the drawer with the home button) and -Dqualifiers=... (e.g.
 * +h1700dp for a screen tall enough to show the whole first page).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("qualifiers") != null)
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        StubServer server = StubServer.start();
        try {
            if (Boolean.getBoolean("signin")) {
                AppTestSupport.signIn("member@example.com", AppTestSupport.PASSWORD);
                settle();
            }
            Intent intent = screenIntent();
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            if (Boolean.getBoolean("drawer")) {
                shadowOf(activity).clickMenuItem(android.R.id.home);
                settle();
            }
            writePng(activity.getWindow().getDecorView(), new File("target/screen.png"));
        } finally {
            server.stop();
        }
    }

    private static Intent screenIntent() throws Exception {
        String screen = System.getProperty("screen");
        if (screen == null)
            return App.context().getPackageManager().getLaunchIntentForPackage(App.context().getPackageName());
        Class<?> type = Class.forName(screen);
        try {
            return (Intent) type.getMethod("intent").invoke(null);
        } catch (NoSuchMethodException e) {
            return new Intent(App.context(), type);
        }
    }

    /**
     * Runs the main looper, advancing its clock, until the requests and loaders on AsyncTask's
     * threads are done and nothing is left to deliver.
     */
    private static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 20000;
        int quietRounds = 0;
        while (quietRounds < 5 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            boolean quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quietRounds = quiet ? quietRounds + 1 : 0;
        }
    }

    private static void writePng(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }
}
