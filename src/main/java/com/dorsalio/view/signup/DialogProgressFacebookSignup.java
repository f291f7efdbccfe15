/*
 * Reuses the Facebook authorization progress dialog for sign-up and changes only its message text.
 */
package com.dorsalio.view.signup;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.view.share.setup.DialogProgressFacebookAuthorizer;

public class DialogProgressFacebookSignup extends DialogProgressFacebookAuthorizer
{
    /**
     * Keys for the result extras; ScreenSignup reads the session and profile data under these
     * names in onActivityResult.
     */
    public static final String RESULT_SESSION_DATA = "sessionData";
    public static final String RESULT_PROFILE_DATA = "profileData";



    //======================================================================================
    // Lifecycle
    //======================================================================================

    @Override
    protected String text ()
    {
        return App.str(R.string.dialog_facebook_connecting);
    }
}
