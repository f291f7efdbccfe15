/*
 * Guards a menu item behind sign-in like AuthorizedOnMenuItemClickListener does, but takes the
 * activity and option context from abstract getters rather than from constructor fields.
 */
package com.dorsalio.controller.signin;

import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.dorsalio.domain.user.Credential;
import com.dorsalio.view.signin.SigninOptionContext;

public abstract class LarvaeCheckOnMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    protected abstract FragmentActivity getActivity();
    protected abstract SigninOptionContext getSigninOptionContext();
    protected abstract boolean authorizedOnMenuItemClick(MenuItem item);

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (Credential.getInstance().exists()) {
            authorizedOnMenuItemClick(item);
        }
        else {
            LarvaeCheckOnClickListener.promptUnlockViaSignin(getActivity(), getSigninOptionContext());
        }

        // Always reports the click as handled; the result of authorizedOnMenuItemClick is
        // discarded.
        return true;
    }
}
