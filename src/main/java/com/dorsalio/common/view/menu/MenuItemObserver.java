package com.dorsalio.common.view.menu;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.view.MenuItem;

import com.dorsalio.app.App;
import com.dorsalio.domain.contentprovider.DbTable;
import com.dorsalio.util.io.DbCursor;

/**
 * A ContentObserver for updating a MenuItem upon changes to its contents.
 */
public abstract class MenuItemObserver extends ContentObserver {

    /**
     * Changes are only reported once register() has been called, and only for this exact URI.
     */
    private Uri contentUri;
    private MenuItem menuItem;
    private DbTable table;

    public MenuItemObserver(MenuItem menuItem, Uri contentUri, DbTable table) {
        // The Handler binds to the Looper of the constructing thread, so onChange runs on that
        // thread. Construct this where a Looper exists, normally the UI thread.
        super(new Handler());
        this.menuItem = menuItem;
        this.contentUri = contentUri;
        this.table = table;
        // This runs during construction, before any subclass constructor body. An update()
        // override must not depend on fields the subclass sets in its own constructor.
        internalUpdate();
    }

    private void internalUpdate() {
        // Only the first row of the query result is passed to update().
        update(table.query(contentUri).first(), menuItem);
    }

    /**
     * Subclasses can use this method to update their menu item's content based on values in the cursor.
     * The cursor parameter is only ever the first row of the result of a query.
     */
    protected abstract void update(DbCursor cursor, MenuItem menuItem);

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        internalUpdate();
    }

    /**
     * Begin observing changes to the data provider, in which case this MenuItem will automatically update.
     */
    public void register() {
        // notifyForDescendants is false, so changes to child URIs of contentUri do not trigger
        // onChange.
        App.context().getContentResolver().registerContentObserver(contentUri, false, this);
    }

    /**
     * Stop observing changes to the data provider. This MenuItem will no longer be updated automatically.
     */
    public void deregister() {
        App.nullSafeUnregisterContentObserver(this);
    }
}
