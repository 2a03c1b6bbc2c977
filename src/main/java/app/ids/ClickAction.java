/*
 * Routes a button click to one of many screens through a single View.OnClickListener: the integer
 * mode picks a switch case, and that case casts the stored target to the type it expects and calls
 * into it. Because the cast only happens when the click arrives, a target whose type does not
 * match its mode fails then with a ClassCastException, not at construction. Most cases do one
 * small thing: close a screen, open an overlay, send a navigation event or step a value. Mode 0 is
 * the cancel action on the too-old-version dialog that TimerAction builds.
 */
package app.ids;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taltelin.mobilecore.SplashActivity;
import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;
import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;
import com.taltelin.mobilecore.uicomponent.NumPadView;

import app.chart3.ChartFragment;
import app.derivatives.ticket.DerivativesTicketFragment;
import app.derivatives.ticket.TicketFragment;
import app.display2.TradeActivity;
import app.equity.PairListAdapter;
import app.equity.ui.DerivativesFragment;
import app.equity.ui.EquityFragment;
import app.equity2.EquityUsFragment;
import app.equity2.QuotePageViews;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.options.AskRowHolder;
import app.options.BidRowHolder;
import app.options.OptionsFragment;
import app.futures.hkex.RowViewHolder;
import app.tradehistory.TradeHistoryFragment;
import app.index.IndexFragment;
import app.index.IndexPickerView;
import app.login2.ChangePasswordFragment;
import app.login2.ForgotPwdFragment;
import app.login2.DerivativesLoginFragment;
import app.login2.LoginFragment2;
import app.trade.LoginListener;
import app.trade.settings.AppSettings;
import app.login2.LoginResultListener;
import app.login2.OtpFragment;
import app.message.Message;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderFilter;
import app.model4.OrderSide;
import app.model4.ScreenType2;
import app.news.ui.NewsHeadlineFragment;
import app.portfolio.PortfolioEquityFragment;
import app.portfolio.view.PortfolioDerivativesFragment;
import app.order.view.EquityTicketFragment;
import app.model2.StockQuote;
import app.settings2.ProfileFragment;
import app.settings2.SystemInfoFragment;
import app.touch.CalendarView;
import app.ui.watchlist.WatchlistFragment;
import app.ui.watchlist.WatchlistRowHolder;
import app.ui3.DropDownDialog;
import androidx.viewpager.widget.ViewPager;

public class ClickAction implements View.OnClickListener {
    /**
     * Selects the switch case in onClick. Values 0 to 28 have their own cases, and any other value
     * falls to the NumPadView key handler.
     */
    public final int mode;
    /**
     * The object the chosen case acts on. Its real type depends on mode and is only checked by the
     * cast inside that case.
     */
    public final Object target;

    public ClickAction(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                SplashActivity ssTarget0 = (SplashActivity) target;
                SplashActivity.onCancelUpgrade(ssTarget0);
                break;
            case 1:
                TCUCNumPadView tcuNumPad = (TCUCNumPadView) target;
                // Sends the whole text typed so far, taken from the pad's input buffer, with
                // Exchange2.Local.
                tcuNumPad.notifyValueEntered(tcuNumPad.inputBuffer.toString(), Exchange2.Local);
                break;
            case 2:
                UCTextSelectView view_ = (UCTextSelectView) target;
                // A null view has no id to turn into an index, so the case stops without calling
                // back.
                if (view == null) {
                    break;
                }
                // item view ids are offset by 1000
                int index = view.getId() - 1000;

                // The callback is optional; with none set, the click is ignored.
                if (view_.callback != null) {
                    view_.callback.onIndexedClick(view_, index);
                }
                break;
            case 3:
                DerivativesFragment tb_plTarget0 = (DerivativesFragment) target;
                tb_plTarget0.updateFirstTabState(false, true);

                break;
            case 4:
                EquityFragment ethTarget0 = (EquityFragment) target;
                // The slide menu is opened through the host's active controller, so nothing
                // happens while no controller is active.
                TradeActivity tl0 = ethTarget0.host.activeController;
                if (tl0 != null) {
                    tl0.showSlideMenu(ethTarget0.views.drawerView, true);
                }
                break;
            case 5:
                // The mini chart shows a snapshot while the keyboard is hidden and the workspace
                // closes, and the snapshot is turned off afterwards.
                ChartFragment chartTarget0 = (ChartFragment) target;
                UCChartMiniView uc_chartTarget0 = chartTarget0.viewHolder7.chartView;
                if (uc_chartTarget0 != null) {
                    uc_chartTarget0.showSnapshot(true);
                }
                chartTarget0.hideKeyboard((ViewGroup)chartTarget0.viewHolder.rootView);
                chartTarget0.closeWorkspace(true);
                // The chart view is read again after closeWorkspace instead of reusing the earlier
                // reference, so the off call reaches whatever view is current at that point and is
                // skipped if that is null.
                uc_chartTarget0 = chartTarget0.viewHolder7.chartView;
                if (uc_chartTarget0 != null) {
                    uc_chartTarget0.showSnapshot(false);
                }
                break;
            case 6:
                EquityUsFragment eusTarget = (EquityUsFragment) target;
                QuotePageViews quoteViews = eusTarget.viewHolder13;
                PairListAdapter panelListAdapterEus = quoteViews.model;

                // Needs both the list model and the popup callback. If either is missing, nothing
                // is selected or shown.
                if (panelListAdapterEus != null && quoteViews.callback != null) {
                    AppSettings cmEus = eusTarget.appSettings;
                    // Extra quote columns appear only when settings exist and the user is not
                    // logged in. Null settings give false.
                    boolean showQuoteExtra = cmEus != null &&
                            !cmEus
                                    .loggedIn;
                    panelListAdapterEus.showExtra = showQuoteExtra;
                    // The pending symbol is normalised with Exchange2.None and 1 before it is
                    // selected in the list, and the list is selected before the popup is shown.
                    String code0 = AppUtils.normalizeSymbol(eusTarget.pendingSymbol, Exchange2.None, 1);
                    eusTarget.viewHolder13.model.selectCode(code0);
                    eusTarget.viewHolder13.callback.show();
                }
                break;
            case 7:
                RowViewHolder rvTarget0 = (RowViewHolder) target;
                rvTarget0.notifyCellAction(view, AppDataKey.Nominal, Integer.MIN_VALUE);
                break;
            case 8:
                IndexFragment eiTarget0 = (IndexFragment) target;
                IndexPickerView selectorEI = eiTarget0.indexPicker;

                // The picker is set to the current index type before the dialog opens, so the
                // dialog opens on the index already in use. The dialog is sized 280 by 75 and
                // anchored to the fragment's row layout.
                if (selectorEI != null && eiTarget0.indexDialog != null) {
                    DropDownDialog dialogEI = eiTarget0.indexDialog;
                    selectorEI.setSelectedItem(eiTarget0.indexType);
                    dialogEI.setSize(280, 75);
                    dialogEI.setAnchors(eiTarget0.views.rowLayout,
                            2,
                            AppUtils.getLayoutContainer(Boolean.FALSE));
                    dialogEI.show();
                }
                break;
            case 9:
                NewsHeadlineFragment nhTarget0 = (NewsHeadlineFragment) target;
                nhTarget0.sendEvent(ScreenType2.News, null);
                break;
            case 10:
                WatchlistRowHolder rvTarget3 = (WatchlistRowHolder) target;
                // The next value column becomes the row's sort column, and that new column is
                // passed on in the same call.
                rvTarget3.notifyCellAction(view,
                        rvTarget3.sortColumn = rvTarget3.nextValue(rvTarget3.valueColumns, rvTarget3.sortColumn),
                        Integer.MIN_VALUE);
                break;
            case 11:
                WatchlistFragment wlTarget0 = (WatchlistFragment) target;
                wlTarget0.sendEvent(ScreenType2.EquityWatchlist, null);
                break;
            case 12:
                ChangePasswordFragment cplTarget0 = (ChangePasswordFragment) target;
                // (its host's close: TradeActivity goes back, a login takes it as its overlay's close)
                cplTarget0.refreshListener();
                break;
            case 13:
                DerivativesLoginFragment llTarget0 = (DerivativesLoginFragment) target;
                llTarget0.openDisclaimer(view);
                break;
            case 14:
                LoginFragment2 l2Target3 = (LoginFragment2) target;
                ForgotPwdFragment forgotPwdFragment3 = l2Target3.forgotPwdFragment;
                // The overlay is shown only if the login screen already holds a forgot-password
                // fragment.
                if (forgotPwdFragment3 != null) {
                    l2Target3.showOverlay(forgotPwdFragment3, true);
                }
                break;
            case 15:
                ForgotPwdFragment fpfTarget0 = (ForgotPwdFragment) target;
                fpfTarget0.hideKeyboard((ViewGroup)fpfTarget0.viewHolder.rootView);
                break;
            case 16:
                OtpFragment otpTarget0 = (OtpFragment) target;
                LoginResultListener loginListener = otpTarget0.ownerTask;

                if (loginListener != null) {
                    // Hands the owning listener this fragment, an empty string and FALSE. Without
                    // an owner the click does nothing.
                    loginListener.onLoginInfo(otpTarget0, "", Boolean.FALSE);
                }
                break;
            case 17:
                SystemInfoFragment sysTarget0 = (SystemInfoFragment) target;
                sysTarget0.notifyBack();
                break;
            case 18:
                ProfileFragment pfpTarget0 = (ProfileFragment) target;
                pfpTarget0.closeWorkspace(true);
                break;
            case 19:
                PortfolioDerivativesFragment pdTarget0 = (PortfolioDerivativesFragment) target;
                ViewPager viewPager = pdTarget0.viewHolder.pager;
                if (viewPager != null) {
                    // Jumps the pager to page index 2, the third page.
                    viewPager.setCurrentItem(2);
                }
                break;
            case 20:
                TicketFragment tsTarget0 = (TicketFragment) target;
                // Steps the quantity up by one, and a negative quantity jumps straight to 1. For
                // example, 5 becomes 6, while -3 gains 1 - (-3) = 4 and becomes 1.
                tsTarget0.quantity += (tsTarget0.quantity >= 0) ? 1 : 1 - tsTarget0.quantity;
                tsTarget0.refreshQuantityText();
                break;
            case 21:
                DerivativesTicketFragment dtfTarget6 = (DerivativesTicketFragment) target;
                // The ticket data is cleared before the screen closes.
                dtfTarget6.setTicketData(null);
                dtfTarget6.closeScreen();
                break;
            case 22:
                PortfolioEquityFragment petTarget0 = (PortfolioEquityFragment) target;
                // Each click flips the cash and profit formats between full amounts and their KMBT
                // forms. A format that is neither of the pair becomes the full form. Both views
                // are then refreshed so they show the new format.
                petTarget0.cashFormat = petTarget0.cashFormat == QuoteColumn.FormatCashAmount ?
                        QuoteColumn.FormatCashAmtKMBT : QuoteColumn.FormatCashAmount;
                petTarget0.profitFormat = petTarget0.profitFormat == QuoteColumn.FormatProfit ?
                        QuoteColumn.FormatProfitKMBT : QuoteColumn.FormatProfit;
                petTarget0.refreshPortfolioValues();
                petTarget0.refreshEquityValues();
                break;
            case 23:
                EquityTicketFragment upTarget6 = (EquityTicketFragment) target;
                EquityTicketFragment.onPriceUpClick2(upTarget6, view);
                break;
            case 24:
                TradeHistoryFragment hfTarget6 = (TradeHistoryFragment) target;
                // All filters go back to their defaults (no symbol, all sides, all statuses)
                // before the stock info is updated and history is requested again.
                hfTarget6.dismissDialog();
                hfTarget6.setSymbolFilter(null);
                hfTarget6.selectSide(OrderSide.All);
                hfTarget6.selectStatus(OrderFilter.All);
                hfTarget6.updateStockInfo();
                hfTarget6.requestHistory();
                break;
            case 25:
                AskRowHolder rvTarget10 = (AskRowHolder) target;
                rvTarget10.handleCellClick(view);
                break;
            case 26:
                BidRowHolder rvTarget2 = (BidRowHolder) target;
                rvTarget2.handleCellClick(view);
                break;
            case 27:
                OptionsFragment optsTarget6 = (OptionsFragment) target;
                StockQuote qmOpts = optsTarget6.currentQuote;
                String codeOpts;

                if (qmOpts != null) {
                    // Looks up the quote for the current symbol and takes its underlying symbol.
                    // With no current quote, nothing is sent.
                    codeOpts = optsTarget6.tradeSettings.getQuote(qmOpts.symbol, false).udrlySymbol;

                    // An empty underlying symbol sends no event. Otherwise a QuoteL1 event
                    // carrying that symbol is sent.
                    if (!android.support.v4.media.SharedHelpers.isEmpty(codeOpts)) {
                        Message msgOpts = new Message();
                        msgOpts.symbol = codeOpts;
                        optsTarget6.sendEvent(ScreenType2.QuoteL1, msgOpts);
                    }
                }
                break;
            case 28:
                CalendarView cvTarget4 = (CalendarView) target;
                // Moves the calendar forward by one month.
                CalendarView.shiftMonth(cvTarget4, view, 1);
                break;
            default:
                // Every mode without its own case, including negative values and values above 28,
                // ends here, so its target must be a NumPadView.
                NumPadView.onKeyClicked((NumPadView) target, view);
                break;
        }
    }

}
