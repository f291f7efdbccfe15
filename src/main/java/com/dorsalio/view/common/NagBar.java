/*
 * Inflates the bar once, at construction, from the credential and user state at that moment, so a
 * later sign-in or verification does not change an existing view. When the bar is shown, its intro
 * names the user's address and three buttons are wired. One resends the confirmation mail through
 * a progress dialog, and two open server pages in the internal browser.
 */
package com.dorsalio.view.common;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.domain.user.User;
import com.dorsalio.view.common.dialog.DialogProgressResendEmailConfirmation;
import com.dorsalio.web.ScreenInternalBrowser;

/**
 * This bar nags signed-in users whose e-mail address isn't verified yet.
 * 
 */
public class NagBar extends FrameLayout {

  public NagBar(Context context) {
    super(context);
    init(context);
  }

  public NagBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private final void init(final Context context) {
    // When this is false nothing is inflated and the frame stays empty.
    if (Credential.getInstance().exists() && !User.getInstance().isEmailVerified()) {
      View root = LayoutInflater.from(context).inflate(R.layout.view_nag_bar, this);
      TextView introView = (TextView) root.findViewById(R.id.label_nag_bar_intro);
      String email = User.getInstance().getEmail();
      // A missing address is replaced with a default phrase so the intro text still reads
      // correctly.
      if (email == null) {
        email = App.str(R.string.label_nag_bar_intro_default_email);
      }
      introView.setText(App.str(R.string.label_nag_bar_intro, email));
      registerLinkResendEmailConfirmation(context,
          (TextView) root.findViewById(R.id.button_resend_confirmation_email));
      registerLink(context, (TextView) root.findViewById(R.id.button_change_email),
          "/users/me/email_change_requests/new");
      registerLink(context, (TextView) root.findViewById(R.id.button_email_confirmation_info),
          "/info/email_verification");
    }
  }

  private void registerLink(final Context context, TextView button, final String path) {
    button.setOnClickListener(new View.OnClickListener() {

      // The context must be a FragmentActivity, otherwise this cast throws on click.
      @Override
      public void onClick(View v) {
        ((FragmentActivity) context).startActivity(ScreenInternalBrowser.intent(path));
      }
    });
  }

  private void registerLinkResendEmailConfirmation(final Context context, TextView button) {
    button.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Starts the resend dialog from the view's context without waiting for a result.
        context.startActivity(DialogProgressResendEmailConfirmation.intent(context));
      }
    });
  }

}
