/*
 * Matches post paths and opens the post loading dialog with internal set to true, so that the post
 * view is started directly.
 */
package com.dorsalio.view.interlink;

import android.content.Context;
import android.net.Uri;

public class ScreenInternalPostPathMatcher extends InternalPathMatcher<Long> {

    @Override
    public Long extractId(Uri triggerUrl) {
        return extractPostId(triggerUrl);
    }

    @Override
    public void launch(Long postId, Context context) {
        context.startActivity(DialogProgressPostInterlink.intent(postId, true, DialogProgressPostInterlink.class));
    }

}
