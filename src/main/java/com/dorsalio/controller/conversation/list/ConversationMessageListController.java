/*
 * Keeps one conversation's messages in sync between the server and a local content provider, and
 * shows them in a RecyclerView. asyncRetrieve starts an authenticated GET. Its Callback saves the
 * returned page of messages. If the stored conversation was unread, the Callback also clears its
 * unread flag and lowers the user's unread-conversation count by one. The Loader callbacks then
 * pass the stored rows to ConversationMessageListAdapter. Each request's RetrieveStrategy is kept
 * by its Callback, which reports the result count to it in doFinally. The footer's click starts
 * another retrieval with VIEW_MORE.
 */
package com.dorsalio.controller.conversation.list;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.controller.common.RetrieveStrategy;
import com.dorsalio.conversation.DbConversationMessage;
import com.dorsalio.conversation.view.ConversationMessageListHeaderHolder;
import com.dorsalio.conversation.view.ConversationMessageListItemHolder;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.user.Author;
import com.dorsalio.domain.user.User;
import com.dorsalio.util.ContentValuesBuilder;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.common.list.ViewMoreRecyclerAdapter;
import com.dorsalio.view.conversation.list.FragmentConversationMessageList;

import org.json.JSONException;

public class ConversationMessageListController
        implements
        LoaderManager.LoaderCallbacks<Cursor> {

    private FragmentConversationMessageList fragment;
    private HttpAsyncGet asyncGet;
    private DbCursorRecyclerAdapter.RecyclerListHelper listHelper;
    private ConversationMessageListAdapter recyclerAdapter;
    /**
     * Identifies the conversation both in the request and in the single-row content URI that the
     * Callback reads and updates.
     */
    private Long conversationId;
    /**
     * Reset to false when each retrieval starts and set to true only after a response has been
     * saved, so it stays false while a request is pending or after one fails.
     */
    private boolean showReplyButton;

    public ConversationMessageListController(
            FragmentConversationMessageList fragment,
            Long conversationId,
            RecyclerView recyclerView) {

        this.fragment = fragment;
        this.conversationId = conversationId;
        this.recyclerAdapter = new ConversationMessageListAdapter();

        this.listHelper = this.recyclerAdapter.initForList(recyclerView, false);
        this.listHelper.reverse();
    }

    public void asyncRetrieve(RetrieveStrategy retrieveStrategy) {
        this.showReplyButton = false;

        // The message provider is prepared through the strategy before the request params are
        // built from the same collection URI, using "_id" and "ordr".
        retrieveStrategy.prepareDataProvider(new DataProvider.ConversationMessage(), null, null);
        // The previous request is cancelled before asyncGet is replaced. The Callback reads "page"
        // back from asyncGet, so that field has to hold the request being answered.
        ResourceCloser.cancel(this.asyncGet);
        com.dorsalio.util.io.http.Params params = retrieveStrategy.createParams(
                DataProvider.ConversationMessage.URIS.getCollectionContentUri(), "_id", "ordr", null, true);

        // A new Callback is made for each request, so its strategy and result count belong to that
        // request alone.
        this.asyncGet = AsyncAuthedRequests
                .conversationMessageGet(this.conversationId, params, new Callback(retrieveStrategy))
                .execute();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; this controller builds only the conversation-message
        // loader.
        return new DataProvider.ConversationMessage().getLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        this.recyclerAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor on reset so the adapter stops holding a cursor the loader is
        // releasing.
        this.recyclerAdapter.swapCursor(null);
    }

    /**
     * Cancels the latest request through ResourceCloser; meant to be called from the fragment's
     * teardown.
     */
    public void onDestroy() {
        ResourceCloser.cancel(this.asyncGet);
    }

    /**
     * Chooses item holders by message sender, gives the header holder this controller, and turns
     * the footer into a view-more trigger.
     */
    public class ConversationMessageListAdapter extends ViewMoreRecyclerAdapter {

        @Override
        protected DbCursorRecyclerAdapter.CursorBindingHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            // The view type sets the holder's own-message flag, which is true only for
            // R.id.listitem_conversation_message_me.
            return new ConversationMessageListItemHolder(parent, viewType == R.id.listitem_conversation_message_me);
        }

        @Override
        protected int determineViewType(DbCursor cursor) {
            // Layout resource ids serve as view types. A row whose "sender" author equals the
            // current user gets the "me" id, and every other row gets the "other" id.
            return cursor.getAuthor("sender").equals(Author.currentUser())
                    ? R.id.listitem_conversation_message_me
                    : R.id.listitem_conversation_message_other;
        }

        @Override
        protected DbCursorRecyclerAdapter.GenericBindingHolder onCreateHeaderHolder(ViewGroup parent) {
            return new ConversationMessageListHeaderHolder(parent, ConversationMessageListController.this);
        }

        @Override
        protected DbCursorRecyclerAdapter.GenericBindingHolder onCreateFooterHolder(ViewGroup parent) {
            // The footer is inflated from R.layout.blank, and a click on it requests the next page
            // with RetrieveStrategy.VIEW_MORE.
            return new ViewMoreFooterHolder(parent, this, R.layout.blank) {

                @Override
                public void onClick(View view) {
                    asyncRetrieve(RetrieveStrategy.VIEW_MORE);
                }
            };
        }
    }

    /**
     * Handles one request's REST result: it saves messages and clears unread state on success, and
     * always reports the count to its strategy in doFinally.
     */
    private class Callback extends HttpCallback.Rest {

        private RetrieveStrategy retrieveStrategy;
        private Integer numResults;

        Callback(RetrieveStrategy retrieveStrategy) {
            super(
                    fragment.getContext(),
                    retrieveStrategy.getProgressIndicator(fragment, recyclerAdapter));

            this.retrieveStrategy = retrieveStrategy;
            // Starts at 0, so doFinally reports 0 when the request fails before onRestSuccess
            // runs.
            this.numResults = 0;
        }

        @Override
        protected void onRestSuccess(RestResponse response) throws JSONException {
            // The page comes from the request's own params. For example, "3" gives page 3, and a
            // request with no "page" is saved as page 1.
            String asyncPage = (String) asyncGet.getParam("page");
            Integer page = (asyncPage == null) ? 1 : Integer.valueOf(asyncPage);

            DbUtils.countRows(DataProvider.ConversationMessage.URIS.getCollectionContentUri(), null);
            // The count returned by DbConversationMessage.save is kept for doFinally.
            this.numResults = DbConversationMessage.save(response.getJList(), page);

            // The flag is cleared and the count lowered only while the stored row has unread == 1.
            // For example, a count of 4 becomes 3, and a later successful load finds unread 0 and
            // leaves the count alone.
            if (this.isConversationUnread()) {
                App.context().getContentResolver().update(
                        DataProvider.Conversation.URIS.getSingleContentUri(conversationId),
                        ContentValuesBuilder.singleValue("unread", 0),
                        null, null);

                User.update(ContentValuesBuilder.singleValue(
                        "unread_conversation_count",
                        User.getInstance().getUnreadConversationCount() - 1));
            }

            showReplyButton = true;
        }

        @Override
        protected void doFinally() {
            // The base cleanup runs first. The strategy then gets the count: 0 after a failure, or
            // the saved number after success.
            super.doFinally();
            this.retrieveStrategy.onComplete(this.numResults, recyclerAdapter);
        }

        /**
         * Returns true only when the conversation row exists and its "unread" column is 1; an
         * empty result counts as read. The cursor is closed in finally on both return paths.
         */
        private boolean isConversationUnread() {
            ContentResolver cr = App.context().getContentResolver();
            Cursor cursor = cr.query(
                    DataProvider.Conversation.URIS.getSingleContentUri(conversationId),
                    new String[] {"unread"}, null, null, null);
            try {
                if (cursor.moveToFirst() && cursor.getInt(0) == 1) {
                    return true;
                } else {
                    return false;
                }
            } finally {
                cursor.close();
            }
        }
    }
}
