// Stand-in for the C2DM client library: the push service's answers come at once, as intents to the app's receiver service.
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class C2DMessaging {
    private static final String PREFERENCES = "com.google.android.c2dm";
    private static final String KEY_SENDER_ID = "senderId";
    private static final String KEY_REGISTRATION_ID = "dm_registration";

    /**
     * Records the sender id and answers at once, as the push service would, by starting
     * <package>.C2DMReceiver with this installation's registration id; true says the request was
     * taken. Pushes for that id reach the app when something (a test) starts the service with
     * them.
     */
    public static boolean register(Context context, String senderId) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String registrationId = preferences.getString(KEY_REGISTRATION_ID, UUID.randomUUID().toString());
        preferences.edit().putString(KEY_SENDER_ID, senderId).putString(KEY_REGISTRATION_ID, registrationId).apply();
        context.startService(new Intent(C2DMBaseReceiver.REGISTRATION_CALLBACK_INTENT)
                .setClassName(context, context.getPackageName() + ".C2DMReceiver")
                .putExtra(C2DMBaseReceiver.EXTRA_REGISTRATION_ID, registrationId));
        return true;
    }

    /**
     * Forgets the request and confirms at once, as the push service would, by starting
     * <package>.C2DMReceiver with the "unregistered" answer.
     */
    public static void unregister(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .remove(KEY_SENDER_ID).remove(KEY_REGISTRATION_ID).apply();
        context.startService(new Intent(C2DMBaseReceiver.REGISTRATION_CALLBACK_INTENT)
                .setClassName(context, context.getPackageName() + ".C2DMReceiver")
                .putExtra(C2DMBaseReceiver.EXTRA_UNREGISTERED, context.getPackageName()));
    }
}
