/*
 * Pager callback that hides the previously shown page, shows the new one through selectPage and
 * records it in host.currentPage.
 */
package app.melvetec.detail;

import androidx.viewpager2.widget.ViewPager2;
import app.workspace.WorkspaceFragment;

public class PagePagerListener extends ViewPager2.OnPageChangeCallback {

	public PagePagerListener(MelveTecFragment host) {
		this.host = host;
	}

	@Override
	public void onPageSelected(int position) {
		// Reselecting the current page skips the hide, since that page is shown again.
		if(position == host.currentPage) {
			host.currentPage = -1;
		}
		if(host.currentPage > -1) {
			WorkspaceFragment page = host.getPageAt(host.currentPage);
			if(page != null) {
				page.onWorkspaceHidden();
			}
		}
		host.selectPage(position, false);
		host.currentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public final MelveTecFragment host;
}
