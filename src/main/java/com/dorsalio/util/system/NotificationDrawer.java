package com.dorsalio.util.system;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dorsalio.app.App;
import com.dorsalio.view.common.dialog.Alert;

/**
 * Puts the app's entries into the notification drawer. A tap on an entry starts its target
 * activity and removes the entry. Entries are replaced by id (and tag): a new entry under the
 * same id replaces the old one.
 */
public class NotificationDrawer {

    private static final String CHANNEL_ID = "general";

    /**
     * The id of the tagged push entries, one per push type (C2DMReceiver); cancel(tag) removes them.
     */
    private static final int TAGGED_ID = 3;

    /**
     * Free id for the generic error entries.
     */
    private static final int ERROR_ID = 4;

    public static void putGenericMessage(int id, String title, String message, Intent target) {
        putGeneric(id, null, title, message, target);
    }

    public static void putGenericMessage(int id, int titleResId, int messageResId, Intent target) {
        putGenericMessage(id, App.str(titleResId), App.str(messageResId), target);
    }

    /**
     * An error entry titled with the app's name that opens the message in an Alert.
     */
    public static void putGenericErrorMessage(String message) {
        putGenericMessage(ERROR_ID, getAppName(), message, Alert.intent(message));
    }

    public static void putGeneric(int id, String tag, String title, String message, Intent target) {
        Context context = App.context();
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, target,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        getManager().notify(tag, id, builder.build());
    }

    public static void cancel(String tag) {
        getManager().cancel(tag, TAGGED_ID);
    }

    /**
     * Since Android 8 entries need a channel; creating an existing one again does nothing.
     */
    private static NotificationManager getManager() {
        NotificationManager manager =
                (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getAppName(), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    private static String getAppName() {
        Context context = App.context();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
