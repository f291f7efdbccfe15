package com.dorsalio.view.common.select;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.post.edit.SelectGroup;

/**
 * Drives the list of one picker: a download fills the table, and the loader (onCreateLoader, from
 * the subclass) feeds the table to the list adapter.
 */
public abstract class ControllerItemSelect<I extends SelectableItem, T extends SelectGroup.Tab>
        implements LoaderManager.LoaderCallbacks<Cursor>
{
    private DbCursorRecyclerAdapter listAdapter;

    private HttpAsyncGet request;

    /**
     * The adapter the loaded cursor goes to.
     */
    protected void initListAdapter(DbCursorRecyclerAdapter listAdapter)
    {
        this.listAdapter = listAdapter;
    }

    /**
     * Called when the user switches groups (tabs); the next retrieval is for that group.
     */
    protected abstract void setSelectGroup(SelectGroup group);

    /**
     * The request that downloads the current group's items, not yet executed; null when there is
     * nothing to download.
     */
    protected abstract HttpAsyncGet createRequestIfNecessary();

    /**
     * Cancels any earlier download first, so a late answer for another group cannot arrive after
     * this one.
     */
    void asyncRetrieve()
    {
        ResourceCloser.cancel(request);
        request = createRequestIfNecessary();
        if (request != null)
        {
            request.execute();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        listAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        listAdapter.swapCursor(null);
    }

    void onDestroy()
    {
        ResourceCloser.cancel(request);
    }
}
