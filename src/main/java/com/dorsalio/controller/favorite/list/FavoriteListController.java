/*
 * Drives the favorites screen: a metadata block with fan and favorite counts, and a list of
 * favorite members. asyncRetrieveData resets the metadata mapper, deletes both stored tables and
 * sends one authenticated GET. On success, FavoritesSaver writes the metadata row and the member
 * rows off the UI thread. Two loaders, told apart by LOADER_FAVORITE_METADATA and
 * LOADER_FAVORITE_MEMBER, read those tables back. onLoadFinished sends the metadata cursor to
 * FavoriteMetadataViewMapper and the member cursor to the SimpleCursorAdapter.
 */
package com.dorsalio.controller.favorite.list;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.favorite.FavoriteGetUtils;
import com.dorsalio.util.ExceptionAwareTask;
import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.view.favorite.list.FragmentFavoriteList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteListController
        implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The fragment must start loaders with these ids. onCreateLoader throws for any other id, and
     * onLoadFinished and onLoaderReset ignore other ids.
     */
    public static final int LOADER_FAVORITE_METADATA = 0;
    public static final int LOADER_FAVORITE_MEMBER = 1;

    private FragmentActivity activity;

    private HttpAsyncGet asyncGet;
    private FavoriteMetadataViewMapper metadataViewMapper;
    private SimpleCursorAdapter listAdapter;

    /**
     * Only the fragment's activity is kept. The layout goes to the metadata mapper, and the list
     * gets its adapter at once with no cursor.
     */
    public FavoriteListController(FragmentFavoriteList fragment, View layout, ListView listView) {
        this.activity = fragment.getActivity();
        this.metadataViewMapper = new FavoriteMetadataViewMapper(layout);
        listView.setAdapter(this.initListAdapter());
    }

    /**
     * Every call is a full refresh with no paging. Stored metadata and members are deleted before
     * the request and rebuilt from its response.
     */
    public void asyncRetrieveData() {
        // Resetting the mapper first lets the next non-empty metadata load refill the labels. An
        // empty metadata cursor is skipped without using up that one fill.
        this.metadataViewMapper.clearForRefresh();
        App.context().getContentResolver().delete(
                DataProvider.FavoriteMetadata.URIS.getCollectionContentUri(),
                null, null);
        App.context().getContentResolver().delete(
                DataProvider.FavoriteMember.URIS.getCollectionContentUri(),
                null, null);
        // Cancels the earlier request before asyncGet is replaced.
        ResourceCloser.cancel(this.asyncGet);
        this.asyncGet = AsyncAuthedRequests.favoriteMemberGet(new HttpCallback() {

            @Override
            public void onHttpSuccess(HttpResponse response) {
                new FavoritesSaver().asyncExecute(activity, response);
            }

            @Override
            public void onHttpFailure(HttpError error) {
                // On failure both tables stay empty after the deletes above.
                error.handleDefault(activity);
            }
        }).execute();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader;
        switch (id) {
            case LOADER_FAVORITE_METADATA: {
                // The metadata query has no sort order, since the mapper reads only the first row.
                loader = new CursorLoader(
                        this.activity,
                        DataProvider.FavoriteMetadata.URIS.getCollectionContentUri(),
                        new String[] {"fan_count", "favorite_count", "max_favorites"},
                        null, null,
                        null);
                break;
            }
            case LOADER_FAVORITE_MEMBER: {
                // Members are sorted by "ordr", and "_id" is included for the cursor adapter.
                loader = new CursorLoader(
                        this.activity,
                        DataProvider.FavoriteMember.URIS.getCollectionContentUri(),
                        new String[] {
                            "_id", "username", "rank",
                            "picture_url",
                            "latest_post_id", "latest_post_title", "latest_post_creation",
                            "latest_comment_post_id", "latest_comment_post_title", "latest_comment_text", "latest_comment_creation"},
                        null, null,
                        "ordr");
                break;
            }
            default: {
                // Reached for any id other than the two constants.
                throw new IllegalArgumentException("Unrecognized loader ID: " + id);
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {

            case LOADER_FAVORITE_METADATA: {
                this.metadataViewMapper.swapCursor(cursor);
                break;
            }

            case LOADER_FAVORITE_MEMBER: {
                this.listAdapter.swapCursor(cursor);
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {

            case LOADER_FAVORITE_METADATA: {
                this.metadataViewMapper.swapCursor(null);
                break;
            }

            case LOADER_FAVORITE_MEMBER: {
                this.listAdapter.swapCursor(null);
                break;
            }
        }
    }

    public void onDestroy() {
        ResourceCloser.cancel(this.asyncGet);
    }

    private SimpleCursorAdapter initListAdapter() {
        // The eight columns map one to one, in array order, onto eight views of
        // R.layout.listitem_favorite_member.
        this.listAdapter = new SimpleCursorAdapter(
                this.activity,
                R.layout.listitem_favorite_member,
                null,
                new String[] {
                    "picture_url", "username", "rank",
                    "latest_post_title", "latest_post_creation",
                    "latest_comment_post_title", "latest_comment_text", "latest_comment_creation"},
                new int[] {
                    R.id.image_member, R.id.label_username, R.id.label_rank,
                    R.id.label_post_title, R.id.label_post_creation,
                    R.id.label_comment_post_title, R.id.label_comment_text, R.id.label_comment_creation},
                0) {

            @Override
            public boolean isEnabled(int position) {
                // No row is enabled, so member rows take no clicks.
                return false;
            }
        };

        this.listAdapter.setViewBinder(new FavoriteListViewBinder(this.activity));
        return this.listAdapter;
    }

    /**
     * Parses the JSON result once and writes the metadata before the members, both through
     * bulkInsert. doFinally does nothing here.
     */
    private class FavoritesSaver extends ExceptionAwareTask {

        @Override
        protected void doInBackgroundAllowingException(HttpResponse response)
                throws JSONException {
            ContentResolver contentResolver = App.context().getContentResolver();
            JSONObject jResult = response.asRestResponse().getJsonResult();

            saveMetadata(jResult, contentResolver);
            // Members come from the "lst" array of the same result object. If that key is missing,
            // a JSONException is thrown after the metadata has already been inserted.
            saveMembers(jResult.getJSONArray("lst"), contentResolver);
        }

        @Override
        protected void doFinally() {
        }

        private void saveMetadata(JSONObject jResult, ContentResolver contentResolver)
                throws JSONException {
            ContentValues metadata = FavoriteGetUtils.extractMetadataFrom(jResult);
            // The single metadata row goes through bulkInsert as a one-element array.
            contentResolver.bulkInsert(
                    DataProvider.FavoriteMetadata.URIS.getCollectionContentUri(),
                    new ContentValues[] {metadata});
        }

        private void saveMembers(JSONArray members, ContentResolver contentResolver)
                throws JSONException {
            contentResolver.bulkInsert(
                    DataProvider.FavoriteMember.URIS.getCollectionContentUri(),
                    FavoriteGetUtils.extractMemberListFrom(members));
        }
    }
}
