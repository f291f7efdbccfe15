/*
 * Lets the user pick a reason for reporting a post from a spinner and submit it. Submit reads the
 * post id and the optional comment id from the launching intent and maps the spinner's selected
 * item id back to a ReportReason. If the reason is UNSPECIFIED it shows a toast; otherwise it
 * starts DialogProgressPostReport for a result. When that dialog returns RESULT_OK, this screen
 * also returns RESULT_OK and closes, passing the success up to its own caller.
 */
package com.dorsalio.view.post.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.domain.post.report.ReportReason;
import com.dorsalio.view.common.list.Text;
import com.dorsalio.view.common.list.TextAdapter;

import java.util.Arrays;
import java.util.List;

public class ScreenPostReport extends RichActivity {

	/*======================================================================*\
		Extras
	\*======================================================================*/
	private static final String EXTRA_POST_ID = "postId";
	/**
	 * This extra is written only when a comment id is given, so hasExtra can tell "no comment"
	 * apart from an id.
	 */
	private static final String EXTRA_OPTIONAL_COMMENT_ID = "optionalCommentId";
	
	
	/*======================================================================*\
		Factory
	\*======================================================================*/
	public static Intent intent(Long postId, Long optionalCommentId) {
		Intent intent = new Intent(App.context(), ScreenPostReport.class);
		// If an instance of this screen already exists in the task, it is brought to the front
		// instead of a new one being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(EXTRA_POST_ID, postId);
		if (optionalCommentId != null) {
			intent.putExtra(EXTRA_OPTIONAL_COMMENT_ID, optionalCommentId);
		}
		return intent;
	}

	
	/*======================================================================*\
		Lifecycle
	\*======================================================================*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_post_report);
		initViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only success is passed upward and closes the screen. A cancelled or failed report leaves
		// the screen open so the user can try again. The request code is not checked, because the
		// only request started here uses 0.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	
	/*======================================================================*\
		Private :: Init
	\*======================================================================*/
	private void initViews() {
		initReportReasonSpinner();
		initSubmitButton();
		initCancelButton();
	}

	private void initReportReasonSpinner() {
		Spinner spinner = getReportReasonSpinner();
		// The label resource id fills both fields of each Text. The submit handler reads the
		// spinner's selected item id back as that label id. The list order sets the display order,
		// and UNSPECIFIED comes first, so it is the initial selection.
		List<Text> options = Arrays.asList(
			new Text(ReportReason.UNSPECIFIED.getLabelResId(), ReportReason.UNSPECIFIED.getLabelResId()),
			new Text(ReportReason.PROFANE.getLabelResId(), ReportReason.PROFANE.getLabelResId()),
			new Text(ReportReason.PROVOCATIVE.getLabelResId(), ReportReason.PROVOCATIVE.getLabelResId()),
			new Text(ReportReason.SEXUAL.getLabelResId(), ReportReason.SEXUAL.getLabelResId()),
			new Text(ReportReason.SPAMMY.getLabelResId(), ReportReason.SPAMMY.getLabelResId()),
			new Text(ReportReason.VIOLENT.getLabelResId(), ReportReason.VIOLENT.getLabelResId())
		);
		TextAdapter adapter = new TextAdapter(this, options);
		spinner.setAdapter(adapter);
	}

	private void initSubmitButton() {
		findViewById(R.id.button_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Long postId = getExtraPostId();
				Long optionalCommentId = getExtraOptionalCommentId();
				// getSelectedItemId returns a long, and it is narrowed to int because resource ids
				// are ints.
				ReportReason reportReason = ReportReason.fromLabelResId((int) getReportReasonSpinner().getSelectedItemId());
				// Leaving the placeholder reason selected blocks submission with a toast and no
				// request.
				if (reportReason == ReportReason.UNSPECIFIED) {
					Toast.makeText(App.context(), R.string.error_post_report_reason_empty, Toast.LENGTH_SHORT).show();
				} else {
					// The reason's value, not its label, is passed on to become the request
					// parameter.
					startActivityForResult(DialogProgressPostReport.intent(postId, optionalCommentId, reportReason.getValue()), 0);
				}
			}
		});
	}
	
	private void initCancelButton() {
		findViewById(R.id.button_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/*======================================================================*\
		Private :: View getters
	\*======================================================================*/
	private Spinner getReportReasonSpinner() {
		return (Spinner) findViewById(R.id.spinner_report_reason);
	}
	
	
	/*======================================================================*\
		Private :: Intent extras
	\*======================================================================*/
	private Long getExtraPostId() {
		// A missing post id yields 0.
		return this.getIntent().getLongExtra(EXTRA_POST_ID, 0);
	}
	
	private Long getExtraOptionalCommentId() {
		// This gives null when the extra is absent and the stored id otherwise, mirroring how
		// intent() writes it.
		return this.getIntent().hasExtra(EXTRA_OPTIONAL_COMMENT_ID)
			? this.getIntent().getLongExtra(EXTRA_OPTIONAL_COMMENT_ID, 0)
			: null;
	}
}
