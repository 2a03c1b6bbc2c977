/*
 * Shows fundamental reports for one stock. A symbol typed, entered on a stock pad or chosen in a
 * search popover is normalised and looked up. Once its quote arrives, a statement page is
 * requested over HTTP for the report held in currentSelection. Symbol entry goes through
 * applySymbol into requestSymbol, and onOrderResponse handles both the look-up reply and the
 * statement reply. populateSection then copies the matching heading groups into caption and value
 * label lists and into six table adapters. In this code, defaultListName holds the symbol being
 * looked up and pendingListName the symbol shown, so a failed look-up can fall back to the shown
 * one. onCreateView must run before onViewCreated, which binds adapters to the tables that
 * onCreateView found.
 */
package app.fundamental;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.SearchPanelViews;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustTableBaseView;
import com.taltelin.mobilecore.uicomponent.StockPadView;

import app.dispatch.UiTask;

import app.touch.StockPadListener;
import app.touch.ClickDispatcher;
import app.touch.WebPageView;

import app.ids.ResourceIds;
import app.ids.DrawableIds;
import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.StyleRes;

import app.ui3.ObserverRegistry;
import app.ui3.DropDownDialog;
import app.ui3.EditTextListener;

import app.model2.StockQuote;
import app.model2.Watchlist;

import app.stocksearch.StockSearchFragment;
import app.stocksearch.RowActionListener;

import app.dialog.Alignment;
import app.dialog.PopoverFragment;

import app.quote.ListItem;

import app.table.ui.TableClickHandler;
import app.table.ui.TableViews;

import app.ui.ClickHandler;

import app.chart3.StateUpdater;

import app.config2.DialogHelper;
import app.config2.ServerUrls;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

import app.util.DataUtils;

import app.lang.Language;

import app.items.HeadingItem;


import app.request.AlertRequest;
import app.message.Message;


import app.workspace.WorkspaceFragment;

import app.event.OrderEvent2;

import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.model4.ReportType;
import app.model4.AppDataKey;
import app.model4.Exchange2;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Acts as stock pad, search-row and edit-text listener at once, so the symbol can arrive from
 * several widgets, and every route ends in applySymbol followed by postRefresh.
 */
public class FundamentalFragment extends WorkspaceFragment implements StockPadListener, ItemListener, RowActionListener, EditTextListener {

    public static final int DEFAULT_STATE = 0;

    // UI组件引用
    public final ScreenHolder views = new ScreenHolder(null);
    /**
     * Quote keys this screen follows. setStock registers the current stock for exactly these keys,
     * and refreshFields walks them in this order to repaint the symbol, the name and the
     * underlying-stock button.
     */
    public final ArrayList fieldsToWatch = new ArrayList();
    // 成员变量
    public StockPadView stockPadView;
    /**
     * Search popover created lazily by onItemClicked; its result refresh is triggered from
     * onOrderResponse, which assumes it already exists by then.
     */
    public StockSearchFragment keypadPopup;
    public WebPageView loadingDialog = null;
    /**
     * Report choices rebuilt by rebuildSectionList from the trade settings. markPaused picks the
     * first entry when nothing is selected yet.
     */
    public final ArrayList availableSections = new ArrayList();
    /**
     * Report chosen for display; its reportType decides which statement page loadFundamentalPage
     * requests and which section populateSection fills.
     */
    public ListItem currentSelection = null;

    /**
     * Default profile watchlist, registered in markPaused and released in markPaused or
     * onLeaveHandled. updateWatchlistState checks the current stock against it.
     */
    public Watchlist symbolListRequest = null;
    /**
     * Quote whose fields this screen listens to. Only setStock should change it, so that
     * registration moves with it.
     */
    public StockQuote currentStock;

    /**
     * One adapter per report table, built in onViewCreated. createTableAdapter gives null when a
     * table or its list view is missing from the layout.
     */
    public GroupedListAdapter companySummaryAdapter;
    public GroupedListAdapter profitLossAdapter;
    public GroupedListAdapter balanceSheetAdapter;
    public GroupedListAdapter financialRatioAdapter;
    public GroupedListAdapter cashFlowAdapter;
    public GroupedListAdapter entitlementAdapter;

    /**
     * The three keys are added after a clear, so the list always holds Symbol, LongName and
     * UdrlySymbolRaw in that order.
     */
    public FundamentalFragment() {
        this.mainType = ScreenType.Fundamental;
        this.fieldsToWatch.clear();
        this.fieldsToWatch.add(AppDataKey.Symbol);
        this.fieldsToWatch.add(AppDataKey.LongName);
        this.fieldsToWatch.add(AppDataKey.UdrlySymbolRaw);
    }

    @Override
    public void onEditTextFocused(CustEditText view) {
        // With the stock pad enabled, the system keyboard is not enabled; the pad opens in a 320
        // by 300 popover above the symbol field and starts from an empty code each time.
        setEditTextFocus(view);
        if (this.appSettings.useStockPad) {
            if (this.stockPadView == null) {
                this.stockPadView = new StockPadView(this.activity, null);
                this.stockPadView.listener = this;
            }
            this.stockPadView.setStockCode("");
            openPopoverWithViews(this.stockPadView, views.inputEdit, 320, 300, Alignment.Up, true);
            return;
        }
        // Without the pad, focusing the symbol field enables the soft keyboard and clears the
        // field, so the user types a fresh symbol rather than editing the shown one.
        views.inputEdit.enableKeyboard = true;
        if (view != views.inputEdit || views.inputEdit == null) {
            return;
        }
        views.inputEdit.setText("");
    }

    /**
     * Starts a quote look-up for a user symbol. z forces the request even when the symbol equals
     * the one already shown; empty input does nothing.
     */
    public final void applySymbol(String str, boolean z) {
        if (SharedHelpers.isEmpty(str)) {
            return;
        }
        // Normalised with mode 1, the same mode markPaused and onRefresh use, so comparing it with
        // pendingListName compares like with like.
        String normalizeSymbol = AppUtils.normalizeSymbol(str, Exchange2.None, 1);
        if (!AppUtils.isValidCode(normalizeSymbol)) {
            DialogHelper.showInvalidSymbol(normalizeSymbol);
            // An invalid code shows a dialog and repaints the symbol fields from the current
            // stock, which undoes what the user typed.
            refreshSymbolFields();
        } else if (z || hasPlatform() || !AppUtils.isSameStock(this.pendingListName, normalizeSymbol)) {
            setOverlayState(true);
            // defaultListName marks the look-up in flight. onOrderResponse matches the reply's
            // symbol against it, and onEditTextBlurred reads it to see whether a look-up is
            // pending.
            this.defaultListName = normalizeSymbol;
            if (hasPlatform()) {
                notifyConnected(false);
            }
            requestSymbol(this.defaultListName, 2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The three click targets are optional in the layout, so each listener is attached only if
        // onCreateView found the view.
        Button confirmButton = views.confirmButton;
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new ClickDispatcher(this, 9));
        }
        RelativeLayout bottomLayout = views.bottomLayout;
        if (bottomLayout != null) {
            bottomLayout.setOnClickListener(new app.layout.ClickDispatcher(this, 21));
        }
        TextView hintView = views.hintView;
        if (hintView != null) {
            // Paint flag 8 is Paint.UNDERLINE_TEXT_FLAG, which underlines the hint text to mark it
            // as tappable.
            hintView.setPaintFlags(8);
            views.hintView.setOnClickListener(new TableClickHandler(this, 2));
        }
        // The side panel lists report choices and reports picks back through this fragment as its
        // ItemListener.
        views.sidePanel = new SidePanel(this.activity);
        views.sidePanel.itemListener = this;
        // Each report type gets its own adapter and table. The adapter's mode is the report type,
        // so populateSection can feed it that type's rows.
        companySummaryAdapter = createTableAdapter(ReportType.CompanySummary, views.mainTable);
        profitLossAdapter = createTableAdapter(ReportType.ProfitLossAccount, views.leftTable);
        balanceSheetAdapter = createTableAdapter(ReportType.BalanceSheet, views.balanceSheetTable);
        financialRatioAdapter = createTableAdapter(ReportType.FinancialRatio, views.summaryTable);
        cashFlowAdapter = createTableAdapter(ReportType.CashFlowStatement, views.footerTable);
        entitlementAdapter = createTableAdapter(ReportType.EntilementHistory, views.totalTable);
        // The side panel is shown in a drop-down anchored to the option bar, sized 350 by 270,
        // with direction 2.
        views.dataModel = new DropDownDialog(this.activity);
        DropDownDialog optionDialog = views.dataModel;
        optionDialog.anchorView = views.bottomLayout;
        optionDialog.direction = 2;
        optionDialog.setSize(350, 270);
        views.dataModel.setContentView(views.sidePanel);
    }

    /**
     * Returns null for ReportType.None, for a missing table, or for a table whose list view is
     * absent; otherwise the new adapter is installed on the table and returned.
     */
    public final GroupedListAdapter createTableAdapter(ReportType reportType, CustTableBaseView tableView) {
        if (reportType != ReportType.None && tableView != null) {
            TableViews listHolder = tableView.views;
            if (listHolder != null && (CustListView) listHolder.listView != null) {
                GroupedListAdapter adapter = new GroupedListAdapter(this.activity, null, (CustListView) tableView.views.listView);
                adapter.mode = reportType;
                tableView.setAdapter(adapter);
                return adapter;
            }
        }
        return null;
    }

    // 拼接基本面页面地址并发出请求，成功发出时返回 true
    public final boolean loadFundamentalPage() {
        // Nothing is sent without a shown symbol (pendingListName) and a current selection; in
        // that case the method returns false.
        boolean noSymbol = SharedHelpers.isEmpty(this.pendingListName);
        boolean requested = false;
        if (!noSymbol) {
            ListItem selection = this.currentSelection;
            if (selection != null) {
                ServerUrls serverUrls = this.serverUrls;
                String symbol = this.pendingListName;
                ReportType reportType = selection.reportType;
                StringBuilder builder = new StringBuilder();
                String host = serverUrls.mainHost;
                String secKey = ServerUrls.userSession.getHeaderValue();
                int ordinal = reportType.ordinal();
                String statementType;
                // Report types at ordinals 2, 3, 4, 5 and 7 ask for statementType F; every other
                // type omits the parameter.
                if (ordinal != 2 && ordinal != 3 && ordinal != 4 && ordinal != 5 && ordinal != 7) {
                    statementType = "";
                } else {
                    statementType = "F";
                }
                // If the symbol, host, session header or report type is missing, the builder stays
                // empty. The later empty-url check then skips the request and the method returns
                // false.
                if (!SharedHelpers.isEmpty(symbol) && !SharedHelpers.isEmpty(host)
                        && !SharedHelpers.isEmpty(secKey) && reportType != ReportType.None) {
                    Locale locale = Locale.US;
                    builder.append(String.format(locale, "%s://%s/%s?", "http", host, "fundamental/fundamentalhandler"));
                    builder.append(String.format(locale, "seckey=%s", secKey));
                    builder.append(String.format(locale, "&ric=%s", DataUtils.urlEncode(symbol)));
                    builder.append(String.format(locale, "&type=%d", Integer.valueOf(reportType.code)));
                    Object[] langArgs = new Object[1];
                    int langOrdinal = ServerUrls.appState.language.ordinal();
                    // Language ordinal 1 maps to zh-HK, ordinal 2 to zh-CN, and any other ordinal
                    // to en.
                    langArgs[0] = langOrdinal != 1 ? langOrdinal != 2 ? "en" : "zh-CN" : "zh-HK";
                    builder.append(String.format(locale, "&lang=%s", langArgs));
                    if (!SharedHelpers.isEmpty(statementType)) {
                        builder.append(String.format(locale, "&statementType=%s", statementType));
                    }
                }
                String url = builder.toString();
                if (!SharedHelpers.isEmpty(url)) {
                    // The request is tagged with type 18 and with the shown symbol, so the reply
                    // can be matched to the stock it was made for.
                    Message request = new Message();
                    request.requestType = 18;
                    request.url = url;
                    request.addSymbol(this.pendingListName, true);
                    requestSymbolInfo(url, request);
                    // A true result tells callers a reply will come, so they leave the overlay up
                    // and let the reply handler hide it.
                    requested = true;
                }
            }
        }
        return requested;
    }

    /**
     * Repaints the header fields for one quote key. A null quote or AppDataKey.None is ignored, as
     * is any key other than the three watched ones.
     */
    public final void updateFieldValue(AppDataKey appDataKey, StockQuote stockQuote) {
        if (stockQuote != null && appDataKey != AppDataKey.None) {
            switch (appDataKey) {
                case Symbol:
                    // The market label is hidden for warrants and CBBCs and when no market name is
                    // found. The UI task receives both the name and that flag.
                    String marketName = QuoteFormatter.marketNameWithMode(AppUtils.getExchange(stockQuote.code), false);
                    boolean hasMarket = !SharedHelpers.isEmpty(marketName) && !stockQuote.isWarrantRec() && !stockQuote.isCbbc();
                    AppUtils.runOnUiThread(new UiUpdate(this, marketName, hasMarket, 0), this.activity);
                    setViewTextStyle(views.inputEdit, QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, stockQuote.code), StyleType.StyleDefWhite);
                    // Each symbol change also refreshes the watchlist indicator, because whether
                    // the stock is in the list depends on the code.
                    updateWatchlistState();
                    break;

                case LongName:
                    setViewTextStyle(views.labelView, stockQuote.getDisplayName(this.appSettings.language), StyleType.StyleDefWhite);
                    break;

                case UdrlySymbolRaw:
                    // The underlying-stock button is VISIBLE (0) only for a warrant or CBBC whose
                    // underlying passes isFundCode. Otherwise it is INVISIBLE (4), which keeps its
                    // space in the layout, and it carries an empty code.
                    boolean isWarrantOrCbbc = stockQuote.isWarrantRec() || stockQuote.isCbbc();
                    boolean isFundCode = AppUtils.isFundCode(stockQuote.udrlySymbol);

                    // 计算可见性标志
                    final int visibility = (isWarrantOrCbbc && isFundCode) ? 0 : 4;

                    // 获取正股代码
                    final String fundCode = isWarrantOrCbbc && isFundCode ? stockQuote.udrlySymbol : "";

                    // 更新UI
                    AppUtils.runOnUiThread(
                            new ButtonUpdate(this, fundCode, visibility),
                            this.activity
                    );
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Pairs labels and HTML values by index. Labels beyond the end of values are blanked, so 9
     * labels and 7 values clear the last 2. A null or empty label list does nothing.
     */
    public final void setHtmlValues(ArrayList labels, ArrayList values) {
        if (labels != null && labels.size() != 0) {
            for (int i = 0; i < labels.size(); i++) {
                String text;
                if (values != null && i < values.size()) {
                    String html = (String) values.get(i);
                    // fromHtml with FROM_HTML_MODE_LEGACY is used from API 24 on, and the
                    // one-argument form below that. toString drops the styling and keeps plain
                    // text.
                    text = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html)).toString();
                } else {
                    text = "";
                }
                setViewText((TextView) labels.get(i), text);
            }
        }
    }

    // captionIndexes 中的行使用标题配色，其余使用数值配色
    public final void setRowColors(ArrayList labels, ArrayList captionIndexes) {
        if (labels != null && labels.size() > 0) {
            int index = 0;
            // Positions listed in captionIndexes get the caption text and background colours, and
            // the rest get the value colours. For example, with indexes {0}, the first label is a
            // caption and the others are values.
            for (TextView view : (ArrayList<TextView>) labels) {
                if (view != null) {
                    int next = index + 1;
                    boolean isCaption = captionIndexes.contains(index);
                    int textColor = AppUtils.getThemeColor(isCaption ? ResourceIds.FGCOLOR_TEXT_CAP : ResourceIds.FGCOLOR_TEXT_VAL);
                    int bgColor = AppUtils.getThemeColor(isCaption ? ResourceIds.BGCOLOR_FUNDAT_CAP : ResourceIds.BGCOLOR_FUNDAT_VAL);
                    view.setTextColor(textColor);
                    view.setBackgroundColor(bgColor);
                    index = next;
                }
            }
        }
    }

    @Override
    public void onStateChange(PopoverFragment popover) {
        // When the popover closes, the symbol field drops focus, which lets the blur handler
        // restore the shown symbol if no look-up is pending.
        CustEditText inputEdit = views.inputEdit;
        if (inputEdit != null) {
            inputEdit.releaseFocus();
        }
    }

    /**
     * One group (tag) of the fundamental statement of a report type, as the last statement
     * response left it in the headings; with createIfMissing an empty group stands in for one the
     * statement did not have.
     */
    public final HeadingItem getGroup(String symbol, ReportType reportType, String tag, boolean createIfMissing) {
        // The shared heading list is scanned under its own lock, and the first entry matching both
        // report type and tag wins.
        ArrayList headings = this.fontConfig.headings;
        synchronized (headings) {
            for (HeadingItem item : (ArrayList<HeadingItem>) headings) {
                if (item.type == reportType && tag.equals(item.tag)) {
                    return item;
                }
            }
        }
        // A new item is created only when asked for. Callers in this file always pass true, so
        // they never receive null.
        return createIfMissing ? new HeadingItem(symbol, reportType, tag) : null;
    }

    /**
     * Copies the stored statement of one report type into its views. view2 is the section to
     * reveal, and view is set only for the five table reports, which also have page remarks.
     */
    public final void populateSection(ReportType reportType) {
        Date date = null;
        HeadingItem latestJsonData;
        View view = null;
        View view2;
        switch (reportType) {
            case CompanySummary:
                // The company summary is spread over seven groups. Group column 0 goes to the
                // caption labels and column 1 onward to the value labels, so the lists from
                // onCreateView must stay in the same order as the server columns.
                latestJsonData = getGroup(this.pendingListName, reportType, "GrpIC", true);
                setViewText(views.subtitleView, latestJsonData.heading);
                date = latestJsonData.details;
                view2 = views.cellLeft;

                latestJsonData = getGroup(this.pendingListName, reportType, "GrpBasic", true);
                setHtmlValues(views.rowViews, latestJsonData.getValues(0));
                setHtmlValues(views.cellViews, latestJsonData.getValues(1));

                latestJsonData = getGroup(this.pendingListName, reportType, "GrpChanges", true);
                setHtmlValues(views.groupViews, latestJsonData.getValues(0));
                setHtmlValues(views.sectionViews, latestJsonData.getValues(1));
                setHtmlValues(views.labelViews, latestJsonData.getValues(2));
                setHtmlValues(views.buttonViews, latestJsonData.getValues(3));

                latestJsonData = getGroup(this.pendingListName, reportType, "GrpFinRatio", true);
                setViewText(views.titleText, latestJsonData.heading);
                setHtmlValues(views.iconViews, latestJsonData.getValues(0));
                setHtmlValues(views.editViews, latestJsonData.getValues(1));

                latestJsonData = getGroup(this.pendingListName, reportType, "GrpYearEnd", true);
                // Year-end figures are the only part of the summary shown as a table.
                companySummaryAdapter.setData(latestJsonData.rows, true);

                latestJsonData = getGroup(this.pendingListName, reportType, "GrpCorpInfo", true);
                setHtmlValues(views.panelViews, latestJsonData.getValues(0));
                setHtmlValues(views.textViews, latestJsonData.getValues(1));

                latestJsonData = getGroup(this.pendingListName, reportType, "GrpRemarks", true);
                setHtmlValues(views.imageViews, latestJsonData.getValues(0));
                break;
            case ProfitLossAccount:
                latestJsonData = getGroup(this.pendingListName, reportType, "GrpProfitAndLoss", true);
                // Each table report has one group. Its rows replace the adapter's data, and its
                // details give the date shown as last updated.
                profitLossAdapter.setData(latestJsonData.rows, true);
                date = latestJsonData.details;
                view = views.leftTable;
                view2 = view;
                break;
            case BalanceSheet:
                latestJsonData = getGroup(this.pendingListName, reportType, "GrpBalanceSheet", true);
                balanceSheetAdapter.setData(latestJsonData.rows, true);
                date = latestJsonData.details;
                view = views.balanceSheetTable;
                view2 = view;
                break;
            case FinancialRatio:
                latestJsonData = getGroup(this.pendingListName, reportType, "GrpFinancialRatio", true);
                financialRatioAdapter.setData(latestJsonData.rows, true);
                date = latestJsonData.details;
                view  = views.summaryTable;
                view2 = view ;
                break;
            case CashFlowStatement:
                latestJsonData = getGroup(this.pendingListName, reportType, "GrpCashFlow", true);
                cashFlowAdapter.setData(latestJsonData.rows, true);
                date = latestJsonData.details;
                view = views.footerTable;
                view2 = view;
                break;
            case EntilementHistory:
                latestJsonData = getGroup(this.pendingListName, reportType, "GrpEntilementHistory", true);
                entitlementAdapter.setData(latestJsonData.rows, true);
                date = latestJsonData.details;
                view = views.totalTable;
                view2 = view;
                break;
            default:
                // For None or any other type, nothing is revealed, and the date below is reset to
                // 0 because date stays null. setStock relies on this to clear the date when it
                // drops a stock.
                view2 = null;
                break;
        }
        if (this.lastUpdateDate != null) {
            Date date2 = this.lastUpdateDate;
            long timeInMillis = 0L;
            if (date != null) {
                timeInMillis = date.getTime();
            }
            // lastUpdateDate is updated in place rather than replaced, since other code holds the
            // same Date object.
            date2.setTime(timeInMillis);
            updateLastUpdateDate();
        }

        if (view2 != null && this.activity != null) {
            // Views may only be touched on the main thread, and this method can run from a reply
            // handler, so the reveal is posted.
            this.activity.runOnUiThread(() -> view2.setVisibility(View.VISIBLE));
        }

        // Page remarks are rebuilt only for table reports. The summary shows its remarks through
        // its own label list above.
        if (view != null ) {
            HeadingItem latestJsonData2 = getGroup(this.pendingListName, reportType, "GrpRemarks", true);
            ArrayList valueList = latestJsonData2.getValues(0);
            // The old remark views are removed on the main thread, and headerViews is reset so
            // onThemeChanged recolours only the current remarks.
            activity.runOnUiThread(() -> {
                if (this.views.toolbar != null) {
                    this.views.toolbar.removeAllViews();
                }
            });

            this.views.headerViews.clear();
            if (valueList != null) {
                Iterator it = valueList.iterator();

                while (it.hasNext()) {
                    String remarkHtml = (String)it.next();

                    // Each non-empty remark becomes its own caption-coloured TextView, limited to
                    // two lines with an ellipsis at the end.
                    if (remarkHtml != null && remarkHtml.length() > 0) {

                        TextView remarkView = new TextView(this.activity);
                        remarkView.setTextAppearance(StyleRes.FundatRemarkVal);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) remarkView.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else {
                            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so existing params keep
                            // their width but take the remark's height.
                            layoutParams.height = -2;
                        }
                        remarkView.setLayoutParams(layoutParams);
                        remarkView.setMaxLines(2);
                        remarkView.setEllipsize(TextUtils.TruncateAt.END);

                        remarkView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                        remarkView.setText(Html.fromHtml(remarkHtml));
                        this.views.headerViews.add(remarkView);
                        // Adding is posted after the removal task, so the toolbar ends up holding
                        // only the remarks built in this call.
                        activity.runOnUiThread(() -> {
                            if (this.views.toolbar != null) {
                                this.views.toolbar.addView(remarkView);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onTextEntered(CustEditText editText, String str) {
    }

    @Override
    public void onImeAction(CustEditText editText, int i) {
        if (editText == null) {
            return;
        }
        // Input is upper-cased with Locale.US and stripped of trailing spaces, so "abc " and "ABC"
        // are looked up as the same symbol.
        String trimTrailing = DataUtils.trimTrailing(editText.getText().toString().toUpperCase(Locale.US), " ");
        Exchange2 exchange2 = Exchange2.None;
        // When the stock pad is enabled, the symbol is also normalised with mode 2, the same mode
        // onOrderRequested uses for pad entries.
        if (this.appSettings.useStockPad) {
            trimTrailing = AppUtils.normalizeSymbol(trimTrailing, exchange2, 2);
        }
        // The look-up is not forced, so pressing the action key on the symbol already shown sends
        // no request.
        applySymbol(trimTrailing, false);
        postRefresh();
        handleKeyboardDismiss(editText, false);
    }

    // 辅助方法 - 更新最后更新日期
    public final void updateLastUpdateDate() {
        // Writes the label plus the date, or the label plus "-" when lastUpdateDate is unset per
        // DateUtils.
        if (views == null) return;
        // 获取更新时间字符串
        String dateStr = "-";
        String labelStr = AppUtils.getStringRes(StringResIds.LBL_LAST_UPDATE_DATE);

        if (!DateUtils.isUnset(lastUpdateDate)) {
            dateStr = QuoteFormatter.formatDate(
                    QuoteColumn.Date,
                    this.lastUpdateDate
            );
        }
        // 格式化完整字符串
        String dateText = String.format(
                Locale.US,
                "%s%s",
                labelStr,
                dateStr     // 日期或 "-"
        );
        // 设置文本
        this.setViewText(views.unitView, dateText);
    }

    /**
     * Shows the chosen report's title in the current language. An item with itemId
     * Integer.MIN_VALUE or report type None leaves the caption unchanged.
     */
    public final void updateOptionLabel() {
        String optText = null;
        if (this.currentSelection != null) {
            // 检查选项是否有效
            boolean isValidItem = (this.currentSelection.itemId != Integer.MIN_VALUE) &&
                    (this.currentSelection.reportType != ReportType.None);

            if (isValidItem) {
                optText = this.currentSelection.title.getString(this.appSettings.language);
                this.setViewText(views.captionView, optText);
            }
        }
    }

    /**
     * Gives a whole list the caption colours (isCap) or the value colours, skipping null views.
     * Unlike setRowColors, every row gets the same pair.
     */
    public final void styleRowGroup(ArrayList views, boolean isCap) {
        if (views != null && views.size() > 0) {
            int colorId;
            int bgColorId;
            if (isCap) {
                colorId = ResourceIds.FGCOLOR_TEXT_CAP;
                bgColorId = ResourceIds.BGCOLOR_FUNDAT_CAP;
            } else {
                colorId = ResourceIds.FGCOLOR_TEXT_VAL;
                bgColorId = ResourceIds.BGCOLOR_FUNDAT_VAL;
            }

            int capColor = AppUtils.getThemeColor(colorId);
            int gridColor = AppUtils.getThemeColor(bgColorId);

            Iterator it = views.iterator();

            while (it.hasNext()) {
                TextView view = (TextView) it.next();
                if (view != null) {
                    view.setTextColor(capColor);
                    view.setBackgroundColor(gridColor);
                }
            }

        }
    }

    @Override
    public void markPaused() {
        // On this entry, the screen is rebuilt from settings, and the last symbol is looked up
        // again with a forced request.
        this.pausedFlag = true;
        // A set date is passed back through setLastUpdateDate only while a stock is shown.
        if (!DateUtils.isUnset(this.lastUpdateDate) && this.currentStock != null) {
            setLastUpdateDate(this.lastUpdateDate);
        }
        setViewText(this.views.valueView, AppUtils.getStringRes(StringResIds.LBL_COPYRIGHT));

        rebuildSectionList();
        // The first available report becomes the default, so loadFundamentalPage has a selection
        // to request.
        if (this.currentSelection == null && this.availableSections.size() > 0) {
            this.currentSelection = (ListItem) this.availableSections.get(0);
        }
        updateOptionLabel();
        String normalizedSymbol = AppUtils.normalizeSymbol(this.defaultListName, Exchange2.None, 1);
        // If nothing is shown yet, the pending symbol is adopted. If there is no pending symbol
        // and no platform, the shown symbol is reused. For example, pendingListName S and
        // defaultListName empty leads to a forced look-up of S.
        if (SharedHelpers.isEmpty(this.pendingListName)) {
            this.pendingListName = normalizedSymbol;
        } else if (SharedHelpers.isEmpty(normalizedSymbol) && !hasPlatform()) {
            normalizedSymbol = this.pendingListName;
        }
        applySymbol(normalizedSymbol, true);
        // The previous registration is dropped before re-registering, so repeated calls never
        // leave this fragment listening twice.
        if (this.symbolListRequest != null) {
            this.symbolListRequest.removeKey(this);
            this.symbolListRequest = null;
        }
        this.symbolListRequest = this.profileManager.getDefaultProfile();
        this.symbolListRequest.register(this, AppDataKey.SymbolList);
        updateWatchlistState();
    }

    @Override
    public void onRefresh() {
        // The overlay is hidden again at once unless there is both a shown symbol and a current
        // stock to re-request.
        setOverlayState(true);
        if (!SharedHelpers.isEmpty(this.pendingListName) && this.currentStock != null) {
            this.defaultListName = AppUtils.normalizeSymbol(this.pendingListName, Exchange2.None, 1);
            requestSymbol(this.defaultListName, 2);
            return;
        }
        setOverlayState(false);
    }

    @Override
    public void onEditTextBlurred(CustEditText view) {
        handleKeyboardDismiss(view, false);
        // Leaving the symbol field with no look-up in flight restores the shown symbol's fields,
        // which drops unfinished input.
        if (view == this.views.inputEdit && SharedHelpers.isEmpty(this.defaultListName)) {
            refreshSymbolFields();
        }
    }

    /** A web reply (the statement, a stock look-up) is read as the quote's replies are. */
    @Override
    public void onResponse(OrderEvent2 orderEvent2) {
        onOrderResponse(orderEvent2, null);
    }

    // 事件处理方法
    @Override
    public void onOrderResponse(OrderEvent2 orderEvent2, StockQuote stockQuote) {
        if (orderEvent2 == null) {
            return;
        }
        // The event type ordinal picks the branch: 1 is a quote look-up reply, 10 refreshes the
        // search popover's results, and 17 is handled only for the shown stock.
        int b = IntEnums.ordinal(orderEvent2.type);
        boolean z = true;
        if (b != (byte) 1) {
            if (b != (byte) 10) {
                if (b == (byte) 17 && this.currentStock != null && AppUtils.isSameStock(orderEvent2.symbol, this.pendingListName)) {
                    // On success, the chosen section is revealed and filled from the stored
                    // groups. On failure, the date is reset and shown as "-" or as the reset
                    // value. Either way the overlay is hidden.
                    if (orderEvent2.success) {
                        loadSectionData(this.currentSelection.reportType);
                        populateSection(this.currentSelection.reportType);
                    } else {
                        DateUtils.resetDate(this.lastUpdateDate);
                        updateLastUpdateDate();
                    }
                    setOverlayState(false);
                }
            } else {
                this.keypadPopup.refreshResults();
            }
        } else if (AppUtils.isSameStock(orderEvent2.symbol, this.defaultListName)) {
            if (!orderEvent2.success || stockQuote == null) {
                if (!SharedHelpers.isEmpty(this.pendingListName)) {
                    // With no stock shown yet, a failed look-up falls back to the pending symbol
                    // and keeps the overlay up for that second request. With a stock shown, the
                    // user sees an invalid-symbol dialog instead.
                    if (!AppUtils.isSameStock(this.pendingListName, this.defaultListName)) {
                        if (this.currentStock == null) {
                            this.defaultListName = this.pendingListName;
                            requestSymbol(this.defaultListName, 2);
                            z = false;
                        } else {
                            DialogHelper.showInvalidSymbol(this.defaultListName);
                        }
                    }
                } else {
                    DialogHelper.showInvalidSymbol(this.defaultListName);
                }
            } else {
                // On success, the new quote becomes current and its code becomes the shown symbol.
                // All sections are hidden until the statement reply arrives.
                setStock(stockQuote);
                this.pendingListName = this.currentStock != null ? this.currentStock.code : null;
                setLastUpdateDate(null);
                updateLastUpdateDate();
                loadSectionData(ReportType.None);
                populateSection(this.currentSelection.reportType);
                // Once the page request is sent, defaultListName becomes "" rather than null and
                // the overlay stays up for the statement reply.
                if (loadFundamentalPage()) {
                    this.defaultListName = "";
                    z = false;
                }
            }
            // z stays true whenever no further reply is awaited. The in-flight marker is then
            // cleared and the overlay removed.
            if (z) {
                this.defaultListName = null;
                setOverlayState(false);
            }
        }
    }

    @Override
    public void setOverlayState(boolean z) {
        // The flag is set at once for code on this thread, while both visual updates are posted to
        // the main thread.
        this.overlayVisible = z;
        AppUtils.runOnUiThread(new StateUpdater(this, z, 3), this.activity);
        AppUtils.runOnUiThread(new VisibilityUpdate(this, z, 1), this.activity);
    }

    @Override
    public void onLeaveHandled(boolean z) {
        // Handles leaving the screen: releases the watchlist, and drops the stock when there is no
        // platform or when z asks for a full reset.
        if (!this.isStarted) {
            postRefresh();
        }

        this.pausedFlag = false;
        AppUtils.runOnUiThread(new UiTask(this, 28), this.activity);
        if (this.symbolListRequest != null) {
            this.symbolListRequest.removeKey(this);
            this.symbolListRequest = null;
        }
        if (!hasPlatform() || z) {
            loadSectionData(ReportType.None);
            setStock(null);
            if (z) {
                this.currentSelection = null;
                // setStock(null) has just cleared currentStock, so this always sets
                // pendingListName to null, and the next entry starts without a symbol.
                this.pendingListName = this.currentStock != null ? this.currentStock.code : null;
                DateUtils.resetDate(this.lastUpdateDate);
            }
        }
        setOverlayState(false);
    }

    @Override
    public void onValueChanged(StockSearchFragment stockSearchFragment, String str, int i) {
        if (!SharedHelpers.isEmpty(str)) {
            // Pages start at 1. Integer.MIN_VALUE, 0 and negative pages send nothing, and nothing
            // is sent when no look-up URL is built.
            if (i != Integer.MIN_VALUE && i >= 1) {
                String indexCode = this.serverUrls.getStockLookupUrl(str, i);
                if (!SharedHelpers.isEmpty(indexCode)) {
                    // A type 11 request carries the keyword and page, so the reply can refresh the
                    // matching search results.
                    AlertRequest alertRequest = new AlertRequest();
                    alertRequest.requestType = 11;
                    alertRequest.keyword = str;
                    alertRequest.page = i;
                    Language language = this.appSettings.language;
                    requestSymbolInfo(indexCode, alertRequest);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The web page view is built once and kept across later attaches.
        if (this.loadingDialog == null) {
            this.loadingDialog = new WebPageView(this.activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局资源
        View rootView = inflater.inflate(LayoutRes.fundamental_v2_view_ctrl, container, false);

        // 初始化公共视图
        this.views.inputButton = (ImageButton) rootView.findViewById(ViewIds.btn_StockSearch);
        // The symbol field reports focus, blur and IME events back to this fragment.
        this.views.inputEdit = rootView.findViewById(ViewIds.lbl_Symbol);
        if (this.views.inputEdit != null) {
            this.views.inputEdit.changeListener = this;
        }
        this.views.labelView = (TextView) rootView.findViewById(ViewIds.lblVal_SymbolName);
        this.views.actionButton = (ImageButton) rootView.findViewById(ViewIds.btn_AddToMyQuote);
        if (this.views.actionButton != null) {
            this.views.actionButton.setOnClickListener(new ClickHandler(this, 28));
        }
        this.views.iconView = (ImageView) rootView.findViewById(ViewIds.img_myquote);
        this.views.confirmButton = (Button) rootView.findViewById(ViewIds.btn_UdrlyStock);
        this.views.messageView = (TextView) rootView.findViewById(ViewIds.lblVal_Market);
        this.views.contentView = rootView.findViewById(ViewIds.view_Container_Sep);

        this.views.bottomLayout = (RelativeLayout) rootView.findViewById(ViewIds.view_selectOptionContainer);
        this.views.captionView = (TextView) rootView.findViewById(ViewIds.lbl_selectOption);

        this.views.cellLeft = rootView.findViewById(ViewIds.view_Company_Summary);
        this.views.cellRight = rootView.findViewById(ViewIds.view_Profit_Loss_Acc);
        this.views.cellTop = rootView.findViewById(ViewIds.view_Balance_Sheet);
        this.views.cellBottom = rootView.findViewById(ViewIds.view_Financial_Ratios);
        this.views.cellCenter = rootView.findViewById(ViewIds.view_Cash_Flow_Statement);
        this.views.cellExtra = rootView.findViewById(ViewIds.view_Entitlements_History);
        this.views.cellSpare = rootView.findViewById(ViewIds.view_Listing_Stat);
        this.views.toolbar = (RelativeLayout) rootView.findViewById(ViewIds.view_PageRemark);
        // The footer row is inflated without a parent and added as the footer of each statement
        // table below.
        this.views.buttonRow = (LinearLayout) inflater.inflate(LayoutRes.fundamental_list_footer_view, null, false);

        this.views.hintView = rootView.findViewById(ViewIds.lbl_Disclaimer);
        this.views.unitView = (TextView) rootView.findViewById(ViewIds.lbl_LastUpdateDate);
        this.views.valueView = (TextView) rootView.findViewById(ViewIds.lbl_CopyRight);

        this.views.subtitleView = (TextView) rootView.findViewById(ViewIds.lblVal_IdxConstit);

        // The order of each caption list must match the order of its value list and of the
        // server's group columns, because setHtmlValues pairs them by index.
        this.views.rowViews.add(rootView.findViewById(ViewIds.lblCap_Price));
        this.views.rowViews.add(rootView.findViewById(ViewIds.lblCap_52HighLow));
        this.views.rowViews.add(rootView.findViewById(ViewIds.lblCap_IssuedCap));
        this.views.rowViews.add(rootView.findViewById(ViewIds.lblCap_AuthCap));
        this.views.rowViews.add(rootView.findViewById(ViewIds.lblCap_MarketCap));
        this.views.rowViews.add(rootView.findViewById(ViewIds.lblCap_ParValue));
        this.views.rowViews.add(rootView.findViewById(ViewIds.lblCap_LastDividend));
        this.views.rowViews.add(rootView.findViewById(ViewIds.lblCap_ExDividend));
        this.views.rowViews.add(rootView.findViewById(ViewIds.lblCap_DividendPayable));
        this.views.cellViews.add(rootView.findViewById(ViewIds.lblVal_Price));
        this.views.cellViews.add(rootView.findViewById(ViewIds.lblVal_52HighLow));
        this.views.cellViews.add(rootView.findViewById(ViewIds.lblVal_IssuedCap));
        this.views.cellViews.add(rootView.findViewById(ViewIds.lblVal_AuthCap));
        this.views.cellViews.add(rootView.findViewById(ViewIds.lblVal_MarketCap));
        this.views.cellViews.add(rootView.findViewById(ViewIds.lblVal_ParValue));
        this.views.cellViews.add(rootView.findViewById(ViewIds.lblVal_LastDividend));
        this.views.cellViews.add(rootView.findViewById(ViewIds.lblVal_ExDividend));
        this.views.cellViews.add(rootView.findViewById(ViewIds.lblVal_DividendPayable));
        this.views.groupViews.add(rootView.findViewById(ViewIds.lblCap_Change));
        this.views.groupViews.add(rootView.findViewById(ViewIds.lblCap_ChangePrice));
        this.views.groupViews.add(rootView.findViewById(ViewIds.lblCap_ChangeSector));
        this.views.groupViews.add(rootView.findViewById(ViewIds.lblCap_ChangeMarket));
        this.views.groupViews.add(rootView.findViewById(ViewIds.lblCap_ChangeAvgDlyVol));
        this.views.sectionViews.add(rootView.findViewById(ViewIds.lblCap_Change1M));
        this.views.sectionViews.add(rootView.findViewById(ViewIds.lblCap_ChangePrice1M));
        this.views.sectionViews.add(rootView.findViewById(ViewIds.lblCap_ChangeSector1M));
        this.views.sectionViews.add(rootView.findViewById(ViewIds.lblCap_ChangeMarket1M));
        this.views.sectionViews.add(rootView.findViewById(ViewIds.lblCap_ChangeAvgDlyVol1M));
        this.views.labelViews.add(rootView.findViewById(ViewIds.lblCap_Change3M));
        this.views.labelViews.add(rootView.findViewById(ViewIds.lblCap_ChangePrice3M));
        this.views.labelViews.add(rootView.findViewById(ViewIds.lblCap_ChangeSector3M));
        this.views.labelViews.add(rootView.findViewById(ViewIds.lblCap_ChangeMarket3M));
        this.views.labelViews.add(rootView.findViewById(ViewIds.lblCap_ChangeAvgDlyVol3M));
        this.views.buttonViews.add(rootView.findViewById(ViewIds.lblCap_Change1Y));
        this.views.buttonViews.add(rootView.findViewById(ViewIds.lblCap_ChangePrice1Y));
        this.views.buttonViews.add(rootView.findViewById(ViewIds.lblCap_ChangeSector1Y));
        this.views.buttonViews.add(rootView.findViewById(ViewIds.lblCap_ChangeMarket1Y));
        this.views.buttonViews.add(rootView.findViewById(ViewIds.lblCap_ChangeAvgDlyVol1Y));
        this.views.titleText = (TextView) rootView.findViewById(ViewIds.lblVal_FinRatioTitle);

        this.views.iconViews.add(rootView.findViewById(ViewIds.lblCap_CapitalAdeq));
        this.views.iconViews.add(rootView.findViewById(ViewIds.lblCap_CostPerIncome));
        this.views.iconViews.add(rootView.findViewById(ViewIds.lblCap_ReturnEquity));
        this.views.iconViews.add(rootView.findViewById(ViewIds.lblCap_PricePerBook));
        this.views.iconViews.add(rootView.findViewById(ViewIds.lblCap_LiqRatio));
        this.views.iconViews.add(rootView.findViewById(ViewIds.lblCap_LoanPerDeposit));
        this.views.iconViews.add(rootView.findViewById(ViewIds.lblCap_ReturnAssets));
        this.views.iconViews.add(rootView.findViewById(ViewIds.lblCap_LoansPerTotalAssets));
        this.views.editViews.add(rootView.findViewById(ViewIds.lblVal_CapitalAdeq));
        this.views.editViews.add(rootView.findViewById(ViewIds.lblVal_CostPerIncome));
        this.views.editViews.add(rootView.findViewById(ViewIds.lblVal_ReturnEquity));
        this.views.editViews.add(rootView.findViewById(ViewIds.lblVal_PricePerBook));
        this.views.editViews.add(rootView.findViewById(ViewIds.lblVal_LiqRatio));
        this.views.editViews.add(rootView.findViewById(ViewIds.lblVal_LoanPerDeposit));
        this.views.editViews.add(rootView.findViewById(ViewIds.lblVal_ReturnAssets));
        this.views.editViews.add(rootView.findViewById(ViewIds.lblVal_LoansPerTotalAssets));

        this.views.headerLayout = (RelativeLayout) rootView.findViewById(ViewIds.view_YearEndTableContainer);
        this.views.mainTable = (CustTableBaseView) rootView.findViewById(ViewIds.view_YearEnd_Table);

        this.views.divider = rootView.findViewById(ViewIds.view_CorpInfo_CapBG);

        // These containers are collected here; no code in this file reads them back.
        this.views.tableViews.add(rootView.findViewById(ViewIds.view_SectorContainer));
        this.views.tableViews.add(rootView.findViewById(ViewIds.view_ActivitiesContainer));
        this.views.tableViews.add(rootView.findViewById(ViewIds.view_ShareHolderContainer));
        this.views.tableViews.add(rootView.findViewById(ViewIds.view_LinkWarrantContainer));
        this.views.tableViews.add(rootView.findViewById(ViewIds.view_RelatedCodeContainer));
        this.views.tableViews.add(rootView.findViewById(ViewIds.view_WebSiteContainer));
        this.views.tableViews.add(rootView.findViewById(ViewIds.view_EmailContainer));
        this.views.tableViews.add(rootView.findViewById(ViewIds.view_TelContainer));
        this.views.tableViews.add(rootView.findViewById(ViewIds.view_FaxContainer));
        this.views.panelViews.add(rootView.findViewById(ViewIds.lblCap_Sector));
        this.views.panelViews.add(rootView.findViewById(ViewIds.lblCap_Activities));
        this.views.panelViews.add(rootView.findViewById(ViewIds.lblCap_ShareHolders));
        this.views.panelViews.add(rootView.findViewById(ViewIds.lblCap_LinkWarrant));
        this.views.panelViews.add(rootView.findViewById(ViewIds.lblCap_RelatedCode));
        this.views.panelViews.add(rootView.findViewById(ViewIds.lblCap_WebSite));
        this.views.panelViews.add(rootView.findViewById(ViewIds.lblCap_Email));
        this.views.panelViews.add(rootView.findViewById(ViewIds.lblCap_Tel));
        this.views.panelViews.add(rootView.findViewById(ViewIds.lblCap_Fax));
        this.views.textViews.add(rootView.findViewById(ViewIds.lblVal_Sector));
        this.views.textViews.add(rootView.findViewById(ViewIds.lblVal_Activities));
        this.views.textViews.add(rootView.findViewById(ViewIds.lblVal_ShareHolders));
        this.views.textViews.add(rootView.findViewById(ViewIds.lblVal_LinkWarrant));
        this.views.textViews.add(rootView.findViewById(ViewIds.lblVal_RelatedCode));
        this.views.textViews.add(rootView.findViewById(ViewIds.lblVal_WebSite));
        this.views.textViews.add(rootView.findViewById(ViewIds.lblVal_Email));
        this.views.textViews.add(rootView.findViewById(ViewIds.lblVal_Tel));
        this.views.textViews.add(rootView.findViewById(ViewIds.lblVal_Fax));
        this.views.imageViews.add(rootView.findViewById(ViewIds.lblVal_Annualised));
        this.views.layoutViews.add(rootView.findViewById(ViewIds.view_IdxConstit_sep));
        this.views.layoutViews.add(rootView.findViewById(ViewIds.view_Change_sep));
        this.views.layoutViews.add(rootView.findViewById(ViewIds.view_Chg1Y_sep));
        this.views.layoutViews.add(rootView.findViewById(ViewIds.view_FinRatioTitle_sep));
        this.views.layoutViews.add(rootView.findViewById(ViewIds.view_Basic_sep));
        this.views.layoutViews.add(rootView.findViewById(ViewIds.view_FinRatio_sep));
        this.views.layoutViews.add(rootView.findViewById(ViewIds.view_YearEndTable_sep));
        this.views.layoutViews.add(rootView.findViewById(ViewIds.view_CorpInfo_sep));

        // Unlike the other finds, the five statement tables are used without a null check, so the
        // layout must provide them.
        this.views.leftTable = (CustTableBaseView) rootView.findViewById(ViewIds.view_ProfitLossAcc_Table);
        this.views.leftTable.addFooter(views.buttonRow);
        this.views.balanceSheetTable = (CustTableBaseView) rootView.findViewById(ViewIds.view_BalanceSheet_Table);
        this.views.balanceSheetTable.addFooter(views.buttonRow);

        this.views.summaryTable = (CustTableBaseView) rootView.findViewById(ViewIds.view_FinancialRatios_Table);
        this.views.summaryTable.addFooter(views.buttonRow);
        this.views.footerTable = (CustTableBaseView) rootView.findViewById(ViewIds.view_CashFlowStatement_Table);
        this.views.footerTable.addFooter(views.buttonRow);
        this.views.totalTable = (CustTableBaseView) rootView.findViewById(ViewIds.view_EntitleHistory_Table);
        this.views.totalTable.addFooter(views.buttonRow);
        this.views.totalText = (TextView) rootView.findViewById(ViewIds.lbl_Unavailable);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 语言切换后刷新文本
    @Override
    public void onLanguageChanged(Language langOverride) {
       // Re-applies every language-dependent text, then re-requests the current page in the new
       // language.
       updateTitleWidth();

      setViewTextRes(this.views.confirmButton, StringResIds.BTN_UNDRLY_STOCK);
      setViewTextRes(this.views.hintView, StringResIds.LBL_DISCLAIMER);
      setViewTextRes(this.views.totalText, StringResIds.LBL_SERVICE_UNAVAILABLE);
        if (this.stockPadView != null) {
             this.stockPadView.refresh();
      }

       if (this.views.leftTable != null) {
            this.views.leftTable.onDataUpdated(langOverride);
       }
       if (this.views.balanceSheetTable != null) {
            this.views.balanceSheetTable.onDataUpdated(langOverride);
      }
       if (this.views.summaryTable != null) {
          this.views.summaryTable.onDataUpdated(langOverride);
       }
       if (this.views.footerTable != null) {
            this.views.footerTable.onDataUpdated(langOverride);
        }
       if (this.views.totalTable != null) {
           this.views.totalTable.onDataUpdated(langOverride);
       }
       if (this.views.sidePanel != null) {
        this.views.sidePanel.refresh();
        }

      updateOptionLabel();
      refreshFields();
      setViewText(this.views.valueView, AppUtils.getStringRes(StringResIds.LBL_COPYRIGHT));
      updateLastUpdateDate();
     // The overlay is shown before the request, and hidden only when no request could be sent.
     setOverlayState(true);
      if (loadFundamentalPage()) {
            return;
     }
      setOverlayState(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // 主题应用方法
    @Override
    public void onThemeChanged(ThemeColor themeOverride) {
        super.onThemeChanged(themeOverride);

        // 分隔线背景
        setBackgroundColorId(views.contentView, ResourceIds.BDCOLOR_SEP_DEF);

        // 正股按钮背景
        setBackgroundResource(views.confirmButton, ResourceIds.DRAW_BTN_UDRLY);

        setViewTextColorId(views.messageView, ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
        setViewTextColorId(views.inputEdit, ResourceIds.FGCOLOR_TEXT_DEF_WHITE);

        if (views.messageView != null) {
            views.messageView.setBackgroundResource(DrawableIds.border_val_b);
        }

        // 选项栏背景
        setBackgroundResource(views.bottomLayout, ResourceIds.DRAW_BTN_DEFAULT_BG);
        // The side panel was built in onViewCreated, so a theme change must not arrive before
        // that.
        views.sidePanel.applyTheme(themeOverride);

        int remarkBg = AppUtils.getThemeColor(ResourceIds.BGCOLOR_TABLE_REMARK);
        int remarkFg = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TABLE_REMARK);
        int capFg = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
        int valFg = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);

        // 特殊样式的背景和文本颜色
        for (TextView headerView : (ArrayList<TextView>) views.headerViews) {
            setViewTextColor(headerView, remarkFg);
        }

        if (views.toolbar != null) {
            views.toolbar.setBackgroundColor(remarkBg);
        }

        setViewTextColor(views.hintView, remarkFg);
        setViewTextColor(views.unitView, remarkFg);
        setViewTextColor(views.valueView, remarkFg);
        setViewTextColor(views.totalText, capFg);
        setViewTextColor(views.subtitleView, valFg);
        setViewTextColor(views.titleText, valFg);
        setBackgroundColorId(views.subtitleView, ResourceIds.BGCOLOR_FUNDAT_TITLE);

        // setRowColors takes the caption positions from these index lists. The first change row
        // uses a different list from the 1M, 3M and 1Y rows.
        DefaultIndexList changeIndexes = new DefaultIndexList(this);
        styleRowGroup(views.rowViews, true);
        styleRowGroup(views.cellViews, false);
        setRowColors(views.groupViews, changeIndexes);
        setRowColors(views.sectionViews,  new SeedIndexList(this));
        setRowColors(views.labelViews,  new SeedIndexList(this));
        setRowColors(views.buttonViews,  new SeedIndexList(this));
        setBackgroundColorId(views.titleText, ResourceIds.BGCOLOR_FUNDAT_TITLE);
        styleRowGroup(views.iconViews, true);
        styleRowGroup(views.editViews, false);

        setBackgroundColorId(views.divider, ResourceIds.BGCOLOR_FUNDAT_CAP);
        Iterator panelIt = views.panelViews.iterator();

        while(panelIt.hasNext()) {
            TextView panelView = (TextView)panelIt.next();

            // Panel captions get only the caption text colour, with no background set here.
            panelView.setTextColor(capFg);
        }

        styleRowGroup(views.textViews, false);

        for (TextView imageView: (ArrayList<TextView>) views.imageViews) {
            imageView.setTextColor(valFg);

        }

        int sepColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
        for (View layoutView: (ArrayList<View>) views.layoutViews) {
                if (layoutView != null) {
                    layoutView.setBackgroundColor(sepColor);
                }
        }

        setBackgroundColorId(views.headerLayout, ResourceIds.BGCOLOR_VIEW_WS);

        // 列表适配器
        if (this.companySummaryAdapter != null) {
            // The summary adapter is redrawn in place, while the statement tables are cleared and
            // must be refilled by a later populateSection.
            this.companySummaryAdapter.refreshAll();
        }
        if (views.leftTable != null) {
            views.leftTable.clearData();
        }
        if (views.balanceSheetTable != null) {
            views.balanceSheetTable.clearData();
        }
        if (views.summaryTable != null) {
            views.summaryTable.clearData();
        }
        if (views.footerTable != null) {
            views.footerTable.clearData();
        }
        if (views.totalTable != null) {
            views.totalTable.clearData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings may have changed while paused, so the report list and its caption are rebuilt
        // on every resume.
        rebuildSectionList();
        updateOptionLabel();
    }

    @Override
    public void onDataChanged(ObserverRegistry dataSource, AppDataKey appDataKey) {
        super.onDataChanged(dataSource, appDataKey);
        // Quote changes are applied only for the current stock. Watchlist changes update the
        // indicator only for the registered list.
        if (dataSource instanceof StockQuote) {
            StockQuote stockQuote = (StockQuote) dataSource;
            if (stockQuote.equals(this.currentStock)) {
                updateFieldValue(appDataKey, stockQuote);
            }
        } else if (dataSource instanceof Watchlist) {
            Watchlist watchlist = (Watchlist) dataSource;
            if (watchlist.equals(this.symbolListRequest)) {
                updateWatchlistState();
            }
        }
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
    public void onSymbolChanged(String str) {
    }

    /**
     * Keeps, in settings order, only the configs whose report type ordinal lies between 1 and 6
     * inclusive; all others are left out.
     */
    public final void rebuildSectionList() {
        this.availableSections.clear();
        for (ListItem item : (ArrayList<ListItem>) this.tradeSettings.fundamentalCfgs) {
            switch (item.reportType.ordinal()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    {
                        this.availableSections.add(item);
                        continue;
                    }
                default:
                    continue;
            }
        }
    }

    public final void loadSectionData(ReportType reportType) {
        // Shows the section of the report type and hides the others; None hides them all.
        AppUtils.runOnUiThread(() -> {
            // Each section view is paired by position with its report type. Adding a section needs
            // entries in both arrays at the same index.
            View[] sections = {views.cellLeft, views.cellRight, views.cellTop, views.cellBottom, views.cellCenter, views.cellExtra};
            ReportType[] types = {ReportType.CompanySummary, ReportType.ProfitLossAccount, ReportType.BalanceSheet,
                    ReportType.FinancialRatio, ReportType.CashFlowStatement, ReportType.EntilementHistory};
            for (int i = 0; i < sections.length; i++) {
                if (sections[i] != null) {
                    sections[i].setVisibility(types[i] == reportType ? View.VISIBLE : View.GONE);
                }
            }
            // the page's remark is a report's: the summary shows its own, and None no page
            if (views.toolbar != null) {
                // The remark bar is visible for any type other than CompanySummary and None, so it
                // shows for each of the five table reports.
                views.toolbar.setVisibility(reportType == ReportType.CompanySummary || reportType == ReportType.None ? View.GONE : View.VISIBLE);
            }
        }, this.activity);
    }

    /**
     * With no stock, an empty-code quote is used so that every watched field is repainted blank
     * rather than left stale.
     */
    public final void refreshFields() {
        StockQuote stockQuote = this.currentStock;
        if (stockQuote == null) {
            stockQuote = new StockQuote("");
        }
        int size = this.fieldsToWatch.size();
        for (int i = 0; i < size; i++) {
            updateFieldValue((AppDataKey) this.fieldsToWatch.get(i), stockQuote);
        }
    }

    /**
     * Same repaint as refreshFields but with a quote built from null, for the three keys named
     * directly.
     */
    public final void refreshSymbolFields() {
        StockQuote stockQuote = this.currentStock;
        if (stockQuote == null) {
            stockQuote = new StockQuote(null);
        }
        updateFieldValue(AppDataKey.Symbol, stockQuote);
        updateFieldValue(AppDataKey.LongName, stockQuote);
        updateFieldValue(AppDataKey.UdrlySymbolRaw, stockQuote);
    }

    public final void updateWatchlistState() {
        String normalizeSymbol;
        StockQuote stockQuote = this.currentStock;
        if (stockQuote != null) {
            // Mode 4 is the form of the code used for watchlist lookups. With no stock, the lookup
            // runs with null, and added is false when no watchlist is registered.
            normalizeSymbol = AppUtils.normalizeSymbol(
                    stockQuote.code,
                    Exchange2.None,
                    4
            );
        } else {
            normalizeSymbol = null;
        }
        final boolean added = this.symbolListRequest != null &&
                this.symbolListRequest.containsSymbol(normalizeSymbol, false);
        // The result drives the add-to-list icon through the mode-0 visibility task on the main
        // thread.
        AppUtils.runOnUiThread(new VisibilityUpdate(this, added, 0), this.activity);
    }

    @Override
    public void onOrderRequested(String str, Exchange2 exchange) {
        // Stock pad entries are normalised with their exchange using mode 2. Other entries are
        // passed on as typed.
        applySymbol(this.appSettings.useStockPad ? AppUtils.normalizeSymbol(str, exchange, 2) : str, false);
        postRefresh();
    }

    @Override
    public void onTextChanged(StockSearchFragment f, String str) {
        if (!SharedHelpers.isEmpty(str)) {
            applySymbol(str, false);
            postRefresh();
        }
    }

    @Override
    public void onItemTapped(StockSearchFragment f) {
        postRefresh();
    }

    public final void setStock(StockQuote stockQuote) {
        // The old stock is released first: its listeners are removed, requestQuote is called with
        // its code and 2, and populateSection(None) resets the date. Then the new stock is
        // registered.
        if (this.currentStock != null) {
            this.currentStock.removeKey(this);
            requestQuote(this.currentStock.code, 2);
            this.currentStock = null;
            populateSection(ReportType.None);
        }
        if (stockQuote != null) {
            this.currentStock = stockQuote;
            stockQuote.registerAll(this, this.fieldsToWatch);
        }
        refreshFields();
    }

    @Override
    public void setLastUpdateDate(Date date) {
        super.setLastUpdateDate(date);
        // An unset date is replaced by the server date, so the label never stays blank after a
        // successful look-up.
        if (DateUtils.isUnset(date)) {
            this.lastUpdateDate.setTime(this.tradeSettings.getServerDate().getTime());
        }
        // Listeners learn whether the shown symbol counts as an index path under
        // AppUtils.isIndexPath.
        notifyDataChanged(AppUtils.isIndexPath(this.pendingListName));
    }

    @Override
    public void onTextCleared(CustEditText editText) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClicked(View view, String str) {
        boolean z;
        // Device type 3 gets a bottom-anchored popover of width -1 and height screenHeight minus
        // 95. Other devices get a centred one at 40% of the width and 70% of the height, for
        // example 400 by 560 on a 1000 by 800 screen.
        if (this.appSettings.deviceType == 3) {
            z = true;
        } else {
            z = false;
        }
        if (this.keypadPopup == null) {
            this.keypadPopup = new StockSearchFragment();
            this.keypadPopup.searchListener = this;
        }
        int i = z ? -1 : (int) (((double) this.appSettings.screenWidth) * 0.4d);
        int y = z ? this.appSettings.screenHeight - 95 : (int) (((double) this.appSettings.screenHeight) * 0.7d);
        Alignment alignment = z ? Alignment.Any : Alignment.Center;
        openPopoverFragment2(this.keypadPopup, null, i, y, alignment, true);
    }

    @Override
    public void onReady() {
        // Every created adapter is given the page size. Adapters the layout could not build stay
        // null and are skipped.
        if (this.companySummaryAdapter != null) {
            this.companySummaryAdapter.setBaseSize(this.pageWidth, this.pageHeight);
        }
        if (this.entitlementAdapter != null) {
            this.entitlementAdapter.setBaseSize(this.pageWidth, this.pageHeight);
        }
        if (this.profitLossAdapter != null) {
            this.profitLossAdapter.setBaseSize(this.pageWidth, this.pageHeight);
        }
        if (this.balanceSheetAdapter != null) {
            this.balanceSheetAdapter.setBaseSize(this.pageWidth, this.pageHeight);
        }
        if (this.financialRatioAdapter != null) {
            this.financialRatioAdapter.setBaseSize(this.pageWidth, this.pageHeight);
        }
        if (this.cashFlowAdapter != null) {
            this.cashFlowAdapter.setBaseSize(this.pageWidth, this.pageHeight);
        }
    }
}
