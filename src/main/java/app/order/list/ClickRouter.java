/*
 * Routes clicks from many screens through one View.OnClickListener. The constructor stores an
 * integer kind and a target object, and both fields are final. On each click, onClick switches on
 * kind: cases 0 to 19 and a default branch each cast the target to one screen type, then read its
 * fields or call its methods. The kind and the object's class must match when a router is built,
 * or the cast throws ClassCastException on the first click. The only state is the stored pair;
 * each branch works directly on the target's own fields.
 */
package app.order.list;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.media.SharedHelpers;
import app.account.KeyedRecord;
import app.amend.MelbeLioFragment;
import app.milavan.MilaVanFragment;
import app.changepassword.ChangePasswordFragment;
import app.changepassword.ForgotPasswordFragment;
import app.config2.DialogHelper;
import app.fields.AppUtils;
import app.order.view.EquityTicketFragment;
import app.model2.StockQuote;
import app.model2.Watchlist;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.orderbook.OrderBookFragment;
import app.quote.detail.HKQuoteFragment;
import app.rightsub.RightSubTicketFragment2;
import app.order.view2.OrderDetailsFragment;
import app.rightsub.RightSubConfirmFragment;
import app.rightsub.RightSubTicketFragment;
import app.settings.AccountListFragment;
import app.settings.DemoModeFragment;
import app.settings.TradeUserInfoFragment;
import app.stockholding.PortfolioTableView;
import app.stocktransfer.StockTransferFragment3;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableListener;
import app.ticket.TicketFragment;
import app.trade.settings.AppSettings;
import app.changepassword.OneTimePasswordFragment;
import app.albetia.hk.BrokerLoginFragment;
import app.order.ui.OrderRowView;
import app.albetia.hk.AlbeTiaHkFragment;
import app.workspace.ActionListener;
import app.workspace.LoginFragment;
import app.workspace.MainListener;
import app.workspace.ProfileAction;
import app.workspace.WorkspaceFragment;
import cashtransfer.CashTransferFragment;
import app.stocktransfer.StockTransferFragment2;
import app.stocktransfer.StockTransferDelegate;
import fix.RequestType;

/**
 * ClickRouter - Click listener shared by several screens
 *
 * The `kind` field selects the handler and tells which type `fragment` has.
 */
public class ClickRouter implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. Any value outside 0 to 19 goes to the default branch, which
     * expects a TicketFragment.
     */
    public final int kind;
    /**
     * Typed as Object because each kind casts it to a different class. The class must be the one
     * that kind's branch expects.
     */
    public final Object fragment;

    public ClickRouter(Object fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Passed to normalizeSymbol by case 16 and the default branch. Nothing reassigns it, so
        // both normalize symbols the same way.
        Exchange2 format = Exchange2.None;
        switch (this.kind) {
            case 0: {
                // Save the current list and leave edit mode
                WatchlistFragment watchlistFragment = (WatchlistFragment) this.fragment;
                // Does nothing when no list is loaded. Otherwise it syncs the list, requests its
                // stock data again and then calls setMode(1), in that order.
                Watchlist currentList = watchlistFragment.watchlist;
                if (currentList != null) {
                    currentList.syncLists(false);
                    watchlistFragment.requestStockList(watchlistFragment.watchlist, false);
                    watchlistFragment.setMode(1);

                    if (WorkspaceFragment.isHkMarket) {
                        // The saved dialog appears only in the HK market, and here it gets an
                        // empty code because no single symbol was added.
                        DialogHelper.showQuoteSaved("");
                    }
                }
                break;
            }
            case 1: {
                // Each step is null-checked: the host's leftFragment, then that fragment's
                // listener. The session callback runs only when both exist, and it passes the
                // login fragment and false.
                AlbeTiaHkFragment loginHost = (AlbeTiaHkFragment) this.fragment;
                BrokerLoginFragment loginFragment = loginHost.leftFragment;
                if (loginFragment != null) {
                    LoginFragment albeTiaFragment = (LoginFragment) loginFragment;
                    MainListener mainListener = albeTiaFragment.listener;
                    if (mainListener != null) {
                        mainListener.onSessionState(albeTiaFragment, false);
                    }
                }
                break;
            }
            case 2: {
                // Clear the input and focus it
                BrokerLoginFragment brokerLoginFragment = (BrokerLoginFragment) this.fragment;
                // The field is cast to EditText and checked for null, then cleared before focus is
                // requested, so the user starts typing into an empty box.
                EditText editText2 = (EditText) brokerLoginFragment.views.editPassword;
                if (editText2 != null) {
                    editText2.setText("");
                    ((EditText) brokerLoginFragment.views.editPassword).requestFocus();
                }
                break;
            }
            case 3: {
                LoginFragment albeTiaFragment2 = (AlbeTiaHkFragment) this.fragment;
                int i2 = AlbeTiaHkFragment.DEFAULT_MODE;

                // Calls onLogout with the host itself only when a listener is set. Otherwise the
                // click has no effect.
                MainListener mainListener3 = albeTiaFragment2.listener;
                if (mainListener3 != null) {
                    mainListener3.onLogout(albeTiaFragment2);
                }
                break;
            }
            case 4: {
                DemoModeFragment demoModeFragment = (DemoModeFragment) this.fragment;
                // The toggle works only when the views exist and the fragment is in safe mode or
                // safe demo. The new value is the inverse of the switch's activated state. It is
                // stored in demoEnabled and passed to setConnectionMode in a single expression.
                // For example, an activated switch gives false.
                if (demoModeFragment.views != null && (demoModeFragment.isSafeMode() || demoModeFragment.isSafeDemo())) {
                    demoModeFragment.setConnectionMode(demoModeFragment.demoEnabled = !demoModeFragment.views.alphaServerSwitch.isActivated());
                    demoModeFragment.updateVisibility();
                }
                break;
            }
            case 5: {
                AccountListFragment accountListFragment = (AccountListFragment) this.fragment;
                int mode = AccountListFragment.INITIAL_STATE;
                // Only TextView clicks are handled. The row's tag must be a String client id, or
                // the cast throws. The list is refreshed before the listener is told to open
                // TradeInfo.
                if (view instanceof TextView) {
                    // The tag of the clicked row holds the account
                    accountListFragment.userSession.setCurrClientId((String) ((TextView) view).getTag());
                    accountListFragment.refreshList();
                    Object selectedRow = accountListFragment.rootLayout;
                    ActionListener actionListener = accountListFragment.listener;
                    if (actionListener != null) {
                        actionListener.onActionSelected(accountListFragment, ProfileAction.TradeInfo);
                    }
                }
                break;
            }
            case 6: {
                TradeUserInfoFragment displayFragment = (TradeUserInfoFragment) this.fragment;
                int mode = TradeUserInfoFragment.MODE_NONE;
                if (view != null) {
                    // The new setting is the inverse of the clicked view's activated state. A
                    // dispatch goes out only when the value actually changes, so a click that
                    // agrees with the stored setting sends nothing. The toggle image is updated
                    // either way, which requires the view to be an ImageView.
                    boolean screenOn = !view.isActivated();
                    AppSettings settings = displayFragment.settings;
                    if (settings.screenOn != screenOn) {
                        settings.screenOn = screenOn;
                        settings.dispatch(AppDataKey.IsScreenOn);
                    }
                    displayFragment.updateToggle((ImageView) view, screenOn);
                }
                break;
            }
            case 7: {
                ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) this.fragment;
                int mode = ChangePasswordFragment.DEFAULT_MODE;
                // Cases 7, 8, 10, 11 and 12 only forward the click to the target's own submit
                // method, so checks and errors are handled there.
                changePasswordFragment.onSubmitClicked(view);
                break;
            }
            case 8: {
                OneTimePasswordFragment forgotPasswordFragment = (OneTimePasswordFragment) this.fragment;
                int mode = OneTimePasswordFragment.defaultState;
                forgotPasswordFragment.submit();
                break;
            }
            case 9:
                // Cases 9 and 17 hand the target and the clicked view to a static handler on the
                // target's class.
                MilaVanFragment.onRefreshClick((MilaVanFragment) this.fragment, view);
                break;
            case 10: {
                MelbeLioFragment melbeLioFragment = (MelbeLioFragment) this.fragment;
                int mode = MelbeLioFragment.NONE;
                melbeLioFragment.submitAmend();
                break;
            }
            case 11: {
                EquityTicketFragment ticketFragment = (EquityTicketFragment) this.fragment;
                int mode = EquityTicketFragment.DEFAULT_MODE;
                ticketFragment.submitOrder(false);
                break;
            }
            case 12: {
                RightSubConfirmFragment confirmFragment = (RightSubConfirmFragment) this.fragment;
                int mode = RightSubConfirmFragment.DEFAULT_VALUE;
                confirmFragment.submitIfReady();
                break;
            }
            case 13: {
                OrderRowView tableView = (OrderRowView) this.fragment;
                // Dispatches only when the row holds an order and has a listener. The listener
                // must be a BaseTableAdapter. It receives the row's touchX and touchY as row and
                // column, BtnDetail as the key and Integer.MIN_VALUE as the last argument.
                if (tableView.currentOrder != null) {
                    TableListener tableListener = tableView.listener;
                    if (tableListener != null) {
                        int row = tableView.touchX;
                        int column = tableView.touchY;
                        AppDataKey key = AppDataKey.BtnDetail;
                        ((BaseTableAdapter) tableListener).dispatchCellClick(view, row, column, key, Integer.MIN_VALUE);
                    }
                }
                break;
            }
            case 14: {
                // Drop the selection and switch the mode
                OrderBookFragment orderBookFragment = (OrderBookFragment) this.fragment;
                // Any selected order ids are cleared before the switch to view mode 2, so no
                // selection carries over.
                if (orderBookFragment.selectedOrderIds.size() > 0) {
                    orderBookFragment.selectedOrderIds.clear();
                }
                orderBookFragment.setViewMode(2);
                break;
            }
            case 15: {
                OrderDetailsFragment ticketFragment = (OrderDetailsFragment) this.fragment;
                // XOR with true flips the flag, for example from false to true. The panel is then
                // laid out again to match.
                ticketFragment.isHkMarket3 ^= true;
                ticketFragment.updatePanelLayout();
                break;
            }
            case 16: {
                // Add the shown quote to the watchlist
                HKQuoteFragment detailFragment = (HKQuoteFragment) this.fragment;
                // Checks run in a fixed order: already present, then invalid code, then list full,
                // then add. The first one that matches decides the outcome, so a code already in
                // the list shows the exists dialog even when it is invalid. The code's validity is
                // checked in every market.
                if (detailFragment.symbolList4 != null) {
                    StockQuote quote = detailFragment.quote;
                    if (quote != null) {
                        String code = AppUtils.normalizeSymbol(quote.code, format, 2);
                        if (detailFragment.symbolList4.containsSymbol(code, false)) {
                            DialogHelper.showQuoteExists(code);
                        } else if (!AppUtils.isValidCode(code)) {
                            DialogHelper.showInvalidSymbol(code);
                        } else if (detailFragment.symbolList4.isFull()) {
                            DialogHelper.showQuoteFull();
                        } else {
                            detailFragment.symbolList4.addSymbol(code, false, false);
                            // The stock list is requested again right after the add so that the
                            // new symbol gets data. The saved dialog appears only in the HK
                            // market.
                            detailFragment.requestStockList(detailFragment.symbolList4, false);
                            if (WorkspaceFragment.isHkMarket) {
                                DialogHelper.showQuoteSaved(code);
                            }
                        }
                    }
                }
                break;
            }
            case 17:
                RightSubTicketFragment2.onLoadingBpClick((RightSubTicketFragment2) this.fragment, view);
                break;
            case 18: {
                PortfolioTableView rowView = (PortfolioTableView) this.fragment;
                // Handles only clicks on an ImageButton, and only for a row that has a position.
                // It dispatches BtnTransfer the same way case 13 dispatches BtnDetail.
                if (view instanceof ImageButton && rowView.position != null) {
                    TableListener tableListener = rowView.listener;
                    if (tableListener != null) {
                        int row = rowView.touchX;
                        int column = rowView.touchY;
                        AppDataKey key = AppDataKey.BtnTransfer;
                        ((BaseTableAdapter) tableListener).dispatchCellClick(view, row, column, key, Integer.MIN_VALUE);
                    }
                }
                break;
            }
            case 19: {
                // Validate the transfer input and request an OTP (or submit directly)
                StockTransferFragment3 inputFragment = (StockTransferFragment3) this.fragment;
                // Continues only when a payee name and a type are set. refreshQtyField(false) runs
                // before qty is read.
                if (!SharedHelpers.isEmpty(inputFragment.selectedPayeeName) && inputFragment.type != null) {
                    inputFragment.refreshQtyField(false);
                    long amount = inputFragment.qty;
                    int invalid;
                    // Long.MIN_VALUE and any value of zero or less count as invalid. For example,
                    // qty 0 sets invalid to 1, calls refreshQtyField(true) and stops the flow.
                    if (amount != Long.MIN_VALUE && amount > 0L) {
                        invalid = 0;
                    } else {
                        invalid = 1;
                    }
                    if (invalid != 0) {
                        inputFragment.refreshQtyField(true);
                    }
                    if (invalid == 0) {
                        StockTransferDelegate transferListener = inputFragment.state;
                        if (transferListener != null) {
                            String sourceAccount = inputFragment.selectedPayeeName;
                            String targetAccountId = inputFragment.type.code;
                            long transferAmount = inputFragment.qty;
                            // The delegate must be a StockTransferFragment2, or the cast throws.
                            StockTransferFragment2 transferFragment = (StockTransferFragment2) transferListener;
                            // Inputs are checked again on the transfer side. A target id that
                            // findStockByCode does not resolve ends the flow silently.
                            if (!SharedHelpers.isEmpty(sourceAccount) && !SharedHelpers.isEmpty(targetAccountId)
                                    && transferAmount > 0L) {
                                KeyedRecord account = transferFragment.findStockByCode(targetAccountId);
                                if (account != null) {
                                    // The payee, the resolved record and the quantity are stored
                                    // on the transfer fragment before the overlay turns on, for
                                    // use by the later request and confirm steps.
                                    transferFragment.pendingOtp = sourceAccount;
                                    transferFragment.selectedStock = account;
                                    transferFragment.pendingTimestamp = transferAmount;
                                    transferFragment.setOverlayState(true);
                                    // When OTP is required, an OTP query is sent, and it needs
                                    // client info. Otherwise the same query goes out: either way its reply
                                    // brings the confirm page, which sends the transfer.
                                    if (transferFragment.submitQuoteRequest()) {
                                        boolean request;
                                        // selectedStock was just set and is not null, so in
                                        // practice this checks only that a clientId is present.
                                        if (!SharedHelpers.isEmpty(transferFragment.clientId) && transferFragment.selectedStock != null) {
                                            request = transferFragment.sendOtpQuery();
                                        } else {
                                            request = false;
                                        }
                                        // When a query goes out, postRefresh runs and the method
                                        // returns with the overlay still shown.
                                        if (request) {
                                            transferFragment.postRefresh();
                                            return;
                                        }
                                    } else if (transferFragment.sendOtpQuery()) {
                                        transferFragment.postRefresh();
                                        return;
                                    }
                                    // Reached whenever no query was sent. Turning the overlay off
                                    // again keeps the screen usable.
                                    transferFragment.setOverlayState(false);
                                }
                            }
                        }
                    }
                }
                break;
            }
            default: {
                // Add the shown quote to the watchlist
                TicketFragment quoteFragment = (TicketFragment) this.fragment;
                // Works like case 16, except that the code's validity is checked only in the HK
                // market. Outside it, a code that isValidCode rejects is still added, and no
                // dialog appears.
                if (quoteFragment.subscription != null) {
                    StockQuote quote = quoteFragment.quote;
                    if (quote != null) {
                        String code = AppUtils.normalizeSymbol(quote.code, format, 2);
                        if (quoteFragment.subscription.containsSymbol(code, false)) {
                            DialogHelper.showQuoteExists(code);
                        } else {
                            boolean hkMarket = WorkspaceFragment.isHkMarket;
                            if (hkMarket && !AppUtils.isValidCode(code)) {
                                DialogHelper.showInvalidSymbol(code);
                            } else if (quoteFragment.subscription.isFull()) {
                                DialogHelper.showQuoteFull();
                            } else {
                                quoteFragment.subscription.addSymbol(code, false, false);
                                quoteFragment.requestStockList(quoteFragment.subscription, false);
                                if (hkMarket) {
                                    DialogHelper.showQuoteSaved(code);
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
