/*
 * Progress dialog screen that posts a new message to a recipient as soon as it is created, and
 * sets RESULT_OK when the server answers with success. Callers build the launch intent with
 * intent(); its two extras are read back in onCreate to fill the request params. Cancelling the
 * dialog cancels the request that is still running.
 */
package com.dorsalio.view.conversation.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.util.IntentUtils;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.ToastUtils;
import com.dorsalio.view.common.dialog.DialogProgress;

import org.json.JSONException;

public class DialogProgressConversationMessageCreate extends DialogProgress
{
    private static final String EXTRA_MESSAGE_TEXT = "messageText";
    private static final String EXTRA_RECIPIENT_ID = "recipientId";

    private HttpAsyncPost httpRequest;

    /**
     * Build the launch intent with this method, since onCreate reads exactly these two extras to
     * fill the message text and recipient_id params.
     */
    public static Intent intent(String messageText, Long recipientId)
    {
        Intent intent = new Intent(App.context(), DialogProgressConversationMessageCreate.class);
        intent.putExtra(EXTRA_MESSAGE_TEXT, messageText);
        intent.putExtra(EXTRA_RECIPIENT_ID, recipientId);
        return IntentUtils.uniqify(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Params params = Params.create()
                              .put("message[text]", args().getString(EXTRA_MESSAGE_TEXT))
                              .put("message[recipient_id]", Long.valueOf(args().getLong(EXTRA_RECIPIENT_ID)));
        // The handle is kept so that onCancel can abort the request; execute() starts it, and the
        // callback below reports back to this activity.
        httpRequest = AsyncAuthedRequests.conversationPost(params, new HttpMessageCreateCallback()).execute();
    }

    @Override
    protected void onCancel()
    {
        httpRequest.cancel();
    }

    @Override
    protected String text()
    {
        return App.str(R.string.label_sending);
    }
    
    private class HttpMessageCreateCallback extends HttpCallback.Rest
    {
        HttpMessageCreateCallback()
        {
            super(DialogProgressConversationMessageCreate.this);
        }

        @Override
        protected void onRestSuccess(RestResponse response) throws JSONException
        {
            // Only the success case is handled here; setResult passes RESULT_OK to the screen that
            // launched this one with startActivityForResult, such as MessageComposeHelper with
            // REQUEST_CREATE.
            ToastUtils.showGenericSuccess();
            setResult(Activity.RESULT_OK);
        }
    }
}
