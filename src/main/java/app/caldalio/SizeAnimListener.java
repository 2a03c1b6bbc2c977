/*
 * Resizes a view on each frame of an integer ValueAnimator. For kind 0 it sets the height of a
 * CaldaLioFragment's panel, and for any other kind it sets the width of a CashTransferFragment's
 * bar. The target must be the fragment type that matches kind.
 */
package app.caldalio;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import app.workspace.WorkspaceFragment;

import cashtransfer.CashTransferFragment;

public class SizeAnimListener implements ValueAnimator.AnimatorUpdateListener {

	public final int		kind;
	public final Object	target;
	
	public SizeAnimListener( WorkspaceFragment screen, int kind ) {
		this.kind = kind;
		this.target = screen;
	}

	@Override
	public void onAnimationUpdate( ValueAnimator animation ) {
		int val;
		switch ( kind ) {
		// Frames are skipped while the view is null. The animated value must be an Integer, as
		// from ValueAnimator.ofInt, or the cast throws.
		case 0:
			if ( ((CaldaLioFragment)target).viewHolder.panel != null ) {
				val = (Integer)animation.getAnimatedValue();
				ViewGroup.LayoutParams lp = ((CaldaLioFragment)target).viewHolder.panel.getLayoutParams();
				// Changing the LayoutParams alone does not resize the view; requestLayout makes
				// the new size take effect.
				lp.height = val;
				((CaldaLioFragment)target).viewHolder.panel.requestLayout();
			}
			break;
		default:
			if ( ((CashTransferFragment)target).viewHolder.bar != null ) {
				val = (Integer)animation.getAnimatedValue();
				ViewGroup.LayoutParams lp = ((CashTransferFragment)target).viewHolder.bar.getLayoutParams();
				lp.width = val;
				((CashTransferFragment)target).viewHolder.bar.requestLayout();
			}
			break;
		}
	}
}
