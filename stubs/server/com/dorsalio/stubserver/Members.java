// Stand-in for the app's REST server: member profiles and their posts, profile and username edits, favorites and fans.
package com.dorsalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dorsalio.stubserver.StubServer.ERROR_WITH_MESSAGE;
import static com.dorsalio.stubserver.StubServer.ok;

final class Members {

    static final int PROFILE_NOT_FOUND = 300;
    /** How many favorites a member may keep ("mf"). */
    static final int MAX_FAVORITES = 30;

    static void register(final StubServer server) {
        final Store store = server.store;

        // A profile by vanity name, with the first page of the member's posts on expand[]=pst.
        server.route("GET", "/@([\\w-]+)\\.json", call -> {
            Store.Member m = member(store, call.path(1));
            JsonObject json = store.user(m);
            if (call.params("expand[]").contains("pst"))
                json.add("pst", store.postPage(postsOf(store, m), 1, call.member));
            return ok("obj", json);
        });

        server.route("GET", "/@([\\w-]+)/posts\\.json", call ->
                ok("lst", store.postPage(postsOf(store, member(store, call.path(1))), call.page(), call.member)));

        server.route("GET", "/users/me/posts\\.json", call -> {
            Store.Member m = call.requireMember();
            return ok("lst", store.postPage(postsOf(store, m), call.page(), m));
        });

        // The profile form; an empty date of birth, location or bio clears it.
        server.route("PATCH", "/users/me\\.json", call -> {
            Store.Member m = call.requireMember();
            String fullName = call.param("user[full_name]");
            String gender = call.param("user[gender]");
            String dob = call.param("user[dob]");
            if (fullName == null || fullName.trim().isEmpty())
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "Your name can't be blank.");
            if (!Arrays.asList("male", "female", "unspecified_gender").contains(gender))
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "Pick a gender from the list.");
            if (dob != null && !dob.isEmpty() && !dob.matches("\\d{4}/\\d{2}/\\d{2}"))
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "The date of birth is not a date.");
            m.fullName = fullName.trim();
            m.location = blankToNull(call.param("user[location]"));
            m.bio = blankToNull(call.param("user[bio]"));
            m.gender = gender;
            m.dob = blankToNull(dob);
            m.photo = blankToNull(call.param("user[photo][keys][]"));
            return ok();
        });

        // Picking a username: the email must be confirmed, and the name is free and fits "/@name" links.
        server.route("PATCH", "/users/me/username\\.json", call -> {
            Store.Member m = call.requireMember();
            String username = call.param("user[username]");
            if (!m.emailVerified)
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "Confirm your email address first.");
            if (username == null || !username.matches("\\w+"))
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "A username has only letters, digits and underscores.");
            for (Store.Member other : store.members)
                if (other != m && username.equalsIgnoreCase(other.username))
                    throw new StubServer.Fail(ERROR_WITH_MESSAGE, "The username " + username + " is taken.");
            m.username = username;
            return ok();
        });

        // The members the caller favorited, each with the latest post and comment, and the counts.
        server.route("GET", "/users/me/favorites\\.json", call -> {
            Store.Member m = call.requireMember();
            JsonArray favorites = new JsonArray();
            for (long id : m.favorites) {
                Store.Member f = store.member(id);
                JsonObject json = new JsonObject();
                json.addProperty("id", f.id);
                json.addProperty("usn", name(f));
                json.addProperty("rnk", rank(store, f));
                // ParamKeys.FAVORITE_MEMBER_PICTURE_URL, which FavoriteGetUtils reads
                json.addProperty("pu", pictureUrl(call, f));
                List<Store.Post> posts = postsOf(store, f);
                JsonObject latestPost = null;
                if (!posts.isEmpty()) {
                    latestPost = titled(posts.get(0));
                    latestPost.addProperty("crt", posts.get(0).crt);
                }
                json.add("lp", latestPost);
                Store.Comment comment = null;
                for (Store.Comment c : store.comments)
                    if (c.author == f.id && !c.deleted && (comment == null || c.crt > comment.crt))
                        comment = c;
                JsonObject latestComment = null;
                if (comment != null) {
                    latestComment = new JsonObject();
                    latestComment.addProperty("txt", comment.text);
                    latestComment.addProperty("crt", comment.crt);
                    latestComment.add("ps", titled(post(store, comment.post)));
                }
                json.add("lc", latestComment);
                favorites.add(json);
            }
            JsonObject reply = ok("lst", favorites);
            reply.addProperty("fc", m.favorites.size());
            reply.addProperty("fnc", fansOf(store, m).size());
            reply.addProperty("mf", MAX_FAVORITES);
            return reply;
        });

        // The members who favorited the caller, a page at a time.
        server.route("GET", "/users/me/fans\\.json", call -> {
            List<Store.Member> fans = fansOf(store, call.requireMember());
            JsonArray page = new JsonArray();
            for (int i = (call.page() - 1) * Store.PAGE_SIZE; i >= 0 && i < Math.min(fans.size(), call.page() * Store.PAGE_SIZE); i++) {
                Store.Member f = fans.get(i);
                JsonObject json = new JsonObject();
                json.addProperty("id", f.id);
                json.addProperty("un", name(f));
                json.addProperty("rk", rank(store, f));
                json.addProperty("pu", pictureUrl(call, f));
                page.add(json);
            }
            return ok("lst", page);
        });
    }

    /**
     * The member whose username is vanity, or, for a member without one, whose "no-username-"
     * vanity ends in the Base58 id (Base58.toSlug).
     */
    private static Store.Member member(Store store, String vanity) {
        for (Store.Member m : store.members)
            if (vanity.equals(m.username))
                return m;
        if (vanity.startsWith("no-username-")) {
            long id = 0;
            for (char c : vanity.substring(vanity.lastIndexOf('-') + 1).toCharArray())
                id = id * 58 + Store.BASE58.indexOf(c);
            Store.Member m = store.member(id);
            if (m != null && m.username == null)
                return m;
        }
        throw new StubServer.Fail(PROFILE_NOT_FOUND, "There is no member @" + vanity + ".");
    }

    /** The member's posts, latest first. */
    private static List<Store.Post> postsOf(Store store, Store.Member m) {
        List<Store.Post> posts = store.postsBy(m);
        posts.sort(store.latestFirst);
        return posts;
    }

    private static List<Store.Member> fansOf(Store store, Store.Member m) {
        List<Store.Member> fans = new ArrayList<Store.Member>();
        for (Store.Member other : store.members)
            if (other.favorites.contains(m.id))
                fans.add(other);
        return fans;
    }

    private static Store.Post post(Store store, long id) {
        for (Store.Post p : store.posts)
            if (p.id == id)
                return p;
        return null;
    }

    private static JsonObject titled(Store.Post p) {
        JsonObject json = new JsonObject();
        json.addProperty("id", p.id);
        json.addProperty("ttl", p.title);
        return json;
    }

    private static String name(Store.Member m) {
        return m.username != null ? m.username : m.fullName;
    }

    /** The rank shown beside a favorite or a fan: the member's level points, as in the profile's "cnt". */
    private static String rank(Store store, Store.Member m) {
        int points = 0;
        for (Store.Post p : store.postsBy(m))
            points += Store.score(p);
        return String.valueOf(points);
    }

    /** The picture's URL in the image bucket (build.properties), or null. */
    private static String pictureUrl(StubServer.Call call, Store.Member m) {
        return m.photo == null ? null : "https://" + StubServer.BUCKET_HOST + "/uploads/" + m.photo;
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }
}
