package com.dorsalio.conversation.view;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.Ui;
import com.dorsalio.conversation.DbConversationMessage;
import com.dorsalio.domain.user.Author;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.view.common.RelativeTimeLabel;
import com.dorsalio.view.common.TextViewHelper;
import com.dorsalio.view.common.image.AvatarView;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;

/**
 * Each holder is built for one side only, since the constructor picks the "me" or "other" layout
 * once.
 */
public class ConversationMessageListItemHolder extends DbCursorRecyclerAdapter.CursorBindingHolder {
    private View layout;
    private LinearLayout contentLayout;
    private TextViewHelper textLabel;
    private RelativeTimeLabel timeLabel;
    private View triangleImage;
    private AvatarView senderImage;

    public ConversationMessageListItemHolder(ViewGroup parent, boolean itemIsMe) {
        super(inflate(parent, itemIsMe ? R.layout.listitem_conversation_message_me : R.layout.listitem_conversation_message_other), true);

        layout = getLayout();
        contentLayout = ((LinearLayout)layout.findViewById(R.id.layout_body));
        textLabel = new TextViewHelper((TextView) layout.findViewById(R.id.label_text));
        timeLabel = ((RelativeTimeLabel)layout.findViewById(R.id.label_time));
        triangleImage = layout.findViewById(R.id.bg_triangle);
        senderImage = ((AvatarView)layout.findViewById(R.id.image_sender));

        if (senderImage==null) {
            senderImage = new AvatarView(getContext()); // layout without a sender image gets a detached placeholder
        }
    }


    @Override
    protected void bind(DbCursor cursor) {
        Author sender = cursor.getAuthor("sender");
        String text = cursor.getString("text");

        contentLayout.setOrientation(text.length() > 20 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL); // bubble layout should stretch to max width when necessary
        textLabel.setLinkifiedText(text);
        senderImage.setAuthor(sender);

        // Only messages with the "NORMAL" action status show their creation time;
        // any other status shows the "sending" label.
        DbConversationMessage.ActionStatus status = DbConversationMessage.ActionStatus.valueOf(cursor.getString("action_status"));
        // valueOf throws if the stored status matches no constant name exactly, so stored values
        // must be enum names.
        if (status.equals(DbConversationMessage.ActionStatus.NORMAL)) {
            timeLabel.update(cursor.getLong("creation"));
        } else {
            timeLabel.setText(R.string.label_sending);
        }

        // unread and read messages display different colors to make unread messages stand out
        // and background colors distinguish the user from the other side of the conversation
        int backgroundColor;
        int labelColor;
        int labelTypeface;
        // Unread wins over sender, so an unread message from the current user is still green and
        // bold rather than the "me" color.
        if (cursor.getBoolean("unread")) {
            backgroundColor = R.color.highlight_background_green;
            labelColor = R.color.highlight_label_green;
            labelTypeface = Typeface.BOLD;
        } else {
            backgroundColor = sender.equals(Author.currentUser()) ? R.color.conversation_message_bubble_me : R.color.conversation_message_bubble_other;
            labelColor = R.color.subtle_gray;
            labelTypeface = Typeface.NORMAL;
        }
        timeLabel.setTextColor(Ui.color(labelColor));
        timeLabel.setTypeface(null, labelTypeface);
        adjustBubbleColor(Ui.color(backgroundColor));
        // Moves the cursor and back, so every column read for this row must happen before this
        // call.
        adjustBubbleAppearance(cursor, sender);
    }

    /**
     * Background shapes are layer-lists; the triangle's layer wraps its gradient in a rotate drawable.
     */
    private void adjustBubbleColor(int backgroundColor) {
        // the triangle of the chat bubble
        RotateDrawable triangle = ((RotateDrawable) ((LayerDrawable) triangleImage.getBackground()).findDrawableByLayerId(R.id.a));
        GradientDrawable triangleFill = ((GradientDrawable) triangle.getDrawable());
        triangleFill.setColor(backgroundColor);

        // the message bubble
        GradientDrawable bubbleFill = ((GradientDrawable) ((LayerDrawable) contentLayout.getBackground()).findDrawableByLayerId(R.id.shape_id));
        bubbleFill.setColor(backgroundColor);
    }

    /**
     * Pads and hides the avatar/triangle when there are multiple messages in a row from the same user.
     */
    private void adjustBubbleAppearance(DbCursor cursor, Author sender) {
        int padding = Ui.dimen(R.dimen.padding_small);
        int avatarVisibility = View.VISIBLE;
        // On the first row moveToPrevious returns false, so that message always keeps full padding
        // and a visible avatar.
        if (cursor.moveToPrevious()) {
            Author prevSender = cursor.getAuthor("sender");
            if (sender.equals(prevSender)) {
                padding = Ui.dimen(R.dimen.padding_nano); // don't pad bubble below
                // INVISIBLE rather than GONE keeps the avatar's space, so consecutive bubbles stay
                // aligned.
                avatarVisibility = View.INVISIBLE; // don't show the avatar if it's from consecutive speaker
            }
            // Only reached when the cursor actually moved back.
            cursor.moveToNext(); // move back to original position
        }
        triangleImage.setVisibility(avatarVisibility);
        senderImage.setVisibility(avatarVisibility);
        layout.setPadding(0, 0, 0, padding);
    }
}
