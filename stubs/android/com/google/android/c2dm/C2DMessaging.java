// Stand-in for the C2DM client library: there is no push service; register() only records the request.
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;

public class C2DMessaging {
    private static final String PREFERENCES = "com.google.android.c2dm";
    private static final String KEY_SENDER_ID = "senderId";

    /**
     * Records the sender id. No registration id ever comes back, so onRegistered is not called;
     * true says the request was taken.
     */
    public static boolean register(Context context, String senderId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_SENDER_ID, senderId).apply();
        return true;
    }

    /**
     * Forgets the request and confirms at once, as the push service would, by starting
     * <package>.C2DMReceiver with the "unregistered" answer.
     */
    public static void unregister(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .remove(KEY_SENDER_ID).apply();
        context.startService(new Intent(C2DMBaseReceiver.REGISTRATION_CALLBACK_INTENT)
                .setClassName(context, context.getPackageName() + ".C2DMReceiver")
                .putExtra(C2DMBaseReceiver.EXTRA_UNREGISTERED, context.getPackageName()));
    }
}
