/*
 * Tracks a fragment view pager's positions: the page the pager comes to rest on after a scroll is
 * stored as savedPosition, and each newly selected page as currPosition.
 */
package app.ui3;

import androidx.viewpager.widget.ViewPager;

import com.taltelin.mobilecore.customctrl.FragmentViewPager;

public class FragmentPagerPageChangeListener implements ViewPager.OnPageChangeListener {

	public final FragmentViewPager pager;
	public FragmentPagerPageChangeListener(FragmentViewPager aPager) {
		pager = aPager;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// A pixel offset of zero means the page has settled and is not caught mid-swipe.
		if (positionOffsetPixels == 0)
		{
			FragmentViewPager aPager = pager;
			if (position != aPager.savedPosition)
				aPager.savedPosition = position;
		}
	}

	@Override
	public void onPageSelected(int position) {
		FragmentViewPager aPager = pager;
		aPager.currPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

}
