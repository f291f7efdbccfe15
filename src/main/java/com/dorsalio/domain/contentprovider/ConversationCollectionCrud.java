/*
 * Maps collection-level content provider operations onto the conversation table. It reports a
 * directory MIME type and builds each new row's single URI from its id.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

/**
 * @see AbstractCollectionCrud
 */
public class ConversationCollectionCrud extends AbstractCollectionCrud {
    ConversationCollectionCrud() {
        super(DataProvider.Conversation.class);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.dorsalio.conversation";
    }

    @Override
    protected String table() {
        return "conversation";
    }

    @Override
    protected Uri singleUriFrom(long id, ContentValues values) {
        return DataProvider.Conversation.URIS.getSingleContentUri(id);
    }
}
