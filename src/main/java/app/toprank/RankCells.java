package app.toprank;

import android.widget.ImageView;
import android.widget.TextView;

import app.orderqueue.rows.StockNameView;

/**
 * The cells of a top-rank row, kept as the row creates them; a column the row does not show stays
 * null.
 */
public final class RankCells {

    public TextView changeView;
    public TextView fluctView;
    public TextView foreignBuyView;
    public TextView foreignSellView;
    public TextView fundFlowView;
    public TextView highView;
    public ImageView indexTypeView;
    public TextView lowView;
    public TextView nameView;
    public TextView openView;
    public TextView pctChangeView;
    public TextView priceView;
    public TextView rankView;
    public TextView relVolView;
    public StockNameView stockNameView;
    public TextView symbolView;
    public TextView turnoverView;
    public TextView volumeView;
}
