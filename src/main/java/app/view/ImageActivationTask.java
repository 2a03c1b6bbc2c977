/*
 * Runnable that sets the activated state of the chart fragment's three chart-type icons from flags
 * captured at construction. The first flag drives the bar icon, the second the line icon and the
 * third the stick icon. An icon that is null is skipped without affecting the others.
 */
package app.view;

import android.widget.ImageView;

public final class ImageActivationTask implements Runnable {
    public final boolean firstActive;
    public final StockChartFragment page;
    public final boolean secondActive;
    public final boolean thirdActive;

    @Override
    public final void run() {
        StockChartFragment page = this.page;
        boolean firstActive = this.firstActive;
        boolean secondActive = this.secondActive;
        boolean thirdActive = this.thirdActive;
        ImageView optionIcon1 = page.viewHolder14.barTypeImage;
        if (optionIcon1 != null) {
            optionIcon1.setActivated(firstActive);
        }
        ImageView optionIcon2 = page.viewHolder14.lineTypeImage;
        if (optionIcon2 != null) {
            optionIcon2.setActivated(secondActive);
        }
        ImageView optionIcon3 = page.viewHolder14.stickTypeImage;
        if (optionIcon3 != null) {
            optionIcon3.setActivated(thirdActive);
        }
    }

    public ImageActivationTask(StockChartFragment page, boolean firstActive, boolean secondActive, boolean thirdActive) {
        this.page = page;
        this.firstActive = firstActive;
        this.secondActive = secondActive;
        this.thirdActive = thirdActive;
    }
}
