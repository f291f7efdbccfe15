/*
 * Circular avatar picture of an Author, with an optional small spinner centred over it. setAuthor
 * must run before showProgress or hideProgress, since it supplies the author and the
 * DownloadTracker those methods use. A DownloadTracker passed to several views remembers which
 * author is downloading, so a view given a new author shows the spinner only if that author
 * matches. Clicking starts a user request for the author's vanity name, which is cancelled when
 * the view leaves the window.
 */
package com.dorsalio.view.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorsalio.R;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.domain.user.Author;
import com.dorsalio.user.controller.shared.UserShowing;
import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.style.Sides;
import com.dorsalio.view.common.ProgressIndicator;
import com.dorsalio.view.imagecache.ImageBinderUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarView extends RelativeLayout implements ProgressIndicator {
    private CircleImageView imageView;
    private ProgressBar progressBar;
    /**
     * Compared with the tracker's author in determineProgress, so it must not be null.
     */
    private Author author;
    private DownloadTracker downloadTracker;
    private HttpAsyncGet httpRequest;

    public AvatarView(Context context) {
        super(context);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private final void init() {
        imageView = new CircleImageView(getContext());
        imageView.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.image_border));
        imageView.setBorderColor(getResources().getColor(R.color.image_border));
        // The image is a square of thumbnail size, and the spinner added later is centred within
        // this layout over it.
        int size = Sides.thumbnailInDp();
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        addView(imageView);
    }

    public void setImageBitmap(Bitmap bm) {
        imageView.setImageBitmap(bm);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    @Override
    public final void showProgress() {
        // Recording the author first lets another view bound to the same author with this tracker
        // show the spinner too.
        downloadTracker.trackProgress(author);
        showProgressWithoutTracking();
    }

    private final void showProgressWithoutTracking() {
        // A spinner already shown is replaced, so hiding always removes the only one.
        hideProgressWithoutTracking();
        LayoutParams relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, relativeParams);
    }

    @Override
    public final void hideProgress() {
        // Clearing the tracker means views later bound with it will hide the spinner for any
        // author.
        downloadTracker.untrackProgress();
        hideProgressWithoutTracking();
    }

    private final void hideProgressWithoutTracking() {
        removeView(progressBar);
        progressBar = null;
    }

    public final boolean isShowingProgress() {
        return progressBar != null;
    }

    public void setAuthor(Author author) {
        // A fresh tracker tracks nothing, so the spinner is hidden at first.
        setAuthor(author, new DownloadTracker());
    }

    public void setAuthor(Author author, DownloadTracker downloadTracker) {
        this.author = author;
        this.downloadTracker = downloadTracker;
        // Runs after author is set because it reads view.author; it restores or clears the spinner
        // to match the tracker.
        this.downloadTracker.determineProgress(this);
        setImageUrl(author.getPictureUrl(), R.drawable.ic_user_default);
        initListener(author);
    }

    protected void initListener(final Author author) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpRequest = UserShowing.createRequest(author.getVanityName(), AvatarView.this).execute();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ResourceCloser.cancel(httpRequest);
    }

    public void setImageUrl(String origUrl, int defaultIconResId) {
        ImageBinderUtils.init(this, origUrl, defaultIconResId);
    }

    public void setImage(Image image, int defaultIconResId) {
        // A null image passes a null URL on to ImageBinderUtils.init together with the default
        // icon id.
        setImageUrl(image == null ? null : image.getUrl(), defaultIconResId);
    }

    /**
     * Shareable record of the one author whose picture is downloading; its methods are
     * package-private, so only views in this package drive it.
     */
    public static class DownloadTracker {
        private Author downloadingAuthor;

        void trackProgress(Author author) {
            this.downloadingAuthor = author;
        }

        void untrackProgress() {
            this.downloadingAuthor = null;
        }

        void determineProgress(AvatarView view) {
            if (view.author.equals(this.downloadingAuthor)) {
                view.showProgressWithoutTracking();
            } else {
                view.hideProgressWithoutTracking();
            }
        }
    }
}
