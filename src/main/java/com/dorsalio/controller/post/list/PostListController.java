/*
 * Drives a post list screen. A LoaderManager loader reads the list's table, filtered by owner_id
 * when one is set, into a PostListAdapter. asyncRetrieve fetches a page over HTTP and hands the
 * response to a PostListContext saver that writes it to that same table. The caller's
 * AbstractHttpSpec decides how the request is built. Each retrieve cancels the previous request
 * and onDestroy cancels the last one, so at most one request from this controller is in flight.
 */
package com.dorsalio.controller.post.list;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalio.R;
import com.dorsalio.app.RichActivity;
import com.dorsalio.controller.common.RetrieveStrategy;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.domain.post.PromotionType;
import com.dorsalio.post.DtoPost;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.common.list.ViewMoreRecyclerAdapter;
import com.dorsalio.view.post.list.AbstractFragmentPostList;
import com.dorsalio.view.post.view.DualPanelSupport;

import org.json.JSONException;

public class PostListController implements LoaderManager.LoaderCallbacks<Cursor> {

  private RichActivity activity;

  private PostViewContext postViewContext;
  private PostListContext postListContext;
  private AbstractHttpSpec httpSpec;
  private AbstractFragmentPostList fragment;
  private PostListAdapter recyclerAdapter;
  private HttpAsyncGet asyncGet;
  private int layoutResId;

  private Long ownerId;

  public PostListController(AbstractFragmentPostList fragment, PostListContext postListContext,
                            PostViewContext postViewContext, AbstractHttpSpec httpSpec,
                            RecyclerView recyclerView, int layoutResId, Long ownerId) {
    this.fragment = fragment;
    this.activity = fragment.getRichActivity();
    this.postListContext = postListContext;
    this.postViewContext = postViewContext;
    this.httpSpec = httpSpec;
    this.recyclerAdapter = new PostListAdapter();
    this.layoutResId = layoutResId;
    this.ownerId = ownerId;
    this.recyclerAdapter.initForList(recyclerView);
  }

  public void updateList() {
    recyclerAdapter.update();
  }

  public void asyncRetrieve(RetrieveStrategy retrieveStrategy) {

    // The data provider is given the same owner filter as onCreateLoader, so retrieves and the
    // loader work on the same rows.
    if (ownerId == null) {
      retrieveStrategy.prepareDataProvider(postListContext.getTable(), null, null);
    } else {
      retrieveStrategy.prepareDataProvider(postListContext.getTable(), new String[] { "owner_id" },
                                           new Object[] { ownerId });
    }

    // Cancels any running request before starting a new one, so an older page cannot be saved
    // after a newer request.
    ResourceCloser.cancel(asyncGet);
    asyncGet = httpSpec.buildHttpAsyncGetFrom(retrieveStrategy,
                      httpSpec.augmentParams(retrieveStrategy.createParams(
                                                postListContext.getPostListCollectionUri(), null,
                                                null, null, false)),
                      new HttpCallback.Rest(activity, retrieveStrategy.getProgressIndicator(fragment, recyclerAdapter)) {
                        @Override
                        protected void onRestSuccess(RestResponse r) throws JSONException {
                          // The spec's hook runs before the posts are saved.
                          httpSpec.onSuccess(retrieveStrategy, r);
                          // The page number is read back from the request's "page" param, e.g. "3"
                          // gives 3; when the param is absent, page 1 is assumed.
                          String pageParam = (String) asyncGet.getParam("page");
                          Integer page = pageParam == null ? Integer.valueOf(1) : Integer.valueOf(pageParam);
                          postListContext.buildPostsSaver(retrieveStrategy, page, recyclerAdapter, ownerId)
                                                    .asyncExecute(activity, r);
                        }
                      }).execute();
  }

  /**
   * Describes how one screen builds its HTTP request. augmentParams adds screen-specific params to
   * the base ones, buildHttpAsyncGetFrom creates the request around the given callback, and
   * onSuccess is an optional hook.
   */
  public static abstract class AbstractHttpSpec {
    public void onSuccess(RetrieveStrategy retrieveStrategy, RestResponse r) throws JSONException {
      // Do nothing; prevents implementations from having to implement this method.
    }

    public abstract Params augmentParams(Params params);

    public abstract HttpAsyncGet buildHttpAsyncGetFrom(RetrieveStrategy retrieveStrategy, Params p, HttpCallback callback);
  }

  public void displayPostView(DtoPost post, boolean allowAutoRetrieve) {
    DualPanelSupport.displayPostView(activity, postViewContext, post, allowAutoRetrieve);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // A null ownerId loads the whole table; otherwise only rows whose owner_id matches.
    return ownerId == null ? postListContext.getTable().getLoader() :
                             postListContext.getTable().getLoader(new String[] { "owner_id" },
                                                                  new Object[] { ownerId });
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    recyclerAdapter.swapCursor(data);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Passing null drops the old cursor when the loader is reset.
    recyclerAdapter.swapCursor(null);
  }

  public void onDestroy() {
    ResourceCloser.cancel(asyncGet);
  }

  // Subclasses may override
  protected DbCursorRecyclerAdapter.GenericBindingHolder createHeaderHolder(ViewGroup parent) {
    // Null makes onCreateHeaderHolder fall back to the adapter's default header.
    return null;
  }

  /**
   * Turns on the adapter's view-more link once the list has been prefilled.
   */
  public void showViewMoreLinkAfterPrepopulation() {
    recyclerAdapter.setShowViewMoreLink(true);
  }

  public class PostListAdapter extends ViewMoreRecyclerAdapter {

    @Override
    protected DbCursorRecyclerAdapter.CursorBindingHolder onCreateItemHolder(ViewGroup parent,
                                                                             int viewType) {
      // Rows typed as read-only, such as a topic's general-info entry, get the read-only holder;
      // all other rows get the normal item holder.
      return viewType == R.id.listitem_read_only ?
          new PostListReadOnlyHolder(parent, fragment, postViewContext) :
          new PostListItemHolder(parent, fragment, postViewContext);
    }

    @Override
    protected int determineViewType(DbCursor cursor) {
      // The promotion_type column is parsed with valueOf, so a name that matches no constant
      // throws IllegalArgumentException.
      PromotionType promotionType = PromotionType.valueOf(cursor.getString("promotion_type"));
      return promotionType == PromotionType.READ_ONLY ? R.id.listitem_read_only :
                                                        super.determineViewType(cursor);
    }

    @Override
    protected DbCursorRecyclerAdapter.GenericBindingHolder onCreateHeaderHolder(ViewGroup parent) {
      DbCursorRecyclerAdapter.GenericBindingHolder holder = createHeaderHolder(parent);
      return holder == null ? super.onCreateHeaderHolder(parent) : holder;
    }

    @Override
    protected DbCursorRecyclerAdapter.GenericBindingHolder onCreateFooterHolder(ViewGroup parent) {
      return new ViewMoreRecyclerAdapter.ViewMoreFooterHolder(parent, this, layoutResId) {
        @Override
        public void onClick(View v) {
          // A tap on the footer fetches the next page with VIEW_MORE, which also cancels any
          // request still running.
          asyncRetrieve(RetrieveStrategy.VIEW_MORE);
        }
      };
    }
  }
}
