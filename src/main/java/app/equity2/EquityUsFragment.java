/*
 * Shows a US equity page: three price boxes for fixed symbols, a category row that opens a
 * drop-down of exchange ids, and a table whose rows come from the ricList of one bound quote.
 * onWorkspaceShown and onInfoStatusAlert pick a symbol and pass it to selectSymbol, which stores
 * it in defaultListName, shows an overlay and requests it. onResponse accepts only the reply for
 * that symbol, binds the quote through bindQuote and moves the name to pendingListName. Later
 * quote updates reach refreshList through onDataChanged, which requests row quotes and refills the
 * adapter. onCreateView must run before onViewCreated, which moves the header, row and table into
 * the composite control.
 */
package app.equity2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcuicomponent.UCPriceBoxView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.equity.PairListAdapter;
import app.equity.PanelListener;
import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.ids.ClickAction;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.message.Message;
import app.message.TicketRequest;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.QuoteType;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.ThemeColor;
import app.quote.Ticker;
import app.trade.MarketPermissions;
import app.trade.settings.TradeSettings;
import app.ui2.FragmentCallbacks;
import app.ui3.DropDownDialog;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;

public class EquityUsFragment extends WorkspaceFragment implements app.equity.PanelListener, FragmentCallbacks
{
  /**
   * Created in the constructor, so it is never null, but its view members stay null until
   * onCreateView fills them.
   */
  public final QuotePageViews viewHolder13;
  /**
   * Null until onViewCreated finds a table view, so every use checks it first.
   */
  public QuoteListAdapter listAdapter;

  /**
   * Key list handed to registerAll in bindQuote; it is cleared and refilled under its own lock.
   */
  public final ArrayList typeList;
  /**
   * Exchange ids filled by loadNasdaqIds; its first entry picks the fallback symbol when no other
   * symbol is known.
   */
  public final ArrayList nasdaqIds;

  /**
   * Column value handed to the adapter; starts as PctChg and is replaced by clicks on any column
   * except the one matched in onCellClick.
   */
  public AppDataKey sortType;
  /**
   * Set and cleared only in bindQuote; while set, this fragment is registered on it as an
   * observer.
   */
  public StockQuote currentQuote;

  @Override
  public void onRowSelected(View view, int column, int row)
  {
    // The row index is turned into its symbol, which becomes the payload of the QuoteL1 screen
    // event.
    String rowName = this.getSymbol(row);

    Message actionMessage = new Message();
    actionMessage.payload = rowName;

    this.sendEvent(ScreenType2.QuoteL1, actionMessage);
  }

  @Override
  public void onRowMoved(View view, int field, int row)
  {
  }

  @Override
  public void onCellClick(View view, int section, int row, AppDataKey column, int position)
  {
    // the key is matched by its ordinal
    if (column.ordinal() == 217)
    {
      String buySymbol = this.getSymbol(row);
      StockQuote buyDetail = this.tradeSettings.getQuote(buySymbol, false);

      // With no cached quote the ticket still opens, with NaN as its price.
      double buyPrice = (buyDetail != null) ? buyDetail.nominal : Double.NaN;

      if (SharedHelpers.isEmpty(buySymbol))
      {
        return;
      }

      // The ticket request carries the symbol, the cached price and prefilled set to true, and is
      // sent as the payload of the EquityTicket event.
      TicketRequest configRequest = new TicketRequest();
      configRequest.symbol = buySymbol;
      configRequest.price = buyPrice;
      configRequest.prefilled = true;

      Message symbolRequest = new Message();
      symbolRequest.payload = configRequest;

      this.sendEvent(ScreenType2.EquityTicket, symbolRequest);
    }
    else
    {
      // The column is kept in sortType as well, so an adapter created later in onViewCreated
      // starts with it.
      this.sortType = column;

      if (this.listAdapter != null)
      {
        this.listAdapter.column = this.sortType;
        this.listAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onThemeChanged(ThemeColor prevMode)
  {
    super.onThemeChanged(prevMode);

    // The composite is checked because it may be missing from the layout; the other views are used
    // as found.
    if (this.viewHolder13.composite != null)
    {
      this.viewHolder13.composite.refreshBackground();
    }

    this.viewHolder13.model.applyTheme(prevMode);
    this.viewHolder13.rowLayout.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL));
    this.viewHolder13.titleView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL));
    this.viewHolder13.subtitleView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL));

    this.viewHolder13.priceBoxFirst.onThemeChanged(prevMode);
    this.viewHolder13.priceBoxSecond.onThemeChanged(prevMode);
    this.viewHolder13.priceBoxThird.onThemeChanged(prevMode);
  }

  /** The quote host hands a quote reply here (QuoteHost.dispatchQuote). */
  @Override
  public void onOrderResponse(OrderEvent2 event, StockQuote quote)
  {
    onResponse(event);
  }

  @Override
  public void onResponse(OrderEvent2 value)
  {
    if (value == null)
    {
      return;
    }

    // Only events whose type ordinal is 1 and whose symbol matches the one last requested in
    // selectSymbol go on; replies for earlier requests are dropped.
    if (IntEnums.ordinal(value.type) != 1)
    {
      return;
    }

    if (!AppUtils.isSameStock(value.symbol, this.defaultListName))
    {
      return;
    }

    StockQuote inputData = this.tradeSettings.getQuote(value.symbol, false);
    // When the event is not marked selected, binding null only unregisters the previous quote and
    // empties the table.
    this.bindQuote(value.selected ? inputData : null);

    // Order matters: bindQuote above still sees the previous pendingListName and re-requests it;
    // only afterwards is the new symbol stored and the request marker cleared.
    this.pendingListName = value.symbol;
    this.defaultListName = null;
    this.updateQuoteInfo();

    // Hides the overlay that selectSymbol turned on.
    this.setOverlayState(false);
  }


  @Override
  public void onViewCreated(View view, Bundle bundle)
  {
    super.onViewCreated(view, bundle);

    RelativeLayout firstChildView = this.viewHolder13.rowLayout;

    if (firstChildView != null)
    {
      firstChildView.setOnClickListener(new ClickAction(this, 6));
    }

    // Each of the three views is detached from the root first, because an Android view that
    // already has a parent cannot be added to another one.
    if (this.viewHolder13.headerLayout != null)
    {
      ((ViewGroup) this.viewHolder.rootView).removeView(this.viewHolder13.headerLayout);
    }

    if (this.viewHolder13.rowLayout != null)
    {
      ((ViewGroup) this.viewHolder.rootView).removeView(this.viewHolder13.rowLayout);
    }

    if (this.viewHolder13.table != null)
    {
      ((ViewGroup) this.viewHolder.rootView).removeView(this.viewHolder13.table);
    }

    CompositeCtrl parentCtrl = this.viewHolder13.composite;

    if (parentCtrl != null)
    {
      parentCtrl.setFragmentManager(this.getChildFragmentManager());
      parentCtrl.expandedCount = 1;
    }

    if (this.viewHolder13.headerLayout != null)
    {
      this.viewHolder13.composite.addChildView(this.viewHolder13.headerLayout, Integer.MAX_VALUE);
    }

    if (this.viewHolder13.rowLayout != null)
    {
      this.viewHolder13.composite.addChildView(this.viewHolder13.rowLayout, Integer.MAX_VALUE);
    }

    if (this.viewHolder13.table != null)
    {
      this.viewHolder13.table.refreshCallback = this;
      // The adapter wraps the table's own list view and gets the current column before it is
      // attached.
      this.listAdapter = new QuoteListAdapter(
              this.activity,
              (TCCustListView) this.viewHolder13.table.parts.listView
      );

      this.listAdapter.column = this.sortType;
      this.listAdapter.notifyDataSetChanged();

      this.viewHolder13.table.setAdapter(this.listAdapter);
      this.viewHolder13.composite.addChildView(this.viewHolder13.table, Integer.MAX_VALUE);
    }

    // The drop-down items are loaded before the labels, and commitFragments runs last, after every
    // child view has been added.
    this.loadNasdaqIds();
    this.updateQuoteInfo();

    if (this.viewHolder13.composite != null)
    {
      this.viewHolder13.composite.commitFragments();
    }
  }

  @Override
  public void onRefresh()
  {
  }

  @Override
  public void onStart()
  {
    super.onStart();
  }

  @Override
  public void onLoadMore()
  {
  }

  /**
   * Unregisters from the previous quote, re-requests the old pendingListName with 2 and forgets
   * it, then registers only for RicList on the new quote. Example: bindQuote(null) while a quote
   * is bound ends with currentQuote null and refreshList given a null quote, so the table is
   * refilled from an empty list.
   */
  public final void bindQuote(StockQuote quote)
  {
    AppDataKey targetKey = AppDataKey.RicList;
    ObserverRegistry prevQuote = this.currentQuote;

    if (prevQuote != null)
    {
      prevQuote.removeKey(this);
      this.currentQuote = null;

      if (!SharedHelpers.isEmpty(this.pendingListName))
      {
        this.requestQuote(this.pendingListName, 2);
        this.pendingListName = null;
      }
    }

    if (quote != null)
    {
      this.currentQuote = quote;

      // Refilled under the list's lock so another holder of the same lock never sees it
      // half-built.
      synchronized (this.typeList)
      {
        this.typeList.clear();
        this.typeList.add(targetKey);
      }

      this.currentQuote.registerAll(this, this.typeList);
    }

    this.refreshList(targetKey, this.currentQuote, false);
  }

  public final void loadNasdaqIds()
  {
    // The ids are copied under a lock and that same list is then handed to the drop-down model as
    // its left items.
    ArrayList typeSet = MarketPermissions.getInstance().getExchangesFor(Exchange2.Nasdaq);

    synchronized (this.nasdaqIds)
    {
      this.nasdaqIds.clear();

      for (Object item : typeSet)
      {
        this.nasdaqIds.add(item);
      }
    }

    this.viewHolder13.model.setLeftItems(this.nasdaqIds, null);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onDestroyView()
  {
    // Composite children are cleared before the base class tears the view down.
    if (this.viewHolder13.composite != null)
    {
      this.viewHolder13.composite.clearAll();
    }

    super.onDestroyView();
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);

    // activity is set only for Activity contexts; onCreateView passes it to the drop-down model
    // and dialog.
    if (context instanceof Activity)
    {
      this.activity = (Activity) context;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStop()
  {
    super.onStop();
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();

    ((ViewGroup) this.viewHolder.rootView).post(() -> {
      CompositeCtrl composite = this.viewHolder13.composite;
      if (composite != null)
      {
        composite.scrollToTop(true);
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View parentView = inflater.inflate(LayoutRes.equity_us_view_ctrl, container, false);
    this.viewHolder.rootView = (ViewGroup) parentView;
    // Every view lookup here fills viewHolder13, which onViewCreated, the theme and language
    // handlers and onReady rely on.
    this.viewHolder13.composite = (CompositeCtrl) parentView.findViewById(ViewIds.compCtrl);

    parentView.findViewById(ViewIds.view_Container_sep1);
    parentView.findViewById(ViewIds.view_Container_sep2);
    this.viewHolder13.headerLayout = (RelativeLayout) parentView.findViewById(ViewIds.view_Price);

    this.viewHolder13.priceBoxFirst = (UCPriceBoxView) parentView.findViewById(ViewIds.viewPriceBox1);
    this.viewHolder13.priceBoxSecond = (UCPriceBoxView) parentView.findViewById(ViewIds.viewPriceBox2);
    this.viewHolder13.priceBoxThird = (UCPriceBoxView) parentView.findViewById(ViewIds.viewPriceBox3);
    this.viewHolder13.table = (TCTableBaseView) parentView.findViewById(ViewIds.view_TableContent);

    this.viewHolder13.rowLayout = (RelativeLayout) parentView.findViewById(ViewIds.comboBox_CatTypeBoxContainer);
    this.viewHolder13.titleView = (TextView) parentView.findViewById(ViewIds.textView_RankCat);
    this.viewHolder13.subtitleView = (TextView) parentView.findViewById(ViewIds.textView_RankType);

    // The model is the drop-down's content; with this fragment as its listener, picks arrive in
    // onItemChosen and cancels in onCancel.
    this.viewHolder13.model = new app.equity.PairListAdapter(this.activity);
    this.viewHolder13.model.listener = this;

    this.viewHolder13.callback = new app.ui3.DropDownDialog(this.activity);
    this.viewHolder13.callback.setSize(0, 310);
    // The dialog is anchored to the category row, which onViewCreated makes clickable.
    this.viewHolder13.callback.setAnchors(this.viewHolder13.rowLayout, 2, AppUtils.getLayoutContainer(Boolean.FALSE));
    this.viewHolder13.callback.setContentView(this.viewHolder13.model);
    return parentView;
  }

  @Override
  public void onInfoConnectionChanged(boolean collapsed)
  {
    // pendingListName is dropped, so the next bindQuote does not re-request the old list.
    this.clearSymbols();
    this.pendingListName = null;
  }

  public final void updateIndexBoxes()
  {
    Exchange2 exchange = Exchange2.None;
    // without US market access the index boxes stay empty
    boolean usHidden = this.appDelegate != null && !this.appDelegate.marketPermissions.isAllowed(Exchange2.Nasdaq);

    // When hidden, each symbol is null, so each box gets whatever getQuote returns for null and no
    // streaming request is made.
    String indexSymbol = usHidden ? null : "/.IXIC";
    String diaSymbol = usHidden ? null : AppUtils.normalizeSymbol("DIA.N", exchange, 2);
    String spySymbol = usHidden ? null : AppUtils.normalizeSymbol("SPY.N", exchange, 2);

    if (this.viewHolder13.priceBoxFirst != null)
    {
      StockQuote sourceA = this.tradeSettings != null ? this.tradeSettings.getQuote(indexSymbol, true) : null;
      this.viewHolder13.priceBoxFirst.setDataContext(sourceA);
    }

    if (this.viewHolder13.priceBoxSecond != null)
    {
      StockQuote sourceB = this.tradeSettings != null ? this.tradeSettings.getQuote(diaSymbol, true) : null;
      this.viewHolder13.priceBoxSecond.setDataContext(sourceB);
    }

    if (this.viewHolder13.priceBoxThird != null)
    {
      StockQuote sourceC = this.tradeSettings != null ? this.tradeSettings.getQuote(spySymbol, true) : null;
      this.viewHolder13.priceBoxThird.setDataContext(sourceC);
    }

    // the boxes' quotes stream as the HK page's do (EquityHkFragment.bindPriceBoxes)
    if (!usHidden)
    {
      this.requestQuotesStock(new ArrayList<>(java.util.Arrays.asList(indexSymbol, diaSymbol, spySymbol)), 2);
    }
  }

  public final void updateQuoteInfo()
  {
    // Labels come from the symbol shown now, normalized with mode 1; if no ticker is found, both
    // labels read "--".
    String displaySymbol = this.pendingListName;
    String useSymbol = AppUtils.normalizeSymbol(displaySymbol, Exchange2.None, 1);
    Ticker market = this.tradeSettings.getMarketByName(useSymbol, false);
    String tradeType;
    String routeState;
    short delayMask;
    boolean appHidden;

    if (market == null)
    {
      tradeType = "--";
      routeState = "--";
    }
    else
    {
      delayMask = market.sessionCode;

      // The flag passed to describe is true only when a platform exists and the session code is
      // none of the four delay codes.
      appHidden = delayMask == (short) QuoteType.NB_DELAY.code ||
              delayMask == (short) QuoteType.SSEA_DELAY.code ||
              delayMask == (short) QuoteType.SZNB_DELAY.code ||
              delayMask == (short) QuoteType.SZSEA_DELAY.code;

      tradeType = QuoteFormatter.tradeTypeName(delayMask, null);
      routeState = market.describe(this.appSettings.language, this.hasPlatform() && !appHidden);
    }

    final String typeText = tradeType;
    final String stateText = routeState;
    // Both texts are set together inside AppUtils.runOnUiThread with the activity.
    AppUtils.runOnUiThread(() -> {
      setViewTextDirect(this.viewHolder13.titleView, typeText);
      setViewTextDirect(this.viewHolder13.subtitleView, stateText);
    }, this.activity);
  }

  /**
   * Does nothing for an empty target or when no connection is up. Normalizes with mode 2 when the
   * delegate reports isHkSpecial, else 3. Example: pendingListName holds X and the target
   * normalizes to the same stock, so nothing is sent unless forceUpdate is true.
   */
  public final void selectSymbol(String target, boolean forceUpdate)
  {
    if (SharedHelpers.isEmpty(target))
    {
      return;
    }
    if (!isAnyConnected())
    {
      return;
    }
    Exchange2 testValue = Exchange2.None;
    String finalName = AppUtils.normalizeSymbol(target, testValue,
            this.appDelegate != null && this.appDelegate.marketPermissions.isHkSpecial() ? 2 : 3);
    String existingName = this.pendingListName;

    if (forceUpdate || !AppUtils.isSameStock(existingName, finalName))
    {
      // The requested name is kept in defaultListName so onResponse can match the reply to it.
      this.defaultListName = finalName;

      this.setOverlayState(true);

      this.requestSymbol(this.defaultListName, 2);
    }
  }

  @Override
  public void onLanguageChanged(Language language)
  {
    this.updateTitleWidth();
    // Each price box's onReady is run again, then the labels are rebuilt in the new language.
    this.viewHolder13.priceBoxFirst.onReady();
    this.viewHolder13.priceBoxSecond.onReady();
    this.viewHolder13.priceBoxThird.onReady();
    this.updateQuoteInfo();
  }

  @Override
  public void onReady()
  {
    CompositeCtrl composite = this.viewHolder13.composite;

    if (composite != null)
    {
      composite.applyChildHeights();
    }

    // Gives the middle price box a third of the header width less 46dp, using integer division.
    // Example: a 1080px header at density 3 reserves 138px, so the width is (1080 - 138) / 3 =
    // 314px.
    int headerWidth = this.viewHolder13.headerLayout.getMeasuredWidth();
    int reservedWidth = AppUtils.dpToPx(46);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.viewHolder13.priceBoxSecond.getLayoutParams();
    layoutParams.width = (headerWidth - reservedWidth) / 3;
    this.viewHolder13.priceBoxSecond.setLayoutParams(layoutParams);
  }

  @Override
  public void onItemChosen(PairListAdapter adapter, String item)
  {
    // A pick from the drop-down is not forced, so choosing the symbol already shown sends no
    // request; the dialog is then closed.
    selectSymbol(item, false);
    Dialog ownerDialog = this.viewHolder13.callback;

    if (ownerDialog != null && ownerDialog.isShowing())
    {
      this.viewHolder13.callback.dismiss();
    }
  }

  @Override
  public void onInfoStatusAlert()
  {
    // Reloads exchange ids and index boxes, then keeps the bound quote's symbol only if its
    // ticker's session code is still among nasdaqIds and that exchange's ticker list still holds
    // the symbol.
    this.loadNasdaqIds();
    this.updateIndexBoxes();
    StockQuote targetQuote = this.currentQuote;

    Ticker preferredRic = this.tradeSettings.getMarketByName(targetQuote != null ? targetQuote.code : null, false);
    String selectedSymbol = null;

    if (preferredRic != null && this.nasdaqIds.contains(preferredRic.sessionCode))
    {
      ArrayList preferredList = (ArrayList) this.tradeSettings.tickersByExchange.get(preferredRic.sessionCode);

      for (Object entry : preferredList)
      {
        Ticker market = (Ticker) entry;

        if (market.symbol.equals(preferredRic.symbol))
        {
          selectedSymbol = preferredRic.symbol;
          break;
        }
      }
    }

    // Otherwise the first ticker of the first exchange is used; if there is none, selectedSymbol
    // stays null and selectSymbol returns early.
    if (selectedSymbol == null && this.nasdaqIds.size() > 0)
    {
      ArrayList fallbackList = (ArrayList) this.tradeSettings.tickersByExchange.get(this.nasdaqIds.get(0));

      if (fallbackList.size() > 0)
      {
        selectedSymbol = ((Ticker) fallbackList.get(0)).symbol;
      }
    }

    // Forced, so the chosen symbol is requested again even if it is already shown.
    selectSymbol(selectedSymbol, true);
  }

  @Override
  public void onCancel(PairListAdapter adapter)
  {
    Dialog dropDown = this.viewHolder13.callback;

    if (dropDown != null && dropDown.isShowing())
    {
      this.viewHolder13.callback.dismiss();
    }
  }

  @Override
  public void onScrollOffsetChanged(FrameLayout host, int x, int y, Boolean pinned)
  {
  }

  @Override
  public void onScrollIdle(FrameLayout host, int tabIndex)
  {
  }

  @Override
  public void onWorkspaceShown()
  {
    this.updateIndexBoxes();
    String selectedSymbol;

    // Priority: a request still in flight, then the bound quote's code, then the first ticker of
    // the first Nasdaq exchange.
    if (!SharedHelpers.isEmpty(this.defaultListName))
    {
      selectedSymbol = this.defaultListName;
    }
    else if (this.currentQuote != null && !SharedHelpers.isEmpty(this.currentQuote.code))
    {
      selectedSymbol = this.currentQuote.code;
    }
    else if (this.nasdaqIds.size() > 0)
    {
      ArrayList fallbackList = (ArrayList) this.tradeSettings.tickersByExchange.get(this.nasdaqIds.get(0));
      selectedSymbol = null;

      if (fallbackList.size() > 0)
      {
        selectedSymbol = ((Ticker) fallbackList.get(0)).symbol;
      }
    }
    else
    {
      selectedSymbol = null;
    }

    this.selectSymbol(selectedSymbol, true);
  }

  @Override
  public void onDataChanged(ObserverRegistry entry, AppDataKey field)
  {
    super.onDataChanged(entry, field);

    if (entry instanceof StockQuote)
    {
      StockQuote quoteSource = (StockQuote) entry;
      // Updates from a bound quote go to refreshList with preserve true; the initial bind in
      // bindQuote passes false.
      this.refreshList(field, quoteSource, true);
    }
    else if (entry instanceof TradeSettings)
    {
      TradeSettings settingsHost = (TradeSettings) entry;
    }
  }

  /**
   * A null quote gives an empty row list. The filterOutSymbols and getMatchingSymbols results are
   * both taken from that same list before replaceSymbols swaps it in.
   */
  public final void refreshList(AppDataKey column, StockQuote symbolgetter, boolean preserve)
  {
    if (column == AppDataKey.None)
    {
      return;
    }

    // the key is matched by its ordinal
    switch (column.ordinal())
    {
      case 117:
        ArrayList contextList = null;
        ArrayList overflowEntries = null;
        ArrayList filteredEntries = null;
        contextList = null != symbolgetter ? symbolgetter.ricList : new ArrayList();
        filteredEntries = this.filterOutSymbols(contextList);
        overflowEntries = this.getMatchingSymbols(contextList);

        if (this.isAnyConnected())
        {
          ArrayList listCodes = null;
          // With preserve false the fragment requests quotes for all symbols it holds now; with
          // true only for the getMatchingSymbols result.
          if (!preserve)
          {
            listCodes = this.getSymbols();
          }
          else
          {
            listCodes = overflowEntries;
          }

          this.requestQuotes(listCodes, 5);
          this.replaceSymbols(contextList, true);

          // Only updates from a bound quote also send a streaming request, for the
          // filterOutSymbols result.
          if (preserve)
          {
            this.requestQuotesStock(filteredEntries, 5);
          }
        }

        if (this.listAdapter != null)
        {
          // The adapter and row list are captured in finals so the UI-thread task refills the same
          // adapter with this call's rows.
          final QuoteListAdapter adapter = this.listAdapter;
          final ArrayList rows = contextList;
          AppUtils.runOnUiThread(() -> {
            adapter.items.clear();
            adapter.items.addAll(rows);
            adapter.notifyDataSetChanged();
          }, this.listAdapter.activity);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onWorkspaceHidden()
  {
    // Hiding closes the drop-down, detaches all three price boxes from their quotes and unbinds
    // the quote, which also empties the table.
    Dialog poolDialog = this.viewHolder13.callback;

    if (poolDialog != null && poolDialog.isShowing())
    {
      this.viewHolder13.callback.dismiss();
    }

    this.viewHolder13.priceBoxFirst.setDataContext(null);
    this.viewHolder13.priceBoxSecond.setDataContext(null);
    this.viewHolder13.priceBoxThird.setDataContext(null);

    this.bindQuote(null);
  }

  public EquityUsFragment()
  {
    // The holder starts with no views; mainType and subType are set here and not changed anywhere
    // else in this file.
    this.viewHolder13 = new QuotePageViews(null);
    this.listAdapter = null;
    this.typeList = new ArrayList();
    this.nasdaqIds = new ArrayList();
    this.sortType = AppDataKey.PctChg;
    this.currentQuote = null;
    this.mainType = ScreenType.EquityInfo;
    this.subType = OrderKind.US;
  }
}
