/*
 * Turns a ListView into a member action list by adding two header rows: a static header layout and
 * a level label whose text a subclass supplies. decorateWithHeaderViews adds the headers and
 * leaves the list disabled. decorateWithListener then enables it and routes clicks on the level
 * label to ScreenMemberLevel, using the subclass's path. Subclasses differ only in the abstract
 * getters for labels, username, optional user id and path.
 */
package com.dorsalio.controller.member.view;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.view.member.view.MemberCountDto;
import com.dorsalio.view.member.view.ScreenMemberLevel;

public abstract class MemberActionListViewDecorator {
  private FragmentActivity activity;
  private ListView actionListView;


  protected MemberActionListViewDecorator(ListView actionListView, FragmentActivity activity) {
    this.actionListView = actionListView;
    this.activity = activity;
  }

  public final void decorateWithHeaderViews() {
    LayoutInflater inflater = activity.getLayoutInflater();

    // The static header is added as not selectable, so only the level label can react to taps.
    actionListView.addHeaderView(inflater.inflate(R.layout.listheader_member_view, null), null, false);
    actionListView.addHeaderView(inflateViewLevelLabel(inflater));
    // Setting an adapter, even a null one, after adding headers makes the ListView wrap its
    // headers so they show with no other items.
    actionListView.setAdapter(null);

    // Kept disabled until decorateWithListener runs, so taps before the counts arrive do nothing.
    actionListView.setEnabled(false);
  }

  public final void decorateWithListener(final MemberCountDto currentCount, final MemberCountDto upgradeCount) {
    actionListView.setEnabled(true);
    actionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch is by the clicked view's id rather than its position, so the order of the
        // headers does not matter; rows with other ids are ignored.
        switch (view.getId()) {

          case R.id.label_view_member_level:
            activity.startActivity(ScreenMemberLevel.intent(getPath()));
            break;

        }
      }
    });
  }

  private TextView inflateViewLevelLabel(LayoutInflater layoutInflater) {
    // Inflated without a parent because addHeaderView attaches the view itself.
    TextView viewLevelLabel = (TextView) layoutInflater.inflate(R.layout.listitem_view_member_level, null);
    viewLevelLabel.setText(getViewLevelLabelText());
    return viewLevelLabel;
  }
  protected abstract String getViewPostsLabelText();
  protected abstract String getViewLevelLabelText();
  protected abstract String getUsername();
  protected abstract Long getOptionalUserId();
  protected abstract String getPath();
}
