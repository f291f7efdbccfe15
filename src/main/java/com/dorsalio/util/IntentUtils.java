package com.dorsalio.util;

import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    /**
     * Set the Intent's own URI as its data so that the Intent is unique
     */
    public static Intent uniqify(Intent intent) {
        // Intents differing only in extras then compare unequal, e.g. when matching
        // PendingIntents.
        Uri uri = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME));
        intent.setData(uri);

        return intent;
    }

}
