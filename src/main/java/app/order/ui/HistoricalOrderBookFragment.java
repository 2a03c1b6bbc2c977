/*
 * Shows one client's order history in a sortable table, filtered by side, status, stock code and a
 * date range. markPaused takes the client from the trade settings, fills unset dates, registers
 * with the trading cache and trade settings, and asks for a refresh. onHandleBack clears the lists
 * and sends the history request. onResponse copies the cache's orders into allOrders, updates the
 * watched symbols and stockCache, then calls refreshOrderList, which filters, sorts and hands rows
 * and quotes to the adapter on the UI thread. allOrders, filteredOrders and stockCache are shared
 * across these paths, and each is locked on itself while used.
 */
package app.order.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import android.support.v4.media.session.CompatUtils;
import android.support.v4.media.StringUtils;

import app.touch.OnDateChangedListener;
import app.touch.CalendarView;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.ids.StringResIds;
import app.ids.ResourceIds;

import app.ui3.ObserverRegistry;
import app.ui3.DropDownDialog;
import app.ui3.EditTextListener;
import app.ui3.TabIndicatorDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;


import app.orderqueue.rows.OrderBookListener;
import app.orderqueue.rows.OrderBookSettingView;

import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;

import app.table.ui.TableCallback;
import app.table.ui.CellStyleList;
import app.event.OrderEvent2;
import app.model4.ScreenType2;


import app.model4.ScreenType;
import app.model4.OrderSide;
import app.model4.OrderStatus;
import app.model4.ThemeColor;
import app.model4.AppDataKey;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.SortOrder;
import fix.RequestType;

import app.dialog.Alignment;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.RequestFactory;

import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

import app.stocksearch.RowComparator;

import app.order.view2.RowActionListener;
import app.order.view2.OrderDetailsFragment;

import app.lang.Language;

import app.model2.StockQuote;
import app.model3.ItemRecord;

import app.account.Order;

import fix.FixMessage;

import app.message.TicketRequest;
import app.message.LedgerUpdate;
import app.message.Message;

// Historical Order book screen
public class HistoricalOrderBookFragment extends WorkspaceFragment
                                      implements TableCallback, BuySellSelectListener, StatusSelectListener, OnDateChangedListener,
                                        RowActionListener, EditTextListener, BottomListener, OrderBookListener {

    // Columns definition
    public static final CellStyleList columnLayoutDefault = new CellStyleList();
    /**
     * Both layouts are static, so every instance shares them, and each constructor call clears and
     * refills them; onViewCreated picks one of the two by the display mode.
     */
    public static final CellStyleList columnLayoutCompact = new CellStyleList();

    /**
     * Filled by onCreateView from whichever layout was inflated; ids missing from that layout
     * leave their fields null, which is why later methods null-check each view.
     */
    public final ViewHolder views = new ViewHolder(null);

    // Table control
    public TableBaseView table = null;
    /**
     * Created in onViewCreated only when the layout has a table; refreshOrderList skips the row
     * update while this is null.
     */
    public OrderListAdapter adapter = null;
    /**
     * Created once in onCreate from the panel factory; onTextCommand and onRecordCommand act only
     * when their source is this same instance.
     */
    public OrderDetailsFragment orderDetailView = null;		// also works as order details panel in portrait mode

    /**
     * Both pickers report to onDateChanged, which tells them apart by reference, so each must stay
     * the same object once created.
     */
    public CalendarView fromDatePicker = null;
    public CalendarView toDatePicker = null;

    /**
     * Every order for the screen, rebuilt from the trading cache on each accepted response; code
     * that reads or writes it locks on the list itself.
     */
    public final ArrayList allOrders = new ArrayList();
    /**
     * The rows the table shows, in display order; table item indexes in onItemAction and
     * onItemSwipe index into this list.
     */
    public final ArrayList filteredOrders = new ArrayList();
    /**
     * Rebuilt by initBuySellOptions and initStatusOptions; markPaused uses the first entry, All,
     * to replace a None or Unknown filter.
     */
    public final ArrayList buySellOptions = new ArrayList();
    public final ArrayList statusOptions = new ArrayList();
    /**
     * Maps a symbol string to its StockQuote; lookups scan the values with AppUtils.isSameStock
     * rather than using the key, so the key and quote.symbol may be written differently.
     */
    public final HashMap stockCache = new HashMap();
    /**
     * Empty means no stock filter; otherwise it holds the upper-cased code that refreshOrderList
     * compares to order.stockCode with equals.
     */
    public String stockCodeFilter = "";

    /**
     * These Date objects are final and are changed in place through CompatUtils; they start from
     * epochDate, and markPaused fills them only when CompatUtils.isUnset reports them unset.
     */
    public final Date dateTo = CompatUtils.epochDate();
    public final Date dateFrom = CompatUtils.epochDate();
    /**
     * All disables the filter in refreshOrderList; a forced leave sets None and Unknown, which
     * markPaused then swaps for the first option.
     */
    public OrderSide buySellFilter = OrderSide.All;
    public OrderStatus statusFilter =  OrderStatus.All;

    // Option Panels
    public ItemSelectPanel buySellList = null;			// Used by popover
    /**
     * Shown inside statusPopup; its selection comes back through StatusSelectListener.
     */
    public StatusSelectPanel statusList = null;

    /**
     * Compact filter panel shown inside filterPopup; updateBuySellLabel, updateStatusLabel and
     * updateDateLabels keep it in step with the fragment's filters.
     */
    public OrderBookSettingView settingsView = null;

    // Popover
    public DropDownDialog buySellPopup = null;
    public DropDownDialog statusPopup = null;
    /**
     * Hosts settingsView; showFilterDialog fills the panel from the current filters before showing
     * it.
     */
    public DropDownDialog filterPopup = null;

    /** The client whose order history is shown; taken from the trade settings when activated. */
    public String clientId = null;

    /**
     * True when AppUtils.isFutures accepts the client id; onHandleBack then shows the unavailable
     * label instead of sending a request.
     */
    public boolean isReadOnly = false;

    /**
     * Each set* call below takes one value per column in the same order, so index i of every call
     * describes the same column.
     */
    public HistoricalOrderBookFragment(){
        this.mainType = ScreenType.HistOrderbook;
        //
        // Default layout
        CellStyleList styles = columnLayoutDefault;
        // The static list is cleared first because every new instance writes the same columns into
        // it again.
        styles.clear();
        styles.columnCount = 12;				// Total column count
        styles.offsetX = 5;
        styles.offsetY = 12;
        // Twelve columns here; for example column 3 is AppDataKey.StockCode with row span 85, col
        // span 2, caption LBL_STOCK, alignment 3, and a true selected flag.
        styles.setRowSpans (40, 35, 15, 85, 35, 80, 80, 120, 120, 80, 150, 156);
        styles.setSelected(false, false, false, true, false, false, false, false, false, false, true, false);
        styles.setKeys (AppDataKey.SMF, AppDataKey.BtnDetail, AppDataKey.IndexType, AppDataKey.StockCode,
                AppDataKey.BtnRetype, AppDataKey.Origin, AppDataKey.Price, AppDataKey.Qty,
                AppDataKey.ExecQty, AppDataKey.AvgPrice, AppDataKey.LastInstrTime, AppDataKey.StatusDetail);
        styles.setColSpans(4, 12, 10, 2, 12, 3, 3, 3, 3, 3, 3, 3);
        styles.setValues(StringResIds.LBL_BUY_SELL, "", "", StringResIds.LBL_STOCK, "", StringResIds.LBL_ORIGIN,
                StringResIds.LBL_PRICE, StringResIds.LBL_QTY, StringResIds.LBL_EXEC_QTY, StringResIds.LBL_AVG_PRICE,
                StringResIds.LBL_LAST_INSTR_DATE, StringResIds.LBL_STATUS);
        styles.setAlignments   (  1,  1,  1,  3,  1,  1,  5,  5,  5,  5,  1,  1);
        //
        /////////  Compact layout: Mobile
        styles = columnLayoutCompact;
        // Same scheme with six columns; for example column 2 is StockCode with row span 150, col
        // span 2 and alignment 3, while the side, retype, origin, executed quantity, average price
        // and time columns are left out.
        styles.clear();
        styles.columnCount = 6;				// Total column count
        styles.offsetX = 3;
        styles.offsetY = 6;
        styles.setRowSpans (50, 20, 150, 135, 135, 190);
        styles.setSelected (false, false, true, false, false, false);
        styles.setKeys (AppDataKey.BtnDetail, AppDataKey.IndexType, AppDataKey.StockCode,
                AppDataKey.Price, AppDataKey.Qty, AppDataKey.StatusDetail);
        styles.setColSpans (12, 10, 2, 3, 3, 3);
        styles.setValues ("", "", StringResIds.LBL_STOCK, StringResIds.LBL_PRICE,
                StringResIds.LBL_QTY, StringResIds.LBL_STATUS);
        styles.setAlignments  ( 1, 1, 3, 5, 5, 1);
        //
        // init sub controls/states
        this.initBuySellOptions();
        this.initStatusOptions();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    // Create sub views
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //
        if (this.orderDetailView == null) {
            // The detail panel runs as an overlay for historical orders; row and record callbacks
            // both point back here, so onTextCommand and onRecordCommand receive its commands.
            final OrderDetailsFragment detailView = (OrderDetailsFragment) this.appDelegate.panelFactory.createPanel(ScreenType.OrderDetails, OrderKind.Historical, false);
            this.orderDetailView = detailView;
            detailView.displayMode = PanelLayout.Overlay;		// This screen is always to be set on a Popover
            detailView.sourceId = 1;
            detailView.rowListener = this;
            detailView.callback = this;							// Record select action listener
        }
        //
        // Pickers must be created before language update
        if (this.fromDatePicker == null) {
            this.fromDatePicker = new CalendarView(this.activity, null);
            this.fromDatePicker.listener = this;
        }
        if (this.toDatePicker == null) {
            this.toDatePicker = new CalendarView(this.activity, null);
            this.toDatePicker.listener = this;
        }

        // Create Buy/Sell selection controls
        if (this.buySellList == null) {
            // Each control is created only when still null, so calling onCreate again keeps the
            // existing instances and their listeners.
            this.buySellList = new ItemSelectPanel(this.activity);
            this.buySellList.listener = this;
        }
        if (this.buySellPopup == null) {
            this.buySellPopup = new DropDownDialog(this.activity);
            this.buySellPopup.setContentView(this.buySellList);
        }
        // Create Status type selection controls
        if (this.statusList == null) {
            this.statusList = new StatusSelectPanel(this.activity);
            this.statusList.listener = this;
        }
        if (this.statusPopup == null) {
            this.statusPopup = new DropDownDialog(this.activity);
            this.statusPopup.setContentView(this.statusList);
        }
        // Popover settings panel
        if (this.settingsView == null) {
            this.settingsView = new OrderBookSettingView(this.activity);
            this.settingsView.listener = this;
        }
        if (this.filterPopup == null) {
            this.filterPopup = new DropDownDialog(this.activity);
            this.filterPopup.setContentView(this.settingsView);
        }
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
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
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

    // Connect controls to UI elements
    @Override
    public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Phone and Half count as portrait and get the compact layout; the same test is repeated
        // in onViewCreated, onThemeChanged and elsewhere and must stay in step with it.
        final boolean isPortrait = this.displayMode == PanelLayout.Phone || this.displayMode == PanelLayout.Half;
        final View layout = inflater.inflate(isPortrait ? LayoutRes.historderbook_compact_view_ctrl : LayoutRes.historderbook_view_ctrl, container, false);
        // findViewById gives null for an id the chosen layout lacks, for example txt_StockCode in
        // the wide layout, and every later use checks for that.
        this.views.btnQuery = (Button) layout.findViewById(ViewIds.btn_Query);
        this.views.btnQueryIcon = (ImageButton) layout.findViewById(ViewIds.btn_Query_Icon);
        this.table = (TableBaseView) layout.findViewById(ViewIds.view_TableContent);
        //
        this.views.lblCapBuySell = (TextView) layout.findViewById(ViewIds.lblCap_BuySell);
        this.views.lblCapStatus = (TextView) layout.findViewById(ViewIds.lblCap_Status);
        this.views.lblCapDateFrom = (TextView) layout.findViewById(ViewIds.lblCap_DateFrom);
        this.views.lblValDateFrom = (TextView) layout.findViewById(ViewIds.lblVal_DateFrom);
        this.views.lblCapDateTo = (TextView) layout.findViewById(ViewIds.lblCap_DateTo);
        this.views.lblValDateTo = (TextView) layout.findViewById(ViewIds.lblVal_DateTo);
        //
        this.views.sepBuySell = layout.findViewById(ViewIds.view_SelectBuySell_sep);
        this.views.sepStatus = layout.findViewById(ViewIds.view_SelectStatus_sep);
        this.views.sepDateFrom = layout.findViewById(ViewIds.view_DateFrom_sep);
        this.views.sepDateTo = layout.findViewById(ViewIds.view_DateTo_sep);
        this.views.sepBtn = layout.findViewById(ViewIds.view_Btn_sep);
        this.views.indicationBg = layout.findViewById(ViewIds.view_indication_bg);
        this.views.buySellContainer = (RelativeLayout) layout.findViewById(ViewIds.view_selectBuySellContainer);
        this.views.statusContainer = (RelativeLayout) layout.findViewById(ViewIds.view_selectStatusContainer);
        this.views.lblBuySell = (TextView) layout.findViewById(ViewIds.lbl_selectBuySell);
        this.views.lblStatus = (TextView) layout.findViewById(ViewIds.lbl_selectStatus);

        this.views.viewDateFrom = (RelativeLayout) layout.findViewById(ViewIds.view_DateFrom);
        this.views.viewDateTo = (RelativeLayout) layout.findViewById(ViewIds.view_DateTo);
        this.views.viewContainer = (RelativeLayout) layout.findViewById(ViewIds.view_Container);
        //
        // Compact layout only
        this.views.txtStockCode = (CustEditText) layout.findViewById(ViewIds.txt_StockCode);
        this.views.btnCancel = (CustImageButton) layout.findViewById(ViewIds.btn_Cancel);
        this.views.btnSetting = (CustImageButton) layout.findViewById(ViewIds.btn_Setting);
        //
        // Errors
        this.views.lblUnavailable = (TextView) layout.findViewById(ViewIds.lbl_Unavailable);

        // The returned view is only wired up in onViewCreated, which runs after this.
        return layout;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //
        if (this.views.btnQuery != null) {
            this.views.btnQuery.setOnClickListener(new ClickHandler(this, 0));
        }
        if (this.views.btnQueryIcon != null) {
            this.views.btnQueryIcon.setOnClickListener(new ButtonClickHandler(this, 0));
        }

        // Compact only
        if (this.views.btnCancel != null) {
            // Cancel only ends editing of the stock code field through setEditing; it does not
            // itself write stockCodeFilter.
            this.views.btnCancel.setOnClickListener(v -> this.setEditing(this.views.txtStockCode, false));
        }


        if (this.views.txtStockCode != null) {
            // This fragment receives the field's focus, blur and IME events, which read and apply
            // the stock code filter.
            this.views.txtStockCode.changeListener = this;
        }

        // Popup menu callback
        if (this.views.buySellContainer != null) {
            // Each container opens its own popup anchored at the tapped view.
            this.views.buySellContainer.setOnClickListener(v -> this.showBuySellPopup(v));
        }
        if (this.views.statusContainer != null) {
            this.views.statusContainer.setOnClickListener(v -> this.showStatusPopup(v));
        }

        if (this.views.viewDateFrom != null) {
            // Each date area passes its own picker and the matching field Date, so the picker
            // opens on the current value and later reports through onDateChanged.
            this.views.viewDateFrom.setOnClickListener(v -> this.showDatePopup(v, this.fromDatePicker, this.dateFrom));
        }
        if (this.views.viewDateTo != null) {
            this.views.viewDateTo.setOnClickListener(v -> this.showDatePopup(v, this.toDatePicker, this.dateTo));
        }

        // The adapter wraps the table's list view and gets the compact six-column layout when the
        // display mode's ordinal is 5 or 8, otherwise the twelve-column default.
        if (this.table != null) {
            // Assign table events
            this.table.callback = this;
            // Encapsulate order list as an adapter
            this.adapter = new OrderListAdapter(this.activity, (CustListView) this.table.views.listView);
            //
            final int ordinal = this.displayMode.ordinal();
            // Calculate column layout
            this.adapter.setTableModel(ordinal != 5 && ordinal != 8 ? columnLayoutDefault : columnLayoutCompact);
            this.table.setAdapter(this.adapter);
            //
            // Special table padding in Simple mode
            final AppSettings sets = this.appSettings;
            // Compact table padding applies only when deviceType and orientation are both 3.
            this.table.setCompactMode(sets.deviceType == 3 && sets.orientation == 3);
        }

        final boolean isPortrait = this.displayMode == PanelLayout.Phone || this.displayMode == PanelLayout.Half;


        // The settings button and clickable container are active only in portrait, where the
        // compact layout lacks the inline filter controls.
        if(this.views.btnSetting != null) {
            this.views.btnSetting.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
            this.views.btnSetting.setOnClickListener(new ClickHandler(this, 1));
        }
        if(this.views.viewContainer != null) {
            this.views.viewContainer.setClickable(isPortrait);
            this.views.viewContainer.setOnClickListener(new ButtonClickHandler(this, 1));
        }

    }

    // Load language variants
    @Override
    public void onLanguageChanged(final Language lang) {
        // Captions are reset from resource ids; views absent from the current layout are left
        // alone by setViewTextRes as far as the null views allow.
        this.updateTitleWidth();
        this.setViewTextRes(this.views.btnQuery, StringResIds.LBL_QUERY);
        this.setViewTextRes(this.views.lblCapBuySell, StringResIds.LBL_BUY_SELL);
        this.setViewTextRes(this.views.lblCapStatus, StringResIds.LBL_STATUS);
        this.setViewTextRes(this.views.lblCapDateFrom, StringResIds.LBL_FROM);
        this.setViewTextRes(this.views.lblCapDateTo, StringResIds.LBL_TO);
        this.setViewTextRes(this.views.lblUnavailable, StringResIds.LBL_SERVICE_UNAVAILABLE);
        //
        // Change column titles
        if (this.table != null) {
            this.table.applyLanguage(lang);
        }

        // The option panels rebuild their own item captions in the new language.
        if (this.buySellList != null) {
            this.buySellList.refresh();		// Reset captions
        }
        if (this.statusList != null) {
            this.statusList.refresh();		// Reset captions
        }

        //Compact layout only
        if (this.settingsView != null) {
            // The settings panel captions are relabelled here because the panel is not part of the
            // inflated layout.
            this.settingsView.setTextNumber(this.settingsView.viewHolder.bsTypeCaption, StringResIds.LBL_BUY_SELL);
            this.settingsView.setTextNumber(this.settingsView.viewHolder.statusCaption, StringResIds.LBL_STATUS);
            this.settingsView.setTextNumber(this.settingsView.viewHolder.dateFromCaption, StringResIds.LBL_FROM);
            this.settingsView.setTextNumber(this.settingsView.viewHolder.dateToCaption, StringResIds.LBL_TO);

            // These two use the panel's own bsType and status; the calls to updateBuySellLabel and
            // updateStatusLabel below then push the fragment's filters into the panel again.
            this.settingsView.setTextOnMain(this.settingsView.viewHolder.bsTypeValue, QuoteFormatter.sideLabel(this.settingsView.bsType, false));
            this.settingsView.setTextOnMain(this.settingsView.viewHolder.statusValue, QuoteFormatter.statusLabel(this.settingsView.status, true));
        }

        // Refreshing the side and status labels last gives them text in the new language.
        this.updateBuySellLabel();
        this.updateStatusLabel();
    }

    // Apply themed colors
    @Override
    public void onThemeChanged (final ThemeColor oldTheme) {
        // The base class applies its theme first; this method then recolours only the views it
        // owns.
        super.onThemeChanged(oldTheme);
        //
        this.setBackgroundResource(this.views.btnQuery, ResourceIds.DRAW_BTN_UDRLY);

        // Compact layout only
        this.setBackgroundResource(this.views.btnQueryIcon, ResourceIds.DRAW_BTN_UDRLY);
        //
        this.setBackgroundResource(this.views.buySellContainer, ResourceIds.DRAW_BTN_DEFAULT_BG);
        this.setBackgroundResource(this.views.statusContainer, ResourceIds.DRAW_BTN_DEFAULT_BG);
        //
        final int clrTitle = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
        this.setViewTextColor(this.views.lblCapBuySell, clrTitle);
        this.setViewTextColor(this.views.lblCapStatus, clrTitle);
        this.setViewTextColor(this.views.lblCapDateFrom, clrTitle);
        this.setViewTextColor(this.views.lblCapDateTo, clrTitle);
        this.setViewTextColor(this.views.lblUnavailable, clrTitle);
        //
        final int clrSep = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
        if (this.views.sepBuySell != null) { this.views.sepBuySell.setBackgroundColor(clrSep); }
        if (this.views.sepStatus != null) { this.views.sepStatus.setBackgroundColor(clrSep); }
        if (this.views.sepDateFrom != null) { this.views.sepDateFrom.setBackgroundColor(clrSep); }
        if (this.views.sepDateTo != null) { this.views.sepDateTo.setBackgroundColor(clrSep); }
        if (this.views.sepBtn != null) { this.views.sepBtn.setBackgroundColor(clrSep); }

        // Compact layout only
        this.setImageResourceId(this.views.btnSetting, ResourceIds.DRAW_CHART_SETTING);
        // Value colours, the panel background and the tab indicator backgrounds are applied only
        // in the portrait layout.
        final boolean isPortrait = this.displayMode == PanelLayout.Phone || this.displayMode == PanelLayout.Half;
        if (isPortrait) {


            final int clrVal = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
            this.setViewTextColor(this.views.lblBuySell, clrVal);
            this.setViewTextColor(this.views.lblStatus, clrVal);
            this.setViewTextColor(this.views.lblValDateFrom, clrVal);
            this.setViewTextColor(this.views.lblValDateTo, clrVal);

            final int clrPanelBg = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL);
            if (this.views.indicationBg != null) { this.views.indicationBg.setBackgroundColor(clrPanelBg); }

            final int indicatorColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_SEP);
            // The four indicators differ only in their first argument, paired by variable name
            // with left, right, top and down, and each goes behind one filter caption.
            final TabIndicatorDrawable indicatorLeft = new TabIndicatorDrawable(1, indicatorColor, indicatorColor, this.appSettings.displayMetrics);
            final TabIndicatorDrawable indicatorRight = new TabIndicatorDrawable(3, indicatorColor, indicatorColor, this.appSettings.displayMetrics);
            final TabIndicatorDrawable indicatorTop = new TabIndicatorDrawable(2, indicatorColor, indicatorColor, this.appSettings.displayMetrics);
            final TabIndicatorDrawable indicatorDown = new TabIndicatorDrawable(4, indicatorColor, indicatorColor, this.appSettings.displayMetrics);

            this.setBackgroundDrawable(this.views.lblCapBuySell, indicatorLeft);
            this.setBackgroundDrawable(this.views.lblCapDateFrom, indicatorTop);
            this.setBackgroundDrawable(this.views.lblCapStatus, indicatorRight);
            this.setBackgroundDrawable(this.views.lblCapDateTo, indicatorDown);
        }

        //
        if (this.table != null) {
            // Child controls get the old theme so they can recolour themselves.
            this.table.applyTheme(oldTheme);
        }
        //
        if (this.buySellList != null) {
            this.buySellList.applyTheme(oldTheme);
        }
        if (this.statusList != null) {
            this.statusList.applyTheme(oldTheme);
        }

        // The settings panel is themed by hand, and each holder view is null-checked before use.
        if(this.settingsView != null) {
            View v = this.settingsView.viewHolder.shadowView;
            if(v != null) {v.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_SHADOW_RIGHT_DOWN));}
            //

            v = this.settingsView.viewHolder.backgroundView;
            if(v != null) {v.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_DROPDOWN_ITEM));}

            // All four filter rows of the panel share one tab colour, with captions in the caption
            // colour and values in white.
            final int colorTab = AppUtils.getThemeColor(ResourceIds.BGCOLOR_CHART_SETTING_SUBTITLE);

            v = this.settingsView.viewHolder.bsTypeContainer;
            if(v != null) {v.setBackgroundColor(colorTab);}
            v = this.settingsView.viewHolder.statusContainer;
            if(v != null) {v.setBackgroundColor(colorTab);}
            v = this.settingsView.viewHolder.dateFromContainer;
            if(v != null) {v.setBackgroundColor(colorTab);}
            v = this.settingsView.viewHolder.dateToContainer;
            if(v != null) {v.setBackgroundColor(colorTab);}

            final int clrCaption = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
            TextView label = this.settingsView.viewHolder.bsTypeCaption;
            if(label != null) {label.setTextColor(clrCaption);}
            label = this.settingsView.viewHolder.statusCaption;
            if(label != null) {label.setTextColor(clrCaption);}
            label = this.settingsView.viewHolder.dateFromCaption;
            if(label != null) {label.setTextColor(clrCaption);}
            label = this.settingsView.viewHolder.dateToCaption;
            if(label != null) {label.setTextColor(clrCaption);}

            //
            final int colorWhite = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
            label = this.settingsView.viewHolder.bsTypeValue;
            if(label != null) {label.setTextColor(colorWhite);}
            label = this.settingsView.viewHolder.statusValue;
            if(label != null) {label.setTextColor(colorWhite);}
            label = this.settingsView.viewHolder.dateFromValue;
            if(label != null) {label.setTextColor(colorWhite);}
            label = this.settingsView.viewHolder.dateToValue;
            if(label != null) {label.setTextColor(colorWhite);}
        }
    }


    // Handle order data results for the current client
    @Override
    public void onResponse(final OrderEvent2 e) {
        // Events with no client id and events for a different client are dropped before any state
        // changes (the history's answer is a BalanceReport, as TradeHistoryFragment takes it).
        final OrderEvent2 event = e;
        // For example an event with a null or empty clientId, or one for another client, returns
        // here without touching the lists or clearing the overlay.
        if(event == null || StringUtils.isNullOrEmpty(event.clientId) || !event.clientId.equals(this.clientId)){
            return;
        }
        //
        final int state = event.requestType.ordinal();
        // For request types with ordinal 30 or 31, the order list is not rebuilt; only the detail
        // panel's loading state is cleared. All other states take a fresh copy of the store's
        // orders.
        if (state != 30 && state != 31) {
            // When tradingCache is null no list is rebuilt, but the overlay is still cleared at
            // the end.
            if (this.tradingCache != null) {
                // Locks are taken in the order allOrders, then the cache's list; keys whose
                // getOrder result is null are skipped.
                synchronized (this.allOrders) {
                    this.allOrders.clear();
                    final ArrayList data = this.tradingCache.getOrders();
                    synchronized (data) {
                        if (data.size() > 0) {
                            // the cache's list holds the orders' keys (TradingCache.getOrders)
                            for (final Object key : data) {
                                final Order o = this.tradingCache.getOrder((String) key, false);
                                if (o != null) {
                                    this.allOrders.add(o);
                                }
                            }
                        }
                    }
                }

                // Get symbol list from orders
                final ArrayList<String> orderSymbols = new ArrayList<String>();
                // Builds a duplicate-free list of normalized symbols; ten orders on two stocks
                // give two entries.
                synchronized (this.allOrders) {
                    for (final Order o : (ArrayList<Order>) this.allOrders ) {
                        // The third argument to normalizeSymbol is 3 when hasPlatform is true and
                        // 2 otherwise, so the symbol strings follow the same rule as the symbols
                        // already watched.
                        final String symbolWithExchange = AppUtils.normalizeSymbol(o.stockCode, o.market, this.hasPlatform() ? 3 : 2);
                        if (!orderSymbols.contains(symbolWithExchange)) {
                            orderSymbols.add(symbolWithExchange);
                        }
                    }
                }


                // The two results are handled separately below: removedSymbols go to removeSymbols
                // and out of stockCache, and addedSymbols go to replaceSymbols and get quotes from
                // tradeSettings.
                final ArrayList<String> addedSymbols  = this.filterOutSymbols(orderSymbols);
                final ArrayList<String> removedSymbols  = this.getMatchingSymbols(orderSymbols);

                // For each symbol only the first quote matched by isSameStock is dropped, and it
                // is removed by its own quote.symbol key.
                if (removedSymbols.size() != 0) {
                    this.removeSymbols(removedSymbols);
                    synchronized (this.stockCache) {
                        for (final String symbol : removedSymbols ) {
                            StockQuote quote = null;
                            for (final Object obj : this.stockCache.values()) {
                                final StockQuote q = (StockQuote) obj;
                                if (AppUtils.isSameStock(q.symbol, symbol)) {
                                    quote = q;
                                    break;
                                }
                            }
                            if (quote != null) {
                                this.stockCache.remove(quote.symbol);
                            }
                        }
                    }
                }

                // Each added symbol is stored under the same string used to fetch its quote, which
                // is how refreshOrderList finds it later.
                if (addedSymbols .size() != 0) {
                    this.replaceSymbols(addedSymbols, false );
                    //
                    // Refresh stock quote object
                    synchronized (this.stockCache) {
                        for (final String symbol : addedSymbols) {
                            final StockQuote quote = this.tradeSettings.getQuote(symbol, true);
                            this.stockCache.put(symbol, quote);
                        }
                    }
                }

                // Both quote calls take their lists and 5 as given; an empty list is passed as
                // well.
                this.requestQuotes(removedSymbols, 5);
                this.requestQuotesStock(addedSymbols, 5);

                // This runs after stockCache has been updated, so the quotes gathered for the rows
                // include the symbols just added.
                this.refreshOrderList();			// Just display list contents
            }
        } else {
            // For request ordinals 30 and 31 only the detail panel's overlay is cleared; this
            // relies on onCreate having created orderDetailView.
            this.orderDetailView.setOverlayState(false);
        }

        // Every accepted event clears this screen's loading overlay, including the ordinal 30 and
        // 31 case.
        this.setOverlayState(false);
    }

    // Apply filters and display resulting order book
    public final void refreshOrderList() {
        //
        final ArrayList filtered = new ArrayList();
        // When allOrders is empty or clientId is unset, filtered stays empty and the table is
        // cleared.
        synchronized (this.allOrders) {
            if (this.allOrders.size() > 0 && !StringUtils.isNullOrEmpty(this.clientId)) {
                // dTo is a copy of dateTo made with the flag true, while dateFrom is passed as is;
                // the fields themselves are not changed here.
                final Date dTo = CompatUtils.epochDate();
                CompatUtils.setDateFrom(dTo, this.dateTo, true);
                for (final Order order : (ArrayList<Order>) this.allOrders ) {
                    // For example, with buySellFilter Buy, statusFilter All and an empty stock
                    // filter, a Sell order is skipped and a Buy order for this client is kept only
                    // if isBetween accepts its lastInstrTime.
                    if (!StringUtils.isNullOrEmpty(order.clientId) && order.clientId.equals(this.clientId) &&
                            (StringUtils.isNullOrEmpty(this.stockCodeFilter) || this.stockCodeFilter.equals(order.stockCode))) {
                        // Only All turns a filter off, so a None side or Unknown status filter
                        // keeps only orders whose field equals that value.
                        if (this.buySellFilter != OrderSide.All && order.bsType != this.buySellFilter) {
                            continue;
                        }
                        if (this.statusFilter != OrderStatus.All && order.status != this.statusFilter) {
                            continue;
                        }
                        // Date time filter
                        if (CompatUtils.isBetween(order.lastInstrTime, this.dateFrom, dTo)) {
                            filtered.add(order);
                        }
                    }
                }
            }
        }
        //
        if (this.table != null) {
            // Apply sorting
            final AppDataKey key = this.table.sortKey;
            // Sorting uses the table's current key and order, set by onItemSelected.
            final SortOrder dir = this.table.sortOrder;
            Collections.sort(filtered, new RowComparator(this, key, dir, 1));
        }
        // The shared list is swapped under its lock so index lookups in onItemAction never see a
        // half-filled list.
        synchronized (this.filteredOrders) {
            this.filteredOrders.clear();
            this.filteredOrders.addAll(filtered);
        }

        // The adapter exists only when the table did in onViewCreated, so reading this.table here
        // is safe from null for the sort fields.
        final OrderListAdapter tableAdapter = this.adapter;
        if (tableAdapter != null) {
            final AppDataKey key = this.table.sortKey;
            tableAdapter.sortOrder = this.table.sortOrder;
            tableAdapter.sortColumn = key;
            final ArrayList orders = filtered;
            // One quote is added per watched symbol, in getSymbols order; a symbol with no
            // stockCache match is fetched from tradeSettings but not stored in the cache.
            final ArrayList symbols = this.getSymbols();
            final ArrayList quotes = new ArrayList();
            synchronized (symbols) {
                if (symbols.size() > 0) {
                    for (final String symbol : (ArrayList<String>) symbols) {
                        StockQuote quote = null;
                        synchronized (this.stockCache) {
                            for (final StockQuote q : (Collection<StockQuote>) this.stockCache.values()) {
                                if (AppUtils.isSameStock(q.symbol, symbol)) {
                                    quote = q;
                                    break;
                                }
                            }
                        }
                        if (quote == null) {
                            quote = this.tradeSettings.getQuote(symbol, true);
                        }
                        quotes.add(quote);
                    }
                }
            }
            // The adapter gets the lists on the UI thread. The orders list passed is a separate
            // copy of the filtered list.
            AppUtils.runOnUiThread(new ListUpdateTask(tableAdapter, orders, quotes, 0), tableAdapter.activity);
        }
    }


    //	 Handle commands/text entered in detail panel
    @Override
    public boolean onTextCommand(final OrderDetailsFragment source, final String text) {
        // Only the detail panel owned by this screen is handled; commands from any other source
        // return false to the caller.
        if (source == this.orderDetailView) {
            boolean processed = false;
            if (!StringUtils.isNullOrEmpty(text)) {
                // A non-empty text builds an execution detail request; the LedgerUpdate carries
                // the client id and the text as its code, so the reply can be matched.
                final FixMessage req = RequestFactory.buildExecutionDetail(text);
                if (req != null) {
                    final LedgerUpdate ref = new LedgerUpdate(this.clientId);
                    ref.code = text;
                    this.requestInfoQuote(req, ref);
                    processed = true;
                }
            }
            //
            if (processed) {
                // True only when a request was built and sent; empty text or a null request
                // returns false.
                return true;
            }
        }

        return false;
    }

    // Handle command after selecting a record in detail panel
    @Override
    public boolean onRecordCommand(final OrderDetailsFragment source, final Order order) {
        // Same pattern as onTextCommand, but keyed by the order's orderRef; order is dereferenced
        // before any check, so callers must pass a non-null one.
        if (source == this.orderDetailView) {
            boolean processed = false;
            final String ref = order.orderRef;
            if (!StringUtils.isNullOrEmpty(ref)) {
                final FixMessage req = RequestFactory.buildOrderInstruction(ref);
                if (req != null) {
                    final LedgerUpdate update = new LedgerUpdate(this.clientId);
                    update.code = ref;
                    this.requestInfoQuote(req, update);
                    processed = true;
                }
            }
            //
            if (processed) {
                return true;
            }
        }

        return false;
    }

    // Update main view
    @Override
    public void onDataChanged (final ObserverRegistry source, final AppDataKey tag) {
        super.onDataChanged(source, tag);
        //
        if (source instanceof TradeSettings) {
            final TradeSettings settings = (TradeSettings) source;
            if (tag.ordinal() == 8) { // Update Account ID
                // The client id and read-only flag are both taken from the settings in one step,
                // then onHandleBack queries again at once for the new client.
                this.isReadOnly = AppUtils.isFutures(this.clientId = settings.clientId);
                this.onHandleBack();
            }
        }
    }

    @Override
    public void onAccountUpdated(final WorkspaceFragment source, final ScreenType2 type, final Message msg) {

    }

    // Activate screen: restore filters and register for data changes
    @Override
    public void markPaused() {
        // Activation path: the flag is set, the client is read again and the table's adapter
        // turned back on before filters are restored.
        this.pausedFlag = true;
        this.isReadOnly = AppUtils.isFutures(this.clientId = this.tradeSettings.clientId);
        if (this.table != null) {
            this.table.setAdapterEnabled(true);
        }
        //
        this.updateStockCodeText();
        //
        final Date currDate = CompatUtils.epochDate();
        // currDate is the day before getHoseDate; for example if that date is day 10 of a month,
        // an unset dateTo becomes day 9 and an unset dateFrom day 2.
        CompatUtils.setDateFrom(currDate, this.tradeSettings.getHoseDate(), false);
        CompatUtils.addDays(currDate, -1);

        // Dates already set are kept, so a chosen range survives switching screens unless a forced
        // leave reset it.
        if (CompatUtils.isUnset(this.dateTo)) {
            CompatUtils.setDateFrom(this.dateTo, currDate, false);
        }
        if (CompatUtils.isUnset(this.dateFrom)) {
            CompatUtils.setDateFrom(this.dateFrom, currDate, false);
            CompatUtils.addDays(this.dateFrom, -7);
        }
        //
        this.updateDateLabels();
        //
        this.initBuySellOptions();
        // Buy/Sell
        OrderSide type = this.buySellFilter;
        // A None side filter, left by a forced leave, becomes the first option, All, and its label
        // is refreshed; any other value stays as it is.
        if (type == OrderSide.None && this.buySellOptions.size() > 0) {
            type = (OrderSide) this.buySellOptions.get(0);
        }
        if (!type.equals(OrderSide.None) && !this.buySellFilter.equals(type)) {
            this.buySellFilter = type;
            this.updateBuySellLabel();
        }
        // Order status
        this.initStatusOptions();

        OrderStatus status = this.statusFilter;
        // Same fallback for status: Unknown becomes the first entry of statusOptions, which is
        // All.
        if (status == OrderStatus.Unknown && this.statusOptions.size() > 0) {
            status = (OrderStatus) this.statusOptions.get(0);
        }
        if (!status.equals(OrderStatus.Unknown) && !this.statusFilter.equals(status)) {
            this.statusFilter = status;
            this.updateStatusLabel();
        }
        // Register to data changes
        //
        this.tradingCache.register(this, AppDataKey.Orders);
        this.tradeSettings.register(this, AppDataKey.CurrClientID);

        final boolean isPortrait = this.displayMode == PanelLayout.Phone || this.displayMode == PanelLayout.Half;
        final View queryButton = isPortrait ? this.views.btnQueryIcon : this.views.btnQuery;

        //
        this.requestRefresh();
    }

    // Suspend update
    @Override
    public void onLeaveHandled(final boolean forced) {
        // postRefresh runs here only when the screen was never started.
        if (!this.isStarted) {
            this.postRefresh();
        }
        // Popups are closed on the UI thread because this can be called from another thread.
        this.pausedFlag = false;
        //
        // Reset transit state
        AppUtils.runOnUiThread(() -> {
            if (this.statusPopup != null && this.statusPopup.isShowing()) {
                this.statusPopup.dismiss();
            }
        }, this.activity);
        AppUtils.runOnUiThread(() -> {
            // Any filter popup still open is closed.
            if (this.buySellPopup != null && this.buySellPopup.isShowing()) {
                this.buySellPopup.dismiss();
            }
            if (this.statusPopup != null && this.statusPopup.isShowing()) {
                this.statusPopup.dismiss();
            }
            if (this.filterPopup != null && this.filterPopup.isShowing()) {
                this.filterPopup.dismiss();
            }
        }, this.activity);

        this.postRefresh();
        //
        this.tradingCache.unregister(this, AppDataKey.Orders);
        // From here on the screen no longer gets order or client id changes until markPaused
        // registers again.
        this.tradeSettings.unregister(this, AppDataKey.CurrClientID);
        //
        if ((!this.hasPlatform()) || forced) {
            if (this.hasSymbols()) {
                // Quote request
                this.requestQuotes(this.getSymbols(), 5);
                // The watched symbols are cleared after the quote call so that call still receives
                // them, and the adapter is then given null lists on the UI thread.
                this.clearSymbols();
                // Remove list items
                final OrderListAdapter tableAdapter = this.adapter;
                // The list is cleared only inside the symbol branch; allOrders and filteredOrders
                // below are cleared either way.
                if (tableAdapter != null) {
                    AppUtils.runOnUiThread(new ListUpdateTask(tableAdapter, null, null, 0), tableAdapter.activity);
                }
            }
            synchronized (this.allOrders) {
                this.allOrders.clear();
            }
            synchronized (this.filteredOrders) {
                this.filteredOrders.clear();
            }
            //
            if (forced) {
                // A forced leave resets the client, filters and dates, so the next markPaused
                // applies the defaults again: All for both filters and a seven-day range ending
                // the day before getHoseDate.
                this.clientId = null;
                CompatUtils.resetDate(this.lastUpdateDate);
                this.buySellFilter = OrderSide.None;
                this.statusFilter = OrderStatus.Unknown;
                CompatUtils.resetDate(this.dateFrom);
                CompatUtils.resetDate(this.dateTo);
                this.stockCodeFilter = "";
            }
        }
        // The table redraws in every case, even when nothing was cleared.
        if (this.table != null) {
            this.table.refreshChildren();
        }
    }

    // Handle item selection in table
    @Override
    public void onItemAction(final View source, final int groupIndex, final int itemIndex, final AppDataKey tag, final int param) {
        //
        if ((itemIndex >= 0 && itemIndex < this.filteredOrders.size()) && tag != AppDataKey.None) {
            // The size check above is done without the lock; filteredOrderAt checks again under
            // the lock and gives null if the list shrank meanwhile.
            final boolean isSimpleMode = this.appSettings.deviceType == 3;
            final Order data = this.filteredOrderAt(itemIndex);
            if (data != null) {
                // The symbol is normalized with 2 here and matched against stockCache by
                // isSameStock, so stock stays null when no quote is cached.
                final String symbolWithExchange = AppUtils.normalizeSymbol(data.stockCode, data.market, 2);
                StockQuote stock = null;			// Symbol selected
                if (!StringUtils.isNullOrEmpty(symbolWithExchange)) {
                    synchronized (this.stockCache) {
                        for (final Object o : this.stockCache.values()) {
                            final StockQuote s = (StockQuote) o;
                            if (s != null && AppUtils.isSameStock(s.symbol, symbolWithExchange)) {
                                stock = s;
                                break;
                            }
                        }
                    }
                }
                //
                final int ordinal = tag.ordinal();
                // Tag ordinal 558 opens the detail popover: 450 wide when deviceType is 3,
                // otherwise 900, and always 600 high.
                if (ordinal == 558) {			// Bring up order details panel
                    if (this.orderDetailView != null) {
                        this.orderDetailView.setOrderAndStock(data, stock, Boolean.FALSE);
                        //
                        final int pageWidth = isSimpleMode ? 450 : 900;
                        final int pageHeight = 600;
                        this.openPopoverFragment2(this.orderDetailView, null, pageWidth, pageHeight, Alignment.Down, true /*stretchWidth*/);
                    }
                } else if (ordinal == 561) {	// Edit an existing order
                    // Tag ordinal 561 opens a ticket prefilled from the order with the settings'
                    // current client; the order type is kept only when a quote is cached and
                    // isOnBoard accepts it, otherwise "04" is sent.
                    final TicketRequest req = new TicketRequest(this.tradeSettings.clientId);
                    req.stockCode = data.stockCode;
                    req.market = data.market;
                    req.isBuy = data.bsType == OrderSide.Buy;
                    req.price = data.price;
                    req.quantity = data.qty;
                    //
                    req.orderType = stock != null && AppUtils.isOnBoard(stock.marketCode, data.orderType) ? data.orderType : "04";
                    //
                    this.showActionPopover(source, ScreenType.Ticket, OrderKind.None, symbolWithExchange, req.clientId, req);
                }
            }
        }
    }

    // Scrolling list
    @Override
    public void onItemSwipe(final View source, final int itemIndex, final int offset) {
        // offset, not itemIndex, is used as the row index; Integer.MIN_VALUE and values outside
        // filteredOrders are ignored.
        if (offset != Integer.MIN_VALUE) {
            if (offset >= 0 && offset < this.filteredOrders.size()) {
                final Order data = this.filteredOrderAt(offset);
                if (data != null) {
                    final String symbolWithExchange = AppUtils.normalizeSymbol(data.stockCode, data.market, 2);
                    final boolean isIndex = AppUtils.isIndexSymbol(symbolWithExchange);
                    //
                    final boolean isSimpleMode = this.appSettings.deviceType == 3;
                    // Only when deviceType is 3 does a swipe open a quote screen, QuoteIndex for
                    // index symbols and Quote otherwise.
                    if (isSimpleMode) {
                        final ScreenType screen = !isIndex ? ScreenType.Quote : ScreenType.QuoteIndex;
                        this.notifyListener(new Message(screen, OrderKind.Phone, symbolWithExchange));
                    }
                }
            }
        }
    }

    // Query the order history from server
    @Override
    public void onHandleBack() {
        // Both lists are emptied before querying so the previous client's rows cannot be picked
        // from the table while waiting.
        synchronized (this.allOrders) {
            this.allOrders.clear();
        }
        synchronized (this.filteredOrders) {
            this.filteredOrders.clear();
        }
        //
        if (!this.isReadOnly) {
            // A client that can be queried hides the unavailable label; a read-only client shows
            // it and sends nothing.
            if (this.views.lblUnavailable != null) {
                this.views.lblUnavailable.setVisibility(View.INVISIBLE);
            }
            //
            this.setOverlayState(true);
            boolean requested = false;
            if (!StringUtils.isNullOrEmpty(this.clientId)) {
                // The request carries the client, stock filter, time offset and both dates; side
                // and status are filtered locally by refreshOrderList.
                final ItemRecord r = new ItemRecord();
                r.title = this.clientId;
                r.label = this.stockCodeFilter;
                r.count = this.tradeSettings.timeOffset;
                r.updatedAt = this.dateTo;
                r.createdAt = this.dateFrom;
                switch (this.buySellFilter) {
                    case All:
                        break;
                    case Buy:
                        break;
                    case Sell:
                        break;
                    default:
                        break;
                }
                final FixMessage req = RequestFactory.buildRefreshOrder(r);
                if (req != null) {
                    final LedgerUpdate ref = new LedgerUpdate(this.clientId);
                    this.requestInfoQuote(req, ref);
                    requested = true;
                }
            }

            // With an empty clientId or a null request nothing is in flight, so the overlay is
            // taken down at once.
            if (!requested) {
                this.setOverlayState(false);
            }
        } else {
            if (this.views.lblUnavailable != null) {
                this.views.lblUnavailable.setVisibility(View.VISIBLE);
            }
            // With allOrders just emptied this shows an empty table.
            this.refreshOrderList(); // Just display list contents
        }
    }

    // Handle table column sorting
    @Override
    public void onItemSelected(final View source, final AppDataKey tag, final int itemIndex, final SortOrder sort) {
        if (this.table == null) {
            return;
        }

        // SortOrder.None also clears the sort key to AppDataKey.None.
        this.table.sortKey = sort == SortOrder.None ? AppDataKey.None : tag;
        this.table.sortOrder = sort;
        //
        this.refreshOrderList(); // Just display list contents no need to query server
    }

    // Handle edit control change event
    @Override
    public void onEditTextBlurred(final CustEditText source) {
        if (source == null) {return;}
        // Locale.US upper-casing turns "abc" into "ABC", matching order.stockCode by equals; a
        // blur only stores the value and does not query.
        this.stockCodeFilter = source.getText().toString().toUpperCase(Locale.US);
        this.updateStockCodeText();
    }

    // Apply the entered stock code and query again
    @Override
    public void onImeAction(final CustEditText source, final int actionId) {
        if (source == null) {return;}
        // Unlike a blur, the IME action ends editing and then asks for a refresh with the new
        // filter.
        this.setEditing(source, false);
        this.stockCodeFilter = source.getText().toString().toUpperCase(Locale.US);
        this.updateStockCodeText();
        //
        final boolean isPortrait = this.displayMode == PanelLayout.Phone || this.displayMode == PanelLayout.Half;
        final View queryButton = isPortrait ? this.views.btnQueryIcon : this.views.btnQuery;
        //
        this.requestRefresh();
    }

    // Refresh total layout
    @Override
    public void onReady() {
        final FrameLayout layout = this.table;
        // Cell sizes come from the table's measured width and height, so this needs both the table
        // and its adapter to exist.
        if(layout != null && this.adapter != null) {
            final int width = layout.getMeasuredWidth();
            final int height = this.table.getMeasuredHeight();
            this.adapter.setCellSize(width, height);
            //
            this.table.refreshChildren();
        }
    }

    @Override
    public void onOrderSent(final PanelLayout layout, final ScreenType screen, final OrderKind kind, final String symbol) {

    }

    //
    /** Ends (or starts) the editing of an input: the highlight follows, and ending drops the focus and the keyboard. */
    public final void setEditing(final CustEditText field, final boolean editing) {
        // A null field is ignored; only ending the edit drops focus and hides the keyboard.
        if (field == null) {
            return;
        }
        field.setHighlight(editing);
        if (!editing) {
            field.releaseFocus();
            this.hideKeyboard(field);
        }
    }

    /**
     * Called after every change to dateFrom or dateTo so the main labels and the settings panel
     * show the same range.
     */
    public final void updateDateLabels() {
        this.setViewText(this.views.lblValDateFrom, QuoteFormatter.formatDate(QuoteColumn.Date, this.dateFrom));	// DateFrom
        this.setViewText(this.views.lblValDateTo, QuoteFormatter.formatDate(QuoteColumn.Date, this.dateTo));	// DateTo
        //
        if (this.settingsView != null) {
            this.settingsView.setDateFrom(this.dateFrom);
            this.settingsView.setDateTo(this.dateTo);
        }
    }

    // Handle calendar dates selection
    @Override
    public void onDateChanged(final CalendarView source, final Date date) {
        // An unset date only triggers postRefresh; the range rules below are skipped.
        this.postRefresh();
        //
        if (!CompatUtils.isUnset(date)) {
            // The local dateFrom is the day before getHoseDate and shadows the field; it is the
            // latest day either end may take.
            final Date dateFrom = CompatUtils.epochDate();
            final Date toDate = this.tradeSettings.getHoseDate();
            CompatUtils.setDateFrom(dateFrom, toDate, false);
            CompatUtils.addDays(dateFrom, -1);
            //
            Date oldDate, newDate;
            if (source == this.fromDatePicker) {
                // The chosen start is capped at that day, and the field is changed in place
                // because it is final.
                CompatUtils.setDateFrom(this.dateFrom, date.compareTo(dateFrom) > 0 ? dateFrom : date, false);
                //
                newDate = new Date(this.dateFrom.getTime());
                // newDate is start plus 180 days, itself capped at the latest day.
                CompatUtils.addDays(newDate, 180); // max 6 months
                if (newDate.compareTo(dateFrom) > 0) {
                    CompatUtils.setDateFrom(newDate, dateFrom, false);
                }
                //
                if (this.dateTo.compareTo(this.dateFrom) >= 0) {
                    // For example with the latest day 300, start set to day 50 and end at day 280,
                    // newDate is 230 and the end is pulled down to 230; if the end were day 40 it
                    // would be moved up to day 50.
                    if (this.dateTo.compareTo(newDate) > 0) {oldDate = this.dateTo;CompatUtils.setDateFrom(oldDate, newDate, false);}
                } else {oldDate = this.dateTo;newDate = this.dateFrom;CompatUtils.setDateFrom(oldDate, newDate, false);}
                //
            } else if (source == this.toDatePicker) {
                // The chosen end is capped at the latest day in the same way.
                CompatUtils.setDateFrom(this.dateTo, date.compareTo(dateFrom) > 0 ? dateFrom: date, false);
                //
                newDate = new Date(this.dateTo.getTime());
                CompatUtils.addDays(newDate, -180); // max 6 months
                // When end minus 180 days falls before epochDate, the bound becomes the reset date
                // plus one day.
                if (newDate.compareTo(CompatUtils.epochDate()) < 0) {
                    CompatUtils.resetDate(newDate);
                    CompatUtils.addDays(newDate, 1);
                }
                //
                if (this.dateFrom.compareTo(this.dateTo) <= 0) {
                    // For example an end at day 250 with the start at day 20 gives newDate 70, so
                    // the start becomes 70; a start after the end is set equal to the end.
                    if (this.dateFrom.compareTo(newDate) < 0) {oldDate = this.dateFrom;CompatUtils.setDateFrom(oldDate, newDate, false);}
                } else {oldDate = this.dateFrom;newDate = this.dateTo;CompatUtils.setDateFrom(oldDate, newDate, false);}
                //
            }
            //
            this.updateDateLabels();
            //
            final boolean isPortrait = this.displayMode == PanelLayout.Phone || this.displayMode == PanelLayout.Half;
            final View queryButton = isPortrait ? this.views.btnQueryIcon : this.views.btnQuery;
            //
            this.requestRefresh();
        }
    }

    // Blank hint text
    @Override
    public void onEditTextFocused(final CustEditText source) {
        // Focusing the stock code field clears its text; if the user leaves without typing,
        // onEditTextBlurred reads the empty text and removes the filter.
        this.setEditTextFocus(source);
        //
        final CustEditText stockCode = this.views.txtStockCode;
        if (source == stockCode) {
            stockCode.setText("");
        }
    }

    //
    public final void initBuySellOptions() {
        // All stays first because markPaused falls back to index 0.
        this.buySellOptions.clear();
        this.buySellOptions.add(OrderSide.All);
        this.buySellOptions.add(OrderSide.Buy);
        this.buySellOptions.add(OrderSide.Sell);
    }

    /**
     * Seven entries with All first; showStatusPopup sizes its popup from this count.
     */
    public final void initStatusOptions() {
        this.statusOptions.clear();
        this.statusOptions.add(OrderStatus.All);
        this.statusOptions.add(OrderStatus.PA);
        this.statusOptions.add(OrderStatus.RE);
        this.statusOptions.add(OrderStatus.FF);
        this.statusOptions.add(OrderStatus.CA);
        this.statusOptions.add(OrderStatus.EJ);
        this.statusOptions.add(OrderStatus.EX);
    }

    /**
     * Keeps the main label and the settings panel in step with buySellFilter.
     */
    public final void updateBuySellLabel() {
        this.setViewText(this.views.lblBuySell, QuoteFormatter.sideLabel(this.buySellFilter, false));
        if(this.settingsView != null) {
            this.settingsView.setBSType(this.buySellFilter);
        }
    }

    /**
     * Keeps the main label and the settings panel in step with statusFilter.
     */
    public final void updateStatusLabel() {
        this.setViewText(this.views.lblStatus, QuoteFormatter.statusLabel(this.statusFilter, true));
        if(this.settingsView != null) {
            this.settingsView.setStatus(this.statusFilter);
        }
    }

    /**
     * Writes the stored filter back into the field, which also replaces any lower-case text with
     * the upper-cased value.
     */
    public final void updateStockCodeText(){
        if (this.views.txtStockCode != null) {this.views.txtStockCode.setText(this.stockCodeFilter);}
    }

    private Order filteredOrderAt(final int index) {
        synchronized (this.filteredOrders) {
            // The index is checked under the lock; out-of-range values give null rather than an
            // exception.
            return index >= 0 && index < this.filteredOrders.size() ? (Order) this.filteredOrders.get(index) : null;
        }
    }


    @Override
    public void onStatusChanged(final WorkspaceFragment source, final int status, final boolean always) {

    }

    @Override
    public void onTimeUpdated(final WorkspaceFragment source, final Date date, final boolean always) {

    }

    @Override
    public void onPause3() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onReset() {

    }

    // refresh
    @Override
    public void onRefresh() {
        // A pull-to-refresh only calls postRefresh; it does not send a new history query.
        this.postRefresh();
    }

    @Override
    public void onConnected(final WorkspaceFragment source, final boolean reconnected) {

    }

    public final void requestRefresh() {
        // Returns without notifying while overlayVisible is true, so a second query is not started
        // during one in progress.
        if (this.overlayVisible) {
            return;
        }
        //
        this.notifyConnected(true);
    }

    public final void showBuySellPopup(final View source) {
        if (this.buySellList == null || this.buySellPopup == null) {
            return;
        }
        //
        final int DEF_HEIGHT = 120;
        // Height is max(120, 35 × count) + 10; three options give max(120, 105) + 10 = 130, shown
        // 130 wide.
        final int ITEM_HEIGHT = 35;
        final int BTN_SIZE = 10;

        final int count = this.buySellOptions.size();
        final int height = Math.max(DEF_HEIGHT, ITEM_HEIGHT * count) + BTN_SIZE;
        //
        this.buySellList.setItems(this.buySellOptions);
        // The current filter is marked as selected before the popup opens.
        this.buySellList.setSelectedItem(this.buySellFilter);

        final DropDownDialog popup = this.buySellPopup;
        popup.anchorView = source;
        popup.direction = 2;
        popup.setSize(130, height);
        this.buySellPopup.show();
    }

    public final void showStatusPopup(final View source) {
        if (this.statusList == null || this.statusPopup == null) {
            return;
        }
        //
        final int DEF_HEIGHT = 260;
        final int ITEM_HEIGHT = 35;
        final int BTN_SIZE = 10;

        final int count = this.statusOptions.size();
        // Seven statuses give max(260, 245) + 10 = 270 high, shown 230 wide.
        final int height = Math.max(DEF_HEIGHT, ITEM_HEIGHT * count) + BTN_SIZE;
        //
        this.statusList.setItems(this.statusOptions);
        this.statusList.setSelectedItem(this.statusFilter);
        //
        final DropDownDialog popup = this.statusPopup;
        popup.anchorView = source;
        popup.direction = 2;
        popup.setSize(230, height);
        this.statusPopup.show();
    }

    /**
     * Static and given the host explicitly; it copies the host's side, status and dates into the
     * panel before showing it at 300 by 188.
     */
    public static void showFilterDialog(final HistoricalOrderBookFragment host, final View source){
        final OrderBookSettingView settings = host.settingsView;
        if (settings == null || host.filterPopup == null) {
            return;
        }

        settings.setBSType(host.buySellFilter);
        host.settingsView.setStatus(host.statusFilter);
        //
        host.settingsView.setDateFrom(host.dateFrom);
        host.settingsView.setDateTo(host.dateTo);

        final DropDownDialog popup = host.filterPopup;
        popup.anchorView = source;
        popup.direction = 2;
        popup.setSize(300, 188);
        host.filterPopup.show();
    }

    // Popup calendar and set format
    public final void showDatePopup(final View source, final CalendarView picker, final Date date) {
        if (picker == null) {
            return;
        }
        //
        final Date currDate = CompatUtils.epochDate();
        // The latest selectable day is the one before getHoseDate, matching the cap in
        // onDateChanged.
        CompatUtils.setDateFrom(currDate, this.tradeSettings.getHoseDate(), false);
        CompatUtils.addDays(currDate, -1);
        //
        picker.mode = this.tradeSettings.timeOffset;
        // Only an upper bound is set; the null start leaves the earliest day to the picker.
        picker.setRange(null,  currDate);
        // The picker opens on the field Date passed in, dateFrom or dateTo, and reports a choice
        // through onDateChanged.
        picker.setSelected(date);
        //
        ///// Pop up picker
        this.openPopoverFull(picker, source, 510, 365, Alignment.Down, true, true, true);
    }

    @Override
    public void onTextEntered(final CustEditText source, final String text) {

    }

    @Override
    public void onTextCleared(final CustEditText source) {

    }

}
