package app.portfolio.view;

import android.widget.ListView;

import app.settings.SettingsFragment;

/**
 * Runnable for posted actions, chosen by kind: 0 selects a page tab,
 * any other kind checks an item of the settings menu.
 *
 */
public final class PostedAction implements Runnable {

	public final int kind;
	public final Object target;
	public final int position;
	
	public PostedAction(Object target, int position, int k) {
		this.kind = k;
		this.target = target;
		this.position = position;
	}
	
	@Override
	public final void run() {
		Object target = this.target;
		switch (this.kind) {
		case 0:
			{
				final PageChangeListener context_ = (PageChangeListener) target;
				int position = this.position;
				
				PortfolioDerivativesFragment fragment = context_.owner;
				
				fragment.setSelectedTab(position, true);
				return;
			}
		default:
			{
				SettingsFragment context_ = (SettingsFragment) target;
				int position = this.position;
				ListView menuList = context_.menuList;
				if (menuList != null) {
					menuList.setItemChecked(position, true);
				}
				return;
			}
		}
	}

}
