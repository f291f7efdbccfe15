/*
 * Plain-styled link whose tap runs an HTTP GET built by a caller-given generator. As a
 * ProgressIndicator it disables itself while progress is shown and records the data item being
 * fetched in a DownloadTracker. On setData the tracker decides whether the link is enabled, and
 * detaching from the window cancels the last started request.
 */
package com.dorsalio.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.iconify.widget.IconTextView;
import com.dorsalio.R;
import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.view.common.ProgressIndicator;

public class TextLink extends IconTextView implements ProgressIndicator {

    private DownloadTracker downloadTracker;
    private HttpAsyncGet httpRequest;
    /**
     * The item this link stands for; DownloadTracker compares it with the item being downloaded,
     * so it must be set before either progress method is called.
     */
    private Object data;

    public TextLink(Context context) {
        super(context);
        init();
    }

    public TextLink(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTextAppearance(getContext(), R.style.PlainLink);
    }

    /**
     * Replaces the previous tracker and click listener, so the link then acts only for the new
     * data item.
     */
    public void setData(final Object data, final HttpRequestGenerator requestGenerator) {
        this.data = data;
        downloadTracker = new DownloadTracker();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the started request so onDetachedFromWindow can cancel it; a second tap
                // overwrites the reference to the first request.
                httpRequest = requestGenerator.createRequest().execute();
            }
        });
        downloadTracker.determineProgress(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ResourceCloser.cancel(httpRequest);
    }

    public static TextLink create(Context context, String text) {
        TextLink view = new TextLink(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setText(text);
        return view;
    }

    @Override
    public final void showProgress() {
        // Records the data first, so a later determineProgress call for the same item disables the
        // view again.
        downloadTracker.trackProgress(data);
        showProgressWithoutTracking();
    }

    private final void showProgressWithoutTracking() {
        setEnabled(false);
    }

    @Override
    public final void hideProgress() {
        downloadTracker.untrackProgress();
        hideProgressWithoutTracking();
    }

    private final void hideProgressWithoutTracking() {
        setEnabled(true);
    }

    public interface HttpRequestGenerator {
        HttpAsyncGet createRequest();
    }

    /**
     * Remembers the single item whose download is in progress; null when nothing is tracked.
     */
    public static class DownloadTracker {
        private Object downloading;

        void trackProgress(Object downloading) {
            this.downloading = downloading;
        }

        void untrackProgress() {
            this.downloading = null;
        }

        void determineProgress(TextLink view) {
            // Called on the view's data, so equal items, not only the same object, count as
            // downloading.
            if (view.data.equals(downloading)) {
                view.showProgressWithoutTracking();
            }
            else {
                view.hideProgressWithoutTracking();
            }
        }
    }
}
