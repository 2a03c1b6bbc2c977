package app.orderqueue.rows;

import com.taltelin.mobilecore.uicomponent.wsview.UCQuoteMeterView;

/**
 * Runnable that recolors the quote meter's dividers and labels in one pass.
 */
public class QuoteColorUpdater implements Runnable {
    public final int backgroundColor;
    public final UCQuoteMeterView meter;
    public final int primaryColor;
    public final int secondaryColor;

    /**
     * backgroundColor is a color value passed to setBackgroundColor; primaryColor and
     * secondaryColor go through setTextColorRes.
     */
    public QuoteColorUpdater(UCQuoteMeterView meter, int backgroundColor, int primaryColor, int secondaryColor) {
        this.meter = meter;
        this.backgroundColor = backgroundColor;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }

    @Override
    public void run() {
        // The meter's views may not be bound yet; then nothing is recolored.
        if (this.meter.views == null) {
            return;
        }
        // All three dividers, compact one included, share the background color.
        this.meter.views.firstDivider.setBackgroundColor(this.backgroundColor);
        this.meter.views.secondDivider.setBackgroundColor(this.backgroundColor);
        this.meter.views.compactDivider.setBackgroundColor(this.backgroundColor);
        // Title and value labels take the primary color, subtitle and sub labels the secondary
        // one, in both the full and compact sets.
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.titleLabel, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.subtitleLabel, this.secondaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.firstValueLabel, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.secondLeadLabel, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.secondValueLabel, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.secondTailLabel, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.firstSubLabel, this.secondaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.secondSubLabel, this.secondaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.compactValueLabel, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.compactSecondLeadLabel, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.compactSecondValueLabel, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.compactSecondTailLabel, this.primaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.compactSubLabel, this.secondaryColor);
        UCQuoteMeterView.setTextColorRes(this.meter, this.meter.views.compactSecondSubLabel, this.secondaryColor);
    }
}
