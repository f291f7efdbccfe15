/*
 * Matches user "/@name" paths and opens the user loading dialog through any given Context, with
 * internal set to true.
 */
package com.dorsalio.view.interlink;

import android.content.Context;
import android.net.Uri;

import com.dorsalio.common.model.VanityName;

public class ScreenInternalUserPathMatcher extends InternalPathMatcher<VanityName> {

    @Override
    public VanityName extractId(Uri triggerUrl) {
        return extractUserId(triggerUrl);
    }

    @Override
    public void launch(VanityName userKey, Context context) {
        // true makes the user request treat this open as internal.
        context.startActivity(DialogProgressUserInterlink.intent(userKey, true, DialogProgressUserInterlink.class));
    }

}
