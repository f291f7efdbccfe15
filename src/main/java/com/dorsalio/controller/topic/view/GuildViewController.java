/*
 * Builds the post list for one guild page. It wraps a PostListController set up for posts by topic
 * and supplies an HTTP spec that chooses between fetching the guild itself or fetching its posts.
 * It plugs in GuildViewHeaderHolder as the list header. The header reads the guild back through
 * getGuild, so this controller owns the DtoGuild that the list and the header share.
 */
package com.dorsalio.controller.topic.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorsalio.R;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.common.model.VanityName;
import com.dorsalio.controller.common.RetrieveStrategy;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.controller.post.list.PostListContext;
import com.dorsalio.controller.post.list.PostListController;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.guild.view.FragmentGuildView;
import com.dorsalio.view.post.edit.DtoGuild;

public class GuildViewController {
    private RichActivity activity;

    private DtoGuild guild;
    private PostListController postListController;

    private final class PostByTopicHttpSpec extends PostListController.AbstractHttpSpec {
        @Override
        public Params augmentParams(Params params) {
            return params;
        }

        @Override
        public HttpAsyncGet buildHttpAsyncGetFrom(RetrieveStrategy retrieveStrategy, Params finalParams, HttpCallback httpCallback) {
            VanityName guildKey = guild.getVanityName();

            // Added on every request, refresh or not, so each response is asked to expand pst.
            finalParams.put("expand[]", "pst");

            // A refresh requests the guild itself with the expand parameter, and any other
            // strategy requests the guild's posts; both requests are keyed by the guild's vanity
            // name.
            return retrieveStrategy == RetrieveStrategy.REFRESH
                ? AsyncUnauthedRequests.guildGet(guildKey, finalParams, httpCallback)
                : AsyncUnauthedRequests.postByGuildGet(guildKey, finalParams, httpCallback);
        }
    }

    public GuildViewController(final FragmentGuildView fragment, DtoGuild guild, RecyclerView recyclerView) {
        this.activity = fragment.getRichActivity();
        this.guild = guild;

        // The anonymous subclass overrides createHeaderHolder so that the list's header row is a
        // GuildViewHeaderHolder, which reads the guild back from this controller.
        this.postListController = new PostListController(fragment, PostListContext.POST_BY_TOPIC, PostViewContext.POST, new PostByTopicHttpSpec(), recyclerView, R.layout.blank, guild.getId()) {
            @Override
            protected DbCursorRecyclerAdapter.GenericBindingHolder createHeaderHolder(ViewGroup parent) {
                return new GuildViewHeaderHolder(parent, GuildViewController.this.activity, GuildViewController.this);
            }
        };
    }

    public DtoGuild getGuild() {
        return guild;
    }

    public PostListController getPostListController() {
        return postListController;
    }
}
