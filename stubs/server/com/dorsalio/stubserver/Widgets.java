// Stand-in for the app's REST server: the post list as the home-screen widget reads it.
package com.dorsalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.dorsalio.stubserver.StubServer.ok;

/**
 * GET /posts.json with vw=WIDGET_ALL (PostGetUtils.extractForWidget): the first page of every
 * guild's posts, with full image URLs, the newest comment ("lcOb") and the guild as a one-element
 * array whose "icn" is the fallback thumbnail.
 */
final class Widgets {

    /** The app's default post icon, under the image bucket's assets. */
    private static final String DEFAULT_ICON = "/assets/app/default-post-s96-f1c77b4dbbc55cfecda33e0721a4100a.png";

    static JsonObject posts(Store store, StubServer.Call call) {
        String bucket = "https://" + StubServer.BUCKET_HOST;
        List<Store.Post> list = new ArrayList<Store.Post>();
        for (Store.Post p : store.posts)
            if (!p.deleted)
                list.add(p);
        list.sort("latest".equals(call.param("sort")) ? store.latestFirst : store.hottestFirst);
        JsonArray page = new JsonArray();
        for (Store.Post p : list.subList(0, Math.min(list.size(), Store.PAGE_SIZE))) {
            JsonObject json = new JsonObject();
            json.addProperty("id", p.id);
            json.addProperty("ttl", p.title);
            json.addProperty("thm", p.thumbnail == null ? null : bucket + "/uploads/" + p.thumbnail);
            List<Store.Comment> comments = store.commentsOf(p);
            json.addProperty("cmc", comments.size());
            Store.Comment newest = null;
            for (Store.Comment c : comments)
                if (newest == null || c.crt > newest.crt)
                    newest = c;
            JsonObject comment = null;
            if (newest != null) {
                Store.Member author = store.member(newest.author);
                comment = new JsonObject();
                comment.addProperty("au", author.username != null ? author.username : author.fullName);
                comment.addProperty("tx", newest.text);
            }
            json.add("lcOb", comment);
            String icon = store.guild(p.guild).icon;
            JsonObject guild = new JsonObject();
            guild.addProperty("icn", bucket + (icon == null ? DEFAULT_ICON : "/uploads/" + icon));
            JsonArray guilds = new JsonArray();
            guilds.add(guild);
            json.add("gld", guilds);
            page.add(json);
        }
        return ok("lst", page);
    }
}
