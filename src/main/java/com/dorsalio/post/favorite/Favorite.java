/*
 * Two-state favorite flag for a post. Each constant supplies the star icon and submenu title for
 * its state, and builds the request that moves the post to the other state. reverse gives the
 * state after that request. Callers pick a state with from, call getAction, then flip with
 * reverse.
 */
package com.dorsalio.post.favorite;

import com.dorsalio.R;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;

public enum Favorite {

    NO {

        public CvIcon getIcon() {
            return CvIcon.cv_star_empty;
        }

        public int getSubMenuTitleResId() {
            return R.string.menu_subaction_favorite_post;
        }

        // In the NO state the action adds the favorite, while YES deletes it.
        public HttpAsyncPost getAction(Long postId, HttpCallback callback) {
            return AsyncAuthedRequests.favoritePost(postId, callback);
        }

        public Favorite reverse() {
            return Favorite.YES;
        }

    },

    YES {

        public CvIcon getIcon() {
            return CvIcon.cv_star_filled;
        }

        public int getSubMenuTitleResId() {
            return R.string.menu_subaction_unfavorite_post;
        }

        public HttpAsyncPost getAction(Long postId, HttpCallback callback) {
            return AsyncAuthedRequests.favoriteDelete(postId, callback);
        }

        public Favorite reverse() {
            return Favorite.NO;
        }

    };

    public abstract CvIcon getIcon();

    public abstract int getSubMenuTitleResId();

    public abstract HttpAsyncPost getAction(Long postId, HttpCallback callback);

    public abstract Favorite reverse();

    /**
     * true maps to YES and false maps to NO.
     */
    public static Favorite from(boolean flagged) {
        return flagged ? Favorite.YES : Favorite.NO;
    }

}
