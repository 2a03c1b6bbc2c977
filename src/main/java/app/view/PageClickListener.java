/*
 * Click listener that hands the clicked view to the chart fragment's static handlers: kind 0 goes
 * to the chart-type handler, and any other kind to the day-range handler.
 */
package app.view;

import android.view.View;

public class PageClickListener implements View.OnClickListener {
    public final int kind;
    public final StockChartFragment page;

    public PageClickListener(StockChartFragment page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                StockChartFragment.onChartTypeClicked(this.page, view);
                return;
            default:
                StockChartFragment.onDayRangeClicked(this.page, view);
                return;
        }
    }
}
