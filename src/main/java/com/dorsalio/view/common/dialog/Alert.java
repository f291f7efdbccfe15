package com.dorsalio.view.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;

import java.io.Serializable;

/**
 * An activity shown as a dialog with a message and an OK button. Being an activity, it can be
 * started from anywhere: from a notification, from a non-activity context, or from a worker
 * thread.
 */
public class Alert extends RichActivity {

	private static final String EXTRA_DISPLAY_STRATEGY = "displayStrategy";

	/**
	 * How the message is put on the alert's label. It travels in the intent, hence Serializable.
	 */
	public static abstract class DisplayStrategy implements Serializable {
		protected abstract void display(Alert alert, TextView messageLabel);
	}

	private static class PlainDisplayStrategy extends DisplayStrategy {
		private String text;

		PlainDisplayStrategy(String text) {
			this.text = text;
		}

		@Override
		protected void display(Alert alert, TextView messageLabel) {
			messageLabel.setText(text);
		}
	}

	/**
	 * The message is a link: tapping it starts the target activity and closes the alert. The OK
	 * button only closes it.
	 */
	public static class PartlyClickableDisplayStrategy extends DisplayStrategy {
		private String text;
		private Class<? extends Activity> target;

		public PartlyClickableDisplayStrategy(String text, Class<? extends Activity> target) {
			this.text = text;
			this.target = target;
		}

		@Override
		protected void display(final Alert alert, TextView messageLabel) {
			SpannableString link = new SpannableString(text);
			link.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					alert.startActivity(new Intent(alert, target));
					alert.finish();
				}
			}, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			messageLabel.setText(link);
			messageLabel.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private static Intent intent(DisplayStrategy displayStrategy) {
		return new Intent(App.context(), Alert.class).putExtra(EXTRA_DISPLAY_STRATEGY, displayStrategy);
	}

	public static Intent intent(String message) {
		return intent(new PlainDisplayStrategy(message));
	}

	public static Intent intent(int messageResId) {
		return intent(App.str(messageResId));
	}

	/**
	 * A context that is not an activity starts the alert in a new task.
	 */
	public static void display(Context context, DisplayStrategy displayStrategy) {
		Intent intent = intent(displayStrategy);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void display(Context context, String message) {
		display(context, new PlainDisplayStrategy(message));
	}

	public static void display(Context context, int messageResId) {
		display(context, App.str(messageResId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentForDialog(R.layout.dialog_alert);
		((DisplayStrategy) getSerializableParam(EXTRA_DISPLAY_STRATEGY))
				.display(this, getLabel(R.id.label_alert_message));
		getButton(R.id.button_alert_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
