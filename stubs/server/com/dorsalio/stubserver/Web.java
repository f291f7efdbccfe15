// Stand-in for the app's REST server: the web host's pages, which the app's web views, Turbolinks screens and
// shared links load (app/constant/WebPaths and the other paths relative to Build.getWebPrefix()).
package com.dorsalio.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Small plain HTML pages: a title and the data the page names. The pages of the current member
 * ("/users/me/...") ask a guest to sign in; an unknown guild, member, post or conversation is not
 * found.
 */
final class Web {

    static void register(final StubServer server) {
        final Store store = server.store;

        server.page("/info/usage", call -> {
            List<String> guilds = new ArrayList<String>();
            for (Store.Guild g : store.guilds)
                guilds.add(guildLink(g));
            int posts = 0;
            for (Store.Post p : store.posts)
                posts += p.deleted ? 0 : 1;
            return html("How Dorsalio works",
                    p("Members post links and stories to guilds, vote them up or down and talk about them in the "
                            + "comments. Mark the members you like as favorites and write to them in private.")
                            + p(store.members.size() + " members, " + store.guilds.size() + " guilds and "
                            + posts + " posts so far.")
                            + "<h2>Guilds</h2>" + list(guilds));
        });

        server.page("/info/email_verification", call -> {
            Store.Member m = call.member;
            String state = m == null ? "" : m.emailVerified ? p("Your address " + m.email + " is confirmed.")
                    : p("We sent the link to " + m.email + (m.confirmationMails == 0 ? "."
                    : " and sent it again " + m.confirmationMails + " time(s) as you asked."));
            return html("Confirming your email address",
                    p("Open the link in the mail we sent to your address to confirm it. Until then you cannot "
                            + "choose a username.") + state);
        });

        server.page("/users/me/email_change_requests/new", call -> call.member == null ? signInFirst()
                : html("Change your email address", p("Your address now: " + call.member.email
                + (call.member.emailVerified ? ", confirmed." : ", not confirmed yet."))));

        // The mobile site's password recovery page, which the sign-in screen opens in the outside browser.
        server.page("/account/password/new", call -> html("Forgot your password?",
                p("Type the email address of your account: we mail you a link to choose a new password.")));

        // The post search (WebPaths.postSearch): the posts holding every word of "query".
        server.page("/posts", call -> {
            String query = call.param("query");
            if (Settings.isBlank(query))
                return html("Search", p("Type the words to look for."));
            JsonObject found = PostViews.search(store, call);
            StringBuilder hits = new StringBuilder();
            for (JsonElement element : found.getAsJsonArray("lst")) {
                JsonObject hit = element.getAsJsonObject();
                hits.append("<li>").append(link(hit.get("cu").getAsString(), hit.get("ts").getAsString()))
                        .append("<br>").append(hit.get("cs").getAsString()).append("</li>");
            }
            return html("Results for \u201c" + query + "\u201d",
                    p("Posts found: " + found.get("nf").getAsInt() + ".") + "<ul>" + hits + "</ul>");
        });

        server.page("/posts/([\\w-]+)", call -> {
            Store.Post p = post(store, call.path(1));
            if (p == null)
                return null;
            Store.Member author = store.member(p.author);
            List<String> comments = new ArrayList<String>();
            for (Store.Comment c : store.commentsOf(p))
                comments.add(esc(name(store.member(c.author)) + ": " + c.text));
            return html(p.title, "<p>In " + guildLink(store.guild(p.guild)) + " by " + memberLink(author) + ", "
                    + Store.score(p) + " points, " + comments.size() + " comments</p>"
                    + (p.text == null ? "" : p(p.text)) + (p.source == null ? "" : "<p>" + link(p.source, p.source) + "</p>")
                    + "<h2>Comments</h2>" + list(comments));
        });

        // WebPaths.postShareMenu: the post's link and where the member can share it.
        server.page("/posts/([\\w-]+)/share_menu", call -> {
            Store.Post p = post(store, call.path(1));
            if (p == null)
                return null;
            Store.Member m = call.member;
            String url = "http://" + call.exchange.getRequestHeaders().getFirst("Host") + "/posts/" + Store.canonicalName(p);
            List<String> channels = new ArrayList<String>();
            if (m != null) {
                channels.add(esc("Twitter: " + (m.twitterName == null ? "not linked" : "linked as @" + m.twitterName)));
                channels.add(esc("Facebook: " + (m.facebookToken != null && m.facebookExpiry > Store.now()
                        ? "linked" : "not linked")));
            }
            return html("Share post", p(p.title) + "<p>Link: " + link(url, url) + "</p>"
                    + p("Shared " + p.shares + " times.")
                    + (m == null ? p("Sign in to share on Twitter or Facebook.") : list(channels)));
        });

        server.page("/~(\\w+)", call -> {
            Store.Guild g = guild(store, call.path(1));
            if (g == null)
                return null;
            List<Store.Post> posts = new ArrayList<Store.Post>();
            for (Store.Post p : store.posts)
                if (p.guild == g.id && !p.deleted)
                    posts.add(p);
            posts.sort(store.latestFirst);
            List<String> latest = new ArrayList<String>();
            for (Store.Post p : posts.subList(0, Math.min(posts.size(), Store.PAGE_SIZE)))
                latest.add(postLink(p));
            return html("~" + g.name, p(g.description)
                    + "<p>" + memberCount(store, g) + " members, " + posts.size() + " posts. Master: "
                    + memberLink(store.member(g.master)) + "</p>" + "<h2>Latest posts</h2>" + list(latest));
        });

        // The guild screen's header (WebPaths.guildMenus): its guides, notice board and, for its leaders, the
        // way to manage it.
        server.page("/~(\\w+)/menus", call -> {
            Store.Guild g = guild(store, call.path(1));
            if (g == null)
                return null;
            return html("~" + g.name, p("Posting: " + g.postingGuide) + p("Commenting: " + g.commentingGuide)
                    + (g.generalInfo == null ? "" : p("Notice board: " + g.generalInfo))
                    + (Store.moderates(call.member, g)
                    ? "<p>" + link("/~" + g.name + "/manage_modal", "Manage ~" + g.name) + "</p>" : ""));
        });

        server.page("/~(\\w+)/manage_modal", call -> {
            Store.Guild g = guild(store, call.path(1));
            if (g == null)
                return null;
            if (!Store.moderates(call.member, g))
                return html("Manage ~" + g.name, p("Only the master and the elders of ~" + g.name + " manage it."));
            List<String> elders = new ArrayList<String>();
            for (long id : g.elders)
                elders.add(memberLink(store.member(id)));
            return html("Manage ~" + g.name, p(g.description) + "<p>Master: " + memberLink(store.member(g.master))
                    + "</p><p>Elders: " + (elders.isEmpty() ? "none" : String.join(", ", elders)) + "</p>"
                    + p(memberCount(store, g) + " members"));
        });

        server.page("/@([\\w-]+)", call -> {
            Store.Member m = member(store, call.path(1));
            if (m == null)
                return null;
            List<Store.Post> posts = store.postsBy(m);
            posts.sort(store.latestFirst);
            List<String> latest = new ArrayList<String>();
            for (Store.Post p : posts.subList(0, Math.min(posts.size(), Store.PAGE_SIZE)))
                latest.add(postLink(p));
            return html(m.fullName, p((m.username == null ? "" : "@" + m.username + ", ")
                    + (m.location == null ? "" : m.location + ", ") + "member for " + (Store.now() - m.crt) / 86400 + " days")
                    + (m.bio == null ? "" : p(m.bio)) + p(posts.size() + " posts, " + points(store, m) + " points")
                    + "<h2>Latest posts</h2>" + list(latest));
        });

        // The member screen's header (WebPaths.userMenus).
        server.page("/@([\\w-]+)/menus", call -> memberMenus(store, member(store, call.path(1)), "/@" + call.path(1)));
        server.page("/users/me/menus", call -> call.member == null ? signInFirst() : memberMenus(store, call.member, "/users/me"));

        // The member level screen (ScreenMemberLevel).
        server.page("/@([\\w-]+)/accessories", call -> level(store, member(store, call.path(1))));
        server.page("/users/me/accessories", call -> call.member == null ? signInFirst() : level(store, call.member));

        // The post list's header (WebPaths.feedMenus): the featured guilds, and the member's own.
        server.page("/menus", call -> {
            List<String> featured = new ArrayList<String>();
            List<String> joined = new ArrayList<String>();
            for (Store.Guild g : store.guilds) {
                if (g.featured)
                    featured.add(guildLink(g));
                if (call.member != null && call.member.guilds.contains(g.id))
                    joined.add(guildLink(g));
            }
            return html("Guilds", "<p>Featured: " + String.join(", ", featured) + "</p>"
                    + (call.member == null ? "" : "<p>Yours: " + String.join(", ", joined) + "</p>"));
        });

        // WebPaths.conversationsMenus and conversationMenus.
        server.page("/users/me/conversations/menus", call -> {
            Store.Member m = call.member;
            if (m == null)
                return signInFirst();
            int devices = 0;
            for (Store.PushSetting s : store.pushSettings)
                if (s.member == m.id)
                    devices++;
            return html("Conversation settings", p(Conversations.conversationsOf(store, m).size() + " conversations, "
                    + Conversations.unreadCount(store, m) + " unread.")
                    + p("New messages are pushed to " + devices + " device(s)."));
        });

        server.page("/users/me/conversations/(\\d+)/menus", call -> {
            Store.Member m = call.member;
            if (m == null)
                return signInFirst();
            for (Store.Conversation c : store.conversations)
                if (c.id == Long.parseLong(call.path(1)) && c.members.contains(m.id)) {
                    Store.Member other = store.member(c.members.get(0) == m.id ? c.members.get(1) : c.members.get(0));
                    return html("Conversation with " + name(other), "<p>With " + memberLink(other) + ": "
                            + Conversations.messagesOf(store, c).size() + " messages"
                            + (Conversations.isUnread(store, c, m) ? ", unread." : ".") + "</p>");
                }
            return null;
        });
    }

    /** base: the member's path, "/@vanity" or "/users/me". */
    private static String memberMenus(Store store, Store.Member m, String base) {
        if (m == null)
            return null;
        int fans = 0;
        for (Store.Member other : store.members)
            if (other.favorites.contains(m.id))
                fans++;
        List<String> guilds = new ArrayList<String>();
        for (long id : m.guilds)
            guilds.add(guildLink(store.guild(id)));
        return html(name(m), p(m.favorites.size() + " favorites, " + fans + " fans")
                + "<p>Guilds: " + String.join(", ", guilds) + "</p>"
                + "<p>" + link(base + "/accessories", "Level") + "</p>");
    }

    private static String level(Store store, Store.Member m) {
        if (m == null)
            return null;
        List<String> led = new ArrayList<String>();
        for (Store.Guild g : store.guilds)
            if (Store.moderates(m, g))
                led.add(guildLink(g) + (g.master == m.id ? " (master)" : " (elder)"));
        return html("Level of " + name(m), p(points(store, m) + " points from " + store.postsBy(m).size()
                + " posts: each up vote on a post gives a point, each down vote takes one.")
                + (led.isEmpty() ? "" : "<p>Leads " + String.join(", ", led) + "</p>"));
    }

    private static String signInFirst() {
        return html("Sign in", p("Sign in to see this page."));
    }

    // ---------------------------------------------------------------- lookups

    private static Store.Guild guild(Store store, String name) {
        for (Store.Guild g : store.guilds)
            if (g.name.equals(name))
                return g;
        return null;
    }

    /** By username, or, for a member without one, by the Base58 id ending a "no-username-" vanity. */
    private static Store.Member member(Store store, String vanity) {
        for (Store.Member m : store.members)
            if (vanity.equals(m.username))
                return m;
        if (!vanity.startsWith("no-username-"))
            return null;
        long id = 0;
        for (char c : vanity.substring(vanity.lastIndexOf('-') + 1).toCharArray())
            id = id * 58 + Store.BASE58.indexOf(c);
        Store.Member m = store.member(id);
        return m != null && m.username == null ? m : null;
    }

    private static Store.Post post(Store store, String canonicalName) {
        for (Store.Post p : store.posts)
            if (!p.deleted && Store.canonicalName(p).equals(canonicalName))
                return p;
        return null;
    }

    private static int memberCount(Store store, Store.Guild g) {
        int count = 0;
        for (Store.Member m : store.members)
            if (m.guilds.contains(g.id))
                count++;
        return count;
    }

    private static int points(Store store, Store.Member m) {
        int points = 0;
        for (Store.Post p : store.postsBy(m))
            points += Store.score(p);
        return points;
    }

    // ---------------------------------------------------------------- HTML

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String p(String text) {
        return "<p>" + esc(text) + "</p>";
    }

    /** The items, already HTML, as a list. */
    private static String list(List<String> items) {
        StringBuilder html = new StringBuilder("<ul>");
        for (String item : items)
            html.append("<li>").append(item).append("</li>");
        return html.append("</ul>").toString();
    }

    private static String link(String href, String text) {
        return "<a href=\"" + esc(href) + "\">" + esc(text) + "</a>";
    }

    private static String guildLink(Store.Guild g) {
        return link("/~" + g.name, "~" + g.name);
    }

    private static String postLink(Store.Post p) {
        return link("/posts/" + Store.canonicalName(p), p.title);
    }

    /** A member without a username has a vanity path the app builds itself; this names them only. */
    private static String memberLink(Store.Member m) {
        return m.username == null ? esc(m.fullName) : link("/@" + m.username, name(m));
    }

    private static String name(Store.Member m) {
        return m.username != null ? "@" + m.username : m.fullName;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
