/*
 * Sends clicks from many unrelated views through one listener. The constructor stores a host
 * object and a case number, and onClick casts the host to the type that case expects and calls
 * into it. The number and the host type must match, because a mismatch only fails with
 * ClassCastException at click time. Any number other than 0 to 28 falls through to the watchlist
 * delete branch. Several cases do nothing when a field they need is null.
 */
package app.task2;

import android.app.SearchableInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SearchViewAccess;
import androidx.appcompat.widget.Toolbar;

import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;
import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;
import com.taltelin.mobilecore.uicomponent.NumPadView;
import com.taltelin.mobilecore.uicomponent.QtyPadView;
import com.taltelin.mobilecore.uicomponent.StockPadView;
import com.taltelin.mobilecore.uicomponent.UCFlexiblePadView;

import app.ui.AdPresenter;
import app.ui.AdvertisementView;
import app.ui2.BaseListFragment;
import app.ui2.FragmentHost;
import app.ui2.TextAreaViewHolder;
import app.pelvavio.PelvaVioFragment;
import app.chart3.ChartFragment;
import app.chart3.ChartSettingView;
import app.quote.ContractInfo;
import app.ui3.ConfigImageView;
import app.ui3.DropDownDialog;
import app.model.DataContext;
import app.config2.DialogHelper;
import app.display2.TradeActivity;
import app.fields.AppUtils;
import app.futures.hkex.FuturesHkexFragment;
import app.melvetec.detail.MelveTecFragment;
import app.index.IndexFragment;
import app.indexlist.RowItem;
import app.login2.LabelUpdateRunnable;
import app.login2.DerivativesLoginFragment;
import app.ui2.BrowserFragment;
import app.equity.ui.DerivativesFragment;
import app.equity.ui.MainFragment;
import app.equity.ui.DerivativesFragment2;
import app.model4.OrderKind;
import app.model4.ScreenType2;
import app.message.Message;
import app.order.list.WatchlistFragment;
import app.news.ui.HeadlineViewHolder;
import app.news.ui.NewsContentFragment;
import app.order.view.EquityConfirmFragment;
import androidx.viewpager.widget.ViewPager;
import app.portfolio.PortfolioEquityFragment;
import app.portfolio.PositionView;
import app.quote2.QuoteFragment2;
import app.workspace.WorkspaceFragment;
import app.quote.detail.HKQuoteFragment;
import app.quote4.QuoteVNFragment;
import app.ids.DialogClickListener;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.selector.SingleSelector;
import app.model2.StockQuote;
import app.symbolsearch.SymbolSearchFragment;
import app.derivatives.ticket.DerivativesTicketFragment;
import app.derivatives.ticket.TicketFragment;
import app.tlog.TLogFragment;
import app.touch.KeypadListener;
import app.touch.SizeListener;
import app.touch.ValueListener;
import app.util.DataUtils;

public class ClickAdapter implements View.OnClickListener {
    public final Object target;
    /**
     * Picks the branch in onClick; nothing checks it against the type of target.
     */
    public final int caseId;

    public ClickAdapter(Object hostObject, int caseID) {
        caseId = caseID;
        target  = hostObject;
    }

    @Override
    public void onClick(View view) {
        // Used only by cases 5 and 13, which open stock search with the ordinal placed in
        // searchMode.
        ScreenType2 key = ScreenType2.StockSearch;
        int value = ScreenType2.StockSearch.ordinal();
        switch (caseId) {
            case 0 : {
                SearchView host = (SearchView)target;
                // The clicked view is compared by identity with the search view's own child
                // buttons; a view that matches none of them does nothing.
                if (view == SearchViewAccess.searchButton(host)) {
                    SearchViewAccess.onSearchClicked(host);
                } else if (view == SearchViewAccess.closeButton(host)) {
                    SearchViewAccess.onCloseClicked(host);
                } else if (view == SearchViewAccess.goButton(host)) {
                    SearchViewAccess.onSubmitQuery(host);
                } else if (view == SearchViewAccess.voiceButton(host)) {
                    // Without a searchable configuration there is no voice search to start.
                    SearchableInfo searchable = SearchViewAccess.searchable(host);
                    if (searchable == null) {
                        return;
                    } else {
                        try {
                            if (searchable.getVoiceSearchLaunchWebSearch()) {
                                Intent intent = SearchViewAccess.voiceWebSearchIntent(host);
                                // The stored intent is copied so that the extra added next does
                                // not change it.
                                Intent voiceWebSearchIntent = new Intent(intent);
                                ComponentName searchActivity = searchable.getSearchActivity();
                                // calling_package gets the short flattened component name, or null
                                // when the searchable has no search activity.
                                voiceWebSearchIntent.putExtra("calling_package", searchActivity == null ? null : searchActivity.flattenToShortString());
                                host.getContext().startActivity(voiceWebSearchIntent);
                                return;
                            } else if (searchable.getVoiceSearchLaunchRecognizer()) {
                                SearchViewAccess.onVoiceClicked(host);
                            }
                        } catch (ActivityNotFoundException ex) {
                            // A missing voice activity is logged rather than letting the exception
                            // end the click.
                            Log.w("SearchView", "Could not find voice search activity");
                        }
                    }
                } else if (view == SearchViewAccess.searchText(host)) {
                    SearchViewAccess.forceSuggestionQuery(host);
                }
                return;
            }
            // Collapses any expanded action view on the toolbar.
            case 1 : {
                ((Toolbar)target).collapseActionView();
                return;
            }
            case 2 : {
                AdvertisementView host = (AdvertisementView)target;
                // Only image views tagged with a DataContext count as ad links; other clicks are
                // ignored.
                if (view != null && view instanceof ConfigImageView) {
                    Object tag = ((ConfigImageView)view).getTag();
                    if (tag != null && tag instanceof DataContext) {
                        DataContext ql = (DataContext) tag;
                        AdPresenter presenter = host.presenter;
                        if (presenter != null) {
                            String url = ql.url;
                            Boolean isBrowser = ql.openInBrowser;
                            // The presenter is cast to MainFragment so its page host can be
                            // reached.
                            BaseListFragment fragment = (MainFragment)presenter;
                            if (!android.support.v4.media.SharedHelpers.isEmpty(url)) {
                                // openInBrowser selects the in-app browser screen or an external
                                // URL; an empty url stops here.
                                ScreenType2 type = isBrowser.booleanValue() ? ScreenType2.BrowserURL : ScreenType2.ExternURL;
                                Message msg = new Message();
                                msg.content = url;
                                // The url goes into both content and extra of the message.
                                msg.extra = url;
                                FragmentHost fragmentHost = fragment.pageSettings;
                                // Navigation happens only while the fragment has a page host,
                                // which is cast to TradeActivity.
                                if (fragmentHost != null) {
                                    ((TradeActivity)fragmentHost).navigate(type, msg);
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 3: {
                DerivativesFragment host = (DerivativesFragment) target;
                TradeActivity activity = host.host.activeController;
                // The side drawer is shown only when the host has an active controller.
                if (activity != null) {
                    activity.showSlideMenu((RelativeLayout) host.viewRefs.drawerView, true);
                }
                return;
            }
            case 4: {
                BaseListFragment fragment = (MainFragment) target;
                ScreenType2 type = ScreenType2.UserProfile;
                FragmentHost fragmentHost = fragment.pageSettings;
                // The profile screen opens with no message, and only while a page host is
                // attached.
                if (fragmentHost != null) {
                    ((TradeActivity)fragmentHost).navigate(type, null);
                }
                return;
            }
            case 5: {
                BaseListFragment fragment = (DerivativesFragment2) target;
                Message msg = new Message();
                // searchMode gets the StockSearch ordinal and orderKind limits the search to stock
                // options.
                msg.searchMode = value;
                msg.orderKind = OrderKind.StockOpts;
                FragmentHost fragmentHost = fragment.pageSettings;
                if (fragmentHost != null) {
                    ((TradeActivity)fragmentHost).navigate(key, msg);
                }
                return;
            }
            case 6:
                ChartSettingView.selectUpperParam((ChartSettingView)target, view);
                return;
            case 7: {
                ChartFragment host = (ChartFragment) target;
                UCChartMiniView chartView = host.viewHolder7.chartView;
                // The chart reset is skipped without a chart view, but the tab index always goes
                // back to 0.
                if (chartView != null) {
                    chartView.resetChart();
                }
                host.setTabIndex(0, false);
                return;
            }
            case 8: {
                FuturesHkexFragment host = (FuturesHkexFragment) target;
                TextAreaViewHolder stockSelectorView = host.views;
                SingleSelector selector = (SingleSelector)stockSelectorView.contentView;
                // Both the selector and the drop-down must exist. The selected contract's band is
                // preselected, or null with no contract, and the list is refreshed before the
                // dialog is shown.
                if (selector != null && stockSelectorView.titleTopImage != null) {
                    ContractInfo contractInfo = host.selectedQuote;
                    selector.setSelectedItem(contractInfo != null ? contractInfo.band : null);
                    ((SingleSelector)host.views.contentView).refresh();
                    ((DropDownDialog)host.views.titleTopImage).show();
                }
                return;
            }
            case 9: {
                MelveTecFragment host = (MelveTecFragment) target;
                // The page index is reset before the item list is cleared.
                host.currentPage = 0;
                // Clearing under the list's lock keeps threads that synchronize on host.items from
                // seeing a half-cleared list; the selection is reset to the first entry before the
                // detail closes (its back key: the screen it was opened from).
                synchronized (host.watchlistItems) {
                    if (host.watchlistItems.size() > 0) {
                        host.watchlistItems.clear();
                    }
                }
                // Called after the lock is released, so closing does not run while the list lock
                // is held.
                host.closeWorkspace(true);
                return;
            }
            case 10:        // RowItem : click
                ((RowItem)target).handleClick(view);
                return;
            // Scrolls the news content view back to its top.
            case 11: {
                NewsContentFragment host = (NewsContentFragment) target;
                ((CompositeCtrl)host.views.compositeCtrl).scrollToTop(true);
                return;
            }
            case 12:
                ((HeadlineViewHolder)target).handleCellClick(view);
                return;
            case 13: {
                // Equity stock search, with the fragment itself passed as the message extra.
                WorkspaceFragment host = (QuoteFragment2) target;
                Message msg = new Message();
                msg.searchMode = value;
                msg.orderKind = OrderKind.Equity;
                msg.extra = host;
                host.sendEvent(key, msg);
                return;
            }
            case 14: {
                DerivativesLoginFragment host = (DerivativesLoginFragment) target;
                BrowserFragment child = host.regDialog;
                // The reset-password page opens in the child overlay; the forgot-password title is
                // posted after the one that openResetPassword posts, so it is the one shown.
                if (child != null) {
                    host.openResetPassword(view);
                    host.helper.container.post(new LabelUpdateRunnable(host, 0));
                }
                return;
            }
            case 15: {
                SymbolSearchFragment host = (SymbolSearchFragment) target;
                TCUCNumPadView numPad = host.numPad;
                // The keypad is filled with the current keyword before it is shown; with no keypad
                // the click does nothing.
                if (numPad != null) {
                    numPad.setInputText(host.keyword);
                    ((SymbolSearchFragment)target).numPad.showKeypad();
                }
                return;
            }
            case 16: {
                TicketFragment host = (TicketFragment) target;
                // An order is submitted only when a contract is set, with the fragment's quantity
                // and the literal arguments given here.
                if (host.contract != null) {
                    host.submitOrder(true, 0.0, host.quantity, (short) -32768);
                }
                return;
            }
            case 17:
                ((DerivativesTicketFragment)target).clickQuickTab();
                return;
            case 18: {
                PortfolioEquityFragment host = (PortfolioEquityFragment) target;
                // Moves the pager to its first page and hides the holdings header; each step is
                // skipped on its own if its view is null.
                ViewPager pager = host.views.pager;
                if (pager != null) {
                    pager.setCurrentItem(0);
                }
                PositionView positionView = host.holdingsView;
                if (positionView != null) {
                    positionView.setHeaderVisible(false);
                }
                return;
            }
            case 19: {
                EquityConfirmFragment host = (EquityConfirmFragment) target;
                // The overlay state is set before the binding is told the fragment changed;
                // nothing happens without a binding.
                if (host.binding != null) {
                    host.setOverlayState(true);
                    host.binding.onFragmentChanged(host, true);
                }
                return;
            }
            case 20: {   // NumPadView
                NumPadView pad = (NumPadView) target;
                KeypadListener listener = pad.listener;
                // Hands the pad's collected input to its listener as a string.
                if (listener != null) {
                    listener.onKeyInput(pad, pad.input.toString());
                }
                return;
            }
            case 21: {
                QtyPadView.onActionClick((QtyPadView) target, view);
                return;
            }
            case 22:    // StockPadView
                StockPadView.onKeyClicked((StockPadView)target, view);
                return;
            case 23: {
                UCFlexiblePadView.onItemClick((UCFlexiblePadView) target, view);
                return;
            }
            case 24: {
                PelvaVioFragment host = (PelvaVioFragment) target;
                // Opens the web page only when not already in web mode, so a second tap while in
                // web mode does nothing.
                if (!host.webMode) {
                    host.showWebPage(true);
                }
                return;
            }
            case 25:
                IndexFragment.handleClick((IndexFragment) target, view);
                return;
            case 26:
                HKQuoteFragment.onTradeButtonClick((HKQuoteFragment) target, view);
                return;
            case 27: {        // QuoteVNFragment
                QuoteVNFragment host = (QuoteVNFragment) target;
                // Sets layout mode 3, and updateLayoutMode then applies it.
                host.layoutMode = 3;
                host.updateLayoutMode();
                return;
            }
            case 28: {
                TLogFragment host = (TLogFragment) target;
                // Only button clicks load a symbol. It comes from the selected stock, and a
                // missing or empty symbol stops here. pendingSymbol is set before the load starts.
                if (view instanceof Button) {
                    String symbol = null;
                    StockQuote quote = host.selectedStock;
                    if (quote != null) {
                        symbol = quote.symbol;
                    }
                    if (!android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
                        host.pendingSymbol = symbol;
                        host.loadSymbol(symbol, false);
                    }
                }
                return;
            }
            default: {
                WatchlistFragment host = (WatchlistFragment) target;
                // A confirmation dialog appears only when confirmOrder is on and every displayed
                // code is selected. For example, 5 of 5 selected asks first, while 4 of 5 deletes
                // at once.
                if (host.tradeSettings.confirmOrder && host.selectedCodes.size() == host.displayCodes.size()) {
                    DialogClickListener listener = new DialogClickListener(host, 1);
                    DialogHelper.showConfirm("", AppUtils.getStringRes(StringResIds.MSG_CLEAR_MYQUOTE), listener);
                } else {
                    host.deleteSelected();
                }
                return;
            }
        }
    }
}
