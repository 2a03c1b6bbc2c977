package app.order.list;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.media.i_2;
import app.account.TransferAccount;
import app.amend.MelbeLioFragment;
import app.milavan.MilaVanFragment;
import app.changepassword.ChangePasswordFragment;
import app.changepassword.ForgotPasswordFragment;
import app.config2.DialogHelper;
import app.fields.AppUtils;
import app.market.MarketQuoteFragment;
import app.model2.StockQuote;
import app.model2.Watchlist;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.orderbook.OrderBookFragment;
import app.quote.detail.HKQuoteFragment;
import app.quote.QuoteListFragment;
import app.request.RequestMessage;
import app.rightsub.RightSubConfirmFragment;
import app.rightsub.RightSubTicketFragment;
import app.settings.AccountListFragment;
import app.settings.DemoModeFragment;
import app.settings.DisplaySettingsFragment;
import app.stockholding.PortfolioTableView;
import app.stocktransfer.StockTransferRowView;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableListener;
import app.ticket.TicketFragment;
import app.trade.settings.AppSettings;
import app.albetia.hk.BaseLoginFragment;
import app.albetia.hk.BrokerLoginFragment;
import app.albetia.hk.LoginHost;
import app.albetia.hk.AlbeTiaHkFragment;
import app.workspace.ActionListener;
import app.workspace.LoginFragment;
import app.workspace.MainListener;
import app.workspace.ProfileAction;
import app.workspace.WorkspaceFragment;
import cashtransfer.CashTransferFragment;
import cashtransfer.CashTransferInputFragment;
import cashtransfer.CashTransferListener;
import fix.RequestType;

/**
 * ClickRouter - Click listener shared by several screens
 *
 * The `kind` field selects the handler and tells which type `fragment` has.
 */
public class ClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object fragment;

    public ClickRouter(Object fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Every quote code in this router is formatted with no code format and 2 as the last
        // argument.
        Exchange2 format = Exchange2.None;
        // Each kind casts `fragment` to one fixed type. A mismatched pairing throws
        // ClassCastException on click.
        switch (this.kind) {
            case 0: {
                // Save the current list and leave edit mode
                WatchlistFragment watchlistFragment = (WatchlistFragment) this.fragment;
                Watchlist currentList = watchlistFragment.watchlist;
                if (currentList != null) {
                    // The list is synced before it is saved, and the mode is applied after the
                    // save.
                    currentList.syncLists(false);
                    watchlistFragment.requestStockList(watchlistFragment.watchlist, false);
                    watchlistFragment.setMode(1);

                    if (WorkspaceFragment.isHkMarket) {
                        DialogHelper.showQuoteSaved("");
                    }
                }
                break;
            }
            case 1: {
                LoginHost loginHost = (LoginHost) this.fragment;
                BaseLoginFragment loginFragment = loginHost.loginFragment;
                if (loginFragment != null) {
                    // The login fragment held by the host must be a LoginFragment, or the cast
                    // fails.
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
                EditText editText2 = (EditText) brokerLoginFragment.views.editPassword;
                if (editText2 != null) {
                    // The input is cleared and focused only when it exists.
                    editText2.setText("");
                    ((EditText) brokerLoginFragment.views.editPassword).requestFocus();
                }
                break;
            }
            case 3: {
                LoginFragment albeTiaFragment2 = (AlbeTiaHkFragment) this.fragment;
                int i2 = AlbeTiaHkFragment.DEFAULT_MODE;

                MainListener mainListener3 = albeTiaFragment2.listener;
                if (mainListener3 != null) {
                    mainListener3.onLogout(albeTiaFragment2);
                }
                break;
            }
            case 4: {
                DemoModeFragment demoModeFragment = (DemoModeFragment) this.fragment;
                // Toggling needs bound views and an editable or selectable screen. The new state
                // is the inverse of the icon's activated flag, and it is stored before the
                // refresh.
                if (demoModeFragment.views != null && (demoModeFragment.isEditable() || demoModeFragment.isSelectable())) {
                    demoModeFragment.setToggleState(demoModeFragment.toggleState = !((ImageView) demoModeFragment.views.toggleIcon).isActivated());
                    demoModeFragment.refreshViews();
                }
                break;
            }
            case 5: {
                AccountListFragment accountListFragment = (AccountListFragment) this.fragment;
                int mode = AccountListFragment.DEFAULT_MODE;
                // Only TextView rows carry the account in their tag, so other views are ignored.
                if (view instanceof TextView) {
                    // The tag of the clicked row holds the account
                    AppUtils.setSelectedAccount((String) ((TextView) view).getTag());
                    accountListFragment.refreshList();
                    Object selectedRow = accountListFragment.views.selectedRow;
                    ActionListener actionListener = accountListFragment.actionListener;
                    if (actionListener != null) {
                        actionListener.onAction(accountListFragment, ProfileAction.TradeInfo);
                    }
                }
                break;
            }
            case 6: {
                DisplaySettingsFragment displayFragment = (DisplaySettingsFragment) this.fragment;
                int mode = DisplaySettingsFragment.DEFAULT_MODE;
                if (view != null) {
                    // The new value is the inverse of the view's activated state. Listeners are
                    // notified only on a real change, but the toggle image is always updated.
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
                changePasswordFragment.onSubmitClick(view);
                break;
            }
            case 8: {
                ForgotPasswordFragment forgotPasswordFragment = (ForgotPasswordFragment) this.fragment;
                int mode = ForgotPasswordFragment.DEFAULT_MODE;
                forgotPasswordFragment.submitLogin(view);
                break;
            }
            case 9:
                MilaVanFragment.onRefreshClick((MilaVanFragment) this.fragment, view);
                break;
            case 10: {
                MelbeLioFragment melbeLioFragment = (MelbeLioFragment) this.fragment;
                int mode = MelbeLioFragment.DEFAULT_MODE;
                melbeLioFragment.confirmAmend();
                break;
            }
            case 11: {
                RightSubTicketFragment ticketFragment = (RightSubTicketFragment) this.fragment;
                int mode = RightSubTicketFragment.DEFAULT_MODE;
                ticketFragment.submitTicket(false);
                break;
            }
            case 12: {
                RightSubConfirmFragment confirmFragment = (RightSubConfirmFragment) this.fragment;
                int mode = RightSubConfirmFragment.DEFAULT_MODE;
                confirmFragment.confirmSubscription();
                break;
            }
            case 13: {
                PortfolioTableView tableView = (PortfolioTableView) this.fragment;
                if (tableView.rowData != null) {
                    TableListener tableListener = tableView.tableListener;
                    if (tableListener != null) {
                        int row = tableView.rowIndex;
                        int column = tableView.columnIndex;
                        // Integer.MIN_VALUE is passed as the last argument of the cell action, the
                        // same as for the transfer button.
                        AppDataKey key = AppDataKey.BtnDetail;
                        ((BaseTableAdapter) tableListener).onCellAction(view, row, column, key, Integer.MIN_VALUE);
                    }
                }
                break;
            }
            case 14: {
                // Drop the selection and switch the mode
                OrderBookFragment orderBookFragment = (OrderBookFragment) this.fragment;
                // Any selection is dropped before the mode switches to 2.
                if (orderBookFragment.selectedOrderIds.size() > 0) {
                    orderBookFragment.selectedOrderIds.clear();
                }
                orderBookFragment.applyMode(2);
                break;
            }
            case 15: {
                TicketFragment ticketFragment = (TicketFragment) this.fragment;
                // XOR with true flips the expanded flag.
                ticketFragment.expanded ^= true;
                ticketFragment.updateLayout();
                break;
            }
            case 16: {
                // Add the shown quote to the watchlist
                HKQuoteFragment detailFragment = (HKQuoteFragment) this.fragment;
                if (detailFragment.symbolList4 != null) {
                    StockQuote quote = detailFragment.quote;
                    if (quote != null) {
                        String code = AppUtils.normalizeSymbol(quote.code, format, 2);
                        // Checks run in this order: duplicate, invalid code, full list. The first
                        // that applies shows its dialog and stops the add.
                        if (detailFragment.symbolList4.containsSymbol(code, false)) {
                            DialogHelper.showQuoteExists(code);
                        } else if (!AppUtils.isValidCode(code)) {
                            DialogHelper.showInvalidSymbol(code);
                        } else if (detailFragment.symbolList4.isFull()) {
                            DialogHelper.showQuoteFull();
                        } else {
                            detailFragment.symbolList4.addSymbol(code, false, false);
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
                QuoteListFragment.onItemClick((QuoteListFragment) this.fragment, view);
                break;
            case 18: {
                StockTransferRowView rowView = (StockTransferRowView) this.fragment;
                if (view instanceof ImageButton && rowView.rowData != null) {
                    TableListener tableListener = rowView.tableListener;
                    if (tableListener != null) {
                        int row = rowView.rowIndex;
                        int column = rowView.columnIndex;
                        AppDataKey key = AppDataKey.BtnTransfer;
                        ((BaseTableAdapter) tableListener).onCellAction(view, row, column, key, Integer.MIN_VALUE);
                    }
                }
                break;
            }
            case 19: {
                // Validate the transfer input and request an OTP (or submit directly)
                CashTransferInputFragment inputFragment = (CashTransferInputFragment) this.fragment;
                // The source account must be non-empty and a target must be chosen. Otherwise
                // nothing happens, not even the error display.
                if (!i_2.G(inputFragment.sourceAccount) && inputFragment.targetAccount != null) {
                    // The amount error is cleared first, then shown again only when the amount is
                    // Long.MIN_VALUE or not positive.
                    inputFragment.showAmountError(false);
                    long amount = inputFragment.amount;
                    int invalid;
                    if (amount != Long.MIN_VALUE && amount > 0L) {
                        invalid = 0;
                    } else {
                        invalid = 1;
                    }
                    if (invalid != 0) {
                        inputFragment.showAmountError(true);
                    }
                    if (invalid == 0) {
                        CashTransferListener transferListener = inputFragment.transferListener;
                        if (transferListener != null) {
                            String sourceAccount = inputFragment.sourceAccount;
                            String targetAccountId = inputFragment.targetAccount.accountId;
                            long transferAmount = inputFragment.amount;
                            CashTransferFragment transferFragment = (CashTransferFragment) transferListener;
                            // Inputs are checked again on the transfer side. A target id that
                            // findAccount does not resolve ends the flow silently.
                            if (!i_2.G(sourceAccount) && !i_2.G(targetAccountId)
                                    && transferAmount > 0L) {
                                TransferAccount account = transferFragment.findAccount(targetAccountId);
                                if (account != null) {
                                    transferFragment.sourceAccount = sourceAccount;
                                    transferFragment.targetAccount = account;
                                    transferFragment.amount = transferAmount;
                                    // Busy is set before sending. Each successful path returns
                                    // with busy still set, and any path that falls through resets
                                    // it to false.
                                    transferFragment.setBusy(true);
                                    // When OTP is required, an OTP query is sent, and it needs
                                    // client info. Otherwise the transfer is submitted directly.
                                    if (!transferFragment.isOtpNotRequired()) {
                                        RequestMessage request;
                                        if (transferFragment.clientInfo != null && transferFragment.targetAccount != null) {
                                            request = new RequestMessage(transferFragment.session, RequestType.QueryOTP, true);
                                            request.userId = transferFragment.userId;
                                            request.sourceAccount = transferFragment.sourceAccount;
                                            request.clientId = transferFragment.clientInfo.clientId;
                                            request.targetAccount = transferFragment.targetAccount.accountId;
                                            request.amount = transferFragment.amount;
                                        } else {
                                            request = null;
                                        }
                                        if (request != null) {
                                            transferFragment.postRefresh();
                                            transferFragment.sendRequest(request);
                                            return;
                                        }
                                    } else if (transferFragment.submitTransfer()) {
                                        transferFragment.postRefresh();
                                        return;
                                    }
                                    transferFragment.setBusy(false);
                                }
                            }
                        }
                    }
                }
                break;
            }
            default: {
                // Add the shown quote to the watchlist
                MarketQuoteFragment quoteFragment = (MarketQuoteFragment) this.fragment;
                if (quoteFragment.watchlist != null) {
                    StockQuote quote = quoteFragment.quote;
                    if (quote != null) {
                        String code = AppUtils.normalizeSymbol(quote.code, format, 2);
                        if (quoteFragment.watchlist.containsCode(code, false)) {
                            DialogHelper.showQuoteExists(code);
                        } else {
                            boolean hkMarket = WorkspaceFragment.isHkMarket;
                            // Unlike the detail screen, code validity is checked only in the HK
                            // market here.
                            if (hkMarket && !AppUtils.isValidCode(code)) {
                                DialogHelper.showInvalidSymbol(code);
                            } else if (quoteFragment.watchlist.isFull()) {
                                DialogHelper.showQuoteFull();
                            } else {
                                quoteFragment.watchlist.addCode(code, false, false);
                                quoteFragment.saveList(quoteFragment.watchlist, false);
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
