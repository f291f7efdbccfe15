/*
 * Handles external guild URLs: it extracts the vanity name from a "/~name" path and opens the
 * guild loading dialog.
 */
package com.dorsalio.view.interlink;

import android.net.Uri;

import com.dorsalio.common.model.VanityName;

public class ScreenExternalGuildPathMatcher extends AbstractPathMatcher<VanityName> {

    public ScreenExternalGuildPathMatcher() {
        super();
    }

    @Override
    protected VanityName extractId(Uri triggerUrl) {
        return extractGuildId(triggerUrl);
    }

    @Override
    protected void launch(VanityName guildKey) {
        // false marks the open as external for the guild request.
        startActivity(DialogProgressGuildInterlink.intent(guildKey, false, DialogProgressGuildInterlink.class));
    }
}
