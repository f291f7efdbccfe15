/*
 * Declares one method that returns an Intent, named for going up.
 */
package com.dorsalio.view.common.menu;

import android.content.Intent;

public interface HasUp {

	Intent getUpIntent();
}
