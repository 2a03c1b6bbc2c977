package app.workspace;

import android.view.View;
import android.widget.TextView;

/**
 * The frame views every workspace screen shares: its root, content area, title bar and the zoom
 * and menu buttons.
 */
public class RightSubTicketViews {
	public Object rootView = null;
	public Object container = null;
	public View titleView = null;
	public View titleCenterView = null;
	public TextView titleLabel = null;
	public Object zoomButton = null;
	public Object menuButton = null;
}
