package app.equity2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;

import app.equity.ActionClickListener;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.ui2.SectionAdapter;

import java.util.ArrayList;

/**
 * An adapter listing US equity quotes in a {@link ListView}.
 */
public class QuoteListAdapter extends SectionAdapter {

  // Member

  public final ArrayList items = new ArrayList();

  /**
   * Passed to the header as its third column and to each row as its sort column.
   */
  public AppDataKey column;

  // Public

  /**
   * Creates an {@link QuoteListAdapter} instance.
   *
   * @param activity A {@link Activity} responsible for hosting views in this adapter.
   * @param view     A {@link ListView} responsible for binding with this adapter.
   */
  public QuoteListAdapter(Activity activity, ListView view) {
    super(activity, view);
  }

  @Override // SectionAdapter
  public int getSectionCount() {
    // All rows sit in one section, under one header.
    return 1;
  }

  @Override // SectionAdapter
  public int getRowCount(int section) {
    return items.size();
  }

  @Override // SectionAdapter
  public View getHeaderView(ViewGroup parent, View v, int section) {
    // header only
    QuoteHeaderHolder holder = (v != null) ? (QuoteHeaderHolder) v.getTag() : null;
    // initialize new view
    if (holder == null) {
      // Runs only when the recycled view carries no header holder in its tag.
      holder = new QuoteHeaderHolder(activity, parent);
      // create view container that binds the view with a holder and sets the base view
      final ViewGroup container = (ViewGroup) holder.activity.getLayoutInflater().inflate(
          LayoutRes.equity_us_header_ctrl, holder.container, false);
      holder.cellHolder.state = container;
      // The tag lets a recycled view return this holder on the next call.
      container.setTag(holder);
      // set views based on templates
      holder.holder.nameText = (TextView) container.findViewById(ViewIds.txt_Name);
      holder.holder.priceText = (TextView) container.findViewById(ViewIds.txt_Price);
      holder.holder.columnText = (TextView) container.findViewById(ViewIds.txt_Other);
      holder.holder.separator = container.findViewById(ViewIds.viewSep);
      // get view from holder
      v = holder.getCellView();
    }
    // refresh actions
    holder.column = column;
    // The section index is stored as the selected row.
    holder.selectedRow = section;
    // register and refresh
    holder.onLanguageChanged(appSettings.language);
    holder.applyStyle(appSettings.theme);
    return v;
  }

  @Override // SectionAdapter
  public View getRowView(final ViewGroup parent, View view, int row, int col) {
    QuoteRowHolder holder = (view != null) ? (QuoteRowHolder) view.getTag() : null;
    // initialize row views with templates
    if (holder == null) {
      // Runs only when the recycled view carries no row holder in its tag.
      holder = new QuoteRowHolder(activity, parent);
      // create view container that binds the view with a holder and sets the base view
      final ViewGroup container = (ViewGroup) holder.activity.getLayoutInflater().inflate(
          LayoutRes.equity_us_row_ctrl, holder.container2, false);
      holder.cellHolder.view = container;
      // Tagging the container is what lets later calls reuse this holder.
      container.setTag(holder);
      // set quote cell views as references
      holder.views.priceButton = (Button) container.findViewById(ViewIds.btn_Price);
      holder.views.otherButton = (CustButton) container.findViewById(ViewIds.btn_Other);
      holder.views.exchangeView = (TextView) container.findViewById(ViewIds.txt_Exchg);
      holder.views.nameView = (TextView) container.findViewById(ViewIds.txt_Name);
      holder.views.symbolView = (TextView) container.findViewById(ViewIds.txt_Symbol);
      holder.views.otherView = (TextView) container.findViewById(ViewIds.txt_Other);
      holder.views.priceView = (TextView) container.findViewById(ViewIds.txt_Price);
      holder.views.separatorView = container.findViewById(ViewIds.viewSep);
      // price button: click to sort by price, if enabled
      if (holder.views.priceButton != null) {
        // When the extra setting is off, the price button is made unclickable instead of getting a
        // listener.
        if (app.trade.MarketPermissions.getInstance().isEnabledFor(app.model4.ScreenType.Ticket, app.model4.OrderKind.None, app.model4.MenuCategory.None)) {
          ((Button) holder.views.priceButton).setOnClickListener(new HeaderClickListener(holder, 0));
        } else {
          ((Button) holder.views.priceButton).setClickable(false);
        }
      }
      // other button: click to cycle the other column
      Button otherButton = holder.views.otherButton;
      if (otherButton != null) {
        // Kind 0 moves the sort column to the next entry of defaultColumns.
        otherButton.setOnClickListener(new RowClickListener(holder, 0));
      }
      holder.cellHolder.view.setOnClickListener(new ActionClickListener(holder, 1));
      view = holder.getCellView();
    }
    // apply style and update values
    holder.sortColumn = column;
    holder.selectedRow = row;
    holder.selectedColumn = col;
    holder.refresh();
    holder.applyHighlight(appSettings.theme);
    // refresh observers
    if (items != null && items.size() > 0) {
      // The item is picked by the col argument, not by row.
      String code = (String) items.get(col);
      StockQuote quote = tradeSettings.getQuote(code, true);
      if (holder.quote != null) {
        // The old quote is unregistered first, so a recycled row stops receiving updates for its
        // previous symbol.
        holder.quote.removeKey(holder);
        holder.quote = null;
      }
      if (quote != null) {
        holder.quote = quote;
        // Columns are reset before registering, so the observed set is always the default six.
        holder.resetColumns();
        holder.quote.registerAll(holder, holder.columns);
      }
      // Refreshes a second time so the newly bound quote's values are shown.
      holder.refresh();
    }
    return view;
  }

  @Override // SectionAdapter
  public int getViewTypeCount() {
    return 2;
  }

  @Override // SectionAdapter
  public int getItemViewType(int position) {
    // Position 0 is the header type; all other positions are rows.
    return (position == 0) ? 0 : 1;
  }

  @Override // Adapter
  public int getCount() {
    // The extra count covers the header at position 0.
    return items.size() + 1;
  }

  @Override // Adapter
  public Object getItem(int position) {
    // Position is shifted by one to skip the header at position 0.
    return (position == 0) ? null : items.get(position - 1);
  }
}
