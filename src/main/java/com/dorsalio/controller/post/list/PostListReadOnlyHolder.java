/*
 * Binds one cursor row to the smaller read-only post list item. That item shows only promotion
 * info, a title prefixed with the literal "{cv-pin} " token, a shortened summary, the author and
 * the link host. It passes false to the base holder where the full list item passes true. Link
 * handling and tap behaviour follow the same steps as the full item: a tap opens the post through
 * the fragment's controller and marks it as selected.
 */
package com.dorsalio.controller.post.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.domain.post.PromotionType;
import com.dorsalio.post.DtoPost;
import com.dorsalio.user.view.shared.AuthorLabels;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.io.http.UrlUtils;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.post.list.AbstractFragmentPostList;

import java.net.MalformedURLException;

public class PostListReadOnlyHolder
        extends DbCursorRecyclerAdapter.CursorBindingHolder {

    private AbstractFragmentPostList fragment;
    private PostViewContext postViewContext;

    private TextView titleLabel;
    private TextView summaryLabel;
    private AuthorLabels authorView;
    private TextView urlLabel;
    private TextView promotionInfoLabel;

    public PostListReadOnlyHolder(
            ViewGroup parent,
            AbstractFragmentPostList fragment,
            PostViewContext postViewContext) {
        super(inflate(parent, R.layout.listitem_post_read_only), false);
        this.fragment = fragment;
        this.postViewContext = postViewContext;
        // No layout field is kept, so bind calls getLayout() again to attach the click listener.
        View layout = getLayout();
        titleLabel = (TextView) layout.findViewById(R.id.label_title);
        summaryLabel = (TextView) layout.findViewById(R.id.label_summary);
        authorView = (AuthorLabels) layout.findViewById(R.id.label_author);
        urlLabel = (TextView) layout.findViewById(R.id.label_url);
        promotionInfoLabel = (TextView) layout.findViewById(R.id.label_promotion_info);
    }

    @Override
    protected void bind(DbCursor cursor) {

        // Throws IllegalArgumentException if the stored promotion_type is not the exact name of an
        // enum constant.
        PromotionType promoType = PromotionType.valueOf(cursor.getString("promotion_type"));
        promoType.renderInfo(promotionInfoLabel);

        titleLabel.setText("{cv-pin} " + cursor.getString("title"));
        summaryLabel.setText(StringUtils.ellipsize(cursor.getString("text"), 150));
        authorView.setAuthor(cursor.getAuthor("author"));
        // When the link cannot be parsed, the full string is kept and shown. A row without link
        // text hides the label, so a reused holder does not show an earlier post's link.
        String url = cursor.getString("url");
        if (StringUtils.hasText(url)) {
            try {
                url = UrlUtils.extractHostOnly(url);
            } catch (MalformedURLException noProblemSinceThisIsAlreadyValidatedOnPostCreation) {}
            urlLabel.setText(StringUtils.ellipsize(url, 150));
            urlLabel.setVisibility(View.VISIBLE);
        } else {
            urlLabel.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind and captures the post built from this row.
        final DtoPost post = DtoPost.fromData(cursor);
        getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getPostListController().displayPostView(post, true);
                fragment.setSelectedPost(post);
            }
        });
    }

}
