/*
 * Binds the header row of a profile post list to the user held by the controller. The constructor
 * finds the header's views and adds one of two username label types, depending on whether the
 * profile belongs to the current user. Each update call fills in the title, avatar, names and
 * optional fields, and hides optional fields that have no text. The first update also loads the
 * user's web menus: through Turbolinks when it is supported, or else through a plain internal web
 * view.
 */
package com.dorsalio.user.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evberio.turbolinks.InlineTurbolinksView;
import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.Ui;
import com.dorsalio.app.constant.WebPaths;
import com.dorsalio.domain.user.Author;
import com.dorsalio.domain.user.Gender;
import com.dorsalio.user.controller.AbstractUserViewController;
import com.dorsalio.user.view.naming.CurrentUsernameLabel;
import com.dorsalio.user.view.naming.OtherUsernameLabel;
import com.dorsalio.user.view.naming.UsernameLabel;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.view.common.InternalWebView;
import com.dorsalio.view.common.image.AvatarView;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.web.Turbolinks;

public class UserViewHeaderHolder extends DbCursorRecyclerAdapter.GenericBindingHolder {
  private Turbolinks turbolinks;
  private InlineTurbolinksView accessoriesView;
  private InternalWebView compatMenusView;

  private RichActivity activity;
  private AbstractUserViewController controller;
  private AvatarView profileImage;
  private UsernameLabel usernameLabel;
  private TextView fullNameLabel;
  private TextView locationLabel;
  private TextView bioLabel;
  private TextView genderLabel;
  private TextView membershipAgeLabel;
  private TextView postInfoPanel;

  private boolean isCurrentUser;

	public UserViewHeaderHolder(ViewGroup parent, RichActivity activity,
      AbstractUserViewController controller, boolean isCurrentUser) {
		super(inflate(parent, R.layout.listheader_member_view), false);
		
		View rootView = getLayout();
		this.activity = activity;
    this.controller = controller;
    this.isCurrentUser = isCurrentUser;

    profileImage = (AvatarView) rootView.findViewById(R.id.image_profile);
    fullNameLabel = (TextView) rootView.findViewById(R.id.label_full_name);
    locationLabel = (TextView) rootView.findViewById(R.id.label_location);
    bioLabel = (TextView) rootView.findViewById(R.id.label_bio);
    genderLabel = (TextView) rootView.findViewById(R.id.label_gender);
    membershipAgeLabel = (TextView) rootView.findViewById(R.id.label_membership_age);
    // The label is added to the layout's placeholder; both label classes must implement
    // UsernameLabel for the cast at the end to hold.
    usernameLabel = createUsernameLabel(isCurrentUser);
    postInfoPanel = (TextView) rootView.findViewById(R.id.label_post_info);
    accessoriesView = (InlineTurbolinksView) getLayout().findViewById(R.id.web_level_info);
    compatMenusView = (InternalWebView) getLayout().findViewById(R.id.web_menus_compat);

	}

  private UsernameLabel createUsernameLabel(boolean isCurrentUser) {
    ViewGroup usernamePlaceholder = (ViewGroup) getLayout().findViewById(R.id.placeholder_username);
    TextView view;

    if (isCurrentUser) {
      view = new CurrentUsernameLabel(getContext());
    } else {
      view = new OtherUsernameLabel(getContext());
    }

    view.setTextAppearance(getContext(), R.style.CoreSectionTitle);
    usernamePlaceholder.addView(view);

    return (UsernameLabel) view;
  }

  /**
   * Null or textless values hide the view completely rather than leaving an empty gap.
   */
  private void setOptionalTextView(TextView view, String value) {
    if (StringUtils.hasText(value)) {
      view.setText(value);
      view.setVisibility(View.VISIBLE);
    } else {
      view.setVisibility(View.GONE);
    }
  }
	
	@Override
  protected void update(DbCursorRecyclerAdapter.State state) {
		DtoUser user = controller.getUser();

    // Only the Turbolinks branch sets the field, so the fallback branch runs loadPath again on
    // every update.
    if (turbolinks == null) {
      if (Turbolinks.isSupported()) {
        // Passing null requests the current user's own menus instead of another member's.
        turbolinks = new Turbolinks(activity, accessoriesView,
          WebPaths.userMenus(isCurrentUser ? null : user));
        turbolinks.visit();
        activity.registerTurbolinksRestore(turbolinks);
      } else {
        compatMenusView.loadPath(WebPaths.userMenus(isCurrentUser ? null : user));
        compatMenusView.setVisibility(View.VISIBLE);
      }
    }

    activity.setTitle(user.getDisplayName());
		profileImage.setAuthor(Author.fromUser(user));
    usernameLabel.update(user.getUsername());
		fullNameLabel.setText(user.getFullName());

    setOptionalTextView(locationLabel, user.getLocation());
    setOptionalTextView(bioLabel, user.getBio());

    Gender gender = user.getGender();
    // An unspecified gender is hidden by passing null, which collapses the label.
    setOptionalTextView(genderLabel,
      Gender.UNSPECIFIED.equals(gender) ? null : gender.getLabel());

    Integer membershipAge = user.getMembershipAge();
    // The age serves both as the plural quantity and as the format argument, so with 3 the "3"
    // form of the plural string is used; a null age hides the label.
    setOptionalTextView(membershipAgeLabel, membershipAge != null ?
      Ui.quantityStr(R.plurals.label_membership_age, membershipAge, membershipAge) : null);

    initPostInfo(user);
	}

  private void initPostInfo(DtoUser user) {
    // Puts the post count into the "view my posts" label.
    postInfoPanel.setText(App.str(R.string.label_view_my_posts, user.getPostCount()));
  }
}
