/*
 * Guards a checked-change event behind sign-in. With a stored credential, the subclass handles the
 * change. Without one, the toggle is flipped back and the unlock-via-signin screen opens, using
 * the context and option context that the subclass supplies.
 */
package com.dorsalio.controller.signin;

import android.content.Context;
import android.widget.CompoundButton;

import com.dorsalio.domain.user.Credential;
import com.dorsalio.view.common.SilenceFriendlyToggleButton;
import com.dorsalio.view.signin.SigninOptionContext;

public abstract class LarvaeCheckOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    protected abstract Context getContext();
    protected abstract SigninOptionContext getSigninOptionContext();
    protected abstract void authorizedOnCheckedChanged(CompoundButton buttonView, boolean isChecked);


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (Credential.getInstance().exists()) {
            authorizedOnCheckedChanged(buttonView, isChecked);
        }
        else {
            // Only a SilenceFriendlyToggleButton is reverted here; other compound buttons keep
            // their new state while the signin screen is shown.
            if (buttonView instanceof SilenceFriendlyToggleButton) {
                ((SilenceFriendlyToggleButton)buttonView).toggleSilently();
            }

            LarvaeCheckOnClickListener.promptUnlockViaSignin(getContext(), getSigninOptionContext());
        }
    }
}
