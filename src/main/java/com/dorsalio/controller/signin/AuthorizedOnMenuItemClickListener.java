/*
 * Guards a menu item behind sign-in. onMenuItemClick runs the subclass's authorizedOnMenuItemClick
 * when a stored credential exists. Otherwise it opens the unlock-via-signin screen, using the
 * context and option context captured at construction.
 */
package com.dorsalio.controller.signin;

import android.content.Context;
import android.view.MenuItem;

import com.dorsalio.domain.user.Credential;
import com.dorsalio.view.signin.SigninOptionContext;

public abstract class AuthorizedOnMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    private Context context;
    private SigninOptionContext signinOptionContext;

    protected AuthorizedOnMenuItemClickListener(Context context, SigninOptionContext signinOptionContext) {
        this.context = context;
        this.signinOptionContext = signinOptionContext;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (Credential.getInstance().exists()) {
            authorizedOnMenuItemClick(item);
        }
        else {
            LarvaeCheckOnClickListener.promptUnlockViaSignin(context, signinOptionContext);
        }

        // Returns true in both branches, so the subclass's boolean result is ignored and every
        // click counts as handled.
        return true;
    }

    protected abstract boolean authorizedOnMenuItemClick(MenuItem item);
}
