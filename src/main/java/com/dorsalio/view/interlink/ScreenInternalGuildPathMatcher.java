/*
 * Matches guild "/~name" paths and opens the guild loading dialog through any given Context, with
 * internal set to true.
 */
package com.dorsalio.view.interlink;

import android.content.Context;
import android.net.Uri;

import com.dorsalio.common.model.VanityName;

public class ScreenInternalGuildPathMatcher extends InternalPathMatcher<VanityName> {

    @Override
    public VanityName extractId(Uri triggerUrl) {
        return extractGuildId(triggerUrl);
    }

    @Override
    public void launch(VanityName guildKey, Context context) {
        // true makes the guild request treat this open as internal.
        context.startActivity(DialogProgressGuildInterlink.intent(guildKey, true, DialogProgressGuildInterlink.class));
    }

}
