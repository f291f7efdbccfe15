/*
 * Loads fans page by page into a ListView. asyncRetrieveData shows the strategy's progress bar and
 * sends an authenticated GET. On success it passes the response to FansSaver, which bulk-inserts
 * the rows off the UI thread and hides the progress bar with the inserted count. A CursorLoader
 * then supplies the stored rows, sorted by "ordr", to a SimpleCursorAdapter. Only the last list
 * row is enabled, and a click on it requests the next page when the clicked view is the view-more
 * container.
 */
package com.dorsalio.controller.favorite.list;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.RichFragment;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.controller.common.OldRetrieveStrategy;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.favorite.FanGetUtils;
import com.dorsalio.util.ExceptionAwareTask;
import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.view.favorite.list.FragmentFanList;

import org.json.JSONArray;
import org.json.JSONException;

public class FanListController
        implements
        LoaderManager.LoaderCallbacks<Cursor> {

    private RichFragment fragment;
    private RichActivity activity;
    private ListView listView;

    private HttpAsyncGet asyncGet;
    private SimpleCursorAdapter listAdapter;

    /**
     * The adapter and click listener are attached at construction, and the adapter starts with no
     * cursor until onLoadFinished swaps one in.
     */
    public FanListController(FragmentFanList fragment, ListView listView) {
        this.fragment = fragment;
        this.activity = fragment.getRichActivity();
        this.listView = listView;

        this.listView.setAdapter(this.initListAdapter());
        this.listView.setOnItemClickListener(this.buildViewMoreHandler());
    }

    /**
     * The strategy is final because the anonymous callback and FansSaver use it after this method
     * returns.
     */
    public void asyncRetrieveData(final OldRetrieveStrategy retrieveStrategy) {
        retrieveStrategy.showProgressBar(this.fragment, this.listView);
        retrieveStrategy.prepareDataProvider(DataProvider.Fan.URIS.getCollectionContentUri());

        // The earlier request is cancelled before asyncGet is replaced, since the success callback
        // reads "page" from asyncGet.
        ResourceCloser.cancel(this.asyncGet);
        // Params are built from the fan collection URI with "_id", "ordr" and "rf".
        com.dorsalio.util.io.http.Params params = retrieveStrategy.createParams(
                DataProvider.Fan.URIS.getCollectionContentUri(), "_id", "ordr", "rf");

        this.asyncGet = AsyncAuthedRequests.fanGet(params, new HttpCallback() {

            @Override
            public void onHttpSuccess(HttpResponse response) {
                // Parsing and inserting run in FansSaver, which hides the progress bar in its
                // doFinally. The failure branch below hides it directly with a null count. A
                // request without "page" is a refresh and is saved as page 1.
                String page = (String) asyncGet.getParam("page");
                new FansSaver(retrieveStrategy, page == null ? 1 : Integer.valueOf(page)).asyncExecute(activity, response);
            }

            @Override
            public void onHttpFailure(HttpError error) {
                retrieveStrategy.hideProgressBar(fragment, listView, null);
                error.handleDefault(activity);
            }
        }).execute();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The id and bundle are ignored. The projection adds "_id", which the cursor adapter and
        // FanListViewBinder need, and "ordr", which sets the row order, to the three bound
        // columns.
        return new CursorLoader(
                this.activity,
                DataProvider.Fan.URIS.getCollectionContentUri(),
                new String[] {"_id", "username", "rank", "picture_url", "ordr"},
                null, null,
                "ordr");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        this.listAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.listAdapter.swapCursor(null);
    }

    /**
     * Cancels the latest request through ResourceCloser; meant for the fragment's teardown.
     */
    public void onDestroy() {
        ResourceCloser.cancel(this.asyncGet);
    }

    private SimpleCursorAdapter initListAdapter() {
        // Maps picture_url, username and rank onto the three views of R.layout.listitem_fan.
        // FanListViewBinder takes over the image and rank, and the username keeps the default text
        // binding.
        this.listAdapter = new SimpleCursorAdapter(
                this.activity,
                R.layout.listitem_fan,
                null,
                new String[] {"picture_url", "username", "rank"},
                new int[] {R.id.image_fan, R.id.label_username, R.id.label_rank},
                0) {

            // Only the trailing "view more" row is clickable
            @Override
            public boolean isEnabled(int position) {
                // Compares against the ListView's count, not the cursor's. For example, with a
                // count of 21 only position 20 is enabled.
                return (position == listView.getCount() - 1);
            }
        };

        this.listAdapter.setViewBinder(new FanListViewBinder(this.activity));
        return this.listAdapter;
    }

    private AdapterView.OnItemClickListener buildViewMoreHandler() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The view id is checked as well, so a click on the last row starts a request only
                // when that row is the view-more container.
                if (view.getId() == R.id.layout_view_more_container_hack) {
                    asyncRetrieveData(OldRetrieveStrategy.VIEW_MORE);
                }
            }
        };
    }

    /**
     * numResults stays null unless the insert finishes, so a parse or insert failure hides the
     * progress bar with null, the same as the HTTP failure branch.
     */
    private class FansSaver extends ExceptionAwareTask {

        private Integer numResults;
        private OldRetrieveStrategy retrieveStrategy;
        private int page;

        FansSaver(OldRetrieveStrategy retrieveStrategy, int page) {
            this.numResults = null;
            this.retrieveStrategy = retrieveStrategy;
            this.page = page;
        }

        @Override
        protected void doInBackgroundAllowingException(HttpResponse response)
                throws JSONException {
            this.saveFans(response.asRestResponse().getList(), App.context().getContentResolver());
        }

        private void saveFans(JSONArray fans, ContentResolver contentResolver)
                throws JSONException {
            // FanGetUtils turns each fan into ContentValues tagged with this page, and the count
            // is set only after bulkInsert returns.
            ContentValues[] fansValues = FanGetUtils.extractListFrom(fans, page);
            contentResolver.bulkInsert(DataProvider.Fan.URIS.getCollectionContentUri(), fansValues);
            this.numResults = fansValues.length;
        }

        @Override
        protected void doFinally() {
            this.retrieveStrategy.hideProgressBar(fragment, listView, this.numResults);
        }
    }
}
