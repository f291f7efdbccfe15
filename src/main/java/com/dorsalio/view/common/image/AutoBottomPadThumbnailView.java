/*
 * Thumbnail view that sets its own bottom margin so that an image shorter than the thumbnail size
 * is padded up to that height. Each time a bitmap or resource is set, and again on attach to a
 * window, the stored bitmap's height is compared with Sides.thumbnailInDp(). The difference is
 * written as the bottom margin into the parent's layout params.
 */
package com.dorsalio.view.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorsalio.app.App;
import com.dorsalio.util.style.Sides;

public final class AutoBottomPadThumbnailView extends ThumbnailView {
    /**
     * Last image set, kept so onAttachedToWindow can recompute the margin after the image was set.
     */
    private Bitmap bitmap;

    public AutoBottomPadThumbnailView(Context context) {
        super(context);
    }

    public AutoBottomPadThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateBottomMargin();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = App.bmp(resId);
        updateBottomMargin();
    }

    private void updateBottomMargin() {
        if (bitmap != null) {
            int imageHeight = bitmap.getHeight();
            // For example, with a thumbnail size of 100 and an image 60 tall the margin is 40;
            // images at or above the size get 0.
            if (imageHeight < Sides.thumbnailInDp()) {
                setBottomMargin(Sides.thumbnailInDp() - imageHeight);
            } else {
                setBottomMargin(0);
            }
        }
    }

    private void setBottomMargin(int margin) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // With no layout params yet nothing happens; onAttachedToWindow calls updateBottomMargin
        // again.
        if (layoutParams != null) {
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, margin);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, margin);
            } else {
                throw new UnsupportedOperationException("Should use either linear or relative layout, but instead found: " + layoutParams.getClass().getName());
            }
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateBottomMargin();
    }
}
