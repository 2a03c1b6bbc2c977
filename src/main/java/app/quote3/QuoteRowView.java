/*
 * Renders one table row that shows a main quote in full and two more quotes in narrower value and
 * RSI cells, keeping those cells live by observing the quotes. createCell records each cell's
 * TextView in cellViews by its field. For fields shared by the three quotes, it fills the first,
 * second and third slot in turn. Binding a quote removes the row from the quote that role held and
 * registers it for the keys in fullColumns or secondaryColumns. onDataChanged then routes each
 * change, on the UI thread, to the updater for that quote's role. fillCells repaints every listed
 * key, using a blank quote for an unbound role.
 */
package app.quote3;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.lang.Language;
import app.model2.StockQuote;
import app.table.ui.CellStyle;
import app.table.ui.CellStyleList;
import app.table.ui.TableRowRenderer;
import app.text.LocalizedStrings;
import ui.AlertCallback;

import java.util.ArrayList;

public class QuoteRowView extends TableRowRenderer implements DataObserver {
    /**
     * Language used to pick the title text; set by onEvent and by the list adapter.
     */
    public Language currentMode;
    /**
     * Quote for the second set of cells, bound by bindSecondaryQuotes; symbolQuote is the one
     * shown in full.
     */
    public StockQuote mainQuote;
    public StockQuote symbolQuote;
    public StockQuote thirdQuote;
    /**
     * Holds the captured cell TextViews. createCell fills it, and setRowData clears the shared
     * slots.
     */
    public final AlertCallback cellViews = new AlertCallback(1);
    /**
     * Keys the row observes on symbolQuote and repaints through updateMainColumn.
     */
    public final ArrayList fullColumns = new ArrayList();
    /**
     * Keys observed on both mainQuote and thirdQuote. After rebuildColumns it always starts with
     * Symbol.
     */
    public final ArrayList secondaryColumns = new ArrayList();
    /**
     * Localized title strings, copied in by the list adapter and read by refreshTitle.
     */
    public final LocalizedStrings formatter = new LocalizedStrings();

    public QuoteRowView(Activity activity, ViewGroup parent) {
        super(activity, parent);
        this.currentMode = Language.None;
        this.rowHeight = 55;
        // With no table data, this leaves only the eight fixed keys in fullColumns and Symbol in
        // secondaryColumns.
        rebuildColumns();
    }

    public void bindSecondaryQuotes(StockQuote mainQuote, StockQuote thirdQuote, boolean updateUI) {
        // Old quotes are released first so a recycled row stops receiving their changes. Passing
        // null for a role only releases it.
        if (this.mainQuote != null) {
            this.mainQuote.removeKey(this);
            this.mainQuote = null;
        }
        if (this.thirdQuote != null) {
            this.thirdQuote.removeKey(this);
            this.thirdQuote = null;
        }
        if (mainQuote != null) {
            this.mainQuote = mainQuote;
            // Uses secondaryColumns as last rebuilt. bindMainQuote refreshes the lists when given
            // a quote, so calling it first keeps them current.
            this.mainQuote.registerAll(this, this.secondaryColumns);
        }
        if (thirdQuote != null) {
            this.thirdQuote = thirdQuote;
            this.thirdQuote.registerAll(this, this.secondaryColumns);
        }
        if (updateUI) {
            fillCells();
            refreshTitle();
        }
    }

    public void bindMainQuote(StockQuote stock, boolean win32) {
        if (this.symbolQuote != null) {
            this.symbolQuote.removeKey(this);
            this.symbolQuote = null;
        }
        // Columns are rebuilt before registering so the observed keys match the current table
        // cells.
        if (stock != null) {
            this.symbolQuote = stock;
            rebuildColumns();
            this.symbolQuote.registerAll(this, this.fullColumns);
        }
        // The flag only controls whether every cell and the title are repainted now.
        if (win32) {
            fillCells();
            refreshTitle();
        }
    }

    public void updateMainColumn(AppDataKey field, StockQuote s) {
        TextView textView;
        String text;
        // A None field or a null quote changes nothing.
        if (this.cellViews != null && s != null && field != AppDataKey.None) {
            // Cases are AppDataKey ordinals.
            switch (field.ordinal()) {
                case 178:
                    textView = (TextView) this.cellViews.symbolView;
                    text = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, s.symbol);
                    break;
                case 233:
                    textView = (TextView) this.cellViews.high1MView;
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, s.high1M);
                    break;
                case 237:
                    textView = (TextView) this.cellViews.low1MView;
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, s.low1M);
                    break;
                // valueView is shared by several keys, so each shared case writes only when the
                // table has that key's column. Otherwise a key the row does not show would
                // overwrite the shown value.
                case 244:
                    if (hasColumn(field)) {
                        postText((TextView) this.cellViews.valueView, QuoteFormatter.formatDefault(QuoteColumn.VolReview, s.volume), StyleType.StyleVal);
                    }
                    return;
                case 328:
                    if (!hasColumn(field)) {
                        return;
                    }
                    textView = (TextView) this.cellViews.valueView;
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF, s.cumFF5D);
                    postText(textView, text, StyleType.StyleUpDown, s.cumFF5D);
                    return;
                case 329:
                    if (!hasColumn(field)) {
                        return;
                    }
                    textView = (TextView) this.cellViews.valueView;
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF, s.cumFF10D);
                    postText(textView, text, StyleType.StyleUpDown, s.cumFF10D);
                    return;
                // Either RSI key repaints both the RSI14 value and the RSIGL cell, both styled
                // against rsiGL.
                case 287:
                case 288:
                    if (!hasColumn(field)) {
                        return;
                    }
                    postText((TextView) this.cellViews.valueView, QuoteFormatter.formatDefault(QuoteColumn.FormatRSI14, s.rsi14), StyleType.StyleUpDown, s.rsiGL);
                    postText((TextView) this.cellViews.rsiView, QuoteFormatter.formatDefault(QuoteColumn.RSIGL, s.rsiGL), StyleType.StyleUpDown, s.rsiGL);
                    return;
                case 289:
                    textView = (TextView) this.cellViews.peView;
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatPE, s.pe);
                    break;
                case 302:
                    textView = (TextView) this.cellViews.pBookView;
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatPBook, s.pBook);
                    break;
                case 291:
                    textView = (TextView) this.cellViews.epsView;
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatEPS, s.eps);
                    break;
                case 292:
                    textView = (TextView) this.cellViews.dpsView;
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatDPS, s.dps);
                    break;
                case 290:
                    textView = (TextView) this.cellViews.yieldView;
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatYield, s.yield);
                    break;
                default:
                    return;
            }
            // Reached only by the single-cell cases, which post plain text with no extra styling.
            postText(textView, text);
        }
    }

    /**
     * Same rules as updateMainColumn for the third quote, limited to the symbol cell and the
     * shared value and RSI cells.
     */
    public void updateThirdColumn(AppDataKey field, StockQuote s) {
        TextView textView;
        String text;
        if (this.cellViews != null && s != null && field != AppDataKey.None) {
            // Cases are AppDataKey ordinals.
            switch (field.ordinal()) {
                case 178:
                    textView = (TextView) this.cellViews.thirdSymbolView;
                    text = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, s.symbol);
                    break;
                case 244:
                    if (hasColumn(field)) {
                        postText((TextView) this.cellViews.thirdValueView, QuoteFormatter.formatDefault(QuoteColumn.VolReview, s.volume), StyleType.StyleVal);
                    }
                    return;
                case 328:
                    if (!hasColumn(field)) {
                        return;
                    }
                    textView = (TextView) this.cellViews.thirdValueView;
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF, s.cumFF5D);
                    postText(textView, text, StyleType.StyleUpDown, s.cumFF5D);
                    return;
                case 329:
                    if (!hasColumn(field)) {
                        return;
                    }
                    textView = (TextView) this.cellViews.thirdValueView;
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF, s.cumFF10D);
                    postText(textView, text, StyleType.StyleUpDown, s.cumFF10D);
                    return;
                case 287:
                case 288:
                    if (!hasColumn(field)) {
                        return;
                    }
                    postText((TextView) this.cellViews.thirdValueView, QuoteFormatter.formatDefault(QuoteColumn.FormatRSI14, s.rsi14), StyleType.StyleUpDown, s.rsiGL);
                    postText((TextView) this.cellViews.thirdRsiView, QuoteFormatter.formatDefault(QuoteColumn.RSIGL, s.rsiGL), StyleType.StyleUpDown, s.rsiGL);
                    return;
                // Any other key, including the price and ratio keys shown only for the main quote,
                // is ignored.
                default:
                    return;
            }
            postText(textView, text);
        }
    }

    /**
     * Mirror of updateThirdColumn that writes the second set of slots for mainQuote.
     */
    public void updateSecondColumn(AppDataKey field, StockQuote s) {
        TextView textView;
        String text;
        if (this.cellViews != null && s != null && field != AppDataKey.None) {
            // Cases are AppDataKey ordinals.
            switch (field.ordinal()) {
                case 178:
                    textView = (TextView) this.cellViews.secondSymbolView;
                    text = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, s.symbol);
                    break;
                case 244:
                    if (hasColumn(field)) {
                        postText((TextView) this.cellViews.secondValueView, QuoteFormatter.formatDefault(QuoteColumn.VolReview, s.volume), StyleType.StyleVal);
                    }
                    return;
                case 328:
                    if (!hasColumn(field)) {
                        return;
                    }
                    textView = (TextView) this.cellViews.secondValueView;
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF, s.cumFF5D);
                    postText(textView, text, StyleType.StyleUpDown, s.cumFF5D);
                    return;
                case 329:
                    if (!hasColumn(field)) {
                        return;
                    }
                    textView = (TextView) this.cellViews.secondValueView;
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF, s.cumFF10D);
                    postText(textView, text, StyleType.StyleUpDown, s.cumFF10D);
                    return;
                case 287:
                case 288:
                    if (!hasColumn(field)) {
                        return;
                    }
                    postText((TextView) this.cellViews.secondValueView, QuoteFormatter.formatDefault(QuoteColumn.FormatRSI14, s.rsi14), StyleType.StyleUpDown, s.rsiGL);
                    postText((TextView) this.cellViews.secondRsiView, QuoteFormatter.formatDefault(QuoteColumn.RSIGL, s.rsiGL), StyleType.StyleUpDown, s.rsiGL);
                    return;
                default:
                    return;
            }
            postText(textView, text);
        }
    }

    @Override
    public void onDataChanged(ObserverRegistry ds, AppDataKey field) {
        // on the UI thread, in turn with a rebind: a change of the quote a recycled row left, checked on the stream's thread
        // before the rebind, would otherwise post its text after the new quote's
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            AppUtils.runOnUiThread(() -> onDataChanged(ds, field), activity);
            return;
        }
        if (ds instanceof StockQuote) {
            StockQuote s = (StockQuote) ds;
            // Checked in role order, so a quote bound to two roles updates only the first matching
            // one.
            if (s.equals(this.symbolQuote)) {
                updateMainColumn(field, s);
            } else if (s.equals(this.mainQuote)) {
                updateSecondColumn(field, s);
            } else if (s.equals(this.thirdQuote)) {
                updateThirdColumn(field, s);
            }
        }
    }

    /**
     * Title text follows currentMode; it is refreshed on bind, on a language change and by the
     * list adapter.
     */
    public void refreshTitle() {
        if (this.cellViews == null) {
            return;
        }
        String str = this.formatter.getString(this.currentMode);
        postText((TextView) this.cellViews.titleView, str);
    }

    @Override
    public View createCell(CellStyle cs, int col) {
        // Each created cell is recorded by the key in cs.align. For keys shared by the three
        // quotes, the first such cell fills the main slot, the next the second slot and the next
        // the third slot. Any further cell is left unrecorded.
        View view = super.createCell(cs, col);
        // Cases are AppDataKey ordinals.
        switch (cs.align.ordinal()) {
            case 0:
                // Only literal bracket cells get their text set here.
                String pre = cs.text;
                if (pre.equals("(") || pre.equals(")")) {
                    TextView txtView4 = (TextView) view;
                    if (txtView4 != null) {
                        txtView4.setText(cs.text);
                    }
                }
                break;
            case 178:
                TextView txtView = (TextView) view;
                if (this.cellViews.symbolView == null) {
                    this.cellViews.symbolView = txtView;
                    break;
                } else if (this.cellViews.secondSymbolView == null) {
                    this.cellViews.secondSymbolView = txtView;
                    break;
                } else if (this.cellViews.thirdSymbolView == null) {
                    this.cellViews.thirdSymbolView = txtView;
                    break;
                }
                break;
            case 233:
                this.cellViews.high1MView = (TextView) view;
                break;
            case 237:
                this.cellViews.low1MView = (TextView) view;
                break;
            // The title cell wraps to at most two lines and ends in an ellipsis when longer.
            case 629:
                this.cellViews.titleView = (TextView) view;
                if (this.cellViews.titleView != null) {
                    ((TextView) this.cellViews.titleView).setMaxLines(2);
                    ((TextView) this.cellViews.titleView).setSingleLine(false);
                    ((TextView) this.cellViews.titleView).setEllipsize(TextUtils.TruncateAt.END);
                    break;
                }
                break;
            // These four keys share one value slot per quote, which is why the updaters check
            // hasColumn before writing.
            case 244:
            case 287:
            case 328:
            case 329:
                TextView txtView2 = (TextView) view;
                if (this.cellViews.valueView == null) {
                    this.cellViews.valueView = txtView2;
                } else if (this.cellViews.secondValueView == null) {
                    this.cellViews.secondValueView = txtView2;
                } else if (this.cellViews.thirdValueView == null) {
                    this.cellViews.thirdValueView = txtView2;
                }
                break;
            case 289:
                this.cellViews.peView = (TextView) view;
                break;
            case 302:
                this.cellViews.pBookView = (TextView) view;
                break;
            case 291:
                this.cellViews.epsView = (TextView) view;
                break;
            case 292:
                this.cellViews.dpsView = (TextView) view;
                break;
            case 290:
                this.cellViews.yieldView = (TextView) view;
                break;
            // RSI slots fill in the same first, second, third order.
            case 288:
                TextView txtView3 = (TextView) view;
                if (this.cellViews.rsiView == null) {
                    this.cellViews.rsiView = txtView3;
                    break;
                } else if (this.cellViews.secondRsiView == null) {
                    this.cellViews.secondRsiView = txtView3;
                    break;
                } else if (this.cellViews.thirdRsiView == null) {
                    this.cellViews.thirdRsiView = txtView3;
                    break;
                }
                break;
        }
        return view;
    }

    @Override
    public void finalize() throws Throwable {
        bindMainQuote(null, false);
        super.finalize();
    }

    @Override
    public void setRowData(int row, int rowData, CellStyleList model) {
        // Slots fill first-empty, so they are cleared when the table model changes, letting the
        // new cells claim them. Single-slot views are simply overwritten by the next cell of their
        // key.
        if (model != this.tableData) {
            this.cellViews.symbolView = null;
            this.cellViews.secondSymbolView = null;
            this.cellViews.thirdSymbolView = null;
            this.cellViews.valueView = null;
            this.cellViews.secondValueView = null;
            this.cellViews.thirdValueView = null;
            this.cellViews.rsiView = null;
            this.cellViews.secondRsiView = null;
            this.cellViews.thirdRsiView = null;
        }
        super.setRowData(row, rowData, model);
    }

    @Override
    public void fillCells() {
        // updating is false while the cells are rewritten and true afterwards.
        this.updating = false;
        StockQuote key = this.symbolQuote;
        if (key == null) {
            // A blank quote makes every cell of an unbound role repaint as empty instead of
            // keeping the last quote's text.
            key = new StockQuote("");
        }
        for (AppDataKey cell : (ArrayList<AppDataKey>) this.fullColumns) {
            updateMainColumn(cell, key);
        }
        StockQuote key2 = this.mainQuote;
        if (key2 == null) {
            key2 = new StockQuote("");
        }
        for (AppDataKey cell2 : (ArrayList<AppDataKey>) this.secondaryColumns) {
            updateSecondColumn(cell2, key2);
        }
        StockQuote key3 = this.thirdQuote;
        if (key3 == null) {
            key3 = new StockQuote("");
        }
        // The third role uses the same key list as the second.
        for (AppDataKey cell3 : (ArrayList<AppDataKey>) this.secondaryColumns) {
            updateThirdColumn(cell3, key3);
        }
        this.updating = true;
    }

    @Override
    public void onEvent(Language key) {
        // A language change only touches the title.
        this.currentMode = key;
        refreshTitle();
    }

    @Override
    public void applyTextColors(ThemeColor baseColors2) {
        super.applyTextColors(baseColors2);
        this.updating = false;
        this.updating = true;
        // Repainted after the base colours are applied so every cell is posted again under the new
        // theme.
        fillCells();
    }

    /**
     * Linear scan of the current table cells for one whose align equals key. It returns false with
     * no table or for None.
     */
    public final boolean hasColumn(AppDataKey key) {
        if (this.tableData == null || key == AppDataKey.None) {
            return false;
        }
        for (int i = 0; i < this.tableData.cells.size(); i++) {
            if (((CellStyle) this.tableData.cells.get(i)).align.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * fullColumns is eight fixed keys plus every other key in the table; secondaryColumns is
     * Symbol plus those same extra keys. For example, table cells Symbol, PE, K, K give the eight
     * keys plus K once, and secondaryColumns of Symbol and K, since contains is checked after each
     * add.
     */
    public final void rebuildColumns() {
        this.fullColumns.clear();
        this.fullColumns.add(AppDataKey.Symbol);
        this.fullColumns.add(AppDataKey.High1M);
        this.fullColumns.add(AppDataKey.Low1M);
        this.fullColumns.add(AppDataKey.PE);
        this.fullColumns.add(AppDataKey.PBook);
        this.fullColumns.add(AppDataKey.EPS);
        this.fullColumns.add(AppDataKey.DPS);
        this.fullColumns.add(AppDataKey.Yield);
        this.secondaryColumns.clear();
        this.secondaryColumns.add(AppDataKey.Symbol);
        if (this.tableData != null) {
            for (CellStyle cell : (ArrayList<CellStyle>) this.tableData.cells) {
                AppDataKey field = cell.align;
                if (!this.fullColumns.contains(field)) {
                    this.fullColumns.add(field);
                    this.secondaryColumns.add(field);
                }
            }
        }
    }
}
