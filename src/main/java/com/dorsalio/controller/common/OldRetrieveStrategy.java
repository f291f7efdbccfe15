package com.dorsalio.controller.common;

import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichFragment;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.util.io.http.Params;

/**
 * The OldRetrieveStrategy enum helps to synchronize different background data-retrieval behaviors and displaying them in the UI.
 * Various methods will show/hide progress bars, change the retrieve request parameters, and clear the table as appropriate.
 */
// TODO replace usages of this class with RetrieveStrategy
public enum OldRetrieveStrategy {

    /** When refreshing, all data displayed is reset, and data is retrieved as normal. */
    REFRESH {
        @Override
        public void showProgressBar(RichFragment fragment, ListView listView) {
            fragment.showProgress();
            // Both footers are hidden while loading. hideProgressBar shows one of them again,
            // based on the result count.
            setViewMoreViewVisibility(listView, View.GONE);
            setEmptyViewVisibility(listView, View.GONE);
        }

        @Override
        public void hideProgressBar(RichFragment fragment, ListView listView, Integer numResults) {
            // When numResults is null, neither footer is shown again.
            if (numResults != null) {
                if (numResults > 0) {
                    setViewMoreViewVisibility(listView, View.VISIBLE);
                } else {
                    setEmptyViewVisibility(listView, View.VISIBLE);
                }
            }
            fragment.hideProgress();
        }

        @Override
        public void prepareDataProvider(Uri resourceUri) {
            // This deletes every row at resourceUri, so the refreshed list contains only the new
            // response.
            App.context().getContentResolver().delete(resourceUri, null, null);
        }

        @Override
        public Params createParams(Uri resourceUri, String fieldName, String sortField, String maxIdKey, boolean oldFirst) {
            // Empty params leave out "page", so the server returns its first page.
            return Params.create();
        }

        /**
         * Show or hide the ViewMore button.
         */
        private void setViewMoreViewVisibility(ListView listView, int visibility) {
            View layoutViewMore = listView.findViewById(R.id.layout_view_more);
            // The footer may be missing from some lists, so a missing view is skipped.
            if (layoutViewMore != null) {
                layoutViewMore.setVisibility(visibility);
            }
        }

        /**
         * Show or hide the container of the empty info.
         */
        private void setEmptyViewVisibility(ListView listView, int visibility) {
            View layoutEmptyView = listView.findViewById(R.id.layout_list_footer_conversation_empty);
            if (layoutEmptyView != null) {
                layoutEmptyView.setVisibility(visibility);
            }
        }

    },

    /** When viewing more, data is appended to the ListView instead of erasing what is there now. This might not be appropriate for certain usages. */
    VIEW_MORE {
        @Override
        public void showProgressBar(RichFragment fragment, ListView listView) {
            // This requires the list to contain R.id.progress_view_more. There is no null check
            // here.
            listView.findViewById(R.id.progress_view_more).setVisibility(View.VISIBLE);
        }

        @Override
        public void hideProgressBar(RichFragment fragment, ListView listView, Integer numResults) {
            // INVISIBLE keeps the footer's space, so the list does not jump.
            listView.findViewById(R.id.progress_view_more).setVisibility(View.INVISIBLE);
            if (numResults != null && numResults == 0) {
                Toast.makeText(App.context(), R.string.toast_no_more, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void prepareDataProvider(Uri resourceUri) {
            // Don't do anything -- we want to keep the data that is there!
        }

        @Override
        public Params createParams(Uri resourceUri, String fieldName, String sortField, String maxIdKey, boolean oldFirst) {
            // The next page follows the highest page already stored. For example, if the stored
            // rows hold pages 1 to 3, page 4 is requested.
            int maxPageSoFar = DbUtils.maxValueAtField(resourceUri, "page", null);
            Params params = Params.create();
            params.put("page", maxPageSoFar + 1);
            return params;
        }
    };

    public final Params createParams(Uri resourceUri, String fieldName, String sortField, String maxIdKey) {
        // The short form always passes oldFirst as false.
        return createParams(resourceUri, fieldName, sortField, maxIdKey, false);
    }

    public abstract Params createParams(Uri resourceUri, String fieldName, String sortField, String maxIdKey, boolean oldFirst);

    public abstract void showProgressBar(RichFragment fragment, ListView listView);

    public abstract void hideProgressBar(RichFragment fragment, ListView listView, Integer numResults);

    public abstract void prepareDataProvider(Uri resourceUri);

}
