// Stand-in for the app's REST server: posts.
package com.dorsalio.stubserver;

import java.util.ArrayList;
import java.util.List;

import static com.dorsalio.stubserver.StubServer.ok;

final class Posts {

    static void register(final StubServer server) {
        final Store store = server.store;

        // The home list: a guest sees every guild's posts, a member the posts of the guilds joined.
        // sort = hottest (default) or latest; page = 1, 2, ... of Store.PAGE_SIZE posts.
        server.route("GET", "/posts\\.json", call -> {
            if (call.param("query") != null)
                return PostViews.search(store, call);
            if ("WIDGET_ALL".equals(call.param("vw")))
                return Widgets.posts(store, call);
            List<Store.Post> list = new ArrayList<Store.Post>();
            for (Store.Post p : store.posts)
                if (!p.deleted && (call.member == null || call.member.guilds.contains(p.guild)))
                    list.add(p);
            list.sort("latest".equals(call.param("sort")) ? store.latestFirst : store.hottestFirst);
            return ok("lst", store.postPage(list, call.page(), call.member));
        });
    }
}
