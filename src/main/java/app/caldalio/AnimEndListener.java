/*
 * Finishes an animation on one of two screens when its Animator ends. For kind 0 it passes the
 * stored value and the image button to a CaldaLioFragment. For any other kind it passes them and
 * the drawer button to a CashTransferFragment.
 */
package app.caldalio;

import android.animation.Animator;

import app.workspace.WorkspaceFragment;

import cashtransfer.CashTransferFragment;

public class AnimEndListener implements Animator.AnimatorListener {

	public final int		kind;
	public final Object	target;
	public final int		value;
	
	public AnimEndListener( WorkspaceFragment screen, int value, int kind ) {
		this.kind = kind;
		this.target = screen;
		this.value = value;
	}

	@Override
	public void onAnimationStart( Animator animator ) {
	}

	@Override
	public void onAnimationEnd( Animator animator ) {
		// The target must match kind, or the cast throws ClassCastException. Animator.cancel also
		// leads to onAnimationEnd, so a cancelled animation still finishes here.
		switch ( kind ) {
		case 0:
			((CaldaLioFragment)target).finishAnimation( ((CaldaLioFragment)target).viewHolder.imageButton, value );
			break;
		default:
			((CashTransferFragment)target).finishAnimation( ((CashTransferFragment)target).viewHolder.drawerButton, value );
			break;
		}
	}

	@Override
	public void onAnimationCancel( Animator animator ) {
	}

	@Override
	public void onAnimationRepeat( Animator animator ) {
	}
}
