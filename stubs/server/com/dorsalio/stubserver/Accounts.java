// Stand-in for the app's REST server: sessions, sign-up, handshake and the current user.
package com.dorsalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.dorsalio.stubserver.StubServer.ERROR_WITH_MESSAGE;
import static com.dorsalio.stubserver.StubServer.SIGNIN_FAILURE;
import static com.dorsalio.stubserver.StubServer.ok;

final class Accounts {

    /** The client version the server recommends ("rcv"); the app warns when it is newer than its own 6. */
    private static final int RECOMMENDED_CLIENT_VERSION = 6;
    private static final String RATE_APP_NUDGE = "/settings/rate_app";
    private static final int RATE_APP_MIN_DAYS_OPENED = 3;
    private static final long RATE_APP_DEFER_SECONDS = 7 * 86400;

    static void register(final StubServer server) {
        final Store store = server.store;

        // Sign-in, also the app's soft login (session[if]=not_signed_in keeps a valid session).
        server.route("POST", "/sessions\\.json", call -> {
            Store.Member m = call.member;
            if (m == null || !"not_signed_in".equals(call.param("session[if]"))) {
                m = store.memberByEmail(call.param("session[email]"));
                if (m == null || !m.password.equals(call.param("session[password]")))
                    throw new StubServer.Fail(SIGNIN_FAILURE, "Wrong email or password.");
                server.openSession(call, m);
            }
            return signedIn(m);
        });

        server.route("DELETE", "/sessions/me\\.json", call -> {
            server.closeSession(call);
            return ok();
        });

        // Sign-up, which signs the new member in.
        server.route("POST", "/users\\.json", call -> {
            String fullName = call.param("user[full_name]");
            String email = call.param("user[email]");
            String password = call.param("user[password]");
            if (isBlank(fullName) || isBlank(email) || isBlank(password))
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "Name, email and password are required.");
            if (!password.equals(call.param("user[password_confirmation]")))
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "The password confirmation does not match.");
            if (store.memberByEmail(email) != null)
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "The email " + email + " is already registered.");
            Store.Member m = store.addMember(email, password, fullName);
            server.openSession(call, m);
            return signedIn(m);
        });

        server.route("GET", "/handshakes\\.json", call -> {
            JsonObject reply = ok();
            reply.addProperty("rcv", RECOMMENDED_CLIENT_VERSION);
            JsonObject rateApp = new JsonObject();
            rateApp.addProperty("pth", RATE_APP_NUDGE);
            // In the app's language, its "lg" cookie: "in" (Indonesian) or "en".
            String message = "in".equals(StubServer.cookie(call.exchange, "lg")) ? "Suka aplikasinya? Beri nilai." : "Enjoying the app? Rate it.";
            rateApp.addProperty("msg", wantsRating(call) ? message : null);
            JsonArray nudges = new JsonArray();
            nudges.add(rateApp);
            reply.add("ndg", nudges);
            return reply;
        });

        server.route("GET", "/users/me\\.json", call -> {
            Store.Member m = call.requireMember();
            JsonObject user = store.user(m);
            user.addProperty("eml", m.email);
            user.addProperty("dob", m.dob);
            user.addProperty("emv", m.emailVerified);
            if (call.params("expand[]").contains("pst")) {
                List<Store.Post> own = store.postsBy(m);
                own.sort(store.latestFirst);
                user.add("pst", store.postPage(own, 1, m));
            }
            return ok("obj", user);
        });

        // The background sync after each (soft) login: Prefetcher and DbUser.extractSyncData.
        server.route("GET", "/users/me/sync\\.json", call -> {
            Store.Member m = call.requireMember();
            JsonObject sync = new JsonObject();
            sync.addProperty("usn", m.username);
            sync.addProperty("fln", m.fullName);
            sync.addProperty("loc", m.location);
            sync.addProperty("pht", m.photo);
            sync.addProperty("emv", m.emailVerified);
            sync.addProperty("ucc", Conversations.unreadCount(store, m));
            sync.addProperty("iuk", Store.imageUploadKey(m));
            // The highlights of the main tab.
            JsonArray postIds = new JsonArray();
            for (Store.Post p : Highlights.main(store, m))
                postIds.add(p.id);
            sync.add("cmn", postIds);
            return ok("obj", sync);
        });
    }

    /** What DialogProgressSignin and DialogProgressSignup read: "id", "aut", "iuk". */
    private static JsonObject signedIn(Store.Member m) {
        JsonObject reply = ok();
        reply.addProperty("id", m.id);
        reply.addProperty("aut", m.token);
        reply.addProperty("iuk", Store.imageUploadKey(m));
        return reply;
    }

    /**
     * The rating nudge is set for a client opened on enough distinct days, not deferred lately,
     * and not already rated or refused for this version; otherwise it is unset.
     */
    private static boolean wantsRating(StubServer.Call call) {
        Set<Long> days = new HashSet<Long>();
        for (String openedAt : call.params("handshake[opened_ats][]"))
            days.add(Long.parseLong(openedAt) / 86400);
        String deferredFrom = call.param("handshake[defered_from]");
        return days.size() >= RATE_APP_MIN_DAYS_OPENED
                && (deferredFrom == null || Store.now() - Long.parseLong(deferredFrom) > RATE_APP_DEFER_SECONDS)
                && !String.valueOf(RECOMMENDED_CLIENT_VERSION).equals(call.param("handshake[blacklisted_version]"));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
