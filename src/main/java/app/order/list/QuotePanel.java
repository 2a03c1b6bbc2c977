/*
 * Binds one table row to one StockQuote and keeps its cells current. The constructor picks the
 * column keys: VN rows get a long list and a thin bar view, other regions add only a fund-flow
 * column. createCell records each created view in cells under its key. setQuote subscribes the row
 * to those keys on the quote, and to market status on the quote's exchange Board. onDataChanged
 * routes each change to updateCell, which formats the value and posts it to its cell. fillCells
 * redraws every column at once and runs again after a theme change.
 */
package app.order.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.ResourceIds;

import app.ui3.DataObserver;

import java.util.ArrayList;
import java.util.Locale;

import app.orderqueue.rows.StockNameView;

import app.table.ui.CellStyle;

import app.model4.AppDataKey;
import app.model4.ThemeColor;

import app.model2.StockQuote;
import app.model4.Region;
import app.market.Board;
import app.trade.settings.TradeSettings;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.fields.PriceColorizer;
import app.ui3.SplitColorDrawable;
import app.ui3.ObserverRegistry;
import app.lang.Language;
import app.table.ui.TableRowRenderer;

public class QuotePanel extends TableRowRenderer implements DataObserver {
    /**
     * Column keys in the order fillCells redraws them; the same list is passed to registerAll, so
     * it also decides which quote changes reach this row.
     */
    public final ArrayList<AppDataKey> columns;
    /**
     * Filled by createCell as the layout builds its cells; a cell the layout never creates stays
     * null, and the direct uses here check for null first.
     */
    public final QuoteCells cells;
    /**
     * Created only in the VN region: a 3dp bar placed under the symbol cell and painted by the
     * bid-ratio case of updateCell.
     */
    public View spacer;
    /**
     * The bound quote; onDataChanged ignores changes from any other quote, so a recycled row stops
     * drawing the quote it left once setQuote replaces this.
     */
    public StockQuote quote;
    /**
     * Board of the quote's exchange, registered only for MktStatus; updateChangeCells reads its
     * status to pick the projected price for futures.
     */
    public Board marketStatus;
    public boolean checked;
    public boolean checkable;

    /** Shows the check column in checkable (selection) mode and hides it otherwise. */
    public void setCheckable(boolean checkable) {
        // With no check cell, only the flag is stored.
        this.checkable = checkable;
        if (cells.checkButton != null) {
            cells.checkButton.setVisibility(checkable ? View.VISIBLE : View.GONE);
        }
    }

    public QuotePanel(Activity screen, ViewGroup layout) {
        super(screen, layout);
        columns = new ArrayList<>();
        cells = new QuoteCells();
        spacer = null;
        quote = null;
        marketStatus = null;
        checked = false;
        
        if (density.deviceType == 3) {
            rowHeight = 40; paddingY = 1;
        }
        // The zero width is not final: createCell later aligns both edges of the bar to the symbol
        // cell, which sets its width. The margins are 8dp on the right and the bottom.
        if (density.region == Region.VN) {
            int lineHeight = AppUtils.dpToPx(3);
            int topSpace = AppUtils.dpToPx(8);
            spacer = new View(activity);
            RelativeLayout.LayoutParams sp = new RelativeLayout.LayoutParams(0, lineHeight);
            sp.setMargins(0, 0, topSpace, topSpace);
            spacer.setLayoutParams(sp);
        }
        
        columns.clear();
        columns.add(AppDataKey.Symbol);
        columns.add(AppDataKey.LongName);
        columns.add(AppDataKey.Nominal);
        columns.add(AppDataKey.PrevClose);
        columns.add(AppDataKey.NetChg);
        columns.add(AppDataKey.PctChg);
        columns.add(AppDataKey.Volume);
        columns.add(AppDataKey.Value);
        // These keys are subscribed and redrawn only in VN; a key with no matching cell still runs
        // through updateCell, where posting to a null cell is left to postText.
        if (density.region == Region.VN) {
            columns.add(AppDataKey.IndexType);
            columns.add(AppDataKey.FlagCE_FL);
            columns.add(AppDataKey.BidRatio);
            columns.add(AppDataKey.BidQty);
            columns.add(AppDataKey.ProjectedPrice);
            columns.add(AppDataKey.BidPrice);
            columns.add(AppDataKey.AskQty);
            columns.add(AppDataKey.AskPrice);
            columns.add(AppDataKey.ATFlagBid);
            columns.add(AppDataKey.ATFlagAsk);
            columns.add(AppDataKey.High);
            columns.add(AppDataKey.Low);
            columns.add(AppDataKey.FBuyVol);
            columns.add(AppDataKey.FSellVol);
            columns.add(AppDataKey.PE);
            columns.add(AppDataKey.EPS);
            columns.add(AppDataKey.IndexValue);
            columns.add(AppDataKey.IndexVolume);
            columns.add(AppDataKey.OpenInterest);
            columns.add(AppDataKey.OIPctChg);
            columns.add(AppDataKey.ExpiryDate);
            columns.add(AppDataKey.RecType);
            columns.add(AppDataKey.PremiumVN);
            columns.add(AppDataKey.EstPremiumFlag);
        }
        else {
            columns.add(AppDataKey.AFEFundFlow);
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Passing null removes both registrations, and false skips the refresh.
        setQuote(null, false);
        super.finalize();
    }

    @Override
    public View createCell(CellStyle cell, int i) {
        // The base view comes first; the switch then stores it in the matching cells field, or
        // replaces it, as in the wide symbol cell.
        View v = super.createCell(cell, i);
        // cases are AppDataKey ordinals
        switch (cell.align.ordinal()) {
            case 178:
                // A symbol cell spanning 8 columns is replaced by a StockNameView, and the bar is
                // not attached in that layout.
                if (cell.colSpan == 8) {
                    cells.nameView = new StockNameView(activity);
                    v = cells.nameView;
                    break;
                }
                cells.symbolText = (TextView) v;
                // The bar is taken out of any earlier row first because a View can have only one
                // parent, and addView throws if it already has one.
                if (spacer != null) {
                    spacer.setVisibility(View.GONE);
                    ViewGroup container = (ViewGroup) spacer.getParent();
                    if (container != null)
                        container.removeView(spacer);
                    
                    int prev = cells.symbolText.getId();
                    RelativeLayout.LayoutParams sp = (RelativeLayout.LayoutParams) spacer.getLayoutParams();
                    sp.addRule(RelativeLayout.ALIGN_LEFT, prev); 
                    sp.addRule(RelativeLayout.ALIGN_RIGHT, prev);
                    sp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // The parent is read only when the posted task runs; if the symbol cell has no
                    // parent by then, the bar stays detached and GONE.
                    AppUtils.runOnUiThread(() -> { ViewGroup row = (ViewGroup) cells.symbolText.getParent(); if (row != null) { row.addView(spacer, sp); spacer.setVisibility(View.VISIBLE); } }, activity);
                }
                break;
            case 182: cells.nameText = (TextView) v; break;
            case 192: cells.expiryText = (TextView) v; break;
            case 198: cells.labelText = (TextView) v; break;
            case 217: cells.nominalText = (TextView) v; break;
            case 218: cells.prevCloseText = (TextView) v; break;
            case 220: cells.netChgText = (TextView) v; break;
            case 221: cells.pctChgText = (TextView) v; break;
            case 230: cells.openText = (TextView) v; break;
            case 231: cells.highText = (TextView) v; break;
            case 235: cells.lowText = (TextView) v; break;
            case 239: cells.volumeText = (TextView) v; break;
            case 245: cells.valueText = (TextView) v; break;
            case 248: cells.bidPriceText = (TextView) v; break;
            case 249: cells.askPriceText = (TextView) v; break;
            case 250: cells.bidQtyText = (TextView) v; break;
            case 251: cells.askQtyText = (TextView) v; break;
            case 260: cells.openInterestText = (TextView) v; break;
            case 262: cells.buyVolText = (TextView) v; break;
            case 264: cells.sellVolText = (TextView) v; break;
            case 289: cells.peText = (TextView) v; break;
            case 291: cells.epsText = (TextView) v; break;
            case 314: cells.premiumText = (TextView) v; break;
            case 323: cells.oiPctChgText = (TextView) v; break;
            case 364: cells.indexTypeIcon = (ImageView) v; break;
            case 371: cells.fundFlowText = (TextView) v; break;
            // Each of the three arrow and check buttons starts with its theme icon, is drawn at
            // 60% scale and gets a listener that carries the row index i.
            case 563: cells.checkButton = (ImageButton) v;
                cells.checkButton.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_UNCHECKED));
                cells.checkButton.setScaleX(0.6f); cells.checkButton.setScaleY(0.6f);
                cells.checkButton.setOnClickListener(new CheckClickListener(this, i));
                break;
            // The up and down buttons follow the same pattern with their own arrows and listeners.
            case 564: cells.upButton = (ImageButton) v;
                cells.upButton.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_UP_ARROW));
                cells.upButton.setScaleX(0.6f); cells.upButton.setScaleY(0.6f);
                cells.upButton.setOnClickListener(new UpClickListener(this, i));
                break;
            case 565: cells.downButton = (ImageButton) v;
                cells.downButton.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_DOWN_ARROW));
                cells.downButton.setScaleX(0.6f); cells.downButton.setScaleY(0.6f);
                cells.downButton.setOnClickListener(new DownClickListener(this, i));
                break;
            default:
                break;
        }
        return v;
    }

    @Override
    public void applyTextColors(ThemeColor theme) {
        super.applyTextColors(theme);
        // cells can be null if the base constructor calls this before cells is assigned; the guard
        // covers that.
        if (cells == null) return;
        if (cells.checkButton != null) {
            // Icon resources depend on the theme, so every icon is fetched again; the check icon
            // follows checked so a theme switch keeps the shown state.
            cells.checkButton.setImageResource(AppUtils.getThemeResId(checked? ResourceIds.DRAW_BTN_CHECKED : ResourceIds.DRAW_BTN_UNCHECKED));
        }
        if (cells.upButton != null) {
            cells.upButton.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_UP_ARROW));
        }
        if (cells.downButton != null) {
            cells.downButton.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_DOWN_ARROW));
        }
        if (cells.nameView != null) {
            PriceColorizer.resetStyle(StyleType.StyleDefCap, (TextView) cells.nameView.holder.codeLabel);
            PriceColorizer.resetStyle(StyleType.StyleVal, (TextView) cells.nameView.holder.nameLabel);
            PriceColorizer.resetStyle(StyleType.StyleVal, (TextView) cells.nameView.holder.marketLabel);

            // The market label also gets a themed border background, not only a text style.
            TextView border = (TextView) cells.nameView.holder.marketLabel;
            if (border != null)
                border.setBackgroundResource(
                        AppUtils.getThemeResId(ResourceIds.DRAW_BORDER_VAL));
        }
        // Redraws every value so the colors chosen per field pick up the new theme.
        fillCells();
    }

    public final void updateCell(final AppDataKey dataKey, final StockQuote stock) {
        // An empty key, missing quote or missing cells holder makes the call do nothing, so
        // callers may pass the unbound quote (null) safely.
        if (cells == null || stock == null || dataKey == AppDataKey.None) return;
        // Index and tracked symbols switch most price cells to the index formats below.
        boolean isIndex = AppUtils.isIndexSymbol(stock.symbol);
        boolean isTracked = AppUtils.isTracked(stock.symbol);
        boolean isVietnam = density.region == Region.VN;
        boolean isHK = density.region == Region.HK;
        // cases are AppDataKey ordinals
        switch (dataKey.ordinal()) {
            case 178: {
                String exchange = QuoteFormatter.marketNameWithMode(AppUtils.getExchange(stock.symbol), false);
                String label = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, stock.symbol);
                // a row with no name cell (VN's layouts) names its stock by its code, which the label gives only with the alias setting
                if (cells.nameView == null && cells.nameText == null) label = AppUtils.formatSymbol(stock.symbol, 2);
                // Drawing the symbol clears the stored checked state, so a row rebound through
                // fillCells starts unchecked.
                checked = false;
                int link = android.support.v4.media.SharedHelpers.isEmpty(exchange) ? 4 : 0;
                AppUtils.runOnUiThread(new TextUpdater(this, exchange, link, label), activity);
                break;
            }
            case 182: {
                // The name follows density.language; onEvent calls this case again after a
                // language change.
                String name = stock.getDisplayName(density.language);
                if (cells.symbolText != null)
                    postText(cells.nameText, name);
                if (cells.nameView != null)
                    postText((TextView) cells.nameView.holder.nameLabel, name);
                break;
            }
            case 192:
                postText(cells.expiryText, QuoteFormatter.formatDate(QuoteColumn.FuturesExpiryDate, stock.expiryDate), StyleType.StyleVal);
                break;
            case 196: {
                // Example: an HK stock that is not an index passes vnIndex false and hkOrIndex
                // true to VisibilityUpdater.
                boolean vnIndex = isVietnam && (isIndex || isTracked);
                boolean hkOrIndex = isHK || isIndex;
                AppUtils.runOnUiThread(new VisibilityUpdater(this, vnIndex, hkOrIndex), activity);
                break;
            }
            case 217:
            case 355:
                // Nominal, net change and percent change are always drawn together by
                // updateChangeCells.
                updateChangeCells(stock);
                break;
            case 218:
                // Only VN rows write the previous-close text, but every region redraws the change
                // cells and then the open, high, low, bid and ask cells through recursive calls
                // with their own keys.
                if (density.region == Region.VN) {
                    postText(cells.prevCloseText, QuoteFormatter.formatDefault(!isIndex && !isTracked ? QuoteColumn.PrevClose : QuoteColumn.FormatIndexPrvClose, stock.prevClose));
                }
                updateChangeCells(stock);
                updateCell(AppDataKey.Open, stock);
                updateCell(AppDataKey.High, stock);
                updateCell(AppDataKey.Low, stock);
                updateCell(AppDataKey.BidPrice, stock);
                updateCell(AppDataKey.AskPrice, stock);
                break;
            case 230:
                // Open, high and low are colored by the quote's own flag for each field.
                postText(cells.openText, QuoteFormatter.formatDefault(!isIndex && !isTracked ? QuoteColumn.Open : QuoteColumn.FormatIndexOpen, stock.open), StyleType.FlagOpen, stock.flagOpen);
                break;
            case 231:
                postText(cells.highText, QuoteFormatter.formatDefault(!isIndex && !isTracked ? QuoteColumn.High : QuoteColumn.FormatIndexHigh, stock.high), StyleType.FlagHigh, stock.flagHigh);
                break;
            case 235:
                postText(cells.lowText, QuoteFormatter.formatDefault(!isIndex && !isTracked ? QuoteColumn.Low : QuoteColumn.FormatIndexLow, stock.low), StyleType.FlagLow, stock.flagLow);
                break;
            case 239:
            case 356:
                // Index symbols show the index totals instead of the stock volume and value; the
                // turnover case does the same.
                postText(cells.volumeText, QuoteFormatter.formatDefault(QuoteColumn.Volume, isIndex ? stock.indexVolume : stock.volume), StyleType.StyleVal, updating);
                break;
            case 245:
            case 357:
                postText(cells.valueText, QuoteFormatter.formatDefault(QuoteColumn.Turnover, isIndex ? stock.indexValue : stock.value), StyleType.StyleVal, updating);
                break;
            case 248:
            case 389: {
                // During an auction phase the price is replaced by the phase text, and no price
                // flag is applied.
                if (stock.atFlagBid) {
                    postText(cells.bidPriceText, QuoteFormatter.auctionPhase(stock.exchange), StyleType.StyleVal);
                    break;
                }
                String bid = QuoteFormatter.formatDefault(!isIndex && !isTracked ? QuoteColumn.FormatTablePrice : QuoteColumn.FormatIndexNominal, stock.bidPrice);
                StyleType flagStyle = isVietnam ? StyleType.FlagUpDownNoChg : StyleType.StyleVal;
                // The last argument is true only when the key is AppDataKey.BidPrice and the row
                // is updating; the other key sharing this case always passes false. The ask case
                // below follows the same rule.
                postTextTask(cells.bidPriceText, bid, flagStyle, stock.flagBidPrice, dataKey == AppDataKey.BidPrice && updating);
                break;
            }
            case 249:
            case 390: {
                if (stock.atFlagAsk) {
                    postText(cells.askPriceText, QuoteFormatter.auctionPhase(stock.exchange), StyleType.StyleVal);
                    break;
                }
                String ask = QuoteFormatter.formatDefault(!isIndex && !isTracked ? QuoteColumn.FormatTablePrice : QuoteColumn.FormatIndexNominal, stock.askPrice);
                StyleType flagStyle = isVietnam ? StyleType.FlagUpDownNoChg : StyleType.StyleVal;
                postTextTask(cells.askPriceText, ask, flagStyle, stock.flagAskPrice, dataKey == AppDataKey.AskPrice && updating);
                break;
            }
            case 250:
                // Quantities are colored by their change from the previous value.
                postTextTask(cells.bidQtyText, QuoteFormatter.formatDefault(QuoteColumn.Volume, stock.bidQty), StyleType.PrevUpDownLong, stock.bidQtyPrevChg, updating);
                break;
            case 251:
                postTextTask(cells.askQtyText, QuoteFormatter.formatDefault(QuoteColumn.Volume, stock.askQty), StyleType.PrevUpDownLong, stock.askQtyPrevChg, updating);
                break;
            case 260:
                postText(cells.openInterestText, QuoteFormatter.formatDefault(QuoteColumn.FormatOI, stock.openInterest), StyleType.StyleVal);
                break;
            case 262:
                postText(cells.buyVolText, QuoteFormatter.formatDefault(QuoteColumn.FBuyVol, stock.fBuyVol));
                break;
            case 264:
                postText(cells.sellVolText, QuoteFormatter.formatDefault(QuoteColumn.FSellVol, stock.fSellVol));
                break;
            case 289:
                postText(cells.peText, QuoteFormatter.formatDefault(QuoteColumn.FormatPE, stock.pe), StyleType.StyleVal);
                break;
            case 291:
                postText(cells.epsText, QuoteFormatter.formatDefault(QuoteColumn.FormatEPS, stock.eps), StyleType.StyleVal);
                break;
            case 314:
            case 316: {
                // A "*" is appended only when the flag equals 2 and the premium is a number; e.g.
                // flag 2 with a premium gives the formatted text plus "*", a NaN premium gives the
                // text alone.
                boolean estimated = stock.estPremiumFlag == 2;
                double premium = stock.estPremium;
                String premiumStr = QuoteFormatter.formatDefault(QuoteColumn.FormatEstPremium, premium);
                String mark = !Double.isNaN(premium) && estimated ? "*" : "";
                // Formatting with "%s%s" only joins the two strings.
                postTextTask(cells.premiumText, String.format(Locale.US, "%s%s", premiumStr, mark), StyleType.StyleUpDown, premium, false);
                break;
            }
            case 323:
                // Colored by the sign of the open-interest change itself.
                postText(cells.oiPctChgText, QuoteFormatter.formatDefault(QuoteColumn.PctChg, stock.oiPctChg), StyleType.UpDownNoChg, stock.oiPctChg);
                break;
            case 364:
                postTask(cells.indexTypeIcon, StyleType.IndexType, stock.indexType);
                break;
            case 371:
                postText(cells.fundFlowText, QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF, stock.afeFundFlow), StyleType.StyleUpDown, stock.afeFundFlow);
                break;
            case 376: {
                // This paints the bar built in the constructor, which exists only for VN rows.
                View bar = spacer;
                double ratio = stock.bidRatio;
                boolean noRatio = Double.isNaN(ratio);
                // With no ratio both halves take the default bar color, so the half split draws
                // one even color.
                int bidColor = AppUtils.getThemeColor(noRatio ? ResourceIds.BGCOLOR_BAR_DEF : ResourceIds.BGCOLOR_BAR_BID);
                int askColor = AppUtils.getThemeColor(noRatio ? ResourceIds.BGCOLOR_BAR_DEF : ResourceIds.BGCOLOR_BAR_ASK);
                // no ratio yet: split the bar in half
                double split = noRatio ? 0.5 : ratio;
                SplitColorDrawable drawable = new SplitColorDrawable(bidColor, askColor, (float) split, 2);
                AppUtils.runOnUiThread(() -> bar.setBackground(drawable), activity);
                break;
            }
            case 418:
                // The CE/FL flag styles the symbol cell and leaves its text as it is.
                postTask(cells.symbolText, StyleType.CE_FL, stock.flagCeFl);
                break;
            default:
                break;
        }
    }

    public final void updateChangeCells(StockQuote stock) {
        // Tracked symbols take the index formats too.
        boolean isIndex = AppUtils.isIndexSymbol(stock.symbol) || AppUtils.isTracked(stock.symbol);
        boolean isAtMktOpen = false;
        // Futures use the projected price when the board status is 4 or 5 and a projected price
        // exists; every other case shows the nominal price.
        if (AppUtils.isFutures(stock.symbol) && marketStatus != null) {
            int mktStatus = marketStatus.status;
            if ((mktStatus == 4 || mktStatus == 5)
                && !Double.isNaN(stock.projectedPrice))
                isAtMktOpen = true;
        }
        Double cellDouble = isAtMktOpen? stock.projectedPrice : stock.nominal;
        String nominal = QuoteFormatter.formatDefault(isIndex? QuoteColumn.FormatIndexNominal : QuoteColumn.FormatTablePrice, cellDouble);
        // The "*" marks a projected price: e.g. status 4 with projected 100.5 shows the formatted
        // price plus "*", while projected 0 shows it plain because values of 0 or below get no
        // mark.
        String nStr = nominal + (Double.isNaN(cellDouble) || cellDouble <= 0 || !isAtMktOpen? "" : "*");
        String nc = QuoteFormatter.formatDefault(isIndex? QuoteColumn.FormatIndexNChg : QuoteColumn.NetChg, stock.netChange);
        String pc = QuoteFormatter.formatDefault(QuoteColumn.PctChg, stock.pctChg);

        // In VN the nominal is colored by the up/down scheme; elsewhere it keeps the plain value
        // style.
        boolean vnr10 = density.region == Region.VN;
        StyleType colorScheme = vnr10? StyleType.UpDownNoChg: StyleType.StyleUpDown;
        // The indicator is colored by percent change; the three text cells below are colored by
        // net change.
        postTask(views.indicatorView,
                StyleType.StyleHeatmap10, stock.pctChg);
        if (vnr10)
            postTextTask(cells.nominalText, nStr, colorScheme,
                    stock.netChange, updating);
        else
            postTextTask(cells.nominalText, nStr, StyleType.StyleVal,
                    stock.netChange, updating);
        // Net and percent change pass the updating flag only in VN.
        postTextTask(cells.netChgText, nc, colorScheme,
                stock.netChange, vnr10 && updating);
        postTextTask(cells.pctChgText, pc, colorScheme,
                stock.netChange, vnr10 && updating);
    }

    @Override
    public void onDataChanged(ObserverRegistry observable, AppDataKey dk) {
        // on the UI thread, in turn with a rebind: a change of the quote a recycled row left, checked on the stream's thread
        // before the rebind, would otherwise post its text after the new quote's
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            AppUtils.runOnUiThread(() -> onDataChanged(observable, dk), activity);
            return;
        }
        // A quote change is applied only if it comes from the bound quote.
        if (observable instanceof StockQuote) {
            StockQuote stock = (StockQuote) observable;
            if (stock.equals(quote))
                updateCell(dk, stock);
        }
        else if (observable instanceof Board) {
            Board board = (Board) observable;
            // A board change matters only for the bound quote's exchange and only for MktStatus;
            // it redraws the nominal, since that status can switch the price between nominal and
            // projected.
            if (quote != null && quote.exchange == board.exchangeCode)
                if (dk == AppDataKey.MktStatus)
                    updateCell(AppDataKey.Nominal, quote);
        }
    }

    @Override
    public void fillCells() {
        // Nothing is drawn while touchY is negative.
        if (touchY < 0) return;
        
        // With no bound quote a blank quote is drawn, so the old values are replaced rather than
        // left on screen.
        StockQuote stock = new StockQuote("");
        if (quote != null)
            stock = quote;
        // Every postText and postTextTask call in this pass receives false for its updating
        // argument; the flag is set again afterwards so later single-field updates pass true.
        updating = false;
        for (AppDataKey dataKey : columns) updateCell(dataKey, stock);
        updating = true;
    }

    @Override
    public void onEvent(Language lang) {
        // With no bound quote both calls return at once.
        updateCell(AppDataKey.LongName, quote);
        updateCell(AppDataKey.Symbol, quote);
    }

    public void setQuote(StockQuote stockInfo, boolean synchro) {
        // The old quote and board are released before the new ones are taken, so the row never
        // listens to two quotes at once.
        if (quote != null) {
            quote.removeKey(this);
            quote = null;
        }
        if (marketStatus != null) {
            marketStatus.removeKey(this);
            marketStatus = null;
        }
        if (stockInfo != null) {
            quote = stockInfo;
            // Registers for every column key, so onDataChanged receives changes only for these
            // keys.
            quote.registerAll(this, columns);
            
            TradeSettings settings = TradeSettings.getInstance();
            // The board is looked up by the quote's exchange code; a null quote leaves
            // marketStatus null and the row unsubscribed.
            marketStatus = settings.getExchangeByCode(quote.exchange);
        }
        if (marketStatus != null)
            marketStatus.register(this, AppDataKey.MktStatus);

        // Without synchro the cells keep their old values until the next redraw.
        if (synchro) refresh();
    }

    /** Stores the checked state and swaps the check icon to match; runs on the UI thread. */
    public final void showChecked(boolean checked) {
        // Unlike the symbol case of updateCell, which only clears the flag, this also swaps the
        // icon.
        this.checked = checked;
        if (cells.checkButton != null) {
            cells.checkButton.setImageResource(AppUtils.getThemeResId(checked ? ResourceIds.DRAW_BTN_CHECKED : ResourceIds.DRAW_BTN_UNCHECKED));
        }
    }
}
