/*
 * Runnable that marks which of the chart fragment's five period labels is selected. Each label
 * whose flag is true gets activeColor and the activated state; otherwise it gets inactiveColor and
 * is deactivated. The flags map in order to one month, two months, three months, six months and
 * one year. Nothing forces exactly one flag to be true, and null labels are skipped.
 */
package app.view;

import android.widget.TextView;

public final class TextColorTask implements Runnable {
    /**
     * Both colours are colour ints passed straight to setTextColor, not resource ids.
     */
    public final int activeColor;
    public final boolean fifthSelected;
    public final boolean firstSelected;
    public final int inactiveColor;
    public final boolean fourthSelected;
    public final StockChartFragment page;
    public final boolean secondSelected;
    public final boolean thirdSelected;

    @Override
    public final void run() {
        StockChartFragment page = this.page;
        boolean firstSelected = this.firstSelected;
        int activeColor = this.activeColor;
        int inactiveColor = this.inactiveColor;
        boolean secondSelected = this.secondSelected;
        boolean thirdSelected = this.thirdSelected;
        boolean fourthSelected = this.fourthSelected;
        boolean fifthSelected = this.fifthSelected;
        TextView optionLabel1 = page.viewHolder14.oneMonthLabel;
        if (optionLabel1 != null) {
            optionLabel1.setTextColor(firstSelected ? activeColor : inactiveColor);
            // Colour and activated state are set together, so the two never disagree for a label.
            page.viewHolder14.oneMonthLabel.setActivated(firstSelected);
        }
        TextView optionLabel2 = page.viewHolder14.twoMonthLabel;
        if (optionLabel2 != null) {
            optionLabel2.setTextColor(secondSelected ? activeColor : inactiveColor);
            page.viewHolder14.twoMonthLabel.setActivated(secondSelected);
        }
        TextView optionLabel3 = page.viewHolder14.threeMonthLabel;
        if (optionLabel3 != null) {
            optionLabel3.setTextColor(thirdSelected ? activeColor : inactiveColor);
            page.viewHolder14.threeMonthLabel.setActivated(thirdSelected);
        }
        TextView optionLabel4 = page.viewHolder14.sixMonthLabel;
        if (optionLabel4 != null) {
            optionLabel4.setTextColor(fourthSelected ? activeColor : inactiveColor);
            page.viewHolder14.sixMonthLabel.setActivated(fourthSelected);
        }
        TextView optionLabel5 = page.viewHolder14.oneYearLabel;
        if (optionLabel5 != null) {
            optionLabel5.setTextColor(fifthSelected ? activeColor : inactiveColor);
            page.viewHolder14.oneYearLabel.setActivated(fifthSelected);
        }
    }

    /**
     * The colours sit between the first and second flags in this parameter list. A call such as
     * (page, true, a, b, false, false, false, false) selects only the one-month label.
     */
    public TextColorTask(StockChartFragment page, boolean firstSelected, int activeColor, int inactiveColor, boolean secondSelected, boolean thirdSelected, boolean fourthSelected, boolean fifthSelected) {
        this.page = page;
        this.firstSelected = firstSelected;
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.secondSelected = secondSelected;
        this.thirdSelected = thirdSelected;
        this.fourthSelected = fourthSelected;
        this.fifthSelected = fifthSelected;
    }
}
