/*
 * Animates a height when run: an int ValueAnimator goes from startHeight to endHeight over 100 ms,
 * each frame goes to HeightUpdateListener, and the lifecycle events go to HeightAnimationListener
 * along with rowIndex.
 */
package app.order.view2;

import android.animation.ValueAnimator;

public final class HeightAnimatorTask implements Runnable
{
	public final OrderDetailsFragment owner;
	public final int startHeight;
	public final int endHeight;
	public final int rowIndex;

	public HeightAnimatorTask(OrderDetailsFragment owner, int newHeight, int oldHeight, int rowIndex)
	{
		super();
		this.owner      = owner;
		// The second constructor argument becomes the start value and the third becomes the end
		// value.
		this.startHeight = newHeight;
		this.endHeight   = oldHeight;
		this.rowIndex   = rowIndex;
	}

	@Override
	public final void run() {
		ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
		animator.addUpdateListener(new HeightUpdateListener(owner));
		animator.addListener(new HeightAnimationListener(owner, rowIndex));
		animator.setDuration(100L);
		animator.start();
	}
}
