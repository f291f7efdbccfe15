/*
 * Supplies the member action list for a user other than the signed-in one. Every label, the
 * username, the id and the level path are read from the DtoUser passed in.
 */
package com.dorsalio.controller.member.view;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.user.view.DtoUser;

public class OtherMemberActionListViewDecorator extends MemberActionListViewDecorator {
  private DtoUser user;

  public OtherMemberActionListViewDecorator(ListView actionListView, FragmentActivity activity, DtoUser user) {
    super(actionListView, activity);
    this.user = user;
  }

  @Override
  protected String getViewPostsLabelText() {
    // The user's post count is formatted into the label string.
    return App.str(R.string.label_view_member_post_list, user.getPostCount());
  }

  @Override
  protected String getViewLevelLabelText() {
    return App.str(R.string.label_view_member_level);
  }

  @Override
  protected String getUsername() {
    return user.getUsername();
  }

  @Override
  protected Long getOptionalUserId() {
    return user.getId();
  }

  @Override
  protected String getPath() {
    // The path is built from the vanity name, e.g. vanity name "bob" gives "/@bob/accessories"; a
    // null vanity name is concatenated as "null".
    return "/@" + user.getVanityName() + "/accessories";
  }
}
