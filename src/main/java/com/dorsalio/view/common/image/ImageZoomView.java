package com.dorsalio.view.common.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image shown whole and centred, which two fingers zoom (up to the max zoom) and one finger
 * pans while zoomed. While zoomed in, the parent (the pager) may not take the touches, so one
 * finger pans instead of turning the page.
 */
public class ImageZoomView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private final ScaleGestureDetector scaleDetector;

	private float maxZoom = 1f;
	// 1 is the whole image fitted into the view
	private float zoom = 1f;

	public ImageZoomView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Panning goes on with the finger that stays down.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(remaining), event.getY(remaining));
			break;
		case MotionEvent.ACTION_MOVE:
			if (zoom > 1f && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				keepInView();
			}
			last.set(event.getX(), event.getY());
			break;
		}
		getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
		return true;
	}

	/**
	 * Scales the image to fit the view, centred, and resets the zoom.
	 */
	private void fit() {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
				(float) getHeight() / drawable.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - scale * drawable.getIntrinsicWidth()) / 2,
				(getHeight() - scale * drawable.getIntrinsicHeight()) / 2);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	/**
	 * Along each axis, an image larger than the view leaves no gap at its edges, and a smaller one
	 * is centred.
	 */
	private void keepInView() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(bounds);
		matrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
				correction(bounds.top, bounds.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float correction(float start, float end, float viewSize) {
		if (end - start <= viewSize) {
			return (viewSize - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < viewSize ? viewSize - end : 0;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float newZoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
			float factor = newZoom / zoom;
			zoom = newZoom;
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			keepInView();
			return true;
		}
	}
}
