/*
 * Lets a MilaVanFragment react when one of its animations finishes. Start, repeat and cancel are
 * ignored. On end, the fragment's onPanelAnimationEnd receives its binding's panelContent view and
 * the index fixed at construction.
 */
package app.milavan;

import android.animation.Animator;

public class AnimationEndListener implements Animator.AnimatorListener
{
	public final MilaVanFragment owner;
	public final int index;

	public AnimationEndListener(MilaVanFragment _owner, int _index)
	{
		owner = _owner;
		index = _index;
	}

	@Override
	public void onAnimationStart(Animator arg0)
	{
	}

	@Override
	public void onAnimationRepeat(Animator arg0)
	{
	}

	@Override
	public void onAnimationCancel(Animator arg0)
	{
	}

	@Override
	public void onAnimationEnd(Animator arg0)
	{
		owner.onPanelAnimationEnd(owner.binding.panelContent, index);
	}
}
