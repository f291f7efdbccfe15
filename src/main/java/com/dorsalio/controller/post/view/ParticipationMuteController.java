/*
 * Handles the menu item that mutes or unmutes participation in one post. A click takes the
 * opposite of the item's checked state as the requested state. It disables the item, shows a toast
 * and sends that state as the mt parameter in an authenticated mute request for the post. On
 * success the item takes the new checked state; on failure the default error handling runs and the
 * checked state is left unchanged. In both cases the item is enabled again.
 */
package com.dorsalio.controller.post.view;

import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.dorsalio.R;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.util.ExceptionAwareTask;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.HttpResponse;
import com.dorsalio.util.io.http.Params;

import org.json.JSONException;

public class ParticipationMuteController
        implements MenuItem.OnMenuItemClickListener {

    private FragmentActivity activity;
    private PostViewContext postViewContext;
    private Long postId;

    public ParticipationMuteController(FragmentActivity activity, PostViewContext postViewContext, Long postId) {
        this.activity = activity;
        this.postViewContext = postViewContext;
        this.postId = postId;
    }

    @Override
    final public boolean onMenuItemClick(final MenuItem item) {
        final boolean newCheckedState;
        if (!item.isChecked()) {
            newCheckedState = true;
        } else {
            newCheckedState = false;
        }

        // The item stays disabled until the request ends, so it cannot be toggled again while the
        // server has not yet answered.
        item.setEnabled(false);

        Toast.makeText(
                activity,
                newCheckedState
                        ? R.string.toast_submitting_mute
                        : R.string.toast_submitting_unmute,
                Toast.LENGTH_SHORT)
                .show();

        Params params = Params.create();
        // The requested state is sent as the text "true" or "false".
        params.put("mt", String.valueOf(newCheckedState));

        AsyncAuthedRequests.mutePut(
                postId, params, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(final HttpResponse response) {

                        new ExceptionAwareTask() {
                            @Override
                            protected void doInBackgroundAllowingException(HttpResponse response) throws JSONException {
                            }
                        }.asyncExecute(activity, response);
                        // The checked state changes only after the request succeeds.
                        item.setChecked(newCheckedState);
                        item.setEnabled(true);
                    }

                    @Override
                    public void onHttpFailure(final HttpError error) {
                        error.handleDefault(activity);
                        item.setEnabled(true);
                    }
                }).execute();
        // Returning true reports the click as handled.
        return true;
    }

}
