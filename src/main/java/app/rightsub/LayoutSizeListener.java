package app.rightsub;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.workspace.WorkspaceFragment;

import app.fields.AppUtils;

/**
 * Cap nhat kich thuoc content view khi kich co root view thay doi
 *
 */
public class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	/**
	 * Resizes the content view when the root view's size differs from the last recorded size.
	 */
	public final RightSubTicketFragment owner;
	public final View root;

	public LayoutSizeListener(RightSubTicketFragment owner, View root)
	{
		this.owner = owner;
		this.root = root;
	}

	@Override
	public void onGlobalLayout()
	{
		// Width and height are both compared and stored, so a later layout pass with the same size
		// does nothing.
		boolean hasChanged = false;

		int w = root.getWidth();
		int h = root.getHeight();

		// - Kiem tra chieu rong , chieu cao so voi lan do

		if (owner.lastWidth != w)
		{
			owner.lastWidth = w;
			hasChanged = true;
		}

		if (owner.lastHeight != h)
		{
			owner.lastHeight = h;
			hasChanged = true;
		}

		if (hasChanged)
		{
			// - Lay chieu cao moi
			int dynamicHeight = owner.lastHeight;

			// - Cap nhat listener de theo doi kich co cua view
			ViewTreeObserver vtOb = owner.viewHolder.rootView != null ? ((ViewGroup)owner.viewHolder.rootView).getViewTreeObserver() : null;

			if (vtOb != null)
				vtOb.addOnGlobalLayoutListener(new ContentLayoutListener(owner));

			ViewGroup.LayoutParams lps = owner.viewHolder.rootView != null ? ((ViewGroup)owner.viewHolder.rootView).getLayoutParams() : null;

			// - Cap nhat chieu rong + chieu cao sao cho phu hop
			if (lps != null)
			{
				// The width is always fixed at 420dp. In the VN market the height is fixed at
				// 650dp; otherwise it follows the root view. For example, a root height of 800 px
				// at density 2 gives 800 + 100 = 900 px.
				lps.width = AppUtils.dpToPx(420);
				lps.height = WorkspaceFragment.isVnMarket ? AppUtils.dpToPx(650) : dynamicHeight + AppUtils.dpToPx(50);

				((ViewGroup)owner.viewHolder.rootView).setLayoutParams(lps);
			}
		}
	}
}
