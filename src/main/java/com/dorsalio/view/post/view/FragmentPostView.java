/*
 * Shows one post with its comments, and the vote, favorite and comment-finder buttons, inside a
 * fragment. onCreate reads the post and its PostViewContext from the arguments, and onCreateView
 * builds the PostViewController, which every later step relies on. Unless the post is read-only,
 * it also builds the buttons, registers a content observer on the post's single-post URI and
 * starts the comment loader. When that URI is notified, the observer reloads the post and updates
 * the controller and button icons. Delete, reject and resubmit open activities for result; a
 * successful delete or reject removes the fragment in dual-panel layouts and finishes the activity
 * otherwise.
 */
package com.dorsalio.view.post.view;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.RichFragment;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.app.constant.WebPaths;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.controller.post.view.ComposeCommentLayoutDisplayer;
import com.dorsalio.controller.post.view.PostManageController;
import com.dorsalio.controller.post.view.PostViewController;
import com.dorsalio.controller.post.view.PostVoteController;
import com.dorsalio.controller.signin.LarvaeCheckOnClickListener;
import com.dorsalio.domain.post.PromotionType;
import com.dorsalio.domain.user.User;
import com.dorsalio.post.DbPost;
import com.dorsalio.post.DtoPost;
import com.dorsalio.post.favorite.Favorite;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.util.system.ErrorReporter;
import com.dorsalio.view.common.ToastUtils;
import com.dorsalio.view.common.menu.CvMenu;
import com.dorsalio.view.post.edit.DialogProgressPostDelete;
import com.dorsalio.view.post.report.ScreenPostReport;
import com.dorsalio.view.post.tip.IdNameDto;
import com.dorsalio.view.signin.SigninOptionContext;

import java.util.List;

import org.json.JSONException;

public class FragmentPostView extends RichFragment {

	public static final String TAG = FragmentPostView.class.getName();
	
	/**
	 * Each request code is passed to startActivityForResult and matched in onActivityResult. With
	 * RESULT_OK, any code not listed there throws.
	 */
	public static final int REQUEST_POST_DELETE_OWN    = 1;
	public static final int REQUEST_POST_DELETE_OTHERS = 2;
	public static final int REQUEST_POST_REJECT        = 3;
	public static final int REQUEST_POST_RESUBMIT      = 5;
	public static final int REQUEST_POST_TIP           = 4;

	public static final class MenuData {
		
		private DtoPost post;
		
		private MenuData(DtoPost post) {
			this.post = post;
		}
		
		public DtoPost getPost() {
			return this.post;
		}
		
		public Vote getVote() {
			return this.post.getVote();
		}
		
		public Long getAuthorUserId() {
			return this.post.getAuthor().getId();
		}
		
		/**
		 * Updating, deleting and resubmitting are allowed only to the post's author; deleting or
		 * rejecting other people's posts is decided by the post's own canDelete and canReject
		 * flags.
		 */
		private boolean isCurrentUserAuthor() {
			return this.getAuthorUserId().equals(User.getInstance().getId());
		}

		public boolean canUpdate() {
			return this.isCurrentUserAuthor();
		}
		
		public boolean canDeleteOwn() {
			return this.isCurrentUserAuthor();
		}
		
		public boolean canResubmitOwn() {
			return this.isCurrentUserAuthor();
		}
		
		public boolean canDeleteOthers() {
			return this.post.canDelete();
		}
		
		public boolean canRejectOthers() {
			return this.post.canReject();
		}
		
		public boolean isRejected() {
			return this.post.isRejected();
		}
		
		public PromotionType getPromotionType() {
			return this.post.getPromotionType();
		}
		
	}
	
	private DtoPost post;
	private PostViewContext postViewContext;
	
	private PostViewController postViewController;
	private PostVoteController postVoteController;
	
	private FloatingActionButton commentFinderButton;
	private FloatingActionButton voteButton;
	private FloatingActionButton favoriteButton;
	private ViewUpdater viewUpdater;
	

	// MENU
	private MenuData menuData;

	// App Indexing
	private GoogleApiClient apiClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setHasOptionsMenu(true);

		// Both the "postDto" and "postViewContext" arguments must be present, because onCreateView
		// and the lifecycle methods read them without checks.
		this.post = this.args().getDtoPost("postDto");
		this.postViewContext = (PostViewContext) this.getArguments()
				.getSerializable("postViewContext");
		
		// Built once per fragment instance; onStart connects it and onStop disconnects it.
		apiClient = new GoogleApiClient.Builder(this.getContext())
				                       .addApi(AppIndex.API).build();
	}

	/**
	 * Built anew on each call from the post's title, text and canonical URI, so onStart and onStop
	 * send the values of the post held at that moment.
	 */
	public Action getAction() {
		Thing object = new Thing.Builder()
				.setName(post.getTitle())
				.setDescription(post.getText())
				.setUrl(post.getCanonicalUri()).build();

		return new Action.Builder(Action.TYPE_VIEW)
				.setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}

	@Override
	public void onStart() {
		super.onStart();
		apiClient.connect();
		try {
			// An indexing failure is reported and swallowed, so the fragment still starts.
			AppIndex.AppIndexApi.start(apiClient, getAction());
		} catch (IllegalArgumentException e) {
			ErrorReporter.getInstance().reportSilently("Failed to start app-indexing", e);
		}
	}

	@Override
	public void onStop() {
		try {
			// end runs before disconnect because it uses the connected client.
			AppIndex.AppIndexApi.end(apiClient, getAction());
		} catch (IllegalArgumentException e) {
			ErrorReporter.getInstance().reportSilently("Failed to end app-indexing", e);
		}
		apiClient.disconnect();
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View fragmentLayout = inflater.inflate(R.layout.fragment_post_view, null);
		this.initViewsIn(fragmentLayout);

		return fragmentLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Comments are fetched automatically only on first creation (no saved state) and only when
		// the caller allows it; a recreated fragment does not fetch again.
		if (null == savedInstanceState &&
				this.getArguments().getBoolean("allowAutoRetrieve")) {
			this.onRefresh();
		}
		
        // For read-only posts, pull-to-refresh is turned off as well, matching the vote controls,
        // loader and menu items skipped elsewhere.
        if (this.post.getPromotionType() == PromotionType.READ_ONLY) {
        	this.disableRefreshPull();
        } 
		
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		// postViewController is created in onCreateView, which runs before onActivityCreated and
		// any refresh.
		this.postViewController.asyncRetrieveComments();
	}

	@Override
	protected int getRefreshStringId() {
		return R.string.menu_action_refresh_comments;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, such as a cancel, is ignored.
		if (Activity.RESULT_OK == resultCode) {
			
			switch (requestCode) {
			
			case REQUEST_POST_DELETE_OWN:
			case REQUEST_POST_DELETE_OTHERS:
			case REQUEST_POST_REJECT:

				ToastUtils.showGenericSuccess(this);
				// In dual-panel layouts the host activity stays and only this fragment goes.
				// commitAllowingStateLoss keeps the commit from throwing if it runs after the
				// activity has saved its state.
				if (this.getResources().getBoolean(R.bool.dual_panel)) {
					this.getActivity().getSupportFragmentManager()
							.beginTransaction()
							.remove(this).commitAllowingStateLoss();
	
				} else {
					this.getActivity().finish();
				}
				break;
			
			case REQUEST_POST_TIP:
				// The picked tips arrive under the "restResponse" extra, so data must be non-null
				// for this code.
				@SuppressWarnings("unchecked")
				List<IdNameDto> pickedTips = (List<IdNameDto>) data
						.getSerializableExtra("restResponse");
				this.postVoteController.executeVoteDown(pickedTips);

				break;

			case REQUEST_POST_RESUBMIT:
				// The post stays: the resubmission has already updated its rows, which the view follows.
				break;
				
			default:
				throw new IllegalArgumentException("Invalid request code: " + requestCode);
			}
		}
	}

	/**
	 * The vote controller is created before the click listener that uses it. Icons are set right
	 * away from the current post.
	 */
	private void initVoteButton(View layout, final MenuData menuData, final PostViewContext postViewContext) {
		this.postVoteController = new PostVoteController(this, postViewContext, this.post, menuData);

		this.voteButton = (FloatingActionButton) layout.findViewById(R.id.button_vote);
		this.voteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup is anchored on the vote button, and the controller fills it on every
				// click, so its items reflect the post at that time.
				PopupMenu popupMenu = new PopupMenu(FragmentPostView.this.getContext(),
						                            FragmentPostView.this.voteButton);
				postVoteController.preparePopupMenu(popupMenu);
				popupMenu.show();
			}
		});
		
		updateVoteMenuItemIcon();
        voteButton.setVisibility(View.VISIBLE);

		// Reloads the post whenever its single-post URI is notified. The one of an earlier view is
		// unregistered first; the last is unregistered in onDestroy, not onDestroyView.
		App.nullSafeUnregisterContentObserver(viewUpdater);
        viewUpdater = new ViewUpdater();
		// notifyForDescendants is false, so only notifications for this exact URI reach the
		// observer.
		App.context().getContentResolver().registerContentObserver(postViewContext.getPostViewSingleUri(post.getId()), false,
				viewUpdater);

		this.favoriteButton = (FloatingActionButton) layout.findViewById(R.id.button_favorite);
		this.favoriteButton.setOnClickListener(new LarvaeCheckOnClickListener() {

			@Override
			protected FragmentActivity getActivity() {
				return FragmentPostView.this.getActivity();
			}

			@Override
			protected SigninOptionContext getSigninOptionContext() {
                return SigninOptionContext.DEFAULT;
			}

			@Override
			protected void authorizedOnClick(View v) {

				// The request uses the current favorite's action and hands the reversed status to
				// the callback. The icon is not changed here; it changes only when ViewUpdater
				// reloads the post.
				Favorite currentFavorite = post.getFavorite();
				currentFavorite.getAction(post.getId(),
						new FavoriteCallback(FragmentPostView.this.getRichActivity(), currentFavorite.reverse())).execute();
			}

		});
		updateFavoriteMenuItemIcon();

		this.commentFinderButton = (FloatingActionButton) layout.findViewById(R.id.button_comment_finder);
        this.commentFinderButton.setImageDrawable(CvIcon.cv_marker.drawable());
        this.commentFinderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's visibility is not set here; it is shown through
                // showCommentFinderButton.
                FragmentPostView.this.postViewController.scrollToNextUnreadComment();
            }
        });
	}

	private void updateFavoriteMenuItemIcon() {
        this.favoriteButton.setImageDrawable(this.post.getFavorite().getIcon().drawable());
	}

    public void showCommentFinderButton() {
        this.commentFinderButton.show();
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

		super.onCreateOptionsMenu(menu, menuInflater);

        // Read-only posts get neither the share item nor the manage items.
        if (this.menuData.getPromotionType() != PromotionType.READ_ONLY) {
            CvMenu cvMenu = new CvMenu(menu, this.getContext());
            cvMenu.addTurbolinks(WebPaths.postShareMenu(this.post), CvIcon.cv_share, 1);

            new PostManageController(this, this.postViewContext, this.post, this.menuData, menu);
        }
	}

	@Override
	public void onDestroyView() {
		// The draft is saved before super.onDestroyView, while getView still returns the layout.
		ComposeCommentLayoutDisplayer.saveCommentDraftText(
				this.postViewContext, this.post.getId(), this.getView());

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The observer is removed here rather than in onDestroyView, because it is replaced on
		// each new view and must live as long as the fragment.
		App.nullSafeUnregisterContentObserver(viewUpdater);
		postViewController.onDestroy();

		super.onDestroy();
	}

	@Override
	protected TrackingSpec getTrackingSpec() {
		return new TrackingSpec(true, new Event("DisplayPostView"));
	}

	// POST ACTIONS
	public void displayDialogProgressOwnPostDelete() {
		this.startActivityForResult(DialogProgressPostDelete.intent(
				this.getActivity(), this.post.getId()), REQUEST_POST_DELETE_OWN);
	}

	/**
	 * Deleting someone else's post goes through the report screen, with null as its second
	 * argument.
	 */
	public void displayDialogProgressOthersPostDelete() {
		this.startActivityForResult(
				ScreenPostReport.intent(this.post.getId(), null),
				REQUEST_POST_DELETE_OTHERS);
	}

	/**
	 * The change-topic screen returns RESULT_OK only after its reject dialog succeeds, which then
	 * closes this post view.
	 */
	public void displayDialogProgressPostRejection(PostViewContext postViewContext) {
		this.startActivityForResult(ScreenPostChangeTopic.intent(postViewContext, 
				this.post.getId()), REQUEST_POST_REJECT);
	}

	public void displayDialogPostResubmission(PostViewContext postViewContext) {
		this.startActivityForResult(ScreenPostResubmission.intent(postViewContext,
				this.post.getId()), REQUEST_POST_RESUBMIT);
	}

	/**
	 * The controller must exist before menuData and the vote setup. For read-only posts, the vote
	 * and favorite buttons and the observer are never created, so the icon updaters are never
	 * reached.
	 */
	private void initViewsIn(View fragmentLayout) {
		
		RecyclerView commentListView =  (RecyclerView) fragmentLayout.findViewById(R.id.list_common);

		this.postViewController = new PostViewController(this, this.postViewContext,
				                            this.post, fragmentLayout, commentListView);
		this.menuData = new MenuData(this.post);

        if (this.menuData.getPromotionType() != PromotionType.READ_ONLY) {

            this.initVoteButton(fragmentLayout, this.menuData, this.postViewContext);

            /** {@link PostViewController#onCreateLoader(int, Bundle)} for details */
            this.getLoaderManager().initLoader(2, null, this.postViewController);
        }
	}

	private void updateVoteMenuItemIcon() {
		this.voteButton.setImageResource(this.post.getVote().getMenuIconResId());
	}

	/**
	 * On success, writes the reversed favorite status into the post row under the context's data
	 * URIs, then shows the response as a toast.
	 */
	private class FavoriteCallback extends HttpCallback.Rest {

		private Favorite newStatus;

		FavoriteCallback(RichActivity activity, Favorite newStatus) {
			super(activity, activity.getGenericProgressIndicator());
			this.newStatus = newStatus;
		}

		@Override
		protected void onRestSuccess(RestResponse r) throws JSONException {

			new DbPost(post.getId(), this.newStatus).update(postViewContext.getDataUris());

            HttpUtils.toast(FragmentPostView.this, r);
		}

	}

	/**
	 * new Handler() binds to the looper of the thread that creates it. It is created in
	 * initVoteButton during onCreateView, so onChange runs on the UI thread.
	 */
	private final class ViewUpdater extends ContentObserver {
		private ViewUpdater() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			// Looks up the row for the post's id. If the row no longer exists, the current post is
			// kept.
			DtoPost p = postViewContext.getTable().query(post.getId())
					.executeFirstRowIfExist(new DbCursor.AutoCleanupCommand<DtoPost>() {
						@Override
						public DtoPost execute(DbCursor c) {
							return DtoPost.fromData(c);
						}
					});
			if (null != p) {
				// Replacing the field makes later calls, such as getAction and the share menu, use
				// the reloaded values.
				FragmentPostView.this.post = p;
				postViewController.updatePost(FragmentPostView.this.post);
				updateVoteMenuItemIcon();
				updateFavoriteMenuItemIcon();
			}
		}
	}

	public DtoPost getPost() {
		return this.post;
	}
}
