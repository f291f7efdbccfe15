/*
 * Turns a post's MenuData flags into overflow menu items, each wired to the fragment method that
 * carries out the action, so the menu shows only what the user may do. Edit starts the edit screen
 * for the post. Delete, report, reject and resubmit open the fragment's dialogs, and mute goes to
 * a ParticipationMuteController.
 */
package com.dorsalio.controller.post.view;

import android.view.Menu;
import android.view.MenuItem;

import com.dorsalio.R;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.post.DtoPost;
import com.dorsalio.view.common.menu.CvMenu;
import com.dorsalio.view.post.edit.ScreenGuildPostEdit;
import com.dorsalio.view.post.view.FragmentPostView;

/**
 * Adds the post's management items to the overflow of the options menu, each only where the menu
 * data allows it: edit, delete (own post) or delete with a reason (another's post), reject,
 * resubmit, and muting notifications. All the work happens in the constructor.
 */
public class PostManageController {

    public PostManageController(final FragmentPostView fragment, final PostViewContext postViewContext, final DtoPost post,
                                FragmentPostView.MenuData menuData, Menu menu) {
        // CvMenu wraps the given menu with the fragment's context, and every item below is added
        // through its addSecondary.
        CvMenu cvMenu = new CvMenu(menu, fragment.getContext());

        if (menuData.canUpdate()) {
            cvMenu.addSecondary(R.string.menu_subaction_edit_post, 1, new CvMenu.OnClickListener() {
                @Override
                protected void onClick(MenuItem item) {
                    fragment.startActivity(ScreenGuildPostEdit.intentForEditingPost(post));
                }
            });
        }

        // Deleting one's own post takes precedence: when both flags are set only the delete item
        // appears, and both branches pass the same number 2.
        if (menuData.canDeleteOwn()) {
            cvMenu.addSecondary(R.string.menu_subaction_delete_post, 2, new CvMenu.OnClickListener() {
                @Override
                protected void onClick(MenuItem item) {
                    fragment.displayDialogProgressOwnPostDelete();
                }
            });
        } else if (menuData.canDeleteOthers()) {
            cvMenu.addSecondary(R.string.menu_subaction_report_post, 2, new CvMenu.OnClickListener() {
                @Override
                protected void onClick(MenuItem item) {
                    fragment.displayDialogProgressOthersPostDelete();
                }
            });
        }

        // Reject appears only for a post that is not yet rejected, and resubmit only for a
        // rejected one, so at most one of the two shows.
        if (menuData.canRejectOthers() && !menuData.isRejected()) {
            cvMenu.addSecondary(R.string.menu_subaction_reject_post, 3, new CvMenu.OnClickListener() {
                @Override
                protected void onClick(MenuItem item) {
                    // The reject dialog gets the view context, as does resubmission below; the
                    // delete dialogs don't.
                    fragment.displayDialogProgressPostRejection(postViewContext);
                }
            });
        }

        if (menuData.isRejected() && menuData.canResubmitOwn()) {
            cvMenu.addSecondary(R.string.menu_subaction_resubmit_post, 4, new CvMenu.OnClickListener() {
                @Override
                protected void onClick(MenuItem item) {
                    fragment.displayDialogPostResubmission(postViewContext);
                }
            });
        }

        // The server's mute state is not known here, so the item starts unchecked.
        if (Credential.getInstance().exists()) {
            // The mute item shows for anyone with a credential, whatever the menu data says. Its
            // controller gets the activity, the view context and the post id, and the returned
            // item is made checkable.
            cvMenu.addSecondary(R.string.menu_subaction_mute_post, 5,
                    new ParticipationMuteController(fragment.getActivity(), postViewContext, post.getId()))
                    .setCheckable(true);
        }
    }
}
