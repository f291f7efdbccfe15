/*
 * Shows the sign-in form and hands the typed email and password to DialogProgressSignin, which
 * sends the request. The email field is prefilled from the preferences entry that
 * DialogProgressSignin.signInDone writes after a successful sign-in. The other two labels open the
 * password recovery page in a browser or switch to the sign-up screen.
 */
package com.dorsalio.view.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.app.build.Build;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.view.signup.ScreenSignup;

public class ScreenSignin extends RichActivity {

    /**
     * Preference key shared with DialogProgressSignin.saveRecentEmail, which writes it into the
     * same preferences file that initEmailField reads.
     */
    public static final String RECENT_EMAIL_LOGIN = "recentEmailLogin";

    public static Intent intent() {
        Intent intent = new Intent(App.context(), ScreenSignin.class);
        // REORDER_TO_FRONT brings an existing ScreenSignin in the task to the front instead of
        // stacking a second copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentWithToolbar(R.layout.screen_signin, false);

        initEmailField();
        initPasswordField();
        initSigninButton();
        initRecoverPasswordLabel();
        initSignupFromSigninLabel();
    }

    @Override
    protected TrackingSpec getTrackingSpec() {
        return new TrackingSpec(false, new Event("DisplaySignin"));
    }

    private void initEmailField() {
        SharedPreferences preferences = App.context().getSharedPreferences(
                "com.dorsalio.domain.prefs.Credential", Context.MODE_PRIVATE);
        // The null default plus the hasText check leave the field with its layout content when no
        // email has been saved yet.
        String email = preferences.getString(RECENT_EMAIL_LOGIN, null);
        if (StringUtils.hasText(email)) {
            ((EditText) findViewById(R.id.field_email)).setText(email);
        }
    }

    private void initPasswordField() {
        ((EditText) findViewById(R.id.field_password)).setTypeface(Typeface.DEFAULT);
    }

    private void initSigninButton() {
        findViewById(R.id.button_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts go through exactly as typed. The dialog activity sends them while this
                // screen stays open underneath, so an error returns the user to the filled-in
                // form.
                startActivity(DialogProgressSignin.intent(
                        ((TextView) findViewById(R.id.field_email)).getText().toString(),
                        ((TextView) findViewById(R.id.field_password)).getText().toString()));
            }
        });
    }

    private void initRecoverPasswordLabel() {
        findViewById(R.id.label_recover_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens in the device's browser
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://" + Build.INSTANCE.getMobileDomain() +
                                "/account/password/new"));
                startActivity(browserIntent);
            }
        });
    }

    private void initSignupFromSigninLabel() {
        findViewById(R.id.label_signup_from_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.track(new Event("ClickSignupFromSignin"));
                startActivity(ScreenSignup.intent());
                // finish() removes the sign-in screen, so going back from sign-up does not return
                // here.
                finish();
            }
        });
    }

}
