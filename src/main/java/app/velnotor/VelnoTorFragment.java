/*
 * Presents an index and its constituent stocks: a sortable table of constituent quotes, a sliding
 * panel with the index's price change, up, down and unchanged counts, a pager of index figures and
 * link buttons, and a two-pane drop-down of index entries. markPaused resolves the index through
 * findQuote and switchSymbol, and the reply arrives in onOrderResponse, which binds it with
 * bindQuote. The index quote's constituent list drives updateCell, which keeps quoteCache and the
 * per-symbol registrations in step. onDataChanged then routes later changes to updateCell or
 * updateCounts, and sortRows feeds the table adapter on the UI thread.
 */
package app.velnotor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import app.equity.ui.ViewUpdateTask;
import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.message.Message;
import app.message.TicketRequest;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.SortOrder;
import app.model4.ThemeColor;
import app.numbers.NumberUtils;
import app.orderqueue.rows.IndexPriceUpdater;
import app.orderqueue.rows.TextListener;
import androidx.viewpager.widget.ViewPager;
import app.quote.IndexInfo;
import app.table.ui.CellStyleList;
import app.table.ui.TableCallback;
import app.table.ui.TableClickHandler;
import app.task2.DispatchRunnable;
import app.trade.settings.TradeSettings;
import app.ui3.DropDownDialog;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.customctrl.NotationView;
import com.taltelin.mobilecore.uicomponent.wsview.UCBGColorAlter;
import com.taltelin.mobilecore.uicomponent.wsview.UCIndexPriceChgView;
import com.taltelin.mobilecore.uicomponent.wsview.UCWntLinkView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * Registered as the table's callback and as the listener of the drop-down list and the link view,
 * so taps, swipes, sort choices and text changes come back into the methods below.
 */
public class VelnoTorFragment extends WorkspaceFragment implements TextListener, TableCallback {

    /**
     * Table layouts are static, so every instance shares them, and each constructor clears and
     * refills all three; the device type of the last fragment built decides their column spans.
     * Every array given to one spec must have columnCount entries (8 for half and full, 7 for
     * compact), and position i of each array describes the same column.
     */
    public static final CellStyleList halfSpec = new CellStyleList();
    public static final CellStyleList fullSpec = new CellStyleList();
    public static final CellStyleList compactSpec = new CellStyleList();

    /**
     * Null when the inflated layout has no view_TableContent; every use below checks for that.
     */
    public TableBaseView tableView;
    /**
     * Holds the resolved quotes in sortedSymbols order; its items are replaced only inside the
     * UI-thread task posted by sortRows.
     */
    public WatchListAdapter adapter;
    public final ViewHolder viewHolder = new ViewHolder();
    /**
     * The keys the context quote is registered for in bindQuote. They are replayed through
     * updateCell, in this order, whenever a context quote is bound or cleared.
     */
    public final ArrayList columnList = new ArrayList();
    /**
     * Caption, value and separator views are collected in onCreateView only so onThemeChanged can
     * recolor them in loops.
     */
    public ArrayList labelViews = new ArrayList();
    public ArrayList valueViews = new ArrayList();
    public ArrayList separatorViews = new ArrayList();

    /**
     * Symbols in the order the table shows them, rebuilt by sortRows. onItemAction and onItemSwipe
     * look up row indexes here, so this list must match the adapter's items.
     */
    public final ArrayList sortedSymbols = new ArrayList();
    /**
     * Maps each constituent symbol to the StockQuote this fragment registered for NetChg; every
     * scan or change in updateCell and resolveQuotes is done under its own lock.
     */
    public final HashMap quoteCache = new HashMap();

    /**
     * Index quote registered for RicList; its constituent list decides which symbols the table
     * holds.
     */
    public StockQuote activeIndexQuote = null;
    /**
     * Quote registered for every key of columnList; it fills the figures panel and the link view.
     */
    public StockQuote contextQuote = null;
    /**
     * Index entry resolved by markPaused; its groupId selects the right-hand drop-down list and
     * the rank labels.
     */
    public IndexInfo selectedStock = null;

    /**
     * Last counts published by updateCounts; a count view is rewritten only when its count
     * changes.
     */
    public int numUp = 0;
    public int numDown = 0;
    public int numNoChg = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * The key list is filled here, so the fragment can bind quotes before any view exists.
     * appSettings is read during construction to size one column of each layout.
     */
    public VelnoTorFragment() {
        super();
        mainType = ScreenType.VelnoTor;

        columnList.clear();

        // Each key in this list is passed to updateCell when a context quote is bound; keys
        // without a branch there leave the views untouched.
        columnList.add(AppDataKey.Open);
        columnList.add(AppDataKey.High);
        columnList.add(AppDataKey.Low);
        columnList.add(AppDataKey.PrevClose);
        columnList.add(AppDataKey.PrevCloseDate);

        columnList.add(AppDataKey.YearHigh);
        columnList.add(AppDataKey.YearLow);
        columnList.add(AppDataKey.LifeHigh);
        columnList.add(AppDataKey.LifeHighDate);
        columnList.add(AppDataKey.LifeLow);
        columnList.add(AppDataKey.LifeLowDate);

        columnList.add(AppDataKey.IndexNumUp);
        columnList.add(AppDataKey.IndexNumDn);
        columnList.add(AppDataKey.IndexNumNC);
        columnList.add(AppDataKey.Nominal);
        columnList.add(AppDataKey.NetChg);
        columnList.add(AppDataKey.PctChg);

        //half
        halfSpec.clear();
        // Half layout: eight columns in the order of indexKeys below.
        halfSpec.columnCount = 8;
        halfSpec.offsetX = 2;
        halfSpec.offsetY = 8;

        // Values given to setRowSpans, one per column: Symbol at position 0 gets the smallest (60)
        // and LongName the largest (150).
        int[] rowHeights = {60, 150, 120, 100, 100, 100, 100, 100};
        halfSpec.setRowSpans(rowHeights);
        // Only LongName, at position 1, is flagged.
        halfSpec.setSelected(new boolean[]{
                false, true, false, false, false, false, false, false
        });
        AppDataKey[] indexKeys = {
            AppDataKey.Symbol,
            AppDataKey.LongName,
            AppDataKey.AFEFundFlow,
            AppDataKey.Nominal,
            AppDataKey.NetChg,
            AppDataKey.PctChg,
            AppDataKey.Volume,
            AppDataKey.Value
        };
        halfSpec.setKeys(indexKeys);
        // This span lands at position 3 of colSpans, which is the Nominal column, not AFEFundFlow
        // at position 2. It is 7 on device type 3 and 3 otherwise; the full and compact layouts
        // use 4 instead of 3.
        int fundFlowColSpan = (appSettings.deviceType == 3) ? 7 : 3;
        int[] colSpans = {2, 3, 4, fundFlowColSpan, 4, 4, 4, 4};
        halfSpec.setColSpans(colSpans);

        // One header per column; the Symbol column has an empty header.
        Object[] headers = {"", StringResIds.LBL_NAME, StringResIds.LBL_AFE_FF, StringResIds.LBL_LAST, StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG, StringResIds.LBL_VOLUME, StringResIds.LBL_TOVER};
        halfSpec.setValues(headers);
        // Alignment codes for setAlignments: 3 for the two text columns, 5 for the six numeric
        // ones.
        int[] offsets = {3, 3, 5, 5, 5, 5, 5, 5};
        halfSpec.setAlignments(offsets);

        //full
        fullSpec.clear();
        // The full layout repeats the half one except for offsetY 5 instead of 8 and a non-type-3
        // Nominal span of 4; setValues gets the same headers, passed as varargs.
        fullSpec.columnCount = 8;
        fullSpec.offsetX = 2;
        fullSpec.offsetY = 5;
        fullSpec.setRowSpans(new int[]{60, 150, 120, 100, 100, 100, 100, 100});

        fullSpec.setSelected(new boolean[]{
                false, true, false, false, false, false, false, false
        });
        fullSpec.setKeys(new AppDataKey[]{
            AppDataKey.Symbol,
            AppDataKey.LongName,
            AppDataKey.AFEFundFlow,
            AppDataKey.Nominal,
            AppDataKey.NetChg,
            AppDataKey.PctChg,
            AppDataKey.Volume,
            AppDataKey.Value
        });
        int fundFlowColSpanFull = (appSettings.deviceType == 3) ? 7 : 4;
        int[] colSpansFull = {2, 3, 4, fundFlowColSpanFull, 4, 4, 4, 4};
        fullSpec.setColSpans(colSpansFull);
        fullSpec.setValues("", StringResIds.LBL_NAME, StringResIds.LBL_AFE_FF, StringResIds.LBL_LAST, StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG, StringResIds.LBL_VOLUME, StringResIds.LBL_TOVER);

        int[] offsetsFull = {3, 3, 5, 5, 5, 5, 5, 5};
        fullSpec.setAlignments(offsetsFull);

        //compact
        compactSpec.clear();
        // The compact layout drops LongName, so it has seven columns. The flag moves to Symbol at
        // position 0, which also gets the widest span (8) and the largest row span (145).
        compactSpec.columnCount = 7;
        compactSpec.offsetX = 2;
        compactSpec.offsetY = 4;

        int[] rowHeightsCompact = {145, 80, 80, 80, 85, 80, 80};
        compactSpec.setRowSpans(rowHeightsCompact);
        compactSpec.setSelected(new boolean[]{
                true, false, false, false, false, false, false
        });
        AppDataKey[] compactKeys = {
            AppDataKey.Symbol,
            AppDataKey.AFEFundFlow,
            AppDataKey.Nominal,
            AppDataKey.NetChg,
            AppDataKey.PctChg,
            AppDataKey.Volume,
            AppDataKey.Value
        };
        compactSpec.setKeys(compactKeys);
        // Position 2 of colSpansCompact is again the Nominal column.
        int fundFlowColSpanCompact = (appSettings.deviceType == 3) ? 7 : 4;
        int[] colSpansCompact = {8, 4, fundFlowColSpanCompact, 4, 4, 4, 4};
        compactSpec.setColSpans(colSpansCompact);
        int[] offsetsCompact = {3, 5, 5, 5, 5, 5, 5};
        compactSpec.setAlignments(offsetsCompact);
        // Unlike the other two layouts, the first header here is LBL_NAME and the fund-flow column
        // uses LBL_FF.
        compactSpec.setValues(StringResIds.LBL_NAME, StringResIds.LBL_FF, StringResIds.LBL_LAST, StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG, StringResIds.LBL_VOLUME, StringResIds.LBL_TOVER);
    }

    // Slides the floating panel up or down in phone or half layout
    public static void togglePanel(VelnoTorFragment fragment, View view) {
        // Only device type 3 or the Half layout has a sliding panel; otherwise the call does
        // nothing. The passed view's tag is unboxed, so it must hold a Boolean, and TRUE means
        // expanded.
        if (fragment.appSettings.deviceType == 3 || fragment.displayMode == PanelLayout.Half) {
            boolean expand = !(Boolean) view.getTag();
            // Collapsing shrinks the panel from 235 to 60 dp and moves the panel and the drawer
            // button down by 175 dp, which is 235 minus 60. Expanding grows the panel back to 235
            // dp and resets the translation to 0.
            int translation = AppUtils.dpToPx(175);
            int fromHeight;
            int toHeight;
            int buttonImage;
            if (expand) {
                buttonImage = ResourceIds.DRAW_BTN_EXPAND_DOWN;
                fromHeight = AppUtils.dpToPx(60);
                toHeight = AppUtils.dpToPx(235);
                translation = 0;
            } else {
                buttonImage = ResourceIds.DRAW_BTN_EXPAND_UP;
                fromHeight = AppUtils.dpToPx(235);
                toHeight = AppUtils.dpToPx(60);
            }
            // The two view animations and the height animator share these 100 ms, so they run side
            // by side.
            long duration = 100;
            float translationY = translation;
            fragment.viewHolder.panelView.animate().setDuration(duration).translationY(translationY);
            fragment.viewHolder.drawerButton.animate().setDuration(duration).translationY(translationY);
            ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
            animator.addUpdateListener(a -> {
                // The panel takes each animated height.
                ViewGroup.LayoutParams params = fragment.viewHolder.panelView.getLayoutParams();
                params.height = (Integer) a.getAnimatedValue();
                fragment.viewHolder.panelView.setLayoutParams(params);
            });
            final int nextImage = buttonImage;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The drawer button shows the arrow of the next toggle once the slide ends.
                    fragment.viewHolder.drawerButton.setImageResource(nextImage);
                }
            });
            animator.setDuration(duration);
            animator.start();
            // Both tags are flipped together, so the container and the drawer button hold the same
            // state; onThemeChanged reads the drawer button's tag to pick its arrow.
            fragment.viewHolder.priceChgContainer.setTag(Boolean.valueOf(expand));
            fragment.viewHolder.drawerButton.setTag(Boolean.valueOf(expand));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds either the compact layout (device type 3 or Half) or the full one. The same test
        // is repeated below for sizes, the footer spacer, where the pairs view goes and the link
        // grid, so a change to it must be made in every place.
        PanelLayout panelLayout = this.displayMode;
        View listPanelView;

        if (appSettings.deviceType == 3 || panelLayout == PanelLayout.Half) {
            listPanelView = inflater.inflate(LayoutRes.index_constituent_compact_view_ctrl, container, false);
        } else {
            listPanelView = inflater.inflate(LayoutRes.index_constituent_view_ctrl, container, false);
        }

        viewHolder.catTypeBoxContainer = (RelativeLayout) listPanelView.findViewById(ViewIds.comboBox_CatTypeBoxContainer);
        viewHolder.rankCatText = (TextView) listPanelView.findViewById(ViewIds.textView_RankCat);
        viewHolder.rankTypeText = (TextView) listPanelView.findViewById(ViewIds.textView_RankType);
        viewHolder.containerSeparator = listPanelView.findViewById(ViewIds.view_Container_sep);

        // Drop-down size in dp, passed to both the list and the dialog: 500 in the compact layout
        // and 545 otherwise, paired with 300.
        int dropDownHeightDp;
        if (appSettings.deviceType == 3 || panelLayout == PanelLayout.Half) {
            dropDownHeightDp = 500;
        } else {
            dropDownHeightDp = 545;
        }
        int panelWidthDp = 300;

        viewHolder.dropDownList = new DualPaneListView(this.activity);
        viewHolder.dropDownList.setPanelSize(dropDownHeightDp, panelWidthDp);
        viewHolder.dropDownList.listener = this;

        // The dialog is created once and kept in viewHolder when the view is recreated; only its
        // anchor, direction and content are set again each time.
        if (viewHolder.dropDownDialog == null) {
            viewHolder.dropDownDialog = new DropDownDialog(this.activity);
            viewHolder.dropDownDialog.setSize(dropDownHeightDp, panelWidthDp);
        }

        viewHolder.dropDownDialog.anchorView = viewHolder.catTypeBoxContainer;
        viewHolder.dropDownDialog.direction = 2;
        viewHolder.dropDownDialog.setContentView(viewHolder.dropDownList);

        viewHolder.catTypeBoxContainer.setOnClickListener(v -> {
            // The index lists are refreshed and the current index selected before the drop-down opens.
            refreshListData();
            viewHolder.dropDownList.setSelectedItem(selectedStock);
            viewHolder.dropDownDialog.show();
        });

        // Everything that touches the table is skipped when the layout has no table view.
        tableView = (TableBaseView) listPanelView.findViewById(ViewIds.view_TableContent);
        if (tableView != null) {
            tableView.callback = this;

            adapter = new WatchListAdapter(this.activity, (CustListView) tableView.views.listView);
            // The table model follows the displayMode ordinal: 1 to 4 and 7 take halfSpec, 8 takes
            // compactSpec and any other ordinal takes fullSpec.
            switch (displayMode.ordinal()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 7:
                    adapter.setTableModel(halfSpec);
                    break;
                case 8:
                    adapter.setTableModel(compactSpec);
                    break;
                default:
                    adapter.setTableModel(fullSpec);
                    break;
            }

            tableView.setAdapter(adapter);
            tableView.setPhoneLayout(appSettings.deviceType == 3 || appSettings.deviceType == 3);

            // The footer is added only while the list has no footer yet, so a reused list view
            // does not collect duplicates.
            viewHolder.footerView = inflater.inflate(LayoutRes.ws_snap_footer, (CustListView) tableView.views.listView, false);
            if (viewHolder.footerView != null && ((CustListView) tableView.views.listView).getFooterViewsCount() == 0) {
                tableView.addFooter(viewHolder.footerView);
            }

            // In the compact layout, a spacer as tall as the expanded panel (235 dp, the same
            // height togglePanel uses) is appended after the footer.
            if (appSettings.deviceType == 3 || panelLayout == PanelLayout.Half) {
                viewHolder.footerSpacer = new RelativeLayout(this.activity);
                int panelHeight = AppUtils.dpToPx(235);
                viewHolder.footerSpacer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight));
                tableView.addFooter(viewHolder.footerSpacer);
            }
        }

        viewHolder.panelView = listPanelView.findViewById(ViewIds.view_Panel);
        viewHolder.panelSeparator = listPanelView.findViewById(ViewIds.view_Panel_sep);

        // In the compact layout the pairs view is inflated with no parent, so it can become a
        // pager page; in the full layout it is taken from the inflated tree.
        if (appSettings.deviceType == 3 || panelLayout == PanelLayout.Half) {
            viewHolder.pairsContainer = (RelativeLayout) this.activity.getLayoutInflater().inflate(LayoutRes.index_constituent_pairs_view, viewHolder.pager, false);
        } else {
            viewHolder.pairsContainer = (RelativeLayout) listPanelView.findViewById(ViewIds.view_PairsContainer);
        }

        viewHolder.pairsBackground = (UCBGColorAlter) viewHolder.pairsContainer.findViewById(ViewIds.view_Pairs_bg);

        viewHolder.pairsSeparator = viewHolder.pairsContainer.findViewById(ViewIds.view_sep);
        viewHolder.openCaption = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblCap_Open);
        viewHolder.openValue = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblVal_Open);
        viewHolder.highCaption = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblCap_High);
        viewHolder.highValue = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblVal_High);
        viewHolder.lowCaption = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblCap_Low);
        viewHolder.lowValue = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblVal_Low);
        viewHolder.prevCloseCaption = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblCap_PrvClose);
        viewHolder.prevCloseValue = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblVal_PrvClose);
        viewHolder.prevCloseDateValue = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblVal_PrvCloseDate);

        viewHolder.yearHighCaption = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblCap_52High);
        viewHolder.yearHighValue = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblVal_52High);
        viewHolder.yearLowCaption = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblCap_52Low);
        viewHolder.yearLowValue = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblVal_52Low);
        viewHolder.lifeHighCaption = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblCap_LifeHigh);
        viewHolder.lifeHighValue = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblVal_LifeHigh);
        viewHolder.lifeHighDateValue = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblVal_LifeHighDate);
        viewHolder.lifeLowCaption = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblCap_LifeLow);
        viewHolder.lifeLowValue = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblVal_LifeLow);
        viewHolder.lifeLowDateValue = (TextView) viewHolder.pairsContainer.findViewById(ViewIds.lblVal_LifeLowDate);

        // The container starts tagged TRUE, so its first click collapses the panel.
        viewHolder.priceChgContainer = (RelativeLayout) listPanelView.findViewById(ViewIds.view_UCPriceChgContainer);
        viewHolder.priceChgContainer.setOnClickListener(v -> togglePanel(this, v));
        viewHolder.priceChgContainer.setTag(Boolean.TRUE);

        viewHolder.priceChgView = (UCIndexPriceChgView) listPanelView.findViewById(ViewIds.view_UCPriceChg);
        viewHolder.priceChgSeparator = listPanelView.findViewById(ViewIds.view_UCPriceChg_sep);
        RelativeLayout countContainer = (RelativeLayout) listPanelView.findViewById(ViewIds.view_CountContainer);

        viewHolder.countSeparator = listPanelView.findViewById(ViewIds.view_Count_sep);
        viewHolder.upNotation = (NotationView) listPanelView.findViewById(ViewIds.notation_Up);
        viewHolder.downNotation = (NotationView) listPanelView.findViewById(ViewIds.notation_Down);
        viewHolder.leftNotation = (NotationView) listPanelView.findViewById(ViewIds.notation_Left);
        viewHolder.rightNotation = (NotationView) listPanelView.findViewById(ViewIds.notation_Right);
        viewHolder.upCountValue = (TextView) listPanelView.findViewById(ViewIds.lblVal_Up);
        viewHolder.downCountValue = (TextView) listPanelView.findViewById(ViewIds.lblVal_Down);
        viewHolder.noChgCountValue = (TextView) listPanelView.findViewById(ViewIds.lblVal_NoChg);

        // Link grid: 4 rows by 5 columns at 16 sp in the compact layout, and 5 rows by 4 columns
        // at 17 sp otherwise.
        int linkRowCount;
        int linkFontSizeSp;

        if (appSettings.deviceType == 3 || panelLayout == PanelLayout.Half) {
            linkRowCount = 4;
            linkFontSizeSp = 16;
        } else {
            linkRowCount = 5;
            linkFontSizeSp = 17;
        }

        viewHolder.wntLinkTitle = new TextView(this.activity);
        int titleHeightDp;
        if (appSettings.deviceType == 3 || panelLayout == PanelLayout.Half) {
            titleHeightDp = 30;
        } else {
            titleHeightDp = 38;
        }
        int titleHeight = AppUtils.dpToPx(titleHeightDp);
        viewHolder.wntLinkTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));
        viewHolder.wntLinkTitle.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_QUOTE_STATUS));
        viewHolder.wntLinkTitle.setGravity(Gravity.CENTER);
        viewHolder.wntLinkTitle.setText(StringResIds.LBL_TITLE_WNTLINK);
        viewHolder.wntLinkTitle.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE));
        viewHolder.wntLinkTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, linkFontSizeSp);

        viewHolder.wntLinkSeparator = new View(this.activity);
        viewHolder.wntLinkSeparator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1)));
        viewHolder.wntLinkSeparator.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));

        viewHolder.wntLinkView = new UCWntLinkView(this.activity);
        viewHolder.wntLinkView.callback = this;

        // phoneMode depends on device type 3 alone, not on the Half layout.
        boolean landscape = (appSettings.deviceType == 3);
        if (landscape != viewHolder.wntLinkView.phoneMode) {
            viewHolder.wntLinkView.phoneMode = landscape;
            viewHolder.wntLinkView.requestLayout();
        }
        // Buttons are rebuilt only when the row or column count changes; a change of phoneMode
        // alone only requests a layout.
        boolean needRelayout = false;
        if (linkRowCount != viewHolder.wntLinkView.rowCount) {
            viewHolder.wntLinkView.rowCount = linkRowCount;
            needRelayout = true;
        }
        int linkColCount = (appSettings.deviceType == 3 || panelLayout == PanelLayout.Half) ? 5 : 4;
        if (linkColCount != viewHolder.wntLinkView.columnCount) {
            viewHolder.wntLinkView.columnCount = linkColCount;
            needRelayout = true;
        }
        if (needRelayout) {
            viewHolder.wntLinkView.buildButtons();
            viewHolder.wntLinkView.requestLayout();
        }
        viewHolder.wntLinkView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout linkContainer = new LinearLayout(this.activity);
        linkContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linkContainer.setOrientation(LinearLayout.VERTICAL);
        linkContainer.addView(viewHolder.wntLinkTitle);
        linkContainer.addView(viewHolder.wntLinkSeparator);
        linkContainer.addView(viewHolder.wntLinkView);
        viewHolder.wntLinkContainer = linkContainer;

        viewHolder.floatView = (RelativeLayout) listPanelView.findViewById(ViewIds.view_Float);
        viewHolder.floatSeparator = listPanelView.findViewById(ViewIds.view_Float_sep);

        // Only views without a parent become pages: the pairs view in the compact layout, and the
        // link container, which is always new here. The pager therefore has two pages in the
        // compact layout and one otherwise.
        PagePagerAdapter pagePagerAdapter = new PagePagerAdapter(this, this.activity);
        if (viewHolder.pairsContainer.getParent() == null) {
            pagePagerAdapter.pages.add(viewHolder.pairsContainer);
        }
        if (viewHolder.wntLinkContainer.getParent() == null) {
            pagePagerAdapter.pages.add(viewHolder.wntLinkContainer);
        }

        viewHolder.pager = (ViewPager) listPanelView.findViewById(ViewIds.pager);
        if (viewHolder.pager != null) {
            viewHolder.pager.setAdapter(pagePagerAdapter);
            // A limit of count minus one keeps every page alive, so it is 1 when there are two
            // pages.
            viewHolder.pager.setOffscreenPageLimit(pagePagerAdapter.getCount() - 1);
            viewHolder.pager.addOnPageChangeListener(new PageChangeListener(this));
            viewHolder.pager.setOnTouchListener((v, event) -> {
                // The pager keeps its swipes from the scrolling parent.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            });
        }

        viewHolder.pageIndicator = (CustPageIndicator) listPanelView.findViewById(ViewIds.indicator_floatPage);
        if (viewHolder.pageIndicator != null) {
            viewHolder.pageIndicator.setItemCount(pagePagerAdapter.getCount());
            viewHolder.pageIndicator.setShowWhenSingle(false);
            viewHolder.pageIndicator.setItemDrawable(AppUtils.getThemeResId(ResourceIds.DRAW_INDICATOR_LAYOUT_OVERLAY));
        }

        viewHolder.drawerButton = (CustImageButton) listPanelView.findViewById(ViewIds.btn_IC_Drawer);
        if (viewHolder.drawerButton != null) {
            viewHolder.drawerButton.setOnClickListener(new ActionClickListener(this, 0));
            // Starts TRUE like the container tag; onThemeChanged unboxes it, so it must stay a
            // Boolean.
            viewHolder.drawerButton.setTag(Boolean.TRUE);
        }
        // The lists are cleared first because onCreateView runs again for each new view; without
        // this they would keep views from the old one.
        labelViews.clear();
        valueViews.clear();
        separatorViews.clear();
        labelViews.add(viewHolder.openCaption);
        labelViews.add(viewHolder.highCaption);
        labelViews.add(viewHolder.lowCaption);
        labelViews.add(viewHolder.prevCloseCaption);

        labelViews.add(viewHolder.yearHighCaption);
        labelViews.add(viewHolder.yearLowCaption);
        labelViews.add(viewHolder.lifeHighCaption);
        labelViews.add(viewHolder.lifeLowCaption);

        // The three date views are grouped with the captions, so they take the caption color in
        // onThemeChanged.
        labelViews.add(viewHolder.prevCloseDateValue);
        labelViews.add(viewHolder.lifeHighDateValue);
        labelViews.add(viewHolder.lifeLowDateValue);

        valueViews.add(viewHolder.openValue);
        valueViews.add(viewHolder.highValue);
        valueViews.add(viewHolder.lowValue);
        valueViews.add(viewHolder.prevCloseValue);

        valueViews.add(viewHolder.yearHighValue);
        valueViews.add(viewHolder.yearLowValue);
        valueViews.add(viewHolder.lifeHighValue);
        valueViews.add(viewHolder.lifeLowValue);

        // The three count views are grouped with the values and take the value color.
        valueViews.add(viewHolder.upCountValue);
        valueViews.add(viewHolder.downCountValue);
        valueViews.add(viewHolder.noChgCountValue);

        separatorViews.add(viewHolder.containerSeparator);
        separatorViews.add(viewHolder.priceChgSeparator);
        separatorViews.add(viewHolder.floatSeparator);
        separatorViews.add(viewHolder.panelSeparator);
        separatorViews.add(viewHolder.countSeparator);
        separatorViews.add(viewHolder.pairsSeparator);

        return listPanelView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Loading shows only when hasPlatform() is true and value is set; in every other case the task
     * is posted with false, which turns it off. Nothing is posted before the table and the
     * activity exist.
     */
    public final void setLoading(boolean value) {
        boolean showLoading = hasPlatform() && value;
        if (viewHolder != null && tableView != null) {
            if (this.activity != null) {
                this.activity.runOnUiThread(new ViewUpdateTask(this, showLoading, 5));
            }
        }
    }

    /**
     * Each resume refreshes the drop-down lists and closes any open drop-down on the UI thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshListData();
        if (this.activity != null) {
            this.activity.runOnUiThread(this::dismissDialog);
        }
    }

    /**
     * The rank labels are rewritten from selectedStock; nothing changes while no entry is
     * selected.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateRankLabels();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The adapter is removed from the table before the base class detaches.
     */
    @Override
    public void onDetach() {
        if (tableView != null) {
            tableView.setAdapter(null);
        }
        super.onDetach();
    }

    /**
     * Closes the drop-down only when it exists and is showing. onResume and markPaused post it to
     * the UI thread, and onLeaveHandled calls it directly.
     */
    public final void dismissDialog() {
        if (viewHolder.dropDownDialog != null
                && viewHolder.dropDownDialog.isShowing()) {
            viewHolder.dropDownDialog.dismiss();
        }
    }

    /**
     * Builds an IndexInfo from the normalized code and returns the entry it equals. Each group
     * list of fundamentalsByExchange is searched in map order, and the search stops at the first
     * hit. On a miss with fallbackToDefault set, the first entry of group 1 is returned, or null
     * when that group is missing or empty. The map is locked before any list.
     */
    public final IndexInfo findQuote(String symbolCode, boolean fallbackToDefault) {
        Exchange2 exchange = Exchange2.None;
        String normalized = AppUtils.normalizeSymbol(symbolCode, exchange, 2);
        TradeSettings settings = this.tradeSettings;
        IndexInfo target = null;
        if (!android.support.v4.media.SharedHelpers.isEmpty(normalized)) {
            IndexInfo candidate = new IndexInfo(normalized);
            synchronized (settings.fundamentalsByExchange) {
                for (Object o : settings.fundamentalsByExchange.values()) {
                    ArrayList indexList = (ArrayList) o;
                    synchronized (indexList) {
                        int idx = indexList.indexOf(candidate);
                        // indexOf returns -1 when the entry is absent, and a miss moves on to the
                        // next group.
                        if (idx <= -1 || idx >= indexList.size()) {
                            continue;
                        }
                        target = (IndexInfo) indexList.get(idx);
                    }
                    // This break is reached only after a hit, and it ends the search over the
                    // groups.
                    break;
                }
            }
        }
        Short defaultGroupKey = (short) 1;
        // Without fallback, a miss returns null here.
        if (target != null || !fallbackToDefault) {
            return target;
        }
        synchronized (settings.fundamentalsByExchange) {
            if (!settings.fundamentalsByExchange.containsKey(defaultGroupKey)) {
                return null;
            }
            Object listObj = settings.fundamentalsByExchange.get(defaultGroupKey);
            ArrayList list = (ArrayList) listObj;
            synchronized (list) {
                if (list.size() > 0) {
                    target = (IndexInfo) list.get(0);
                }
            }
        }
        return target;
    }

    /**
     * Writes one panel field for key from quote; the branch that reads ricList rebuilds the
     * constituent set instead. A missing holder, a null quote or the None key does nothing, and
     * keys without a branch return silently. The count branches read numUp, numDown and numNoChg
     * rather than the quote, so updateCounts stores them first.
     */
    public final void updateCell(AppDataKey key, StockQuote quote, boolean refreshList) {
        AppDataKey netChgKey = AppDataKey.NetChg;
        if (viewHolder == null || quote == null || key == AppDataKey.None) {
            return;
        }
        String displayText;
        TextView targetView;
        // keys are matched by their ordinal
        switch (key.ordinal()) {
            case 117: {
                // constituent list changed: move subscriptions from removed to added symbols
                ArrayList newList = new ArrayList(quote.ricList);
                ArrayList addedGroup = filterOutSymbols(newList);
                ArrayList removedGroup = getMatchingSymbols(newList);
                if (removedGroup.size() != 0) {
                    removeSymbols(removedGroup);
                    synchronized (quoteCache) {
                        // Each removed symbol's cached quote is found with isSameStock,
                        // unregistered from NetChg and dropped from the cache.
                        for (Object removedSym : removedGroup) {
                            String symText = (String) removedSym;
                            StockQuote foundQuote = null;
                            for (Object quoteObj : quoteCache.values()) {
                                StockQuote cachedQuote = (StockQuote) quoteObj;
                                if (AppUtils.isSameStock(cachedQuote.symbol, symText)) {
                                    foundQuote = cachedQuote;
                                    break;
                                }
                            }
                            if (foundQuote != null) {
                                foundQuote.unregister(this, netChgKey);
                                quoteCache.remove(foundQuote.symbol);
                            }
                        }
                    }
                }
                if (addedGroup.size() != 0) {
                    replaceSymbols(addedGroup, false);
                    synchronized (this.quoteCache) {
                        for (Object addedSym : addedGroup) {
                            String symText = (String) addedSym;
                            // getQuote is called with true. With a platform, the fragment
                            // registers a clone rather than the returned instance, and each quote
                            // is cached under the symbol string from the list.
                            StockQuote quoteObj = this.tradeSettings.getQuote(symText, true);
                            if (hasPlatform()) {
                                quoteObj = (StockQuote) quoteObj.clone();
                            }
                            quoteObj.register(this, netChgKey);
                            this.quoteCache.put(symText, quoteObj);
                        }
                    }
                }
                // Quote requests are sent only when refreshList is set, as it is from
                // onDataChanged; bindQuote passes false.
                if (refreshList) {
                    requestQuotes(removedGroup, 5);
                    requestQuotesStock(addedGroup, 5);
                }
                // Table order and counts are recomputed after every list change, even when both
                // groups are empty.
                sortRows();
                updateCounts();
                return;
            }
            // These three ordinals redraw the whole price-change view instead of writing one cell.
            case 217:
            case 220:
            case 221:
                updatePriceChange(quote);
                return;
            case 218:
                targetView = viewHolder.prevCloseValue;
                displayText = QuoteFormatter.formatDefault(QuoteColumn.FormatIndexPrvClose, quote.prevClose);
                break;
            case 230:
                targetView = viewHolder.openValue;
                displayText = QuoteFormatter.formatDefault(QuoteColumn.FormatIndexOpen, quote.open);
                break;
            case 231:
                targetView = viewHolder.highValue;
                displayText = QuoteFormatter.formatDefault(QuoteColumn.FormatIndexHigh, quote.high);
                break;
            case 235:
                targetView = viewHolder.lowValue;
                displayText = QuoteFormatter.formatDefault(QuoteColumn.FormatIndexLow, quote.low);
                break;
            // The three date branches use formatDate; every other field branch uses formatDefault
            // with its own format column.
            case 193:
                targetView = viewHolder.prevCloseDateValue;
                displayText = QuoteFormatter.formatDate(QuoteColumn.IndexPrvCloseDate, quote.prevCloseDate);
                break;
            case 194:
                targetView = viewHolder.lifeHighDateValue;
                displayText = QuoteFormatter.formatDate(QuoteColumn.IndexLifeHighDate, quote.lifeHighDate);
                break;
            case 195:
                targetView = viewHolder.lifeLowDateValue;
                displayText = QuoteFormatter.formatDate(QuoteColumn.IndexLifeLowDate, quote.lifeLowDate);
                break;
            case 283:
                targetView = viewHolder.yearHighValue;
                displayText = QuoteFormatter.formatDefault(QuoteColumn.FormatIndexYearHigh, quote.yearHigh);
                break;
            case 284:
                targetView = viewHolder.yearLowValue;
                displayText = QuoteFormatter.formatDefault(QuoteColumn.FormatIndexYearLow, quote.yearLow);
                break;
            case 285:
                targetView = viewHolder.lifeHighValue;
                displayText = QuoteFormatter.formatDefault(QuoteColumn.FormatIndexLifeHigh, quote.lifeHigh);
                break;
            case 286:
                targetView = viewHolder.lifeLowValue;
                displayText = QuoteFormatter.formatDefault(QuoteColumn.FormatIndexLifeLow, quote.lifeLow);
                break;
            case 360:
                targetView = viewHolder.upCountValue;
                displayText = QuoteFormatter.formatDefault(QuoteColumn.NumUp, numUp);
                break;
            case 361:
                targetView = viewHolder.downCountValue;
                displayText = QuoteFormatter.formatDefault(QuoteColumn.NumDown, numDown);
                break;
            case 362:
                targetView = viewHolder.noChgCountValue;
                displayText = QuoteFormatter.formatDefault(QuoteColumn.NumNoChg, numNoChg);
                break;
            default:
                return;
        }
        // Each call makes one text write; the branches above only choose the view and the text.
        setViewText(targetView, displayText);
    }

    /**
     * Fills the drop-down: the left pane takes all indexInfos, and the right pane takes the
     * fundamentals of selectedStock's group, or group 1 when nothing is selected. Both panes are
     * cleared first and a missing list becomes empty, so repeated calls never duplicate entries.
     */
    public final void refreshListData() {
        if (viewHolder != null && viewHolder.dropDownList != null && tradeSettings != null) {
            DualPaneListView paneList = viewHolder.dropDownList;
            ArrayList newList = tradeSettings.indexInfos;
            short groupKey = (short) 1;
            if (selectedStock != null) {
                groupKey = selectedStock.groupId;
            }
            ArrayList subList = (ArrayList) tradeSettings.fundamentalsByExchange.get(groupKey);
            paneList.leftItems.clear();
            paneList.rightItems.clear();
            if (newList == null) {
                newList = new ArrayList();
            }
            if (subList == null) {
                subList = new ArrayList();
            }
            paneList.leftItems.addAll(newList);
            paneList.rightItems.addAll(subList);
            paneList.refresh();
        }
    }

    /**
     * With indexInfoBind false, replaces the index quote. The old one is unregistered from
     * RicList, requests go out for its constituents and its own symbol, and the constituents and
     * cache are cleared. The context quote is then cleared and the new quote registered. With
     * true, it swaps the context quote registered for columnList. Both paths replay updateCell
     * with the bound quote, or with a blank StockQuote when none is bound, so the views are reset.
     */
    public final void bindQuote(StockQuote inputQuote, boolean indexInfoBind) {
        AppDataKey ricKey = AppDataKey.RicList;
        if (!indexInfoBind) {
            ObserverRegistry oldQuote = this.activeIndexQuote;
            if (oldQuote != null) {
                oldQuote.unregister(this, ricKey);

                requestQuotes(getSymbols(), 5);
                requestQuote(this.activeIndexQuote.symbol, 2);

                this.activeIndexQuote = null;
                // Symbols and cache are cleared only after the request calls, because those read
                // getSymbols().
                clearSymbols();
                synchronized (quoteCache) {
                    quoteCache.clear();
                }
            }

            // This nested call with null drops the context quote, so a newly bound index starts
            // without one until a later reply binds it.
            bindQuote(null, true);

            if (inputQuote != null) {
                StockQuote target;
                if (hasPlatform()) {
                    target = (StockQuote) inputQuote.clone();
                } else {
                    target = inputQuote;
                }
                activeIndexQuote = target;

                target.register(this, ricKey);
            }
            StockQuote current = activeIndexQuote != null ? activeIndexQuote : new StockQuote("");

            // refreshList is false here, so the constituent rebuild sends no quote requests.
            updateCell(ricKey, current, false);

        } else {
            if (this.contextQuote != null) {
                ObserverRegistry oldCtx = contextQuote;

                // Unregistering every columnList key undoes the registerAll below.
                oldCtx.unregisterAll(this, columnList);
                requestQuote(contextQuote.symbol, 6);

                contextQuote = null;
            }

            if (inputQuote != null) {

                StockQuote target;
                if (hasPlatform()) {
                    target = (StockQuote) inputQuote.clone();
                } else {
                    target = inputQuote;
                }

                contextQuote = target;
                target.registerAll(this, columnList);
            }
            StockQuote target;
            target = this.contextQuote != null ? contextQuote : new StockQuote("");

            // Every column key is replayed, so each panel field shows the new quote's value or
            // blank text.
            for (Object key : columnList) {
                updateCell((AppDataKey) key, target, false);
            }

            updateWntLink();
        }
    }

    /**
     * The left label shows the name, in the current language, of the first indexInfos entry with
     * selectedStock's groupId, or stays empty when there is none. The right label shows
     * selectedStock's own name. Nothing happens without a selection.
     */
    public final void updateRankLabels() {
        if (viewHolder != null && selectedStock != null) {
            final short targetId = selectedStock.groupId;
            IndexInfo indexName = null;

            synchronized (tradeSettings.indexInfos) {
                for (Object item : tradeSettings.indexInfos) {
                    IndexInfo idx = (IndexInfo) item;
                    if (idx.groupId == targetId) {
                        indexName = idx;
                        break;
                    }
                }
            }

            String left = "";
            if (indexName != null) {
                left = indexName.name.getString(appSettings.language);
            }
            setViewText(viewHolder.rankCatText, left);

            String right = selectedStock.name.getString(appSettings.language);

            setViewText(viewHolder.rankTypeText, right);
        }
    }

    /**
     * Takes the sort key and order from the table (None when there is no table) and resolves every
     * constituent to a quote. The copy is sorted only when an order is set; otherwise getSymbols()
     * order is kept. sortedSymbols is rebuilt on the calling thread, and the adapter's items are
     * replaced on the UI thread with a fresh resolve of that list.
     */
    public final void sortRows() {
        AppDataKey column = AppDataKey.None;
        SortOrder mode = SortOrder.None;

        if (tableView != null) {
            column = tableView.sortKey;
            mode = tableView.sortOrder;
        }

        ArrayList src = new ArrayList(resolveQuotes(getSymbols()));
        if (mode != SortOrder.None) {

            Collections.sort(src, new RowComparator(this, column, mode, 0));
        }

        sortedSymbols.clear();
        for (Object item : src) {
            StockQuote q = (StockQuote) item;
            sortedSymbols.add(q.symbol);
        }

        if (adapter != null) {
            adapter.sortOrder = mode;
            adapter.sortColumn = column;
            ArrayList resolved = resolveQuotes(sortedSymbols);
            AppUtils.runOnUiThread(() -> {
                adapter.items.clear();
                adapter.items.addAll(resolved);
                adapter.notifyDataSetChanged();
            }, adapter.activity);
        }
    }

    /**
     * Draws the index price change from inputQuote, which need not be activeIndexQuote;
     * onThemeChanged passes contextQuote. activeIndexQuote only decides whether the view is drawn
     * or hidden. The formatted nominal, change and percent, the raw change, the previous close and
     * animateEnabled go to IndexPriceUpdater on the view's main thread.
     */
    public final void updatePriceChange(StockQuote inputQuote) {
        ViewHolder vh = viewHolder;
        if (vh != null && vh.priceChgView != null) {
            if (activeIndexQuote != null) {
                this.activity.runOnUiThread(new DispatchRunnable(this, 27));

                UCIndexPriceChgView priceView = viewHolder.priceChgView;
                double nominal = inputQuote.nominal;
                double netChange = inputQuote.netChange;
                double pctChange = inputQuote.pctChg;
                double closePrice = inputQuote.prevClose;
                boolean animate = animateEnabled;
                String nominalText = QuoteFormatter.formatDefault(QuoteColumn.FormatIndexNominal, nominal);
                String netChangeText = QuoteFormatter.formatDefault(QuoteColumn.FormatIndexNChg, netChange);
                String pctChangeText = QuoteFormatter.formatDefault(QuoteColumn.PctChg, pctChange);
                priceView.runOnMainThread(new IndexPriceUpdater(priceView, nominalText, netChangeText, pctChangeText, netChange, closePrice, animate));

            } else {
                // INVISIBLE keeps the view's space in the layout while no index is bound.
                this.activity.runOnUiThread(() -> viewHolder.priceChgView.setVisibility(View.INVISIBLE));
            }
        }
    }

    /**
     * The link view gets contextQuote only when pendingListName resolves, without fallback, to an
     * entry with flipDirection set; otherwise it gets null. The value 1 or 2 posted with the
     * DispatchRunnable follows the same test.
     */
    public final void updateWntLink() {
        StockQuote target = null;
        IndexInfo info = findQuote(this.pendingListName, false);
        if (info != null && info.flipDirection) {
            target = contextQuote;
        }
        UCWntLinkView wntView = viewHolder.wntLinkView;
        if (wntView != null) {
            wntView.setDataContext(target);
        }

        int visibility = (info == null || !info.flipDirection ? 1 : 2);
        AppUtils.runOnUiThread(new app.chart2.DispatchRunnable(this, visibility, 3), this.activity);
    }

    /**
     * Sets pausedFlag, closes the drop-down and shows loading, then picks the index.
     * pendingListName and defaultListName fill each other when one is empty, and
     * tradeSettings.defaultRic is used when both are. For example, with default "X" and an empty
     * pending name, pending becomes "X" and "X" is looked up. The result, with fallback to group
     * 1, becomes selectedStock, the lists and labels are refreshed, and its symbol goes to
     * switchSymbol.
     */
    @Override
    public void markPaused() {
        pausedFlag = true;
        if (this.activity != null) {
            this.activity.runOnUiThread(this::dismissDialog);
        }

        if (tableView != null) {
            setLoading(true);
        }

        String targetCode = this.defaultListName;
        if (android.support.v4.media.SharedHelpers.isEmpty(pendingListName)) {
            pendingListName = targetCode;
        } else if (android.support.v4.media.SharedHelpers.isEmpty(targetCode)) {
            targetCode = pendingListName;
        }
        if (android.support.v4.media.SharedHelpers.isEmpty(targetCode)) {
            targetCode = tradeSettings.defaultRic;
        }
        selectedStock = findQuote(targetCode, true);

        refreshListData();
        updateRankLabels();

        String sym = "";
        if (selectedStock != null) {
            sym = selectedStock.symbol;
        }
        // With a platform, the pending name is requested as well, before switchSymbol sends its
        // own request.
        if (hasPlatform()) {
            requestSymbol(this.pendingListName, 2);
        }
        switchSymbol(sym);
    }

    /**
     * Only column ordinal 217, the same ordinal updateCell sends to the price-change view, opens a
     * ticket popover. The row index is mapped through sortedSymbols, and an index out of range
     * leaves sym null. The price comes from the nominal of the cached quote matched by
     * isSameStock; without one, the request keeps its default price.
     */
    @Override
    public void onItemAction(View view, int itemId, int rowIndex, AppDataKey column, int rowType) {
        if (column.ordinal() == 217) {
            String sym = null;
            ArrayList symbols = sortedSymbols;
            if (rowIndex > -1 && rowIndex < symbols.size()) {
                sym = (String) symbols.get(rowIndex);
            }

            if (AppUtils.isSearchable(sym)) {
                TicketRequest req = new TicketRequest(this.tradeSettings.clientId);
                req.symbolCode = AppUtils.formatSymbol(sym, 2);
                req.exchangeCode = AppUtils.getExchange(sym);
                req.fromQuote = true;

                StockQuote quote = null;
                if (!android.support.v4.media.SharedHelpers.isEmpty(sym)) {
                    synchronized (this.quoteCache) {
                        for (Object item : this.quoteCache.values()) {
                            StockQuote sq = (StockQuote) item;
                            if (AppUtils.isSameStock(sym, sq.symbol)) {
                                quote = sq;
                                break;
                            }
                        }
                    }
                }
                if (quote != null) {
                    req.price = quote.nominal;
                }
                showActionPopover(view, ScreenType.Ticket, OrderKind.None, sym, this.tradeSettings.clientId, req);
            }
        }
    }

    /**
     * Clears pausedFlag and the drop-down. Without a platform, or when clear is set, the index
     * quote is unbound, and the context quote with it. clear also drops pendingListName and resets
     * lastUpdateDate, so the next markPaused falls back to defaultListName or defaultRic. The
     * table is reset in every case.
     */
    @Override
    public void onLeaveHandled(boolean clear) {
        if (!isStarted) {
            // postRefresh runs only while the fragment is not started.
            postRefresh();
        }
        pausedFlag = false;
        dismissDialog();

        if (!hasPlatform() || clear) {
            bindQuote(null, false);
            if (clear) {
                pendingListName = null;
                android.support.v4.media.session.DateUtils.resetDate(lastUpdateDate);
            }
        }

        if (tableView != null) {
            tableView.reset();
        }
    }

    /**
     * Passes the table's measured size to the adapter to size the cells, then lays the table out
     * again; before measurement both values are 0.
     */
    @Override
    public void onReady() {
        if (tableView != null && adapter != null) {
            int w = tableView.getMeasuredWidth();
            int h = tableView.getMeasuredHeight();
            adapter.setCellSize(w, h);
            tableView.relayout();
        }
    }

    /**
     * Counts constituents found in quoteCache by exact symbol key. A positive netChange counts as
     * up and a negative one as down. Zero, or NaN, which fails both tests, counts as unchanged
     * only when nominal and prevClose both pass isNaNOrMinValue. Symbols with no cached quote are
     * skipped. Example: changes 0.5, -0.2, 0.0, and 0.0 with a NaN nominal give 1 up, 1 down and 1
     * unchanged. Only counts that changed are stored and redrawn.
     */
    public final void updateCounts() {
        ArrayList symbols = new ArrayList(getSymbols());
        int newUp = 0;
        int newDown = 0;
        int newNoChg = 0;

        for (Object o : symbols) {
            String sym = (String) o;
            StockQuote quote = (StockQuote) this.quoteCache.get(sym);
            if (quote != null) {
                double chg = quote.netChange;
                if (chg > 0.0) {
                    newUp++;
                } else if (chg < 0.0) {
                    newDown++;
                } else if (!NumberUtils.isNaNOrMinValue(quote.nominal)
                        && !NumberUtils.isNaNOrMinValue(quote.prevClose)) {
                    newNoChg++;
                }
            }
        }

        StockQuote targetQuote = this.activeIndexQuote;
        if (targetQuote == null) {
            targetQuote = new StockQuote("");
        }

        if (newUp != this.numUp) {
            this.numUp = newUp;
            updateCell(AppDataKey.IndexNumUp, targetQuote, false);
        }
        if (newDown != this.numDown) {
            this.numDown = newDown;
            updateCell(AppDataKey.IndexNumDn, targetQuote, false);
        }
        if (newNoChg != this.numNoChg) {
            this.numNoChg = newNoChg;
            updateCell(AppDataKey.IndexNumNC, targetQuote, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemSelected(View view, AppDataKey column, int colno, SortOrder order) {
        if (tableView == null) {
            return;
        }

        // A None order also clears the sort key, so sortRows keeps the list order; both values are
        // stored on the table, where sortRows reads them.
        tableView.sortKey = order == SortOrder.None ? AppDataKey.None : column;
        tableView.sortOrder = order;
        sortRows();
    }

    @Override
    public void onOrderResponse(OrderEvent2 message, StockQuote inputQuote) {
        if (message != null) {
            // Only reply ordinals 1 and 5 are handled: 1 is matched against defaultListName, set
            // by switchSymbol, and 5 against pendingListName.
            int action = IntEnums.ordinal(message.type);
            if (action == 1) {

                // A reply for the requested index is applied. It is rebound only if it differs
                // from the pending one or a reload is forced. The default name is always consumed
                // afterwards.
                // With none bound (the page left, onLeaveHandled dropped it) the return's reply binds it again.
                if (AppUtils.isSameStock(this.defaultListName, message.symbol)) {
                    if (!AppUtils.isSameStock(this.pendingListName, this.defaultListName)
                            || message.reload || this.activeIndexQuote == null) {
                        bindQuote(inputQuote, false);
                        setLastUpdateDate(null);
                    }
                    // pendingListName becomes the bound index's symbol, or null when none is
                    // bound. A non-empty name is requested next; otherwise loading ends here.
                    String nextSymbol = null;
                    if (this.activeIndexQuote != null) {
                        nextSymbol = this.activeIndexQuote.symbol;
                    }
                    this.pendingListName = nextSymbol;

                    if (!android.support.v4.media.SharedHelpers.isEmpty(this.pendingListName)) {
                        requestSymbol(this.pendingListName, 6);
                    } else {
                        setLoading(false);
                    }
                    this.defaultListName = null;
                }
                return;
            }
            // Binds the context quote only when the reply is for the pending name, then ends
            // loading.
            if (action == 5 && AppUtils.isSameStock(this.pendingListName, message.symbol)) {
                bindQuote(inputQuote, true);
                setLoading(false);
            }
        }
    }

    @Override
    public void onTextChanged(String text) {
        // Text changes are forwarded as a Quote message only on device type 3; other device types
        // ignore them.
        if (this.appSettings.deviceType == 3) {
            Message message = new Message(ScreenType.Quote, OrderKind.Phone, text);
            notifyListener(message);
        }
    }

    @Override
    public void setLastUpdateDate(Date date) {
        super.setLastUpdateDate(null);
        if (android.support.v4.media.session.DateUtils.isUnset(null)) {
            this.lastUpdateDate.setTime(this.tradeSettings.getServerDate().getTime());
        }
        // notifyDataChanged is told whether pendingListName passes isIndexPath.
        boolean option = AppUtils.isIndexPath(this.pendingListName);
        notifyDataChanged(option);
    }

    /**
     * Normalizes the symbol (mode 5 with a platform, 2 without), shows loading, stores the result
     * as defaultListName and requests it; onOrderResponse binds a reply only when its symbol
     * matches defaultListName. An empty input or an empty normalized key returns before loading is
     * shown.
     */
    public final void switchSymbol(String instrument) {
        if (android.support.v4.media.SharedHelpers.isEmpty(instrument)) {
            return;
        }
        String key = AppUtils.normalizeSymbol(instrument, Exchange2.None, hasPlatform() ? 5 : 2);
        if (android.support.v4.media.SharedHelpers.isEmpty(key)) {
            return;
        }
        setLoading(true);
        this.defaultListName = key;
        requestSymbol(key, 2);
    }

    /**
     * Repeats the request for pendingListName through switchSymbol, so an empty name does nothing.
     */
    @Override
    public void onRetry() {
        switchSymbol(this.pendingListName);
    }

    /**
     * Returns one quote per input symbol, in the same order. Each is the first cached quote
     * matched by isSameStock; otherwise a blank StockQuote for the symbol with a platform, or
     * tradeSettings.getQuote without one. A null input gives an empty list. The symbol list is
     * locked for the whole pass and quoteCache once per symbol; code holding quoteCache should not
     * then lock a symbol list, or the lock order would be reversed.
     */
    public final ArrayList resolveQuotes(ArrayList symbols) {
        ArrayList list = new ArrayList();
        if (symbols == null) {
            return list;
        }

        synchronized (symbols) {
            if (symbols.size() > 0) {
                for (Object symbol : symbols) {
                    String symText = (String) symbol;
                    StockQuote quote = null;
                    synchronized (this.quoteCache) {
                        for (Object o : this.quoteCache.values()) {
                            StockQuote q = (StockQuote) o;
                            if (AppUtils.isSameStock(q.symbol, symText)) {
                                quote = q;
                                break;
                            }
                        }
                    }
                    if (quote == null) {
                        if (hasPlatform()) {
                            quote = new StockQuote(symText);
                        } else {
                            quote = tradeSettings.getQuote(symText, true);
                        }
                    }
                    list.add(quote);
                }
            }
            return list;
        }
    }

    /**
     * On device type 3, a swipe opens the quote screen through a message, QuoteIndex for index
     * symbols. Otherwise a searchable symbol opens a ticket popover, here without a price, unlike
     * onItemAction.
     */
    @Override
    public void onItemSwipe(View view, int viewId, int rowIndex) {
        ArrayList symbols = sortedSymbols;
        String sym = null;
        if (rowIndex > -1 && rowIndex < symbols.size()) {
            sym = (String) symbols.get(rowIndex);
        }

        if (!android.support.v4.media.SharedHelpers.isEmpty(sym)) {
            boolean indexSymbol = AppUtils.isIndexSymbol(sym);
            if (this.appSettings.deviceType == 0x3) {
                ScreenType screenType = indexSymbol ? ScreenType.QuoteIndex : ScreenType.Quote;

                Message notice = new Message(screenType, OrderKind.Phone, sym);
                notifyListener(notice);
            } else if (AppUtils.isSearchable(sym)) {
                TicketRequest request = new TicketRequest(this.tradeSettings.clientId);
                request.symbolCode = AppUtils.formatSymbol(sym, 2);
                request.exchangeCode = AppUtils.getExchange(sym);
                request.fromQuote = true;

                showActionPopover(view, ScreenType.Ticket, OrderKind.None, sym, this.tradeSettings.clientId, request);
            }
        }
    }

    /**
     * Changes on the index quote go to updateCell with refreshList true, so a new constituent list
     * also sends quote requests. Changes on a listed constituent only trigger a recount, and other
     * registries stop after the base call.
     */
    @Override
    public void onDataChanged(ObserverRegistry registry, AppDataKey key) {
        super.onDataChanged(registry, key);

        if (registry instanceof StockQuote) {
            StockQuote quote = (StockQuote) registry;

            if (quote.equals(activeIndexQuote)) {
                updateCell(key, quote, true);
            } else if (containsSymbol(quote.symbol)) {
                updateCounts();
            }
        }
    }

    @Override
    public void onLanguageChanged(Language lang) {
        // Every caption is set again, then the drop-down and the table redraw their own text; the
        // rank labels are rebuilt because their names depend on the language.
        updateTitleWidth();
        setViewTextRes(viewHolder.wntLinkTitle, StringResIds.LBL_TITLE_WNTLINK);
        setViewTextRes(viewHolder.openCaption, StringResIds.LBL_OPEN);
        setViewTextRes(viewHolder.highCaption, StringResIds.LBL_HIGH);
        setViewTextRes(viewHolder.lowCaption, StringResIds.LBL_LOW);
        setViewTextRes(viewHolder.prevCloseCaption, StringResIds.LBL_PREV_CLOSE);

        setViewTextRes(viewHolder.yearHighCaption, StringResIds.LBL_YEAR_HIGH);
        setViewTextRes(viewHolder.yearLowCaption, StringResIds.LBL_YEAR_LOW);
        setViewTextRes(viewHolder.lifeHighCaption, StringResIds.LBL_LIFE_HIGH);
        setViewTextRes(viewHolder.lifeLowCaption, StringResIds.LBL_LIFE_LOW);

        if (viewHolder.dropDownList != null) {
            viewHolder.dropDownList.refresh();
        }
        if (tableView != null) {
            tableView.applyLanguage(lang);
        }
        updateRankLabels();
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);

        int bgButtonDefaultRes = ResourceIds.DRAW_BTN_DEFAULT_BG;
        setBackgroundResource(viewHolder.catTypeBoxContainer, bgButtonDefaultRes);

        int bgWsTitleColorRes = ResourceIds.FGCOLOR_TEXT_WS_TITLE;
        setViewTextColorId(viewHolder.rankCatText, bgWsTitleColorRes);
        setViewTextColorId(viewHolder.rankTypeText, bgWsTitleColorRes);

        int bgViewColorSolidRes = ResourceIds.BGCOLOR_VIEW_WS_SOLID;
        setBackgroundColorId(viewHolder.priceChgContainer, bgViewColorSolidRes);

        int bgPanelColorSolidRes = ResourceIds.BGCOLOR_PANEL_SOLID;
        setBackgroundColorId(viewHolder.floatView, bgPanelColorSolidRes);
        setBackgroundColorId(viewHolder.wntLinkTitle, ResourceIds.BGCOLOR_QUOTE_STATUS);

        if (viewHolder.drawerButton != null) {
            Object tagObj = viewHolder.drawerButton.getTag();
            // TRUE, the expanded state, shows the down arrow, the same image togglePanel sets
            // after expanding.
            boolean isUp = (Boolean) tagObj;

            int imgRes = ResourceIds.DRAW_BTN_EXPAND_UP;
            if (isUp) {
                imgRes = ResourceIds.DRAW_BTN_EXPAND_DOWN;
            }
            setBackgroundResource(viewHolder.drawerButton, imgRes);
        }

        // Separators, captions and values are recolored through the lists built in onCreateView.
        int colorBdcolorSepDef = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
        for (Object sepObj : separatorViews) {
            View sep = (View) sepObj;
            if (sep != null) {
                sep.setBackgroundColor(colorBdcolorSepDef);
            }
        }

        int colorCap = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
        for (Object labelObj : labelViews) {
            TextView label = (TextView) labelObj;
            setViewTextColor(label, colorCap);
        }

        int colorVal = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
        for (Object valueObj : valueViews) {
            TextView value = (TextView) valueObj;
            setViewTextColor(value, colorVal);
        }

        if (viewHolder.upNotation != null) {
            int colorTriangleUp = AppUtils.getThemeColor(ResourceIds.BGCOLOR_TRIANGLE_UP);
            viewHolder.upNotation.setNotationColor(colorTriangleUp);
        }
        if (viewHolder.downNotation != null) {
            int colorTriangleDown = AppUtils.getThemeColor(ResourceIds.BGCOLOR_TRIANGLE_DOWN);
            viewHolder.downNotation.setNotationColor(colorTriangleDown);
        }
        if (viewHolder.leftNotation != null) {
            int colorTriangleLeftRight = AppUtils.getThemeColor(ResourceIds.BGCOLOR_TRIANGLE_LEFT_RIGHT);
            viewHolder.leftNotation.setNotationColor(colorTriangleLeftRight);
        }
        if (viewHolder.rightNotation != null) {
            viewHolder.rightNotation.setNotationColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_TRIANGLE_LEFT_RIGHT));
        }
        if (viewHolder.pairsBackground != null) {
            viewHolder.pairsBackground.updateRowColors(theme);
        }

        if (viewHolder.dropDownList != null) {
            viewHolder.dropDownList.applyTheme(theme);
        }

        if (tableView != null) {
            tableView.applyTheme(theme);
        }

        // The price and link views redraw with the current data; with no context quote, a blank
        // StockQuote is drawn.
        StockQuote target = this.contextQuote;
        if (target == null) {
            target = new StockQuote(null);
        }
        updatePriceChange(target);
        updateWntLink();
    }

    @Override
    public void onRefresh() {
        // Requests pendingListName again with mode 2. Unlike onRetry it does not go through
        // switchSymbol, so defaultListName stays as it is and no loading is shown.
        requestSymbol(this.pendingListName, 2);
    }
}
