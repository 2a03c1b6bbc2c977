/*
 * Groups the cell views of one holding row as public fields that start null and carry no
 * behaviour. A field stays null until some code assigns it, so a reader must check it before use.
 */
package app.stockholding;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.orderqueue.rows.StockNameView;

/** The cell views of one holding row (PortfolioTableView), one per column it can show. */
public final class ViewCells {
    /**
     * The name cell is a StockNameView, not a TextView like most other cells.
     */
    public StockNameView nameHolder = null;
    public TextView longNameView = null;
    public TextView exchangeView = null;
    public TextView currencyView = null;
    public TextView avgPriceView = null;
    public TextView bidPriceView = null;
    public TextView askPriceView = null;
    public ImageView indexImageView = null;
    public TextView codeView = null;
    public TextView availQtyView = null;
    public TextView otherAssetQtyView = null;
    public TextView receivingQtyView = null;
    public TextView onHoldQtyView = null;
    public TextView unrealizedPLView = null;
    public TextView realizedPLView = null;
    /**
     * The buy and sell cells are Buttons and the trans cell an ImageButton, so click handlers
     * attach to these fields rather than the text cells.
     */
    public Button buyButton = null;
    public Button sellButton = null;
    public ImageButton transButton = null;
    public TextView sellQtyView = null;
    public TextView sellingQtyView = null;
    /**
     * Three separate fields, one per unsettled-bought column.
     */
    public TextView unsettledBoughtT1View = null;
    public TextView unsettledBoughtT2View = null;
    public TextView unsettledBoughtT3View = null;
    public TextView bfQtyView = null;
    public TextView longQtyView = null;
    public TextView shortQtyView = null;
    public TextView netQtyView = null;
    public TextView availStockMarginValueView = null;
}
