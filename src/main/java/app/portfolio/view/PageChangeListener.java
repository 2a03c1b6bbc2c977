/*
 * Pager listener for the portfolio fragment that, on each scroll callback, posts a PostedAction of
 * kind 0 to the fragment's root view, so setSelectedTab(fromPage, true) runs later on the UI
 * thread; state changes and selections are ignored.
 */
package app.portfolio.view;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

	public final PortfolioDerivativesFragment owner;
	
	public PageChangeListener(PortfolioDerivativesFragment f) {
		this.owner = f;
	}

	@Override
	public void onPageScrollStateChanged(int scope) {
	}

	@Override
	public void onPageScrolled(int fromPage, float offset, int disp) {
		PortfolioDerivativesFragment fragment = owner;
		
		ViewGroup container = (ViewGroup) ((app.workspace.WorkspaceFragment) fragment).viewHolder.rootView;
		container.post(new PostedAction(this, fromPage, 0));
	}

	@Override
	public void onPageSelected(int idx) {
	}

}
