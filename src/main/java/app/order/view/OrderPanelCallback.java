package app.order.view;

import androidx.fragment.app.a0_2;

import app.model3.StoryRecord;

/**
 * Callback for a ticket panel to report data changes and its new height in pixels.
 */
public interface OrderPanelCallback
{

	public void onDataChanged(a0_2 panelFragment, StoryRecord dataRecord);

	public void onLayoutHeightChanged(a0_2 panelFragment, int heightPx);
}
