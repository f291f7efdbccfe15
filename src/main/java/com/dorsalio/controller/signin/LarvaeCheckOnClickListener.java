/*
 * Guards a view click behind sign-in and holds the shared promptUnlockViaSignin helper that the
 * other sign-in listeners call. onClick runs authorizedOnClick when a credential exists; otherwise
 * it starts the unlock-via-signin activity.
 */
package com.dorsalio.controller.signin;

import android.content.Context;
import android.view.View;

import com.dorsalio.domain.user.Credential;
import com.dorsalio.view.signin.ScreenUnlockViaSignin;
import com.dorsalio.view.signin.SigninOptionContext;

public abstract class LarvaeCheckOnClickListener implements View.OnClickListener {
    protected abstract Context getActivity();
    protected abstract SigninOptionContext getSigninOptionContext();
    protected abstract void authorizedOnClick(View view);

    /**
     * Builds the intent from the option context alone and starts it from whatever context is
     * given.
     */
    public static void promptUnlockViaSignin(Context activity, SigninOptionContext signinOptionContext) {
        activity.startActivity(ScreenUnlockViaSignin.intent(signinOptionContext));
    }

    @Override
    public final void onClick(View view) {
        if (Credential.getInstance().exists()) {
            authorizedOnClick(view);
        }
        else {
            promptUnlockViaSignin(getActivity(), getSigninOptionContext());
        }
    }
}
