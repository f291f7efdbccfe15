/*
 * Collects a full name, email and password, checks each field as it changes, and starts
 * DialogProgressSignup with the entered values. Each field's validator sets or clears an error on
 * its view and then calls updateSubmitButton, which enables the submit button only while none of
 * the three fields has an error. Facebook session and profile data arrive as an activity result,
 * survive recreation through the saved-state bundle, and prefill the email field. Both are passed
 * on to the sign-up dialog and may be null.
 */
package com.dorsalio.view.signup;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.view.common.validation.NotEmptyValidation;
import com.dorsalio.view.common.validation.ValidationRegisterer;
import com.dorsalio.view.share.setup.FacebookHelper.FacebookProfileData;
import com.dorsalio.view.share.setup.FacebookHelper.FacebookSessionData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScreenSignup extends RichActivity
{
    /**
     * Keys for keeping the Facebook data across activity recreation; onCreate reads back what
     * onSaveInstanceState writes.
     */
    private final static String BUNDLE_SESSION_DATA = "sessionData";
    private final static String BUNDLE_PROFILE_DATA = "profileData";

    /**
     * Request code that onActivityResult matches for the Facebook sign-up result.
     */
    private final static int REQUEST_FB_SIGNUP      = 0;

    private FacebookSessionData sessionData;
    private FacebookProfileData profileData;



    //======================================================================================
    // Lifecycle
    //======================================================================================

    public static Intent intent ()
    {
        Intent intent = new Intent(App.context(), ScreenSignup.class);
        // REORDER_TO_FRONT brings an existing instance of this screen forward instead of stacking
        // a new one, so values already typed are kept.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }


    @Override
    public void onCreate (Bundle savedState)
    {
        super.onCreate(savedState);

        // Restored before the views are set up, so the email prefill at the end of onCreate can
        // use the restored profile data.
        if (savedState != null) {
            sessionData = (FacebookSessionData) savedState.getSerializable(BUNDLE_SESSION_DATA);
            profileData = (FacebookProfileData) savedState.getSerializable(BUNDLE_PROFILE_DATA);
        }

        // The layout must be in place first, because every init method below finds its views with
        // findViewById.
        setContentWithToolbar(R.layout.screen_signup, false);
        initFacebookConnectButton();
        initUsernameField();
        initEmailField();
        initPasswordField();
        initSignupButton();

        setEmailFieldValueAccordingToProfileData();
    }


    @Override
    protected void onResume ()
    {
        super.onResume();
        // Applied on each resume, so the soft keyboard stays hidden whenever the user returns to
        // this screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    protected void onSaveInstanceState (Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUNDLE_SESSION_DATA, sessionData);
        outState.putSerializable(BUNDLE_PROFILE_DATA, profileData);
    }


    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so any earlier Facebook data stay as they were.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_FB_SIGNUP:
                sessionData = (FacebookSessionData) data.getSerializableExtra(DialogProgressFacebookSignup.RESULT_SESSION_DATA);
                profileData = (FacebookProfileData) data.getSerializableExtra(DialogProgressFacebookSignup.RESULT_PROFILE_DATA);

                // The info label appears only after a successful Facebook result. If the result
                // brings profile data, its email then replaces whatever the user had typed.
                getFacebookConnectInfo().setVisibility(View.VISIBLE);
                setEmailFieldValueAccordingToProfileData();
                break;
        }
    }


    @Override
    protected TrackingSpec getTrackingSpec ()
    {
        return new TrackingSpec(false, new Event("DisplaySignup"));
    }


    private void setEmailFieldValueAccordingToProfileData ()
    {
        // Does nothing without profile data, leaving the field's current text in place.
        if (profileData != null)
            getEmailField().setText(profileData.getEmail());
    }



    //======================================================================================
    // UI component initializers
    //======================================================================================

    private void initFacebookConnectButton ()
    {
    }


    private void initUsernameField ()
    {
        ValidationRegisterer.register(getFullNameField(), new Runnable() {
            @Override
            public void run ()
            {
                TextView fullNameField = getFullNameField();

                // Empty or too short, the name gets an error, as the email does. A full name may
                // have spaces, dots and hyphens, so no symbol check applies to it.
                if (isUsernameTooShort())
                    fullNameField.setError(getString(R.string.error_invalid_format));
                else
                    fullNameField.setError(null);

                // Refreshes the button after every change, because the verdict depends on all
                // three fields.
                updateSubmitButton();
            }
        });
    }


    private void initEmailField ()
    {
        ValidationRegisterer.register(getEmailField(), new Runnable() {
            @Override
            public void run ()
            {
                TextView emailField = getEmailField();

                if (isEmailInvalid())
                    emailField.setError(getString(R.string.error_invalid_format));
                else
                    emailField.setError(null);

                updateSubmitButton();
            }
        });
    }


    private void initPasswordField ()
    {
        ((EditText) getPasswordField()).setTypeface(Typeface.DEFAULT);
        // The typeface is reset to the default before registering. After the NotEmptyValidation
        // check runs, postRunHook refreshes the submit button just as the other two validators do.
        ValidationRegisterer.register(getPasswordField(), new NotEmptyValidation(getPasswordField()) {

            @Override
            public void postRunHook ()
            {
                updateSubmitButton();
            }
        });
    }


    private void initSignupButton ()
    {
        getSubmitButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v)
            {
                // The event is tracked before the dialog starts. This screen is not finished, so
                // it stays underneath the progress dialog.
                tracker.track(new Event("SendSignup"));

                // The full name field is passed as the username argument. profileData and
                // sessionData are null unless a Facebook result or saved state supplied them.
                startActivity(DialogProgressSignup.intent(getFullNameField().getText().toString(),
                                                          getPasswordField().getText().toString(),
                                                          getEmailField().getText().toString(),
                                                          profileData, sessionData));
            }
        });
    }



    //======================================================================================
    // Resources
    //======================================================================================

    private Button getSubmitButton ()
    {
        return (Button) findViewById(R.id.button_signup);
    }


    private TextView getFacebookConnectButton ()
    {
        return (TextView) findViewById(R.id.button_facebook_connect);
    }


    private TextView getFacebookConnectInfo ()
    {
        return (TextView) findViewById(R.id.label_facebook_connect_info);
    }


    private TextView getFullNameField ()
    {
        return (TextView) findViewById(R.id.field_full_name);
    }


    private TextView getPasswordField ()
    {
        return (TextView) findViewById(R.id.field_password);
    }


    private TextView getEmailField ()
    {
        return (TextView) findViewById(R.id.field_email);
    }



    //======================================================================================
    // Verification methods
    //======================================================================================

    /**
     * Checks if the given character sequence contains any ASCII character that is neither
     * a letter nor a digit.
     */
    private boolean containsSymbolOtherThanDot (CharSequence input)
    {
        // Compiled on each call. matches() must cover the whole input, so the leading and trailing
        // .* let a single such character anywhere make the result true.
        Pattern pattern = Pattern.compile(".*[\\x00-\\x2F\\x3A-\\x40\\x5B-\\x60\\x7B-\\x7F].*");
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }


    private boolean isUsernameInvalid ()
    {
        return containsSymbolOtherThanDot(getFullNameField().getText());
    }


    private boolean isEmailInvalid ()
    {
        Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
        Matcher matcher = pattern.matcher(getEmailField().getText());
        return !matcher.matches();
    }


    private boolean isUsernameTooShort ()
    {
        // Example: if min_username_text were 3, "Al" (length 2) would be too short and get the
        // error, while "Ali" would pass.
        return getFullNameField().getText().length() < App.integer(R.integer.min_username_text);
    }


    private void updateSubmitButton ()
    {
        // Reads the errors the validators left on the views, so the button state follows the
        // latest check of each field.
        getSubmitButton().setEnabled(getFullNameField().getError() == null
                                           && getEmailField().getError() == null
                                           && getPasswordField().getError() == null);
    }
}
