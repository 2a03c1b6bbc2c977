/*
 * Shows one order and its stock quote in a detail panel above a table whose tab 1 lists the
 * order's executions and tab 2 its instructions. setOrderAndStock and onOrderResponse register the
 * fragment as an observer on the current Order and StockQuote for the keys in orderColumns and
 * stockColumns. onDataChanged then sends each changed key to updateOrderField or updateStockField,
 * which choose target views by the key's ordinal. onCreateView binds the views, onViewCreated
 * builds both adapters on them, and markPaused, called from onStart, resets to tab 1, redraws
 * every field and asks rowListener for rows through loadTableData.
 */
package app.order.view2;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.Order;
import app.caldalio.TextUpdater;
import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.melvetec.detail.UiUpdateTask;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.ids.ViewUpdateTask;
import app.velnotor.ActionClickListener;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.OrderKind;
import app.model4.OrderSide;
import app.model4.OrderStatus;
import app.model4.PanelLayout;
import app.model4.Region;
import app.model4.ScreenType;
import app.model4.SortOrder;
import app.model4.ThemeColor;
import app.order.list.ClickRouter;
import app.order.ui.ListUpdateTask;
import app.table.ui.BaseTableAdapter;
import app.table.ui.CellStyleList;
import app.table.ui.TableCallback;
import app.table.ui.TableClickHandler;
import app.text.LocalizedStrings;
import app.touch.ClickDispatcher;
import app.trade.settings.AppSettings;
import app.ui3.ObserverRegistry;
import app.ui3.SplitColorDrawable;
import app.util.DataUtils;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustTextView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The fragment is registered as the table's callback in onViewCreated. The item selection, action,
 * swipe, load-more and retry handlers below are empty, so table events other than those handled
 * elsewhere in this class have no effect here.
 */
public class OrderDetailsFragment extends WorkspaceFragment implements TableCallback {
  /**
   * Set once in the constructor from region == HK, and not changed anywhere in this class. It only
   * picks the expand button icon in onThemeChanged and the pair of heights and icon in
   * updatePanelLayout; the inherited isHkMarket flag drives the other HK branches.
   */
  public boolean isHkMarket3;
  /**
   * Fixed at construction from appSettings.deviceType == 3. Other methods make the same test by
   * reading deviceType directly: to choose compact layouts, the wider instruction models and the
   * plain order reference.
   */
  public final boolean isStockAccount;
  public static final int DEFAULT_TAB = 0;

  /**
   * Receives the data requests made by loadTableData. While it is null, loadTableData returns
   * without raising the overlay or requesting anything.
   */
  public RowActionListener rowListener = null;

  /**
   * Holds every view bound in onCreateView. Its fields stay null until then, and any id that the
   * inflated layout lacks leaves its field null because findViewById returns null.
   */
  public final TradeRowViews views = new TradeRowViews(null);
  /**
   * Quote keys this fragment observes on the current StockQuote and replays, in this order, in
   * refreshStockFields.
   */
  public final ArrayList stockColumns = new ArrayList();

  /**
   * Order keys registered with the current Order in setOrderAndStock and replayed in list order by
   * refreshOrderFields. A key with no branch in updateOrderField falls to the empty default and
   * renders nothing.
   */
  public final ArrayList orderColumns = new ArrayList();

  /**
   * Six table models are built in the constructor and assigned in onViewCreated. The execution
   * adapter takes execLayoutFuture in futureMode and execLayout otherwise. The instruction adapter
   * takes allLayout or allLayoutFuture in futureMode, and instrLayout or instrLayoutFuture
   * otherwise; between each of these two pairs the Future-suffixed model is chosen by deviceType
   * == 3, not by futureMode.
   */
  public final CellStyleList execLayout = new CellStyleList();
  public final CellStyleList instrLayout = new CellStyleList();
  public final CellStyleList instrLayoutFuture = new CellStyleList();
  public final CellStyleList execLayoutFuture = new CellStyleList();
  public final CellStyleList allLayout = new CellStyleList();
  public final CellStyleList allLayoutFuture = new CellStyleList();

  /**
   * Copy of order.execs for tab 1. Every access holds this list's monitor, because
   * updateOrderField fills it on the calling thread while a UI-thread task copies it into the
   * adapter.
   */
  public final ArrayList execRows = new ArrayList();

  /**
   * Copy of order.instrs for tab 2. It is filled under its own monitor and then handed to a
   * UiUpdateTask for the instruction adapter.
   */
  public final ArrayList instrRows = new ArrayList();

  /**
   * Bound in onCreateView. When the layout has no table, the adapters are never created and tab
   * switches and refreshes skip the table.
   */
  public TableBaseView tableView = null;
  /**
   * Adapter for tab 1, created in onViewCreated only when tableView exists.
   */
  public TradeListAdapter orderAdapter = null;
  /**
   * Adapter for tab 2. It shares the one list view with orderAdapter, and only the adapter last
   * passed to setAdapter is shown.
   */
  public OrderListAdapter instrAdapter = null;

  /**
   * Current quote, replaced only in onOrderResponse. When hasPlatform() is true it holds a clone
   * of the quote passed in. onDataChanged compares incoming quotes to it with equals.
   */
  public StockQuote stock = null;
  /**
   * Current order, replaced only in setOrderAndStock. While it is null, refreshOrderFields draws a
   * blank Order(null) so the views are reset.
   */
  public Order order = null;

  /**
   * Copied from the Boolean passed to setOrderAndStock. In onViewCreated it chooses the table
   * models, and in updateOrderField it decides which view shows the outstanding quantity.
   */
  public boolean futureMode = false;

  /**
   * Only 1 and 2 are used. onViewCreated and markPaused reset it to 1, and onTabSwitched maps any
   * view other than the two tab labels to 1.
   */
  public int activeTab = 1; // 1=execution;2=instruction

  /**
   * Reads the inherited appSettings and isVnMarket, so the superclass must have set both before
   * this body runs. Builds the observed key lists and all six table models, and each model call
   * passes exactly columnCount values.
   */
  public OrderDetailsFragment() {
    AppSettings appSettings = this.appSettings;
    isHkMarket3 = appSettings.region == Region.HK;
    isStockAccount = appSettings.deviceType == 3;
    this.mainType = ScreenType.OrderDetails;
    orderColumns.clear();
    this.orderColumns.add(AppDataKey.ORN);
    this.orderColumns.add(AppDataKey.StockCode);
    this.orderColumns.add(AppDataKey.SMF);
    this.orderColumns.add(AppDataKey.Price);
    this.orderColumns.add(AppDataKey.Qty);
    this.orderColumns.add(AppDataKey.AvgPrice);
    ArrayList arrayList = this.orderColumns;
    // VN observes StatusDetail and other regions observe Status. Both keys reach the status branch
    // of updateOrderField, which reads order.statusDetail for StatusDetail and order.status
    // otherwise.
    AppDataKey statusKey =
        isVnMarket
            ? AppDataKey.StatusDetail
            : AppDataKey.Status;
    arrayList.add(statusKey);
    this.orderColumns.add(AppDataKey.OrderType);
    this.orderColumns.add(AppDataKey.Outstanding);
    this.orderColumns.add(AppDataKey.ExecQty);
    this.orderColumns.add(AppDataKey.Matches);
    this.orderColumns.add(AppDataKey.InputTime);
    this.orderColumns.add(AppDataKey.LastInstrTime);
    this.orderColumns.add(AppDataKey.Validity);
    this.orderColumns.add(AppDataKey.Comment);
    this.orderColumns.add(AppDataKey.Origin);
    this.orderColumns.add(AppDataKey.OrderExecs);
    this.orderColumns.add(AppDataKey.OrderInstrs);
    this.orderColumns.add(AppDataKey.FlagAvgPrice);
    this.orderColumns.add(AppDataKey.OriginalQty);
    this.orderColumns.add(AppDataKey.CancelledQty);
    this.orderColumns.add(AppDataKey.ExecutedPrice);
    this.stockColumns.clear();
    this.stockColumns.add(AppDataKey.Symbol);
    this.stockColumns.add(AppDataKey.IndexType);
    this.stockColumns.add(AppDataKey.LongName);
    // Each setter here takes one value per column, four in this model. Adding a column means
    // extending the widths, flags, keys, header gravities, labels and cell gravities together, and
    // raising columnCount to match.
    this.execLayout.clear();
    this.execLayout.columnCount = 4;
    this.execLayout.offsetX = 0;
    this.execLayout.offsetY = 4;
    this.execLayout.setColumnWidths(75, 95, 110, 95);
    this.execLayout.setColumnFlags(false, false, false, false);
    this.execLayout.setColumnKeys(
        AppDataKey.Price,
        AppDataKey.ExecQty,
        AppDataKey.ExecAmt,
        AppDataKey.ExecTime);
    this.execLayout.setHeaderGravities(3, 3, 3, 3);
    this.execLayout.setLabels(
        StringResIds.LBL_EXEC_PRICE,
        StringResIds.LBL_EXEC_QTY,
        StringResIds.LBL_EXEC_AMOUNT,
        StringResIds.LBL_EXEC_TIME);
    this.execLayout.setCellGravities(5, 5, 5, 1);
    this.instrLayout.clear();
    this.instrLayout.columnCount = 7;
    this.instrLayout.offsetX = 1;
    this.instrLayout.offsetY = 7;
    this.instrLayout.setColumnWidths(80, 100, 80, 100, 120, 110, 220);
    this.instrLayout.setColumnFlags(false, false, false, false, false, false, false);
    this.instrLayout.setColumnKeys(
        AppDataKey.InstrType,
        AppDataKey.Qty,
        AppDataKey.Price,
        AppDataKey.Origin,
        AppDataKey.InputTime,
        AppDataKey.RejectCode,
        AppDataKey.Description);
    this.instrLayout.setHeaderGravities(3, 3, 3, 3, 3, 3, 3);
    this.instrLayout.setLabels(
        StringResIds.LBL_INSTR,
        StringResIds.LBL_TOTAL_QTY,
        StringResIds.LBL_PRICE,
        StringResIds.LBL_ORIGIN,
        StringResIds.LBL_INPUT_TIME,
        StringResIds.LBL_REJECT_CODE,
        StringResIds.LBL_DESCRIPTION);
    this.instrLayout.setCellGravities(1, 5, 5, 1, 1, 3, 3);
    // Same keys and labels as instrLayout, with wider columns and offsetY 5. onViewCreated uses it
    // in place of instrLayout when deviceType is 3.
    this.instrLayoutFuture.clear();
    this.instrLayoutFuture.columnCount = 7;
    this.instrLayoutFuture.offsetX = 1;
    this.instrLayoutFuture.offsetY = 5;
    this.instrLayoutFuture.setColumnWidths(100, 110, 80, 100, 130, 140, 240);
    this.instrLayoutFuture.setColumnFlags(false, false, false, false, false, false, false);
    this.instrLayoutFuture.setColumnKeys(
        AppDataKey.InstrType,
        AppDataKey.Qty,
        AppDataKey.Price,
        AppDataKey.Origin,
        AppDataKey.InputTime,
        AppDataKey.RejectCode,
        AppDataKey.Description);
    this.instrLayoutFuture.setHeaderGravities(3, 3, 3, 3, 3, 3, 3);
    this.instrLayoutFuture.setLabels(
        StringResIds.LBL_INSTR,
        StringResIds.LBL_TOTAL_QTY,
        StringResIds.LBL_PRICE,
        StringResIds.LBL_ORIGIN,
        StringResIds.LBL_INPUT_TIME,
        StringResIds.LBL_REJECT_CODE,
        StringResIds.LBL_DESCRIPTION);
    this.instrLayoutFuture.setCellGravities(1, 5, 5, 1, 1, 3, 3);
    // Five columns for the execution tab in futureMode. Compared with execLayout it drops ExecAmt
    // and adds MatchNum and VoidTradeUser after ExecTime.
    this.execLayoutFuture.clear();
    this.execLayoutFuture.columnCount = 5;
    this.execLayoutFuture.offsetX = 0;
    this.execLayoutFuture.offsetY = 5;
    this.execLayoutFuture.setColumnWidths(100, 100, 120, 100, 90);
    this.execLayoutFuture.setColumnFlags(false, false, false, false, false);
    this.execLayoutFuture.setColumnKeys(
        AppDataKey.Price,
        AppDataKey.ExecQty,
        AppDataKey.ExecTime,
        AppDataKey.MatchNum,
        AppDataKey.VoidTradeUser);
    this.execLayoutFuture.setHeaderGravities(3, 3, 3, 3, 3);
    this.execLayoutFuture.setLabels(
        StringResIds.LBL_PRICE,
        StringResIds.LBL_QTY,
        StringResIds.LBL_EXEC_TIME,
        StringResIds.LBL_EXORD_ID,
        StringResIds.LBL_TRADER_ID);
    this.execLayoutFuture.setCellGravities(5, 5, 1, 5, 5);
    // Nine columns for the instruction tab in futureMode. It drops Origin from the instruction
    // columns and adds Handler, SubmitTime and ActionRemark at the end.
    this.allLayout.clear();
    this.allLayout.columnCount = 9;
    this.allLayout.offsetX = 1;
    this.allLayout.offsetY = 6;
    this.allLayout.setColumnWidths(75, 60, 65, 110, 80, 180, 80, 110, 180);
    this.allLayout.setColumnFlags(false, false, false, false, false, false, false, false, false);
    this.allLayout.setColumnKeys(
        AppDataKey.InstrType,
        AppDataKey.Qty,
        AppDataKey.Price,
        AppDataKey.InputTime,
        AppDataKey.RejectCode,
        AppDataKey.Description,
        AppDataKey.Handler,
        AppDataKey.SubmitTime,
        AppDataKey.ActionRemark);
    this.allLayout.setHeaderGravities(3, 3, 3, 3, 3, 3, 3, 3, 3);
    this.allLayout.setLabels(
        StringResIds.LBL_INSTR,
        StringResIds.LBL_QTY,
        StringResIds.LBL_PRICE,
        StringResIds.LBL_INPUT_TIME,
        StringResIds.LBL_REJECT_CODE,
        StringResIds.LBL_REJECT_REASON,
        StringResIds.LBL_HANDLER,
        StringResIds.LBL_SUBMIT_TIME,
        StringResIds.LBL_REMARK);
    this.allLayout.setCellGravities(1, 5, 5, 1, 3, 3, 3, 1, 3);
    // Same keys and labels as allLayout, with wider columns and offsetY 5. It is chosen in
    // futureMode when deviceType is 3.
    this.allLayoutFuture.clear();
    this.allLayoutFuture.columnCount = 9;
    this.allLayoutFuture.offsetX = 1;
    this.allLayoutFuture.offsetY = 5;
    this.allLayoutFuture.setColumnWidths(110, 70, 75, 110, 90, 240, 130, 115, 250);
    this.allLayoutFuture.setColumnFlags(false, false, false, false, false, false, false, false, false);
    this.allLayoutFuture.setColumnKeys(
        AppDataKey.InstrType,
        AppDataKey.Qty,
        AppDataKey.Price,
        AppDataKey.InputTime,
        AppDataKey.RejectCode,
        AppDataKey.Description,
        AppDataKey.Handler,
        AppDataKey.SubmitTime,
        AppDataKey.ActionRemark);
    this.allLayoutFuture.setHeaderGravities(3, 3, 3, 3, 3, 3, 3, 3, 3);
    this.allLayoutFuture.setLabels(
        StringResIds.LBL_INSTR,
        StringResIds.LBL_QTY,
        StringResIds.LBL_PRICE,
        StringResIds.LBL_INPUT_TIME,
        StringResIds.LBL_REJECT_CODE,
        StringResIds.LBL_REJECT_REASON,
        StringResIds.LBL_HANDLER,
        StringResIds.LBL_SUBMIT_TIME,
        StringResIds.LBL_REMARK);
    this.allLayoutFuture.setCellGravities(1, 5, 5, 1, 3, 3, 3, 1, 3);
  }

  /**
   * Static tab-switch routine that takes the clicked view. Clicking the tab that is already active
   * does nothing. Otherwise it stores the new tab, redraws the order fields, attaches that tab's
   * adapter and requests that tab's rows.
   */
  public static void onTabSwitched(OrderDetailsFragment fragment, View view) {
    TextView textView = (TextView)view;
    TradeRowViews rowViews = fragment.views;
    // Example: a click on label2 gives newTab 2. With activeTab at 1 the values differ, so the
    // instruction adapter is attached, and loadTableData calls rowListener.onRecordCommand when a
    // listener is set.
    int newTab = (textView == rowViews.label1) ? 1
                                               : (textView == rowViews.label2) ? 2 : 1;
    if (newTab == fragment.activeTab) {
      return;
    }
    fragment.activeTab = newTab;
    // This must run after activeTab changes, because updateOrderField fills execRows only while
    // the tab is 1 and instrRows only while it is 2.
    fragment.refreshOrderFields();
    BaseTableAdapter adapter = (newTab != 2) ? fragment.orderAdapter
                                             : fragment.instrAdapter;
    TableBaseView table = fragment.tableView;
    if (table != null) {
      table.setAdapter(adapter);
    }
    // Posts the same view update that markPaused posts, run on the UI thread through the activity.
    AppUtils.runOnUiThread(new ViewUpdateTask(fragment, 10), fragment.activity);
    if (fragment.appSettings.deviceType == 3) {
      CustImageButton custImageButton = fragment.views.iconButton;
    } else {
      Button button = fragment.views.actionButton;
    }
    // While the overlay is up, loadTableData returns at once. A tab switch during a pending
    // request therefore shows the new adapter but fetches nothing.
    fragment.loadTableData();
  }

  /**
   * Wires the click handlers and builds both adapters on the views bound in onCreateView. Each
   * step checks its view for null, because findViewById returned null for any id that the chosen
   * layout lacks.
   */
  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    ImageButton imageButton = views.moreButton;
    if (imageButton != null) {
      imageButton.setOnClickListener(
          new ClickRouter(this, 15));
      // The more button is visible only in VN. In HK the panel height animation also starts here,
      // once per view creation.
      views.moreButton.setVisibility(isVnMarket ? View.VISIBLE
                                                : View.GONE);
      if (isHkMarket) {
        updatePanelLayout();
      }
    }
    TextView textView = views.label1;
    if (textView != null) {
      textView.setOnClickListener(
          new ActionClickListener(this, 19));
    }
    // bl2 is the VN flag. It also gates the instruction tab label, its divider, the header click
    // handler and the index icon, so outside VN the instruction tab label is hidden.
    boolean bl2 = isVnMarket;
    TextView textView2 = views.label2;
    if (textView2 != null) {
      textView2.setOnClickListener(
          new ClickDispatcher(this, 29));
      views.label2.setVisibility(bl2 ? View.VISIBLE
                                     : View.GONE);
    }
    View view2 = views.divider3;
    if (view2 != null) {
      view2.setVisibility(bl2 ? View.VISIBLE : View.GONE);
    }
    Button button = views.actionButton;
    if (button != null) {
      // The query button reloads the active tab through loadTableData, so it is ignored while the
      // overlay is up.
      button.setOnClickListener(
          v -> loadTableData());
    }
    ImageButton imageButton2 = views.iconButton;
    if (imageButton2 != null) {
      imageButton2.setOnClickListener(
          new TableClickHandler(this, 22));
    }
    TableBaseView table = tableView;
    if (table != null) {
      // Registering as callback lets the table reach this fragment. Both adapters are built on the
      // same list view, and onTabSwitched and markPaused swap between them with setAdapter.
      table.callback = this;
      orderAdapter = new TradeListAdapter(
          activity,
          (CustListView)tableView.views.listView);
      instrAdapter = new OrderListAdapter(
          activity,
          (CustListView)tableView.views.listView);
      // The models are chosen from futureMode as it stands now. A later setOrderAndStock call that
      // changes futureMode does not choose them again.
      orderAdapter.setTableModel(futureMode
              ? execLayoutFuture
              : execLayout);
      CellStyleList tableModel =
          futureMode
              ? (appSettings.deviceType == 3)
                  ? allLayoutFuture
                  : allLayout
              : (appSettings.deviceType == 3)
              ? instrLayoutFuture
              : instrLayout;
      instrAdapter.setTableModel(tableModel);
      // The fragment starts on the execution tab, matching the adapter attached on the next line.
      activeTab = 1;
      tableView.setAdapter(orderAdapter);
    }
    CustLinearLayout custLinearLayout =
        views.summaryLayout;
    if ((custLinearLayout != null) && bl2) {
      custLinearLayout.setOnClickListener(
          new app.infobar.ActionClickListener(
              this,
              14));
    }
    ImageView imageView =
        views.statusIcon;
    if (imageView != null) {
      // Outside VN the icon becomes INVISIBLE rather than GONE, so it still takes part in layout;
      // onLayoutChanged then sets its width to 0 there.
      imageView.setVisibility(bl2 ? View.VISIBLE
                                  : View.INVISIBLE);
    }
  }

  /**
   * Renders one order key into its views, choosing the branch by the key's ordinal. A null order
   * or AppDataKey.None does nothing, and an ordinal with no branch falls to the empty default. It
   * is called from onDataChanged for live changes, from refreshOrderFields for every observed key,
   * and recursively for the status key.
   */
  public final void updateOrderField(
      AppDataKey appDataKey,
      Order order) {
    String string;
    TextView textView;
    if ((order == null) || (appDataKey == AppDataKey.None)) {
      return;
    }
    // the numbers below are AppDataKey ordinals
    int ordinal = appDataKey.ordinal();
    // Execution rows are refreshed only while tab 1 is active; changes that arrive on tab 2 are
    // picked up when onTabSwitched reruns refreshOrderFields. A null order.execs leaves execRows
    // empty.
    if (ordinal == 152) {
      if (activeTab == 1) {
        synchronized(execRows) {
          execRows.clear();
          ArrayList arrayList = order.execs;
          if (arrayList != null) {
            execRows.addAll(arrayList);
          }
        }
        BaseTableAdapter baseTableAdapter =
            orderAdapter;
        if (baseTableAdapter != null) {
          // The adapter copy runs on the UI thread and takes adapter.rows before execRows. Keep
          // that lock order if another path ever holds both.
          AppUtils.runOnUiThread(() -> {
                // The execution rows replace the adapter's rows, then the list redraws.
                TradeListAdapter adapter = (TradeListAdapter) baseTableAdapter;
                synchronized (adapter.rows) {
                  adapter.rows.clear();
                  synchronized (execRows) {
                    adapter.rows.addAll(execRows);
                  }
                }
                adapter.postDeferredRefresh();
              },
              baseTableAdapter.activity);
        }
        // refreshList is called straight after posting the copy, not from inside the posted task.
        // The posted task ends with its own postDeferredRefresh.
        TableBaseView tableBaseView =
            tableView;
        if (tableBaseView != null) {
          tableBaseView.refreshList();
        }
      }
    } else if (ordinal == 153) {
      // Instruction rows follow the same pattern for tab 2. A UiUpdateTask does the copy into the
      // instruction adapter on the UI thread.
      if (activeTab == 2) {
        synchronized(instrRows) {
          instrRows.clear();
          ArrayList arrayList2 =
              order.instrs;
          if (arrayList2 != null) {
            instrRows.addAll(arrayList2);
          }
        }
        BaseTableAdapter baseTableAdapter2 =
            instrAdapter;
        if (baseTableAdapter2 != null) {
          AppUtils.runOnUiThread(new UiUpdateTask(
                  baseTableAdapter2,
                  instrRows,
                  10),
              baseTableAdapter2.activity);
        }
        TableBaseView tableBaseView2 = tableView;
        if (tableBaseView2 != null) {
          tableBaseView2.refreshList();
        }
      }
    } else if ((ordinal == 180) || (ordinal == 513)) {
      // With no quote, exchange 1 is used to build the price label. When order.orderType fails
      // isAllowedCode, both price views show this label in place of a formatted price.
      StockQuote stockQuote2 = stock;
      String string9 = QuoteFormatter.orderPriceLabel(
          (stockQuote2 != null)
              ? stockQuote2.exchange
              : 1,
          order.orderType);
      if (!AppUtils.isAllowedCode(
              order.orderType)) {
        TextView textView10 = views.cell4;
        setViewText(textView10,
                           string9);
        TextView textView11 = views.moreValue2;
        setViewText(textView11,
                           string9);
      } else {
        TextView textView12 = views.cell4;
        String string10 = QuoteFormatter.formatDefault(
            QuoteColumn.FormatPrice,
            order.price);
        setViewText(textView12,
                           string10);
        TextView textView13 = views.moreValue2;
        String string11 =
            QuoteFormatter.formatDefault(
                QuoteColumn.FormatPrice,
                order.price);
        setViewText(textView13,
                           string11);
      }
      // In HK the two order-type views show the localized type name. Elsewhere they show string9,
      // the same label that orderPriceLabel built for the price views.
      boolean z2 = isHkMarket;
      TextView textView14 = views.cell2;
      String string12 =
          z2
              ? QuoteFormatter.orderTypeName(
              order.orderType,
              appSettings.language)
              : string9;
      setViewText(textView14,
                         string12);
      TextView textView15 = views.moreValue1;
      // string9 is overwritten only after its last use as the price label, so the HK type name
      // never reaches the price views.
      if (z2) {
        string9 =
            QuoteFormatter.orderTypeName(
                order.orderType,
                appSettings.language);
      }
      setViewText(textView15,
                         string9);
    } else if (ordinal == 181) {
      textView = views.bottomValue2;
      string = QuoteFormatter.formatDefault(
          QuoteColumn.FormatExecPrice,
          order.executedPrice);
      setViewText(textView, string);
    } else if ((ordinal == 227) || (ordinal == 414)) {
      // The average price gets the FlagAvgPrice style value from order.flagAvgPrice only for
      // allowed order types. Every other type passes 0.
      string = QuoteFormatter.formatDefault(
          QuoteColumn.FormatTablePrice,
          order.avgPrice);
      short s =
          AppUtils.isAllowedCode(
              order.orderType)
              ? order.flagAvgPrice
              : (short)0;
      setStyledText(views.cell8, string, StyleType.FlagAvgPrice, s);
    } else if (ordinal == 478) {
      String string4;
      // Example: with an orderRef of 42, device type 3 shows just 42. Other devices show the ORN
      // label text, a colon, a space and then 42, always formatted with Locale.US.
      if (appSettings.deviceType == 3) {
        string4 = order.orderRef;
      } else {
        string4 = String.format(
            Locale.US,
            "%s: %s",
            AppUtils.getStringRes(
                StringResIds.LBL_ORN),
            order.orderRef);
      }
      TextView textView2 = views.headerSubtitle;
      setViewText(textView2, string4);
    } else if (ordinal == 497) {
      textView = views.bottomValue1;
      long l2 = order.cancelledQty;
      string = QuoteFormatter.formatDefault(
          QuoteColumn.FormatQty,
          l2);
      setViewText(textView, string);
    } else if (ordinal == 499) {
      textView = views.moreValue3;
      // The original quantity uses the ExecQty column format, like the quantity and
      // executed-quantity branches.
      long l2 = order.originalQty;
      string = QuoteFormatter.formatDefault(
          QuoteColumn.ExecQty,
          l2);
      setViewText(textView, string);
    } else if (ordinal == 503) {
      // The executed quantity is written twice: to footerValue2 and to moreValue4, which is bound
      // to the _F executed-quantity id.
      TextView textView3 = views.footerValue2;
      String string5 =
          QuoteFormatter.formatDefault(
              QuoteColumn.ExecQty,
              order.execQty);
      setViewText(textView3, string5);
      textView = views.moreValue4;
      long l2 = order.execQty;
      string = QuoteFormatter.formatDefault(
          QuoteColumn.ExecQty,
          l2);
      setViewText(textView, string);
    } else if (ordinal == 507) {
      QuoteColumn quoteColumn2;
      // HK formats times with QuoteColumn.Time and other regions with InputTime. The branch for
      // the last instruction time makes the same choice.
      if (isHkMarket) {
        quoteColumn2 = QuoteColumn.Time;
      } else {
        quoteColumn2 = QuoteColumn.InputTime;
      }
      String string6 = QuoteFormatter.formatDate(
          quoteColumn2,
          order.inputTime);
      TextView textView4 = views.footerValue4;
      setViewText(textView4, string6);
      TextView textView5 = views.bottomValue4;
      setViewText(textView5, string6);
    } else if (ordinal == 515) {
      TextView textView6 = views.cell10;
      String string7 = QuoteFormatter.formatLabel(
          QuoteColumn.Origin,
          order.origin);
      setViewText(textView6, string7);
    } else if (ordinal == 519) {
      textView = views.cell6;
      long l2 = order.qty;
      string = QuoteFormatter.formatDefault(
          QuoteColumn.ExecQty,
          l2);
      setViewText(textView, string);
    } else if (ordinal == 822) {
      TextView textView7 = views.extraValue2;
      LocalizedStrings localizedStrings =
          order.comment;
      Language language =
          Language.English;
      setViewText(textView7,
                         localizedStrings.getStringOrFallback(language, language));
      TextView textView8 = views.lastValue2;
      setViewText(textView8,
                         order.comment.getStringOrFallback(language, language));
    } else if ((ordinal == 483) || (ordinal == 484)) {
      OrderStatus orderStatus;
      // A negative compareTo means the validity date is earlier than the server date, and
      // statusLabel receives that as its second argument. This branch serves both status keys and
      // picks statusDetail only for AppDataKey.StatusDetail.
      int compareTo =
          order.validity.compareTo(
              tradeSettings.getServerDate());
      orderStatus =
          (appDataKey == AppDataKey.StatusDetail)
              ? order.statusDetail
              : order.status;
      TextView textView9 = views.noteText;
      setViewText(textView9,
                         QuoteFormatter.statusLabel(
                             orderStatus,
                             compareTo < 0));
      // Besides the label, a ListUpdateTask carrying the resolved status and this order is posted
      // to the UI thread.
      AppUtils.runOnUiThread(new ListUpdateTask(
              this,
              orderStatus,
              order,
              1),
          activity);
    } else if (ordinal == 512) {
      textView = views.summaryValue;
      String string8 = order.stockCode;
      setViewText(textView,
                         string8);
    } else {
      switch (ordinal) {
        case 487 :
          // In futureMode the outstanding quantity goes to bottomValue3, which is bound to the
          // RemainQty_F id. Otherwise it goes to footerValue1.
          TextView textView16 = futureMode
                          ? views.bottomValue3
                          : views.footerValue1;
          long l3 = order.outstanding;
          String string15 = QuoteFormatter.formatDefault(
              QuoteColumn.FormatQty,
              l3);
          setViewText(textView16,
                             string15);
          break;
        case 488 :
          TextView textView17 = views.footerValue3;
          QuoteColumn quoteColumn = QuoteColumn.Matches;
          Number number = order.matches;
          String string16 =
              QuoteFormatter.formatDefault(
                  quoteColumn,
                  number);
          setViewText(textView17,
                             string16);
          break;
        case 489 :
          QuoteColumn quoteColumn4;
          if (isHkMarket) {
            quoteColumn4 = QuoteColumn.Time;
          } else {
            quoteColumn4 = QuoteColumn.InputTime;
          }
          String string17 = QuoteFormatter.formatDate(
              quoteColumn4,
              order.lastInstrTime);
          TextView textView18 = views.extraValue1;
          setViewText(textView18,
                             string17);
          TextView textView19 = views.lastValue1;
          setViewText(textView19,
                             string17);
          break;
        // Re-renders the status through the status key: StatusDetail in VN and Status elsewhere.
        // The status branch does not call back here, so the recursion stops after one level.
        case 490 :
          AppDataKey appDataKey2;
          if (isVnMarket) {
            appDataKey2 =
                AppDataKey.StatusDetail;
          } else {
            appDataKey2 = AppDataKey.Status;
          }
          updateOrderField(appDataKey2, order);
          break;
        // The side is drawn with the BuySell style keyed on order.smf. The status is then
        // re-rendered through the status key, so one side update refreshes both views.
        case 491 :
          String sideText = QuoteFormatter.sideLabel(order.smf, true);
          OrderSide side = order.smf;

          TextView textView20 = views.summaryText;
          setStyledText(textView20,
                           sideText,
                           StyleType.BuySell,
                           side);
          AppDataKey appDataKey3;
          if (isVnMarket) {
            appDataKey3 =
                AppDataKey.StatusDetail;
          } else {
            appDataKey3 = AppDataKey.Status;
          }
          updateOrderField(appDataKey3, order);
          break;
        default :
          break;
      }
    }
  }

  /**
   * Renders one quote key, using the same dispatch on ordinals. A null quote or AppDataKey.None
   * does nothing, and an ordinal with no branch is ignored.
   */
  public final void updateStockField(
      AppDataKey appDataKey,
      StockQuote stockQuote) {
    if ((stockQuote == null) || (appDataKey == AppDataKey.None)) {
      return;
    }
    int ordinal = appDataKey.ordinal();
    if (ordinal == 178) {
      String string =
          QuoteFormatter.marketNameWithMode(
              AppUtils.getExchange(
                  stockQuote.code),
              false);
      // 4 and 0 are View.INVISIBLE and View.VISIBLE, so an empty market name is hidden but keeps
      // its space. The name and visibility go to a TextUpdater posted on
      // AppBaseDelegate.currentActivity rather than on this fragment's activity.
      int visibility =
          (android.support.v4.media.SharedHelpers.
              isEmpty(string)
              ? 4
              : 0);
      AppUtils.runOnUiThread(new TextUpdater(
              this,
              string,
              visibility,
              1),
          AppBaseDelegate.currentActivity);
    } else if (ordinal == 182) {
      String string2 =
          stockQuote.longName.getString(
              appSettings.language);
      TextView textView = views.noteValue;
      setViewText(textView,
                         string2);
    } else if (ordinal == 199) {
      // Re-renders AppDataKey.OrderType from the current order. With no order shown,
      // updateOrderField returns at once.
      AppDataKey appDataKey2 =
          AppDataKey.OrderType;
      Order order = this.order;
      updateOrderField(
          appDataKey2,
          order);
    } else if (ordinal == 364) {
      ImageView imageView = views.statusIcon;
      StyleType styleType =
          StyleType.IndexType;
      // The quote's indexType picks the IndexType style for statusIcon.
      short s2 = stockQuote.indexType;
      setValueStyle(imageView,
                                  styleType,
                                  s2,
                                  false);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // onStart calls markPaused directly, so that work runs once at start and again whenever
    // the host calls markPaused.
    markPaused();
  }

  /**
   * Marks the fragment visible and redraws the table, then resets to tab 1 and shows the stock or
   * futures panel. After that it redraws every stock and order field and requests rows.
   */
  @Override
  public void markPaused() {
    this.isVisibleFlag = true;
    TableBaseView tableBaseView = tableView;
    if (tableBaseView != null) {
      tableBaseView.refreshList();
    }
    // Resuming always returns to the execution tab, and the execution adapter is attached to match; in VN the
    // stock or futures header panel is shown according to the connection's market type.
    this.activeTab = 1;
    if (tableBaseView != null) {
      tableBaseView.setAdapter(orderAdapter);
    }
    if (appSettings.region == Region.VN) {
      if (AppUtils.isFutures(
              tradeSettings.clientId)) {
        RelativeLayout relativeLayout = views.headerLayout;
        if (relativeLayout != null) {
          relativeLayout.setVisibility(View.GONE);
        }
        RelativeLayout relativeLayout2 = views.detailLayout;
        if (relativeLayout2 != null) {
          relativeLayout2.setVisibility(View.VISIBLE);
        }
      } else {
        RelativeLayout relativeLayout3 =
            views.headerLayout;
        if (relativeLayout3 != null) {
          relativeLayout3.setVisibility(View.VISIBLE);
        }
        RelativeLayout relativeLayout4 =
            views.detailLayout;
        if (relativeLayout4 != null) {
          relativeLayout4.setVisibility(View.GONE);
        }
      }
    }
    AppUtils.runOnUiThread(new ViewUpdateTask(this, 10), activity);
    // Stock fields are redrawn before order fields. refreshOrderFields runs after activeTab is set
    // to 1, so it refills execRows and not instrRows.
    refreshStockFields();
    refreshOrderFields();
    if (appSettings.deviceType == 3) {
      CustImageButton custImageButton = views.iconButton;
    } else {
      Button button = views.actionButton;
    }
    // On tab 1, loadTableData asks rowListener only when subType is OrderKind.Historical.
    loadTableData();
  }

  /**
   * Detaches from the shown order and quote. setOrderAndStock(null, null, FALSE) unregisters both
   * observers, blanks every field with placeholder objects and clears futureMode. Dropping the
   * overlay keeps the next loadTableData from being blocked. postRefresh runs only when isStarted
   * is false.
   */
  @Override
  public void onLeaveHandled(boolean z) {
    if (!this.isStarted) {
      postRefresh();
    }
    this.isVisibleFlag = false;
    setOrderAndStock(null, null, Boolean.FALSE);
    setOverlayState(false);
  }

  @Override
  public View onCreateView(
      LayoutInflater layoutInflater,
      ViewGroup viewGroup,
      Bundle bundle) {
    boolean flag = true;
    boolean z2 = isVnMarket;
    // The compact layouts are used on device type 3 or when displayMode is Half. Example: device
    // type 2 at Half uses the compact layout, or its VN variant in VN; device type 2 at any other
    // mode uses orderdetails_view_ctrl.
    if ((appSettings.deviceType != 3)
        && (displayMode != PanelLayout.Half)) {
      flag = false;
    }
    int layout = flag
        ? (z2 ? LayoutRes.orderdetails_compact_vn_view_ctrl
              : LayoutRes.orderdetails_compact_view_ctrl)
        : LayoutRes.orderdetails_view_ctrl;
    View v =
        layoutInflater.inflate(layout, viewGroup, false);
    // headerLayout binds the StockSV id and detailLayout the FutureSV id. In VN, markPaused shows
    // one of them and hides the other.
    views.headerLayout = (RelativeLayout)v.
        findViewById(ViewIds.StockSV);
    views.detailLayout = (RelativeLayout)v.
        findViewById(ViewIds.FutureSV);
    views.headerTitle = (TextView)v.findViewById(
        ViewIds.lblCap_ORN);
    views.headerSubtitle = (TextView)v.findViewById(ViewIds.lbl_ORN);
    views.label1 = (TextView)v.findViewById(ViewIds.btn_Exec);
    views.label2 = (TextView)v.findViewById(ViewIds.btn_Instr);
    views.summaryValue =
        (TextView)v.findViewById(ViewIds.lblVal_Symbol);
    views.noteValue =
        (TextView)v.findViewById(ViewIds.lblVal_SymbolName);
    views.cell1 =
        (TextView)v.findViewById(ViewIds.lblCap_OrderType);
    views.cell2 =
        (TextView)v.findViewById(ViewIds.lblVal_OrderType);
    views.cell3 = (TextView)v.findViewById(ViewIds.lblCap_Price);
    views.cell4 = (TextView)v.findViewById(ViewIds.lblVal_Price);
    views.cell5 = (TextView)v.findViewById(ViewIds.lblCap_Qty);
    views.cell6 = (TextView)v.findViewById(ViewIds.lblVal_Qty);
    views.cell7 =
        (TextView)v.findViewById(ViewIds.lblCap_AvgPrice);
    views.cell8 =
        (TextView)v.findViewById(ViewIds.lblVal_AvgPrice);
    views.cell9 =
        (TextView)v.findViewById(ViewIds.lblCap_Origin);
    views.cell10 =
        (TextView)v.findViewById(ViewIds.lblVal_Origin);
    views.footerLabel1 =
        (TextView)v.findViewById(ViewIds.lblCap_Outstanding);
    views.footerValue1 =
        (TextView)v.findViewById(ViewIds.lblVal_Outstanding);
    views.footerLabel2 =
        (TextView)v.findViewById(ViewIds.lblCap_Executed);
    views.footerValue2 =
        (TextView)v.findViewById(ViewIds.lblVal_Executed);
    views.footerLabel3 = (TextView)v.findViewById(ViewIds.lblCap_Matches);
    views.footerValue3 =
        (TextView)v.findViewById(ViewIds.lblVal_Matches);
    views.footerLabel4 =
        (TextView)v.findViewById(ViewIds.lblCap_InputTime);
    views.footerValue4 =
        (TextView)v.findViewById(ViewIds.lblVal_InputTime);
    views.extraLabel1 = (TextView)v.findViewById(
        ViewIds.lblCap_LastInstrTime);
    views.extraValue1 =
        (TextView)v.findViewById(ViewIds.lblVal_LastInstrTime);
    views.extraLabel2 =
        (TextView)v.findViewById(ViewIds.lblCap_Comments);
    views.extraValue2 =
        (TextView)v.findViewById(ViewIds.lblVal_Comments);
    views.summaryText =
        (CustTextView)v.findViewById(ViewIds.lblVal_BuySell);
    views.noteText =
        (CustTextView)v.findViewById(ViewIds.lblVal_Status);
    views.extraLabel3 =
        (TextView)v.findViewById(ViewIds.lblVal_Market);
    views.priceLayout = (RelativeLayout)v.findViewById(
        ViewIds.view_Float);
    RelativeLayout panelLeft =
        (RelativeLayout)v.findViewById(
            ViewIds.view_Panel_L);
    views.footerLayout = (RelativeLayout)v.findViewById(
        ViewIds.view_Panel_R);
    views.moreButton = (CustImageButton)v.findViewById(
        ViewIds.btn_Drawer);
    views.actionButton =
        (Button)v.findViewById(ViewIds.btn_Query);
    views.statusIcon = (ImageView)v.findViewById(
        ViewIds.img_IndexType);
    views.summaryLayout = (CustLinearLayout)v.findViewById(
        ViewIds.view_Panel_Header);
    views.iconButton = (CustImageButton)v.findViewById(
        ViewIds.btn_Refresh);
    views.divider1 =
        v.findViewById(ViewIds.view_sep1);
    views.divider2 =
        v.findViewById(ViewIds.view_sep2);
    views.divider3 =
        v.findViewById(ViewIds.view_sep3);
    views.separator =
        v.findViewById(ViewIds.view_sep4);
    views.rowDivider1 =
        v.findViewById(ViewIds.view_sep5);
    views.rowDivider3 =
        v.findViewById(ViewIds.view_sep6);
    views.rowDivider4 =
        v.findViewById(ViewIds.view_sep7);
    views.rowDivider5 =
        v.findViewById(ViewIds.view_sep8);
    views.rowDivider6 =
        v.findViewById(ViewIds.view_sep9);
    views.footerDivider1 =
        v.findViewById(ViewIds.view_sep10);
    views.footerDivider2 =
        v.findViewById(ViewIds.view_sep11);
    views.footerDivider3 =
        v.findViewById(ViewIds.view_sep12);
    views.footerDivider4 =
        v.findViewById(ViewIds.view_sep13);
    views.lastDivider =
        v.findViewById(ViewIds.view_sep14);
    views.rowDivider2 = v.findViewById(
        ViewIds.view_indicator_L);
    views.rowDivider7 = v.findViewById(
        ViewIds.view_indicator_R);
    // tableView is bound here so that onViewCreated can build both adapters on its list view.
    tableView = (TableBaseView)v.findViewById(
        ViewIds.view_TableContent);
    views.moreDivider = v.findViewById(
        ViewIds.view_indicator_L_F);
    RelativeLayout panelLeftF =
        (RelativeLayout)v.findViewById(
            ViewIds.view_Panel_L_F);
    views.moreLabel1 = (TextView)v.findViewById(
        ViewIds.lblCap_OrderType_F);
    views.moreValue1 = (TextView)v.findViewById(
        ViewIds.lblVal_OrderType_F);
    views.moreDivider2 =
        v.findViewById(ViewIds.view_sep6_F);
    views.moreLabel2 =
        (TextView)v.findViewById(ViewIds.lblCap_Price_F);
    views.moreValue2 =
        (TextView)v.findViewById(ViewIds.lblVal_Price_F);
    views.moreDivider3 =
        v.findViewById(ViewIds.view_sep7_F);
    views.moreLabel3 =
        (TextView)v.findViewById(ViewIds.lblCap_Qty_F);
    views.moreValue3 =
        (TextView)v.findViewById(ViewIds.lblVal_Qty_F);
    views.moreDivider4 =
        v.findViewById(ViewIds.view_sep8_F);
    views.moreLabel4 = (TextView)v.findViewById(
        ViewIds.lblCap_ExecutedQty_F);
    views.moreValue4 = (TextView)v.findViewById(
        ViewIds.lblVal_ExecutedQty_F);
    views.bottomDivider1 =
        v.findViewById(ViewIds.view_sep9_F);
    TextView noneF =
        (TextView)v.findViewById(ViewIds.lblCap_NONE_F);
    TextView noneVF =
        (TextView)v.findViewById(ViewIds.lblVal_NONE_F);
    views.bottomDivider2 = v.findViewById(
        ViewIds.view_indicator_R_F);
    views.bottomLayout =
        (RelativeLayout)v.findViewById(
            ViewIds.view_Panel_R_F);
    views.bottomLabel1 = (TextView)v.findViewById(
        ViewIds.lblCap_CancelQty_F);
    views.bottomValue1 = (TextView)v.findViewById(
        ViewIds.lblVal_CancelQty_F);
    views.bottomDivider3 =
        v.findViewById(ViewIds.view_sep10_F);
    views.bottomLabel2 = (TextView)v.findViewById(
        ViewIds.lblCap_Executed_F);
    views.bottomValue2 = (TextView)v.findViewById(
        ViewIds.lblVal_Executed_F);
    views.bottomDivider4 =
        v.findViewById(ViewIds.view_sep11_F);
    views.bottomLabel3 = (TextView)v.findViewById(
        ViewIds.lblCap_RemainQty_F);
    views.bottomValue3 =
        (TextView)v.findViewById(ViewIds.lblVal_RemainQty_F);
    views.bottomDivider5 =
        v.findViewById(ViewIds.view_sep12_F);
    views.bottomLabel4 = (TextView)v.findViewById(
        ViewIds.lblCap_InputTime_F);
    views.bottomValue4 = (TextView)v.findViewById(
        ViewIds.lblVal_InputTime_F);
    views.bottomDivider6 =
        v.findViewById(ViewIds.view_sep13_F);
    views.lastLabel1 = (TextView)v.findViewById(
        ViewIds.lblCap_LastInstrTime_F);
    views.lastValue1 = (TextView)v.findViewById(
        ViewIds.lblVal_LastInstrTime_F);
    views.lastLabel2 =
        (TextView)v.findViewById(ViewIds.lblCap_Comments_F);
    views.lastValue2 =
        (TextView)v.findViewById(ViewIds.lblVal_Comments_F);
    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Re-applies every caption in the current language, then re-renders AppDataKey.SMF. It uses a
   * blank Order(null) when no order is shown, so the field is reset rather than skipped.
   */
  @Override
  public void onLanguageChanged(Language language) {
    String string;
    updateTitleWidth();
    // Example: if LBL_PRICE resolves to Price, VN shows "Price (KVND)" and other regions show
    // "Price".
    if (isVnMarket) {
      string = " (KVND)";
    } else {
      string = "";
    }
    TextView textView = views.cell3;
    Locale locale = Locale.US;
    String string2 = AppUtils.getStringRes(StringResIds.LBL_PRICE);
    boolean flag = false;
    setViewText(textView,
                  String.format(
                      locale,
                      "%s%s",
                      new Object[]{string2,
                                   string}));
    setViewTextRes(views.cell1,
                        StringResIds.LBL_ORDER_TYPE);
    setViewTextRes(views.cell5, StringResIds.LBL_QTY);
    setViewTextRes(views.cell7, StringResIds.LBL_AVG_PRICE);
    setViewTextRes(views.cell9, StringResIds.LBL_ORIGIN);
    setViewTextRes(views.footerLabel1,
                        StringResIds.LBL_OUTSTANDING);
    setViewTextRes(views.footerLabel2,
                        StringResIds.LBL_EXEC_QTY);
    setViewTextRes(views.footerLabel3, StringResIds.LBL_MATCHES);
    setViewTextRes(views.footerLabel4,
                        StringResIds.LBL_INPUT_TIME);
    setViewTextRes(views.extraLabel1,
                        StringResIds.LBL_LAST_INSTR_TIME);
    setViewTextRes(views.extraLabel2,
                        StringResIds.LBL_COMMENT);
    TextView textView2 = views.headerTitle;
    Locale locale2 = Locale.US;
    String string3 =
        AppUtils.getStringRes(StringResIds.LBL_ORN);
    setViewText(textView2,
                  String.format(locale2, "%s:", string3));
    setViewTextRes(views.moreLabel1,
                        StringResIds.LBL_ORDER_TYPE);
    setViewTextRes(views.moreLabel2,
                        StringResIds.LBL_PRICE);
    setViewTextRes(views.moreLabel3, StringResIds.LBL_QTY);
    setViewTextRes(views.moreLabel4,
                        StringResIds.LBL_EXEC_QTY);
    setViewTextRes(views.bottomLabel1,
                        StringResIds.LBL_CANCELLED_QTY);
    setViewTextRes(views.bottomLabel2,
                        StringResIds.LBL_EXEC_PRICE);
    setViewTextRes(views.bottomLabel3,
                        StringResIds.LBL_REMAIN_QTY);
    setViewTextRes(views.bottomLabel4,
                        StringResIds.LBL_INPUT_TIME);
    setViewTextRes(views.lastLabel1,
                        StringResIds.LBL_LAST_INSTR_TIME);
    setViewTextRes(views.lastLabel2,
                        StringResIds.LBL_COMMENT);
    // Same compact test as onCreateView. The compact layouts get the short execution-tab label.
    if ((appSettings.deviceType == 3)
        || (this.displayMode == PanelLayout.Half)) {
      flag = true;
    }
    TextView textView3 = views.label1;
    int varid = StringResIds.LBL_ORDER_EXEC;
    if (flag) {
      varid = StringResIds.LBL_ORDER_EXEC_S;
    }
    setViewTextRes(textView3, varid);
    setViewTextRes(views.label2,
                        StringResIds.LBL_ORDER_INSTR);
    setViewTextRes(views.actionButton,
                        StringResIds.LBL_QUERY);
    Order order = this.order;
    if (order == null) {
      order = new Order(null);
    }
    updateOrderField(
        AppDataKey.SMF, order);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Passes the table's measured size to both adapters, then sizes the index icon. In VN it gets a
   * 5 px left margin and its own measured width; elsewhere both the margin and the width are 0.
   */
  public void onLayoutChanged() {
    int i = 0;
    FrameLayout frame = tableView;
    if (frame != null) {
      int measuredWidth =
          frame.getMeasuredWidth();
      int measuredHeight =
          tableView.getMeasuredHeight();
      BaseTableAdapter baseTableAdapter =
          orderAdapter;
      if (baseTableAdapter != null) {
        baseTableAdapter.setCellSize(measuredWidth,
                                     measuredHeight);
      }
      OrderListAdapter listAdapter =
          instrAdapter;
      if (listAdapter != null) {
        listAdapter.setCellSize(measuredWidth,
                                measuredHeight);
      }
      tableView.refreshList();
    }
    ImageView statusIcon = views.statusIcon;
    if (statusIcon != null) {
      int i2 =
          isVnMarket ? 5 : 0;
      int i3 =
          isVnMarket ? statusIcon.getMeasuredWidth() : i;
      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams)views.statusIcon.getLayoutParams();
      if (layoutParams != null) {
        layoutParams.leftMargin = i2;
        layoutParams.width = i3;
      }
    }
  }

  /**
   * Recolors captions with FGCOLOR_TEXT_CAP and values with FGCOLOR_TEXT_VAL. The tab labels,
   * subtitle and query button get FGCOLOR_TEXT_DEF_WHITE, and the separators and panels get the
   * panel colors. Each plain View is null-checked before use.
   */
  @Override
  public void onThemeChanged(ThemeColor themeColor) {
    super.onThemeChanged(themeColor);
    CustImageButton custImageButton =
        views.moreButton;
    if (custImageButton != null) {
      // When isHkMarket3 is set, the button starts with the expand-up icon, the same icon
      // updatePanelLayout passes for that case.
      setBackgroundResource(custImageButton,
                                  !this.isHkMarket3
                                      ? ResourceIds.DRAW_BTN_EXPAND_DOWN
                                      : ResourceIds.DRAW_BTN_EXPAND_UP);
    }
    int themeColor2 =
        AppUtils.getThemeColor(
            ResourceIds.FGCOLOR_TEXT_CAP);
    setViewTextColor(views.cell1,
                       themeColor2);
    setViewTextColor(views.cell3,
                       themeColor2);
    setViewTextColor(views.cell5,
                       themeColor2);
    setViewTextColor(views.cell7,
                       themeColor2);
    setViewTextColor(views.cell9,
                       themeColor2);
    setViewTextColor(views.footerLabel1,
                       themeColor2);
    setViewTextColor(views.footerLabel2,
                       themeColor2);
    setViewTextColor(views.footerLabel3, themeColor2);
    setViewTextColor(views.footerLabel4,
                       themeColor2);
    setViewTextColor(views.extraLabel1,
                       themeColor2);
    setViewTextColor(views.extraLabel2,
                       themeColor2);
    setViewTextColor(views.moreLabel1,
                       themeColor2);
    setViewTextColor(views.moreLabel2,
                       themeColor2);
    setViewTextColor(views.moreLabel3,
                       themeColor2);
    setViewTextColor(views.moreLabel4,
                       themeColor2);
    setViewTextColor(views.bottomLabel1,
                       themeColor2);
    setViewTextColor(views.bottomLabel2,
                       themeColor2);
    setViewTextColor(views.bottomLabel3,
                       themeColor2);
    setViewTextColor(views.bottomLabel4,
                       themeColor2);
    setViewTextColor(views.lastLabel1,
                       themeColor2);
    setViewTextColor(views.lastLabel2,
                       themeColor2);
    int themeColor4 =
        AppUtils.getThemeColor(
            ResourceIds.FGCOLOR_TEXT_VAL);
    setViewTextColor(views.summaryValue,
                       themeColor4);
    setViewTextColor(views.noteValue,
                       themeColor4);
    setViewTextColor(views.cell2,
                       themeColor4);
    setViewTextColor(views.cell4,
                       themeColor4);
    setViewTextColor(views.cell6,
                       themeColor4);
    setViewTextColor(views.cell8,
                       themeColor4);
    setViewTextColor(views.cell10,
                       themeColor4);
    setViewTextColor(views.footerValue1,
                       themeColor4);
    setViewTextColor(views.footerValue2,
                       themeColor4);
    setViewTextColor(views.footerValue3,
                       themeColor4);
    setViewTextColor(views.footerValue4,
                       themeColor4);
    setViewTextColor(views.extraValue1,
                       themeColor4);
    setViewTextColor(views.extraValue2,
                       themeColor4);
    setViewTextColor(views.extraLabel3,
                       themeColor4);
    setViewTextColor(views.moreValue1,
                       themeColor4);
    setViewTextColor(views.moreValue2,
                       themeColor4);
    setViewTextColor(views.moreValue3,
                       themeColor4);
    setViewTextColor(views.moreValue4,
                       themeColor4);
    setViewTextColor(views.bottomValue1,
                       themeColor4);
    setViewTextColor(views.bottomValue2,
                       themeColor4);
    setViewTextColor(views.bottomValue3,
                       themeColor4);
    setViewTextColor(views.bottomValue4,
                       themeColor4);
    setViewTextColor(views.lastValue1,
                       themeColor4);
    setViewTextColor(views.lastValue2,
                       themeColor4);
    setBackgroundResource(views.extraLabel3,
                                ResourceIds.DRAW_BORDER_VAL);
    int themeColor5 =
        AppUtils.getThemeColor(
            ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
    setViewTextColor(views.headerSubtitle,
                       themeColor5);
    setViewTextColor(views.label1,
                       themeColor5);
    setViewTextColor(views.label2,
                       themeColor5);
    setViewTextColor(views.actionButton,
                       themeColor5);
    int themeColor6 =
        AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
    View view = views.divider1;
    if (view != null) {
      view.setBackgroundColor(themeColor6);
    }
    View view2 = views.divider2;
    if (view2 != null) {
      view2.setBackgroundColor(themeColor6);
    }
    View view3 = views.divider3;
    if (view3 != null) {
      view3.setBackgroundColor(themeColor6);
    }
    View view4 = views.separator;
    if (view4 != null) {
      view4.setBackgroundColor(themeColor6);
    }
    View view5 = views.rowDivider1;
    if (view5 != null) {
      view5.setBackgroundColor(themeColor6);
    }
    int themeColor7 =
        AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL);
    View view6 = views.footerLayout;
    if (view6 != null) {
      view6.setBackgroundColor(themeColor7);
    }
    View view7 = views.bottomLayout;
    if (view7 != null) {
      view7.setBackgroundColor(themeColor7);
    }
    int themeColor8 =
        AppUtils.getThemeColor(
            ResourceIds.BGCOLOR_PANEL_BAR);
    View view8 = views.rowDivider2;
    if (view8 != null) {
      view8.setBackgroundColor(themeColor8);
    }
    View view9 = views.rowDivider7;
    if (view9 != null) {
      view9.setBackgroundColor(themeColor8);
    }
    View view10 = views.moreDivider;
    if (view10 != null) {
      view10.setBackgroundColor(themeColor8);
    }
    View view11 = views.bottomDivider2;
    if (view11 != null) {
      view11.setBackgroundColor(themeColor8);
    }
    int themeColor9 =
        AppUtils.getThemeColor(
            ResourceIds.BGCOLOR_PANEL_SEP);
    View view12 = views.rowDivider3;
    if (view12 != null) {
      view12.setBackgroundColor(themeColor9);
    }
    View view13 = views.rowDivider4;
    if (view13 != null) {
      view13.setBackgroundColor(themeColor9);
    }
    View view14 = views.rowDivider5;
    if (view14 != null) {
      view14.setBackgroundColor(themeColor9);
    }
    View view15 = views.rowDivider6;
    if (view15 != null) {
      view15.setBackgroundColor(themeColor9);
    }
    View view16 = views.footerDivider1;
    if (view16 != null) {
      view16.setBackgroundColor(themeColor9);
    }
    View view17 = views.footerDivider2;
    if (view17 != null) {
      view17.setBackgroundColor(themeColor9);
    }
    View view18 = views.footerDivider3;
    if (view18 != null) {
      view18.setBackgroundColor(themeColor9);
    }
    View view19 = views.footerDivider4;
    if (view19 != null) {
      view19.setBackgroundColor(themeColor9);
    }
    View view20 = views.lastDivider;
    if (view20 != null) {
      view20.setBackgroundColor(themeColor9);
    }
    View view21 = views.moreDivider2;
    if (view21 != null) {
      view21.setBackgroundColor(themeColor9);
    }
    View view22 = views.moreDivider3;
    if (view22 != null) {
      view22.setBackgroundColor(themeColor9);
    }
    View view23 = views.moreDivider4;
    if (view23 != null) {
      view23.setBackgroundColor(themeColor9);
    }
    View view24 = views.bottomDivider1;
    if (view24 != null) {
      view24.setBackgroundColor(themeColor9);
    }
    View view25 = views.bottomDivider3;
    if (view25 != null) {
      view25.setBackgroundColor(themeColor9);
    }
    View view26 = views.bottomDivider4;
    if (view26 != null) {
      view26.setBackgroundColor(themeColor9);
    }
    View view27 = views.bottomDivider5;
    if (view27 != null) {
      view27.setBackgroundColor(themeColor9);
    }
    View view28 = views.bottomDivider6;
    if (view28 != null) {
      view28.setBackgroundColor(themeColor9);
    }
    // Both tab labels get state drawables built from the fixed color string. createStateDrawable
    // reads BGCOLOR_BTN_DEF_D for the pressed state, so the labels pick up the current theme's
    // pressed color.
    setViewTextColor(views.label1,
                       themeColor5);
    setBackgroundDrawable(views.label1,
                          createStateDrawable("#FFA0A0A0"));
    setViewTextColor(views.label2,
                       themeColor5);
    setBackgroundDrawable(views.label2,
                          createStateDrawable("#FFA0A0A0"));
    // Unlike onLanguageChanged, this passes this.order directly, so with no order shown the side
    // and status views are not redrawn.
    updateOrderField(AppDataKey.SMF, this.order);
  }

  @Override
  public void onLoadMore() {}

  @Override
  public void onReady() {
    super.onReady();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
  }

  /**
   * Only notifications from the quote or order being shown, matched with equals, are rendered. Any
   * other notification is ignored once the superclass has handled it.
   */
  @Override
  public void onDataChanged(
      ObserverRegistry observerRegistry,
      AppDataKey appDataKey) {
    super.onDataChanged(
        observerRegistry,
        appDataKey);
    if (observerRegistry instanceof StockQuote) {
      StockQuote stockQuote = (StockQuote)observerRegistry;
      if (stockQuote.equals(this.stock)) {
        this.updateStockField(
            appDataKey,
            stockQuote);
      }
    } else if (observerRegistry instanceof Order) {
      Order order = (Order)observerRegistry;
      if (order.equals(this.order)) {
        this.updateOrderField(
            appDataKey,
            order);
      }
    }
  }

  /**
   * Stopping detaches the order and quote through onLeaveHandled. The next onStart therefore draws
   * blank fields until setOrderAndStock supplies an order again.
   */
  @Override
  public void onStop() {
    super.onStop();
    this.onLeaveHandled(true);
  }

  /**
   * Builds a three-state background from a color string. An empty string returns null, and
   * 0xFFCCCCCC is the default handed to DataUtils.parseColor.
   */
  public final StateListDrawable createStateDrawable(
      String string) {
    if (android.support.v4.media.SharedHelpers.
        isEmpty(string)) {
      return null;
    }
    StateListDrawable drawable = new StateListDrawable();
    int g =
        DataUtils.parseColor(string, 0xFFCCCCCC);
    int themeColor =
        AppUtils.getThemeColor(
            ResourceIds.BGCOLOR_BTN_DEF_D);
    SplitColorDrawable def =
        new SplitColorDrawable(0, g, 0.85f);
    // Only the pressed state uses the theme's BGCOLOR_BTN_DEF_D. The other two states pass 0 as
    // their first color.
    SplitColorDrawable down =
        new SplitColorDrawable(themeColor,
                               g,
                               0.75f);
    SplitColorDrawable dis =
        new SplitColorDrawable(0, g, 0.75f);
    // StateListDrawable uses the first entry whose states match, so the empty-state default must
    // be added last. The first entry matches views neither pressed nor enabled, and the second
    // matches views both pressed and enabled.
    drawable.addState(new int[]{
            -android.R.attr.state_pressed,
            -android.R.attr.state_enabled},
        dis);
    drawable.addState(new int[]{
            android.R.attr.state_pressed,
            android.R.attr.state_enabled},
        down);
    drawable.addState(new int[0], def);
    return drawable;
  }

  /**
   * Asks rowListener for the active tab's rows and keeps the overlay up while a request is
   * pending. Tab 1 asks only for OrderKind.Historical, calling onTextCommand with order.key; tab 2
   * calls onRecordCommand with the order. A true result leaves the overlay up until
   * setOverlayState(false) is called, as onErrorResponse and onLeaveHandled do. A false result
   * clears it at once.
   */
  public final void loadTableData() {
    // While the overlay is up every call returns here, which allows only one pending request at a
    // time.
    if (this.overlayVisible) {
      return;
    }
    if (this.order != null) {
      int i = this.activeTab;
      if (i != 1) {
        if ((i != 2) || (this.rowListener == null)) {
          return;
        }
        setOverlayState(true);
        if (this.rowListener.onRecordCommand(
                this, this.order)) {
          return;
        }
      } else {
        if ((this.subType != OrderKind.Historical) || (this.rowListener == null)) {
          return;
        }
        setOverlayState(true);
        if (this.rowListener.onTextCommand(this,
                this.order.key)) {
          return;
        }
      }
      setOverlayState(false);
    }
  }

  /**
   * Replaces the shown order and quote. It unregisters from the old order, registers the new one
   * for orderColumns, stores futureMode and redraws every order field, then swaps the quote
   * through onOrderResponse. bool is unboxed into futureMode, so it must not be null.
   */
  public void setOrderAndStock(
      Order order2,
      StockQuote stockQuote,
      Boolean bool) {
    ObserverRegistry order3 = this.order;
    if (order3 != null) {
      order3.removeKey(this);
      this.order = null;
    }
    if (order2 != null) {
      this.order = order2;
      order2.registerAll(this, this.orderColumns);
    }
    this.futureMode = bool;
    this.refreshOrderFields();
    onOrderResponse(null, stockQuote);
  }

  /**
   * Replays every observed key through updateOrderField, using a blank Order(null) when no order
   * is shown. animateEnabled is off during the batch and always set back to true afterwards, even
   * if it was false before.
   */
  public final void refreshOrderFields() {
    Order current = order;
    if (current == null) {
      current = new Order(null);
    }
    this.animateEnabled = false;
    for (AppDataKey key : (ArrayList<AppDataKey>) this.orderColumns) {
      updateOrderField(key, current);
    }
    this.animateEnabled = true;
  }

  /**
   * Same replay for quote keys, using a blank StockQuote("") when no quote is shown.
   */
  public final void refreshStockFields() {
    StockQuote stockQuote = this.stock;
    if (stockQuote == null) {
      stockQuote = new StockQuote("");
    }
    this.animateEnabled = false;
    for (AppDataKey key : (ArrayList<AppDataKey>) this.stockColumns) {
      updateStockField(key, stockQuote);
    }
    this.animateEnabled = true;
  }

  /**
   * When isHkMarket3 is true, the task receives 300 dp, 55 dp and the expand-up icon. Otherwise it
   * receives 55 dp, 300 dp and the expand-down icon. The task runs on the UI thread.
   */
  public final void updatePanelLayout() {
    int dpToPx = AppUtils.dpToPx(300);
    int dpToPx2 = AppUtils.dpToPx(55);
    boolean z = this.isHkMarket3;
    int i = z ? dpToPx : dpToPx2;
    int i1 = z ? dpToPx2 : dpToPx;
    int i2 =
        z ? ResourceIds.DRAW_BTN_EXPAND_UP
                 : ResourceIds.DRAW_BTN_EXPAND_DOWN;
    AppUtils.runOnUiThread(new HeightAnimatorTask(this, i, i1, i2), activity);
  }

  @Override
  public void onItemSelected(
      View view,
      AppDataKey appDataKey,
      int i,
      SortOrder sortOrder) {}

  @Override
  public void onItemAction(
      View view,
      int i,
      int i2,
      AppDataKey appDataKey,
      int i3) {}

  /**
   * Swaps the observed quote; the event argument is not used. When hasPlatform() is true the quote
   * is cloned before registering, so this fragment observes the clone and not the caller's object.
   * A null quote leaves stock null, and refreshStockFields then draws a blank quote.
   */
  @Override
  public void onOrderResponse(
      OrderEvent2 orderEvent2,
      StockQuote stockQuote) {
    ObserverRegistry stockQuote2 = this.stock;
    if (stockQuote2 != null) {
      stockQuote2.removeKey(this);
      this.stock = null;
    }
    if (stockQuote != null) {
      if (hasPlatform()) {
        stockQuote = (StockQuote)stockQuote.clone();
      }
      this.stock = stockQuote;
      stockQuote.registerAll(this, this.stockColumns);
    }
    refreshStockFields();
  }

  /**
   * Clears the overlay so that loadTableData can send its next request.
   */
  @Override
  public void onErrorResponse(
      OrderEvent2 orderEvent2) {
    setOverlayState(false);
  }

  @Override
  public void onItemSwipe(View view, int i, int i2) {}

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onRetry() {}

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  @Override
  public void onPause() {
    super.onPause();
  }
}
