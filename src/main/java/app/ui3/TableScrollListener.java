/*
 * Drives a news table's behavior from list scroll events. onScroll fades and slides the latest
 * button with the scroll distance, pins the section header or lets the next section push it up,
 * and sets the footer's load state. Once the list is idle, onScrollStateChanged asks for more news
 * at the end of the list, keeps the dummy footer in step with the row count and hides the progress
 * bar. Both methods share the table's locked flag, loadState and itemCount.
 */
package app.ui3;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;


import app.fields.AppUtils;
import app.news.NewsFragment;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustTableBaseView;

public class TableScrollListener implements ListScrollListener {
	/**
	 * Last scroll offset seen while the latest button is enabled; 0 means none yet, so the first
	 * event only records it.
	 */
	public float previousY;
	public final CustTableBaseView table;

	public TableScrollListener(CustTableBaseView table) {
		this.previousY = 0.0f;
		this.table = table;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollY) {
		if (visibleItemCount==totalItemCount)
			return;
		
		if (((Button) table.views.latestButton).isEnabled()) {
			if (previousY != 0) {
				final float scrollD = scrollY-previousY;
				
				// At the last row, or while a touch is down, the button is laid out normally
				// instead of following the scroll.
				if (((CustListView) table.views.listView).getLastVisiblePosition()==(((CustListView) table.views.listView).getCount()-1)) {
					table.layoutRefreshButton();
				} else if (table.actionDown) {
					table.layoutRefreshButton();
				} else {
					float minRefY = AppUtils.dpToPx(20);
					float maxRefY = AppUtils.dpToPx(-10) - ((Button) table.views.latestButton).getMeasuredHeight();										 
					
					float newAlpha = ((Button) table.views.latestButton).getAlpha() - 0.01f*scrollD;
					// The button moves half the scroll distance the other way and stays between
					// 20dp and -10dp minus its height. Example: scrollD 10 with alpha 0.5 and Y 0
					// gives alpha 0.4 and Y -5.
					float newY = ((Button) table.views.latestButton).getY()-(scrollD/2);
					
					if (newY > minRefY) newY = minRefY;
					if (newY < maxRefY) newY = maxRefY;
					
					// Alpha never drops below 0, is capped at 0.8 when scrollD is zero or
					// negative, and is 0 whenever scrollY is 0 or less.
					float alpha = scrollY>0?
							(scrollD>0?Math.max((newAlpha>0?newAlpha:0), 0):Math.min((newAlpha>0?newAlpha:0), 0.8f)):
						 0;
					
					((Button) table.views.latestButton).setY(newY);
					((Button) table.views.latestButton).setAlpha(alpha);
				}
			}
			previousY = scrollY;
		}
		
		if (table.isShown()) {
			int itemShift = firstVisibleItem - table.currentRow;
			
			Adapter adapter = view.getAdapter();
			SectionedListAdapter sectionAdapter;
			// The adapter is wrapped when the list has header or footer views; either way it must
			// be a SectionedListAdapter.
			if (adapter instanceof HeaderViewListAdapter)
				sectionAdapter = (SectionedListAdapter)((HeaderViewListAdapter)adapter).getWrappedAdapter();
			else
				sectionAdapter = (SectionedListAdapter)adapter;
			int currentSection = sectionAdapter.getSectionForPosition(firstVisibleItem);
			int rightSection = sectionAdapter.getSectionForPosition(firstVisibleItem+1);

			// A negative section from either lookup skips header handling and leaves currentRow
			// unchanged.
			if ((currentSection>=0) && (rightSection>=0)) {
				if ((itemShift!=0) || ((View) table.views.currentView==null)) {
					if (!table.isLayoutRequested())
						CustTableBaseView.showItem(table, sectionAdapter, currentSection);
					else {
						final SectionedListAdapter pendingAdapter = sectionAdapter;
						new Handler(Looper.getMainLooper()).post(() -> CustTableBaseView.showItem(table, pendingAdapter, currentSection));
					}
				}

				// When the first two visible rows share a section, the header rests at Y 0;
				// otherwise the second child's top pushes it up through HeaderSlideRunnable.
				if (currentSection==rightSection) {
					if (((RelativeLayout) table.views.headerLayout).getY() != 0)
						table.activity.runOnUiThread(() -> ((RelativeLayout) table.views.headerLayout).setY(0.0F));
				} else {
					final float yOffset = view.getChildAt(1).getY();
					// Falls back to the measured height before the header is laid out; if both are
					// 0, the header stays where it is.
					int headerHeight = (((RelativeLayout) table.views.headerLayout).getHeight()!=0 ? 
										((RelativeLayout) table.views.headerLayout).getHeight() :
										((RelativeLayout) table.views.headerLayout).getMeasuredHeight());
					if (headerHeight!=0) {
						if (yOffset<headerHeight)
							table.activity.runOnUiThread(new HeaderSlideRunnable(this, yOffset, headerHeight));
						else
							table.activity.runOnUiThread(() -> ((RelativeLayout) table.views.headerLayout).setY(0.0F));
					}
				}

				table.currentRow = firstVisibleItem;
			}
		}

		table.itemCount = totalItemCount;
		
		if (table.locked)
			return;
		
		final int first = ((CustListView) table.views.listView).getFirstVisiblePosition();
		final int last = ((CustListView) table.views.listView).getLastVisiblePosition();
		final int footers = ((CustListView) table.views.listView).getFooterViewsCount();

		// Only from first visible row 2 onward: loadState becomes 1 when the last row shows with a
		// single footer, and 3 otherwise. Nearer the top it keeps its value.
		if ((first != 0) && (first >= 2)) {
			table.loadState =
				(last == (table.itemCount-1)) && (footers == 1) ?
				1 :
				3;
		}
		
		table.updateFooter(table.loadState);
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		// The scroll state, 0 when idle, is stored in totalCount; any nonzero state keeps the
		// footer visible.
		table.totalCount = scrollState;		
		final int first = ((CustListView) table.views.listView).getFirstVisiblePosition();
		final int last = ((CustListView) table.views.listView).getLastVisiblePosition();
		final int footers = ((CustListView) table.views.listView).getFooterViewsCount();

		if (table.locked || (table.totalCount != 0)) {
			((ViewGroup) table.views.footerView).setVisibility(View.VISIBLE);
		}
		else {
			if ((first < 2) || ((last > 2) && (last == (table.itemCount-1)))) {
				final int first2 = ((CustListView) table.views.listView).getFirstVisiblePosition();
				final int last2 = ((CustListView) table.views.listView).getLastVisiblePosition();
				final int footers2 = ((CustListView) table.views.listView).getFooterViewsCount();
				
				// More news is requested only when the list rests at the end, past row 2, with its
				// footer (a list of under minRow rows keeps the dummy too where its view shows fewer);
				// locked stops a repeat request before it finishes.
				if (!((first2 == 0) || (first2 < 2) || (last2 <= 2) || (last2 != (table.itemCount-1)) || (footers2 < 1)))	{
					// loadState 2 reaches the footer before requestNews is called; the listener
					// must be a NewsFragment.
					if (table.initialized && !table.locked) {
						table.locked = true;
						table.loadState = 2;
						table.updateFooter(table.loadState);
						
						Object listener = table.listener;
						if (listener != null)
							((NewsFragment) listener).requestNews(false);
					}
				}
			}
			
			// Past minRowOf rows, the dummy footer is removed when both footers are present;
			// otherwise it is added when only one is present.
			if (last > CustTableBaseView.minRowOf(table))
			{
				if (footers == 2)
					((CustListView) table.views.listView).removeFooterView((ViewGroup) table.views.footerDummy);
			}
			else
			{
				if (footers == 1)
					table.addFooter((ViewGroup) table.views.footerDummy);					
			}

			((ImageView) table.views.progressBar).setVisibility(View.INVISIBLE);
		}
	}
}
