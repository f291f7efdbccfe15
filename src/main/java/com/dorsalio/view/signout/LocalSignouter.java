package com.dorsalio.view.signout;

import android.content.Context;

import com.dorsalio.domain.highlight.HighlightDataUtils;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.domain.user.User;
import com.dorsalio.util.io.http.cognito.CognitoTransferManager;
import com.dorsalio.view.post.list.ScreenPostList;
import com.dorsalio.web.Turbolinks;

/** Encapsulates all updates needed to signout user from the app perspective. */
public class LocalSignouter
{
    /** Deletes local user and credential data, and starts authority-has-changed next activity. */
    public void signoutAndStartNextActivity (Context context)
    {
        // delete user, credential & highlight data stored locally
        Credential.delete();
        // The credential and user are deleted before the transfer manager update below, so that
        // update sees the signed-out state and picks up unauthed credentials.
        User.delete();
        HighlightDataUtils.deleteDetails();
        HighlightDataUtils.deleteSummaries();

        // reset transfer manager so it uses new unauthed credentials
        CognitoTransferManager.updateForCurrentUser();

        // reset web view
        Turbolinks.reset();

        // goto post list
        context.startActivity(ScreenPostList.intentForAuthorityHasChanged());
    }
}
