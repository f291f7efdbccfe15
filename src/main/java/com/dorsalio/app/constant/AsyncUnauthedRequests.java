/*
 * Builds request objects for REST calls that carry no signed-in session. Each static method joins
 * a RestPaths base with a resource suffix, usually ".json", and passes it to a new HttpAsyncGet or
 * HttpAsyncPost. Along with the path it passes the caller's parameters, the shared
 * UNAUTH_HTTP_HOOK and the callback. No mutable state is kept, so calls may come in any order.
 * Methods taking Params call toImmutable() on it, so a null Params throws NullPointerException
 * before any request is built.
 */
package com.dorsalio.app.constant;

import com.dorsalio.common.model.VanityName;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpHook;
import com.dorsalio.util.io.http.HttpUtils;
import com.dorsalio.util.io.http.Params;

public final class AsyncUnauthedRequests {

    /**
     * SESSION stays private and is reached only through AUTH and the "/me.json" path in
     * authDelete; USER and ERROR get ".json" appended inside the methods below.
     */
    private static final String SESSION = RestPaths.BASE + "/sessions";
    public static final String AUTH = SESSION + ".json";
    public static final String USER = RestPaths.BASE + "/users";
    public static final String ERROR = RestPaths.BASE + "/errors";

    /**
     * Every request built here receives this one hook, so changing it changes all of them at once.
     */
    private static final HttpHook UNAUTH_HTTP_HOOK = HttpHook.UNAUTH_REST;

    public static HttpAsyncPost errorPost(final Params params, final HttpCallback callback) {
        return new HttpAsyncPost(ERROR + ".json", params.toImmutable(), UNAUTH_HTTP_HOOK, HttpUtils.HttpMethod.POST, callback);
    }

    public static HttpAsyncPost authPost(final Params params, final HttpCallback callback) {
        return new HttpAsyncPost(AUTH, params.toImmutable(), UNAUTH_HTTP_HOOK, HttpUtils.HttpMethod.POST, callback);
    }

    /**
     * Still an HttpAsyncPost: the DELETE verb comes only from the HttpMethod argument, aimed at
     * the "/me.json" resource under sessions.
     */
    public static HttpAsyncPost authDelete(final Params params, final HttpCallback callback) {
        return new HttpAsyncPost(SESSION + "/me.json", params.toImmutable(), UNAUTH_HTTP_HOOK, HttpUtils.HttpMethod.DELETE, callback);
    }

    public static HttpAsyncPost userPost(final Params params, final HttpCallback callback) {
        return new HttpAsyncPost(USER + ".json", params.toImmutable(), UNAUTH_HTTP_HOOK, HttpUtils.HttpMethod.POST, callback);
    }

    public static HttpAsyncGet userGet(final VanityName userKey, final Params params, final HttpCallback callback) {
        return new HttpAsyncGet(RestPaths.userBase(userKey) + ".json", params.toImmutable(), UNAUTH_HTTP_HOOK, callback);
    }

    public static HttpAsyncGet postByUserGet(final VanityName userKey, final Params params, final HttpCallback callback) {
        return new HttpAsyncGet(RestPaths.userBase(userKey) + "/posts.json", params.toImmutable(), UNAUTH_HTTP_HOOK, callback);
    }

    /**
     * Package-private, unlike the public overload that takes a guild key; it targets the
     * RestPaths.GUILD collection rather than one guild's base path.
     */
    static HttpAsyncGet guildGet(final Params params, final HttpCallback callback) {
        return new HttpAsyncGet(RestPaths.GUILD + ".json", params.toImmutable(), UNAUTH_HTTP_HOOK, callback);
    }

    public static HttpAsyncGet guildGet(final VanityName guildKey, final Params params, final HttpCallback callback) {
        return new HttpAsyncGet(RestPaths.guildBase(guildKey) + ".json", params.toImmutable(), UNAUTH_HTTP_HOOK, callback);
    }

    public static HttpAsyncGet postByGuildGet(final VanityName guildKey, final Params params, final HttpCallback callback) {
        return new HttpAsyncGet(RestPaths.guildBase(guildKey) + "/posts.json", params.toImmutable(), UNAUTH_HTTP_HOOK, callback);
    }

    /**
     * Passes null instead of parameters, so no Params is needed and no toImmutable() call is made;
     * commentGet does the same.
     */
    public static HttpAsyncGet postTipOptionGet(final VanityName guildKey, final HttpCallback callback) {
        return new HttpAsyncGet(RestPaths.guildBase(guildKey) + "/tips.json", null, UNAUTH_HTTP_HOOK, callback);
    }

    /**
     * Same path, hook and callback as postSearch, so any difference between the two requests lies
     * only in the Params the caller supplies.
     */
    public static HttpAsyncGet postGet(final Params params, final HttpCallback callback) {
        return new HttpAsyncGet(RestPaths.POST + ".json", params.toImmutable(), UNAUTH_HTTP_HOOK, callback);
    }

    /**
     * postId is appended by string concatenation, so an id of 42 yields RestPaths.POST +
     * "/42.json".
     */
    public static HttpAsyncGet postGet(final Long postId,final Params params, final HttpCallback callback) {
        return new HttpAsyncGet(RestPaths.POST + "/" + postId + ".json", params.toImmutable(), UNAUTH_HTTP_HOOK, callback);
    }

    public static HttpAsyncGet postSearch(final Params params, final HttpCallback callback) {
        return new HttpAsyncGet(RestPaths.POST + ".json", params.toImmutable(), UNAUTH_HTTP_HOOK, callback);
    }

    public static HttpAsyncGet commentGet(final Long postId, final HttpCallback callback) {
        return new HttpAsyncGet(RestPaths.POST + "/" + postId + "/accessories.json", null, UNAUTH_HTTP_HOOK, callback);
    }

    /**
     * Takes the callback before the params, the reverse of the other methods that take both, and
     * its path has no ".json" suffix.
     */
    public static HttpAsyncPost pushDeactivationPost(HttpCallback callback, final Params params) {
        return new HttpAsyncPost(RestPaths.BASE + "/deactivateAndroidPush", params.toImmutable(), UNAUTH_HTTP_HOOK,
                                HttpUtils.HttpMethod.POST, callback);
    }

    public static HttpAsyncGet handshake(final Params params, final HttpCallback callback) {
        return new HttpAsyncGet(RestPaths.BASE + "/handshakes.json", params.toImmutable(), UNAUTH_HTTP_HOOK, callback);
    }

}
