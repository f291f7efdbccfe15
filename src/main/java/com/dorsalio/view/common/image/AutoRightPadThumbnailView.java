/*
 * Thumbnail view that passes the pixel width of each newly set image to updateRightMargin. The
 * width comes from the bitmap itself, or from App.bmp for a resource id. setRightMargin writes a
 * right margin into relative or linear layout params and reapplies them.
 */
package com.dorsalio.view.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorsalio.app.App;

public final class AutoRightPadThumbnailView extends ThumbnailView {
    public AutoRightPadThumbnailView(Context context) {
        super(context);
    }

    public AutoRightPadThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // bm must not be null, since its width is read right after the superclass call.
        updateRightMargin(bm.getWidth());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateRightMargin(App.bmp(resId).getWidth());
    }

    private void updateRightMargin(int imageWidth) {
    }

    private void setRightMargin(int margin) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Any other params type, or none at all, throws, because the instanceof checks fail on
        // null.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).setMargins(0, 0, margin, 0);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, margin, 0);
        } else {
            throw new UnsupportedOperationException("Should use either linear or relative layout");
        }
        setLayoutParams(layoutParams);
    }
}
