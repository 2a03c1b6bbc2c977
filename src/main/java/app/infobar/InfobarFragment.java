/*
 * Shows market index rows in one or two scrollable columns and keeps each row in step with a live
 * quote. The constructor picks the quote fields and the configured symbols from the market flags.
 * markPaused resolves those symbols against the permitted index codes, rebuilds quoteRows,
 * attaches row views and quotes, and refreshes everything; onLeaveHandled detaches the quotes
 * again. Quote changes arrive through onDataChanged, and refreshRowsForQuote sends them to the
 * balance, paired-turnover or ordinary field binder. quoteRows, the symbol lists and the row lists
 * are shared state guarded by synchronized blocks on those objects, and rows exist to be bound
 * only once onViewCreated has created them.
 */
package app.infobar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.customctrl.CustLockScrollView;

import app.workspace.WorkspaceFragment;

import app.touch.TouchDispatcher;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.ids.StringResIds;
import app.ids.ResourceIds;

import app.chart2.DispatchRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.orderqueue.rows.VisibilityUpdater;
import app.orderqueue.rows.InfoBarView;

import app.model2.StockQuote;

import app.event.OrderEvent2;

import app.message.Message;

import app.model4.ScreenType;
import app.model4.OrderKind;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.ThemeColor;

import app.dialog.Alignment;
import app.search.ScrollStateApplier;
import app.ui3.ObserverRegistry;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.lang.Language;

/**
 * Fragment for the index info bar: two scrollable columns of index rows, each bound to a live
 * quote through quoteRows. The symbol lists, row views, selected indices and quote rows are
 * rebuilt on every markPaused (the start of the data).
 */
public class InfobarFragment
        extends WorkspaceFragment
        implements InfobarDataListener {

    /**
     * Loop start in createRows and the value markPaused resets an out-of-range selected index to.
     */
    public static final int ZERO_INDEX = 0;

    /**
     * dispatchTouchAction acts on ACTION_DOWN only while this is non-null, and clears it on every
     * action it handles; volatile so a write from another thread is visible to that check.
     */
    public volatile DispatchRunnable touchState;

    /**
     * Holds the views looked up in onCreateView; an id absent from the inflated layout leaves its
     * field null, which is why every user checks before casting.
     */
    public final InfobarViews views = new InfobarViews();

    /**
     * Quote fields that setRowQuote registers on each attached StockQuote and that refreshSymbol
     * walks in order; filled only in the constructor, five shared keys plus the market-specific
     * ones.
     */
    public final ArrayList<AppDataKey> columns = new ArrayList<>();
    /**
     * Read once during construction, so a later change to appSettings.layoutMode does not switch an
     * existing fragment between compact and full layouts.
     */
    public boolean isCompact = (appSettings.deviceType == 3);

    /**
     * Created in onCreate when still null; showOptionsPopup, onThemeChanged and onLanguageChanged
     * all skip it while it is null.
     */
    public ChoicePicker optionsPopup = null;

    /**
     * Symbols wanted per column before permission filtering; their sizes fix how many row views
     * onViewCreated creates, so they must be set before the view exists.
     */
    public final ArrayList<String> leftSymbolsConfig = new ArrayList<>();
    public final ArrayList<String> rightSymbolsConfig = new ArrayList<>();

    /**
     * Row views per column, created by createRows and matched to symbols by position in
     * bindRowViews.
     */
    public final ArrayList<InfoBarView> leftRowViews = new ArrayList<>();
    public final ArrayList<InfoBarView> rightRowViews = new ArrayList<>();

    /**
     * Resolved symbols per column, rebuilt by fillSymbolList; they can be shorter than the config
     * when a code is not permitted, which leaves trailing rows without a section.
     */
    public final ArrayList<String> leftSymbolList = new ArrayList<>();
    public final ArrayList<String> rightSymbolList = new ArrayList<>();

    /**
     * Maps each resolved symbol, and its resolved pair symbol, to a ListSection holding the quote
     * it follows (current) and the row views that show it (items); one row can sit in two
     * sections, as with MAIN.HKG and WRT.HKG.
     */
    public final HashMap<String, ListSection> quoteRows = new HashMap<>();

    /**
     * Key 1 holds the left column labels and key 2 the right column labels, rebuilt by
     * updateLabels and handed to the options popup.
     */
    public final HashMap<Integer, ArrayList<Object>> labelMap = new HashMap<>();

    /**
     * Integer.MIN_VALUE is treated as an unset index by every reader; markPaused resets it, or any
     * out-of-range value, to 0.
     */
    public int leftSelectedIndex = 0x00;
    /**
     * Same rules as leftSelectedIndex; scrollRowsTo turns it into a vertical offset of 50 per row.
     */
    public int   rightSelectedIndex = 0x00;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The column keys registered on each quote and the configured symbols both depend on the
     * market flags. This runs once, so later changes to isHkMarket or isVnMarket are not picked
     * up.
     */
    public InfobarFragment() {
        // Marks this workspace as the info bar screen for the base class.
        mainType = ScreenType.Infobar;
        // These five keys apply to every market; each market branch below appends the further keys
        // its rows display.
        columns.clear();
        columns.add(AppDataKey.Nominal);
        columns.add(AppDataKey.PrevClose);
        columns.add(AppDataKey.NetChg);
        columns.add(AppDataKey.PctChg);
        columns.add(AppDataKey.Volume);
        // Read once so the column block and the symbol block below follow the same HK decision.
        final boolean hkMarket = isHkMarket;
        if (hkMarket) {
            columns.add(AppDataKey.Symbol);
            columns.add(AppDataKey.Value);
            columns.add(AppDataKey.PctRemain);
            columns.add(AppDataKey.FuturesPremium);
        } else if (isVnMarket) {
            columns.add(AppDataKey.LongName);
            columns.add(AppDataKey.ValuePM);
            columns.add(AppDataKey.ProjectedPrice);
            columns.add(AppDataKey.IndexVolume);
            columns.add(AppDataKey.IndexValue);
            columns.add(AppDataKey.PTValue);
            columns.add(AppDataKey.PTVolume);
            columns.add(AppDataKey.FBuyPrice);
            columns.add(AppDataKey.FBuyVol);
            columns.add(AppDataKey.FSellPrice);
            columns.add(AppDataKey.FSellVol);
            columns.add(AppDataKey.AFEEstNominal);
            columns.add(AppDataKey.AFEEstNetChg);
            columns.add(AppDataKey.AFEEstPctChg);
            columns.add(AppDataKey.IndexNumCE);
            columns.add(AppDataKey.IndexNumFL);
            columns.add(AppDataKey.IndexNumUp);
            columns.add(AppDataKey.IndexNumDn);
            columns.add(AppDataKey.IndexNumNC);
            columns.add(AppDataKey.MktStatus);
            columns.add(AppDataKey.PremiumVN);
        }
        // When neither market flag is set both configs stay empty, so createRows makes no rows and
        // the bar stays blank.
        leftSymbolsConfig.clear();
        rightSymbolsConfig.clear();
        if (isVnMarket) {
            leftSymbolsConfig.add("VNIDX");
            leftSymbolsConfig.add("HNXIDX");
            leftSymbolsConfig.add("UPCOMIDX");
            leftSymbolsConfig.add("VN30IDX");
            leftSymbolsConfig.add("HNX30IDX");
            leftSymbolsConfig.add(".VN30c1");
            leftSymbolsConfig.add(".VN30c2");
            // The compact VN layout fills only the left column; the right config stays empty and
            // gets no rows.
            if (!isCompact) {
                rightSymbolsConfig.add("VNIDX");
                rightSymbolsConfig.add("HNXIDX");
                rightSymbolsConfig.add("UPCOMIDX");
                rightSymbolsConfig.add("VN30IDX");
                rightSymbolsConfig.add("HNX30IDX");
                rightSymbolsConfig.add(".VN30c1");
                rightSymbolsConfig.add(".VN30c2");
            }
        } else if (hkMarket) {
            // The last symbol goes to the left column in compact mode, else to the right one.
            ArrayList<String> lastTarget = leftSymbolsConfig;
            // .HSI is always the first left row in HK.
            leftSymbolsConfig.add(".HSI");
            // Compact puts nine symbols plus .SQUOTA.HZ, ten rows, in the left column; full puts
            // five on the left and four plus .SQUOTA.HZ, five, on the right.
            if (isCompact) {
                leftSymbolsConfig.add("HSIc1");
                leftSymbolsConfig.add(".HSCE");
                leftSymbolsConfig.add("HCEIc1");
                leftSymbolsConfig.add(".HSTECH");
                leftSymbolsConfig.add("MAIN.HKG");
                leftSymbolsConfig.add("NBDQBAL");
                leftSymbolsConfig.add(".SQUOTA.HS");
                leftSymbolsConfig.add("NBSZDQBAL");
            } else {
                leftSymbolsConfig.add(".HSCE");
                leftSymbolsConfig.add(".HSTECH");
                leftSymbolsConfig.add("NBDQBAL");
                leftSymbolsConfig.add("NBSZDQBAL");
                rightSymbolsConfig.add("HSIc1");
                rightSymbolsConfig.add("HCEIc1");
                rightSymbolsConfig.add("MAIN.HKG");
                rightSymbolsConfig.add(".SQUOTA.HS");
                lastTarget = rightSymbolsConfig;
            }
            lastTarget.add(".SQUOTA.HZ");
        }
    }

    // Forwards touch actions to the background view; a press on a compact bar opens the selected index quote.
    public final void dispatchTouchAction(int action) {
        // Actions other than down, up and cancel, such as ACTION_MOVE, are ignored.
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	// A down without a pending touchState does nothing, not even forward the event to the
        	// background.
        	if(touchState != null) {
                // Only the left column selection is used; an index past the resolved list skips
                // opening a quote but still cancels the touch.
                if(leftSelectedIndex < leftSymbolList.size()) {
                    final String symbol = leftSymbolList.get(leftSelectedIndex);

                    StockQuote quote = null;
                    if(quoteRows.containsKey(symbol)){
                        quote = quoteRows.get(symbol).current;
                    }
                    // Only a non-empty code accepted by AppUtils.isIndexSymbol opens the
                    // QuoteIndex screen; any other code just ends the touch.
                    if(quote != null
                            && quote.code != null
                            && quote.code.length() > 0
                            && AppUtils.isIndexSymbol(quote.code)) {
                        final Message msg =
                                new Message(
                                        ScreenType.QuoteIndex,
                                        OrderKind.Phone,
                                        quote.code);		notifyListener(msg);
                    }
                }
                // The press is consumed here: touchState is cleared and the background view gets a
                // synthetic ACTION_CANCEL instead of the down event.
                touchState = null;
                if(views.container != null){
                    ((CustLinearLayout) views.container).onTouchEvent(createTouchEvent(MotionEvent.ACTION_CANCEL));
                }
        	}
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Up and cancel clear touchState and reach the background with their own action code.
            touchState = null;
            if(views.container != null){
                ((CustLinearLayout) views.container).onTouchEvent(createTouchEvent(action));
            }
            break;
        }
    }

    public final MotionEvent createTouchEvent(final int action) {

        // The synthetic event sits at (0,0) with no meta state; its downTime is now and its
        // eventTime 100 ms later, so a clock of 5000 gives times 5000 and 5100.
        final long down = SystemClock.uptimeMillis();
        final long up = down + 100;
        return MotionEvent.obtain(
                down, up, action, 0, 0, 0);
    }

    /**
     * Returns the row layout type. Each symbol group has a compact code and a full code, for
     * example 10 or 9 for VN indices. Integer.MIN_VALUE is returned when SharedHelpers.isEmpty(symbol) holds.
     */
    public final int getDisplayType(final String symbol) {
        if (SharedHelpers.isEmpty(symbol)) {
            return Integer.MIN_VALUE;
        } else {
            // The symbol is normalized with mode 4 before matching, so the cases are normalized
            // forms; anything unlisted, such as .HSI or .HSCE, falls to the default of 5 or 0.
            switch(AppUtils.normalizeSymbol(symbol, Exchange2.None, 4)) {
            case ".VN30c1":
            case ".HNX30c1":
            case ".VN30c2":
            case ".HNX30c2": {
                return isCompact ? 12 : 11;
            }
            case "VNIDX":
            case "HNXIDX":
            case "UPCOMIDX":
            case "VN30IDX":
            case "HNX30IDX": {
                return isCompact ? 10 : 9;
            }
            case "NBDQBAL":
            case "CCOG-NBDQBAL":
            case "NBSZDQBAL":
            case "CCOG-SZDQBAL":
            case ".SQUOTA.HS":
            case ".SQUOTA.HZ": {
                return isCompact ? 8 : 3;
            }
            case "MAIN.HKG":
            case "WRT.HKG": {
                return isCompact ? 7 : 2;
            }
            case "HSIc1":
            case "HCEIc1": {
                return isCompact ? 6 : 1;
            }
            default: {
                return isCompact ? 5 : 0;
            }
            }
        }
    }

    /**
     * Gives the symbol whose quote shares a row with this one; only MAIN.HKG has a pair, WRT.HKG,
     * and every other or empty symbol gives "", which makes fillSymbolList and bindRowViews skip
     * the pairing.
     */
    public final String getPairSymbol(final String symbol) {
        if (SharedHelpers.isEmpty(symbol)) {
            return "";
        }
        else {
            switch(AppUtils.normalizeSymbol(symbol, Exchange2.None, 4)) {
            case "MAIN.HKG": {
                return "WRT.HKG";
            }
            }
        }
        return "";
    }

    /**
     * Returns a string-resource id, the symbol itself (VN indices keep their code as the label),
     * null for unknown symbols, or "" when SharedHelpers.isEmpty(symbol) holds. Callers must handle all three
     * kinds.
     */
    public final Object getLabelId(final String symbol) {
        // Starts as the symbol itself so the VN index cases, which only break, return the code
        // unchanged.
        Object nameId = symbol;
        if (SharedHelpers.isEmpty(symbol)) {
            return "";
        } else {
            switch(AppUtils.normalizeSymbol(symbol, Exchange2.None, 4)) {
            case "CCOG-SZDQBAL":
            case "NBSZDQBAL": {
                nameId = StringResIds.LBL_SZSE_NB;
                break;
            }
            case "NBDQBAL":
            case "CCOG-NBDQBAL": {
                nameId = StringResIds.LBL_SSE_NB;
                break;
            }
            case "HNX30IDX":
            case "VNIDX":
            case "VN30IDX":
            case "UPCOMIDX":
            case "HNXIDX": {
                break;
            }
            case ".SQUOTA.HS": {
                nameId = StringResIds.LBL_SSE_SB;
                break;
            }
            case ".SQUOTA.HZ": {
                nameId = StringResIds.LBL_SZSE_SB;
                break;
            }
            case ".HSI": {
                nameId = StringResIds.LBL_IDX_HSI;
                break;
            }
            case ".HSTECH": {
                nameId = StringResIds.LBL_IDX_HSTECH;
                break;
            }
            case ".HSCE": {
                nameId = StringResIds.LBL_IDX_CEI;
                break;
            }
            case "HSIc1": {
                nameId = StringResIds.LBL_IDX_HSIF_SPOT;
                break;
            }
            case ".HNX30c1": {
                nameId = StringResIds.LBL_HNX30F_SPOT;
                break;
            }
            case ".HNX30c2": {
                nameId = StringResIds.LBL_HNX30F_NEXT;
                break;
            }
            case ".VN30c1": {
                nameId = StringResIds.LBL_VN30F_SPOT;
                break;
            }
            case ".VN30c2": {
                nameId = StringResIds.LBL_VN30F_NEXT;
                break;
            }
            case "MAIN.HKG": {
                nameId = StringResIds.LBL_INFOBAR_MAIN;
                break;
            }
            case "HCEIc1": {
                nameId = StringResIds.LBL_IDX_CEIF_SPOT;
                break;
            }
            default: {
                // Unlisted symbols, WRT.HKG among them, give null, so labelMap can hold null
                // entries.
                nameId = null;
                break;
            }
            }
        }
        return nameId;
    }

    /**
     * Maps a configured symbol to the matching entry in appDelegate.marketPermissions.getIndexCodes(). It returns
     * null when there is no match, so symbols that are not subscribed are dropped by
     * fillSymbolList.
     */
    public final String resolveSymbol(final String symbol) {
        if (SharedHelpers.isEmpty(symbol)) {
            return null;
        }
        else {
            final ArrayList<String> combined = appDelegate.marketPermissions.getIndexCodes();
            // Linear scan of the permitted codes; the first one isSameStock accepts is returned,
            // and that permitted spelling, not the configured one, becomes the quoteRows key.
            for(String item : combined) {
                if(AppUtils.isSameStock(symbol, item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * True for the listed near and next futures codes; it picks the futures number formats outside
     * VN, the futures volume cell in VN, and the premium rebind in onLanguageChanged.
     */
    public final boolean isFuturesSymbol(final String symbol) {
        boolean ans = false;
        if (SharedHelpers.isEmpty(symbol)) {
            ans = false;
        }
        else {
            switch(AppUtils.normalizeSymbol(symbol, Exchange2.None, 4)) {
                case "HSIc1":
                case ".HNX30c1":
                case ".HNX30c2":
                case ".VN30c1":
                case ".VN30c2":
                case "HCEIc1": {
                    ans = true;
                    break;
                }
            }
        }
        return ans;
    }

    /**
     * True for the balance symbols; refreshRowsForQuote sends their quotes to bindBalanceField and
     * onLanguageChanged rebinds their used or excess caption.
     */
    public final boolean isBalanceSymbol(final String symbol) {
        boolean ans = false;
        if (SharedHelpers.isEmpty(symbol)) {
            ans = false;
        }
        else {
            switch(AppUtils.normalizeSymbol(symbol, Exchange2.None, 4)) {
                case "CCOG-SZDQBAL":
                case "NBDQBAL":
                case "NBSZDQBAL":
                case ".SQUOTA.HS":
                case ".SQUOTA.HZ":
                case "CCOG-NBDQBAL": {
                    ans = true;
                    break;
                }
            }
        }
        return ans;
    }

    /**
     * Rebuilds symbolList from the config, keeping only codes that resolve, and makes sure a
     * ListSection exists for each code and for its resolved pair. An existing section keeps its
     * quote but has its row list emptied, so bindRowViews can attach rows again without
     * duplicates. A null argument leaves everything untouched.
     */
    public final void fillSymbolList(
            final ArrayList<String> symbolList,
            final ArrayList<String> symbolsConfig) {
        if (symbolList == null) {
            return;
        }
        if (symbolsConfig == null) {
            return;
        }
        // Locks the list itself, the same object markPaused locks when it checks the selected
        // index against the list size.
        synchronized(symbolList) {
            symbolList.clear();
            for (String cfg : symbolsConfig) {
                cfg = resolveSymbol(cfg);
                if (SharedHelpers.isEmpty(cfg)) {
                    continue;
                }
                symbolList.add(cfg);
                if (!quoteRows.containsKey(cfg)) {
                    quoteRows.put(cfg, new ListSection(this, cfg));
                }
                else {
                    quoteRows.get(cfg).items.clear();
                }

                // The pair is resolved on its own; when WRT.HKG is not a permitted code no section
                // is made for it and the shared row only receives MAIN.HKG data.
                final String pairCode = getPairSymbol(cfg);
                final String pair = resolveSymbol(pairCode);
                if (SharedHelpers.isEmpty(pairCode) || SharedHelpers.isEmpty(pair)) {
                    continue;
                }
                if (!quoteRows.containsKey(pair)) {
                    quoteRows.put(pair, new ListSection(this, pair));
                }
                else {
                    quoteRows.get(pair).items.clear();
                }
            }
        }
    }

    /**
     * Attaches each row view, by position, to the section of the symbol at the same index and to
     * its pair's section, then sets visibility, layout type, value caption, labels and colours.
     * Only the row count bounds the loop; a row whose symbol has no section stays GONE.
     */
    @SuppressWarnings("DataFlowIssue")
    public final void bindRowViews(
            final ArrayList<InfoBarView> rowViews,
            final ArrayList<String> symbolList) {
        if (rowViews == null) {
            return;
        }
        if (symbolList == null) {
            return;
        }
        synchronized(rowViews) {
            for(int i = 0, limit = rowViews.size(); i < limit; ++i) {

                final InfoBarView row;
                if(i < rowViews.size()) {		row = rowViews.get(i);	}
                else {							row = null;			}

                final String s0;
                if(i < symbolList.size()) {		s0 = symbolList.get(i);	}
                else {							s0 = null;				}

                final String s1 = getPairSymbol(s0);

                if (row != null) {
                    // A row becomes VISIBLE only when its own symbol has a section; a pair section
                    // alone never shows the row.
                    int visible = View.GONE;

                    if(!SharedHelpers.isEmpty(s0)){
                        if(quoteRows.containsKey(s0)) {
                            quoteRows.get(s0).items.add(row);
                            visible = View.VISIBLE;
                        }
                    }
                    if (!SharedHelpers.isEmpty(s1)) {
                        if (quoteRows.containsKey(s1)) {
                            quoteRows.get(s1).items.add(row);
                        }
                    }
                    row.setVisibility(visible);
                    row.setDisplayType(getDisplayType(s0));
                    // showValue is the inverse of isCompact; the caption is refreshed only when
                    // the flag flips, so a row that already shows the right caption is left alone.
                    final boolean tempIsCompact = !isCompact;
                    if (row.showValue != tempIsCompact) {
                        row.showValue = tempIsCompact;
                        row.refreshValueCaption();
                    }
                    // Labels and colours come from the current settings on every rebind, not only
                    // on language or theme changes.
                    row.refreshLabels(appSettings.language);
                    row.applyColors(appSettings.theme);
                }
            }
        }
    }

    /**
     * Switches the quote a section follows: the old quote has this listener removed, then the new
     * one has it registered for every key in columns, so onDataChanged fires for those fields.
     * Passing null only detaches; rowData must not be null.
     */
    public final void setRowQuote(final ListSection rowData, final StockQuote quote) {
        if (rowData.current != null) {
            rowData.current.removeKey(this);
            rowData.current = null;
        }
        if (quote != null) {
            rowData.current = quote;
            //noinspection unchecked
            quote.registerAll(this, columns);
        }
    }

    /**
     * Pushes every column of the section's quote into its rows at once. With no section or no
     * attached quote, a new StockQuote built from the symbol is bound instead, so the rows show
     * that object's default values; onLeaveHandled relies on this after detaching.
     */
    public final void refreshSymbol(final String symbol) {
        if (SharedHelpers.isEmpty(symbol)) {
            return;
        }
        final String stock = symbol;
        StockQuote quote = null;
        if (quoteRows.containsKey(stock)) {
            quote = quoteRows.get(stock).current;
        }
        if (quote == null) {
            quote = new StockQuote(symbol);
        }
        // Animation is off for the bulk rebind and back on afterwards, so only per-field updates
        // arriving through onDataChanged animate.
        animateEnabled = false;
        for(AppDataKey key : columns) {
            refreshRowsForQuote(key, quote);
        }
        animateEnabled = true;
    }

    /**
     * Sends one field of one quote to every row in the section keyed by quote.code; the code must
     * equal the key exactly, since no normalization is applied to the lookup.
     */
    public final void refreshRowsForQuote(final AppDataKey key, final StockQuote quote) {
        if ((key == AppDataKey.None) || (quote == null) || SharedHelpers.isEmpty(quote.code)) {
            return;
        }
        if (!quoteRows.containsKey(quote.code)) {
            return;
        }
        for(final InfoBarView next : quoteRows.get(quote.code).items) {
            // Mode 2 normalization here, unlike the mode 4 used by the lookup helpers; the result
            // only chooses which binder handles the row.
            final String rowSymbol = AppUtils.normalizeSymbol(quote.code, Exchange2.None, 2);
            if (isBalanceSymbol(rowSymbol)) {
                bindBalanceField(next, key, quote);
            }
            else {
                String s = rowSymbol;
                switch(s) {
                // MAIN.HKG and WRT.HKG share a row; each passes its quote as the first or second
                // argument so it fills only its own slot.
                case "MAIN.HKG":{
                    bindIndexField(
                            next,
                            key,
                            quote,
                            null);
                    break;
                }
                case "WRT.HKG": {
                    bindIndexField(
                            next,
                            key,
                            null,
                            quote);
                    break;
                }
                default:{
                    bindRowField(next, key, quote);
                    break;
                }
                }
            }
        }
    }

    // Fields are matched by the ordinal of the AppDataKey constant.
    public final void bindRowField(
            final InfoBarView row,
            final AppDataKey key,
            final StockQuote quote) {
        if ((row == null) || (quote == null) || (key == AppDataKey.None)) {
            return;
        }
        // Cases are ordinals of AppDataKey constants, so reordering that enum changes which cell
        // each key fills.
        switch (key.ordinal()) {
            case 178: {
                setTextLater(row.cellViews.valName, QuoteFormatter.formatLabel(QuoteColumn.FormatIndexRic, quote.code));
                break;
            }
            case 182: {
                setTextLater(row.cellViews.valName, quote.longName.getStringOrFallback(Language.English, Language.English));
                break;
            }
            case 185:
            case 217:
            case 355: {
                // Three keys share this case; only MktStatus also toggles visibility, with the
                // flag true when marketId is 1 and mktStatus is 4 or 5, applied on the UI thread.
                if (key == AppDataKey.MktStatus) {
                    boolean visible = false;
                    if ((quote.marketId == 1) && ((quote.mktStatus == 0x04) || (quote.mktStatus == 0x05))) {
                        visible = true;
                    }
                    AppUtils.runOnUiThread(new VisibilityUpdater(row, visible, 0), row.activity);
                }
                QuoteColumn column = QuoteColumn.FormatIndexNominal;
                if (isFuturesSymbol(quote.code) && !isVnMarket) {
                    column = QuoteColumn.FormatFuturesNominal;
                }
                boolean useProjected = false;
                // For .VN30c1 in status 4 or 5 the projected price is shown with a trailing star;
                // other symbols and states show the nominal price without one. A projected price
                // of 1250.5 gets "*", while 0 or NaN gets none.
                if(quote.code.equals(".VN30c1")) {
                    int mktStatus = quote.mktStatus;
                    if((mktStatus == 0x04) || (mktStatus == 0x05)){
                        useProjected = true;
                    }
                }
                final Double price = useProjected ? quote.projectedPrice : quote.nominal;
                final String formatted = QuoteFormatter.formatDefault(column, price);
                final String star = (Double.isNaN(price) || !(price > 0.0) || !useProjected) ? "" : "*";
                final String str = String.format(Locale.US, "%s%s", formatted, star);
                setStyledTextAnim(row.cellViews.valNominal, str, StyleType.StylePrevUpDown, quote.nominalPrevChg, animateEnabled);
                break;
            }
            case 220: {
                // Net change colours three cells, the value, the percent text and the arrow; the
                // first two animate only in VN and the arrow never does.
                QuoteColumn column = QuoteColumn.FormatIndexNChg;
                if(isFuturesSymbol(quote.code) && !isVnMarket){
                    column = QuoteColumn.FormatFuturesNChg;
                }
                setStyledTextAnim(row.cellViews.valNetChg, QuoteFormatter.formatDefault(column, quote.netChange), StyleType.UpDownNoChg, quote.netChange, (isVnMarket && animateEnabled));
                setValueStyle(row.cellViews.valPctChg, StyleType.UpDownNoChg, quote.netChange, (isVnMarket && animateEnabled));
                setValueStyle(row.cellViews.arrowImage, StyleType.UpDownArrow, quote.netChange, false);
                break;
            }
            case 221: {
                // Sets only the percent text; its colour comes from the net change case.
                setTextLater(row.cellViews.valPctChg, QuoteFormatter.formatDefault(QuoteColumn.PctChg, quote.pctChg));
                break;
            }
            case 239: {
                final TextView volume;
                // VN futures rows put volume in a separate cell from index rows.
                if(isVnMarket && isFuturesSymbol(quote.code)) {
                    volume = row.cellViews.valFVolume;
                }else {
                    volume = row.cellViews.valVolume;
                }
                setViewTextStyleAnim(volume, QuoteFormatter.formatDefault(QuoteColumn.Volume, quote.volume), StyleType.StyleVal, animateEnabled);
                break;
            }
            case 245: {
                setViewTextStyleAnim(row.cellViews.valTurnover, QuoteFormatter.formatDefault(QuoteColumn.Turnover, quote.value), StyleType.StyleVal, animateEnabled);
                break;
            }
            case 246: {
                setViewTextStyleAnim(row.cellViews.valPtVolume, QuoteFormatter.formatDefault(QuoteColumn.Volume, quote.ptVolume), StyleType.StyleVal, animateEnabled);
                break;
            }
            case 247: {
                setViewTextStyleAnim(row.cellViews.valPtValue, QuoteFormatter.formatDefault(QuoteColumn.Turnover, quote.ptValue), StyleType.StyleVal, animateEnabled);
                break;
            }
            case 314: {
                // A star follows the premium when estPremiumFlag is 2 and the premium is a number;
                // a flag of 2 with premium 3.5 gives the formatted value then "*", and NaN gets no
                // star.
                final boolean addStar = (quote.estPremiumFlag == 2);
                final double premium = quote.premiumVN;
                String pVal = QuoteFormatter.formatByType(QuoteColumn.FuturesPremiumWithLabel, premium, 2);
                final String star = (Double.isNaN(premium) || !addStar) ? "" : "*";
                pVal = String.format(Locale.US, "%s%s", pVal, star);
                setViewTextStyleData(row.cellViews.valPd, pVal, StyleType.Premium, premium);
                break;
            }
            case 340: {
                setViewTextStyleData(row.cellViews.valPd, QuoteFormatter.formatByType(QuoteColumn.FuturesPremiumWithLabel, quote.futuresPremium, 2), StyleType.Premium, quote.futuresPremium);
                break;
            }
            case 356: {
                setViewTextStyleAnim(row.cellViews.valVolume, QuoteFormatter.formatDefault(QuoteColumn.Volume, quote.indexVolume), StyleType.StyleVal, animateEnabled);
                break;
            }
            case 357: {
                setViewTextStyleAnim(row.cellViews.valTurnover, QuoteFormatter.formatDefault(QuoteColumn.Turnover, quote.indexValue), StyleType.StyleVal, animateEnabled);
                break;
            }
            case 367: {
                setStyledTextAnim(row.cellViews.valAfeEstNominal, QuoteFormatter.formatDefault(QuoteColumn.FormatIndexNominal, quote.afeEstimateRaw), StyleType.StylePrevUpDown, quote.afeEstPrevChg, animateEnabled);
                break;
            }
            case 369: {
                // Text only; the colour of this cell is set by the next case from afeEstNetChg.
                setTextLater(row.cellViews.valAfeEstPctChg, QuoteFormatter.formatDefault(QuoteColumn.PctChg, quote.afeEstPctChg));
                break;
            }
            case 370: {
                setStyledTextAnim(row.cellViews.valAfeEstNetChg, QuoteFormatter.formatDefault(QuoteColumn.FormatIndexNChg, quote.afeEstNetChg), StyleType.UpDownNoChg, quote.afeEstNetChg, animateEnabled);
                setValueStyle(row.cellViews.valAfeEstPctChg, StyleType.UpDownNoChg, quote.afeEstNetChg, animateEnabled);
                setValueStyle(row.cellViews.afeEstArrowImage, StyleType.UpDownArrow, quote.afeEstNetChg, false);
                break;
            }
            // Keys without a case leave the row unchanged.
            default:
                break;
        }
    }

    /**
     * Fills the row shared by MAIN.HKG and WRT.HKG: quote1 supplies the first turnover and the
     * name, quote2 only the second turnover cell. A null quote leaves its cells as they were, and
     * any other key is ignored.
     */
    public final void bindIndexField(
            final InfoBarView row,
            final AppDataKey key,
            final StockQuote quote1,
            final StockQuote quote2) {
        if (row == null) {
            return;
        }
        if (key == AppDataKey.None) {
            return;
        }
        switch (key.ordinal()) {
            case 245: {
                if (quote1 != null) {
                    setViewTextStyle(row.cellViews.valTurnover, QuoteFormatter.formatDefault(QuoteColumn.Turnover, quote1.value), StyleType.StyleVal);
                }
                if (quote2 != null) {
                    setViewTextStyle(row.cellViews.valWTover, QuoteFormatter.formatDefault(QuoteColumn.Turnover, quote2.value), StyleType.StyleVal);
                }
                break;
            }
            case 178: {
                if (quote1 != null) {
                    setTextLater(row.cellViews.valName, QuoteFormatter.formatLabel(QuoteColumn.FormatIndexRic, quote1.code));
                }
                break;
            }
        }
    }

    /**
     * Balance rows reuse quote fields: value is the used amount, volume the remaining amount and
     * pctRemain the percentage left.
     */
    public final void bindBalanceField(
            final InfoBarView row,
            final AppDataKey key,
            final StockQuote quote) {
        Object tempObj;
        if ((row == null) || (quote == null) || (key == AppDataKey.None)) {
            return;
        }
        switch (key.ordinal()) {
            case 245: {
                // A negative value switches the caption to the excess label and shows the amount
                // as its absolute value, so -1.2e9 shows the excess caption over 1.2e9; NaN keeps
                // the used caption.
                tempObj = AppUtils.getStringRes((!Double.isNaN(quote.value) && (quote.value < 0.0)) ? StringResIds.LBL_INFOBAR_EXCESS : StringResIds.LBL_INFOBAR_USED);
                setTextLater(row.cellViews.capUsed, (String) tempObj);
                tempObj = QuoteFormatter.formatDefault(QuoteColumn.FormatDQBal, Double.valueOf(Math.abs(quote.value)));
                setViewTextStyle(row.cellViews.valUsed, (String) tempObj, StyleType.StyleVal);
                break;
            }
            case 239: {
                tempObj = QuoteFormatter.formatDefault(QuoteColumn.FormatDQBal, Double.valueOf(quote.volume));
                setViewTextStyle(row.cellViews.valRemain, (String)tempObj, StyleType.StyleVal);
                break;
            }
            case 366:{
                tempObj = QuoteFormatter.formatDefault(QuoteColumn.PctRemain, quote.pctRemain);
                setViewTextStyle(row.cellViews.valPctRemain, (String)tempObj, StyleType.StyleVal);
                break;
            }
            case 178: {
                setTextLater(row.cellViews.valName, QuoteFormatter.formatLabel(QuoteColumn.FormatIndexRic, quote.code));
                break;
            }
        }
    }

    /**
     * Replaces one column's rows with contentLimit new rows 50 dp high, clearing both the layout
     * and the list first. Integer.MIN_VALUE is the only count rejected; zero or a negative count
     * just leaves the column empty.
     */
    public final void createRows(
            final LinearLayout contentView,
            final ArrayList<InfoBarView> rowsList,
            final int contentLimit) {
        if (contentView == null) {
            return;
        }
        if (rowsList == null) {
            return;
        }
        if (contentLimit == Integer.MIN_VALUE) {
            return;
        }
        rowsList.clear();
        contentView.removeAllViews();
        final LinearLayout.LayoutParams itemParams =
                new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(50));
        for(int i = ZERO_INDEX; i < contentLimit; ++i) {
            final InfoBarView row = new InfoBarView(activity);
            row.setLayoutParams(itemParams);
            contentView.addView(row);		rowsList.add(row);
        }
    }

    /**
     * Sizes the popup for the longer column, e.g. full layout with 5 and 5 symbols gives 480 by 40
     * + 40 * 5 = 240, and compact with 10 gives 250 by 0 + 35 * 10 = 350. Selected indices outside
     * the popup's item lists are shown as 0, and the popover opens above ref.
     */
    public static void showOptionsPopup(InfobarFragment slf, View ref) {
        if (slf.optionsPopup != null) {
            final int w = (slf.isCompact ? 250 : 480);
            final int titleHeight = (slf.isCompact ? 0 : 40);
            final int maxItems = Math.max(slf.leftSymbolList.size(), slf.rightSymbolList.size());
            final int itemHeight = (slf.isCompact ? 35 : 40);
            final int h = titleHeight + itemHeight * maxItems;
            slf.optionsPopup.setPanelSize(w, h);
            slf.optionsPopup.setItems(slf.labelMap);
            final ChoicePicker popup = slf.optionsPopup;
            final int left = slf.leftSelectedIndex;
            final int right = slf.rightSelectedIndex;
            popup.leftIndex = (left < 0 || left >= popup.leftItems.size()) ? 0 : left;
            popup.rightIndex = (right >= 0 && right < popup.rightItems.size()) ? right : 0;
            popup.refresh();
            slf.openPopoverWithViews(slf.optionsPopup, ref, w, h, Alignment.Up, true);
        }
    }

    /**
     * Rebuilds labelMap from the resolved lists so labels line up with the rows; entries may be
     * resource ids, symbol strings, null or "", as getLabelId returns.
     */
    public final void updateLabels() {
        synchronized(labelMap) {
            labelMap.clear();
            final ArrayList<Object> leftList = new ArrayList<>();
            for (final String s : leftSymbolList) {
                leftList.add(getLabelId(s));
            }
            labelMap.put(1, leftList);
            final ArrayList<Object> rightList = new ArrayList<>();
            for (final String s : rightSymbolList) {
                rightList.add(getLabelId(s));
            }
            labelMap.put(2, rightList);
        }
    }

    /**
     * Overwrites a side only when its current index is set and non-negative; a side holding
     * Integer.MIN_VALUE or a negative value keeps it. New values are not range-checked here, and
     * scrollRowsTo only clamps below zero.
     */
    public void setSelectedIndices(final int leftIndex, final int rightIndex) {
        if(leftSelectedIndex != Integer.MIN_VALUE) {
            if(leftSelectedIndex >= 0) {
                leftSelectedIndex = leftIndex;
            }
        }
        if(rightSelectedIndex != Integer.MIN_VALUE) {
            if(rightSelectedIndex >= 0) {
                rightSelectedIndex = rightIndex;
            }
        }
        scrollRowsTo();
    }

    public final void scrollRowsTo() {
        // Left index 3 becomes offset 150; an unset or negative index scrolls to the top.
        final int sl = (leftSelectedIndex == Integer.MIN_VALUE || leftSelectedIndex < 0) ? 0 : leftSelectedIndex;
        final int itemHeight = 50;
        final int ly = sl * itemHeight;
        final int sr = (rightSelectedIndex == Integer.MIN_VALUE || rightSelectedIndex < 0) ? 0 : rightSelectedIndex;
        final int ry = sr * itemHeight;
        // The offsets are applied to the scroll views on the UI thread.
        AppUtils.runOnUiThread(new ScrollStateApplier(this, ly, ry, 1),
                activity);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // The layout depends on isCompact, and ids missing from that layout leave the matching
        // views fields null.
        final int layoutId;
        if (isCompact) {
            layoutId = LayoutRes.infobar_compact_view_ctrl;
        }
        else {
            layoutId = LayoutRes.infobar_view_ctrl;
        }
        final View view = inflater.inflate(layoutId, container, false);

        views.container = (CustLinearLayout) view.findViewById(ViewIds.view_bg);
        views.leftScroll = (CustLockScrollView) view.findViewById(ViewIds.indexScrollL);
        views.rightScroll = (CustLockScrollView) view.findViewById(ViewIds.indexScrollR);
        views.contentLeft = (LinearLayout) view.findViewById(ViewIds.indexContentL);
        views.contentRight = (LinearLayout) view.findViewById(ViewIds.indexContentR);
        views.optionsButton = (CustImageButton) view.findViewById(ViewIds.btn_selectOptions);
        views.indexSep = view.findViewById(ViewIds.view_IndexScroll_sep);
        views.functionSep = view.findViewById(ViewIds.view_FunctionBtns_sep);
        return view;
    }

    @Override
    public void onReady() {
        if (views == null) {
            return;
        }
        // Splits the two scroll views' combined measured width evenly, so 300 and 500 become 400
        // each; integer division drops an odd pixel.
        if ((views.leftScroll != null) && (views.rightScroll != null)) {
            final int leftScrollWidth = ((CustLockScrollView) views.leftScroll).getMeasuredWidth();
            final int rightScrollWidth = ((CustLockScrollView) views.rightScroll).getMeasuredWidth();
            final int w = (leftScrollWidth + rightScrollWidth) / 2;
            ((CustLockScrollView) views.leftScroll).getLayoutParams().width = w;
            ((CustLockScrollView) views.rightScroll).getLayoutParams().width = w;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per instance; host points the picker back at this fragment.
        if(optionsPopup == null) {
            optionsPopup = new ChoicePicker(activity);
            optionsPopup.host = this;
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(views.leftScroll != null) {
            ((CustLockScrollView) views.leftScroll).setSmoothScrollingEnabled(true);
        }
        if(views.rightScroll != null) {
            ((CustLockScrollView) views.rightScroll).setSmoothScrollingEnabled(true);
        }
        if (views.container != null) {
            ((CustLinearLayout) views.container).setOnClickListener(v -> showOptionsPopup(this, v));
            ((CustLinearLayout) views.container).setClickable(isCompact);
            // Compact VN bars also get a TouchDispatcher listener on the background.
            if (isCompact && isVnMarket) {
                ((CustLinearLayout) views.container).setOnTouchListener(new TouchDispatcher(this, 2));
            }
        }
        if (views.optionsButton != null) {
            ((CustImageButton) views.optionsButton).setOnClickListener(new ActionClickListener(this, 0));
            ((CustImageButton) views.optionsButton).setClickable(!isCompact);
        }

        // Row counts come from the configs, so a column can have more rows than resolved symbols;
        // bindRowViews hides the extra ones.
        createRows((LinearLayout) views.contentLeft, leftRowViews, leftSymbolsConfig.size());
        createRows((LinearLayout) views.contentRight, rightRowViews, rightSymbolsConfig.size());
    }

    @Override
    public void onThemeChanged(final ThemeColor theme) {
        // Reapplies colours to the button, separators, background and every bound row, then
        // refreshes each section so the value cells are restyled for the new theme.
        super.onThemeChanged(theme);

        setImageResourceId((CustImageButton) views.optionsButton, ResourceIds.DRAW_BTN_DOWN_ARROW);

        final int seperatorColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEPERATOR);

        if (views.functionSep != null) {
            ((View)views.functionSep).setBackgroundColor(seperatorColor);
        }
        if (views.indexSep != null) {
            ((View)views.indexSep).setBackgroundColor(seperatorColor);
        }
        // The background uses a highlight colour only in VN; elsewhere it is transparent.
        if (views.container != null) {
            ((CustLinearLayout) views.container).setColors(0x00,
                    AppUtils.getThemeColor(
                            isVnMarket ? ResourceIds.BDCOLOR_ROW_HIGHLIGHT : ResourceIds.TRANSPARANT));
        }
        for(final ListSection rowData : quoteRows.values()) {
            for(final InfoBarView row : rowData.items) {
                if (row != null) {
                    row.applyColors(theme);
                }
            }
            // Each section is refreshed once after its rows are recoloured, even when a row also
            // sits in another section.
            refreshSymbol(rowData.name);
        }
        if(optionsPopup != null) {
            optionsPopup.applyTheme(theme);
        }
    }

    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDataChanged(final ObserverRegistry source, final AppDataKey key) {
        super.onDataChanged(source, key);
        if(source instanceof StockQuote){
            refreshRowsForQuote(key, (StockQuote)source);
        }
    }

    @Override
    public void onOrderResponse(final OrderEvent2 msg, final StockQuote quote) {
        // Only responses whose status maps to 1 through IntEnums.ordinal are used. The quote is bound to the
        // first section with the same stock.
        if ((msg == null) || (IntEnums.ordinal(msg.type) != 1)) {
            return;
        } else {
            for (ListSection rowData : quoteRows.values()) {
                if (AppUtils.isSameStock(rowData.name, msg.symbol)) {
                    setRowQuote(rowData, quote);
                    break;
                }
            }
            // A full refresh of every section follows only when the bar is running and the
            // response is marked updated.
            if (checkDataReady()
                    && msg.updated) {
                for (final ListSection rowData : quoteRows.values()) {
                    refreshSymbol(rowData.name);
                }
            }
        }
    }

    /** Whether the bar's data is running (between markPaused and onLeaveHandled). */
    public final boolean checkDataReady() {
        return pausedFlag;
    }

    /** Closes the options popover; the picker calls it on cancel and after applying. */
    public final void refreshPanels() {
        // Runs on the UI thread and uses dismissAllowingStateLoss, so closing also works after the
        // activity has saved its state.
        AppUtils.runOnUiThread(() -> {
            if (popover != null && popover.isVisible() && popover.isAdded()) {
                popover.dismissAllowingStateLoss();
            }
        }, activity);
    }

    /**
     * Acts only while running and requests every permitted index code, not just the configured
     * ones; an empty list sends no request.
     */
    public void resubscribe(){
        if(checkDataReady()){
            final ArrayList<String> symbols = appDelegate.marketPermissions.getIndexCodes();
            if(symbols.size() > 0) {
                requestQuotesStock(symbols, 2);
            }
        }
    }

    /** RootActivity starts and stops the bar itself, by the info stream's state (markPaused, onLeaveHandled), not on resume. */
    @Override
    public void onWorkspaceShown() {
    }

    @Override
    public void onWorkspaceHidden() {
    }

    /**
     * Detaches every quote and blanks its rows. Subscriptions are kept when isStarted is set.
     */
    @Override
    public void onLeaveHandled(final boolean suspended) {
        // postRefresh runs only when isStarted is false. The running flag is cleared first, then
        // each named section is detached and redrawn from a new quote, then the current symbols
        // are requested again.
        if (!isStarted) {
            postRefresh();
        }
        pausedFlag = false;
        checkDataReady();
        synchronized(quoteRows) {
            for (String symbol : quoteRows.keySet()) {
                final ListSection rowData = quoteRows.get(symbol);
                if(!SharedHelpers.isEmpty(rowData.name)) {
                    setRowQuote(rowData, null);
                    refreshSymbol(rowData.name);
                }
            }
        }
        if(hasSymbols()){
            requestQuotes(getSymbols(), 5);
        }
    }

    @Override
    public void markPaused() {
        // Set first so checkDataReady is true for everything below. Order matters: sections must
        // exist before rows are bound, indices are clamped against the new lists, quotes are
        // attached before the refresh, and labels come from the final lists.
        pausedFlag = true;
        ArrayList<String> combined = appDelegate.marketPermissions.getIndexCodes();
        replaceSymbols(combined, true);

        synchronized(quoteRows) {
            // Clearing first means fillSymbolList creates every section new, with no quote and an
            // empty row list.
            quoteRows.clear();
            fillSymbolList(leftSymbolList, leftSymbolsConfig);
            fillSymbolList(rightSymbolList, rightSymbolsConfig);
            bindRowViews(leftRowViews, leftSymbolList);
            bindRowViews(rightRowViews, rightSymbolList);
        }
        synchronized(leftSymbolList) {
            // A left index of 7 with five resolved left symbols resets to 0, as does
            // Integer.MIN_VALUE.
            if ((leftSelectedIndex == Integer.MIN_VALUE)
                    || ((leftSelectedIndex < 0) || (leftSelectedIndex >= leftSymbolList.size()))) {
                leftSelectedIndex = ZERO_INDEX;
            }
        }
        synchronized(rightSymbolList) {
            if ((rightSelectedIndex == Integer.MIN_VALUE)
                    || ((rightSelectedIndex < 0) || (rightSelectedIndex >= rightSymbolList.size()))) {
                rightSelectedIndex = ZERO_INDEX;
            }
        }
        synchronized(quoteRows) {
            for (String symbol : quoteRows.keySet()) {
                ListSection rowData = quoteRows.get(symbol);
                if(!SharedHelpers.isEmpty(rowData.name)) {
                    // The quote each section follows comes from tradeSettings.getQuote with the
                    // flag true, and is then pushed into its rows at once.
                    final StockQuote quote =
                            tradeSettings.getQuote(rowData.name, true);
                    setRowQuote(rowData, quote);
                    refreshSymbol(symbol);
                }
            }
        }
        updateLabels();
        scrollRowsTo();
    }

	@Override
	public void onLanguageChanged(Language lang) {
		// Rebinds only the cells that depend on language: labels, the name cell (the Symbol key in
		// HK, LongName elsewhere), the premium cell of futures rows and the used or excess caption
		// of balance rows.
		updateTitleWidth();
        synchronized (quoteRows) {
            for (String rootSymbol : quoteRows.keySet()) {
                ListSection rowData = quoteRows.get(rootSymbol);
                if (rowData != null) {
                    for (InfoBarView row : rowData.items) {
                        if (row != null) {
                            row.refreshLabels(lang);
                        }
                        // Called even for a null row or a section without a quote; bindRowField
                        // returns early on either.
                        bindRowField(
                                row,
                                isHkMarket ? AppDataKey.Symbol : AppDataKey.LongName,
                                rowData.current);
                        // The section key is tested, so a row shared with a pair section is
                        // handled once per section it belongs to.
                        if (isFuturesSymbol(rootSymbol)) {
                            bindRowField(
                                    row,
                                    isVnMarket ? AppDataKey.Premium : AppDataKey.FuturesPremium,
                                    rowData.current);
                        }else if(isBalanceSymbol(rootSymbol)) {
                            bindBalanceField(
                                    row,
                                    AppDataKey.Value,
                                    rowData.current);
                        }
                    }
                }
            }
        }
        if (optionsPopup != null) {
            // The picker is refreshed after the rows so it follows the same language.
            optionsPopup.refresh();
        }
	}
}
