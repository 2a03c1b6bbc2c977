/*
 * Routes one Android click callback to one of many screen actions, picked by an integer kind fixed
 * at construction. The branch for that kind casts the target to the type it expects. It then calls
 * a method on the target, forwards an event to a listener field the target holds, or changes the
 * target's state directly. Each instance pairs one target with one behaviour, so the same class
 * serves menus, fragments, keypads and chart settings. Kinds outside 0 to 28 fall through to the
 * index screen's static click handler.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.taltelin.mobilecore.tcuicomponent.UCMenuView;
import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;
import com.taltelin.mobilecore.uicomponent.NumPadView;
import com.taltelin.mobilecore.uicomponent.StockPadView;
import com.taltelin.mobilecore.uicomponent.wsview.UCWntLinkView;

import app.chart.LabelVisibility;
import app.chart3.ChartFragment;
import app.dialog.Alignment;
import app.dropdown.SelectView;
import app.equity.ui.DerivativesFragment;
import app.equity.ui.DerivativesFragment2;
import app.derivatives.ticket.DerivativesTicketFragment;
import app.fundamental.FundamentalFragment;
import app.melvetec.detail.GreyMktDetailPanel;
import app.ids.ViewIds;
import app.index.IndexFragment;
import app.index.IndexFragment;
import app.indexlist.IndexType;
import app.login2.ChangePasswordFragment;
import app.login2.DerivativesLoginFragment;
import app.login2.LoginFragment2;
import app.login2.LoginResultListener;
import app.login2.OtpFragment;
import app.model2.Quote;
import app.model2.StockQuote;
import app.model2.Profile;
import app.message.Message;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.modifiers.PinchZoomGesture;
import app.modifiers.ScrollPanModifier;
import app.modifiers.SurfaceModifierBase;
import app.modifiers.TapResetModifier;
import app.order.ui.HistoricalOrderBookFragment;
import app.orderqueue.rows.ChartSettingListener;
import app.orderqueue.rows.ChartSettingHolder;
import app.orderqueue.rows.ChartSettingView;
import app.orderqueue.rows.OrderBookSettingView;
import app.orderqueue.rows.PeriodRange;
import app.orderqueue.rows.OrderBookListener;
import app.orderqueue.rows.TextListener;
import app.portfolio.OrderBookView;
import app.portfolio.PortfolioEquityFragment;
import app.portfolio.view.PortfolioDerivativesFragment;
import app.quote2.OrderQueueListener;
import app.selector.DoubleSelector;
import app.stocksearch.RowActionListener;
import app.touch.CalendarView;
import app.touch.NumPadView2;
import app.tradehistory.TradeHistoryFragment;
import app.ui2.BrowserFragment;
import app.options.OptionsFragment;
import app.config2.DialogHelper;
import app.fields.AppUtils;
import app.symbolsearch.SearchRow;
import app.view.StockChartFragment;
import app.workspace.MainListener;
import androidx.viewpager.widget.ViewPager;

import java.util.Collections;
import java.util.Date;
import java.util.Objects;

/**
 * Kind and target must be created as a matching pair, because each branch casts target without
 * checking; a target of the wrong type for its kind throws ClassCastException on the first click.
 */
public class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(Object target2, int kind2) {
        this.kind = kind2;
        this.target = target2;
    }

    @Override
    public void onClick(View view) {
        int kind2 = this.kind;
        // Default text for the decimal key in kind 21; it becomes "0." while the value is empty,
        // so a number never starts with a bare point.
        String dot = ".";
        switch (kind2) {
            case 0:
                UCMenuView menuView = (UCMenuView) this.target;
                Objects.requireNonNull(menuView);
                if (view != null) {
                    // Menu items carry their ScreenType2 in the view tag; the callback gets the
                    // menu and that screen type, and nothing happens on a null view or when no
                    // callback is set.
                    ScreenType2 menuScreenType = (ScreenType2) view.getTag();
                    MenuActionListener menuActionListener = menuView.callback;
                    if (menuActionListener != null) {
                        menuActionListener.onMenuItemSelected(menuView, menuScreenType);
                    }
                }
                return;
            case 1:
                ((BrowserFragment) this.target).refreshListener();
                return;
            case 2:
                DerivativesFragment fragment = (DerivativesFragment) this.target;
                // Toggles the first tab by passing the negation of the current flag.
                fragment.updateFirstTabState(!fragment.firstTabActive, false);
                return;
            case 3:
                ((DerivativesFragment2) this.target).updateSelection(false, true);
                return;
            case 4:
                ChartFragment chartFragment = (ChartFragment) this.target;
                UCChartMiniView chartMiniView = chartFragment.viewHolder7.chartView;
                if (chartMiniView != null) {
                    // Axis labels are hidden before the gesture modifiers are replaced.
                    chartMiniView.mainXAxis.setLayout(LabelVisibility.Never);
                    chartMiniView.volumeXAxis.setLayout(LabelVisibility.Never);
                    // The modifier list is cleared before the four modifiers are added, so
                    // repeated clicks do not stack duplicates; the switch to tab index 2 below
                    // runs even when there is no chart view.
                    chartMiniView.tickSurface.getChartModifiers().clear();
                    Collections.addAll(chartMiniView.tickSurface.getChartModifiers(), new SurfaceModifierBase[]{chartMiniView.zoomPanModifier, new ScrollPanModifier(), new PinchZoomGesture(), new TapResetModifier()});
                }
                chartFragment.setTabIndex(2, false);
                return;
            case 5:
                ((GreyMktDetailPanel) this.target).handleCellClick(view);
                return;
            case 6:
                ((IndexFragment) this.target).selectType(app.index.IndexType.LOCAL_INDEX);
                return;
            case 7:
                OrderQueueView orderQueueView = (OrderQueueView) this.target;
                Objects.requireNonNull(orderQueueView);
                if (view != null) {
                    StockQuote queueQuote = orderQueueView.dataContext;
                    // Only the first ask level is reported, and only when the quote has at least
                    // one; with an empty ask list the listener is not called.
                    if (queueQuote != null && queueQuote.askLevels.size() > 0) {
                        Quote firstQuote = (Quote) orderQueueView.dataContext.askLevels.get(0);
                        OrderQueueListener orderQueueListener = orderQueueView.listener;
                        if (orderQueueListener != null) {
                            orderQueueListener.onOrderQueueChanged(orderQueueView, firstQuote);
                        }
                    }
                }
                return;
            case 8:
                ((ChangePasswordFragment) this.target).hideKeyboard((ViewGroup) ((ChangePasswordFragment) this.target).viewHolder.rootView);
                return;
            case 9:
                ((DerivativesLoginFragment) this.target).openRegisterPage(view);
                return;
            case 10:
                LoginFragment2 loginFragment2 = (LoginFragment2) this.target;
                MainListener mainListener = loginFragment2.listener;
                if (mainListener != null) {
                    // Reports the OpenAccount screen, with no payload, through the login listener.
                    mainListener.onAccountLoaded(loginFragment2, ScreenType2.OpenAccount, null);
                    return;
                }
                return;
            case 11:
                OtpFragment otpFragment = (OtpFragment) this.target;
                otpFragment.hideKeyboard(view);
                // The code is read after the keyboard is hidden, and an empty entry does nothing;
                // otherwise the overlay is shown before the listener receives the text, so it
                // stays visible while the login goes on.
                String textInput = otpFragment.viewHolder19.passwordField.getText().toString();
                if (!android.support.v4.media.SharedHelpers.isEmpty(textInput)) {
                    otpFragment.setOverlayState(true);
                    LoginResultListener loginResultListener = otpFragment.ownerTask;
                    if (loginResultListener != null) {
                        loginResultListener.onLoginInfo(otpFragment, textInput, false);
                        return;
                    }
                    return;
                }
                return;
            case 12:
                SearchRow searchRow = (SearchRow) this.target;
                searchRow.notifyCellAction(view, AppDataKey.BtnCheck, Integer.MIN_VALUE);
                return;
            case 13:
                ViewPager pagerView = ((PortfolioDerivativesFragment) this.target).viewHolder.pager;
                if (pagerView != null) {
                    // Moves the portfolio pager to its second page (index 1).
                    pagerView.setCurrentItem(1);
                    return;
                }
                return;
            case 14:
                DerivativesTicketFragment derivativesTicketFragment = (DerivativesTicketFragment) this.target;
                // The ticket pager moves to page 1 and the order book list has sorting turned off;
                // each step is skipped on its own when its view is missing.
                ViewPager pagerView2 = (ViewPager) derivativesTicketFragment.views.pager;
                if (pagerView2 != null) {
                    pagerView2.setCurrentItem(1);
                }
                OrderBookView orderBookView = derivativesTicketFragment.orderbookList;
                if (orderBookView != null) {
                    orderBookView.setSortEnabled(false);
                    return;
                }
                return;
            case 15:
                PortfolioEquityFragment portfolioEquityFragment = (PortfolioEquityFragment) this.target;
                Objects.requireNonNull(portfolioEquityFragment);
                // The message targets the stock search screen for equity orders and is sent under
                // ScreenType2.StockSearch.
                Message message = new Message();
                message.screenType = ScreenType.StockSearch;
                message.orderKind = OrderKind.Equity;
                portfolioEquityFragment.sendEvent(ScreenType2.StockSearch, message);
                return;
            case 16:
                TradeHistoryFragment tradeHistoryFragment = (TradeHistoryFragment) this.target;
                RelativeLayout relativeLayout = tradeHistoryFragment.viewHolder4.selectDateContainer;
                if (tradeHistoryFragment.menuDialog != null) {
                    // The last day the calendar allows is one day before the date from
                    // getHoseDate: the date is set from it, moved back one day and passed as the
                    // upper bound, with no lower bound. The popover then opens at 510 by 365 under
                    // the date container, with the current end date selected. Without a calendar
                    // dialog nothing happens.
                    Date epochDate = android.support.v4.media.session.DateUtils.epochDate();
                    android.support.v4.media.session.DateUtils.setDateFrom(epochDate, tradeHistoryFragment.tradeSettings.getHoseDate(), false);
                    android.support.v4.media.session.DateUtils.addDays(epochDate, -1);
                    CalendarView calendarView = tradeHistoryFragment.menuDialog;
                    calendarView.mode = tradeHistoryFragment.tradeSettings.getTimeOffset();
                    calendarView.setRange((Date) null, epochDate);
                    tradeHistoryFragment.menuDialog.setSelected(tradeHistoryFragment.endDate);
                    tradeHistoryFragment.openPopoverFull(tradeHistoryFragment.menuDialog, relativeLayout, 510, 365, Alignment.Down, true, true, true);
                    return;
                }
                return;
            case 17:
                OptionsFragment optionsFragment = (OptionsFragment) this.target;
                DoubleSelector optionsDoubleSelector = optionsFragment.doubleSelector;
                // Needs both the selector and the popup. The selector is set to the current series
                // and refreshed, then the popup is sized to height 310, anchored to the
                // select-options button inside the root view and shown.
                if (optionsDoubleSelector != null && optionsFragment.popupDialog != null) {
                    optionsDoubleSelector.selectEntry(optionsFragment.selectedSeries);
                    optionsFragment.doubleSelector.refresh();
                    optionsFragment.popupDialog.setSize(0, 310);
                    optionsFragment.popupDialog.setAnchors(optionsFragment.viewHolder6.btnSelectOptions, 2, (ViewGroup) optionsFragment.viewHolder.rootView);
                    optionsFragment.popupDialog.show();
                    return;
                }
                return;
            case 18:
                // Moves the calendar back one month.
                CalendarView.shiftMonth((CalendarView) this.target, view, -1);
                return;
            case 19:
                NumPadView numPadView = (NumPadView) this.target;
                // A decimal point is added only when the input has none, so at most one point can
                // appear.
                if (numPadView.input.indexOf(".") == -1) {
                    numPadView.appendInput(numPadView.normalizeInput("."));
                    return;
                }
                return;
            case 20:
                StockPadView.onGoClicked((StockPadView) this.target, view);
                return;
            case 21:
                int id = view.getId();
                String obj = view.getTag() != null ? view.getTag().toString() : "";
                int length = ((NumPadView2) this.target).value.length();
                // The value holds at most 9 characters, and i counts the free places; for value
                // "1234" (length 4), i is 5.
                int i = 9 - length;
                boolean contains = ((NumPadView2) this.target).value.contains(".");
                if (id == ViewIds.keypad_btn_back) {
                    // Backspace removes one character, or both characters of "0.", so the
                    // automatic leading zero does not stay behind; on an empty value it does
                    // nothing.
                    if (length > 0) {
                        int i2 = 1;
                        if (((NumPadView2) this.target).value.equals("0.")) {
                            i2 = 2;
                        }
                        NumPadView2 numPadView2 = (NumPadView2) this.target;
                        numPadView2.value = numPadView2.value.substring(0, length - i2);
                    }
                } else if (id == ViewIds.keypad_btn_pt) {
                    if (i > 0 && !contains) {
                        if (length == 0) {
                            dot = "0.";
                        }
                        NumPadView2.appendValue((NumPadView2) this.target, dot);
                    }
                } else if (id == ViewIds.keypad_btn0) {
                    // This key appends its tag only when the value is non-empty, which keeps zeros
                    // from leading the number.
                    if (i > 0 && length > 0) {
                        NumPadView2.appendValue((NumPadView2) this.target, obj);
                    }
                } else if (id == ViewIds.keypad_btn_zero) {
                    // Triple zero needs three free places and a non-empty value. With length 6, i
                    // is 3 and i - 2 is 1, so "000" fits and fills all 9 places; with length 7 it
                    // is refused.
                    if (i > 0 && i - 2 > 0 && length > 0) {
                        NumPadView2.appendValue((NumPadView2) this.target, "000");
                    }
                } else if (i > 0) {
                    // Every other key appends its tag text while any room is left.
                    NumPadView2.appendValue((NumPadView2) this.target, obj);
                }
                ((NumPadView2) this.target).refreshView();
                return;
            case 22:
                app.stocksearch.StockSearchFragment stockSearchFragment = (app.stocksearch.StockSearchFragment) this.target;
                RowActionListener rowActionListener = stockSearchFragment.searchListener;
                if (rowActionListener != null) {
                    rowActionListener.onItemTapped(stockSearchFragment);
                    return;
                }
                return;
            case 23:
                app.search.StockSearchFragment stockSearchFragment2 = (app.search.StockSearchFragment) this.target;
                // Filter mode goes back to 0 before the adapter state is updated and the query is
                // committed, in that order.
                stockSearchFragment2.filterMode = 0;
                stockSearchFragment2.updateAdapterState();
                stockSearchFragment2.commitQuery();
                return;
            case 24:
                ChartSettingView chartSettingView = (ChartSettingView) this.target;
                Objects.requireNonNull(chartSettingView);
                if (view != null) {
                    PeriodRange periodRange = chartSettingView.dayRange;
                    // The new range starts as the current one, so a click on a view that is none
                    // of the five buttons changes nothing.
                    PeriodRange periodRange2 = periodRange;
                    ChartSettingHolder chartSettingHolder = chartSettingView.viewHolder;
                    if (view == chartSettingHolder.oneMonthButton) {
                        periodRange2 = PeriodRange.OneMonth;
                    } else if (view == chartSettingHolder.twoMonthButton) {
                        periodRange2 = PeriodRange.TwoMonth;
                    } else if (view == chartSettingHolder.threeMonthButton) {
                        periodRange2 = PeriodRange.ThreeMonth;
                    } else if (view == chartSettingHolder.sixMonthButton) {
                        periodRange2 = PeriodRange.SixMonth;
                    } else if (view == chartSettingHolder.oneYearButton) {
                        periodRange2 = PeriodRange.OneYear;
                    }
                    // Only a real change is stored and forwarded. The listener is treated as a
                    // StockChartFragment, whose chart is reset and reloaded only when its own
                    // range also differs. The buttons are redrawn on every click with a non-null
                    // view.
                    if (!periodRange.equals(periodRange2)) {
                        chartSettingView.dayRange = periodRange2;
                        ChartSettingListener chartListener = chartSettingView.listener;
                        if (chartListener != null) {
                            StockChartFragment stockChartFragment = (StockChartFragment) chartListener;
                            if (!stockChartFragment.dayRange.equals(periodRange2)) {
                                stockChartFragment.dayRange = periodRange2;
                                stockChartFragment.resetChart();
                                stockChartFragment.refreshChart();
                            }
                        }
                    }
                    chartSettingView.updateDayRangeButtons();
                    return;
                }
                return;
            case 25:
                OrderBookListener settingListener = ((OrderBookSettingView) this.target).listener;
                if (settingListener != null) {
                    ((HistoricalOrderBookFragment) settingListener).showBuySellPopup(view);
                    return;
                }
                return;
            case 26:
                UCWntLinkView wntLinkView = (UCWntLinkView) this.target;
                if (wntLinkView.visible && (view instanceof Button)) {
                    // Link button ids are offset by 1000, so id 1002 selects profiles[2]. The
                    // click counts only when the link view is visible, the index is below the
                    // profile count and the profile name is not empty.
                    int linkIndex = ((Button) view).getId() - 1000;
                    StockQuote linkQuote = wntLinkView.dataContext;
                    if (linkQuote != null && linkIndex < linkQuote.profiles.size()) {
                        Profile warrantLink = (Profile) wntLinkView.dataContext.profiles.get(linkIndex);
                        if (!android.support.v4.media.SharedHelpers.isEmpty(warrantLink.name)) {
                            TextListener textListener = wntLinkView.callback;
                            if (textListener != null) {
                                textListener.onTextChanged(warrantLink.name);
                            }
                        }
                    }
                }
                return;
            case 27:
                ((SelectView) this.target).clearSelection(view);
                return;
            case 28:
                FundamentalFragment fundamentalFragment = (FundamentalFragment) this.target;
                if (fundamentalFragment.symbolListRequest != null && fundamentalFragment.currentStock != null) {
                    // Needs both a symbol list request and a current stock. The normalized symbol
                    // is checked for an existing entry, then for validity, then for a full list,
                    // and the first check that fails shows its dialog and stops. Only when all
                    // three pass is the symbol added, the list requested again and a saved message
                    // shown.
                    String normalizeSymbol = AppUtils.normalizeSymbol(fundamentalFragment.currentStock.code, Exchange2.None, 2);
                    if (fundamentalFragment.symbolListRequest.containsSymbol(normalizeSymbol, false)) {
                        DialogHelper.showQuoteExists(normalizeSymbol);
                        return;
                    } else if (!AppUtils.isSelectableSymbol(normalizeSymbol)) {
                        DialogHelper.showInvalidSymbol(normalizeSymbol);
                        return;
                    } else if (fundamentalFragment.symbolListRequest.isFull()) {
                        DialogHelper.showQuoteFull();
                        return;
                    } else {
                        fundamentalFragment.symbolListRequest.addSymbol(normalizeSymbol, false, false);
                        fundamentalFragment.requestStockList(fundamentalFragment.symbolListRequest, false);
                        DialogHelper.showQuoteSaved(normalizeSymbol);
                        return;
                    }
                } else {
                    return;
                }
            default:
                // Any kind not listed above, such as 29, is handled as an index screen click.
                IndexFragment.handleClick((IndexFragment) this.target, view);
                return;
        }
    }
}
