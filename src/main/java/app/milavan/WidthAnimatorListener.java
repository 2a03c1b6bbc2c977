/*
 * Drives a width animation. On each frame it takes the animator's value, which must be an Integer
 * or the cast throws, sets it as the pixel width of the owner's animatedPanel, and requests a new
 * layout so the change shows.
 */
package app.milavan;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class WidthAnimatorListener implements ValueAnimator.AnimatorUpdateListener
{
	public final MilaVanFragment owner;

	public WidthAnimatorListener(MilaVanFragment _owner)
	{
		owner = _owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		int val = (Integer)animation.getAnimatedValue();
		ViewGroup.LayoutParams layoutParams = owner.binding.animatedPanel.getLayoutParams();
		layoutParams.width = val;
		owner.binding.animatedPanel.requestLayout();
	}
}
