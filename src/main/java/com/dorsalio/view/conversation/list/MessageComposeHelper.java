/*
 * Wires a message compose panel inside a fragment's layout: a submit button that sends the typed
 * text, a cancel label that hides the panel after a confirmation when text is present, and an
 * optional menu item that opens it. With no conversation id, submit starts
 * DialogProgressConversationMessageCreate for the recipient and the fragment hears back through
 * REQUEST_CREATE. With an id, submit inserts a pending message row locally and posts it, and the
 * row is marked successful when the server accepts. Views are looked up in the layout on each use.
 */
package com.dorsalio.view.conversation.list;

import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichFragment;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.controller.signin.LarvaeCheckOnMenuItemClickListener;
import com.dorsalio.conversation.DbConversationMessage;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.post.PendingCommentIdGenerator;
import com.dorsalio.domain.user.Author;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.domain.user.User;
import com.dorsalio.util.Decrementer;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.dialog.Alert;
import com.dorsalio.view.common.dialog.DialogFragmentConfirm;
import com.dorsalio.view.signin.SigninOptionContext;
import com.dorsalio.view.username.edit.ScreenUsernameEdit;

import org.json.JSONException;

public class MessageComposeHelper
{
    /**
     * Request code the fragment gets back in onActivityResult when the create-message dialog
     * screen finishes.
     */
    public static final int REQUEST_CREATE = 101;

    private FragmentActivity activity;
    private RichFragment fragment;
    /**
     * A null conversationId selects the new-conversation path on submit; recipientId is read only
     * on that path.
     */
    private Long conversationId;
    private Long recipientId;
    private View layout;

    public MessageComposeHelper(Long conversationId, Long recipientId, RichFragment fragment, View layout)
    {
        // The activity is read once here, so the helper must be built while the fragment is
        // attached to one.
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.conversationId = conversationId;
        this.recipientId = recipientId;
        this.layout = layout;

        initListeners();
    }
    private void initListeners()
    {
        layout.findViewById(R.id.label_message_cancel).setOnClickListener(new ComposeMessageLayoutHider());
        layout.findViewById(R.id.button_submit_message).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EditText textField = getMessageTextField();
                String text = textField.getText().toString();

                // With no conversation yet, creation goes through the progress dialog screen and
                // the text stays in the field; otherwise the field is cleared at once and the
                // message is posted directly.
                if (conversationId == null)
                    fragment.startActivityForResult(
                        DialogProgressConversationMessageCreate.intent(text, recipientId),
                        REQUEST_CREATE);
                else
                {
                    textField.setText("");

                    Params params = Params.create().put("message[text]", text);
                    Decrementer order = new Decrementer(
                        DataProvider.ConversationMessage.URIS.getCollectionContentUri(), "ordr");

                    // The local row gets an id from PendingCommentIdGenerator, since the server
                    // has not assigned one yet.
                    long pendingId = PendingCommentIdGenerator.next();

                    // The created time is in whole seconds: for example, 12,345 ms divided by 1000
                    // gives 12.
                    DbConversationMessage message =
                        new DbConversationMessage(
                            pendingId,
                            text,
                            System.currentTimeMillis() / 1000,
                            false,
                            Author.currentUser(),
                            DbConversationMessage.ActionStatus.PENDING,
                            order,
                            1
                        );

                    // Inserted before the request is sent, so the message shows in the list at
                    // once with PENDING status. Only the success callback updates the row.
                    message.insert(DataProvider.ConversationMessage.URIS);

                    AsyncAuthedRequests.conversationMessagePost(
                            conversationId,
                            params,
                            new HttpMessageCreateCallback(message)).execute();
                }
            }
        });
    }

    public void registerOnClick(MenuItem menuItem)
    {
        menuItem.setOnMenuItemClickListener(new LarvaeCheckOnMenuItemClickListener()
        {
            @Override
            protected boolean authorizedOnMenuItemClick(MenuItem item)
            {
                // Opens the panel when no credential exists or a username is already picked. A
                // signed-in user without a username gets an alert that links to
                // ScreenUsernameEdit. Both branches return true to consume the click.
                if (!Credential.getInstance().exists() || User.getInstance().isUsernamePicked())
                    show();
                else
                {
                    Alert.DisplayStrategy displayStrategy =
                            new Alert.PartlyClickableDisplayStrategy(
                                    App.str(R.string.label_info_username_required_to_send_message),
                                    ScreenUsernameEdit.class);

                    Alert.display(activity, displayStrategy);
                }
                return true;
            }

            @Override
            protected FragmentActivity getActivity()
            {
                return activity;
            }

            @Override
            protected SigninOptionContext getSigninOptionContext()
            {
                return SigninOptionContext.MESSAGE_CREATE;
            }
        });
    }

    private EditText getMessageTextField()
    {
        return (EditText)layout.findViewById(R.id.field_message_text);
    }

    private View getMessagePanel()
    {
        return layout.findViewById(R.id.layout_message_compose);
    }

    public void show()
    {
        getMessagePanel().setVisibility(View.VISIBLE);
        getMessagePanel().requestFocus();
    }

    public void hide()
    {
        getMessagePanel().setVisibility(View.GONE);
        // Clearing the text here means the next show() starts with an empty field.
        getMessageTextField().setText("");
    }
    
    private class HttpMessageCreateCallback extends HttpCallback.Rest
    {
        private DbConversationMessage message;

        HttpMessageCreateCallback(DbConversationMessage message)
        {
            super(fragment);
            this.message = message;
        }

        @Override
        protected void onRestSuccess(RestResponse response) throws JSONException
        {
            // This callback is only made on the path where conversationId is set, so the unboxing
            // does not meet null. A negative id leaves the local row pending.
            if (conversationId >= 0)
            {
                message.markSuccessful();
                message.update(DataProvider.ConversationMessage.URIS);
            }
        }
    }

    private final class ComposeMessageLayoutHider implements View.OnClickListener, Runnable
    {
        @Override
        public void onClick(View v)
        {
            EditText messageText = (EditText)layout.findViewById(R.id.field_message_text);
            int messageLength = messageText.getText().length();

            // An empty field hides the panel at once. Otherwise the confirm dialog gets this
            // object as its Runnable, so confirming calls run() and hides the panel.
            if (messageLength == 0)
                run();
            else
            {
                DialogFragmentConfirm.create(this, App.str(R.string.dialog_confirm_cancellation))
                    .show(activity.getSupportFragmentManager(), DialogFragmentConfirm.TAG);
            }
        }

        @Override
        public void run()
        {
            MessageComposeHelper.this.hide();
        }
    }
}
