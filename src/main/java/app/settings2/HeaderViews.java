/*
 * Holds a section header's title, icon and separator views; neither constructor sets them or reads
 * its argument.
 */
package app.settings2;

import android.support.v4.media.session.CommonHelpers;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HeaderViews {
	public TextView titleView;
	public ImageView iconView;
	public View separatorView;

	public HeaderViews() {}

	public HeaderViews(CommonHelpers session) {}
}
