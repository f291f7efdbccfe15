/*
 * Base fragment for a post list whose subclass supplies the controller that loads, refreshes and
 * displays posts. When the activity is ready it starts the controller's loader. On a first
 * creation it either refreshes or shows a "view more" link, then opens any post passed in the
 * arguments. On recreation it restores the selected post and shows it again only in dual-panel
 * layouts. Refresh and destroy are both forwarded to the controller.
 */
package com.dorsalio.view.post.list;

import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.RichFragment;
import com.dorsalio.common.model.DtoBundle;
import com.dorsalio.controller.common.RetrieveStrategy;
import com.dorsalio.controller.post.list.PostListController;
import com.dorsalio.post.DtoPost;
import com.dorsalio.view.post.view.DualPanelSupport;

public abstract class AbstractFragmentPostList extends RichFragment
{
  public static final String EXTRA_AUTO_VIEW_POST = "autoViewPost";
  public static final String EXTRA_ALLOW_AUTO_RETRIEVE = "allowAutoRetrieve";

  private static final String BUNDLE_SELECTED_POST = "selectedPost";

  private DtoPost selectedPost;

  public void setSelectedPost(DtoPost selectedPost)
  {
    this.selectedPost = selectedPost;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // The subclass must have its controller ready by now, because it serves as the loader's
    // callbacks.
    getLoaderManager().initLoader(R.id.loader_post_list, null, getPostListController());

    if (savedInstanceState == null)
    {
      // FragmentPostList always refreshes. Other subclasses refresh only when allowAutoRetrieve is
      // true; otherwise they keep the prepopulated rows and show the link.
      if (!(this instanceof FragmentPostList) && !args().getBoolean(EXTRA_ALLOW_AUTO_RETRIEVE))
        getPostListController().showViewMoreLinkAfterPrepopulation();
      else
        onRefresh();

      initAutoViewPost();
    }
    else
    {
      selectedPost = new DtoBundle(savedInstanceState).getDtoPost(BUNDLE_SELECTED_POST);
      // A single-panel layout skips this. The post is redisplayed with false here, where the first
      // open from the arguments passes true.
      if (selectedPost != null && getResources().getBoolean(R.bool.dual_panel))
        getPostListController().displayPostView(selectedPost, false);
    }

    DualPanelSupport.removePostViewFragmentInSinglePanelToCleanUpMenu(getFragmentManager());
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);

    // When no post is selected nothing is saved, so the restore above yields null.
    if (selectedPost != null)
      outState.putSerializable(BUNDLE_SELECTED_POST, selectedPost);
  }

  @Override
  protected final void onRefresh()
  {
    super.onRefresh();
    getPostListController().asyncRetrieve(RetrieveStrategy.REFRESH);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    getPostListController().onDestroy();
  }

  public abstract PostListController getPostListController();

  private void initAutoViewPost()
  {
    selectedPost = args().getDtoPost(EXTRA_AUTO_VIEW_POST);
    if (selectedPost != null)
      getPostListController().displayPostView(selectedPost, true);
  }
}
