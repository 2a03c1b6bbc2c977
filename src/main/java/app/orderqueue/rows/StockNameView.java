/*
 * Custom view that inflates the stock name layout into itself and keeps its code, name and market
 * labels in a StockNameHolder for callers to fill.
 */
package app.orderqueue.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.layout.StockNameHolder;

public class StockNameView extends RelativeLayout {
    public final StockNameHolder holder;

    public StockNameView(Context context) {
        super(context);
        this.holder = new StockNameHolder(2);
        // With attachToRoot true, inflate returns this view, so the lookups through view search
        // the newly inflated children.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.uc_stock_name_view, this, true);
        this.holder.codeLabel = (TextView) view.findViewById(ViewIds.lblCap_Code);
        this.holder.nameLabel = (TextView) view.findViewById(ViewIds.lblVal_Name);
        this.holder.marketLabel = (TextView) view.findViewById(ViewIds.lblVal_Market);
    }
}
