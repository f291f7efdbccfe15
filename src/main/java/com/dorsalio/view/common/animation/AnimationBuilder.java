/*
 * Builds a layout animation for lists in which each child fades in while sliding up into place,
 * with the children started one after another.
 */
package com.dorsalio.view.common.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class AnimationBuilder {

	/** Returns an animation controller which cascades out animations for the list it is applied to. */
	public static LayoutAnimationController buildCascadeAnimationController() {
		 AnimationSet set = new AnimationSet(true);

         Animation animation = new AlphaAnimation(0.0f, 1.0f);
         animation.setDuration(50);
         set.addAnimation(animation);

         // The Y offset runs from 1.0 to 0.0 of the child's own height, so each child rises one
         // height into place; the 50 ms fade ends well before the slide.
         animation = new TranslateAnimation(
             Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
             Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
         );
         animation.setDuration(200);
         set.addAnimation(animation);

         // The 0.5 delay is a fraction of the set's 200 ms length, which is its longest child, so
         // each next child starts about 100 ms after the one before.
         return new LayoutAnimationController(set, 0.5f);
	}
	
}
