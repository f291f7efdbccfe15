/*
 * Controls another user's profile, keeping the given DtoUser and listing that user's posts through
 * a PostListController keyed by the user's id. The header is a UserViewHeaderHolder in
 * not-own-profile mode. Requests go to unauthenticated endpoints addressed by the user's vanity
 * name: a refresh fetches the user with posts expanded, and other retrievals fetch posts only.
 * Unlike MeViewController, no success hook or database binding is set up.
 */
package com.dorsalio.user.controller;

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
import com.dorsalio.user.view.DtoUser;
import com.dorsalio.user.view.UserViewHeaderHolder;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.post.list.AbstractFragmentPostList;

public class UserViewController extends AbstractUserViewController {

    private RichActivity activity;

    private PostListController postListController;

    public UserViewController(AbstractFragmentPostList fragment, DtoUser user, RecyclerView postsRecyclerView) {
        super(user);
        // The activity is kept so the header factory below can pass it to each new header holder.
        this.activity = fragment.getRichActivity();
        this.postListController =
                new PostListController(fragment, PostListContext.POST_BY_USER, PostViewContext.POST, new PostByUserHttpSpec(), postsRecyclerView,
                        R.layout.blank, user.getId()) {

                    @Override
                    protected DbCursorRecyclerAdapter.GenericBindingHolder createHeaderHolder(ViewGroup parent) {
                        // false selects the variant for someone else's profile.
                        return new UserViewHeaderHolder(parent, UserViewController.this.activity, UserViewController.this, false);
                    }

                };
    }

    public PostListController getPostListController() {
        return this.postListController;
    }

    private final class PostByUserHttpSpec extends PostListController.AbstractHttpSpec {

        @Override
        public Params augmentParams(Params finalParams) {
            return finalParams;
        }

        @Override
        public HttpAsyncGet buildHttpAsyncGetFrom(RetrieveStrategy retrieveStrategy, Params finalParams, HttpCallback callback) {
            // The vanity name is read from getUser on each request, so a user replaced through
            // setUser is used by later requests.
            VanityName vanityName = UserViewController.this.getUser().getVanityName();
            // A refresh adds "expand[]=pst" so the user and posts come back together.
            if (retrieveStrategy == RetrieveStrategy.REFRESH) {
                finalParams.put("expand[]", "pst");
                return AsyncUnauthedRequests.userGet(vanityName, finalParams, callback);
            }
            return AsyncUnauthedRequests.postByUserGet(vanityName, finalParams, callback);
        }
    }
}
