package com.dorsalio.util.style;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.Ui;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.util.system.DisplayUtils;

/**
 * Our objects in the lists have conventional square sides. This class expresses that.
 * 
 */
public class Sides {

	/**
	 * Rounds the dimension resource to whole pixels before it is converted to dp.
	 */
	private static int thumbnailInPx() {
		return Math.round(Ui.dimen(R.dimen.entity_icon_size));
	}

	/**
	 * Thumb is a small square.
	 */
	public static int thumbnailInDp() {
		int size = pxToDp(Sides.thumbnailInPx());
		CvLog.t(Sides.class, "Icon size: " + size);
		return size;
	}

	/**
	 * Zoomable image. We can't have it exceeding the display side.
	 */
	public static int zoomableImage() {
		return Sides.ZOOMABLE_IMAGE;
	}

	/**
	 * Computed once at class load, so later display changes aren't picked up; the longer side
	 * stays the same across rotation.
	 */
	private static final int ZOOMABLE_IMAGE = DisplayUtils.longerSide();

	/**
	 * Converts pixels to dps.
	 * 
	 */
	public static int pxToDp(int px) {
		// Float division by density, then rounded: 100 px at density 1.5 gives 66.7, returned as
		// 67.
		return Math.round(px / App.resources().getDisplayMetrics().density);
	}

}
