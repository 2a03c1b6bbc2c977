/*
 * Moves the owner's pager to the page index given at construction when the animation ends; the
 * other animation callbacks do nothing.
 */
package app.velnotor;

import android.animation.Animator;

public class AnimEndListener implements Animator.AnimatorListener
{
	public final VelnoTorFragment owner;
	public final int position;
	
	
	public AnimEndListener(VelnoTorFragment f, int pos)
	{
		owner = f;
		position = pos;
	}
	
	@Override
	public void onAnimationStart(Animator animation)
	{
	
	}
	
	@Override
	public void onAnimationEnd(Animator animation)
	{
		owner.viewHolder.pager.setCurrentItem(position);
	}
	
	@Override
	public void onAnimationCancel(Animator animation)
	{
	
	}
	
	@Override
	public void onAnimationRepeat(Animator animation)
	{
	
	}
}
