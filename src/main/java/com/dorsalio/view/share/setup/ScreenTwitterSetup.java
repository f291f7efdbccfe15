/*
 * The screen chooses a display strategy from the user's current Twitter-share flag. The submit
 * button then starts either the linking dialog, with the typed username and password, or the
 * unlinking dialog, and waits for a result. When a dialog returns RESULT_OK, the ResultHandler
 * carried in the launch intent decides the next step: SHARE closes the screen, and STANDARD
 * rebuilds the view so the label and action follow the new flag. The handler comes only from the
 * extra that intent() sets, so the screen has to be launched through intent().
 */
package com.dorsalio.view.share.setup;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.domain.user.User;
import com.dorsalio.view.common.dialog.Alert;
import com.dorsalio.view.common.menu.HasUp;

/**
 * Lets the user link or unlink their Twitter account for sharing.
 */
public class ScreenTwitterSetup extends RichActivity implements HasUp
{
	//
	// CONSTANTS
	//
	
	private static final String
		EXTRA_RESULT_HANDLER	= "resultHandler";
	
	/**
	 * Passed back to handleResult, though neither handler shown branches on them.
	 */
	private static final int
		REQUEST_LINK = 0,
		REQUEST_UNLINK = 1;
	
	
	//
	// FIELDS
	//
	
	private DisplayStrategy displayStrategy;
	
	
	//
	// FACTORY
	//
	
	public static Intent intent(ResultHandler resultHandler)
	{
		Intent intent = new Intent(App.context(), ScreenTwitterSetup.class);
		// REORDER_TO_FRONT brings an existing instance of this screen forward instead of stacking
		// a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(EXTRA_RESULT_HANDLER, resultHandler);
		return intent;
	}
	
	
	//
	// ACTIONBAR ACTIVITY
	//
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// AB
		setContentView(R.layout.screen_share_setup_twitter);
		initView();
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public Intent getUpIntent()
	{
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancellations and error alerts leave the dialog's result not OK, so only confirmed link
		// or unlink operations reach the handler.
		if (resultCode == RESULT_OK) {
			// Returns null if the screen was started without the extra from intent().
			getExtraResultHandler().handleResult(requestCode, this);
		}
	}
	
	@Override
	protected TrackingSpec getTrackingSpec()
	{
		return new TrackingSpec(false, new Event("DisplayTwitterSetup"));
	}
	
	
	//
	// ACCESSORS
	//
	
	private ResultHandler getExtraResultHandler()
	{
		return (ResultHandler) getIntent().getSerializableExtra(EXTRA_RESULT_HANDLER);
	}
	
	
	//
	// INIT
	//
	
	private void initView()
	{
		// Strategy
		displayStrategy = User.getInstance().isTwitterShareEnabled() ?
				new LinkedStrategy() : new UnlinkedStrategy();
		
		// Sub-views
		initUserNameField();
		initPasswordField();
		initInviteBanana();
		initSubmitButton();
	}
	
	private void initUserNameField()
	{
	}
	
	private void initPasswordField()
	{
		// Sets the default typeface on the password field, overriding whatever font it had before.
		EditText editText = (EditText) findViewById(R.id.field_password);
		
		// Force font
		editText.setTypeface(Typeface.DEFAULT);
	}
	
	private void initInviteBanana()
	{
		findViewById(R.id.label_twitter_setup_benefit1).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checks the flag at click time, so the behaviour follows the latest user state,
				// not the one present at init.
				if (User.getInstance().isTwitterShareEnabled()) {
					openInviteScreen();
				}
				else {
					// While Twitter is unlinked, the label only shows a hint toast instead of
					// opening the invite screen.
					Toast.makeText(ScreenTwitterSetup.this, R.string.label_twitter_invite_banana, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private void initOneOffInviteButton()
	{
		Button button = (Button) findViewById(R.id.button_oneoff_invite);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openInviteScreen();
			}
		});
	}
	
	private void openInviteScreen()
	{
		//TODO - No screen yet
		Alert.display(this, "TODO");
	}
	
	private void initSubmitButton()
	{
		Button button = (Button) findViewById(R.id.button_link);
		button.setText(displayStrategy.getSubmitButtonLabelId());
		// A later initView, run by STANDARD, replaces both the label and the listener with those
		// of the newly chosen strategy.
		button.setOnClickListener(displayStrategy.getSubmitAction());
	}
	
	private void hideSubmitButton()
	{
		Button button = (Button) findViewById(R.id.button_link);
		button.setVisibility(View.GONE);
	}
	
	
	//
	// INNER
	//
	
	private class UnlinkedStrategy implements DisplayStrategy
	{
		@Override
		public int getTextFieldVisibleStatus()
		{
			return View.VISIBLE;
		}
		
		@Override
		public int getSubmitButtonLabelId()
		{
			return R.string.button_link;
		}

		@Override
		public View.OnClickListener getSubmitAction()
		{
			return new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Reads both fields at click time and hands the text to the linking dialog;
					// empty fields are sent as empty strings.
					startActivityForResult(
							DialogProgressTwitterLinking.intent(
									ScreenTwitterSetup.this,
									((TextView) findViewById(R.id.field_username)).getText().toString(),
									((TextView) findViewById(R.id.field_password)).getText().toString()),
							REQUEST_LINK);
				}
			};
		}
	}
	
	private class LinkedStrategy implements DisplayStrategy
	{
		@Override
		public int getTextFieldVisibleStatus()
		{
			return View.GONE;
		}
		
		@Override
		public int getSubmitButtonLabelId()
		{
			return R.string.button_unlink;
		}

		@Override
		public View.OnClickListener getSubmitAction()
		{
			return new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// No fields are read here; unlinking needs only the current session.
					startActivityForResult(
							DialogProgressTwitterUnlinking.intent(ScreenTwitterSetup.this), 
							REQUEST_UNLINK);
				}
			};
		}
	}
	
	private interface DisplayStrategy
	{
		public int getTextFieldVisibleStatus();
		
		public int getSubmitButtonLabelId();
		
		public View.OnClickListener getSubmitAction();
	}
	
	/**
	 * Being an enum, the handler is Serializable and can ride in the intent extra.
	 */
	public enum ResultHandler
	{
		SHARE {
			@Override
			protected void handleResult(int requestCode, ScreenTwitterSetup screen)
			{									
				// Closes the setup screen after a successful link or unlink, returning to the
				// screen that opened it.
				screen.finish();
			}
		},
		
		STANDARD {
			@Override
			protected void handleResult(int requestCode, ScreenTwitterSetup screen)
			{									
				// Re-runs initView, which re-reads isTwitterShareEnabled after the dialog's
				// User.update, so the button switches between link and unlink.
				screen.initView();
			}
		};
		
		/**
		 * Handles a successful link/unlink operation
		 */
		protected abstract void handleResult(int requestCode, ScreenTwitterSetup screen);
	}
}
