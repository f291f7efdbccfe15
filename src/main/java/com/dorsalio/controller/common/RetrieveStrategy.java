/*
 * Ties two ways of fetching a list to how the stored data and the list footer react. A caller
 * calls prepareDataProvider first, then createParams to build the request, and gives the request
 * the result of getProgressIndicator so that its show and hide calls reach this constant's
 * progress methods. onComplete runs afterwards with the number of saved rows. REFRESH deletes
 * matching rows and fetches with no page parameter, while VIEW_MORE keeps the rows and asks for
 * the page after the highest one stored.
 */
package com.dorsalio.controller.common;

import android.net.Uri;
import android.widget.Toast;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichFragment;
import com.dorsalio.domain.contentprovider.DbTable;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.view.common.ProgressIndicator;
import com.dorsalio.view.common.list.ViewMoreRecyclerAdapter;

/**
 * The RetrieveStrategy enum helps to synchronize different background data-retrieval behaviors and displaying them in the UI.
 * Various methods will show/hide progress bars, change the retrieve request parameters, and clear the table as appropriate.
 */
public enum RetrieveStrategy {

    /** When refreshing, all data displayed is reset, and data is retrieved as normal. */
    REFRESH {
        @Override
        void showProgressBar(RichFragment fragment, ViewMoreRecyclerAdapter recyclerAdapter) {
            // Uses the fragment's full progress display and hides both footer states so neither
            // shows over the reloading list.
            fragment.showProgress();
            recyclerAdapter.setShowViewMoreLink(false);
            recyclerAdapter.setShowEmptyInfo(false);
        }

        @Override
        void hideProgressBar(RichFragment fragment, ViewMoreRecyclerAdapter recyclerAdapter) {
            fragment.hideProgress();
        }

        @Override
        public void onComplete(Integer numResults, ViewMoreRecyclerAdapter recyclerAdapter) {
            // A positive count offers the view-more link, while zero shows the empty-list info
            // instead.
            if (numResults > 0) {
                recyclerAdapter.setShowViewMoreLink(true);
            } else {
                recyclerAdapter.setShowEmptyInfo(true);
            }
        }

        @Override
        public void prepareDataProvider(DbTable table, String[] whereColumns, Object[] whereValues) {
            // Deletes the rows matching the where columns and values before the new fetch, so old
            // entries do not stay beside the new ones.
            table.deleteRows(whereColumns, whereValues);
        }

        @Override
        public Params createParams(Uri resourceUri, String idColumn, String sortField, String maxIdKey, boolean oldFirst) {
            // Empty params carry no page parameter; ConversationListController treats a missing
            // page as page 1.
            return Params.create();
        }
    },

    /** When viewing more, data is appended to the list instead of erasing what is there now. This might not be appropriate for certain usages. */
    VIEW_MORE {
        @Override
        void showProgressBar(RichFragment fragment, ViewMoreRecyclerAdapter recyclerAdapter) {
            // Only the footer's indicator is shown, leaving the loaded rows in view.
            recyclerAdapter.setShowViewMoreIndicator(true);
        }

        @Override
        void hideProgressBar(RichFragment fragment, ViewMoreRecyclerAdapter recyclerAdapter) {
            recyclerAdapter.setShowViewMoreIndicator(false);
        }

        @Override
        public void onComplete(Integer numResults, ViewMoreRecyclerAdapter recyclerAdapter) {
            // Zero results on a further page means there is nothing more to load, and the toast
            // tells the user so.
            if (numResults == 0) {
                Toast.makeText(App.context(), R.string.toast_no_more, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void prepareDataProvider(DbTable table, String[] whereColumns, Object[] whereValues) {
            // Don't do anything -- we want to keep the data that is there!
        }

        @Override
        public Params createParams(Uri resourceUri, String idColumn, String sortField, String maxIdKey, boolean oldFirst) {
            // Finds the highest "page" value already stored. For example, if rows from pages 1 to
            // 3 exist, the request asks for page 4.
            int maxPageSoFar = DbUtils.maxValueAtField(resourceUri, "page", null);
            Params params = Params.create();
            params.put("page", maxPageSoFar + 1);
            return params;
        }
    };

    /**
     * Same as the five-argument form with oldFirst set to false.
     */
    public final Params createParams(Uri resourceUri, String idColumn, String sortField, String maxIdKey) {
        return createParams(resourceUri, idColumn, sortField, maxIdKey, false);
    }

    public abstract Params createParams(Uri resourceUri, String idColumn, String sortField, String maxIdKey, boolean oldFirst);

    abstract void showProgressBar(RichFragment fragment, ViewMoreRecyclerAdapter recyclerAdapter);

    abstract void hideProgressBar(RichFragment fragment, ViewMoreRecyclerAdapter recyclerAdapter);

    public abstract void onComplete(Integer numResults, ViewMoreRecyclerAdapter recyclerAdapter);

    public abstract void prepareDataProvider(DbTable table, String[] whereColumns, Object[] whereValues);

    /**
     * Wraps this constant's package-private progress methods in a ProgressIndicator, so request
     * code outside this package can drive them.
     */
    public ProgressIndicator getProgressIndicator(final RichFragment fragment, final ViewMoreRecyclerAdapter recyclerAdapter) {
        return new ProgressIndicator() {
            @Override
            public void showProgress() {
                RetrieveStrategy.this.showProgressBar(fragment, recyclerAdapter);
            }

            @Override
            public void hideProgress() {
                RetrieveStrategy.this.hideProgressBar(fragment, recyclerAdapter);
            }
        };
    }

}
