/*
 * Keeps one database cursor for a model object and binds its first row whenever a new cursor
 * arrives. registerBinding starts a loader in the fragment's LoaderManager; each finished load
 * goes through swapCursor, which records the "_id" column and calls the subclass's bind, and then
 * the listener is told. A reset swaps in null, which clears the state without binding. Subclasses
 * supply the loader id, the loader and bind.
 */
package com.dorsalio.common.model;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dorsalio.app.RichFragment;
import com.dorsalio.util.io.DbCursor;

public abstract class DtoObservable {

    private boolean mDataValid;
    private int mRowIDColumn;
    private Cursor mCursor;

    protected DtoObservable() {
        init(null);
    }

    /**
     * The constructor calls this with null, so the object starts with no data and a row-id column
     * of -1.
     */
    void init(Cursor c) {
        boolean cursorPresent = c != null;
        mCursor = c;
        mDataValid = cursorPresent;
        mRowIDColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;
    }

    /**
     * Returns the previous cursor without closing it, so the caller owns it; passing the current
     * cursor again returns null and binds nothing.
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        mCursor = newCursor;
        if (newCursor != null) {
            // Throws IllegalArgumentException if the new cursor has no "_id" column.
            mRowIDColumn = newCursor.getColumnIndexOrThrow("_id");
            mDataValid = true;
            // bind the first row of the new cursor
            notifyDataSetChanged();
        } else {
            mRowIDColumn = -1;
            mDataValid = false;
        }
        return oldCursor;
    }

    private void notifyDataSetChanged() {
        bind(new DbCursor(mCursor).first());
    }

    protected abstract void bind(DbCursor cursor);

    /**
     * Moves the shared cursor to the position; returns 0 when no cursor is set or the position is
     * out of range.
     */
    public long getItemId(int position) {
        if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIDColumn);
        } else {
            return 0;
        }
    }

    protected abstract int getLoaderId();

    protected abstract Loader<Cursor> createLoader();

    public void registerBinding(final RichFragment fragment, final DbBindingListener listener) {
        int loaderId = getLoaderId();
        LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return createLoader();
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // swapCursor skips binding when the loader delivers the same cursor again, but the
                // listener is still told.
                swapCursor(cursor);
                listener.onUpdate();
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // Only clears the cursor; the listener is not called on reset.
                swapCursor(null);
            }
        };
        fragment.getLoaderManager().initLoader(loaderId, null, loaderCallbacks);
    }

    public interface DbBindingListener {
        void onUpdate();
    }
}
