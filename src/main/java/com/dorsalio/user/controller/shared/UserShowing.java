/*
 * Opens another member's profile from a vanity name. Each public createRequest wraps its trigger
 * view or progress dialog in a callback and builds an unauthenticated user request with posts
 * expanded. On success the callback builds a DtoUser from the response and starts the member
 * screen, either directly or as a post-list subscreen. It then hands the same response to the
 * POST_BY_USER repopulator for that user.
 */
package com.dorsalio.user.controller.shared;

import android.content.Intent;

import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.common.model.VanityName;
import com.dorsalio.common.view.TextLink;
import com.dorsalio.controller.post.list.PostListContext;
import com.dorsalio.user.model.DbUser;
import com.dorsalio.user.view.DtoUser;
import com.dorsalio.user.view.ScreenMemberView;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.dialog.DialogProgress;
import com.dorsalio.view.common.image.AvatarView;
import com.dorsalio.view.post.list.ScreenPostList;

import org.json.JSONException;

public class UserShowing {

    private static HttpAsyncGet createRequest(VanityName user, HttpUserViewingCallback callback) {
        // Posts are expanded so the one response carries both the user and posts for the
        // repopulator in onRestSuccess.
        Params params = Params.create().put("expand[]", new String[]{"pst"});
        return AsyncUnauthedRequests.userGet(user, params, callback);
    }

    public static HttpAsyncGet createRequest(final VanityName user, AvatarView view) {
        return createRequest(user, new HttpUserViewingCallback(view));
    }

    public static HttpAsyncGet createRequest(final VanityName user, TextLink link) {
        return createRequest(user, new HttpUserViewingCallback(link));
    }

    public static HttpAsyncGet createRequest(final VanityName user, DialogProgress dialogProgress, boolean internal) {
        return createRequest(user, new HttpUserViewingCallback(dialogProgress, internal));
    }

    private static class HttpUserViewingCallback extends HttpCallback.Rest {
        /**
         * Defaults to true, so requests started from an AvatarView or TextLink always open the
         * member screen directly; only the dialog constructor can set it false.
         */
        private boolean internal = true;

        public HttpUserViewingCallback(TextLink textLink) {
            super(textLink.getContext(), textLink);
        }

        public HttpUserViewingCallback(DialogProgress dialogProgress, boolean internal) {
            super(dialogProgress);
            this.internal = internal;
        }

        public HttpUserViewingCallback(AvatarView avatarView) {
            super(avatarView.getContext(), avatarView);
        }

        @Override
        protected void onRestSuccess(RestResponse r) throws JSONException {
            DtoUser user = DtoUser.fromData(DbUser.extractOtherUserRow(r.getJObject()));
            Intent intent = ScreenMemberView.intent(user);
            // When internal is false the intent is wrapped by
            // ScreenPostList.intentToLaunchSubscreen before being started.
            if (this.internal) {
                this.getContext().startActivity(intent);
            } else {
                this.getContext().startActivity(ScreenPostList.intentToLaunchSubscreen(intent));
            }
            // Runs after startActivity and reuses response r to fill the user's post list instead
            // of making a second request.
            PostListContext.POST_BY_USER.buildPostsRepopulator(user.getId()).asyncExecute(this.getContext(), r);
        }
    }
}
