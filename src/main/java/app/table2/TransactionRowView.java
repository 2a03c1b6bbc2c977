/*
 * Renders one transaction as a table row and keeps it current. Each cell is created once, and
 * createCell stores it in a ConfirmViewCache slot keyed by its column. bindColumn later writes
 * text into that slot. setData swaps the bound order and quote, detaching this observer from the
 * old objects and registering it for the row's columns on the new ones. After that, onDataChanged
 * rebinds only the column that changed. Language and theme events rebind the columns whose text or
 * colour depends on them.
 */
package app.table2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import app.account.TradeOrder;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.StringResIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.order.view.ConfirmViewCache;
import app.table.ui.CellStyle;
import app.table.ui.TableRowRenderer;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;

public class TransactionRowView extends TableRowRenderer implements DataObserver {
    /**
     * Slot names do not describe content. The switch in createCell defines which column fills each
     * slot.
     */
    public final ConfirmViewCache viewCache = new ConfirmViewCache();
    /**
     * Columns watched on the quote. Only the index image comes from the stock.
     */
    public final ArrayList<AppDataKey> indexColumns = new ArrayList<AppDataKey>();
    /**
     * Columns watched on the order, in display order. The same list drives fillCells and
     * registerAll.
     */
    public final ArrayList<AppDataKey> columns = new ArrayList<AppDataKey>();
    public TradeOrder transaction = null;
    public StockQuote stock = null;

    public TransactionRowView(Activity activity, ViewGroup parent) {
        super(activity, parent);
        this.indexColumns.clear();
        this.indexColumns.add(AppDataKey.IndexType);

        this.columns.clear();
        this.columns.add(AppDataKey.TradeDate);
        this.columns.add(AppDataKey.SettleDate);
        this.columns.add(AppDataKey.RefNo);
        this.columns.add(AppDataKey.StockCode);
        this.columns.add(AppDataKey.TrType);
        this.columns.add(AppDataKey.Qty);
        this.columns.add(AppDataKey.Description);
        this.columns.add(AppDataKey.Deposit);
        this.columns.add(AppDataKey.Withdraw);
    }

    @Override
    public View createCell(CellStyle info, int colIndex) {
        View v = super.createCell(info, colIndex);
        // The cell's align field carries the column key, which places the view in its cache slot.
        // Keys not listed leave no reference, so bindColumn can't reach them.
        switch (info.align) {
            case TradeDate:
                viewCache.labelView = (TextView) v;
                break;
            case SettleDate:
                viewCache.valueView = (TextView) v;
                break;
            case IndexType:
                viewCache.separatorImage = (ImageView) v;
                break;
            case RefNo:
                viewCache.separatorView1 = (TextView) v;
                break;
            case StockCode:
                viewCache.separatorView2 = (TextView) v;
                break;
            case TrType:
                viewCache.unitView = (TextView) v;
                break;
            case Qty:
                viewCache.firstTag = (TextView) v;
                break;
            case Description:
                viewCache.secondTag = (TextView) v;
                ((TextView) v).setLines(2);
                ((TextView) viewCache.secondTag).setSingleLine(false);
                // The description cell is given two lines and multi-line mode so long text wraps
                // instead of being cut to one line.
                break;
            case Deposit:
                viewCache.thirdTag = (TextView) v;
                break;
            case Withdraw:
                viewCache.fourthTag = (TextView) v;
                break;
            default:
                break;
        }
        return v;
    }

    @Override
    public void fillCells() {
        // updating is cleared before cells are posted and set again after each of the two passes.
        this.updating = false;
        TradeOrder transactionData = this.transaction;
        if (transactionData == null)
            transactionData = new TradeOrder("", Long.MIN_VALUE);
        for (AppDataKey column : this.columns)
            bindColumn(column, transactionData);
        this.updating = true;

        this.updating = false;
        StockQuote stockData = this.stock;
        if (stockData == null)
            stockData = new StockQuote("");
        for (AppDataKey column : this.indexColumns) {
            // A None entry is skipped; it has no cell.
            if (column == AppDataKey.None)
                continue;
            switch (column) {
                case IndexType:
                    postTask(viewCache.separatorImage, StyleType.IndexType, stockData.indexType);
                    break;
                default:
                    break;
            }
        }
        this.updating = true;
    }

    public final void bindColumn(AppDataKey column, TradeOrder data) {
        // A null order or None column posts nothing, so the cell keeps its current text.
        if (data != null && column != AppDataKey.None) {
            switch (column) {

                case TradeDate:
                    // When hasNumber is set, trade date, settle date, reference and type are
                    // blanked. Stock code, quantity, description and amounts are still shown.
                    postText(viewCache.labelView, data.hasNumber ? "" : QuoteFormatter.formatDate(QuoteColumn.Date, data.tradeDate));
                    break;
                case SettleDate:
                    postText(viewCache.valueView, data.hasNumber ? "" : QuoteFormatter.formatDate(QuoteColumn.Date, data.settleDate));
                    break;

                case RefNo:
                    postText(viewCache.separatorView1, data.hasNumber ? "" : data.code);
                    break;

                case StockCode:
                    postText(viewCache.separatorView2, data.stockCode);
                    break;

                case TrType: {
                    String text = "";
                    if (!data.hasNumber) {
                        // map the transaction type to its label resource
                        int resId;
                        // Several ordinals share a label, e.g. both 2 and 9 give the hold label.
                        // An unlisted ordinal such as 0 reaches default.
                        switch (IntEnums.ordinal(data.trType)) {
                            case 1:
                            case 8:
                                resId = StringResIds.LBL_TRANSTYPE_DEPOSIT;
                                break;
                            case 2:
                            case 9:
                                resId = StringResIds.LBL_TRANSTYPE_HOLD;
                                break;
                            case 3:
                            case 10:
                                resId = StringResIds.LBL_TRANSTYPE_RELEASE;
                                break;
                            case 4:
                            case 11:
                                resId = StringResIds.LBL_TRANSTYPE_WITHDRAW;
                                break;
                            case 5:
                                resId = StringResIds.LBL_TRANSTYPE_INTEREST_ADJ;
                                break;
                            case 6:
                                resId = StringResIds.LBL_TRANSTYPE_CREDIT_INTEREST;
                                break;
                            case 7:
                                resId = StringResIds.LBL_TRANSTYPE_DEBIT_INTEREST;
                                break;
                            case 12:
                                resId = StringResIds.LBL_TRANSTYPE_CIA_DEPOSIT;
                                break;
                            case 13:
                                resId = StringResIds.LBL_TRANSTYPE_CIA_WITHDRAW;
                                break;
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 26:
                            case 27:
                                resId = StringResIds.LBL_TRANSTYPE_ENTITLEMENT;
                                break;
                            case 20:
                                resId = StringResIds.LBL_TRANSTYPE_RETURN_BORROWING;
                                break;
                            case 21:
                                resId = StringResIds.LBL_TRANSTYPE_SBL_PENALTY;
                                break;
                            case 22:
                                resId = StringResIds.LBL_TRANSTYPE_STOCK_BORROW;
                                break;
                            case 23:
                                resId = StringResIds.LBL_TRANSTYPE_STOCK_RETURN;
                                break;
                            case 24:
                                resId = StringResIds.LBL_TRANSTYPE_SBL_EXTEND_CONTRACT;
                                break;
                            case 25:
                                resId = StringResIds.LBL_TRANSTYPE_STOCK_LENDING;
                                break;
                            case 28:
                                resId = StringResIds.LBL_TRANSTYPE_PREIODICAL_FEE;
                                break;
                            case 29:
                                resId = StringResIds.LBL_TRANSTYPE_BUY;
                                break;
                            case 30:
                                resId = StringResIds.LBL_TRANSTYPE_SELL;
                                break;
                            case 31:
                            case 32:
                                resId = StringResIds.LBL_TRANSTYPE_MORTGAGE;
                                break;
                            default:
                                // Integer.MIN_VALUE marks "no label", so the cell gets an empty
                                // string instead of a resource lookup.
                                resId = Integer.MIN_VALUE;
                                break;
                        }
                        if (resId != Integer.MIN_VALUE)
                            text = AppUtils.getStringRes(resId);
                    }
                    postText(viewCache.unitView, text);
                    break;
                }

                case Qty:
                    postText((TextView) viewCache.firstTag, QuoteFormatter.formatDefault(QuoteColumn.FormatQty, data.qty));
                    break;

                case Description:
                    // The description is picked by the current language, which is why onEvent
                    // rebinds this column.
                    postText((TextView) viewCache.secondTag, data.description.getString(density.language));
                    break;

                case Deposit:
                    // Deposit and Withdraw pass their value with StyleDownOnly so the amount also
                    // drives the text style. For this reason applyTextColors rebinds both.
                    postText((TextView) viewCache.thirdTag, QuoteFormatter.formatDefault(QuoteColumn.Deposit, data.deposit), StyleType.StyleDownOnly, data.deposit);
                    break;

                case Withdraw:
                    postText((TextView) viewCache.fourthTag, QuoteFormatter.formatDefault(QuoteColumn.Withdraw, data.withdraw), StyleType.StyleDownOnly, data.withdraw);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDataChanged(ObserverRegistry src, AppDataKey column) {
        // Order changes rebind their column; a quote change to the index column rebinds the index image.
        if (src instanceof TradeOrder)
            bindColumn(column, (TradeOrder) src);
        else if (src instanceof StockQuote && column == AppDataKey.IndexType)
            postTask(viewCache.separatorImage, StyleType.IndexType, ((StockQuote) src).indexType);
    }

    @Override
    public void finalize() throws Throwable {
        // Detaches from the order and quote without a refresh before the object is collected.
        setData(null, null, false);
        super.finalize();
    }

    @Override
    public void onEvent(Language e) {
        // Only the type label and description depend on language. Other columns keep their text.
        bindColumn(AppDataKey.TrType, this.transaction);
        bindColumn(AppDataKey.Description, this.transaction);
    }

    @Override
    public void applyTextColors(ThemeColor e) {
        // Base colours are applied first, then the amount cells are restyled over them.
        super.applyTextColors(e);
        bindColumn(AppDataKey.Deposit, this.transaction);
        bindColumn(AppDataKey.Withdraw, this.transaction);
    }

    public void setData(TradeOrder transaction, StockQuote stock, boolean updateUI) {
        // The row is detached from the previous order before attaching to the new one, so a
        // recycled row stops receiving changes for data it no longer shows.
        if (this.transaction != null) {
            this.transaction.removeKey(this);
            this.transaction = null;
        }
        this.transaction = transaction;
        // Registration covers exactly the order columns listed in columns. A change to any other
        // key still reaches onDataChanged, but it is not one bindColumn draws, so nothing is
        // posted.
        if (transaction != null)
            transaction.registerAll(this, this.columns);

        if (this.stock != null) {
            this.stock.removeKey(this);
            this.stock = null;
        }
        this.stock = stock;
        // Only IndexType is registered on the quote, matching the one quote case onDataChanged
        // handles.
        if (stock != null)
            stock.registerAll(this, this.indexColumns);

        // Callers pass false when detaching, as in bindData and finalize, to avoid drawing an
        // empty row.
        if (updateUI)
            this.refresh();
    }

}
