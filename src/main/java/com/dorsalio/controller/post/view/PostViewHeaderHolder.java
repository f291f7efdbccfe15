/*
 * Shows a post's details in the header row of its comment list. The constructor looks up each
 * child view once from the inflated header layout, and update() reads the current post from the
 * adapter and refreshes those views. For READ_ONLY promoted posts, update() hides the comment
 * count, score and reply link and skips the creation and guild labels. The reply link is set up
 * only on the first update of a post that is not read-only, which numRuns tracks. Grouped tips go
 * into a collapsible panel whose list comes from TipListAdapter, which flattens each group into a
 * header row followed by one row per tip.
 */
package com.dorsalio.controller.post.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.domain.post.PromotionType;
import com.dorsalio.domain.user.Author;
import com.dorsalio.guild.view.shared.GuildLinks;
import com.dorsalio.post.DtoPost;
import com.dorsalio.tip.Tip;
import com.dorsalio.user.view.shared.AuthorLabels;
import com.dorsalio.util.string.RelativeTime;
import com.dorsalio.view.common.ListLayout;
import com.dorsalio.view.common.PanelView;
import com.dorsalio.view.common.TextViewHelper;
import com.dorsalio.view.common.image.AvatarView;
import com.dorsalio.view.common.image.ImageGroupView;
import com.dorsalio.view.common.list.CustomListAdapter;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.common.list.ListItem;
import com.dorsalio.view.common.list.ListItemHeader;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class PostViewHeaderHolder extends DbCursorRecyclerAdapter.GenericBindingHolder
{
	private TextView titleView;
	private TextView textLabel;
	private TextView urlLink;
	private TextView creationLabel;
	private TextView truncationInfoLabel;
	private TextView commentCountLabel;
	private TextView scoreLabel;
	private PanelView tipPanel;
	private AvatarView authorAvatar;
	private AuthorLabels authorLabel;
	private GuildLinks guildLink;
	private ImageGroupView imageGroup;
	private TextViewHelper replyLink;

	private PostViewController.CommentListAdapter adapter;
	/**
	 * Counts updates of posts that are not read-only; only its starting value of zero matters, so
	 * the reply link's locked style or click listener is applied once per holder.
	 */
	private int numRuns;
	private RichActivity activity;
	private ComposeCommentLayoutDisplayer postReplyFormDisplayer;

	public PostViewHeaderHolder(ViewGroup parent, PostViewController.CommentListAdapter adapter, RichActivity activity, ComposeCommentLayoutDisplayer postReplyFormDisplayer)
	{
		super(inflate(parent, R.layout.listheader_post_view), false);

		View layout = getLayout();

		this.adapter = adapter;
		this.numRuns = 0;
		this.activity = activity;

		this.titleView = (TextView) layout.findViewById(R.id.label_title);
		this.textLabel = (TextView) layout.findViewById(R.id.label_text);
		this.urlLink = (TextView) layout.findViewById(R.id.label_url);
		this.creationLabel = (TextView) layout.findViewById(R.id.label_creation);
		this.truncationInfoLabel = (TextView) layout.findViewById(R.id.label_old_comments_hidden);
		this.commentCountLabel = (TextView) layout.findViewById(R.id.label_comment_count);
		this.scoreLabel = (TextView) layout.findViewById(R.id.label_hotness);
		this.tipPanel = (PanelView) layout.findViewById(R.id.panel_tip);
		this.authorAvatar = (AvatarView) layout.findViewById(R.id.image_author);
		this.authorLabel = (AuthorLabels) layout.findViewById(R.id.label_author);
		this.guildLink = (GuildLinks) layout.findViewById(R.id.label_topics);
		this.imageGroup = (ImageGroupView) layout.findViewById(R.id.imagegroup_images);
		this.replyLink = new TextViewHelper((TextView) layout.findViewById(R.id.label_reply_post));

		this.postReplyFormDisplayer = postReplyFormDisplayer;
	}

	@Override
	public void update(DbCursorRecyclerAdapter.State state)
	{
		DtoPost post = adapter.getPost();

		if(post.getPromotionType() == PromotionType.READ_ONLY)
		{
			commentCountLabel.setVisibility(View.GONE);
			scoreLabel.setVisibility(View.GONE);
			replyLink.hide();
		}
		else
		{
			// The post-increment compares the old value, so the first such call sees 0 and leaves
			// 1, and later calls skip initReplyPost.
			if(numRuns++ == 0)
			{ // first time only
				initReplyPost(post);
			}

			// Creation and guild labels are refreshed only here, so a read-only post leaves
			// whatever those views already held.
			updateCreation(post);
			updateGuild(post);
		}

		updateTitle(post);
		updateText(post);
		updateUrl(post);
		updateAuthor(post);
		initHiddenCommentInfo(post);
		updateCommentCount(post);
		updateScore(post);
		initTips(post);
		updateImages(post);
	}

	private void updateTitle(DtoPost post)
	{
		String title = post.getTitle();

		if(post.isExpired())
		{
			// For example, an expired post titled "Meetup" shows "[Expired] Meetup" both as the
			// activity title and in the header.
			title = "[Expired] " + title;
		}

		activity.setTitle(title);
		titleView.setText(title);
	}

	private void updateText(DtoPost post)
	{
		new TextViewHelper(textLabel).setLinkifiedText(post.getText());
	}

	private void updateUrl(DtoPost post)
	{
		String url = post.getUrl();
		// A null URL hides the link; otherwise each update sets the text and replaces the click
		// listener with one that opens this URL through an ACTION_VIEW intent.
		if(url == null)
		{
			urlLink.setVisibility(View.GONE);
		}
		else
		{
			urlLink.setText(url);
			urlLink.setVisibility(View.VISIBLE);
			urlLink.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					activity.startActivity(intent);
				}
			});
		}
	}

	/**
	 * [timestamp] in|rejected_by [user|mod]
	 */
	private void updateCreation(DtoPost post)
	{
		// Builds the relative time followed by either the rejected-by label or the "in" label,
		// each ending in a space.
		String str = RelativeTime.forTimestamp(post.getCreation()) + " ";
		if(post.isRejected())
		{
			str += " -- " + App.str(R.string.label_rejected_by) + " ";
		}
		else
		{
			str += App.str(R.string.label_in) + " ";
		}

		creationLabel.setText(str);
	}

	private void initHiddenCommentInfo(DtoPost post)
	{
		// The notice about hidden old comments is visible only while the post reports them hidden.
		truncationInfoLabel.setVisibility(post.isOldCommentsHidden()
			? View.VISIBLE
			: View.GONE);
	}

	private void updateCommentCount(DtoPost post)
	{
		int commentsTotal = post.getCommentCount();
		commentCountLabel.setText(String.valueOf(commentsTotal));
	}

	private void updateScore(DtoPost post)
	{
		scoreLabel.setText(post.getHotnessIndicator());
	}

	private void initTips(DtoPost post)
	{
		LinkedHashMap<String, List<Tip>> tips = post.getTips();
		// A null or empty tip map hides the whole panel.
		if(tips == null || tips.isEmpty())
		{
			tipPanel.setVisibility(View.GONE);
		}
		else
		{
			ListLayout listView = (ListLayout) tipPanel.findViewById(R.id.list_tip);
			// The adapter is built from the full grouped map on every update;
			// ListLayout.initViewIfEmpty decides whether an already filled list takes it.
			listView.initViewIfEmpty(new TipListAdapter(activity, tips));

			// With unread tips, the panel body is tinted green and expanded; otherwise it stays
			// collapsed behind its title.
			if(Tip.hasUnread(tips))
			{
				tipPanel.setBodyColor(listView.getResources().getColor(R.color.highlight_background_green));
				tipPanel.showBody();
			}
			else
			{
				tipPanel.hideBody();
			}

			tipPanel.setTitle(R.string.title_tips);
			tipPanel.setVisibility(View.VISIBLE);
		}
	}

	private void updateGuild(DtoPost post)
	{
		guildLink.setGuild(post.getGuild());
	}

	private void updateImages(DtoPost post)
	{
		imageGroup.setImageUrls(post.getImages());
	}

	private void initReplyPost(DtoPost post)
	{
		if(post.isLocked())
		{
			// A locked post's reply link turns into subtle text with no click listener, so no
			// reply form can be opened from it.
			replyLink.setStyle(R.style.SmallText_Subtle).setText(R.string.label_post_locked);
		}
		else
		{
			replyLink.setOnClickListener(postReplyFormDisplayer);
		}
	}

	private void updateAuthor(DtoPost post)
	{
		Author author = post.getAuthor();
		authorAvatar.setAuthor(author);
		authorLabel.setAuthor(author);
	}

	/**********************************************************************/
	/***********************      Inner Classes      **********************/
	/**********************************************************************/

	public static class ListItemTip extends ListItem
	{
		/**
		 * One list row for a single tip, showing its message and each of its casters.
		 */
		private Tip tip;

		ListItemTip(Tip tip)
		{
			this.tip = tip;
		}

		@Override
		protected int getResId()
		{
			return R.layout.listitem_tip;
		}

		@Override
		protected void init(View view)
		{
			TextView message = (TextView) view.findViewById(R.id.label_message);
			message.setText(tip.getMessage());

			AuthorLabels casters = (AuthorLabels) view.findViewById(R.id.label_casters);
			// Casters are added one at a time in the order getCasters returns them.
			for(Author author : tip.getCasters())
			{
				casters.addAuthor(author);
			}
		}
	}

	public static class TipListAdapter extends CustomListAdapter
	{
		public TipListAdapter(Activity activity, LinkedHashMap<String, List<Tip>> groupedTips)
		{
			super(activity, getItems(groupedTips));
		}

		/**
		 * Flattens groups in the map's insertion order, e.g. {"A": [t1, t2], "B": [t3]} becomes
		 * [header A, t1, t2, header B, t3].
		 */
		private static List<ListItem> getItems(LinkedHashMap<String, List<Tip>> groupedTips)
		{
			List<ListItem> items = new LinkedList<>();
			for(String title : groupedTips.keySet())
			{
				items.add(new ListItemHeader(title));
				for(Tip tip : groupedTips.get(title))
				{
					items.add(new ListItemTip(tip));
				}
			}

			return items;
		}
	}
}
