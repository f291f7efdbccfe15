/*
 * Provides a progress dialog activity that fetches one item by an id carried in its launch intent.
 * intent() packs the id and an internal flag. onCreate reads them back and calls the subclass's
 * retrieve, keeping the request it returns. Cancelling the dialog cancels that request. Subclasses
 * choose the id type T and which request to send.
 */
package com.dorsalio.view.interlink;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.util.IntentUtils;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.view.common.dialog.DialogProgress;

import java.io.Serializable;

public abstract class AbstractInterlinkDialogProgress<T extends Serializable> extends
        DialogProgress {

    private static final String EXTRA_ID = "id";
    private static final String EXTRA_INTERNAL = "internal";

    /**
     * Assigned in onCreate from retrieve's result, and used only by onCancel.
     */
    private HttpAsyncGet httpRequest;

    /**
     * Both extras are written here and read back in onCreate, so keys and types must match on both
     * sides.
     */
    public static Intent intent(Serializable id, boolean internal, Class<? extends AbstractInterlinkDialogProgress> cls) {
        Intent intent = new Intent(App.context(), cls);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_INTERNAL, internal);
        return IntentUtils.uniqify(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id comes from the intent extras through getExtraId, and the flag comes through
        // args(); both were written by intent().
        httpRequest = retrieve(getExtraId(),
                args().getBoolean(EXTRA_INTERNAL));
    }

    // ========================================================= //
    // == DialogProgress Inherited Methods ===================== //
    // ========================================================= //

    @Override
    protected void onCancel() {
        // Relies on onCreate having stored a non-null request from retrieve.
        httpRequest.cancel();
    }

    @Override
    protected String text() {
        return App.str(R.string.dialog_downloading);
    }

    // ========================================================= //
    // == Protected Methods ==================================== //
    // ========================================================= //

    protected abstract HttpAsyncGet retrieve(T id, boolean internal);

    // ========================================================= //
    // == Private Methods ====================================== //
    // ========================================================= //

    @SuppressWarnings("unchecked")
    private T getExtraId() {
        // No type check happens at this cast; an extra of the wrong type fails once the subclass's
        // retrieve receives it.
        return (T) getIntent().getSerializableExtra(EXTRA_ID);
    }
}
