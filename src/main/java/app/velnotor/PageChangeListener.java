/*
 * Keeps the owner's page indicator in step with the pager by marking the newly selected page;
 * scroll progress and scroll state changes are ignored.
 */
package app.velnotor;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener
{
	public final VelnoTorFragment owner;
	
	public PageChangeListener(VelnoTorFragment f)
	{
		owner = f;
	}
	
	// page selected
	@Override
	public void onPageSelected(int position)
	{
		owner.viewHolder.pageIndicator.setItemSelected(position);
	}
	
	@Override
	public void onPageScrolled(int position, float offset, int offsetPx)
	{
	
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
	
	}
}
