/*
 * Routes clicks from many screens through one listener. The int kind given at construction picks a
 * branch, and that branch casts the stored target to its own type and runs an action. Most
 * branches call straight into the target. A few toggle a display setting and push it to a child
 * view, check form input before sending a request, or guard against nulls before reaching a
 * listener. The target must match the type its kind expects, since a mismatch only fails at click
 * time. Kinds 0 to 28 have their own branches, and any other value takes the bottom-area branch.
 */
package app.ids;

import android.view.View;
import android.widget.Button;

import app.account.StockPosition;
import app.browser.BrowserFragment;
import app.chart2.TooltipBinder;
import app.config2.DialogHelper;
import app.derivatives.ticket.DerivativesTicketFragment;
import app.derivatives.ticket.MarketOrderClick;
import app.ticket.TicketFragment;
import app.display2.TradeActivity;
import app.equity.EquityHkFragment;
import app.equity.PairListAdapter;
import app.equity.PriceViews;
import app.equity.ui.EquityFragment;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.melvetec.detail.GreyMktDetailFragment;
import app.login2.ForgotPwdFragment;
import app.workspace.LoginFragment;
import app.login2.LoginFragment2;
import app.model2.StockQuote;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.news.ui.NewsHeadlineFragment;
import app.order.ui.HistoricalOrderBookFragment;
import app.orderqueue.rows.BrokerIdDisplayMode;
import app.orderqueue.rows.OrderBookListener;
import app.orderqueue.rows.OrderBookSettingView;
import app.orderqueue.rows.OrderQueueCallback;
import app.portfolio.PortfolioView;
import app.portfolio.view.PortfolioDerivativesFragment;
import app.quote2.QuoteDetailFragment;
import app.message.Message;
import app.futures.hkex.RowViewHolder;
import app.settings2.ProfileFragment;
import app.settings2.ThemeSettingsFragment;
import app.stocksearch.RowHolder;
import app.stocksearch.RowOwner;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableCallback;
import app.table.ui.TableHost;
import app.touch.StockPadListener;
import app.tradehistory.TradeHistoryFragment;
import app.ui.watchlist.WatchlistFragment;
import app.ui.watchlist.WatchlistRowHolder;
import app.ui2.TextAreaFragment;
import app.workspace.BottomAreaFragment;
import app.workspace.BottomListener;
import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.SplashActivity;
import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;
import com.taltelin.mobilecore.tcworkspace.info.quote.BrokerQueueView;
import com.taltelin.mobilecore.uicomponent.NumPadView;
import com.taltelin.mobilecore.uicomponent.StockPadView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;


/**
 * Holds a fixed kind and target pair, so an instance's behaviour never changes after construction.
 */
public class ClickDispatcher
    implements View.OnClickListener
{

    /**
     * Nothing is checked here; a kind paired with the wrong target type only throws a
     * ClassCastException when the view is clicked.
     */
    public ClickDispatcher(Object obj, int i)
    {
        kind = i;
        target = obj;
    }

    @Override
    public void onClick(View view)
    {
        // Both modes are read once up front for the id-display toggles in kinds 7 and 9.
        BrokerIdDisplayMode idOnly = BrokerIdDisplayMode.IDOnly;
        BrokerIdDisplayMode idAndName = BrokerIdDisplayMode.IDAndName;
        switch (kind)
        {
        case 0:
            // Kind 0 hands the splash screen to its static click handler; the clicked view is not
            // passed on.
            SplashActivity.onButtonClick((SplashActivity)target);
            return;

        case 1:
        {
            UCChartMiniView chartView = (UCChartMiniView)target;
            // Clicks are ignored unless the chart is flagged as updating; then the tooltip
            // listener, if set, is expanded for this chart.
            if(chartView.updating)
            {
                TooltipBinder listener = chartView.listener;
                if(listener != null)
                    listener.setExpanded(chartView, true);
            }
            return;
        }

        case 2:
            ((TradeActivity)target).showSlideMenu(null, false);
            return;

        case 3:
            ((TextAreaFragment)target).closeWorkspace(true);
            return;

        case 4:
        {
            EquityFragment fragment = (EquityFragment)target;
            // Passes the negation of the current flag, so each click flips the watchlist between
            // shown and hidden.
            fragment.updateWatchVisibility(!fragment.watchlistVisible, false);
            return;
        }

        case 5:
        {
            EquityHkFragment fragment = (EquityHkFragment)target;
            PriceViews views = fragment.views;
            PairListAdapter quote = views.quote;
            // Needs both the rankings adapter and the symbol view; if either is null the click
            // does nothing.
            if(quote != null && views.symbolData != null)
            {
                AppBaseDelegate host = fragment.appDelegate;
                // The rankings' delay note is hidden when there is no host or the account has
                // real-time rights (as updateInfoText decides the page's own note).
                quote.showExtra = !(host == null || host.marketPermissions.isRealtimeEligible());
                // The pending symbol is normalised before it is selected in the list, and the
                // symbol view is shown only after the selection.
                String symbol = AppUtils.normalizeSymbol(fragment.pendingSymbol, Exchange2.None, 4);
                fragment.views.quote.selectCode(symbol);
                fragment.views.symbolData.show();
            }
            return;
        }

        case 6:
            ((RowViewHolder)target).handleCellClick(view);
            return;

        case 7:
        {
            GreyMktDetailFragment fragment = (GreyMktDetailFragment)target;
            // switches between showing broker ids only and ids with names
            BrokerIdDisplayMode mode = fragment.idType.ordinal() == 0 ? idAndName : idOnly;
            // If the old mode has ordinal 0 the new one is IDAndName, and any other ordinal gives
            // IDOnly; the fragment keeps the new mode even when the queue view below is null.
            fragment.idType = mode;
            BrokerQueueView brokerQueueView = fragment.views.brokerQueueView;
            if(brokerQueueView != null)
                brokerQueueView.setQueueMode(mode);
            return;
        }

        case 8:
        {
            NewsHeadlineFragment fragment = (NewsHeadlineFragment)target;
            // Asks for the stock search screen in equity mode and names this fragment as the
            // caller on the message.
            Message message = new Message();
            message.screenType = ScreenType.StockSearch;
            message.orderKind = OrderKind.Equity;
            message.caller = fragment;
            fragment.sendEvent(ScreenType2.StockSearch, message);
            return;
        }

        case 9:
        {
            QuoteDetailFragment fragment = (QuoteDetailFragment)target;
            // Same toggle as kind 7, applied to the quote detail screen's mode and its broker
            // queue.
            BrokerIdDisplayMode mode = fragment.idMode.ordinal() == 0 ? idAndName : idOnly;
            fragment.idMode = mode;
            BrokerQueueView brokerQueueView = fragment.viewRefs.brokerQueue;
            if(brokerQueueView != null)
                brokerQueueView.setQueueMode(mode);
            return;
        }

        case 10:
        {
            WatchlistRowHolder holder = (WatchlistRowHolder)target;
            // Rows that have no quote bound ignore clicks.
            if(holder.quote != null)
                holder.handleCellClick(view);
            return;
        }

        case 11:
        {
            WatchlistFragment watchlistfragment = (WatchlistFragment)target;
            // Removes every selected symbol from the watchlist and then refreshes the table once;
            // without a watchlist nothing happens.
            if(watchlistfragment.watchlist != null)
            {
                // The lock on the selection set covers both the loop and the clear, so other code
                // that syncs on it cannot change the set while it is being iterated.
                synchronized(watchlistfragment.selectedSymbols)
                {
                    if(watchlistfragment.selectedSymbols.size() > 0)
                    {
                        for(String symbol : watchlistfragment.selectedSymbols)
                            watchlistfragment.watchlist.removeSymbol(symbol, true);
                    }
                    // The selection is emptied even when it was already empty, so no stale picks
                    // remain after a delete.
                    watchlistfragment.selectedSymbols.clear();
                }
                TCTableBaseView tableView = watchlistfragment.views.tableView;
                // The table is notified once after all removals, and only if its view exists.
                if(tableView != null)
                    tableView.notifyDataChanged();
            }
            return;
        }

        case 12:
            ((LoginFragment)target).onLastFieldDone(view);
            return;

        case 13:
            ((LoginFragment2)target).onChangePwdClick(view);
            return;

        case 14:
        {
            ForgotPwdFragment forgotpwdfragment = (ForgotPwdFragment)target;
            // After hiding the keyboard, copies the three form fields into the fragment; all three
            // must be non-empty, otherwise the hints are shown and nothing is sent.
            forgotpwdfragment.hideKeyboard(view);
            forgotpwdfragment.loginId = forgotpwdfragment.views.loginIdEdit.getText().toString();
            forgotpwdfragment.email = forgotpwdfragment.views.emailEdit.getText().toString();
            forgotpwdfragment.ssid = forgotpwdfragment.views.ssidEdit.getText().toString();
            boolean flag4;
            if(!android.support.v4.media.SharedHelpers.isEmpty(forgotpwdfragment.loginId) && !android.support.v4.media.SharedHelpers.isEmpty(forgotpwdfragment.email) && !android.support.v4.media.SharedHelpers.isEmpty(forgotpwdfragment.ssid))
            {
                flag4 = true;
            } else
            {
                forgotpwdfragment.updateHints(true);
                flag4 = false;
            }
            if(flag4)
            {
                // The overlay goes up before the URL is built, so it is already showing while the
                // request is out.
                forgotpwdfragment.setOverlayState(true);
                // Builds the request URL from login id, ssid and email; an empty result means no
                // request is sent.
                String s8 = forgotpwdfragment.serverUrls.getLogonUrl(forgotpwdfragment.loginId, forgotpwdfragment.ssid, forgotpwdfragment.email);
                boolean flag5;
                if(!android.support.v4.media.SharedHelpers.isEmpty(s8))
                {
                    Message forgotpwdmessage = new Message();
                    forgotpwdmessage.source = forgotpwdfragment.sourceId;
                    forgotpwdmessage.screenType = forgotpwdfragment.mainType;
                    forgotpwdmessage.orderKind = forgotpwdfragment.subType;
                    forgotpwdmessage.content = s8;
                    // The message carries the fragment's source id and screen types, with the URL
                    // as its content, and goes out with request type 36.
                    forgotpwdmessage.requestType = 36;
                    forgotpwdfragment.requestSymbolInfo(s8, forgotpwdmessage);
                    flag5 = true;
                } else
                {
                    flag5 = false;
                }
                // the loading state is only cleared when no request went out
                if(!flag5)
                    forgotpwdfragment.setOverlayState(false);
            }
            return;
        }

        case 15:
            ((ThemeSettingsFragment)target).notifyBack();
            return;

        case 16:
            ((ProfileFragment)target).sendEvent(ScreenType2.StockOptionsChangePassword, null);
            return;

        case 17:
        {
            PortfolioDerivativesFragment fragment = (PortfolioDerivativesFragment)target;
            // toggles between full amounts and K/M/B/T abbreviations
            QuoteColumn cashAmount = QuoteColumn.FormatCashAmount;
            // Each click swaps both columns between full and abbreviated formats: FormatCashAmount
            // becomes FormatCashAmtKMBT, and any other value, including the KMBT one, becomes
            // FormatCashAmount; profit works the same way.
            fragment.cashFormat = fragment.cashFormat == cashAmount ? QuoteColumn.FormatCashAmtKMBT : cashAmount;
            QuoteColumn profit = QuoteColumn.FormatProfit;
            fragment.profitFormat = fragment.profitFormat == profit ? QuoteColumn.FormatProfitKMBT : profit;
            // The summary and the currency figures are both redrawn so they use the new formats.
            fragment.refreshSummary();
            fragment.refreshCurrencies();
            return;
        }

        case 18:
        {
            DerivativesTicketFragment fragment = (DerivativesTicketFragment)target;
            StockPosition position = fragment.position;
            // Needs both a held position and an order ticket; without either the click does
            // nothing.
            if(position != null && fragment.orderTicket != null)
            {
                // A negative open quantity counts as short: -100 gives true, while 0 or 200 give
                // false.
                boolean isShort = position.openQty < 0L;
                // Asks for confirmation first; only the confirm button has a handler, a
                // MarketOrderClick built from the ticket and the short flag, while cancel gets
                // none.
                DialogHelper.showConfirmOptions(AppUtils.getStringRes(StringResIds.LBL_TRADE_INVERT_CONFIRM), AppUtils.getStringRes(StringResIds.MSG_TRADE_INVERT), null, false,
                        AppUtils.getStringRes(StringResIds.BTN_CANCEL), AppUtils.getStringRes(StringResIds.BTN_CONFIRM), new MarketOrderClick(fragment.orderTicket, isShort),
                        null);
            }
            return;
        }

        case 19:
        {
            TicketFragment fragment = (TicketFragment)target;
            // Toggles the ticket's symbol in the subscription list; with no subscription, no quote
            // or an empty symbol, control falls through to the missing-symbol message below.
            if(fragment.subscription != null)
            {
                StockQuote quote = fragment.quote;
                if(quote != null && !android.support.v4.media.SharedHelpers.isEmpty(quote.symbol))
                {
                    String symbol = fragment.quote.symbol;
                    // A symbol already in the list is removed, and the stock list is then
                    // requested again for the changed subscription.
                    if(fragment.subscription.containsSymbol(symbol, false))
                    {
                        fragment.subscription.removeSymbol(symbol, false);
                        fragment.requestStockList(fragment.subscription, false);
                    } else
                    if(fragment.subscription != null && !android.support.v4.media.SharedHelpers.isEmpty(symbol))
                    {
                        // A full list rejects the add with a message that depends on futures mode:
                        // the derivatives text when it is on, the stock options text when it is
                        // off.
                        if(fragment.subscription.isFull())
                        {
                            DialogHelper.showMessageOnly(AppUtils.getStringRes(!fragment.isFuturesMode() ? StringResIds.MSG_WL_STOCKOPTIONS_FULL
                                    : StringResIds.MSG_WL_DERIVATIVES_FULL));
                        } else
                        {
                            fragment.subscription.addSymbol(symbol, false, false);
                            fragment.requestStockList(fragment.subscription, false);
                        }
                    }
                    // The buttons are refreshed after every outcome, including a rejected add.
                    fragment.refreshButtons();
                    return;
                }
            }
            // Reached only when there is no subscription or no usable symbol.
            DialogHelper.showMessage(AppUtils.getStringRes(StringResIds.MSG_MISSING_SYMBOL), null);
            return;
        }

        case 20:
            ((TradeHistoryFragment)target).onRefresh();
            return;

        case 21:
            ((PortfolioView)target).handleCellClick(view);
            return;

        case 22:
            ((BrowserFragment)target).loadServiceUrl();
            return;

        case 23:
        {
            BrowserFragment fragment = (BrowserFragment)target;
            // Unlike kind 22, this clears the loaded flag before loading the service URL again.
            fragment.isLoaded = false;
            fragment.loadServiceUrl();
            return;
        }

        case 24:
            // Kinds 24 and 25 pass both the pad and the pressed key view to the pads' static
            // handlers.
            NumPadView.onKeyClicked((NumPadView)target, view);
            return;

        case 25:
            StockPadView.onBackClicked((StockPadView)target, view);
            return;

        case 26:
        {
            RowHolder rowholder = (RowHolder)target;
            // Turns a row click into a swipe callback on the table, passing 0 and the row's stored
            // position; it stops quietly if the owner, table host or callback is null.
            RowOwner owner = rowholder.owner;
            if(owner != null)
            {
                int position = rowholder.position;
                // The owner and table host are cast to BaseTableAdapter and TableBaseView; any
                // other types throw here.
                TableHost tableHost = ((BaseTableAdapter)owner).tableView;
                if(tableHost != null)
                {
                    TableCallback callback = ((TableBaseView)tableHost).callback;
                    if(callback != null)
                        callback.onItemSwipe(view, 0, position);
                }
            }
            return;
        }

        case 27:
        {
            OrderBookListener listener = ((OrderBookSettingView)target).listener;
            if(listener != null)
            {
                // The listener is cast to the historical order book screen, which then opens its
                // to-date picker preset with its current end date.
                HistoricalOrderBookFragment fragment = (HistoricalOrderBookFragment)listener;
                fragment.showDatePopup(view, fragment.toDatePicker, fragment.dateTo);
            }
            return;
        }

        case 28:
        {
            UCOrderQueueView queueView = (UCOrderQueueView)target;
            // The clicked view's tag carries the queue index: a tag of 3 reports item 3 to the
            // callback, while a null view or a non-Integer tag is ignored.
            if(view != null && (view.getTag() instanceof Integer))
            {
                int index = (Integer)view.getTag();
                OrderQueueCallback orderqueuecallback = queueView.listener;
                if(orderqueuecallback != null)
                    orderqueuecallback.onQueueItemChanged(queueView, index);
            }
            return;
        }

        default:
        {
            // Every kind outside 0 to 28 lands here, so the target must be a BottomAreaFragment;
            // its listener, when set, is cast to the root activity, which opens the layout menu.
            app.workspace.BottomAreaListener listener = ((BottomAreaFragment)target).listener;
            if(listener != null)
                ((RootActivity)listener).showLayoutMenu();
            return;
        }
        }
    }

    /**
     * Selects the switch branch in onClick and stays fixed for the dispatcher's lifetime.
     */
    public final int kind;
    /**
     * The object the click acts on; its runtime type must match what the kind's branch casts it
     * to.
     */
    public final Object target;
}
