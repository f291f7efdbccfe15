package com.dorsalio.controller.common;

import android.support.v4.app.FragmentActivity;

import com.dorsalio.view.common.image.ThumbnailView;

/**
 * Starts or stops the loading indicator of an avatar ThumbnailView depending on whether
 * its member is the one being downloaded.
 * <br>
 * Be sure to <code>track</code> the <code>ThumbnailView</code> each time its data source changes.
 */
public class MemberAvatarClickHelper {

    /**
     * Long.MIN_VALUE means no member is downloading, because no real member id is expected to
     * equal it.
     */
    private Long downloadingMemberId = Long.MIN_VALUE;

    public MemberAvatarClickHelper() {

    }

    /**
     * Updates the loading indicator of the given ThumbnailView for the given member.
     */
    public void track(FragmentActivity activity, long memberId, ThumbnailView avatarView) {
        updateIndicator(memberId, avatarView);
    }

    private void updateIndicator(long memberId, final ThumbnailView avatarView) {
        // memberId is boxed, so equals compares values. The else branch is needed because views
        // are reused for other members.
        if (downloadingMemberId.equals(memberId)) {
            avatarView.startIndicator();
        } else {
            avatarView.stopIndicator();
        }
    }
}
