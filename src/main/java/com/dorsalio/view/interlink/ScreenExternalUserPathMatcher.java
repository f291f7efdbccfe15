/*
 * Handles external user URLs: it extracts the vanity name from an "/@name" path and opens the user
 * loading dialog with internal set to false.
 */
package com.dorsalio.view.interlink;

import android.net.Uri;

import com.dorsalio.common.model.VanityName;

public class ScreenExternalUserPathMatcher extends AbstractPathMatcher<VanityName> {

    @Override
    protected VanityName extractId(Uri triggerUrl) {
        return extractUserId(triggerUrl);
    }

    @Override
    protected void launch(VanityName userKey) {
        startActivity(DialogProgressUserInterlink.intent(userKey, false, DialogProgressUserInterlink.class));
    }
}
