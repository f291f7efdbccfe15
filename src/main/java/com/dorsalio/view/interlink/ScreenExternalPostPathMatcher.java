/*
 * Handles external post URLs by taking the Base58 id suffix and opening the post loading dialog
 * with internal set to false.
 */
package com.dorsalio.view.interlink;

import android.net.Uri;

public class ScreenExternalPostPathMatcher extends AbstractPathMatcher<Long> {

    @Override
    protected Long extractId(Uri triggerUrl) {
        return extractPostId(triggerUrl);
    }

    @Override
    protected void launch(Long postId) {
        startActivity(DialogProgressPostInterlink.intent(postId, false, DialogProgressPostInterlink.class));
    }
}
