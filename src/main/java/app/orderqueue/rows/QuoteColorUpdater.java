/*
 * Recolors a UCQuoteMeterView's header, free and charge rows in a single pass: the separators get
 * the background color, and each label gets one of two text colors. Nothing is touched while the
 * meter's views holder is null.
 */
package app.orderqueue.rows;

import com.taltelin.mobilecore.uicomponent.wsview.UCQuoteMeterView;

public class QuoteColorUpdater implements Runnable {
    public final int backgroundColor;
    public final UCQuoteMeterView meter;
    public final int primaryColor;
    public final int secondaryColor;

    public QuoteColorUpdater(UCQuoteMeterView meter, int backgroundColor, int primaryColor, int secondaryColor) {
        this.meter = meter;
        this.backgroundColor = backgroundColor;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }

    @Override
    public void run() {
        if (this.meter.views == null) {
            return;
        }
        // All three separators share the single background color.
        this.meter.views.sep1.setBackgroundColor(this.backgroundColor);
        this.meter.views.sep2.setBackgroundColor(this.backgroundColor);
        this.meter.views.sep3.setBackgroundColor(this.backgroundColor);
        // Captions and the Open, Sub and Close parts take primaryColor, while the Val and SubVal
        // labels take secondaryColor. For example, headerCap gets primary and headerVal gets
        // secondary.
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.headerCap, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.headerVal, this.secondaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.freeCap, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.freeOpen, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.freeSub, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.freeClose, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.freeVal, this.secondaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.freeSubVal, this.secondaryColor);
        // The charge row repeats the free row's pattern label for label, so a color change here
        // should be matched there.
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.chargeCap, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.chargeOpen, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.chargeSub, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.chargeClose, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.chargeVal, this.secondaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.chargeSubVal, this.secondaryColor);
    }
}
