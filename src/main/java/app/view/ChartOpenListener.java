/*
 * Click listener for the chart fragment. Kind 0 toggles the drawer. Other kinds open the chart
 * settings dialog preloaded with the fragment's current chart type, day range and indicator
 * values.
 */
package app.view;

import android.view.View;

import app.orderqueue.rows.ChartSettingView;

public class ChartOpenListener implements View.OnClickListener {
    public final int kind;
    public final StockChartFragment page;

    public ChartOpenListener(StockChartFragment page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                StockChartFragment page = this.page;
                int DEFAULT_FLAG = StockChartFragment.DEFAULT_FLAG;
                page.toggleDrawer(view);
                return;
            default:
                StockChartFragment page2 = this.page;
                ChartSettingView chartController = page2.chartController;
                // The dialog opens only when both the settings controller and the dialog exist;
                // otherwise the click is ignored.
                if (chartController != null && page2.chartDialog != null) {
                    chartController.setType(page2.chartType);
                    chartController.setDayRange(page2.dayRange);
                    // The RSI value comes from barMarginLeft, and the three MA periods come from
                    // barMarginRight, barMarginTop and barMarginBottom, in that order.
                    chartController.setRSI(page2.barMarginLeft);
                    chartController.setMaPeriods(page2.barMarginRight, page2.barMarginTop, page2.barMarginBottom);
                    // refresh runs after every value is set and before show, so the dialog opens
                    // with the fragment's current settings.
                    chartController.refresh();
                    page2.chartDialog.show();
                    return;
                }
                return;
        }
    }
}
