/*
 * Callback through which an order panel reports changed data and its new total height in pixels.
 */
package app.order.view;

import androidx.fragment.app.Fragment;

import app.model3.StoryRecord;

public interface OrderPanelCallback
{

	public void onDataChanged(Fragment panelFragment, StoryRecord dataRecord);

	public void onLayoutHeightChanged(Fragment panelFragment, int heightPx);
}
