/*
 * Renders one index row and keeps it in step with a StockQuote. The holder subscribes to its quote
 * for the keys in columns; each change reaches onDataChanged, which moves to the UI thread, drops
 * changes from a quote it no longer shows, and calls updateField. updateField formats the value
 * and writes it into the cell that createCell recorded, both switches using the same ordinal
 * numbers. setQuote is the only place the subscription changes, so rebinding, clearing on recycle
 * and finalization all go through it.
 */
package app.index;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.lang.Language;
import app.model2.StockQuote;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.table.ui.CellStyle;
import app.table.ui.TableRowRenderer;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

import java.util.ArrayList;

public class IndexViewHolder extends TableRowRenderer implements DataObserver {

    //region Members
    public StockQuote quote;
    public final IndexCells cells = new IndexCells();
    /**
     * The keys the holder subscribes to and fills on refresh, in this order.
     */
    public final ArrayList columns = new ArrayList<>();
    //endregion

    //region Constructor
    public IndexViewHolder(Activity activity, ViewGroup parent) {
        super(activity, parent);
        // Taller rows for this layout mode
        if (density.deviceType == 3) {
            this.rowHeight = 40;
            this.paddingY = 1;
        }
        this.columns.clear();
        this.columns.add(AppDataKey.LongName);
        this.columns.add(AppDataKey.Nominal);
        this.columns.add(AppDataKey.PrevClose);
        this.columns.add(AppDataKey.AFEFundFlow);
        this.columns.add(AppDataKey.Value);
        this.columns.add(AppDataKey.TradeDate);
    }
    //endregion

    //region Override Functions
    //--------------------------------------------------------------------------------
    @Override
    public View createCell(CellStyle style, int pos) {

        View cell = super.createCell(style, pos);
        // Cells are told apart by the ordinal of their alignment style; the values match the key
        // ordinals in updateField, so a cell recorded under one number is the one written for the
        // same number there.
        switch (style.align.ordinal()) {
            case 182:
                this.cells.nameCell = (TextView) cell;
                break;
            case 189:
                this.cells.dateCell = (TextView) cell;
                break;
            case 217:
                this.cells.nominalCell = (TextView) cell;
                break;
            case 220:
                this.cells.changeCell = (TextView) cell;
                break;
            case 221:
                this.cells.pctChangeCell = (TextView) cell;
                break;
            case 245:
                this.cells.turnoverCell = (TextView) cell;
                break;
            case 371:
                this.cells.fundFlowCell = (TextView) cell;
                break;
        }
        return cell;
    }

    @Override
    public void finalize() throws Throwable {

        // Goes through setQuote so the registration is removed the same way as on a rebind.
        this.setQuote(null, false);
        super.finalize();
    }

    @Override
    public void fillCells() {
        this.updating = false;
        // With no quote, every column is still written from a new empty StockQuote, so a recycled
        // row's cells are overwritten.
        StockQuote sq = this.quote != null ? this.quote : new StockQuote("");
        for (AppDataKey key : (ArrayList<AppDataKey>) this.columns)
            this.updateField(key, sq);
        this.updating = true;
    }


    @Override
    public void onEvent(Language lang) {
        // Only the name depends on the language, so only that cell is rewritten; a null quote
        // makes updateField return without writing.
        this.updateField(AppDataKey.LongName, this.quote);
    }

    @Override
    public void applyTextColors(ThemeColor theme) {

        super.applyTextColors(theme);

        if (this.cells == null)
            return;
        this.updating = false;
        // Re-runs the value fields so their up/down styling is redrawn with the new theme.
        this.updateField(AppDataKey.Nominal, this.quote);
        this.updateField(AppDataKey.AFEFundFlow, this.quote);
        this.updateField(AppDataKey.Volume, this.quote);
        this.updateField(AppDataKey.Value, this.quote);
        this.updating = true;
    }
    //endregion

    //region Public Functions
    public void setQuote(StockQuote newQuote, boolean refresh) {
        // The old quote is unregistered before the new one registers, so a recycled row never
        // receives changes from two quotes; passing null just clears the row's quote.
        if (this.quote != null) {
            this.quote.removeKey(this);
            this.quote = null;
        }

        if (newQuote != null) {
            this.quote = newQuote;
            newQuote.registerAll(this, this.columns);
        }

        if (refresh) {
            this.refresh();
        }
    }
    //endregion

    //region Private Functions
    @Override
    public void onDataChanged(ObserverRegistry payload, AppDataKey key) {
        // on the UI thread, in turn with a rebind: a change of the quote a recycled row left, checked on the stream's thread
        // before the rebind, would otherwise post its text after the new quote's
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            AppUtils.runOnUiThread(() -> onDataChanged(payload, key), activity);
            return;
        }
        // Comparing with the bound quote discards notifications from a quote this row showed
        // before it was recycled.
        if (payload instanceof StockQuote
                && payload.equals(this.quote)) {
            this.updateField(key, (StockQuote) payload);
        }
    }

    public final void updateField(AppDataKey key, StockQuote quote) {
        // A null quote or the None key writes nothing.
        if (quote == null
                || key == AppDataKey.None)
            return;

        switch (key.ordinal()) {
            case 182:
                this.postText(this.cells.nameCell, quote.longName.getString(this.density.language));
                return;
            case 245:
                this.postText(this.cells.turnoverCell, QuoteFormatter.formatDefault(QuoteColumn.Turnover, quote.value), StyleType.StyleVal, true);
                return;
            // Both ordinals rebuild the same three cells together: the price styled against
            // nominalPrevChg and both changes styled against netChange.
            case 217:
            case 218:
                Double val1 = quote.netChange;
                Double val2 = quote.nominalPrevChg;
                String price = QuoteFormatter.formatDefault(QuoteColumn.FormatIndexNominal, quote.nominal);
                String nChange = QuoteFormatter.formatDefault(QuoteColumn.FormatIndexNChg, quote.netChange);
                String pctChange = QuoteFormatter.formatDefault(QuoteColumn.PctChg, quote.pctChg);
                // Formatting happens on the calling thread; only the cell writes run on the UI
                // thread, as one task so the three cells change together.
                this.activity.runOnUiThread(new IndexUpdateTask(this, price, val2, nChange, val1, pctChange));
                return;
            case 371:
                this.postText(this.cells.fundFlowCell,
                        QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF, quote.afeFundFlow),
                        StyleType.StyleUpDown, quote.afeFundFlow);
                return;
            case 189:
                String date = QuoteFormatter.formatDate(QuoteColumn.TradeDate, quote.tradeDate);
                this.postText(this.cells.dateCell, date);
                return;
            default:
                return;
        }
    }
    //endregion

}
