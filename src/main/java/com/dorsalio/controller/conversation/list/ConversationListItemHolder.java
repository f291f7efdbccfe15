/*
 * Binds one conversation row to its list item: the participant's avatar and name, a shortened
 * message preview, a relative time, and a highlight for unread rows. Tapping the item opens that
 * conversation's message list and records it as the fragment's selected conversation.
 */
package com.dorsalio.controller.conversation.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.conversation.view.DtoConversation;
import com.dorsalio.domain.user.Author;
import com.dorsalio.user.view.shared.AuthorLabels;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.view.common.RelativeTimeLabel;
import com.dorsalio.view.common.image.AvatarView;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.conversation.list.FragmentConversationList;
import com.dorsalio.view.post.view.DualPanelSupport;

public class ConversationListItemHolder extends DbCursorRecyclerAdapter.CursorBindingHolder {

    /**
     * Preview length in characters that is passed to StringUtils.ellipsize.
     */
    private static final int TEXT_CHAR_LIMIT = 50;

    private FragmentConversationList fragment;
    private View layout;
    private AvatarView participantImage;
    private AuthorLabels participantLabel;
    private TextView textLabel;
    private RelativeTimeLabel timeLabel;

    public ConversationListItemHolder(ViewGroup parent, FragmentConversationList fragment) {
        super(inflate(parent, R.layout.listitem_conversation), true);
        this.fragment = fragment;

        layout = getLayout();
        participantImage = (AvatarView) layout.findViewById(R.id.image_sender);
        participantLabel = (AuthorLabels) layout.findViewById(R.id.label_participant);
        textLabel = (TextView) layout.findViewById(R.id.label_text);
        timeLabel = (RelativeTimeLabel) layout.findViewById(R.id.label_time);
    }

    @Override protected void bind(DbCursor cursor) {
        Author author = cursor.getAuthor("participant");
        participantImage.setAuthor(author);
        participantLabel.setAuthor(author);
        // The preview text is capped at TEXT_CHAR_LIMIT, which is 50 characters.
        textLabel.setText(StringUtils.ellipsize(cursor.getString("text"), TEXT_CHAR_LIMIT));
        timeLabel.update(cursor.getLong("time"));
        // Both branches are needed because a recycled holder may still carry the highlight from an
        // earlier unread row.
        if (cursor.getBoolean("unread")) {
            highlightSelectable();
        } else {
            unhighlightSelectable();
        }

        final long id = cursor.getLong("_id");
        final DtoConversation conversation = new DtoConversation(id, author);

        // The listener is replaced on every bind because the holder is reused for other rows and
        // must capture the current row's conversation.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                DualPanelSupport.displayConversationMessageList(fragment.getRichActivity(), conversation, true);
                fragment.setSelectedConversation(conversation);
            }
        });
    }

}
