// Stand-in for the app's REST server: the member's highlights, grouped per tab.
package com.dorsalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.dorsalio.stubserver.StubServer.ERROR_WITH_MESSAGE;
import static com.dorsalio.stubserver.StubServer.ok;

/**
 * Each tab ("view") answers groups {"ttl", "lst": [post...]} and the "msg" the app shows when
 * they are all empty. What a member has read is Member.seen, set when the member opens a post.
 */
final class Highlights {

    static void register(final StubServer server) {
        final Store store = server.store;

        server.route("GET", "/users/me/highlights\\.json", call -> {
            Store.Member m = call.requireMember();
            JsonArray groups = new JsonArray();
            String msg;
            switch (String.valueOf(call.param("view"))) {
                case "main_grouped":
                    groups.add(group(store, m, "New comments on your posts", commented(store, m)));
                    groups.add(group(store, m, "Featured in your guilds", featured(store, m)));
                    msg = "Nothing new for you.";
                    break;
                case "favorited_grouped":
                    for (Store.Guild g : store.guilds) {
                        List<Store.Post> favorited = new ArrayList<Store.Post>();
                        for (Store.Post p : visible(store))
                            if (p.guild == g.id && p.favoritedBy.contains(m.id))
                                favorited.add(p);
                        groups.add(group(store, m, g.name, favorited));
                    }
                    msg = "Posts you favorite show here.";
                    break;
                case "indirect_comment_grouped":
                    groups.add(group(store, m, "Replies after your comments", replied(store, m)));
                    msg = "No replies after your comments.";
                    break;
                case "last_viewed_grouped":
                    List<Store.Post> viewed = new ArrayList<Store.Post>();
                    for (Store.Post p : visible(store))
                        if (m.seen.containsKey(p.id))
                            viewed.add(p);
                    viewed.sort(Comparator.comparingLong((Store.Post p) -> m.seen.get(p.id)).reversed());
                    groups.add(group(store, m, "Recently viewed", viewed));
                    msg = "Posts you open show here.";
                    break;
                default:
                    throw new StubServer.Fail(ERROR_WITH_MESSAGE, "Unknown view " + call.param("view") + ".");
            }
            JsonObject reply = ok("lst", groups);
            reply.addProperty("msg", msg);
            return reply;
        });
    }

    /** The main tab's posts, which are also the sync's "cmn" (the highlight count). */
    static List<Store.Post> main(Store store, Store.Member m) {
        List<Store.Post> list = commented(store, m);
        list.addAll(featured(store, m));
        return list;
    }

    /** Own posts, not muted, with comments by others that the member has not read. */
    private static List<Store.Post> commented(Store store, Store.Member m) {
        List<Store.Post> list = new ArrayList<Store.Post>();
        for (Store.Post p : visible(store))
            if (p.author == m.id && !p.mutedBy.contains(m.id) && lastCommentByOthers(store, p, m) > m.seen.getOrDefault(p.id, 0L))
                list.add(p);
        return list;
    }

    /** Featured posts by others in the member's guilds that the member has not opened. */
    private static List<Store.Post> featured(Store store, Store.Member m) {
        List<Store.Post> list = new ArrayList<Store.Post>();
        for (Store.Post p : visible(store))
            if ("featured".equals(p.style) && m.guilds.contains(p.guild) && p.author != m.id && !m.seen.containsKey(p.id))
                list.add(p);
        return list;
    }

    /** Posts by others, not muted, where others commented after the member's last comment and last read. */
    private static List<Store.Post> replied(Store store, Store.Member m) {
        List<Store.Post> list = new ArrayList<Store.Post>();
        for (Store.Post p : visible(store)) {
            long ownComment = 0;
            for (Store.Comment c : store.commentsOf(p))
                if (c.author == m.id)
                    ownComment = Math.max(ownComment, c.crt);
            if (p.author != m.id && ownComment > 0 && !p.mutedBy.contains(m.id)
                    && lastCommentByOthers(store, p, m) > Math.max(ownComment, m.seen.getOrDefault(p.id, 0L)))
                list.add(p);
        }
        return list;
    }

    private static long lastCommentByOthers(Store store, Store.Post p, Store.Member m) {
        long last = 0;
        for (Store.Comment c : store.commentsOf(p))
            if (c.author != m.id)
                last = Math.max(last, c.crt);
        return last;
    }

    /** Not deleted, latest first. */
    private static List<Store.Post> visible(Store store) {
        List<Store.Post> list = new ArrayList<Store.Post>();
        for (Store.Post p : store.posts)
            if (!p.deleted)
                list.add(p);
        list.sort(store.latestFirst);
        return list;
    }

    /** A highlight item is the post itself: DbHighlight reads "id" and "ttl", DbPost the rest. */
    private static JsonObject group(Store store, Store.Member m, String title, List<Store.Post> posts) {
        JsonArray items = new JsonArray();
        for (Store.Post p : posts)
            items.add(store.post(p, m));
        JsonObject group = new JsonObject();
        group.addProperty("ttl", title);
        group.add("lst", items);
        return group;
    }
}
