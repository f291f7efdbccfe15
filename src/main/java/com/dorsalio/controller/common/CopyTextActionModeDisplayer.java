package com.dorsalio.controller.common;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

/**
 * LongClickListener for TextViews that consumes the long click only if no text is already selected.
 * <br>
 * It is only attached on android versions earlier than Honeycomb.
 */
public class CopyTextActionModeDisplayer implements View.OnLongClickListener {

    /**
     * Attach a new CopyTextActionModeDisplayer as the OnLongClickListener for the TextView.
     * @param textView the view to attach this listener to
     * @param activity the FragmentActivity held by the listener
     */
    public static final void attachAsLongClickListener(TextView textView, FragmentActivity activity) {
        // From Honeycomb on, no listener is attached and the TextView keeps its default long-click
        // behaviour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            textView.setOnLongClickListener(new CopyTextActionModeDisplayer(activity));
        }
    }

    private FragmentActivity activity;

    private CopyTextActionModeDisplayer(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        TextView postTextView = (TextView) v;

        // A long click is consumed only when neither selection end is set (both are -1). When a
        // selection exists, returning false leaves the event to the TextView.
        return (postTextView.getSelectionStart() == -1 && postTextView.getSelectionEnd() == -1);
    }
}
