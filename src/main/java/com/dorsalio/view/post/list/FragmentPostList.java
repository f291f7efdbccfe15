/*
 * Main feed fragment that shows posts in sort tabs, with a web-driven menu strip above them and
 * search and add actions in the options menu. Once onCreateView has built the tabs, initTabs
 * creates the controller with an HTTP spec that reads the selected tab to set the sort and picks
 * signed-in or guest requests. Tab changes update selectedTab and trigger a refresh, and the
 * sign-in tab prompts for sign-in instead of loading. The most recently created instance is kept
 * in a static field so refresh() can reach it from anywhere in the process.
 */
package com.dorsalio.view.post.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.evberio.turbolinks.InlineTurbolinksView;
import com.dorsalio.R;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.app.constant.WebPaths;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.controller.common.RetrieveStrategy;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.controller.post.list.PostListContext;
import com.dorsalio.controller.post.list.PostListController;
import com.dorsalio.controller.signin.AuthorizedOnMenuItemClickListener;
import com.dorsalio.controller.signin.LarvaeCheckOnClickListener;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.feed.FeedHeaderHolder;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.view.common.InternalWebView;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.common.menu.CvMenu;
import com.dorsalio.view.guild.list.ScreenGuildList;
import com.dorsalio.view.post.edit.SelectGroup;
import com.dorsalio.view.signin.SigninOptionContext;
import com.dorsalio.web.ScreenTurbolinks;
import com.dorsalio.web.Turbolinks;

public class FragmentPostList extends AbstractFragmentPostList
{
  private static final String BUNDLE_SELECTED_TAB = "selectedPostTab";

  /**
   * Assigned in onCreate to the latest instance and never cleared in this class.
   */
  private static FragmentPostList singleton;

  /**
   * Saves and restores the selected tab under BUNDLE_SELECTED_TAB.
   */
  private SelectGroup.ViewHelper<PostTab> tabHelper = PostTab.getHelper(BUNDLE_SELECTED_TAB);
  private PostTab selectedTab;
  private PostListController controller;

  private Turbolinks turbolinks;
  private InlineTurbolinksView accessoriesView;
  private InternalWebView compatMenusView;

  /**
   * May be called off the UI thread. onRefresh is posted to the UI thread, and nothing happens
   * while no feed has opened in this process or the fragment has no activity.
   */
  public static void refresh()
  {
    Activity activity = singleton == null ? null : singleton.getRichActivity();
    if (activity != null)
    {
      activity.runOnUiThread(new Runnable()
      {
        public void run()
        {
          singleton.onRefresh();
        }
      });
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    singleton = this;

    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View fragmentLayout = inflater.inflate(R.layout.fragment_post_list, null);

    accessoriesView = (InlineTurbolinksView)fragmentLayout.findViewById(R.id.web_accessories);
    compatMenusView = (InternalWebView)fragmentLayout.findViewById(R.id.web_menus_compat);

    RichActivity activity = getRichActivity();

    // With Turbolinks the accessories view hosts the feed menus. Otherwise the compat web view
    // loads the same path and is made visible, since only this branch shows it.
    if (Turbolinks.isSupported())
    {
      turbolinks = new Turbolinks(activity, accessoriesView, WebPaths.feedMenus());
      turbolinks.visit();
      activity.registerTurbolinksRestore(turbolinks);
    }
    else
    {
      compatMenusView.loadPath(WebPaths.feedMenus());
      compatMenusView.setVisibility(View.VISIBLE);
    }

    // selectedTab must be assigned before initTabs, because PostHttpSpec reads it on every
    // request.
    selectedTab = tabHelper.initView(savedInstanceState,
      getActivity(),
      (TabHost)fragmentLayout.findViewById(R.id.tabhost),
      inflater.inflate(R.layout.tabcontent_common_list, null));

    // The controller is created here, so it exists when the base class's onActivityCreated passes
    // it to initLoader.
    initTabs();

    return fragmentLayout;
  }

  @Override
  public PostListController getPostListController()
  {
    return controller;
  }

  @Override
  protected int getRefreshStringId()
  {
    return R.string.menu_action_refresh_posts;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
  {
    super.onCreateOptionsMenu(menu, menuInflater);

    /* Search Menu Item */
    MenuItem item = new CvMenu(menu, this).add(R.string.label_search, CvIcon.cv_search, 10);
    SearchView searchView = new SearchView(getContext());
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
    {
      @Override public boolean onQueryTextSubmit(String keyword)
      {
        // A submitted query opens the web search screen with it as the "query" param. Returning
        // false leaves the SearchView's default submit handling in place.
        Params params = Params.create().put("query", keyword);
        getActivity().startActivity(ScreenTurbolinks.intent(WebPaths.postSearch(), params.toImmutable()));
        return false;
      }

      // Returning true marks text changes as handled, so typing alone does nothing.
      @Override public boolean onQueryTextChange(String s) { return true; }
    });
    item.setActionView(searchView);

    /* Add Menu Item */
    new CvMenu(menu, getContext()).add(R.string.menu_action_add_post, CvIcon.cv_post_new, 1,
      new AuthorizedOnMenuItemClickListener(getContext(), SigninOptionContext.POST_ADD)
      {
        @Override
        protected boolean authorizedOnMenuItemClick(MenuItem item)
        {
          // The listener's authorized callback opens the guild list, where a post is started.
          getContext().startActivity(ScreenGuildList.intent());
          return false;
        }
      });
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    tabHelper.save(outState, selectedTab);
  }

  @Override
  public void onDestroy()
  {
    controller.onDestroy();
    super.onDestroy();
  }

  @Override
  protected TrackingSpec getTrackingSpec()
  {
    // The visitor type reflects whether a credential exists when the spec is built: Member if so,
    // Guest if not.
    return new TrackingSpec(true,
      new Event("DisplayPostList").withParam("VisitorType",
        Credential.getInstance().exists() ? "Member" : "Guest"));
  }

  private void initTabs()
  {
    RecyclerView postListView = (RecyclerView)tabHelper.findView(R.id.list_common);
    // Anonymous subclass whose only change is to put a FeedHeaderHolder above the list rows.
    controller = new PostListController(this, PostListContext.POST, PostViewContext.POST,
      new PostHttpSpec(), postListView, R.layout.listfooter_post_list_empty, null)
    {
      @Override
      protected DbCursorRecyclerAdapter.GenericBindingHolder createHeaderHolder(ViewGroup parent)
      {
        return new FeedHeaderHolder(parent, getRichActivity());
      }
    };

    // The tab listener is attached only after the controller exists, because every tab change
    // calls controller.asyncRetrieve.
    tabHelper.initTabs(new TabContentRetriever(), selectedTab);
  }

  /**
   * Request settings for the feed list: the sort param follows the current tab, and the endpoint
   * follows the sign-in state at request time.
   */
  private final class PostHttpSpec extends PostListController.AbstractHttpSpec
  {
    @Override
    public Params augmentParams(Params params)
    {
      // For example, with FEED_LATEST selected the request carries sort=latest. FEED_HOTTEST and
      // PUBLIC_HOTTEST both send "hottest".
      params.put("sort", selectedTab.getParamValue());
      return params;
    }

    @Override
    public HttpAsyncGet buildHttpAsyncGetFrom(RetrieveStrategy retrieveStrategy, Params finalParams, HttpCallback httpCallback)
    {
      // Checked on each request, so signing in or out changes the next fetch without rebuilding
      // the spec.
      return Credential.getInstance().exists() ?
        AsyncAuthedRequests.postGet(finalParams, httpCallback) :
        AsyncUnauthedRequests.postGet(finalParams, httpCallback);
    }
  }

  private class TabContentRetriever implements TabHost.OnTabChangeListener
  {
    /**
     * Skips exactly one callback: the one caused by the switch back to the default tab, when the
     * default tab's posts are the ones shown.
     */
    private boolean ignoreProgrammaticTabChange = false;

    @Override
    public void onTabChanged(String tabName)
    {
      if (ignoreProgrammaticTabChange)
      {
        // The flag is cleared, so only one callback is ever ignored.
        ignoreProgrammaticTabChange = false;
      }
      else
      {
        // The sign-in tab fetches nothing. It prompts sign-in and switches back to the default
        // tab. The flag is set before switchTo so the callback that the switch triggers does not
        // count as a user choice, unless another tab's posts are shown: then it loads the default's.
        if (PostTab.valueOf(tabName) == PostTab.SIGNIN_BANANA)
        {
          LarvaeCheckOnClickListener.promptUnlockViaSignin(getActivity(), SigninOptionContext.DEFAULT);
          ignoreProgrammaticTabChange = selectedTab == tabHelper.getDefault();
          tabHelper.switchTo(tabHelper.getDefault());
        }
        else
        {
          // selectedTab is set before the retrieve because PostHttpSpec reads it to build the sort
          // param.
          selectedTab = PostTab.valueOf(tabName);
          controller.asyncRetrieve(RetrieveStrategy.REFRESH);
        }
      }
    }
  }
}
