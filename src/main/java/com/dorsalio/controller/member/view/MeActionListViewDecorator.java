/*
 * Supplies the signed-in user's version of the member action list. Its labels come from the "my"
 * string resources and the username is the stored credential email. No user id is given, and the
 * level screen opens on the fixed /users/me/accessories path.
 */
package com.dorsalio.controller.member.view;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.domain.user.Credential;

public class MeActionListViewDecorator extends MemberActionListViewDecorator {

  public MeActionListViewDecorator(ListView actionListView, FragmentActivity activity) {
    super(actionListView, activity);
  }

  @Override
  protected String getViewPostsLabelText() {
    return App.str(R.string.label_view_my_posts);
  }

  @Override
  protected String getViewLevelLabelText() {
    return App.str(R.string.label_view_my_level);
  }

  @Override
  protected String getUsername() {
    return Credential.getInstance().getEmail();
  }

  @Override
  protected Long getOptionalUserId() {
    // Returns null because the current user is identified by the stored credential rather than by
    // an id, unlike the other-member version which returns the user's id.
    return null;
  }

  @Override
  protected String getPath() {
    return "/users/me/accessories";
  }
}
