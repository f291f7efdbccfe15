/*
 * Shows a three-answer prompt asking the user to rate the app. Every answer first runs
 * actionPerformed, which defers the reminder, removes the nudge stored under NUDGE_PATH and
 * finishes this activity. The handler then opens where that answer leads and silently reports the
 * answer through ErrorReporter. "Yes" and "No" also blacklist the current version, while "Later"
 * only defers, so the prompt can come back.
 */
package com.dorsalio.view.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.Ui;
import com.dorsalio.nudge.Nudges;
import com.dorsalio.nudge.RatingReminderTracker;
import com.dorsalio.util.system.ErrorReporter;
import com.dorsalio.view.common.menu.HasUp;

/**
 * Asks user question for app rating.
 */
public class ScreenRatingReminder extends RichActivity implements HasUp {

    /**
     * Nudge key that ScreenSettings also attaches to its rate-app menu entry, so answering here
     * clears the nudge shown on that entry.
     */
    public static final String NUDGE_PATH = "/settings/rate_app";


    public static Intent intent() {
        return new Intent(App.context(), ScreenRatingReminder.class);
    }


    private void deleteNudge() {
        Nudges.remove(NUDGE_PATH);
    }

    /**
     * Common handling after any option is selected
     */
    private void actionPerformed() {
        // finish() only asks for the activity to close, and the click handler keeps running, so
        // the store, browser or mail screen it starts afterwards still opens.
        RatingReminderTracker.getInstance().defer();
        deleteNudge();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentWithToolbar(R.layout.screen_rating_reminder, false);

        // label
        getLabel(R.id.label_text).setText(Ui.str(R.string.button_rating_reminder_intro));

        // rate button
        Button rateButton = getButton(R.id.button_yes);
        rateButton.setText(R.string.button_rating_reminder_yes);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rating blacklists the current version before the shared defer, remove and finish
                // steps.
                RatingReminderTracker.getInstance().blacklistCurrentVersion();
                actionPerformed();
                final String appPackageName = getPackageName();
                // The market: URI needs an installed store app; when nothing can handle it,
                // ActivityNotFoundException is caught and the same package id opens as a web page
                // instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }
                ErrorReporter.getInstance().reportSilently("App rating reminder response: YES");
            }
        });

        // remind me later button
        Button laterButton = getButton(R.id.button_later);
        laterButton.setText(R.string.button_rating_reminder_later);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Later" skips blacklisting, so only the defer applies and the reminder can be
                // shown again.
                actionPerformed();
                ErrorReporter.getInstance().reportSilently("App rating reminder response: LATER");
            }
        });

        // cancel button
        TextView noButton = getLabel(R.id.button_no);
        noButton.setText(R.string.button_rating_reminder_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining blacklists the version like "Yes", then offers a feedback mail instead
                // of the store.
                RatingReminderTracker.getInstance().blacklistCurrentVersion();
                actionPerformed();
                // then show feedback form
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
                i.putExtra(Intent.EXTRA_SUBJECT, "Kritik membangun saya untuk ExampleApp");
                i.putExtra(Intent.EXTRA_TEXT, "");
                // The chooser lets the user pick which app handles the mailto intent; the body
                // extra is empty so the user writes the text.
                startActivity(Intent.createChooser(i, "Beri kritikmu..."));
                ErrorReporter.getInstance().reportSilently("App rating reminder response: NO");
            }
        });
    }

}
