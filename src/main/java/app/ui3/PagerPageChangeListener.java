/*
 * Reacts to page changes for one of two owners picked by the kind number: kind 0 drives a custom
 * view pager, and any other kind drives an equity fragment. For the pager, a settled scroll to a
 * new position updates lastPos and reports the change to its callback, and selection resets tap,
 * gesture and permission-request state. For the fragment, selection moves page focus, records the
 * index, refreshes watch visibility and syncs both select views and the edit button.
 */
package app.ui3;

import android.view.View;
import android.widget.ImageButton;

import app.ids.AppBaseDelegate;
import app.equity.ui.EquityFragment;
import androidx.viewpager.widget.ViewPager;

import com.taltelin.mobilecore.customctrl.CustViewPager;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;

public class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
	public final int kind;
	public final Object owner;

	public PagerPageChangeListener(Object theOwner, int id)
	{
		kind = id;
		owner = theOwner;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		final int kind = this.kind;
		switch (kind)
		{
		case 0: {			
			if (positionOffsetPixels==0)
			{
				CustViewPager pager = (CustViewPager)this.owner;
				
				int pos = position;
				// Example: settling on page 2 after page 0 calls onPageChanged(0, 2); later
				// settled callbacks at page 2 do nothing.
				if (pos!=pager.lastPos) {
					final int lastPos = pager.lastPos;
					
					pager.lastPos = pos;
					final PagerCallback listener = pager.listener;
					if (listener!=null)
						listener.onPageChanged(lastPos, pos);
				}
			}
		} break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		final int kind = this.kind;
		switch (kind)
		{
		case 0: {
			CustViewPager pager = (CustViewPager)this.owner;
			pager.handleTap(-1L);
			
			CustViewPager.gestureAction = GestureType.None;	
			AppBaseDelegate.permissionRequestCode = 0;
		} break;
		case 1:
		default:
		{
			EquityFragment self = (EquityFragment)this.owner;
			
			// updatePageFocus runs before selectedIndex is replaced, so it receives both the old
			// index and the new one.
			self.updatePageFocus(self.selectedIndex, position);
			self.selectedIndex = position;
			self.updateWatchVisibility(false, true);

			UCTextSelectView selectView = self.views.selectView;
			if (selectView!=null)
				selectView.setSelected(position);
			
			selectView = self.views.drawerSelectView;
			if (selectView!=null)			
				selectView.setSelected(position);			
			
			ImageButton button = self.views.editButton;
			if (button!=null) {
				// The edit button shows only on the first page.
				button.setVisibility(self.selectedIndex==0 ? View.VISIBLE : View.GONE);
			}
		} break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
}
