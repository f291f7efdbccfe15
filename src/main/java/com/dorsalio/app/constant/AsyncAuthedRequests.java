/*
 * Builds the app's authed REST requests. Each public factory picks a path under RestPaths and an
 * HTTP method, then passes them with the caller's params and callback to get or send. Those two
 * helpers append RestPaths.SUFFIX to the finished path and attach the one shared hook, so every
 * request here takes the same auth step. GETs become HttpAsyncGet, and every other method,
 * including PATCH and DELETE, becomes HttpAsyncPost with the method passed along. The current
 * user's resources hang under ME, posts under postBase and guilds under RestPaths.guildBase.
 */
package com.dorsalio.app.constant;

import com.dorsalio.common.model.VanityName;
import com.dorsalio.highlight.HighlightTab;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpHook;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.Params;

/**
 * Static factories for requests sent through HttpHook.AUTH_REST, which soft-logs in first when
 * needed. The current user's resources are under /users/me. HttpUtils.HttpMethod has no PUT, so
 * every "...Put" sends PATCH.
 */
public final class AsyncAuthedRequests {

    /**
     * Sub-resources are appended to this root: ME + "/posts" gives RestPaths.BASE +
     * "/users/me/posts" before the suffix.
     */
    private static final String ME = RestPaths.BASE + "/users/me";

    /**
     * All the factories share this one hook, so changing it changes the auth step of every request
     * below.
     */
    private static final HttpHook AUTH_HTTP_HOOK = HttpHook.AUTH_REST;

    /**
     * The suffix goes after the whole path, so callers pass paths without it. Null params stay
     * null instead of becoming an empty immutable set.
     */
    private static HttpAsyncGet get(String path, Params params, HttpCallback callback) {
        return new HttpAsyncGet(path + RestPaths.SUFFIX, params == null ? null : params.toImmutable(), AUTH_HTTP_HOOK, callback);
    }

    /**
     * Like get, but the method is an argument, so POST, PATCH and DELETE share one request class.
     */
    private static HttpAsyncPost send(String path, Params params, HttpUtils.HttpMethod method, HttpCallback callback) {
        return new HttpAsyncPost(path + RestPaths.SUFFIX, params == null ? null : params.toImmutable(), AUTH_HTTP_HOOK, method, callback);
    }

    /**
     * Joins the post id into the path: postBase(42L) gives RestPaths.POST + "/42". A null id is
     * joined as the text null.
     */
    private static String postBase(Long postId) {
        return RestPaths.POST + "/" + postId;
    }

    /* CURRENT USER */

    public static HttpAsyncGet currentUserGet(final Params params, final HttpCallback callback) {
        return get(ME, params, callback);
    }

    public static HttpAsyncGet currentUserPostGet(final Params params, final HttpCallback callback) {
        return get(ME + "/posts", params, callback);
    }

    public static HttpAsyncGet userSyncStateGet(final HttpCallback callback) {
        return get(ME + "/sync", null, callback);
    }

    public static HttpAsyncPost usernamePut(final Params params, final HttpCallback callback) {
        // Username changes go to their own sub-path, while profilePut patches the other profile
        // fields on ME itself.
        return send(ME + "/username", params, HttpUtils.HttpMethod.PATCH, callback);
    }

    public static HttpAsyncPost profilePut(final Params params, final HttpCallback callback) {
        return send(ME, params, HttpUtils.HttpMethod.PATCH, callback);
    }

    public static HttpAsyncPost resendEmailConfirmation(final HttpCallback callback) {
        return send(ME + "/email_confirmations", null, HttpUtils.HttpMethod.POST, callback);
    }

    public static HttpAsyncPost facebookSetupPut(final Params params, final HttpCallback callback) {
        return send(ME + "/share_settings/facebook", params, HttpUtils.HttpMethod.PATCH, callback);
    }

    public static HttpAsyncPost twitterSetupPut(final Params params, final HttpCallback callback) {
        return send(ME + "/share_settings/twitter", params, HttpUtils.HttpMethod.PATCH, callback);
    }

    public static HttpAsyncPost shareOnOffPut(final Params params, final HttpCallback callback) {
        // Patches the share settings root; facebookSetupPut and twitterSetupPut each patch one
        // channel below it.
        return send(ME + "/share_settings", params, HttpUtils.HttpMethod.PATCH, callback);
    }

    public static HttpAsyncPost notificationSettingPost(final Params params, final HttpCallback callback) {
        // Registering a push setting is a POST. notificationSettingDelete uses the same path with
        // Params.notification() as its params.
        return send(ME + "/android_push_settings", params, HttpUtils.HttpMethod.POST, callback);
    }

    /**
     * Deletes the push setting of this device.
     */
    public static HttpAsyncPost notificationSettingDelete(final HttpCallback callback) {
        return send(ME + "/android_push_settings", Params.notification(), HttpUtils.HttpMethod.DELETE, callback);
    }

    public static HttpAsyncGet favoriteMemberGet(final HttpCallback callback) {
        return get(ME + "/favorites", null, callback);
    }

    public static HttpAsyncGet fanGet(final Params params, final HttpCallback callback) {
        return get(ME + "/fans", params, callback);
    }

    public static HttpAsyncGet notificationGet(final HighlightTab tab, final HttpCallback callback) {
        // The params are built here from the tab, and the only one sent is view, set to the tab's
        // param value.
        return get(ME + "/highlights", Params.create().put("view", tab.getParamValue()), callback);
    }

    /* CONVERSATION */

    public static HttpAsyncGet conversationGet(final Params params, final HttpCallback callback) {
        return get(ME + "/conversations", params, callback);
    }

    public static HttpAsyncGet conversationMessageGet(final Long conversationId, final Params params, final HttpCallback callback) {
        // The conversation id is a path segment, so this and conversationMessagePost read and post
        // the messages of one conversation on the same path.
        return get(ME + "/conversations/" + conversationId + "/messages", params, callback);
    }

    public static HttpAsyncPost conversationPost(final Params params, final HttpCallback callback) {
        return send(ME + "/conversations", params, HttpUtils.HttpMethod.POST, callback);
    }

    public static HttpAsyncPost conversationMessagePost(final Long conversationId, final Params params, final HttpCallback callback) {
        return send(ME + "/conversations/" + conversationId + "/messages", params, HttpUtils.HttpMethod.POST, callback);
    }

    /* IMAGE */

    public static HttpAsyncPost imagePost(final Params params, final HttpCallback callback) {
        // Images live at the API root, not under ME or a post.
        return send(RestPaths.BASE + "/images", params, HttpUtils.HttpMethod.POST, callback);
    }

    /* POST */

    public static HttpAsyncGet postGet(final Params params, final HttpCallback callback) {
        // Reads the post root itself, with no id segment.
        return get(RestPaths.POST, params, callback);
    }

    public static HttpAsyncPost postPost(final VanityName guildKey, final Params params, final HttpCallback callback) {
        // New posts are created under their guild's path, while later edits and deletes address
        // the post directly through postBase.
        return send(RestPaths.guildBase(guildKey) + "/posts", params, HttpUtils.HttpMethod.POST, callback);
    }

    public static HttpAsyncPost postPut(final Long postId, final Params params, final HttpCallback callback) {
        return send(postBase(postId), params, HttpUtils.HttpMethod.PATCH, callback);
    }

    /**
     * params may be null (a plain delete) or carry the reason of a report.
     */
    public static HttpAsyncPost postDelete(final Long postId, final Params params, final HttpCallback callback) {
        return send(postBase(postId), params, HttpUtils.HttpMethod.DELETE, callback);
    }

    public static HttpAsyncPost votePost(final Long postId, final Params params, final HttpCallback callback) {
        // Voting posts to the votes collection, and voteDelete removes the entry at votes/me, so
        // no vote id is needed to undo it.
        return send(postBase(postId) + "/votes", params, HttpUtils.HttpMethod.POST, callback);
    }

    public static HttpAsyncPost voteDelete(final Long postId, final Params params, final HttpCallback callback) {
        return send(postBase(postId) + "/votes/me", params, HttpUtils.HttpMethod.DELETE, callback);
    }

    public static HttpAsyncPost favoritePost(final Long postId, final HttpCallback callback) {
        // Sends no params; favoriteDelete undoes it on favorites/me in the same way.
        return send(postBase(postId) + "/favorites", null, HttpUtils.HttpMethod.POST, callback);
    }

    public static HttpAsyncPost favoriteDelete(final Long postId, final HttpCallback callback) {
        return send(postBase(postId) + "/favorites/me", null, HttpUtils.HttpMethod.DELETE, callback);
    }

    public static HttpAsyncPost mutePut(final Long postId, final Params params, final HttpCallback callback) {
        // Patches the participation sub-resource of the post, with the caller's params deciding
        // its new value.
        return send(postBase(postId) + "/participation", params, HttpUtils.HttpMethod.PATCH, callback);
    }

    public static HttpAsyncPost share(final Long postId, final Params params, final HttpCallback callback) {
        return send(postBase(postId) + "/shares", params, HttpUtils.HttpMethod.POST, callback);
    }

    public static HttpAsyncPost rejectionPost(final Long postId, final Params params, final HttpCallback callback) {
        // Rejection and resubmission are both POSTs that create a sub-resource of the post rather
        // than patch the post.
        return send(postBase(postId) + "/rejections", params, HttpUtils.HttpMethod.POST, callback);
    }

    public static HttpAsyncPost resubmissionPost(final Long postId, final Params params, final HttpCallback callback) {
        return send(postBase(postId) + "/resubmissions", params, HttpUtils.HttpMethod.POST, callback);
    }

    /* COMMENT */

    public static HttpAsyncPost commentPost(final Long postId, final Params params, final HttpCallback callback) {
        return send(postBase(postId) + "/comments", params, HttpUtils.HttpMethod.POST, callback);
    }

    public static HttpAsyncPost commentPut(final Long postId, final Long commentId, final Params params, final HttpCallback callback) {
        // Comments are addressed under their post, so both ids are needed to edit or delete one.
        return send(postBase(postId) + "/comments/" + commentId, params, HttpUtils.HttpMethod.PATCH, callback);
    }

    public static HttpAsyncPost commentDelete(final Long postId, final Long commentId, final HttpCallback callback) {
        return send(postBase(postId) + "/comments/" + commentId, null, HttpUtils.HttpMethod.DELETE, callback);
    }

    /* GUILD */

    public static HttpAsyncPost joinPost(final VanityName guildKey, final HttpCallback callback) {
        // Joining creates a membership by POST, but leaving is a POST to unjoin rather than a
        // DELETE on memberships.
        return send(RestPaths.guildBase(guildKey) + "/memberships", null, HttpUtils.HttpMethod.POST, callback);
    }

    public static HttpAsyncPost unjoinPost(final VanityName guildKey, final HttpCallback callback) {
        return send(RestPaths.guildBase(guildKey) + "/unjoin", null, HttpUtils.HttpMethod.POST, callback);
    }

    public static HttpAsyncPost guildPut(final VanityName guildKey, final Params params, final HttpCallback callback) {
        // Patches the guild itself at its guild path, with no sub-path.
        return send(RestPaths.guildBase(guildKey), params, HttpUtils.HttpMethod.PATCH, callback);
    }

}
