/*
 * Binds one row of a post database cursor to the full post list item: title, thumbnail, shortened
 * summary, relative creation time, guild name, author, hotness text, view and comment counts, link
 * host and promotion info. The constructor inflates the layout once and caches each child view.
 * Then bind runs for every row the adapter shows and overwrites every field, so a recycled holder
 * shows nothing from its previous row. Tapping the item opens the post through the fragment's post
 * list controller and records it as the fragment's selected post.
 */
package com.dorsalio.controller.post.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.domain.post.PromotionType;
import com.dorsalio.post.DtoPost;
import com.dorsalio.user.view.shared.AuthorLabels;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.io.http.UrlUtils;
import com.dorsalio.util.string.RelativeTime;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.view.common.CountLabel;
import com.dorsalio.view.common.image.ThumbnailView;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.post.list.AbstractFragmentPostList;

import java.net.MalformedURLException;

public class PostListItemHolder extends DbCursorRecyclerAdapter.CursorBindingHolder {

    private AbstractFragmentPostList fragment;
    private PostViewContext postViewContext;

    private View layout;
    private TextView titleLabel;
    private ThumbnailView thumbnail;
    private TextView summaryLabel;
    private TextView creationLabel;
    private TextView guildLabel;
    private AuthorLabels authorView;
    private TextView scoreLabel;
    private CountLabel viewCountLabel;
    private CountLabel commentCountLabel;
    private TextView urlLabel;
    private TextView promotionInfoLabel;

    /**
     * Inflates the post list item layout and caches its child views, so bind does no view lookups
     * per row. Each cast here must match the widget type in the layout, or a ClassCastException is
     * thrown.
     */
    public PostListItemHolder(ViewGroup parent, AbstractFragmentPostList fragment, PostViewContext postViewContext) {
        super(inflate(parent, R.layout.listitem_post), true);
        this.fragment = fragment;
        this.postViewContext = postViewContext;
        layout = getLayout();
        titleLabel = (TextView) layout.findViewById(R.id.label_title);
        thumbnail = (ThumbnailView) layout.findViewById(R.id.image_post);
        summaryLabel = (TextView) layout.findViewById(R.id.label_summary);
        creationLabel = (TextView) layout.findViewById(R.id.label_creation);
        guildLabel = (TextView) layout.findViewById(R.id.label_first_topic_name);
        authorView = (AuthorLabels) layout.findViewById(R.id.label_author);
        scoreLabel = (TextView) layout.findViewById(R.id.label_hotness);
        viewCountLabel = (CountLabel) layout.findViewById(R.id.label_view_count);
        commentCountLabel = (CountLabel) layout.findViewById(R.id.label_comment_count);
        urlLabel = (TextView) layout.findViewById(R.id.label_url);
        promotionInfoLabel = (TextView) layout.findViewById(R.id.label_promotion_info);
    }

    @Override
    protected void bind(DbCursor cursor) {
        // valueOf needs the stored promotion_type text to match an enum constant name exactly. Any
        // other value throws IllegalArgumentException, and a null one throws NullPointerException.
        PromotionType promoType = PromotionType.valueOf(cursor.getString("promotion_type"));
        promoType.renderInfo(promotionInfoLabel);
        titleLabel.setText(cursor.getString("title"));
        thumbnail.setNonCvImageUrl(cursor.getString("derived_thumbnail_url"), R.drawable.ic_topic_default);
        // The summary is cut to 150 characters by StringUtils.ellipsize.
        summaryLabel.setText(StringUtils.ellipsize(cursor.getString("text"), 150));
        // The relative time is followed by a space and the label_in string, so the creation label
        // leads into the guild name that is set next.
        creationLabel.setText(RelativeTime.forTimestamp(cursor.getLong("creation")) + " " + App.str(R.string.label_in));
        guildLabel.setText(cursor.getGuild("guild").getDisplayName());
        authorView.setAuthor(cursor.getAuthor("author"));
        scoreLabel.setText(cursor.getString("hotnessIndicator"));
        viewCountLabel.update(CvIcon.cv_post_view, cursor.getInt("view_count"));
        commentCountLabel.update(CvIcon.cv_comment, cursor.getInt("comment_count"));
        // Only the host part of the link is shown. If parsing fails, the empty catch leaves url as
        // the full stored string, which is then shown shortened instead.
        String url = cursor.getString("url");
        if (StringUtils.hasText(url)) {
            try {
                url = UrlUtils.extractHostOnly(url);
            } catch (MalformedURLException noProblemSinceThisIsAlreadyValidatedOnPostCreation) {}
            urlLabel.setText(StringUtils.ellipsize(url, 150));
            urlLabel.setVisibility(View.VISIBLE);
        } else {
            // Hiding the label matters because the holder is reused for other rows and may still
            // show the link of an earlier post.
            urlLabel.setVisibility(View.GONE);
        }
        // The post is built from the current row and captured by a fresh listener on each bind. A
        // tap therefore always refers to the post this holder shows now, not one it showed before
        // it was recycled.
        final DtoPost post = DtoPost.fromData(cursor);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the post view first, then marks the same post as selected in the fragment.
                fragment.getPostListController().displayPostView(post, true);
                fragment.setSelectedPost(post);
            }
        });
    }
}
