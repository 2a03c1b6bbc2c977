/*
 * Sets a badge image and a menu button from three flags fixed at construction, so every run
 * applies the same state, skipping any view that is null.
 */
package app.rightsub;

import android.view.View;

/**
 * Kiem tra va hien thi button dang theo yeu cau
 * 
 * 
 */
public class ButtonVisibilityUpdater implements Runnable
{
	public final RightSubTicketFragment owner;
	public final boolean enabled, selected, hidden;

	public ButtonVisibilityUpdater(RightSubTicketFragment owner, boolean enabled, boolean selected, boolean hidden)
	{
		this.owner = owner;
		this.enabled = enabled;
		this.selected = selected;
		this.hidden = hidden;
	}

	@Override
	public void run()
	{
		if (owner.views.badgeImage != null)
			owner.views.badgeImage.setVisibility(enabled && selected && !hidden ? View.VISIBLE : View.INVISIBLE);

		// The menu shows only when enabled, not selected and not hidden, so it and the badge are
		// never visible together; disabled or hidden leaves both invisible.
		if (owner.views.menuButton != null)
			owner.views.menuButton.setVisibility(!enabled || selected || hidden ? View.INVISIBLE : View.VISIBLE);
	}
}
