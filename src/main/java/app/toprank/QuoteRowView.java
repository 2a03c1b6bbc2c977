/*
 * Renders one row of a quote ranking table and keeps it live. The constructor fixes the column
 * keys, createCell records each created cell in cells by its style, and updateCell formats one
 * quote field into its cell. setItem binds the row to a quote and registers it for the column
 * keys; onDataChanged then moves each change onto the UI thread and into updateCell, while
 * fillCells and applyTextColors redraw every column. The updating flag tells the post calls
 * whether a write comes from a full fill or a live change.
 */
package app.toprank;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.fields.AppUtils;
import app.fields.PriceColorizer;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Region;
import app.model4.ThemeColor;
import app.orderqueue.rows.StockNameView;
import app.table.ui.CellStyle;
import app.table.ui.TableRowRenderer;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Locale;

public class QuoteRowView extends TableRowRenderer implements DataObserver {

    /**
     * Keys this row observes and fillCells walks, in display order; set only in the constructor.
     */
    public final ArrayList columns = new ArrayList();
    public final RankCells cells = new RankCells();
    /**
     * Quote currently bound; only setItem changes it, and onDataChanged ignores changes from any
     * other model.
     */
    public StockQuote item = null;

    public QuoteRowView(Activity activity, ViewGroup container) {
        super(activity, container);

        // For one device type the row height and vertical padding are set to 40 and 1.
        if (this.density.deviceType == 3) {
            this.rowHeight = 40;
            this.paddingY = 1;
        }
        this.columns.clear();
        this.columns.add(AppDataKey.Symbol);
        this.columns.add(AppDataKey.LongName);
        this.columns.add(AppDataKey.Nominal);
        this.columns.add(AppDataKey.PrevClose);
        this.columns.add(AppDataKey.Volume);
        this.columns.add(AppDataKey.Value);
        this.columns.add(AppDataKey.Open);
        this.columns.add(AppDataKey.High);
        this.columns.add(AppDataKey.Low);
        // VN rows add four columns and other regions one fund-flow column, so VN rows observe 13
        // keys and others 10.
        if (this.density.region == Region.VN) {
            this.columns.add(AppDataKey.IndexType);
            this.columns.add(AppDataKey.FlagCE_FL);
            this.columns.add(AppDataKey.RelVol);
            this.columns.add(AppDataKey.PctFluct);
        } else {
            this.columns.add(AppDataKey.AFEFundFlow);
        }
    }

    @Override
    public View createCell(CellStyle style, int index) {
        // The base cell is created first and then remembered in cells, so later updates reach it
        // without a lookup; a type that matches no case is returned unrecorded.
        View view = super.createCell(style, index);
        // cases are AppDataKey ordinals
        switch (style.align.ordinal()) {
            case 135: {
                TextView rankView = (TextView) view;
                this.cells.rankView = rankView;
                // In the HK region the rank cell gets a blank-circle background; applyTextColors
                // sets it again so a theme change picks up the theme's resource.
                if (rankView != null && this.density.region == Region.HK) {
                    rankView.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_TR_BLANK_CIRCLE));
                }
                break;
            }
            case 178:
                this.cells.symbolView = (TextView) view;
                this.cells.symbolView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                break;
            case 182:
                // A name cell spanning 8 columns is replaced by a StockNameView holding both code
                // and name labels, and that replacement is what gets returned; narrower spans keep
                // the plain text view.
                if (style.colSpan == 8) {
                    this.cells.stockNameView = new StockNameView(this.activity);
                    view = this.cells.stockNameView;
                } else {
                    this.cells.nameView = (TextView) view;
                }
                break;
            case 217:
                this.cells.priceView = (TextView) view;
                break;
            case 220:
                this.cells.changeView = (TextView) view;
                break;
            case 221:
                this.cells.pctChangeView = (TextView) view;
                break;
            case 230:
                this.cells.openView = (TextView) view;
                break;
            case 231:
                this.cells.highView = (TextView) view;
                break;
            case 235:
                this.cells.lowView = (TextView) view;
                break;
            case 239:
                this.cells.volumeView = (TextView) view;
                break;
            case 245:
                this.cells.turnoverView = (TextView) view;
                break;
            case 262:
                this.cells.foreignBuyView = (TextView) view;
                break;
            case 265:
                this.cells.foreignSellView = (TextView) view;
                break;
            case 282:
                this.cells.fluctView = (TextView) view;
                break;
            case 306:
                this.cells.relVolView = (TextView) view;
                break;
            case 364:
                this.cells.indexTypeView = (ImageView) view;
                break;
            case 371:
                this.cells.fundFlowView = (TextView) view;
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public void applyTextColors(ThemeColor skin) {
        super.applyTextColors(skin);
        if (this.cells == null) {
            return;
        }

        if (this.cells.rankView != null && this.density.region == Region.HK) {
            this.cells.rankView.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_TR_BLANK_CIRCLE));
        }

        // The combined name cell's labels are styled explicitly, the code in the caption style and
        // the name in the value style, before every column is redrawn.
        if (this.cells.stockNameView != null) {
            PriceColorizer.applyTextStyle(StyleType.StyleDefCap, (TextView) this.cells.stockNameView.holder.codeLabel, null, false);
            PriceColorizer.applyTextStyle(StyleType.StyleVal, (TextView) this.cells.stockNameView.holder.nameLabel, null, false);
        }

        this.fillCells();
    }

    @Override
    public void fillCells() {
        // With no bound quote a freshly built quote is used so each column is still written.
        // updating stays false during the loop, so a full redraw passes false where live changes
        // pass true, and is set back afterwards.
        StockQuote item = this.item != null ? this.item : new StockQuote("");
        this.updating = false;
        for (AppDataKey column : (ArrayList<AppDataKey>) this.columns)
            this.updateCell(column, item);
        this.updating = true;
    }

    @Override
    public void onEvent(Language language) {
        // A language change only affects the name, so just that column is redrawn.
        this.updateCell(AppDataKey.LongName, item);
    }

    public final void updateCell(AppDataKey column, StockQuote item) {
        StyleType style = StyleType.StyleUpDown;
        StyleType flagStyle = StyleType.StyleVal;

        // Only a missing cell set, quote or the None key stops the update; a column whose cell was
        // never created still reaches its case.
        if (this.cells == null || item == null || column == AppDataKey.None)
            return;

        // cases are AppDataKey ordinals
        switch (column.ordinal()) {
            case 178: {
                StockNameView nameCell = this.cells.stockNameView;
                TextView label = nameCell != null ? (TextView) nameCell.holder.codeLabel : this.cells.symbolView;
                // a row with no name column (VN's layouts) names its stock by its code, which the label gives only with the alias setting
                if (nameCell == null && this.cells.nameView == null) this.postText(label, AppUtils.formatSymbol(item.code, 2));
                else
                this.postText(label, QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, item.code));
                // The rank is touchY plus one, formatted with Locale.US so the digits do not
                // depend on the device locale, e.g. touchY 0 shows 1.
                this.postText(this.cells.rankView, String.format(Locale.US, "%d", Integer.valueOf(this.touchY + 1)));
                break;
            }
            case 182: {
                StockNameView nameCell = this.cells.stockNameView;
                // Writes into the combined cell's name label when there is one, otherwise into the
                // plain name view, using the name in the row's language.
                TextView text1 = nameCell != null ? (TextView) nameCell.holder.nameLabel : this.cells.nameView;
                this.postText(text1, item.getDisplayName(this.density.language));
                break;
            }
            case 217:
            case 218: {
                String text2 = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, item.nominal);
                String change = QuoteFormatter.formatDefault(QuoteColumn.NetChg, item.netChange);
                String percent = QuoteFormatter.formatDefault(QuoteColumn.PctChg, item.pctChg);

                // In VN the price and the change cells use the up/down style's no-change
                // variant; elsewhere the price uses a plain value style.
                boolean vnColor = this.density.region == Region.VN;
                StyleType changeStyle = vnColor ? StyleType.UpDownNoChg : style;
                // The indicator is coloured on the heat-map scale from the percent change. Outside
                // VN only the price passes updating; in VN all three cells pass it.
                this.postTask(this.views.indicatorView, StyleType.StyleHeatmap10, item.pctChg);
                this.postTextTask(this.cells.priceView, text2, vnColor ? changeStyle : flagStyle, item.netChange, this.updating);
                this.postTextTask(this.cells.changeView, change, changeStyle, item.netChange, vnColor && this.updating);
                this.postTextTask(this.cells.pctChangeView, percent, changeStyle, item.netChange, vnColor && this.updating);
                return;
            }
            case 282:
                this.postText(this.cells.fluctView, QuoteFormatter.formatDefault(QuoteColumn.PFluct, item.pctFluct));
                // falls through: the open price cell is refreshed as well
            case 230:
                this.postText(this.cells.openView, QuoteFormatter.formatDefault(QuoteColumn.Open, item.open), StyleType.FlagOpen, item.flagOpen);
                return;
            case 231:
                this.postText(this.cells.highView, QuoteFormatter.formatDefault(QuoteColumn.High, item.high), StyleType.FlagHigh, item.flagHigh);
                return;
            case 235:
                this.postText(this.cells.lowView, QuoteFormatter.formatDefault(QuoteColumn.Low, item.low), StyleType.FlagLow, item.flagLow);
                return;
            case 239:
                // Volume and turnover pass the updating flag where other cells pass a numeric
                // value.
                this.postText(this.cells.volumeView, QuoteFormatter.formatDefault(QuoteColumn.Volume, item.volume), flagStyle, this.updating);
                return;
            case 245:
                this.postText(this.cells.turnoverView, QuoteFormatter.formatDefault(QuoteColumn.Turnover, item.value), flagStyle, this.updating);
                return;
            case 262:
                this.postText(this.cells.foreignBuyView, QuoteFormatter.formatDefault(QuoteColumn.FBuyVol, item.fBuyVol));
                return;
            case 264:
                this.postText(this.cells.foreignSellView, QuoteFormatter.formatDefault(QuoteColumn.FSellVol, item.fSellVol));
                return;
            case 306:
                this.postText(this.cells.relVolView, QuoteFormatter.formatDefault(QuoteColumn.RelVol, item.relVol));
                return;
            case 364:
                // Image and flag cells go through postTask with their own styles instead of
                // formatted text.
                this.postTask(this.cells.indexTypeView, StyleType.IndexType, item.indexType);
                return;
            case 371:
                this.postText(this.cells.fundFlowView, QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF, item.afeFundFlow), style, item.afeFundFlow);
                return;
            case 418:
                this.postTask(this.cells.symbolView, StyleType.CE_FL, item.flagCeFl);
                return;
            default:
                return;
        }
    }

    public void setItem(StockQuote item, boolean refresh) {
        // The old quote is detached before the new one is registered, so a recycled row never
        // observes two quotes; null only unbinds, and refresh false leaves the cells unchanged.
        if (this.item != null) {
            this.item.removeKey(this);
            this.item = null;
        }
        if (item != null) {
            this.item = item;
            this.item.registerAll(this, this.columns);
        }
        if (refresh) {
            this.refresh();
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Unbinds on collection so the quote no longer holds this row as an observer.
        this.setItem(null, false);
        super.finalize();
    }

    // DataObserver

    @Override
    public void onDataChanged(ObserverRegistry model, AppDataKey code) {
        // on the UI thread, in turn with a rebind (setItem), and the row's own quote only: a change of the quote a recycled
        // row left, notified on the stream's thread, would otherwise post its figures after the new quote's
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            AppUtils.runOnUiThread(() -> onDataChanged(model, code), activity);
            return;
        }
        if (!model.equals(this.item)) return;
        if (model instanceof StockQuote) {
            this.updateCell(code, (StockQuote) model);
        }
    }
}
