// Stand-in for the app's REST server: the member's settings (email confirmation, Twitter and Facebook links for
// sharing), error reports and push deactivation.
package com.dorsalio.stubserver;

import java.util.ArrayList;
import java.util.List;

import static com.dorsalio.stubserver.StubServer.ERROR_WITH_MESSAGE;
import static com.dorsalio.stubserver.StubServer.ok;

/**
 * There is no mail, Twitter or Facebook here: a confirmation mail is counted, Twitter takes any
 * non-blank username and password, and a Facebook token is kept as given.
 */
public final class Settings {

    // Code of app/constant/ResponseCodes
    static final int TWITTER_INVALID_USERNAME_PASSWORD = 600;

    static void register(final StubServer server) {
        final Store store = server.store;

        server.route("POST", "/users/me/email_confirmations\\.json", call -> {
            Store.Member m = call.requireMember();
            if (m.emailVerified)
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "Your email address " + m.email + " is already confirmed.");
            m.confirmationMails++;
            return ok();
        });

        server.route("PATCH", "/users/me/share_settings/twitter\\.json", call -> {
            Store.Member m = call.requireMember();
            String username = call.param("session[email]");
            if (isBlank(username) || isBlank(call.param("session[password]")))
                throw new StubServer.Fail(TWITTER_INVALID_USERNAME_PASSWORD, "Twitter did not accept the username and password.");
            m.twitterName = username.trim();
            return ok();
        });

        // "at", the access token, valid for "vd" seconds.
        server.route("PATCH", "/users/me/share_settings/facebook\\.json", call -> {
            Store.Member m = call.requireMember();
            if (isBlank(call.param("at")))
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "Facebook gave no access token.");
            m.facebookToken = call.param("at");
            m.facebookExpiry = Store.now() + Long.parseLong(call.param("vd"));
            return ok();
        });

        // "tw" or "fb" set to false turns sharing there off, which unlinks the account.
        server.route("PATCH", "/users/me/share_settings\\.json", call -> {
            Store.Member m = call.requireMember();
            if ("false".equals(call.param("tw")))
                m.twitterName = null;
            if ("false".equals(call.param("fb")))
                m.facebookToken = null;
            return ok();
        });

        server.route("POST", "/errors\\.json", call -> {
            String message = call.param("error[message]");
            if (isBlank(message))
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "An error report needs a message.");
            store.errorReports.add(message + "\n\n" + call.param("error[log]"));
            return ok();
        });

        // The device gets no more pushes, whoever signed in on it.
        server.route("POST", "/deactivateAndroidPush", call -> {
            String device = call.param("android_push_setting[device_id]");
            store.pushSettings.removeIf(s -> s.device.equals(device));
            return ok();
        });
    }

    // For tests, called while no request is being served.

    /** As the developers reading them: the error reports received. */
    public static List<String> errorReports(StubServer server) {
        return new ArrayList<String>(server.store.errorReports);
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
