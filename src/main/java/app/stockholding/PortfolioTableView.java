/*
 * Renders one table row for a stock holding by combining a position object and a quote object into
 * the row's cells. createCell stores each created view in cells under the ordinal of its column's
 * align value, and bindPosition and bindQuote write formatted text to the view stored under the
 * same ordinal label. setData unregisters the row from the previous objects and registers it for
 * every key in positionColumns and quoteColumns. After that, onDataChanged sends each single-key
 * change to the matching bind method. fillCells rebinds every listed column, and onEvent and
 * applyTextColors call it after updating the buttons.
 */
package app.stockholding;

import android.app.Activity;
import android.support.v4.media.SharedHelpers;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.StockPosition;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.Exchange2;
import app.model4.Region;
import app.model4.ThemeColor;
import app.orderqueue.rows.StockNameView;
import app.table.ui.BaseTableAdapter;
import app.table.ui.CellStyle;
import app.table.ui.TableRowRenderer;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import android.graphics.Color;

public class PortfolioTableView extends TableRowRenderer implements DataObserver {
    /**
     * Keys that the row observes on the bound position and that fillCells walks in list order.
     * initPositionColumns rebuilds the list, and setData passes it to registerAll.
     */
    public final ArrayList positionColumns = new ArrayList<>();
    /**
     * Keys that the row observes on the bound quote. initQuoteColumns rebuilds the list, and
     * fillCells binds these keys after all position keys.
     */
    public final ArrayList quoteColumns = new ArrayList<>();
    /**
     * Views captured by createCell. Each field stays null until a cell with its ordinal label is
     * created.
     */
    public final ViewCells cells = new ViewCells();
    /**
     * Position currently bound by setData, or null while unbound. dispatchButton checks it before
     * it forwards a click.
     */
    public StockPosition position = null;
    public StockQuote quote = null;

    /**
     * Does nothing when data is null or the key is None, and ignores keys that have no case.
     * isIndex and exchange are derived from data.code on every call, including for keys that do
     * not use them.
     */
    public final void bindQuote(AppDataKey key, StockQuote data) {
        Exchange2 exchange;
        QuoteColumn formatType = QuoteColumn.FormatTablePrice;
        boolean isIndex;
        String source;
        String marker;
        StyleType style = StyleType.StyleVal;
        if (data != null && key != AppDataKey.None) {
            isIndex = AppUtils.isIndexSymbol(data.code);
            exchange = AppUtils.getExchange(data.code);
            switch (key.ordinal()) {
                case 182:
                    // 0 and 4 are View.VISIBLE and View.INVISIBLE. An empty market name hides the
                    // market label but keeps its space in the layout.
                    int visibility = 0;
                    if (SharedHelpers.isEmpty(QuoteFormatter.marketNameWithMode(exchange, false))) {
                        visibility = 4;
                    }
                    ViewCells viewCells = this.cells;
                    StockNameView stockNameView = viewCells.nameHolder;
                    // When the combined name holder exists, the long name goes to its name label.
                    // Otherwise it goes to the separate long name view. The name is read in the
                    // language currently set on density.
                    postText(stockNameView != null ? (TextView) stockNameView.holder.nameLabel : viewCells.longNameView, data.longName.getString(density.language), style);
                    ViewCells viewCells2 = this.cells;
                    StockNameView stockNameView2 = viewCells2.nameHolder;
                    postText(stockNameView2 != null ? (TextView) stockNameView2.holder.marketLabel : viewCells2.exchangeView, QuoteFormatter.marketNameWithMode(exchange, false), style);
                    // The visibility change is handed to AppUtils.runOnUiThread as a
                    // SetVisibilityTask. That task only touches the name holder's market label, so
                    // the separate exchange view keeps its visibility.
                    AppUtils.runOnUiThread(new SetVisibilityTask(this, visibility), this.activity);
                    break;
                case 364:
                    postTask(this.cells.indexImageView, StyleType.IndexType, data.indexType);
                    break;
                case 248:
                    source = QuoteFormatter.formatDefault(formatType, data.bidPrice);
                    // prices of index symbols get a trailing "*"
                    marker = "*";
                    // An empty formatted price gets no marker, so an empty cell never shows a lone
                    // "*". For a non-index symbol, a source of "X" is posted as "X", and for an
                    // index symbol it is posted as "X*".
                    if (!isIndex || SharedHelpers.isEmpty(source)) {
                        marker = "";
                    }
                    postText(cells.bidPriceView, android.support.v4.media.TextAppender.appendAndBuild(new StringBuilder(), source, marker), style, true);
                    break;
                case 249:
                    source = QuoteFormatter.formatDefault(formatType, data.askPrice);
                    marker = "*";
                    if (!isIndex || SharedHelpers.isEmpty(source)) {
                        marker = "";
                    }
                    postText(cells.askPriceView, android.support.v4.media.TextAppender.appendAndBuild(new StringBuilder(), source, marker), style, true);
                    break;
            }
        }
    }

    /**
     * Cases that only set source and a target view break out to the single postText at the end,
     * using the current style. The other cases post directly without a style, or handle their own
     * view, and then return. Keys without a case return with no effect.
     */
    public final void bindPosition(AppDataKey key, StockPosition data) {
        StyleType style = StyleType.StyleVal;
        QuoteColumn formatType = QuoteColumn.FormatQty;
        if (data != null && key != AppDataKey.None) {
            String source;
            // Region only changes the style of the code column. Outside VN the code is posted with
            // StyleDefCap, and in VN it keeps StyleVal. The target view is the same in both
            // branches.
            boolean isVn = density.region == Region.VN;
            TextView posQtyView = null;
            switch (key.ordinal()) {
                case 199:
                    // A null or empty currency is posted as an empty string.
                    source = android.support.v4.media.SharedHelpers.isEmpty(data.currency) ? "" : data.currency;
                    posQtyView = cells.currencyView;
                    break;
                case 227:
                    source = QuoteFormatter.formatDefault(QuoteColumn.FormatAvgPrice, data.avgPrice);
                    TextView recQtyView = cells.avgPriceView;
                    // The average price is posted only if its view was created. Its background is
                    // then cleared to transparent, and the method returns before the shared
                    // postText.
                    if (recQtyView != null) {
                        postText(recQtyView, source, style);
                        cells.avgPriceView.setBackgroundColor(Color.TRANSPARENT);
                        return;
                    }
                    return;
                case 512:
                    source = data.rawCode;
                    if (isVn) {
                        StockNameView stockNameView = cells.nameHolder;
                        // The code goes to the name holder's code label when the combined name
                        // holder exists, and otherwise to the plain code view.
                        posQtyView = stockNameView != null ? (TextView) stockNameView.holder.codeLabel : cells.codeView;
                    } else {
                        style = StyleType.StyleDefCap;
                        StockNameView stockNameView2 = cells.nameHolder;
                        posQtyView = stockNameView2 != null ? (TextView) stockNameView2.holder.codeLabel : cells.codeView;
                    }
                    break;
                case 522:
                    postText(cells.availQtyView, QuoteFormatter.formatDefault(formatType, data.availQty));
                    return;
                case 523:
                    postText(cells.otherAssetQtyView, QuoteFormatter.formatDefault(formatType, data.otherAssetQty));
                    return;
                case 524:
                    postText(cells.receivingQtyView, QuoteFormatter.formatDefault(formatType, data.receivingQty));
                    return;
                case 525:
                    postText(cells.onHoldQtyView, QuoteFormatter.formatDefault(formatType, data.onHoldQty));
                    return;
                case 528:
                    source = QuoteFormatter.formatDefault(QuoteColumn.UnrealizedPL, data.unrealizedPL);
                    posQtyView = cells.unrealizedPLView;
                    break;
                case 540:
                    source = QuoteFormatter.formatDefault(QuoteColumn.RealizedPL, data.realizedPL);
                    posQtyView = cells.realizedPLView;
                    break;
                case 603:
                    postText(cells.sellQtyView, QuoteFormatter.formatDefault(formatType, data.sellQty));
                    return;
                case 605:
                    postText(cells.sellingQtyView, QuoteFormatter.formatDefault(formatType, data.sellingQty));
                    return;
                case 612:
                    postText(cells.unsettledBoughtT1View, QuoteFormatter.formatDefault(formatType, data.unsettledBoughtT1));
                    return;
                case 613:
                    postText(cells.unsettledBoughtT2View, QuoteFormatter.formatDefault(formatType, data.unsettledBoughtT2));
                    return;
                case 614:
                    postText(cells.unsettledBoughtT3View, QuoteFormatter.formatDefault(formatType, data.unsettledBoughtT3));
                    return;
                case 615:
                    postText(cells.netQtyView, QuoteFormatter.formatDefault(formatType, data.netQty));
                    return;
                case 662:
                    postText(cells.availStockMarginValueView, QuoteFormatter.formatDefault(formatType, data.availStockMarginValue));
                    return;
                case 839:
                    source = QuoteFormatter.formatDefault(formatType, data.bfQty);
                    posQtyView = cells.bfQtyView;
                    break;
                case 840:
                    source = QuoteFormatter.formatDefault(formatType, data.longQty);
                    posQtyView = cells.longQtyView;
                    break;
                case 841:
                    source = QuoteFormatter.formatDefault(formatType, data.shortQty);
                    posQtyView = cells.shortQtyView;
                    break;
                default:
                    return;
            }
            // Shared post for every case that ended with break; source and posQtyView were set by
            // that case.
            postText(posQtyView, source, style);
        }
    }

    @Override
    public View createCell(CellStyle cellStyle, int i) {
        // The base class creates the view. The switch then records it in cells, using the same
        // ordinal labels that the bind methods switch on.
        View view = super.createCell(cellStyle, i);
        switch (cellStyle.align.ordinal()) {
            case 182:
                // When this column has a colSpan of 8, a StockNameView replaces the base view. The
                // view made by super.createCell is dropped, and longNameView stays unset.
                if (cellStyle.colSpan == 8) {
                    cells.nameHolder = new StockNameView(activity);
                    return cells.nameHolder;
                }
                cells.longNameView = (TextView) view;
                break;
            case 198:
                cells.exchangeView = (TextView) view;
                break;
            case 199:
                cells.currencyView = (TextView) view;
                break;
            case 227:
                cells.avgPriceView = (TextView) view;
                break;
            case 248:
                cells.bidPriceView = (TextView) view;
                break;
            case 249:
                cells.askPriceView = (TextView) view;
                break;
            case 364:
                cells.indexImageView = (ImageView) view;
                break;
            case 512:
                cells.codeView = (TextView) view;
                break;
            case 522:
                cells.availQtyView = (TextView) view;
                break;
            case 523:
                cells.otherAssetQtyView = (TextView) view;
                break;
            case 524:
                cells.receivingQtyView = (TextView) view;
                break;
            case 525:
                cells.onHoldQtyView = (TextView) view;
                break;
            case 528:
                cells.unrealizedPLView = (TextView) view;
                break;
            case 540:
                cells.realizedPLView = (TextView) view;
                break;
            case 556:
                // Each buy or sell button gets its label, a theme foreground color, a drawable and
                // a click handler that reports its action key. It is stored in cells so that
                // onEvent and applyTextColors can update it later.
                Button button = (Button) view;
                button.setText(StringResIds.BTN_BUY);
                button.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_BTN_BUY));
                button.setBackgroundResource(DrawableIds.btn_table_buy);
                button.setOnClickListener(v -> dispatchButton(v, AppDataKey.BtnBuy));
                cells.buyButton = button;
                break;
            case 557:
                Button button1 = (Button) view;
                button1.setText(StringResIds.BTN_SELL);
                button1.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_BTN_SELL));
                button1.setBackgroundResource(DrawableIds.btn_table_sell);
                button1.setOnClickListener(v -> dispatchButton(v, AppDataKey.BtnSell));
                cells.sellButton = button1;
                break;
            case 562:
                // The image button is only configured when the cast view is non-null.
                cells.transButton = (ImageButton) view;
                ImageButton transButton = cells.transButton;
                if (transButton != null) {
                    transButton.setImageResource(DrawableIds.ic_stocktrans);
                    cells.transButton.setOnClickListener(v -> dispatchButton(v, AppDataKey.BtnTransfer));
                    break;
                }
                break;
            case 603:
                cells.sellQtyView = (TextView) view;
                break;
            case 605:
                cells.sellingQtyView = (TextView) view;
                break;
            case 612:
                cells.unsettledBoughtT1View = (TextView) view;
                break;
            case 613:
                cells.unsettledBoughtT2View = (TextView) view;
                break;
            case 614:
                cells.unsettledBoughtT3View = (TextView) view;
                break;
            case 615:
                cells.netQtyView = (TextView) view;
                break;
            case 662:
                cells.availStockMarginValueView = (TextView) view;
                break;
            case 839:
                cells.bfQtyView = (TextView) view;
                break;
            case 840:
                cells.longQtyView = (TextView) view;
                break;
            case 841:
                cells.shortQtyView = (TextView) view;
                break;
            case 845:
                // This button is set up like the sell button, and its click also reports BtnSell.
                // It is not stored in cells, so onEvent and applyTextColors do not touch it.
                Button button2 = (Button) view;
                button2.setText(StringResIds.LBL_BUY_SELL);
                button2.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_BTN_SELL));
                button2.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_BS));
                button2.setOnClickListener(v -> dispatchButton(v, AppDataKey.BtnSell));
                break;
        }
        return view;
    }

    @Override
    public void fillCells() {
        StockPosition stockPosition = this.position;
        if (stockPosition == null) {
            stockPosition = new StockPosition("", "");
        }
        Iterator it = (this.positionColumns).iterator();

        while(it.hasNext()) {
            this.bindPosition((AppDataKey)it.next(), stockPosition);
        }

        StockQuote data = this.quote;
        if (data == null) {
            data = new StockQuote("");
        }

        it = (this.quoteColumns).iterator();

        while(it.hasNext()) {
            this.bindQuote((AppDataKey)it.next(), data);
        }

    }

    @Override
    public void onEvent(Language l) {
        if (this.cells.buyButton != null) {
            this.cells.buyButton.setText(StringResIds.BTN_BUY);
        }

        if (this.cells.sellButton != null) {
            this.cells.sellButton.setText(StringResIds.BTN_SELL);
        }

        this.fillCells();
    }

    @Override
    public void applyTextColors(ThemeColor themeColor) {
        super.applyTextColors(themeColor);
        if (this.cells.buyButton != null) {
            this.cells.buyButton.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_BTN_BUY));
        }

        if (this.cells.sellButton != null) {
            this.cells.sellButton.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_BTN_SELL));
        }

        StockNameView nameHolder = this.cells.nameHolder;
        if (nameHolder != null) {
            ((TextView)nameHolder.holder.marketLabel).setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BORDER_VAL));
        }

        this.fillCells();
    }

    @Override
    public void onDataChanged(ObserverRegistry sender, AppDataKey key) {
        if (sender instanceof StockPosition) {
            this.bindPosition(key, (StockPosition)sender);
        } else if (sender instanceof StockQuote) {
            this.bindQuote(key, (StockQuote)sender);
        }

    }

    @Override
    public void finalize() throws Throwable {
        // Unregisters the row from both bound objects, with no refresh.
        this.setData(null, null, false);
        super.finalize();
    }

    public final void initQuoteColumns() {
        // Clears and refills the list while holding its lock. The add order is the order in which
        // fillCells binds the quote columns.
        synchronized (this.quoteColumns) {
            if (quoteColumns.size() > 0) {
                this.quoteColumns.clear();
            }

            quoteColumns.add(AppDataKey.IndexType);
            quoteColumns.add(AppDataKey.LongName);
            quoteColumns.add(AppDataKey.BidPrice);
            quoteColumns.add(AppDataKey.AskPrice);
        }
    }

    public final void initPositionColumns() {
        synchronized (this.positionColumns) {
            if (positionColumns.size() > 0) {
                this.positionColumns.clear();
            }

            positionColumns.add(AppDataKey.StockCode);
            positionColumns.add(AppDataKey.AvailQty);
            positionColumns.add(AppDataKey.SellQty);
            positionColumns.add(AppDataKey.NetQty);
            positionColumns.add(AppDataKey.UnsettledBoughtT1);
            positionColumns.add(AppDataKey.UnsettledBoughtT2);
            positionColumns.add(AppDataKey.UnsettledBoughtT3);
            positionColumns.add(AppDataKey.OnHoldQty);
            // For the ACBS broker, SellingQty and ACBSReceivingQty are listed. For every other
            // broker, only ReceivingQty is listed in that slot.
            if (appSettings.brokerCode == BrokerCode.ACBS) {
                positionColumns.add(AppDataKey.SellingQty);
                positionColumns.add(AppDataKey.ACBSReceivingQty);
            } else {
                positionColumns.add(AppDataKey.ReceivingQty);
            }

            positionColumns.add(AppDataKey.AvailStockMarginValue);
            positionColumns.add(AppDataKey.BFQty);
            positionColumns.add(AppDataKey.LongQty);
            positionColumns.add(AppDataKey.ShortQty);
            positionColumns.add(AppDataKey.RealizedPL);
            positionColumns.add(AppDataKey.UnrealizedPL);
            positionColumns.add(AppDataKey.AvgPrice);
            positionColumns.add(AppDataKey.Exchange);
        }
    }

    /**
     * Passing null for either argument unbinds that side. The row is removed from an old object
     * before the field is cleared, and it is not re-added to that object unless the same object is
     * passed again. Each column list is rebuilt before registerAll, so registration follows the
     * current broker setting. The row refreshes only when autoRefresh is true.
     */
    public void setData(StockPosition position, StockQuote quote, boolean autoRefresh) {
        StockPosition oldPosition;
        if (this.position != null) {
            oldPosition = this.position;
            oldPosition.removeKey(this);
            this.position = null;
        }

        if (position != null) {
            this.position = position;
            initPositionColumns();
            this.position.registerAll(this, this.positionColumns);
        }

        StockQuote oldQuote;
        if (this.quote != null) {
            oldQuote = this.quote;
            oldQuote.removeKey(this);
            this.quote = null;
        }

        if (quote != null) {
            this.quote = quote;
            initQuoteColumns();
            this.quote.registerAll(this, this.quoteColumns);
        }

        if (autoRefresh) {
            refresh();
        }

    }

    public PortfolioTableView(Activity activity, ViewGroup viewGroup) {
        super(activity, viewGroup);
        // Only deviceType 3 overrides the row height to 40 and the vertical padding to 1; every
        // other device keeps the base values.
        if (density.deviceType == 3) {
            this.rowHeight = 40;
            this.paddingY = 1;
        }

        // The column lists are filled here, so fillCells has keys to walk even before setData is
        // called.
        this.initQuoteColumns();
        this.initPositionColumns();
    }

    /** A button of a row that shows a holding reports its action to the table's adapter. */
    public final void dispatchButton(View view, AppDataKey action) {
        // The click is dropped while no position is bound or no listener is set. Otherwise the
        // row's last recorded touch coordinates and the action are forwarded, with
        // Integer.MIN_VALUE as the final argument.
        if (this.position != null && this.listener != null) {
            ((BaseTableAdapter) this.listener).dispatchCellClick(view, this.touchX, this.touchY, action, Integer.MIN_VALUE);
        }
    }
}
