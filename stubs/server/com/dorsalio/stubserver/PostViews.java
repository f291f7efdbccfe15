// Stand-in for the app's REST server: a post and what members do with it (comments, votes and tips,
// favorites, muting, sharing, writing, deleting, moderating) and the post search.
package com.dorsalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.ToLongFunction;
import java.util.regex.Pattern;

import static com.dorsalio.stubserver.StubServer.ERROR_WITH_MESSAGE;
import static com.dorsalio.stubserver.StubServer.ok;

final class PostViews {

    /** Twitter and Facebook ("st" is a comma-joined list of them). */
    private static final List<String> SHARE_TARGETS = Arrays.asList("tw", "fb");
    /** ReportReason values: a moderator deleting another's post gives one. */
    private static final List<String> DELETION_REASONS = Arrays.asList("profane", "provocative", "sexual", "spammy", "violent");
    /** Comments nest three levels deep at most: the app keeps no fourth. */
    private static final int MAX_DEPTH = 2;

    static void register(final StubServer server) {
        final Store store = server.store;

        // The post, with its comments and tips when expanded (an internal link opens a post so).
        server.route("GET", "/posts/(\\d+)\\.json", call -> {
            Store.Post p = post(store, call);
            JsonObject json = store.post(p, call.member);
            if (call.params("expand[]").contains("cmn"))
                addAccessories(store, p, call.member, json);
            return ok("obj", json);
        });

        // What the post screen loads: "tip" groups, the "cmn" comment tree and the count "cmc".
        server.route("GET", "/posts/(\\d+)/accessories\\.json", call -> {
            JsonObject reply = ok();
            addAccessories(store, post(store, call), call.member, reply);
            return reply;
        });

        // A comment on the post, or with comment[parent_id] a reply to one of its comments.
        server.route("POST", "/posts/(\\d+)/comments\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Post p = post(store, call);
            if (p.locked)
                throw fail("The post is locked: it takes no more comments.");
            Store.Comment c = new Store.Comment();
            String parent = call.param("comment[parent_id]");
            if (parent != null) {
                Store.Comment replied = comment(store, p, Long.parseLong(parent));
                if (depth(store, replied) >= MAX_DEPTH)
                    throw fail("Replies go no deeper.");
                c.parent = replied.id;
            }
            c.text = required(call, "comment[text]");
            c.id = nextId(store.comments, other -> other.id);
            c.post = p.id;
            c.author = m.id;
            c.crt = Store.now();
            store.comments.add(c);
            return ok("obj", comment(store, p, c, m, c.crt, new JsonArray()));
        });

        server.route("PATCH", "/posts/(\\d+)/comments/(\\d+)\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Comment c = comment(store, post(store, call), Long.parseLong(call.path(2)));
            if (c.author != m.id)
                throw fail("Only its author can edit a comment.");
            c.text = required(call, "comment[text]");
            return ok();
        });

        server.route("DELETE", "/posts/(\\d+)/comments/(\\d+)\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Post p = post(store, call);
            Store.Comment c = comment(store, p, Long.parseLong(call.path(2)));
            if (!mayDelete(store, p, c, m))
                throw fail("Only its author or the guild's moderators can delete a comment.");
            c.deleted = true;
            return ok();
        });

        // vote[orientation] = up or down; a down vote brings the tips picked, vote[tip_ids][].
        server.route("POST", "/posts/(\\d+)/votes\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Post p = votable(store, call, m);
            String orientation = call.param("vote[orientation]");
            if (p.votes.containsKey(m.id))
                throw fail("You already voted on this post.");
            if (!"up".equals(orientation) && !"down".equals(orientation))
                throw fail("Vote up or down.");
            for (String id : call.params("vote[tip_ids][]")) {
                Store.Tip tip = new Store.Tip();
                tip.member = m.id;
                tip.option = tipOption(store, Long.parseLong(id)).id;
                tip.crt = Store.now();
                p.tips.add(tip);
            }
            p.votes.put(m.id, orientation);
            return message("You voted the post " + orientation + ".");
        });

        // Cancels the member's vote and the tips that came with it.
        server.route("DELETE", "/posts/(\\d+)/votes/me\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Post p = votable(store, call, m);
            if (p.votes.remove(m.id) == null)
                throw fail("You have not voted on this post.");
            p.tips.removeIf(tip -> tip.member == m.id);
            return message("Your vote is cancelled.");
        });

        server.route("POST", "/posts/(\\d+)/favorites\\.json", call -> {
            Store.Member m = call.requireMember();
            post(store, call).favoritedBy.add(m.id);
            return message("The post is in your favorites.");
        });

        server.route("DELETE", "/posts/(\\d+)/favorites/me\\.json", call -> {
            Store.Member m = call.requireMember();
            post(store, call).favoritedBy.remove(m.id);
            return message("The post is no longer in your favorites.");
        });

        // mt = true mutes the notifications about the post's comments, false turns them on again.
        server.route("PATCH", "/posts/(\\d+)/participation\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Post p = post(store, call);
            if (Boolean.parseBoolean(call.param("mt")))
                p.mutedBy.add(m.id);
            else
                p.mutedBy.remove(m.id);
            return ok();
        });

        server.route("POST", "/posts/(\\d+)/shares\\.json", call -> {
            call.requireMember();
            Store.Post p = post(store, call);
            String targets = call.param("st");
            if (targets == null || !SHARE_TARGETS.containsAll(Arrays.asList(targets.split(","))))
                throw fail("Pick Twitter or Facebook to share on.");
            p.shares++;
            return message("Shared.");
        });

        // A new post in the guild. It starts with its author's up vote, as the app shows it at once.
        server.route("POST", "/~(\\w+)/posts\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Post p = new Store.Post();
            p.guild = guild(store, call.path(1)).id;
            write(p, call);
            p.id = nextId(store.posts, other -> other.id);
            p.author = m.id;
            p.crt = Store.now();
            p.votes.put(m.id, "up");
            store.posts.add(p);
            return ok("obj", store.post(p, m));
        });

        server.route("PATCH", "/posts/(\\d+)\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Post p = post(store, call);
            if (p.author != m.id)
                throw fail("Only its author can edit a post.");
            write(p, call);
            return ok("obj", store.post(p, m));
        });

        // The author deletes a post as it is; a moderator deletes another's post for a reason.
        server.route("DELETE", "/posts/(\\d+)\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Post p = post(store, call);
            if (p.author != m.id) {
                if (!Store.moderates(m, store.guild(p.guild)))
                    throw fail("Only its author or the guild's moderators can delete a post.");
                if (!DELETION_REASONS.contains(call.param("deletion[reason]")))
                    throw fail("Say why the post goes.");
            }
            p.deleted = true;
            return ok();
        });

        // A moderator takes the post out of the guild, with advice to its author.
        server.route("POST", "/posts/(\\d+)/rejections\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Post p = post(store, call);
            if (!Store.moderates(m, store.guild(p.guild)))
                throw fail("Only the guild's moderators can reject a post.");
            if (p.rejected)
                throw fail("The post is already rejected.");
            required(call, "rejection[advice]");
            p.rejected = true;
            return ok();
        });

        // The author puts a rejected post into another guild, given by id.
        server.route("POST", "/posts/(\\d+)/resubmissions\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Post p = post(store, call);
            if (p.author != m.id || !p.rejected)
                throw fail("Only the author of a rejected post can resubmit it.");
            Store.Guild destination = store.guild(Long.parseLong(required(call, "resubmission[destination]")));
            if (destination == null)
                throw fail("No such guild.");
            p.guild = destination.id;
            p.rejected = false;
            return ok();
        });

        // The tips a down voter can pick from, the same in every guild.
        server.route("GET", "/~(\\w+)/tips\\.json", call -> {
            JsonArray list = new JsonArray();
            for (Store.TipOption option : store.tipOptions) {
                JsonObject json = new JsonObject();
                json.addProperty("id", option.id);
                json.addProperty("msg", option.msg);
                list.add(json);
            }
            return ok("lst", list);
        });
    }

    /**
     * GET /posts.json with a "query": the posts holding every word of it in title or text, latest
     * first, optionally no older than "ad" days and in guild "to", Store.PAGE_SIZE from the offset
     * "nc". "nf" is the number found, "nc" the offset of the next page or "" after the last.
     */
    static JsonObject search(Store store, StubServer.Call call) {
        String[] words = call.param("query").trim().toLowerCase(Locale.ROOT).split("\\s+");
        String days = call.param("ad");
        String guild = call.param("to");
        List<Store.Post> found = new ArrayList<Store.Post>();
        for (Store.Post p : store.posts)
            if (!p.deleted && contains(p.title + " " + p.text, words)
                    && (days == null || p.crt >= Store.now() - Long.parseLong(days) * 86400)
                    && (guild == null || p.guild == Long.parseLong(guild)))
                found.add(p);
        found.sort(store.latestFirst);
        String cursor = call.param("nc");
        int from = cursor == null ? 0 : Integer.parseInt(cursor);
        int to = Math.min(found.size(), from + Store.PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (Store.Post p : found.subList(Math.min(from, to), to)) {
            JsonObject hit = new JsonObject();
            hit.addProperty("id", p.id);
            hit.addProperty("ts", p.title);
            hit.addProperty("cs", highlight(p.text, words));
            hit.addProperty("cr", p.crt);
            hit.addProperty("cu", "/posts/" + Store.canonicalName(p));
            list.add(hit);
        }
        JsonObject reply = ok("lst", list);
        reply.addProperty("nf", found.size());
        reply.addProperty("nc", to < found.size() ? String.valueOf(to) : "");
        return reply;
    }

    private static boolean contains(String text, String[] words) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : words)
            if (!lower.contains(word))
                return false;
        return true;
    }

    /** The text as HTML with the words in bold. */
    private static String highlight(String text, String[] words) {
        String html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        StringBuilder alternatives = new StringBuilder();
        for (String word : words)
            if (!word.isEmpty())
                alternatives.append(alternatives.length() == 0 ? "" : "|").append(Pattern.quote(word));
        return alternatives.length() == 0 ? html : html.replaceAll("(?i)(" + alternatives + ")", "<b>$1</b>");
    }

    /**
     * Adds the post's tips and comments as the viewer sees them, and counts the view. For a member,
     * what came since the last view is unread ("urd"), and this view is the last from now on.
     */
    private static void addAccessories(Store store, Store.Post p, Store.Member viewer, JsonObject json) {
        long seen = viewer == null ? 0L : viewer.seen.getOrDefault(p.id, 0L);
        json.add("tip", tips(store, p, viewer, seen));
        json.add("cmn", thread(store, p, null, viewer, seen));
        json.addProperty("cmc", store.commentsOf(p).size());
        p.views++;
        if (viewer != null)
            viewer.seen.put(p.id, Store.now());
    }

    /** The replies to parent (null: the comments on the post), each with its own replies in "chl". */
    private static JsonArray thread(Store store, Store.Post p, Long parent, Store.Member viewer, long seen) {
        JsonArray array = new JsonArray();
        for (Store.Comment c : store.comments)
            if (c.post == p.id && Objects.equals(c.parent, parent))
                array.add(comment(store, p, c, viewer, seen, thread(store, p, c.id, viewer, seen)));
        return array;
    }

    /** A comment as CommentGetUtils reads it. */
    private static JsonObject comment(Store store, Store.Post p, Store.Comment c, Store.Member viewer, long seen,
                                      JsonArray replies) {
        JsonObject json = new JsonObject();
        json.addProperty("id", c.id);
        json.addProperty("txt", c.deleted ? "" : c.text);
        json.addProperty("urd", viewer != null && c.author != viewer.id && c.crt > seen);
        json.addProperty("crt", c.crt);
        json.addProperty("dlt", c.deleted);
        json.addProperty("cdl", viewer != null && mayDelete(store, p, c, viewer));
        json.add("chl", replies);
        json.add("ath", store.author(store.member(c.author)));
        return json;
    }

    /**
     * One group: each tip option picked, with the members who picked it ("cst"). A tip is unread
     * for the post's author when picked since the author last viewed the post.
     */
    private static JsonArray tips(Store store, Store.Post p, Store.Member viewer, long seen) {
        JsonArray tips = new JsonArray();
        for (Store.TipOption option : store.tipOptions) {
            JsonArray casters = new JsonArray();
            long crt = 0;
            for (Store.Tip tip : p.tips)
                if (tip.option == option.id) {
                    casters.add(store.author(store.member(tip.member)));
                    crt = Math.max(crt, tip.crt);
                }
            if (casters.size() > 0) {
                JsonObject json = new JsonObject();
                json.addProperty("msg", option.msg);
                json.addProperty("cnt", casters.size());
                json.addProperty("crt", crt);
                json.add("cst", casters);
                json.addProperty("urd", viewer != null && viewer.id == p.author && crt > seen);
                tips.add(json);
            }
        }
        JsonArray groups = new JsonArray();
        if (tips.size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("ttl", "From the down votes");
            group.add("tip", tips);
            groups.add(group);
        }
        return groups;
    }

    private static boolean mayDelete(Store store, Store.Post p, Store.Comment c, Store.Member m) {
        return c.author == m.id || Store.moderates(m, store.guild(p.guild));
    }

    /** 0 for a comment on the post, 1 for a reply to one, ... */
    private static int depth(Store store, Store.Comment c) {
        for (Store.Comment other : store.comments)
            if (c.parent != null && other.id == c.parent)
                return 1 + depth(store, other);
        return 0;
    }

    /** Title, text, source and images from the post[...] params of the post editor. */
    private static void write(Store.Post p, StubServer.Call call) {
        p.title = required(call, "post[title]");
        p.text = required(call, "post[text]");
        String source = call.param("post[source_url]");
        p.source = source == null || source.isEmpty() ? null : source;
        p.images = new ArrayList<String>(call.params("post[image][keys][]"));
    }

    /** The post of the path's first group. */
    private static Store.Post post(Store store, StubServer.Call call) {
        long id = Long.parseLong(call.path(1));
        for (Store.Post p : store.posts)
            if (p.id == id && !p.deleted)
                return p;
        throw fail("No such post.");
    }

    /** The post the member is about to vote on: a member votes on others' posts only. */
    private static Store.Post votable(Store store, StubServer.Call call, Store.Member m) {
        Store.Post p = post(store, call);
        if (p.author == m.id)
            throw fail("You cannot vote on your own post.");
        return p;
    }

    private static Store.Comment comment(Store store, Store.Post p, long id) {
        for (Store.Comment c : store.comments)
            if (c.id == id && c.post == p.id && !c.deleted)
                return c;
        throw fail("No such comment.");
    }

    private static Store.Guild guild(Store store, String name) {
        for (Store.Guild g : store.guilds)
            if (g.name.equals(name))
                return g;
        throw fail("No such guild.");
    }

    private static Store.TipOption tipOption(Store store, long id) {
        for (Store.TipOption option : store.tipOptions)
            if (option.id == id)
                return option;
        throw fail("No such tip.");
    }

    private static String required(StubServer.Call call, String key) {
        String value = call.param(key);
        if (value == null || value.trim().isEmpty())
            throw fail(key + " must not be empty.");
        return value;
    }

    private static <T> long nextId(List<T> list, ToLongFunction<T> id) {
        long max = 0;
        for (T item : list)
            max = Math.max(max, id.applyAsLong(item));
        return max + 1;
    }

    private static JsonObject message(String msg) {
        JsonObject reply = ok();
        reply.addProperty("msg", msg);
        return reply;
    }

    private static StubServer.Fail fail(String msg) {
        return new StubServer.Fail(ERROR_WITH_MESSAGE, msg);
    }
}
