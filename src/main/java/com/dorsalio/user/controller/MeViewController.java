/*
 * Controls the signed-in user's own profile, starting from DtoUser.createCurrent. It lists that
 * user's posts through a PostListController keyed by the credential id, under a
 * UserViewHeaderHolder header in own-profile mode. A refresh fetches the current user with posts
 * expanded, stores the user row and the returned email, then enables the edit-profile menu item
 * through Ui.run. Other retrievals fetch only posts. A database binding on the user reloads the
 * post list whenever the user data changes.
 */
package com.dorsalio.user.controller;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorsalio.R;
import com.dorsalio.app.Ui;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.common.model.DtoObservable;
import com.dorsalio.controller.common.RetrieveStrategy;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.controller.post.list.PostListContext;
import com.dorsalio.controller.post.list.PostListController;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.domain.user.User;
import com.dorsalio.user.model.DbUser;
import com.dorsalio.user.view.DtoUser;
import com.dorsalio.user.view.FragmentMeView;
import com.dorsalio.user.view.UserViewHeaderHolder;
import com.dorsalio.util.io.JObject;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;

import org.json.JSONException;

public class MeViewController extends AbstractUserViewController {

    private final FragmentMeView fragment;

    private final PostListController postListController;

    public MeViewController(FragmentMeView fragment, RecyclerView postsRecyclerView) {
        super(DtoUser.createCurrent());
        this.fragment = fragment;
        // The listener reads postListController only when it fires, so it relies on the field
        // assigned just below being set by then.
        this.getUser().registerBinding(this.fragment, new DtoObservable.DbBindingListener() {

            @Override
            public void onUpdate() {
                MeViewController.this.postListController.updateList();
            }
        });
        this.postListController =
                new PostListController(fragment, PostListContext.POST_BY_USER, PostViewContext.POST, new PostByMeHttpSpec(), postsRecyclerView,
                        R.layout.blank, Credential.getInstance().getId()) {

                    @Override
                    protected DbCursorRecyclerAdapter.GenericBindingHolder createHeaderHolder(ViewGroup parent) {
                        // true selects the own-profile variant of the header, where
                        // UserViewController passes false.
                        return new UserViewHeaderHolder(parent, fragment.getRichActivity(), MeViewController.this, true);
                    }

                };
    }

    public PostListController getPostListController() {
        return this.postListController;
    }

    private final class PostByMeHttpSpec extends PostListController.AbstractHttpSpec {

        @Override
        public Params augmentParams(Params finalParams) {
            return finalParams;
        }

        @Override
        public HttpAsyncGet buildHttpAsyncGetFrom(RetrieveStrategy retrieveStrategy, Params finalParams, HttpCallback callback) {
            // A refresh hits the current-user endpoint with "expand[]=pst", so user data and posts
            // arrive in one response, while other strategies use the posts endpoint.
            if (retrieveStrategy == RetrieveStrategy.REFRESH) {
                finalParams.put("expand[]", "pst");
                return AsyncAuthedRequests.currentUserGet(finalParams, callback);
            }
            return AsyncAuthedRequests.currentUserPostGet(finalParams, callback);
        }

        @Override
        public void onSuccess(RetrieveStrategy retrieveStrategy, RestResponse r) throws JSONException {
            if (retrieveStrategy == RetrieveStrategy.REFRESH) {
                JObject json = r.getJObject();
                // Only the email comes from the response; the stored id, password and token are
                // saved back unchanged, so an email changed elsewhere is picked up here.
                User.update(DbUser.extractCurrentUserRow(json));
                Credential currentCredential = Credential.getInstance();
                Credential.save(currentCredential.getId(), json.getString("eml"), currentCredential.getPassword(),
                        currentCredential.getAuthenticityToken());
                // The edit-profile item is enabled only after a successful refresh has stored both
                // the user row and the credential.
                Ui.run(new Runnable() {

                    @Override
                    public void run() {
                        MeViewController.this.fragment.enableEditProfileMenuItem();
                    }

                });
            }
        }
    }
}
