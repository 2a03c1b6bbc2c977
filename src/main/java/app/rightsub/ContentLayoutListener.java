/*
 * Unregisters itself from the owner's root view tree observer on the first global layout where
 * that view has a nonzero measured width and height; until then, and while the root view is null,
 * each layout pass leaves it registered.
 */
package app.rightsub;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Go bo listener khi content view da duoc do kich thuoc
 *
 */
public class ContentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	public final RightSubTicketFragment owner;

	public ContentLayoutListener(RightSubTicketFragment owner)
	{
		this.owner = owner;
	}

	@Override
	@SuppressLint("NewApi")
	public void onGlobalLayout()
	{
		if (owner.viewHolder.rootView == null)
			return;

		int w = ((ViewGroup)owner.viewHolder.rootView).getMeasuredWidth();
		int h = ((ViewGroup)owner.viewHolder.rootView).getMeasuredHeight();

		// - Xoa listener
		if (w > 0 && h > 0)
		{
			ViewTreeObserver vtObs = ((ViewGroup)owner.viewHolder.rootView).getViewTreeObserver();

			// A ViewTreeObserver that is no longer alive throws on removal, so that case is
			// skipped.
			if (vtObs != null && vtObs.isAlive())
				vtObs.removeOnGlobalLayoutListener(this);
		}
	}
}
