/*
 * Drives the conversation list. A loader feeds cursor rows from the conversation table into the
 * adapter, while asyncRetrieve fetches conversations from the server and saves them. Each retrieve
 * prepares the table through the chosen strategy, closes any open message list in the dual-panel
 * layout, cancels the previous request and starts a new one. That request's callback saves the
 * rows and the unread count, then reports the row count back to the strategy. The adapter's footer
 * starts a VIEW_MORE retrieve.
 */
package com.dorsalio.controller.conversation.list;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalio.R;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.controller.common.RetrieveStrategy;
import com.dorsalio.conversation.DbConversation;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.common.list.ViewMoreRecyclerAdapter;
import com.dorsalio.view.conversation.list.FragmentConversationList;
import com.dorsalio.view.conversation.list.FragmentConversationMessageList;

import org.json.JSONException;

public class ConversationListController implements LoaderManager.LoaderCallbacks<Cursor> {

    private ConversationListAdapter recyclerAdapter;
    private FragmentConversationList fragment;
    /**
     * The current request; it is replaced on each retrieve, and the callback reads its page
     * parameter from here.
     */
    private HttpAsyncGet asyncGet;

    public ConversationListController(FragmentConversationList fragment, RecyclerView recyclerView) {
        this.fragment = fragment;
        recyclerAdapter = new ConversationListAdapter();
        recyclerAdapter.initForList(recyclerView);
    }

    /**
     * Only in the two-panel layout: removes the message list shown beside the conversation list
     * whenever a retrieve starts.
     */
    private void removeConversationMessageListFragmentIfDualMode() {
        if (fragment.getResources().getBoolean(R.bool.dual_panel)) {
            FragmentConversationMessageList fragmentList = (FragmentConversationMessageList) fragment.getFragmentManager().findFragmentById(R.id.subpanel);
            if (fragmentList != null) {
                FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
                transaction.remove(fragmentList);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.commit();
            }
        }
    }

    public void asyncRetrieve(RetrieveStrategy retrieveStrategy) {
        retrieveStrategy.prepareDataProvider(new DataProvider.Conversation(), null, null);
        removeConversationMessageListFragmentIfDualMode();
        // Cancels any earlier request before this field is replaced, so only the newest request
        // stays active.
        ResourceCloser.cancel(asyncGet);
        // Passes the conversation collection URI, where VIEW_MORE looks up the highest stored
        // page.
        Params params = retrieveStrategy.createParams(DataProvider.Conversation.URIS.getCollectionContentUri(), "_id", "ordr", null);
        asyncGet = AsyncAuthedRequests.conversationGet(params, new Callback(retrieveStrategy)).execute();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new DataProvider.Conversation().getLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        recyclerAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // A null cursor makes the adapter release the cursor the loader is resetting.
        recyclerAdapter.swapCursor(null);
    }

    public void onDestroy() {
        ResourceCloser.cancel(asyncGet);
    }

    private class Callback extends HttpCallback.Rest {
        private RetrieveStrategy retrieveStrategy;
        private int numResults;

        Callback(RetrieveStrategy retrieveStrategy) {
            super(fragment.getContext(), retrieveStrategy.getProgressIndicator(fragment, recyclerAdapter));
            this.retrieveStrategy = retrieveStrategy;
        }

        @Override
        protected void onRestSuccess(RestResponse r) throws JSONException {
            String pageStr = (String) asyncGet.getParam("page");
            // REFRESH sends no page parameter, so a missing one counts as page 1. A VIEW_MORE
            // request for "4" saves its rows as page 4, which the next VIEW_MORE then builds on.
            int page = pageStr == null ? 1 : Integer.valueOf(pageStr);
            numResults = DbConversation.save(r.getJList(), page);
            // The "ucc" field of the result is stored as the unread conversation count.
            DbConversation.saveUnreadCount(r.getJResult().getInt("ucc"));
        }

        @Override
        protected void doFinally() {
            super.doFinally();
            // numResults stays 0 if onRestSuccess never ran, so in that case VIEW_MORE shows its
            // no-more toast and REFRESH shows the empty info.
            retrieveStrategy.onComplete(numResults, recyclerAdapter);
        }
    }

    public class ConversationListAdapter extends ViewMoreRecyclerAdapter {
        @Override protected DbCursorRecyclerAdapter.CursorBindingHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return new ConversationListItemHolder(parent, fragment);
        }

        @Override protected DbCursorRecyclerAdapter.GenericBindingHolder onCreateFooterHolder(ViewGroup parent) {
            // Clicking the footer appends the next page instead of reloading the list.
            return new ViewMoreRecyclerAdapter.ViewMoreFooterHolder(parent, this, R.layout.blank) {
                @Override public void onClick(View v) {
                    asyncRetrieve(RetrieveStrategy.VIEW_MORE);
                }
            };
        }
    }

}
