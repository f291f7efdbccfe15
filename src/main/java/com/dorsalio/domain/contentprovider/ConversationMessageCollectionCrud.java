/*
 * Maps collection-level content provider operations onto the conversation_message table. It
 * reports a directory MIME type and turns each new row's id into its single URI.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

/**
 * @see AbstractCollectionCrud
 */
public class ConversationMessageCollectionCrud extends AbstractCollectionCrud {
    ConversationMessageCollectionCrud() {
        super(DataProvider.ConversationMessage.class);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.dorsalio.conversationmessage";
    }

    @Override
    protected String table() {
        return "conversation_message";
    }

    @Override
    protected Uri singleUriFrom(long id, ContentValues values) {
        return DataProvider.ConversationMessage.URIS.getSingleContentUri(id);
    }
}
