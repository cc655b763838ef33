/*
 * Applies one of four animations to a view, chosen by an integer id. The two slide ids load the
 * rail animation resource with their own timing curves, and the two fade ids run a 500 ms alpha
 * fade whose direction depends on the view's current visibility.
 */
package com.dranezo.marseilletransportlib.tools;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.dranezo.marseilletransportlib.R;

public class Animations extends Animation {

	// Animation
	public static final int TRANSLATION_LEFT = 0;
	public static final int TRANSLATION_RIGHT = 1;
	public static final int VISIBLE = 2;
	public static final int INVISIBLE = 3;

	/**
	 * Any other id reaches the default case and leaves the view untouched. No case changes the
	 * view's visibility; callers set that separately.
	 */
	public static void setAnimation(Context context, View view, int anim_id) {
		Animation mTrackAnim;
		switch (anim_id) {
		// translation Right Left Animation
		case  TRANSLATION_LEFT:
			// Slides use setAnimation, so they wait for their scheduled start instead of starting
			// at once. This curve maps input 0 to 2.41 and input 1 to 8.2225, which pushes motion
			// past the resource's end values.
			mTrackAnim = AnimationUtils.loadAnimation(context, R.anim.rail);
			mTrackAnim.setInterpolator(new Interpolator() {
				public float getInterpolation(float input) {
					float inner = 1.55f * input + 1.1f;
					return inner * inner + 1.2f;
				}
			});
			view.setAnimation(mTrackAnim);
			break;
		case TRANSLATION_RIGHT:
			mTrackAnim = AnimationUtils.loadAnimation(context, R.anim.rail);
			mTrackAnim.setInterpolator(new Interpolator() {
				public float getInterpolation(float input) {
					// Input 0 gives -0.01 and input 1 gives 0.9975, so the slide ends just short
					// of the resource's end value.
					float inner = 1.55f * input - 1.1f;
					return 1.2f - inner * inner;
				}
			});
			view.setAnimation(mTrackAnim);
			break;
		// Fade depending on whether the view is currently visible
		case VISIBLE:
			float low = 1.0f;
			float hight = 0.0f;
			if (view.getVisibility() == View.VISIBLE) {
				low = 0.0f;
				hight = 1.0f;
			}
			Animation animationVisible = new AlphaAnimation(low, hight);
			animationVisible.setDuration(500);
			view.startAnimation(animationVisible);
			break;
		// Fade depending on whether the view is currently invisible
		case INVISIBLE:
			float low2 = 1.0f;
			float hight2 = 0.0f;
			// An INVISIBLE view fades in from 0 to 1; a VISIBLE or GONE view fades out.
			if (view.getVisibility() == View.INVISIBLE) {
				low2 = 0.0f;
				hight2 = 1.0f;
			}

			Animation animationInvisible = new AlphaAnimation(
					low2, hight2);
			animationInvisible.setDuration(500);
			view.startAnimation(animationInvisible);
			break;

		default:
			break;
		}

	};
}
