/*
 * Runnable whose kind picks one view update: for MelveTecFragment it moves the pager and page
 * indicator to position; for QuoteDetailFragment it sets the order queue mode, 1 for a single row
 * else 5, and resizes both queue sides when a height is given.
 */
package app.melvetec.detail;

import androidx.viewpager2.widget.ViewPager2;

import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

import app.fields.AppUtils;
import app.quote2.QuoteDetailFragment;

public final class PagerUpdateTask implements Runnable {

	public PagerUpdateTask(MelveTecFragment fragment, int position, boolean smoothScroll) {
		kind = 0;
		target = fragment;
		this.position = position;
		flag = smoothScroll;
	}

	/**
	 * position carries the height in dp here, and flag the single-row choice.
	 */
	public PagerUpdateTask(QuoteDetailFragment fragment, boolean singleRow, int height) {
		kind = 1;
		target = fragment;
		flag = singleRow;
		position = height;
	}

	@Override
	public final void run() {
		switch(kind) {
			case 1: {
				QuoteDetailFragment fragment = (QuoteDetailFragment) target;
				OrderQueueView queue = fragment.viewRefs.orderQueue;
				if(queue != null) {
					queue.setQueueMode(flag ? 1 : 5, false, false);
					OrderQueueView current = fragment.viewRefs.orderQueue;
					// Heights of 0 or less leave sizes alone; otherwise the dp value is converted
					// with dpToPx and applied to each side, keeping its measured width.
					if(position > 0) {
						int size = AppUtils.dpToPx(position);
						UCOrderQueueView bidView = current.bidQueue;
						if(bidView != null) {
							bidView.setSize(bidView.getMeasuredWidth(), size);
						}
						UCOrderQueueView askView = current.askQueue;
						if(askView != null) {
							askView.setSize(askView.getMeasuredWidth(), size);
						}
						current.requestLayout();
					}
				}
				break;
			}
			default: {
				MelveTecFragment fragment = (MelveTecFragment) target;
				ViewPager2 pager = (ViewPager2) fragment.views.backButton;
				if(pager != null) {
					pager.setCurrentItem(position, flag);
				}
				CustPageIndicator indicator = (CustPageIndicator) fragment.views.indicator;
				if(indicator != null) {
					indicator.setItemSelected(position);
				}
				break;
			}
		}
	}

	public final int kind, position;
	public final Object target;
	public final boolean flag;
}
