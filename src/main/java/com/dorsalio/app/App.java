/*
 * Initializes process-wide services when the application starts, then serves them through static
 * accessors. onCreate stores the context, resources, version name, ANDROID_ID, code name and a
 * Handler in static fields. It then sets up the database, the cookie handler and the remote image
 * manager, and registers for push only when a credential exists. Last, it clears two comment
 * tables and, if the build asks for it, installs a crash handler that relaunches the app. The
 * static accessors read fields that onCreate fills, so they return null or fail if used before it
 * has run.
 */
package com.dorsalio.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorsalio.C2DMReceiver;
import com.dorsalio.R;
import com.dorsalio.app.build.Build;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.contentprovider.DatabaseHelper;
import com.dorsalio.domain.image.cache.RemoteImages;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.nudge.Nudges;
import com.dorsalio.util.SelfTruncatingSet;
import com.dorsalio.util.cookie.PersistentCookieStore;
import com.dorsalio.util.io.http.cognito.CognitoTransferManager;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.util.system.NotificationDrawer;
import com.dorsalio.view.common.dialog.Alert;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides static access for commonly used resources within the app.
 * 
 */
public class App extends Application {
    /**
     * Set once in onCreate and read by the static getters below.
     */
    private static String deviceId;
    private static String versionName;
    private static Context globalContext;
    private static Resources resources;
    private static Handler uiHandler;
    /**
     * Crash relaunches so far. It is reset to 0 in onCreate and can be overridden through
     * setErrorRetryCount; the crash handler stops relaunching once it reaches 3.
     */
    private static int errorRetryCount;

    public static final int API_VERSION = 6;

    @Override
    public void onCreate() {
        CvLog.d(getClass(), "On create app ...");
        super.onCreate();

        errorRetryCount = 0;

        // init globals
        globalContext = this;
        resources = getResources();
        versionName = calculateApplicationVersionName();
        deviceId = Settings.Secure.getString(globalContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        codeName = Build.INSTANCE.getAppCodeName();
        // Constructed in onCreate, which runs on the main thread, without a Looper argument, so it
        // is bound to the main looper and runOnUiThread posts work there.
        uiHandler = new Handler();

        // Comes first in the initialization sequence so that the class is loaded here before any
        // worker thread can load it.
        loadAsyncTaskClassOnUiThread();
        initDatabase();
        initHttpCookieHandler();
        enableAsyncImageGetter();

        CognitoTransferManager.updateForCurrentUser();
        CvIcon.register();
        CvLog.Reader.registerProcessId();
        // Push registration is only attempted for a logged-in user; C2DMReceiver.register reports
        // its own failures to the notification drawer.
        if (Credential.getInstance().exists()) {
            C2DMReceiver.register();
        }
    
        // Both comment tables are emptied on every start, with null selection and null arguments.
        new DataProvider.PostComment().deleteRows(null, null);
        new DataProvider.NotificationComment().deleteRows(null, null);

        if (Build.INSTANCE.shouldReportErrors()) {
            registerUncaughtExceptionHandler();
        }
        
        Logger.getLogger("com.amazonaws").setLevel(Level.ALL);

        Nudges.register();
    }

    public static void setErrorRetryCount(int count) {
        errorRetryCount = count;
    }

    /**
     * Package-private access to the main-thread handler created in onCreate.
     */
    static Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * With fewer than 3 relaunches so far, starts the com.dorsalio launch activity in a fresh task
     * carrying the throwable and the incremented count, then kills the process. A count of 0
     * relaunches with errorRetryCount 1; a count of 3 skips the relaunch and just exits. The new
     * process resets the static count to 0 in onCreate, so the count carries over only through the
     * intent extra.
     */
    private void registerUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                CvLog.i(getClass(), "Relaunching main screen after error: " + errorRetryCount);
                if (errorRetryCount < 3) {
                    Intent launchMain = getPackageManager().getLaunchIntentForPackage(
                            "com.dorsalio");
                    launchMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchMain.putExtra("errorInPreviousRun", ex);
                    launchMain.putExtra("errorRetryCount", errorRetryCount + 1);
                    startActivity(launchMain);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                System.exit(0);
            }
        });
    }

    private static void loadAsyncTaskClassOnUiThread() {
        // Workaround: AsyncTask is not handled correctly when first loaded on a
        // non-UI thread, so load it here.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            CvLog.e(App.class, "Error when applying workaround for async task's dead handler problem", e);
        }
    }

    /**
     * Opens the readable database once at startup so a schema failure surfaces here. An
     * SQLiteException is logged and shown as a database-upgrade notification, and startup
     * continues.
     */
    private static void initDatabase() {
        DatabaseHelper.init();
        try {
            DatabaseHelper.getReadableDb();
        } catch (SQLiteException e) {
            CvLog.e(App.class, "This is likely because we forget to drop all tables", e);
            NotificationDrawer.putGenericMessage(6, R.string.label_app_error_database_upgrade_title, R.string.label_app_error_database_upgrade_message, Alert.intent(R.string.label_app_error_database_upgrade_message));
        }
    }

    /**
     * Falls back to "test_mode" when the package has no version name and to "unknown" when the
     * package cannot be found.
     */
    private static String calculateApplicationVersionName() {
        try {
            String packageVersionName = globalContext.getPackageManager().getPackageInfo(
                    globalContext.getPackageName(), 0).versionName;
            return packageVersionName != null ? packageVersionName : "test_mode";
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown";
        }
    }

    private static void enableAsyncImageGetter() {
        RemoteImages.initManager(new Handler());
    }

    /**
     * The java.net CookieManager supplies only its cookie store, which is wrapped in
     * PersistentCookieStore. WebkitCookieManagerProxy then becomes the process-wide default
     * CookieHandler, accepting all cookies. CookieSyncManager is created before any of this.
     */
    private static void initHttpCookieHandler() {
        CookieSyncManager.createInstance(context());
        java.net.CookieManager cm = new java.net.CookieManager(null, CookiePolicy.ACCEPT_ALL);
        PersistentCookieStore persistentStore = new PersistentCookieStore(cm.getCookieStore());
        CookieHandler.setDefault(new WebkitCookieManagerProxy(persistentStore, CookiePolicy.ACCEPT_ALL));
    }

    private static void enableHttpResponseCache() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                long httpCacheSize = 20 * 1024 * 1024; // 20 MiB
                File httpCacheDir = new File(globalContext.getExternalCacheDir(), "http");
                Class.forName("android.net.http.HttpResponseCache")
                        .getMethod("install", File.class, long.class)
                        .invoke(null, httpCacheDir, httpCacheSize);
            }
        } catch (Exception httpResponseCacheNotAvailable) {
        }
    }

    /**
     * Returns the Gson that has SelfTruncatingSet's own serializer registered; defaultGson gives
     * one with no custom adapters.
     */
    public static Gson gson() {
        return GSON;
    }

    private static Gson GSON = new GsonBuilder().registerTypeAdapter(
            SelfTruncatingSet.class, new SelfTruncatingSet.GsonSerializer()).create();

    public static Gson defaultGson() {
        return DEFAULT_GSON;
    }

    private static Gson DEFAULT_GSON = new Gson();

    public static Context context() {
        return globalContext;
    }

    public static Resources resources() {
        return resources;
    }

    public static int color(int id) {
        return resources.getColor(id);
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getAndroidId() {
        return deviceId;
    }

    private static String codeName;

    public static String getCodeName() {
        return codeName;
    }

    public static String str(int id) {
        return globalContext.getString(id);
    }

    /**
     * Formats the string resource, using objs as its format arguments.
     */
    public static String str(int id, Object... objs) {
        return globalContext.getString(id, objs);
    }

    /**
     * Picks the plural form for quantity, then formats it with objs; quantity is not a format
     * argument unless it is also passed in objs.
     */
    public static String quantityStr(int id, int quantity, Object... objs) {
        return globalContext.getResources().getQuantityString(id, quantity, objs);
    }

    public static int integer(int id) {
        return globalContext.getResources().getInteger(id);
    }

    public static Bitmap bmp(int id) {
        return BitmapFactory.decodeResource(globalContext.getResources(), id);
    }

    /**
     * A null observer is skipped, so callers can pass one that was never registered.
     */
    public static void nullSafeUnregisterContentObserver(ContentObserver observer) {
        if (observer != null) {
            globalContext.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * Posts r to the main-thread handler; it runs later, after this call returns, even when called
     * from the main thread.
     */
    public static void runOnUiThread(Runnable r) {
        uiHandler.post(r);
    }
}
