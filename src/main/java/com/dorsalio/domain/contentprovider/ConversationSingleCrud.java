/*
 * Maps single-conversation URIs to rows of the conversation table, matched by _id, and reports an
 * item MIME type.
 */
package com.dorsalio.domain.contentprovider;

import android.net.Uri;

public class ConversationSingleCrud extends AbstractSingleCrud {
    ConversationSingleCrud() {
        super(DataProvider.Conversation.class);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd.dorsalio.conversation";
    }

    @Override
    protected String table() {
        return "conversation";
    }

    @Override
    protected String idColumn() {
        return "_id";
    }

    @Override
    protected String uriToId(Uri uri) {
        return uri.getPathSegments().get(1);
    }
}
