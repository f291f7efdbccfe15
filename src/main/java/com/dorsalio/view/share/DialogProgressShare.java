/*
 * Progress dialog activity that sends one share request and reports how it ended. intent() puts
 * the post id and the comma-joined share targets into extras. onCreate sends them as an
 * authenticated async request, and ShareCallback shows a success toast, sets RESULT_OK and
 * finishes on success, alerts on an error response, or uses default error handling and closes on
 * failure. Cancelling the dialog cancels the request.
 */
package com.dorsalio.view.share;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.view.common.dialog.DialogProgress;

import java.util.Collection;

import org.json.JSONException;

public class DialogProgressShare extends DialogProgress {
    
    private static final String EXTRA_POST_ID = "postId";
    private static final String EXTRA_SHARE_TARGET = "shareTarget";
    
    /**
     * Kept so onCancel can stop the request that onCreate started.
     */
    private HttpAsyncPost httpRequest;
    
    private final class ShareCallback implements HttpCallback {

        @Override
        public void onHttpSuccess(HttpResponse response) {
            try {
                // Reading the REST response can throw JSONException, which the catch below turns
                // into a JSON error alert.
                if (response.asRestResponse().isAllOk()) {
                    Toast.makeText(DialogProgressShare.this, R.string.dialog_share_succeeded, Toast.LENGTH_LONG).show();
                    // AbstractFragmentShare.onActivityResult reads this OK for REQUEST_SHARE and
                    // closes the share screen.
                    setResult(RESULT_OK);
                    finishDueToCompletion();
                } else {
                    // On an error response the dialog shows an alert and is not finished here.
                    HttpUtils.alertSingleCodeError(DialogProgressShare.this, response);
                }
            } catch (JSONException e) {
                HttpUtils.alertJsonError(DialogProgressShare.this, response, e);
            }
        }

        @Override
        public void onHttpFailure(HttpError error) {
            error.handleDefault(DialogProgressShare.this);
            finish();
        }
    }

    public static Intent intent(Long postId, Collection<String> shareTargets) {
        Intent intent = new Intent(App.context(), DialogProgressShare.class);
        intent.putExtra(EXTRA_POST_ID, postId);
        // Targets are sent as one string, e.g. ["tw", "fb"] becomes "tw,fb", which onCreate puts
        // in the "st" parameter.
        intent.putExtra(EXTRA_SHARE_TARGET, StringUtils.join(shareTargets, ','));
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Params params = Params.create().put("st", getExtraShareTarget());
        httpRequest = AsyncAuthedRequests.share(getExtraPostId(), params, new ShareCallback());
        httpRequest.execute();
    }
    
    @Override
    protected void onCancel() {
        httpRequest.cancel();
    }
    
    @Override
    protected String text() {
        return App.str(R.string.dialog_sharing);
    }
    
    private Long getExtraPostId() {
        // Gives -1 when no post id extra is present.
        return getIntent().getLongExtra(EXTRA_POST_ID, -1L);
    }
    
    private String getExtraShareTarget() {
        return getIntent().getStringExtra(EXTRA_SHARE_TARGET);
    }
}
