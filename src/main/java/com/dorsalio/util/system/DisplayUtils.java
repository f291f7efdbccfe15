/*
 * Reads the default display's size in pixels from the window service, afresh on every call, and
 * derives the longer side or the width from it.
 */
package com.dorsalio.util.system;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.dorsalio.app.App;

public class DisplayUtils {
  private static Point getSize() {
    WindowManager wm = (WindowManager) App.context().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    return new Point(display.getWidth(), display.getHeight());
  }

  /**
   * Takes the larger of width and height whatever the rotation, so a 1080x1920 screen gives 1920.
   */
  public static int longerSide() {
    Point size = DisplayUtils.getSize();
    return size.x > size.y ? size.x : size.y;
  }

  /** Screen width in pixels. */
  public static int getWidth() {
    return DisplayUtils.getSize().x;
  }

}
