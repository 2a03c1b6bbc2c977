/*
 * Routes a click on the stock chart fragment to one of three actions chosen by the kind fixed at
 * construction. Kind 0 toggles the drawer, and kind 1 jumps to the current quote's underlying
 * symbol when that symbol is a fund code. Any other kind is handled as a chart-type click.
 */
package app.view;

import android.view.View;
import android.widget.Button;

import java.util.Objects;

import app.fields.AppUtils;
import app.model2.StockQuote;

public class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final StockChartFragment page;

    public ButtonClickListener(StockChartFragment page, int kind) {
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
            case 1:
                StockChartFragment page2 = this.page;
                int DEFAULT_FLAG2 = StockChartFragment.DEFAULT_FLAG;
                Objects.requireNonNull(page2);
                // Only Button views act here; a click from any other view type does nothing.
                if (view instanceof Button) {
                    StockQuote currentStock = page2.currentStock;
                    String displayCode = null;
                    // displayCode stays null when no quote is loaded, and that null is still
                    // handed to isFundCode; only a true result goes on.
                    if (currentStock != null) {
                        displayCode = currentStock.udrlySymbol;
                    }
                    if (AppUtils.isFundCode(displayCode)) {
                        // The underlying symbol becomes the default list name before it is
                        // requested, so both use the same code.
                        page2.defaultListName = displayCode;
                        page2.requestSymbol(displayCode, 2);
                        return;
                    }
                    return;
                }
                return;
            default:
                StockChartFragment.onChartTypeClicked(this.page, view);
                return;
        }
    }
}
