/*
 * Runnable that shows or hides the day-trading view and sets the day-trading button's image,
 * skipping whichever of the two is null.
 */
package app.ticket;

import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class LayoutVisibilityUpdater implements Runnable {
    public final OrderTicketFragment panel;
    public final boolean visible;
    public final int imageResId;

    @Override
    public void run() {
        if (this.panel.views.viewDayTrading != null) {
            // 0 and 8 are View.VISIBLE and View.GONE, so a hidden view takes no layout space.
            this.panel.views.viewDayTrading.setVisibility(this.visible ? 0 : 8);
        }
        if (this.panel.views.btnDayTrading != null) {
            this.panel.views.btnDayTrading.setImageResource(this.imageResId);
        }
    }

    public LayoutVisibilityUpdater(OrderTicketFragment orderTicketFragment, boolean visible, int imageResId) {
        this.panel = orderTicketFragment;
        this.visible = visible;
        this.imageResId = imageResId;
    }
}
