package app.equity2;

import android.app.Activity;
import android.view.ViewGroup;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.ThemeColor;
import app.ui2.TableViewController;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;

/**
 * The Class QuoteRowHolder.
 */
public class QuoteRowHolder extends TableViewController implements DataObserver {

  // Static

  /**
   * The Constant INITIAL_FLAGS.
   */
  public static final int INITIAL_FLAGS = 0;

  // Member

  public final RowViews views = new RowViews(0);
  public AppDataKey sortColumn = AppDataKey.None;
  /**
   * Container for the row.
   */
  public ViewGroup    container2      = null;
  /**
   * Columns refreshed for the row.
   */
  public ArrayList<AppDataKey>  columns         = new ArrayList<AppDataKey>();

  /**
   * Columns cycled through as the other column.
   */
  public ArrayList<AppDataKey>  defaultColumns  = new ArrayList<AppDataKey>();
  /**
   * Quote object.
   */
  public StockQuote     quote;

  /**
   * Instantiates a new quote row holder.
   *
   * @param activity  the activity
   * @param container the parent
   */
  public QuoteRowHolder (Activity activity, ViewGroup container) {
    super(activity, container);
    this.container2 = container;
    // Columns are set before defaultColumns so both lists are ready before any refresh.
    resetColumns();
    // Both lists are locked while edited, matching the lock held by refresh.
    synchronized (this.defaultColumns) {
      this.defaultColumns.clear();
      // The order here sets the cycle order of the other column: PctChg, NetChg, then Value.
      this.defaultColumns.add(AppDataKey.PctChg);
      this.defaultColumns.add(AppDataKey.NetChg);
      this.defaultColumns.add(AppDataKey.Value);
    }
  }

  /**
   * Update column.
   *
   * @param column the column
   * @param quote  the quote
   */
  public final void updateColumn (AppDataKey column, StockQuote quote) {
    // A null quote or a None column leaves the views untouched.
    if (quote != null && column != AppDataKey.None) {
      String text = null;
      switch (column) {
      case Symbol:
        text = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, quote.code);
        showText(this.views.symbolView, text);
        Exchange2 market = AppUtils.getExchange(quote.code);
        text = QuoteFormatter.marketNameWithMode(market, false);
        showValue(this.views.exchangeView, text, StyleType.Exchange, market);
        break;
      case LongName:
        text = quote.getDisplayName(theme.language);
        showText(this.views.nameView, text);
        break;
      case NetChg:
        // A net change also redraws the nominal price, since its color depends on pctChange.
        this.postCellUpdate(this.views.otherView, StyleType.PctChg, quote.netChange, false);
        updateColumn(AppDataKey.Nominal, quote);
        break;
      default:
        if (column == AppDataKey.Nominal) {
          text = QuoteFormatter.formatDefault(QuoteColumn.Nominal, quote.nominal);
          postValue(
              this.views.priceView,
              text,
              StyleType.StyleUpDown,
              quote.pctChg,
              true);
        }
        break;
      }
      // Only the current sort column writes to otherView, so one cell shows that value.
      if (column == this.sortColumn) {
        text = null;
        switch (column) {
        case NetChg:
          text = QuoteFormatter.formatDefault(
              QuoteColumn.NetChg,
              quote.netChange);
          break;
        case PctChg:
          text = QuoteFormatter.formatDefault(
              QuoteColumn.PctChg,
              quote.pctChg);
          break;
        case Value:
          text = QuoteFormatter.formatDefault(
              QuoteColumn.Turnover,
              quote.value);
          break;
        default:
          break;
        }
        // Sort columns without a formatter clear the cell instead of leaving old text.
        text = (text != null) ? text : "";
        showText(this.views.otherView, text);
      }
    }
  }

  /**
   * Finalize.
   *
   * @throws Throwable the throwable
   */
  @Override
  public void finalize() throws Throwable {
    super.finalize();
  }

  /**
   * Apply style.
   *
   * @param color the color
   */
  @Override // TableViewController
  public void applyHighlight(ThemeColor color) {
    super.applyHighlight(color);
  }

  /**
   * Language changed.
   *
   * @param lang the lang
   */
  @Override // TableViewController
  public void onLanguageChanged(Language lang) {
    this.refresh();
  }

  /**
   * On data change.
   *
   * @param source    the source
   * @param objectKey the object key
   */
  @Override // DataObserver
  public void onDataChanged(ObserverRegistry source, AppDataKey objectKey) {
    // on the UI thread, in turn with a rebind: a change of the quote a recycled row left, checked on the stream's thread
    // before the rebind, would otherwise post its text after the new quote's
    if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
      AppUtils.runOnUiThread(() -> onDataChanged(source, objectKey), activity);
      return;
    }
    if (source instanceof StockQuote) {
      StockQuote quote = (StockQuote) source;
      // Updates from other quotes are ignored, so a recycled row shows only its own quote.
      if (quote.equals(this.quote)) {
        this.updateColumn(objectKey, quote);
      }
    }
  }

  /**
   * Refresh.
   */
  public void refresh() {
    // do not animate
    this.enableAnimation = false;
    // use an empty quote when none is bound
    StockQuote quote = (this.quote != null) ? this.quote : new StockQuote("");
    // Locked so resetColumns cannot change the list during iteration.
    synchronized (this.columns) {
      for (AppDataKey column : this.columns) {
        this.updateColumn(column, quote);
      }
    }
    // update view
    // animation is switched back on once the updates queued above have run
    Runnable action = () -> this.enableAnimation = true;
    AppUtils.runOnUiThread(action, AppBaseDelegate.currentActivity);
  }

  /**
   * Reset columns.
   */
  public final void resetColumns() {
    synchronized (this.columns) {
      this.columns.clear();
      this.columns.add(AppDataKey.Symbol);
      this.columns.add(AppDataKey.LongName);
      this.columns.add(AppDataKey.Nominal);
      this.columns.add(AppDataKey.PctChg);
      this.columns.add(AppDataKey.NetChg);
      this.columns.add(AppDataKey.Value);
    }
  }
}
