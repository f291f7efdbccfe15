/*
 * Shows another member's profile, posts and an ad. onCreateView reads the DtoUser from the
 * fragment arguments under "userDto", the same key that ScreenMemberView uses for its extra. It
 * then builds a UserViewController for the post list and a MessageComposeHelper addressed to that
 * user's id. The options menu adds a send-message item, hides it when the shown user is the
 * signed-in user, and leaves its clicks to the composer. A successful compose result comes back
 * through onActivityResult and hides the composer. The ad view stays hidden until an ad loads, and
 * failures are only logged.
 */
package com.dorsalio.user.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dorsalio.R;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.app.build.Build;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.controller.post.list.PostListController;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.user.controller.UserViewController;
import com.dorsalio.util.style.Sides;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.view.common.menu.CvMenu;
import com.dorsalio.view.conversation.list.MessageComposeHelper;
import com.dorsalio.view.post.list.AbstractFragmentPostList;

public class FragmentUserView extends AbstractFragmentPostList {
	private DtoUser user;
  private MenuItem conversationMenuItem;
  private MessageComposeHelper composer;

  private UserViewController controller;

  public FragmentUserView() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragmentLayout = inflater.inflate(R.layout.fragment_member_view, null);

    // The user must be present, since the composer and menu code call getId on it without a null
    // check.
    user = args().getDtoUser("userDto");
    RecyclerView postListView = (RecyclerView) fragmentLayout.findViewById(R.id.list_common);
    controller = new UserViewController(this, user, postListView);
    composer = new MessageComposeHelper(null, user.getId(), this, fragmentLayout);
    initAdView(fragmentLayout);

    return fragmentLayout;
  }

  @Override
  public PostListController getPostListController() {
    return controller.getPostListController();
  }

	@Override
	protected TrackingSpec getTrackingSpec() {
		return new TrackingSpec(true, new Event("DisplayMemberView"));
	}
	
	/*****************************************************************************************
	 * Doubleclick AdView Methods
	 */
	
	private void initAdView(View fragmentLayout) {
		final PublisherAdView adView = (PublisherAdView) fragmentLayout.findViewById(R.id.view_ad);
		
		if (adView != null) {
			// Logs the ad's size in dp on every layout pass, not just the first one.
			ViewTreeObserver vto = adView.getViewTreeObserver();
			
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          CvLog.i(getClass(),
            "Ad size: " + Sides.pxToDp(adView.getWidth()) + "x" + Sides.pxToDp(adView.getHeight()));
        }
      });
			
			// Hidden until an ad has loaded.
			adView.setVisibility(View.GONE);
			adView.setAdListener(
        new AdListener() {
				@Override
				public void onAdLoaded() {
					// Reveals the view that was set to GONE before the request.
					adView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					String message = "Ad failed to load -- ";
					
					// Logs the reason the ad failed to load.
					switch (errorCode) {
					case AdRequest.ERROR_CODE_INTERNAL_ERROR:
						message += "internal error";
						break;
					
					case AdRequest.ERROR_CODE_INVALID_REQUEST:
						message += "invalid request";
						break;
					
					case AdRequest.ERROR_CODE_NETWORK_ERROR:
						message += "network error";
						break;
					
					case AdRequest.ERROR_CODE_NO_FILL:
						message += "no fill";
						break;
					
					default:
						message += "unknown error";
						break;
					}
					
					CvLog.i(getClass(), message);
				}
				});
			
			PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();
			// Test targeting is added only when the build enables test features.
			if (Build.INSTANCE.shouldShowTestFeatures()) {
				adRequest.addCustomTargeting("test_mode", "true");
			}
			
      // Use the Club's ID to target ad delivery per Club.
			adRequest.addCustomTargeting("Club_ID", "100916");
			adView.loadAd(adRequest.build());
		}
	}

	/*****************************************************************************************
	 * Menu Handling
	 */

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    conversationMenuItem = new CvMenu(menu, this).add(R.string.menu_action_send_message, CvIcon.cv_edit, 1);

    initMenuItems();
    refreshMenuItems();
  }

  public void refreshMenuItems() {}

  private void initMenuItems() {

    // Long.equals compares values, so this hides the item when the profile shown is the signed-in
    // user's own.
    if (user.getId().equals(Credential.getInstance().getId())) {
      conversationMenuItem.setVisible(false);
    }

    // The click handler is registered even when the item is hidden.
    composer.registerOnClick(conversationMenuItem);
  }


  /*****************************************************************************************
   * Event Listeners
   */

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only successful results are handled; any other request code passes through the switch
    // untouched.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case MessageComposeHelper.REQUEST_CREATE:
          composer.hide();
          break;
      }
    }
  }
}
