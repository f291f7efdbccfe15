/*
 * Maps collection-level content provider operations onto the credential table. It reports a
 * directory MIME type and turns each new row's id into its single URI.
 */
package com.dorsalio.domain.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

/**
 * @see AbstractCollectionCrud
 */
public class CredentialCollectionCrud extends AbstractCollectionCrud {

    CredentialCollectionCrud() {
        super(DataProvider.Credential.class);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.dorsalio.credential";
    }

    @Override
    protected String table() {
        return "credential";
    }

    @Override
    protected Uri singleUriFrom(long id, ContentValues values) {
        return DataProvider.Credential.URIS.getSingleContentUri(id);
    }
}
