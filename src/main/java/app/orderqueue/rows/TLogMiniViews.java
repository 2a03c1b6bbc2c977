/*
 * Holder for a container and four text views that callers assign; both constructors leave them
 * null and ignore the LayoutHelper.
 */
package app.orderqueue.rows;

import android.widget.LinearLayout;
import android.widget.TextView;

import app.layout2.LayoutHelper;

public class TLogMiniViews {
    public TextView changeView;
    public LinearLayout container;
    public TextView rateView;
    public TextView titleView;
    public TextView valueView;

    public TLogMiniViews(LayoutHelper layoutHelper) {
    }

    public TLogMiniViews() {
    }
}
