package app.portfolio;

import android.view.View;

import app.account.StockPosition;
import app.model4.AppDataKey;

/**
 * Callback PositionView uses to hand a tapped row's holding to its owner.
 */
public interface RowClickListener {
    void onRowClick(View view, AppDataKey dataKey, StockPosition typedProp);
}
