/*
 * Compound view that frames an image in a bordered square and can overlay a centred spinner while
 * it loads. Loading is handed to ImageBinderUtils with this view, a URL that may be null, and a
 * fallback resource id. Spinner state is tracked only by whether progressBar is non-null, which
 * isAnimating reports.
 */
package com.dorsalio.view.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorsalio.R;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.util.style.Sides;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.view.imagecache.ImageBinderUtils;

public class ThumbnailView extends RelativeLayout {
	private ImageView imageView;
	private ProgressBar progressBar;

	public ThumbnailView(Context context) {
		super(context);
		init();
	}

	public ThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Both constructors run this, so the image child exists before any setter is called.
	 */
	private final void init() {
		imageView = new ImageView(getContext());
		imageView.setBackgroundResource(R.drawable.background_border_thumbnail);
		// The thumbnail side plus 10 is used for both width and height, so the frame is always
		// square.
		final int size = Sides.thumbnailInDp() + 10;
		imageView.setLayoutParams(new LayoutParams(size, size));
		addView(imageView);
	}

	public void setImageBitmap(Bitmap bm) {
		imageView.setImageBitmap(bm);
	}

	public void setImageResource(int resId) {
		imageView.setImageResource(resId);
	}

	public final void startIndicator() {
		LayoutParams relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT places the spinner over the middle of the image, since both are
		// children of this RelativeLayout.
		relativeParams.addRule(CENTER_IN_PARENT);
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
		addView(progressBar, relativeParams);
	}

	/**
	 * Clearing the field makes isAnimating report false afterwards.
	 */
	public final void stopIndicator() {
		removeView(progressBar);
		progressBar = null;
	}

	public final boolean isAnimating() {
		return progressBar != null;
	}

	public void setImage(Image image, int defaultImageId) {
		CvLog.t(getClass(), "******** IMAGE1 " + image);
		if (image != null)
			CvLog.t(getClass(), "******** IMAGE2 " + image.getUrl());
		// A null image passes a null URL along with the default resource id.
		ImageBinderUtils.init(this, image != null ? image.getUrl() : null, defaultImageId);
	}

	public void setNonCvImageUrl(String imageUrl, int defaultImageId) {
		ImageBinderUtils.init(this, imageUrl, defaultImageId);
	}
}
