// Stand-in for the app's REST server: guilds, their posts, joining and leaving, and the guild icon.
package com.dorsalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.dorsalio.stubserver.StubServer.ERROR_WITH_MESSAGE;
import static com.dorsalio.stubserver.StubServer.ok;

final class Guilds {

    static void register(final StubServer server) {
        final Store store = server.store;

        // The guild list as groups {ttl, gld}: view = mine (the guilds joined, those led first),
        // featured or all, each by name.
        server.route("GET", "/guilds\\.json", call -> {
            String view = call.param("view");
            boolean mine = "mine".equals(view);
            if (!mine && !"featured".equals(view) && !"all".equals(view))
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "Unknown guild list " + view + ".");
            Store.Member m = mine ? call.requireMember() : call.member;
            List<Store.Guild> guilds = new ArrayList<Store.Guild>(store.guilds);
            guilds.sort(Comparator.comparing((Store.Guild g) -> g.name.toLowerCase()));
            List<Store.Guild> led = new ArrayList<Store.Guild>();
            List<Store.Guild> others = new ArrayList<Store.Guild>();
            for (Store.Guild g : guilds)
                if (mine ? m.guilds.contains(g.id) : g.featured || "all".equals(view))
                    (mine && Store.moderates(m, g) ? led : others).add(g);
            JsonArray groups = new JsonArray();
            if (mine)
                groups.add(group("Guilds you lead", led, store, m));
            groups.add(group(mine ? "Guilds you joined" : "featured".equals(view) ? "Featured guilds" : "All guilds",
                    others, store, m));
            return ok("lst", groups);
        });

        // A guild with its notice board and, on expand[]=pst, the first page of its posts.
        server.route("GET", "/~(\\w+)\\.json", call -> {
            Store.Guild g = guild(store, call.path(1));
            JsonObject json = guild(store, g, call.member);
            json.addProperty("gni", g.generalInfo);
            if (call.params("expand[]").contains("pst"))
                json.add("pst", store.postPage(postsOf(store, g), 1, call.member));
            return ok("obj", json);
        });

        server.route("GET", "/~(\\w+)/posts\\.json", call ->
                ok("lst", store.postPage(postsOf(store, guild(store, call.path(1))), call.page(), call.member)));

        server.route("POST", "/~(\\w+)/memberships\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Guild g = guild(store, call.path(1));
            if (!m.guilds.contains(g.id))
                m.guilds.add(g.id);
            return ok();
        });

        // Leaving; the master keeps the guild and so cannot leave it.
        server.route("POST", "/~(\\w+)/unjoin\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Guild g = guild(store, call.path(1));
            if (g.master == m.id)
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "The master of ~" + g.name + " cannot leave it.");
            m.guilds.remove(Long.valueOf(g.id));
            return ok();
        });

        // The icon, an upload key, set by the master only.
        server.route("PATCH", "/~(\\w+)\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Guild g = guild(store, call.path(1));
            if (g.master != m.id)
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "Only the master of ~" + g.name + " can change its icon.");
            String icon = call.param("guild[icon][keys][]");
            if (icon != null)
                g.icon = icon.isEmpty() ? null : icon;
            return ok();
        });
    }

    private static Store.Guild guild(Store store, String name) {
        for (Store.Guild g : store.guilds)
            if (g.name.equals(name))
                return g;
        throw new StubServer.Fail(ERROR_WITH_MESSAGE, "There is no guild ~" + name + ".");
    }

    /** The guild's posts, latest first. */
    private static List<Store.Post> postsOf(Store store, Store.Guild g) {
        List<Store.Post> posts = new ArrayList<Store.Post>();
        for (Store.Post p : store.posts)
            if (p.guild == g.id && !p.deleted)
                posts.add(p);
        posts.sort(store.latestFirst);
        return posts;
    }

    private static JsonObject group(String title, List<Store.Guild> guilds, Store store, Store.Member viewer) {
        JsonArray array = new JsonArray();
        for (Store.Guild g : guilds)
            array.add(guild(store, g, viewer));
        JsonObject group = new JsonObject();
        group.addProperty("ttl", title);
        group.add("gld", array);
        return group;
    }

    /** A guild as DbGuild.fromJson reads it, seen by viewer (null for a guest). */
    private static JsonObject guild(Store store, Store.Guild g, Store.Member viewer) {
        JsonObject json = store.guildBrief(g);
        json.addProperty("int", g.description);
        json.addProperty("psc", postsOf(store, g).size());
        int members = 0;
        for (Store.Member m : store.members)
            if (m.guilds.contains(g.id))
                members++;
        json.addProperty("mbc", members);
        json.addProperty("jnd", viewer != null && viewer.guilds.contains(g.id));
        json.addProperty("psg", g.postingGuide);
        json.addProperty("cmg", g.commentingGuide);
        json.add("mst", store.author(store.member(g.master)));
        JsonArray elders = new JsonArray();
        for (long id : g.elders)
            elders.add(store.author(store.member(id)));
        json.add("eld", elders);
        return json;
    }
}
