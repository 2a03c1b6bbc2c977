/*
 * Runnable for the chart fragment. Kind 0 calls its onStart. Other kinds end the chart-loading
 * phase by hiding the overlay and clearing loadingChart.
 */
package app.view;

public final class PageTask implements Runnable {
    public final int kind;
    public final StockChartFragment page;

    public PageTask(StockChartFragment page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                StockChartFragment page = this.page;
                int DEFAULT_FLAG = StockChartFragment.DEFAULT_FLAG;
                page.onStart();
                return;
            default:
                StockChartFragment page2 = this.page;
                int DEFAULT_FLAG2 = StockChartFragment.DEFAULT_FLAG;
                // The overlay is hidden before loadingChart is cleared.
                page2.setOverlayState(false);
                page2.loadingChart = false;
                return;
        }
    }
}
