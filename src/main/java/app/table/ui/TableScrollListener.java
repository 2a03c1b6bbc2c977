/*
 * Drives a table's scroll behaviour from the list's scroll callbacks. onScroll fades and slides
 * the floating button by how far the last visible item moved. It then refills the pinned section
 * header, pushes the header up as the next section's header approaches, and sets the load state
 * shown in the footer. onScrollStateChanged records the scroll mode. When scrolling stops on the
 * last row and more rows remain, it sets load state 2, updates the footer and asks the callback to
 * load more. Neither callback leaves state 2 once it is set, because onScroll returns early while
 * it holds.
 */
package app.table.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.fields.AppUtils;
import app.ui3.ListScrollListener;

public class TableScrollListener implements ListScrollListener {
	
	/**
	 * Last visible item index from the previous onScroll. Zero counts as no baseline, so that call
	 * only records the new value.
	 */
	public float lastY;
	public final TableBaseView table;
	
	public TableScrollListener(TableBaseView table) {
		this.table = table;
	}
	

	@Override
	public void onScroll(AbsListView list, int firstY, int itemY, int totalY, int lastVisibleItem) {

		if (((Button)table.views.floatingButton).isEnabled()) {
			if (lastY != 0) {
				// Example: lastY 10 and lastVisibleItem 13 give delta 3, so alpha drops by 0.03
				// and the button's Y drops by 1.5.
				float delta = lastVisibleItem - lastY;
				// At the last row, or while a refresh is pending, positionLatestButton places the
				// button instead of the fade and slide below.
				if (((CustListView) table.views.listView).getLastVisiblePosition() == ((CustListView) table.views.listView).getCount() - 1
						|| table.pendingRefresh) {
					table.positionLatestButton();
				} else {
					float offset = AppUtils.dpToPx(20);
					float bottom = AppUtils.dpToPx(-10) - ((Button)table.views.floatingButton).getMeasuredHeight();
					float alpha = ((Button)table.views.floatingButton).getAlpha() - delta*0.01F;
					float posY = ((Button)table.views.floatingButton).getY() - delta/2.0F;
					// Y is clamped between the bottom limit (-10 dp minus the button height) and
					// 20 dp.
					if (posY > offset)  {
						posY = offset;
					} else if (posY < bottom) {
						posY = bottom;
					}
					// Alpha is kept at or above 0. When delta is not positive, it is also capped
					// at 0.8. At item 0 the button becomes fully transparent and moves to the
					// bottom limit.
					if (lastVisibleItem > 0) {
						if (delta > 0) {
							alpha = Math.max(alpha > 0 ? alpha : 0, 0.0f);
						} else {
							alpha = Math.min(alpha > 0 ? alpha : 0, 0.8F);
						}
					} else {
						alpha = 0;
					}
					if (lastVisibleItem == 0) {
						posY = bottom;
					}
					((Button)table.views.floatingButton).setY(posY);
					((Button)table.views.floatingButton).setAlpha(alpha);
				}
			}
			lastY = lastVisibleItem;
		}

		if (table.isShown() && table.adapter != null) {
			// Distance the first visible row has moved since the last recorded header update.
			final int firstY1 = firstY - table.lastRowCount;
			final int nSection3 = table.adapter.sectionForPosition(firstY);
			int nSection4 = table.adapter.sectionForPosition(firstY + 1);

			if (nSection3 >= 0) {
				int height1 = 1;
				// Advances until a different section is found, so height1 becomes the child index
				// of the next section's first row. For example, if positions firstY to firstY+2
				// share a section, height1 ends at 3.
				while (nSection3 == nSection4) {
					height1++;
					nSection4 = table.adapter.sectionForPosition(firstY + height1);
				}

				// The section header stays as it is while the first row has not moved.
				boolean headerUnchanged = firstY1 == 0 && table.views.emptyView != null
						&& (table.refreshHolder == null || table.refreshHolder.initialScroll != Integer.MIN_VALUE);
				if (!headerUnchanged) {
					// While a layout is pending, the fill is posted to the main looper instead of
					// running at once.
					if (table.isLayoutRequested()) {
						new Handler(Looper.getMainLooper()).post(() -> TableBaseView.fillRow(table, table.adapter, nSection3));
					} else {
						TableBaseView.fillRow(table, table.adapter, nSection3);
					}
				}
				View nextSectionHeaderView;
				// A negative section means there is no next section, so the root is moved back to
				// 0 if it had been shifted.
				if (nSection4 < 0) {
					if (table.views.root.getY() != 0) {
						table.activity.runOnUiThread(new TableResetYRunnable(this));
					}
				} else if ((nextSectionHeaderView = list.getChildAt(height1)) != null) {
					float offsetY = nextSectionHeaderView.getY();
					int totalHeight = table.views.root.getHeight() != 0 ? table.views.root.getHeight() : table.views.root.getMeasuredHeight();
					if (totalHeight != 0) {
						// Example: a next header at Y 30 with a root height of 50 shifts the root
						// to -20. A header at or below the root's height resets the root to 0
						// instead.
						if (offsetY < totalHeight) {
							table.activity.runOnUiThread(new TableScrollOffsetRunnable(this, offsetY, totalHeight));
						} else {
							table.activity.runOnUiThread(new TableResetYRunnable(this));
						}
					}
				}
				// Saved so the next call can tell whether the first row moved.
				table.lastRowCount = firstY;
			}
		}

		// The third argument is stored here and later compared with the last visible position to
		// detect the last row.
		table.visibleRows = totalY;

		if (table.loadState == 2) {
			return;
		}

		int topY = ((CustListView) table.views.listView).getFirstVisiblePosition();
		int bottomY = ((CustListView) table.views.listView).getLastVisiblePosition();

		// Changes the state only from the third row down: 1 when the last row is visible and the
		// footer is attached, otherwise 3. Nearer the top, the previous state is kept.
		if (topY != 0 && topY >= 2) {
			if (bottomY == table.visibleRows - 1 &&
					table.footerViews.contains(table.views.footer)) {
				table.loadState = 1;
			} else {
				table.loadState = 3;
			}
		}

		table.updateFooter(table.loadState);
	}

	@Override
	public void onScrollStateChanged(AbsListView list, int state) {
		// state comes from AbsListView, where 0 is SCROLL_STATE_IDLE.
		table.mode = state;

		int firstY = ((CustListView) table.views.listView).getFirstVisiblePosition();
		int itemY = ((CustListView) table.views.listView).getLastVisiblePosition();

		// While loading or moving, the footer stays visible. It is hidden only once scrolling is
		// idle.
		if (table.loadState == 2 || table.mode != 0) {
			table.views.footer.setVisibility(View.VISIBLE);
		} else {
			if (firstY < 2 || (itemY > 2 && itemY == table.visibleRows - 1)) {
				if (table.views != null && table.views.listView != null) {
					int nFirstVisiblePosition = ((CustListView) table.views.listView).getFirstVisiblePosition();
					int nLastVisiblePosition = ((CustListView) table.views.listView).getLastVisiblePosition();


					// Loads more only when away from the top, the last row is visible, the footer
					// is attached, more rows exist than are listed and no load is running. Setting
					// state 2 before calling back stops a repeated idle event from calling
					// onLoadMore twice.
					if (!(nFirstVisiblePosition == 0 || nFirstVisiblePosition < 2 || nLastVisiblePosition <= 2) &&
							nLastVisiblePosition == table.visibleRows - 1 &&
							table.footerViews.contains(table.views.footer) && table.totalRow > table.visibleRows &&
							table.loadState != 2) {
						table.loadState = 2;
						table.updateFooter(2);
						if (table.callback != null) table.callback.onLoadMore();
					}
				}
			}

			// The header shows only once the last visible position passes the table's minimum row.
			if (itemY > TableBaseView.minRowOf(table)) {
				table.views.header.setVisibility(View.VISIBLE);
			} else {
				table.views.header.setVisibility(View.INVISIBLE);
			}
			table.views.footer.setVisibility(View.INVISIBLE);
		}
	}
}
