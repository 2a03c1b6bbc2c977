/*
 * Holds one watchlist row and observes a StockQuote, writing each key in symbolColumns to its
 * views through updateColumn. The adapter binds it by setting sortColumn, quote and nameText,
 * rebuilding symbolColumns, registering on the quote and calling refresh. Quote changes arrive in
 * onDataChanged, move to the UI thread and are ignored unless they come from the current quote.
 * isCompact and isExpanded choose the column sets and the name margin, 25 or 10 dp; isCompactView
 * chooses which controls are visible. valueColumns is the cycle the compact button steps through
 * to change the sort column.
 */
package app.ui.watchlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import android.support.v4.media.session.CompatUtils;
import app.equity.ui.ViewRefs;
import app.fields.AppUtils;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.ThemeColor;
import app.quote2.UiVisibilityTask;
import app.ui2.TableViewController;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.util.DataUtils;

import java.util.ArrayList;

public class WatchlistRowHolder extends TableViewController implements DataObserver
{
    public static final int DEFAULT_VALUE = 0;

    final public ViewRefs views = new ViewRefs();

    /**
     * Decides which value updateColumn writes into the backButton cell; it starts as None, so
     * nothing is written there until the adapter or the button sets a column.
     */
    public AppDataKey sortColumn = AppDataKey.None;

    /**
     * Keys this holder registers on its quote and repaints in refresh; all reads and rebuilds lock
     * on the list.
     */
    final public ArrayList<AppDataKey> symbolColumns = new ArrayList<AppDataKey>();
    final public ArrayList<AppDataKey> valueColumns = new ArrayList<AppDataKey>();

    public boolean isCompact = false;
    public boolean isExpanded = false;

    public StockQuote quote = null;
    public String nameText = null;

    /**
     * Chooses between the compact and the full set of controls in showDisplayMode, independently
     * of isCompact and isExpanded.
     */
    public boolean isCompactView = false;

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
    }

    public void setDisplayFlags(boolean isCompactMode, boolean isExpandedMode)
    {
        isCompact = isCompactMode;
        isExpanded = isExpandedMode;

        // valueColumns is always rebuilt, while symbolColumns is rebuilt only when a quote is
        // bound, and then the holder is removed from the quote first so the old key set does not
        // stay registered.
        rebuildValueColumns();

        if (quote != null)
        {
            quote.removeKey(this);

            rebuildSymbolColumns();

            quote.registerAll(this, symbolColumns);
        }
        // Compact and expanded rows indent the name by 25 dp, normal rows by 10 dp, because normal
        // rows also show the exchange label; the layout change is posted to the UI thread.
        int retval = isCompact || isExpanded ? 25 : 10;
        final int leftMargin = AppUtils.dpToPx(retval);
        AppUtils.runOnUiThread(() -> applyNameMargin(leftMargin), AppBaseDelegate.currentActivity);
    }

    public final void updateColumn(AppDataKey column, StockQuote quote)
    {
        if (quote == null || column == AppDataKey.None)
            return;

        // The cases below depend on AppDataKey declaration order: adding a constant before these
        // keys shifts their ordinals and sends updates to the wrong case.
        int o = column.ordinal();

        WatchlistRowHolder holder = this;

        switch (o)
        {
            case 178: //symbol
                {
                    String sname = quote.code;

                    sname = CompatUtils.formatCode(sname);
                    sname = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, sname);

                    showText((TextView)holder.views.editButton, sname);

                    Exchange2 exchange = AppUtils.getExchange(quote.code);

                    // nameText, set by the adapter from the watchlist's attributes, is parsed as a
                    // colour with 0 as the fallback and handed to UiVisibilityTask with kind 1.
                    int scolor = DataUtils.parseColor(nameText, 0);

                    String exchange_name = QuoteFormatter.marketNameWithMode(exchange, false);

                    showValue(holder.views.drawerTitleLabel, exchange_name, StyleType.Exchange, exchange);

                    AppUtils.runOnUiThread(new UiVisibilityTask(this, scolor, 1), AppBaseDelegate.currentActivity);
                }

                break;

            case 182: //name
                {
                    String name = quote.getDisplayName(holder.theme.language);

                    // Without a display name from the quote, one is built from the code: the full
                    // form in compact mode, the short form in expanded mode, otherwise the display
                    // form.
                    if (android.support.v4.media.SharedHelpers.isEmpty(name))
                    {
                        if (holder.isCompact)
                            name = CompatUtils.fullName(quote.code, holder.theme.language);
                        else if (holder.isExpanded)
                            name = CompatUtils.shortName(quote.code, holder.theme.language);
                        else
                            name = CompatUtils.displayName(quote.code, holder.theme.language, true);
                    }

                    showText((TextView)holder.views.drawerView, name);
                }

                break;

            case 217:  //nominal
                {
                    // The nominal text is styled by quote.pctChg, so its colour follows the
                    // percentage change rather than the price itself.
                    postValue((TextView)holder.views.selectView, QuoteFormatter.formatDefault(QuoteColumn.Nominal, quote.nominal), StyleType.StyleUpDown, quote.pctChg, true);
                    break;
                }

            // For the ordinal marked pct chg below, the change cell is updated only when it is the
            // sort column, and then the Nominal column is repainted, because its colour depends on
            // pctChg.
            case 221:
                {
                    if (holder.sortColumn == AppDataKey.PctChg)
                        postCellUpdate((TextView)holder.views.backButton, StyleType.PctChg, quote.pctChg, false);
                    updateColumn(AppDataKey.Nominal, quote);
                }

                break;
        }

        // Only the current sort column writes into the value cell. Ordinals not listed below give
        // an empty string and clear it; for example, sorting by Volume with a volume update shows
        // the formatted quote.volume.
        if (column == holder.sortColumn)
        {
            String name = null;

            switch (o)
            {
                case 220: //net chg
                   name = QuoteFormatter.formatDefault(QuoteColumn.NetChg, quote.netChange);
                    break;

                case 221: //pct chg
                    name = QuoteFormatter.formatDefault(QuoteColumn.PctChg, quote.pctChg);
                    break;

                case 260: //futures qty
                    name = QuoteFormatter.formatDefault(QuoteColumn.FuturesQty, quote.openInterest);
                    break;

                case 239: //volume
                    name = QuoteFormatter.formatDefault(QuoteColumn.Volume, quote.volume);
                    break;

                case 245: //turnover
                    name = QuoteFormatter.formatDefault(QuoteColumn.Turnover, quote.value);
                    break;
            }

            showText((TextView)holder.views.backButton, name != null ? name : "");
        }
    }

    public void refresh()
    {
        // Animation is switched off while every column is repainted and switched back on through
        // AppUtils.runOnUiThread.
        enableAnimation = false;

        StockQuote quote = this.quote;

        if (quote == null)
            quote = new StockQuote("");

        synchronized (symbolColumns)
        {
            for (AppDataKey column : symbolColumns)
                updateColumn(column, quote);
        }

        AppUtils.runOnUiThread(() -> this.enableAnimation = true, AppBaseDelegate.currentActivity);
    }

    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey column)
    {
        // on the UI thread, in turn with a rebind: a change of the quote a recycled row left, checked on the stream's thread
        // before the rebind, would otherwise post its text after the new quote's
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper())
        {
            // The call is reposted with the same source and column, so it runs again on the main
            // thread and goes on to the check below.
            AppUtils.runOnUiThread(() -> onDataChanged(source, column), activity);
            return;
        }
        // Only changes from the quote currently bound, tested with equals, are applied; any other
        // source is ignored.
        if ((source instanceof StockQuote) && ((StockQuote)source).equals(quote))
            updateColumn(column, (StockQuote)source);
    }

    @Override
    public void onLanguageChanged(Language value)
    {
        refresh();
    }

    @Override
    public void applyHighlight(ThemeColor value)
    {
        super.applyHighlight(value);
    }

    public final void rebuildValueColumns()
    {
        // Order matters: this is the cycle order the compact button steps through, starting
        // PctChg, NetChg, then Volume and OpenInterest or, in normal mode, Value.
        synchronized (valueColumns)
        {
            valueColumns.clear();
            valueColumns.add(AppDataKey.PctChg);
            valueColumns.add(AppDataKey.NetChg);

            if (isCompact || isExpanded)
            {
                valueColumns.add(AppDataKey.Volume);
                valueColumns.add(AppDataKey.OpenInterest);
            }
            else
                valueColumns.add(AppDataKey.Value);
        }
    }

    public final void rebuildSymbolColumns()
    {
        synchronized (symbolColumns)
        {
            // The order here is the paint order in refresh; the mode extras must match
            // valueColumns so every sortable key is also registered on the quote.
            symbolColumns.clear();
            symbolColumns.add(AppDataKey.Symbol);
            symbolColumns.add(AppDataKey.LongName);
            symbolColumns.add(AppDataKey.Nominal);
            symbolColumns.add(AppDataKey.PctChg);
            symbolColumns.add(AppDataKey.NetChg);

            if (isCompact || isExpanded)
            {
                symbolColumns.add(AppDataKey.Volume);
                symbolColumns.add(AppDataKey.OpenInterest);
            }
            else
                symbolColumns.add(AppDataKey.Value);
        }
    }

    public WatchlistRowHolder(Activity activity, ViewGroup parent)
    {
        super(activity, parent);

        // Both lists are built at once, for normal mode because the flags start false, so the
        // holder can refresh before setDisplayFlags runs.
        rebuildSymbolColumns();
        rebuildValueColumns();
    }

    /** Shows the compact or the full set of cells and refreshes the display flags; runs on the UI thread. */
    public final void showDisplayMode() {
        // All six views are used without null checks, so the row layout must contain each of them.
        int textVisibility = this.isCompactView ? View.GONE : View.VISIBLE;
        ((TextView) this.views.selectView).setVisibility(textVisibility);
        ((TextView) this.views.backButton).setVisibility(textVisibility);
        ((Button) this.views.titleView).setVisibility(textVisibility);
        ((Button) this.views.compactTitleView).setVisibility(textVisibility);
        ((CustImageButton) this.views.menuButton).setVisibility(this.isCompactView ? View.VISIBLE : View.GONE);
        ((CustImageButton) this.views.searchButton).setVisibility(this.isCompactView ? View.VISIBLE : View.GONE);
        // This repeats setDisplayFlags with the holder's own flags, which re-registers on any
        // bound quote and posts the name margin again.
        this.setDisplayFlags(this.isCompact, this.isExpanded);
    }

    /** Shows the exchange label only in normal mode and moves the name by the given pixels. */
    public final void applyNameMargin(int leftMargin) {
        TextView exchangeLabel = this.views.drawerTitleLabel;
        if (exchangeLabel != null) {
            exchangeLabel.setVisibility(!this.isCompact && !this.isExpanded ? View.VISIBLE : View.GONE);
        }
        TextView nameLabel = (TextView) this.views.drawerView;
        if (nameLabel != null) {
            // The cast requires the name label to sit in a RelativeLayout.
            android.widget.RelativeLayout.LayoutParams nameParams = (android.widget.RelativeLayout.LayoutParams) nameLabel.getLayoutParams();
            nameParams.leftMargin = leftMargin;
            nameLabel.setLayoutParams(nameParams);
        }
    }
}
