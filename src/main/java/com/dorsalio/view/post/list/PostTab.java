/*
 * Tabs of the post list, each giving a label resource and the sort value sent to the server. The
 * helper from getHelper shows two signed-in feed tabs when a credential exists and a public tab
 * plus a sign-in tab otherwise, and this is checked whenever getAll is called.
 */
package com.dorsalio.view.post.list;

import com.dorsalio.R;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.view.post.edit.SelectGroup;

public enum PostTab implements SelectGroup.Tab
{
  // Signed-in Tabs
  FEED_HOTTEST
  {
    @Override public int getLabelResId() { return R.string.tab_feed_hottest; }
    // FEED_HOTTEST and PUBLIC_HOTTEST send the same sort value and differ only in their label and
    // in which tab set contains them.
    @Override public String getParamValue() { return "hottest"; }
  },
  FEED_LATEST
  {
    @Override public int getLabelResId() { return R.string.tab_feed_latest; }
    @Override public String getParamValue() { return "latest"; }
  },

  // Signed-out Tabs
  PUBLIC_HOTTEST
  {
    @Override public int getLabelResId() { return R.string.tab_public_hottest; }
    @Override public String getParamValue() { return "hottest"; }
  },

  SIGNIN_BANANA
  {
    @Override public int getLabelResId() { return R.string.tab_signin_banana; }
    // There is no sort value. FragmentPostList's tab listener handles this tab by prompting
    // sign-in rather than fetching.
    @Override public String getParamValue() { return null; }
  };

  public static SelectGroup.ViewHelper<PostTab> getHelper(String bundleKey)
  {
    return new SelectGroup.ViewHelper<PostTab>(bundleKey)
    {
      // valueOf throws IllegalArgumentException for a name that is not a constant.
      @Override public PostTab getTab(String groupName) { return PostTab.valueOf(groupName); }
      @Override public PostTab[] getAll()
      {
        return Credential.getInstance().exists() ?
          new PostTab[] { FEED_HOTTEST, FEED_LATEST } :
          new PostTab[] { PUBLIC_HOTTEST, SIGNIN_BANANA };
      }
    };
  }

  @Override public abstract int getLabelResId();
}
