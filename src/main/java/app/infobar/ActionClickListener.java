/*
 * Routes clicks from many screens through one View.OnClickListener. Each instance pairs a target
 * object with an integer kind, and onClick casts target to the type that kind expects before
 * calling into it. Most branches flip a flag on the target and redraw, or forward to a submit or
 * refresh method on it. Kinds 2 and 20 share one check order before adding a symbol to a quote
 * list, and kinds 16 and 18 pass a button tap in a table row on to its adapter. Any kind without
 * its own case falls to the default, which expects a TableScreen target.
 */
package app.infobar;

import android.app.Activity;
import android.support.v4.media.SharedHelpers;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.amend.MelbeLioFragment;
import cashtransfer.CashTransferConfirmFragment;
import cashtransfer.CashTransferFragment;
import cashtransfer.CashTransferFragment2;
import app.changepassword.OneTimePasswordFragment;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.config2.DialogHelper;
import app.equity.ui.ViewUpdateTask;
import app.fields.AppUtils;
import app.index.ButtonUpdateTask;
import app.model2.StockQuote;
import app.order.ui.HistoricalOrderBookFragment;
import app.order.view2.OrderDetailsFragment;
import app.order.list.OrderListAdapter;
import app.order.list.WatchlistFragment;
import pairselector.PairSelectorHost;
import app.quote3.PairSelectorPanel;
import app.task3.PendingTransFragment;
import app.dialog.Alignment;
import app.quote.Derivative;
import app.rightsub.RightSubConfirmFragment;
import app.task3.PriceRecordRowView;
import app.settings.AccountListFragment;
import app.settings.TradeUserInfoFragment;
import app.stockholding.PortfolioTableView;
import app.stocktransfer.StockTransferFragment;
import app.stocktransfer.StockTransferFragment2;
import app.stocktransfer.StockTransferListener;
import app.table.ui.BaseTableAdapter;
import app.table.ui.CellStyleList;
import app.table.ui.TableListener;
import app.table2.TableScreen;
import app.tlog.TLogFragment;
import app.touch.WebPageView;
import app.albetia.hk.BrokerLoginFragment;
import app.albetia.hk.LoginFragment;
import app.albetia.hk.AlbeTiaHkFragment;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.Exchange2;
import app.workspace.ActionListener;
import app.workspace.BaseScreenFragment;
import app.workspace.PopoverTask;
import app.workspace.ProfileAction;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;

// Shared click listener; kind selects which screen's handler runs on target.
public class ActionClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. Values 0 to 20 have their own case, and every other value, negatives
     * included, runs the default TableScreen branch.
     */
    public final int kind;
    /**
     * Cast inside each branch to the type its kind expects, so a kind paired with the wrong target
     * type throws ClassCastException only when the view is clicked.
     */
    public final Object target;

    /**
     * The parameter order is (target, kind), the reverse of the field order, so callers must pass
     * the target first.
     */
    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Stays Exchange2.None for every branch, so symbol normalisation never gets an exchange
        // here.
        Exchange2 exchange = Exchange2.None;

        switch (this.kind) {


            // Kind 0: the clicked view becomes the anchor for InfobarFragment's static options
            // popup.
            case 0:
                InfobarFragment.showOptionsPopup((InfobarFragment) this.target, view);
                break;
            // Kind 1: rebuilds both columns of the pair selector from the trade settings,
            // preselects the entries for the host's symbolKey, then shows the dialog.
            case 1: {
                PairSelectorHost pairSelectorHost = (PairSelectorHost) this.target;
                PairSelectorPanel panel = pairSelectorHost.panel;
                TradeSettings tradeSettings = pairSelectorHost.tradeSettings;
                ArrayList pairLeft = tradeSettings.derivatives;
                ArrayList pairRight = tradeSettings.derivativesCas;
                // Both columns are cleared first so items from an earlier opening never remain,
                // and null settings lists are swapped for empty ones so addAll does not throw.
                panel.leftItems.clear();
                panel.rightItems.clear();
                ArrayList leftList = pairLeft;

                if (pairLeft == null) {
                    leftList = new ArrayList();
                }

                ArrayList rightList = pairRight;
                if (pairRight == null) {
                    rightList = new ArrayList();
                }

                panel.leftItems.addAll(leftList);
                panel.rightItems.addAll(rightList);
                // The panel is refreshed here after the items change and again below after the two
                // selections are set.
                panel.refresh();
                Derivative leftSelected = pairSelectorHost.tradeSettings.getDerivative(pairSelectorHost.symbolKey, true);
                Derivative rightSelected = pairSelectorHost.tradeSettings.getIndexByName(pairSelectorHost.symbolKey, true);
                PairSelectorPanel selectedPanel = pairSelectorHost.panel;
                selectedPanel.leftSelected = leftSelected;
                selectedPanel.rightSelected = rightSelected;
                selectedPanel.refresh();
                pairSelectorHost.dialog.show();
                break;
            }
            // Kind 2: adds the fragment's selected stock to its quote subscription. The checks run
            // in order: already present, then not selectable, then list full, and each shows its
            // own dialog. Only when all three pass is the symbol added, the subscription refreshed
            // and a saved message shown. With no subscription or no selected stock the click does
            // nothing.
            case 2: {
                TLogFragment tLogFragment = (TLogFragment) this.target;
                if (tLogFragment.quoteSubscription != null) {
                    StockQuote selectedStock = tLogFragment.selectedStock;
                    if (selectedStock != null) {
                        // The one normalized string is used for every check and for the add, so
                        // the duplicate test and the stored entry match.
                        String symbol = AppUtils.normalizeSymbol(selectedStock.code, exchange, 2);
                        if (tLogFragment.quoteSubscription.containsSymbol(symbol, false)) {
                            DialogHelper.showQuoteExists(symbol);
                        } else if (!AppUtils.isSelectableSymbol(symbol)) {
                            DialogHelper.showInvalidSymbol(symbol);
                        } else if (tLogFragment.quoteSubscription.isFull()) {
                            DialogHelper.showQuoteFull();
                        } else {
                            tLogFragment.quoteSubscription.addSymbol(symbol, false, false);
                            tLogFragment.refreshSubscription();
                            DialogHelper.showQuoteSaved(symbol);
                        }
                    }
                }
                break;
            }
            // Kind 3: select-all toggle that compares only the sizes of the two lists. With 2 of 5
            // codes selected the sizes differ, so all 5 become selected. With 5 of 5 they match,
            // so the selection is emptied. With 0 displayed and 0 selected they also match, and
            // the selection stays empty.
            case 3: {
                WatchlistFragment watchlistFragment = (WatchlistFragment) this.target;
                boolean selectAll;
                // Reading the size, clearing and refilling happen under the selectedCodes lock, so
                // other code that locks the same list never sees it half rebuilt.
                synchronized (watchlistFragment.selectedCodes) {
                    selectAll = watchlistFragment.selectedCodes.size() != watchlistFragment.displayCodes.size();
                    watchlistFragment.selectedCodes.clear();
                    if (selectAll) {
                        watchlistFragment.selectedCodes.addAll(watchlistFragment.displayCodes);
                    }
                }

                // The adapter is updated only when it exists. The selection header is updated
                // either way.
                OrderListAdapter stockAdapter = watchlistFragment.adapter;
                if (stockAdapter != null) {
                    stockAdapter.setSelectedCodes(watchlistFragment.selectedCodes);
                    stockAdapter.notifyDataSetChanged();
                }

                watchlistFragment.updateSelectionHeader();
                break;
            }
            // Kind 4: shows the theme's popup content in a message dialog anchored to the clicked
            // view and aligned left.
            case 4: {
                LoginFragment screenFragment = (LoginFragment) this.target;
                int indexActive = LoginFragment.DEFAULT_VALUE;
                screenFragment.showMessageDialog(screenFragment.themeData.getPopupContent(), view, Alignment.Left);
                break;
            }
            // Kind 5: rememberMe becomes the opposite of the switch's current activated state and
            // is stored on the fragment. The view update, mode 8, is posted to the UI thread only
            // if the fragment has an activity, so without one the flag still changes but nothing
            // redraws.
            case 5: {
                BrokerLoginFragment brokerLoginFragment = (BrokerLoginFragment) this.target;
                boolean rememberMe = brokerLoginFragment.rememberMe = !((ImageView) brokerLoginFragment.views.btnSwitch).isActivated();
                Activity activity = brokerLoginFragment.activity;
                if (activity != null) {
                    activity.runOnUiThread(new ViewUpdateTask(brokerLoginFragment, rememberMe, 8));
                }

                break;
            }
            // Kind 6: clears the broker id and resets the broker code to None in the session
            // before showing the right-hand fragment.
            case 6: {
                AlbeTiaHkFragment albeTiaHkFragment = (AlbeTiaHkFragment) this.target;
                int actionMode = AlbeTiaHkFragment.DEFAULT_MODE;
                albeTiaHkFragment.userSession.setCurrBrokerId(null);
                albeTiaHkFragment.userSession.brokerCode = BrokerCode.None;
                albeTiaHkFragment.showRightFragment();
                break;
            }
            // Kind 7: reports ProfileAction.TradeInfo to the fragment's listener. With no listener
            // the click is ignored.
            case 7: {
                BaseScreenFragment listFragment = (AccountListFragment) this.target;
                int initialState = AccountListFragment.INITIAL_STATE;
                ActionListener listener = listFragment.listener;
                if (listener != null) {
                    listener.onActionSelected(listFragment, ProfileAction.TradeInfo);
                }
                break;
            }
            // Kind 8: the new state is read from the remember-password image but applied to the
            // clicked view, which must therefore be an ImageView. The state is also saved on the
            // user session.
            case 8: {
                TradeUserInfoFragment tradeUserInfoFragment = (TradeUserInfoFragment) this.target;
                boolean toggleState = !tradeUserInfoFragment.views.rememberPasswordImage.isActivated();
                tradeUserInfoFragment.userSession.rememberPassword = toggleState;
                tradeUserInfoFragment.updateToggle((ImageView) view, toggleState);
                break;
            }
            // Kind 9: opens the trade URL in a web page popover, and does nothing when
            // SharedHelpers.isEmpty rejects the URL. Device type 3 sizes the popover at 80 percent
            // of the screen with no anchor. For example, 1080x1920 gives 864x1536. Other devices
            // get 840x560 anchored to the clicked view.
            case 9: {
                OneTimePasswordFragment oneTimePasswordFragment = (OneTimePasswordFragment) this.target;
                int defaultState = OneTimePasswordFragment.defaultState;
                String resolve = app.config2.ServerUrls.getInstance().tradeUrl;
                Alignment alignment = Alignment.None;
                if (!SharedHelpers.isEmpty(resolve)) {
                    AppSettings appSettings = oneTimePasswordFragment.appSettings;
                    boolean fullScreen = appSettings.deviceType == 3;

                    // full-screen layouts size the popover from the screen and drop the anchor
                    int width = fullScreen ? (int) (appSettings.screenWidth * 0.8D) : 840;
                    int height = fullScreen ? (int) (appSettings.screenHeight * 0.8D) : 560;
                    View anchor = fullScreen ? null : view;

                    // Without activity2 no web view is created and no popover is posted, so
                    // activityHelper keeps its previous value.
                    if (oneTimePasswordFragment.activity2 != null) {
                        oneTimePasswordFragment.activityHelper = new WebPageView(oneTimePasswordFragment.activity2);
                        oneTimePasswordFragment.activityHelper.loadUrl(resolve);
                        AppUtils.runOnUiThread(new PopoverTask(oneTimePasswordFragment, anchor, width, height, alignment, 1), oneTimePasswordFragment.activity2);
                    }
                }
                break;
            }
            // Kind 10: when the primary account is ready, opens the one-time-password popover and
            // requests symbol info. Otherwise it submits the amend directly.
            case 10:
                if (AppUtils.isPrimaryAccountReady()) {
                    MelbeLioFragment melbeLioFragment = (MelbeLioFragment) this.target;
                    int chartOption = MelbeLioFragment.NONE;
                    melbeLioFragment.requestRefresh(true);
                    melbeLioFragment.isStarted = true;
                    // The OneTimePasswordFragment is created once and kept in listener2. On
                    // creation its callback points back to this fragment and loginMode is forced
                    // to 3 before the login button is refreshed. Later clicks reuse it and only
                    // call retry.
                    if (melbeLioFragment.listener2 == null) {
                        melbeLioFragment.listener2 = new OneTimePasswordFragment();
                        melbeLioFragment.listener2.callback2 = melbeLioFragment;
                        if (melbeLioFragment.listener2.loginMode != 3) {
                            melbeLioFragment.listener2.loginMode = 3;
                        }

                        melbeLioFragment.listener2.refreshLoginButton();
                    }

                    melbeLioFragment.listener2.retry();
                    AppSettings appSettings = melbeLioFragment.appSettings;
                    boolean fullScreen = appSettings.deviceType == 3;

                    // Device type 3 uses 80 percent of the width and 65 percent of the height, so
                    // 1080x1920 gives 864x1248. Other devices use a fixed 600x430.
                    int width = fullScreen ? (int) (appSettings.screenWidth * 0.8D) : 600;
                    int height = fullScreen ? (int) (appSettings.screenHeight * 0.65D) : 430;

                    AppUtils.runOnUiThread(new ButtonUpdateTask(melbeLioFragment, width, height, 1), melbeLioFragment.activity);
                    ((MelbeLioFragment) this.target).requestSymbolInfo();
                } else {
                    MelbeLioFragment melbeLioFragment = (MelbeLioFragment) this.target;
                    int chartOption = MelbeLioFragment.NONE;
                    melbeLioFragment.submitAmend();
                }
                break;
            // Kind 11: submits the cash transfer with no further checks.
            case 11: {
                CashTransferConfirmFragment confirmFragment = (CashTransferConfirmFragment) this.target;
                int amendToInsert = CashTransferConfirmFragment.NO_FLAG;
                confirmFragment.submitTransfer();
                break;
            }
            // Kind 12: ignored while a query is already running. Otherwise it clears field errors
            // on the account fragment if there is one, starts the query, then calls onHandleBack.
            case 12: {
                CashTransferFragment cashTransferFragment = (CashTransferFragment) this.target;
                int empty = CashTransferFragment.DEFAULT_VALUE;
                if (!cashTransferFragment.isQuerying) {
                    CashTransferFragment2 accountFragment = cashTransferFragment.accountFragment;
                    if (accountFragment != null) {
                        accountFragment.clearFieldErrors();
                    }

                    cashTransferFragment.startQuery();
                    // the query itself (the account's transfer status and bank accounts)
                    cashTransferFragment.onHandleBack();
                }
                break;
            }
            // Kind 13: opens the date popup for the "to" date, anchored on the clicked view and
            // seeded with the current dateTo.
            case 13: {
                HistoricalOrderBookFragment orderBookFragment = (HistoricalOrderBookFragment) this.target;
                orderBookFragment.showDatePopup(view, orderBookFragment.toDatePicker, orderBookFragment.dateTo);
                break;
            }
            // Kind 14: XOR with true negates the flag, and the panel layout is then rebuilt for
            // the new value.
            case 14: {
                OrderDetailsFragment orderDetailsFragment = (OrderDetailsFragment) this.target;
                orderDetailsFragment.isHkMarket3 = (orderDetailsFragment.isHkMarket3 ^ true);
                orderDetailsFragment.updatePanelLayout();
                break;
            }
            // Kind 15: refreshes the pending transfers only if the fragment reports itself
            // visible.
            case 15: {
                PendingTransFragment pendingTransFragment = (PendingTransFragment) this.target;
                CellStyleList columnStyles = PendingTransFragment.octColumns;
                pendingTransFragment.refreshIfVisible();
                break;
            }
            // Kind 16: forwards only ImageButton clicks on a row that holds a record. It passes
            // the row's stored touch coordinates, the BtnExec key and Integer.MIN_VALUE to the
            // adapter. The listener must be a BaseTableAdapter or the cast throws.
            case 16: {
                PriceRecordRowView tableView = (PriceRecordRowView) this.target;
                if (view instanceof ImageButton && tableView.record != null) {
                    TableListener listener = tableView.listener;
                    if (listener != null) {
                        ((BaseTableAdapter) listener).dispatchCellClick(view, tableView.touchX, tableView.touchY, AppDataKey.BtnExec, Integer.MIN_VALUE);
                    }
                }
                break;
            }
            // Kind 17: the target decides inside submitIfReady whether to submit.
            case 17:
                ((RightSubConfirmFragment) this.target).submitIfReady();
                break;
            // Kind 18: same forwarding as kind 16, but for Button views on a row with a position,
            // using the BtnBuy key.
            case 18: {
                PortfolioTableView tableView = (PortfolioTableView) this.target;
                if (view instanceof Button && tableView.position != null) {
                    TableListener listener = tableView.listener;
                    if (listener != null) {
                        ((BaseTableAdapter) listener).dispatchCellClick(view, tableView.touchX, tableView.touchY, AppDataKey.BtnBuy, Integer.MIN_VALUE);
                    }
                }
                break;
            }
            // Kind 19: needs a selected item, then hides the required-field hint. The listener
            // must be a StockTransferFragment2. It starts a refresh, and when submitQuoteRequest
            // returns false it falls back to reloadData(false).
            case 19: {
                StockTransferFragment stockTransferFragment = (StockTransferFragment) this.target;
                if (stockTransferFragment.selectedItem != null) {
                    stockTransferFragment.showRequiredHint(false);
                    StockTransferListener listener = stockTransferFragment.listener6;
                    if (listener != null) {
                        StockTransferFragment2 transferFragment = (StockTransferFragment2) listener;
                        transferFragment.startRefresh();
                        if (!transferFragment.submitQuoteRequest()) {
                            transferFragment.reloadData(false);
                        }
                    }
                }
                break;
            }
            // Kind 20: runs the same three checks as kind 2, against the account provider. After a
            // successful add it requests the stock list, and it shows the saved message only when
            // WorkspaceFragment.isHkMarket is true.
            case 20: {
                StockTransferFragment2 stockTransferFragment2 = (StockTransferFragment2) this.target;
                if (stockTransferFragment2.accountProvider != null) {
                    StockQuote transferInfo = stockTransferFragment2.transferInfo;
                    if (transferInfo != null) {
                        String symbol = AppUtils.normalizeSymbol(transferInfo.code, exchange, 2);
                        if (stockTransferFragment2.accountProvider.containsSymbol(symbol, false)) {
                            DialogHelper.showQuoteExists(symbol);
                        } else if (!AppUtils.isSelectableSymbol(symbol)) {
                            DialogHelper.showInvalidSymbol(symbol);
                        } else if (stockTransferFragment2.accountProvider.isFull()) {
                            DialogHelper.showQuoteFull();
                        } else {
                            stockTransferFragment2.accountProvider.addSymbol(symbol, false, false);
                            stockTransferFragment2.requestStockList(stockTransferFragment2.accountProvider, false);
                            if (WorkspaceFragment.isHkMarket) {
                                DialogHelper.showQuoteSaved(symbol);
                            }
                        }
                    }
                }
                break;
            }
            // Reached by every kind other than 0 to 20. It passes the clicked view with the
            // screen's current rows and action mode to handleAction.
            default: {
                TableScreen tableScreen = (TableScreen) this.target;
                tableScreen.handleAction(view, tableScreen.rows, tableScreen.actionMode);
            }
        }
    }
}
