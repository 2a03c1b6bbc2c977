/*
 * Applies one fixed set of visibility choices to a fragment's buttons as a Runnable, with every
 * input captured at construction. Mode 0 updates the zoom and menu buttons of a WorkspaceFragment;
 * any other mode updates the status icon and toggle button, read from the controller as a
 * TicketFragment.
 */
package app.workspace;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.ticket.TicketFragment;

public class ButtonVisibilityTask implements Runnable {
	public final Object controller;	
	public final boolean zoomed;
	public final boolean visible;
	public final boolean locked;
	public final int mode;

	public ButtonVisibilityTask(WorkspaceFragment controller, boolean zoomed, boolean visible, boolean locked, int mode) {
		this.mode = mode;
		this.controller = controller;
		this.zoomed = zoomed;
		this.visible = visible;
		this.locked = locked;
	}

	@Override
	public void run() {
		ImageButton button, button2;
		ImageView statusIcon;
		ImageButton toggleButton;
		int resId;
		
		switch (this.mode)
		{
		case 0:
			// Task for zoom-in button	
			button = (ImageButton)((WorkspaceFragment)this.controller).viewHolder.zoomButton;
			if (button != null) {
				// When zoomed is true the zoom-in image is used, otherwise zoom-out. The id goes
				// through AppUtils.getThemeResId before it is set.
				resId = zoomed ? ResourceIds.DRAW_BTN_ZOOM_IN : ResourceIds.DRAW_BTN_ZOOM_OUT;
				button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
				((ImageButton)(((WorkspaceFragment)this.controller).viewHolder.zoomButton)).setImageResource(AppUtils.getThemeResId(resId));
			}
			// Task for ws menu button
			button2 = (ImageButton)((WorkspaceFragment)this.controller).viewHolder.menuButton;
			if (button2 != null) {
				// The menu button shows only while locked. INVISIBLE keeps its layout space.
				button2.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
				((ImageButton)(((WorkspaceFragment)this.controller).viewHolder.menuButton)).setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_WSMENU));
			}
			break;
		default:
			// Task for status icon comes here
			statusIcon = ((TicketFragment)this.controller).views.myQuoteImage;
			if (statusIcon != null) {
				// The icon shows only when unlocked, visible, and either outside the HK market or
				// zoomed. The toggle below uses the same market and lock terms but needs visible
				// to be false, so at most one of the two appears. For example, a non-HK, visible,
				// unlocked state shows the icon and hides the toggle.
				statusIcon.setVisibility((WorkspaceFragment.isHkMarket && !zoomed) || !visible || locked ? View.INVISIBLE : View.VISIBLE);
			}
			// Task for toggle button comes here
			toggleButton = ((TicketFragment)this.controller).views.addToMyQuoteButton;
			if (toggleButton != null) {
				toggleButton.setVisibility((!WorkspaceFragment.isHkMarket || zoomed) && !visible && !locked ? View.VISIBLE : View.INVISIBLE);
			}
			break;
		}
	}
}
