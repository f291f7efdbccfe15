package com.dorsalio.app.constant;

import com.dorsalio.domain.user.Credential;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpHook;
import com.dorsalio.util.io.http.Params;

/**
 * Requests that are authed when a credential exists, so the answer can include the user's own
 * state, and unauthed otherwise.
 */
public final class AsyncConditionalRequests {

    public static HttpAsyncGet guildGet(final Params params, final HttpCallback callback) {
        return Credential.getInstance().exists()
                ? new HttpAsyncGet(RestPaths.GUILD + RestPaths.SUFFIX, params.toImmutable(), HttpHook.AUTH_REST, callback)
                : AsyncUnauthedRequests.guildGet(params, callback);
    }

}
