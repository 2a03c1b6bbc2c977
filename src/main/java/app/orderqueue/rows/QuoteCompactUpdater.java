/*
 * Sets visibility and integer texts in a UCQuoteMeterView's charge row, doing nothing while the
 * meter's views holder is null.
 */
package app.orderqueue.rows;

import com.taltelin.mobilecore.uicomponent.wsview.UCQuoteMeterView;
import android.view.View;

public class QuoteCompactUpdater implements Runnable {
    public final int color;
    public final boolean hidden;
    public final int lowerColor;
    public final UCQuoteMeterView meter;
    public final boolean showLower;

    public QuoteCompactUpdater(UCQuoteMeterView meter, boolean hidden, int color, boolean showLower, int lowerColor) {
        this.meter = meter;
        this.hidden = hidden;
        this.color = color;
        this.showLower = showLower;
        this.lowerColor = lowerColor;
    }

    @Override
    public void run() {
        if (this.meter.views == null) {
            return;
        }
        // 4 is INVISIBLE, 0 is VISIBLE
        this.meter.views.chargeLayout.setVisibility(this.hidden ? 4 : 0);
        this.meter.views.sep2.setVisibility(this.hidden ? 4 : 0);
        // chargeCap and chargeVal are forced visible whatever hidden is.
        this.meter.views.chargeCap.setVisibility(View.VISIBLE);
        this.meter.views.chargeVal.setVisibility(View.VISIBLE);
        UCQuoteMeterView.setIntText(this.meter, this.meter.views.chargeCap, this.color);
        // When showLower is true, the four lower views become INVISIBLE, which keeps their layout
        // space; when false, they are shown. For example, showLower true with hidden false leaves
        // the layout, cap and value visible but hides Open, Sub, SubVal and Close.
        int visibility = this.showLower ? 4 : 0;
        this.meter.views.chargeOpen.setVisibility(visibility);
        this.meter.views.chargeSub.setVisibility(visibility);
        this.meter.views.chargeSubVal.setVisibility(visibility);
        this.meter.views.chargeClose.setVisibility(visibility);
        UCQuoteMeterView.setIntText(this.meter, this.meter.views.chargeSub, this.lowerColor);
    }
}
