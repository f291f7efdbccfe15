/*
 * Static helpers that read strings, plurals, dimensions, colours and drawables from the
 * application's resources, and post work to the UI handler held by App.
 */
package com.dorsalio.app;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class Ui {
    /**
     * Captured once when the class loads, so App.context() must be available before Ui is first
     * used.
     */
    private static Resources resources = App.context().getResources();

    /**
     * Loads a drawable with the API suited to the running SDK version.
     * @param resourceId    The resource Id of the drawable
     * @return  a drawable
     */
    public static Drawable drawable(int resourceId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return App.context().getDrawable(resourceId);
        } else {
            return App.resources().getDrawable(resourceId);
        }
    }

    public static String str(int resourceId, Object... formatArgs) {
        return App.context().getString(resourceId, formatArgs);
    }

    public static String quantityStr(int resourceId, int count, Object... formatArgs) {
        return App.context().getResources().getQuantityString(resourceId, count, formatArgs);
    }

    public static int dimen(int resourceId) {
        // getDimension returns pixels as a float; the cast truncates, so 12.7 becomes 12.
        return (int) resources.getDimension(resourceId);
    }

    public static int color(int resourceId) {
        return resources.getColor(resourceId);
    }

    /**
     * Always posts, so the runnable runs later even when called from the UI thread.
     */
    public static void run(Runnable runnable) {
        App.getUiHandler().post(runnable);
    }
}
