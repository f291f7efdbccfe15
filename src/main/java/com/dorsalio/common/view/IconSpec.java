/*
 * Icon that can also create its own drawable, as CvIcon and Spec do.
 */
package com.dorsalio.common.view;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;

public interface IconSpec extends Icon {
    IconDrawable drawable();
}
