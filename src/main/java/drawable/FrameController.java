/*
 * Plays an AnimationDrawable by animating its currentIndex property with an ObjectAnimator,
 * running from the last frame to the first when gallery is set and from first to last otherwise.
 * Duration and timing come from a FrameInterpolator built over the same drawable and direction.
 */
package drawable;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

import app.dispatch.AnimationController;
import app.res.AnimatorCompat;

public class FrameController
	extends AnimationController
{
	public final boolean reversed;
	public final ObjectAnimator animator;


	public FrameController(
		AnimationDrawable animation, boolean gallery, boolean reversed)
	{
		super(null);
		int count = animation.getNumberOfFrames();
		// Example: with 5 frames and gallery set, the index runs from 4 down to 0.
		int start = gallery ? (count - 1) : 0;
		int end = gallery ? 0 : (count - 1);
		FrameInterpolator interpolator
			= new FrameInterpolator(animation, gallery);
		ObjectAnimator animator;
		animator = ObjectAnimator.ofInt(
			animation, "currentIndex", start, end);
		AnimatorCompat.applyCompat(animator, true);
		animator.setDuration(interpolator.duration);
		animator.setInterpolator(interpolator);
		this.reversed = reversed;
		this.animator = animator;
	}


	@Override
	public void start() { animator.start(); }

	@Override
	public void stop() { animator.cancel(); }

	/**
	 * Reports the constructor flag only; reverse() does not change it.
	 */
	@Override
	public boolean isReversed() { return reversed; }

	@Override
	public void reverse() { animator.reverse(); }
}
