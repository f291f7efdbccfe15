/*
 * Wraps the support library's DrawerArrowDrawable in a drawable that paints a red count bubble
 * over the icon's top right corner. The caller shows getDrawable and changes the number through
 * setCount. The wrapper passes bounds, alpha and color filter on to the icon and draws only the
 * bubble itself.
 */
package com.dorsalio.app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

/**
 * The drawer button of a top-level screen: the themed hamburger icon with a red bubble holding
 * the count when the count is above 0.
 */
class NavigationHomeBadge {

    private BadgeDrawable drawable;

    NavigationHomeBadge(RichActivity activity) {
        drawable = new BadgeDrawable(new DrawerArrowDrawable(activity),
                activity.getResources().getDisplayMetrics().density);
    }

    Drawable getDrawable() {
        return drawable;
    }

    void setCount(int count) {
        // Only draw reads the count, and invalidateSelf asks the drawable's callback for a redraw
        // so the new number shows. A count of 0 or below hides the bubble.
        drawable.count = count;
        drawable.invalidateSelf();
    }

    private static class BadgeDrawable extends Drawable {
        private Drawable icon;
        private float radius;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int count;

        BadgeDrawable(Drawable icon, float density) {
            this.icon = icon;
            // The radius is 7 dp in pixels: at density 2 it is 14 px, and the text size below
            // becomes 19.6 px.
            this.radius = 7 * density;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(radius * 1.4f);
        }

        /**
         * The bubble sits in the top right corner of the icon.
         */
        @Override
        public void draw(Canvas canvas) {
            icon.draw(canvas);
            if (count <= 0) return;

            Rect bounds = getBounds();
            float x = bounds.right - radius;
            float y = bounds.top + radius;
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, radius, paint);
            paint.setColor(Color.WHITE);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the middle of the text sits on the circle's center y.
            canvas.drawText(String.valueOf(count), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // Forwarding keeps the icon in the same rectangle that draw takes from getBounds to
            // place the bubble.
            icon.setBounds(bounds);
        }

        @Override
        public int getIntrinsicWidth() {
            return icon.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return icon.getIntrinsicHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the color filter reach only the icon; the bubble keeps its paint's full
            // red and white.
            icon.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            icon.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
