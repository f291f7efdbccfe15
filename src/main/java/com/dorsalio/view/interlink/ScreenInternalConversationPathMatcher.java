/*
 * Matches "/users/me/conversations/<digits>" paths and opens the conversation list through the
 * given context.
 */
package com.dorsalio.view.interlink;

import android.content.Context;
import android.net.Uri;

import com.dorsalio.view.conversation.list.ScreenConversationList;

public class ScreenInternalConversationPathMatcher extends InternalPathMatcher<Long> {

    @Override
    public Long extractId(Uri triggerUrl) {
        return extractConversationId(triggerUrl);
    }

    @Override
    public void launch(Long conversationId, Context context) {
        // Every matched conversation path opens the same list intent; the id decides only whether
        // this method is reached.
        context.startActivity(ScreenConversationList.intentForTurbolinksRedirection());
    }

}
