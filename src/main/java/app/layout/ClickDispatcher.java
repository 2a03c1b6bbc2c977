/*
 * Routes a button click to one of many screens or widgets. The action is chosen by an integer kind
 * fixed at construction, and the stored target is cast to the type that kind expects. onClick is a
 * single switch: most cases forward to a method on the target. A few carry their own logic:
 * toggling a watchlist selection, filling and attaching the chart settings dialog, validating and
 * sending a password change, and composing a broker login info URL. Whoever builds the listener
 * must pair kind and target correctly, since a mismatched pair fails with a ClassCastException at
 * click time, not at construction.
 */
package app.layout;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.AppLog;
import android.support.v4.media.session.CommonHelpers;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import app.brokers.BrokerRowHolder;
import app.chart3.ChartFragment;
import app.chart3.ChartSettingView;
import app.chart3.IndicatorPicker;
import app.config2.DialogHelper;
import app.config2.ServerUrls;
import app.portfolio.view.PortfolioDerivativesFragment;
import app.dialog.Alignment;
import app.display2.TradeActivity;
import app.equity.ui.EquityFragment;
import app.fields.AppUtils;
import app.fields.RequestFactory;
import fix.FixMessage;
import app.fundamental.FundamentalFragment;
import app.fundamental.ScreenHolder;
import app.futures.hkex.RowViewHolder;
import app.ids.AppBaseDelegate;
import app.ids.QuoteViewRefs;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.login2.ChangePasswordFragment;
import app.login2.ForgotPwdFragment;
import app.login2.LoginFragment2;
import app.login2.OtpFragment;
import app.message.EventMessage;
import app.message.Message;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.IndicatorType;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.news.ui.NewsHeadlineFragment;
import app.options.OptionsFragment;
import app.order.ui.HistoricalOrderBookFragment;
import app.orderqueue.rows.OrderBookListener;
import app.orderqueue.rows.OrderBookSettingView;
import app.quote.detail.HKQuoteFragment;
import app.quote4.QuoteVNFragment;
import app.search.StockSearchFragment;
import app.trade.settings.AppSettings;
import app.model2.StockQuote;
import app.view.StockChartFragment;
import toggle.ToggleControl;
import app.touch.PricePadListener;
import app.touch.StockPadListener;
import app.tradehistory.TradeHistoryFragment;
import app.albetia.hk.BrokerLoginFragment;
import app.albetia.hk.AlbeTiaHkFragment;
import trademodel.MessageType;
import trademodel.TradeMessage;
import app.ui2.TableViewController;
import app.ui2.BaseListFragment;
import app.ui2.FragmentHost;
import app.ui.watchlist.WatchlistFragment;
import app.ui.watchlist.WatchlistRowHolder;
import app.workspace.BottomAreaFragment;
import app.workspace.BottomAreaListener;
import app.workspace.LoginFragment;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;
import com.taltelin.mobilecore.uicomponent.NumPadView;
import com.taltelin.mobilecore.uicomponent.PricePadView;
import com.taltelin.mobilecore.uicomponent.StockPadView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Each instance carries exactly one action. Adding an action means adding a case to onClick and
 * passing its number together with a target of the type that case casts to.
 */
public class ClickDispatcher implements View.OnClickListener {

    /**
     * Selects the switch case in onClick. Values 0 to 28 have their own cases, and any other value
     * falls to the default, which treats the target as a LoginFragment.
     */
    public final int kind;
    /**
     * Untyped receiver of the action; every case casts it, so its runtime type must match the
     * kind.
     */
    public final Object target;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Flips the watchlist between all selected and none selected, judging only by the sizes of the
     * two collections. Example: with 3 of 5 visible symbols selected the sizes differ, so the
     * selection is cleared and refilled with all 5; with 5 of 5 selected it is cleared and left
     * empty.
     */
    private void toggleSelectAll(View button) {
        WatchlistFragment vc = (WatchlistFragment) target;

        // Check Current selection
        boolean toSelectAll = false;
        // Both collections are locked, selected first and then visible, so the size comparison and
        // the refill work on one consistent state.
        synchronized (vc.selectedSymbols) {
            synchronized (vc.visibleSymbols) {
                // Equal sizes, including both empty, mean deselect. Any difference means select
                // all, even when the selected set holds symbols that are not visible.
                toSelectAll = !(vc.selectedSymbols.size() == vc.visibleSymbols.size());
                vc.selectedSymbols.clear();
                if (toSelectAll) {
                    String fullSymbol;
                    for (String symbol : vc.visibleSymbols) {
                        // Visible entries are normalized before they are stored, so
                        // selectedSymbols holds the normalized form rather than the raw visible
                        // string.
                        fullSymbol = AppUtils.normalizeSymbol(symbol, Exchange2.None, 4);
                        vc.selectedSymbols.add(fullSymbol);
                    }
                }
            }
        }

        // The title view doubles as the select-all button. Its label now names the opposite
        // action: Deselect All after selecting everything, Select All after clearing.
        Button selectAllButton = (Button) vc.views.titleText;
        if (selectAllButton != null) {
            int msgId = toSelectAll ? StringResIds.BTN_DESELECT_All : StringResIds.BTN_SELECT_All;
            selectAllButton.setText(AppUtils.getStringRes(msgId));
        }

        // The table is redrawn so each row's check state reflects the new selection.
        TCTableBaseView tableView = vc.views.tableView;
        if (tableView != null) {
            tableView.notifyDataChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Every case returns right after its work, so no case falls through into the next.
        switch (kind) {
            case 0: {
                CellPagerFragment self = (CellPagerFragment) target;
                ((RootActivity) self.activity).onbtn_SelectAccount(view);
                return;
            }
            // Opens stock search in equity mode through the hosting page, and does nothing when
            // the fragment has no host.
            case 1: {
                EquityFragment self = (EquityFragment) target;
                BaseListFragment fragment = self;
                Message message = new Message();
                message.screenType = ScreenType.StockSearch;
                message.orderKind = OrderKind.Equity;
                // pageSettings is cast to TradeActivity, so a non-null host of any other type
                // fails here.
                FragmentHost host = fragment.pageSettings;
                if (host != null) {
                    ((TradeActivity) host).navigate(ScreenType2.StockSearch, message);
                }
                return;
            }
            // Keeps one settings dialog per chart, created lazily with the chart as its listener.
            // On every click the chart's current indicator lists are copied into it before it is
            // shown.
            case 2: {
                ChartFragment vc = (ChartFragment) target;
                AppLog.debug("TCChartVC", "onBtn_ChartSetting");
                // Init Dialog view
                if (vc.settingsDialog == null) {
                    vc.settingsDialog = new ChartSettingView(vc.getContext());
                    vc.settingsDialog.listener = vc;
                }

                // Set customized data
                ChartSettingView dialog = vc.settingsDialog;

                // mainIndicators feed the dialog's selectedTypes and subIndicators feed its
                // paramTypes. Each list's previous contents are replaced while that list's lock is
                // held.
                ArrayList<IndicatorType> all = vc.mainIndicators;
                ArrayList<IndicatorType> volumes = vc.subIndicators;
                synchronized (dialog.selectedTypes) {
                    if (dialog.selectedTypes.size() > 0)
                        dialog.selectedTypes.clear();
                    if (all.size() > 0) {
                        dialog.selectedTypes.addAll(all);
                    }
                }
                synchronized (dialog.paramTypes) {
                    if (dialog.paramTypes.size() > 0)
                        dialog.paramTypes.clear();
                    if (volumes.size() > 0)
                        dialog.paramTypes.addAll(volumes);
                }

                // Keeps the previously chosen upper and lower indicator while it is still offered,
                // otherwise falls back to the first entry. Example: a list [A, B] with upperType
                // not in it sets upperType to A; an empty list leaves the old value untouched.
                if (dialog.selectedTypes.size() > 0) {
                    if (!dialog.selectedTypes.contains(dialog.upperType)) {
                        dialog.upperType = (IndicatorType) dialog.selectedTypes.get(0);
                    }
                }
                if (dialog.paramTypes.size() > 0) {
                    if (!dialog.paramTypes.contains(dialog.lowerType)) {
                        dialog.lowerType = (IndicatorType) dialog.paramTypes.get(0);
                    }
                }

                // Fill the left picker
                IndicatorPicker leftPicker = dialog.panel;
                ArrayList leftValues = dialog.selectedTypes;
                IndicatorType upperType = dialog.upperType;
                // Both pickers are the same panel object. Its left and right item lists are
                // rebuilt separately, dropping duplicates and keeping first-seen order.
                synchronized (leftPicker.leftItems) {
                    leftPicker.leftItems.clear();
                    if (leftValues != null && leftValues.size() > 0) {
                        for (IndicatorType type : (ArrayList<IndicatorType>) leftValues) {
                            if (!leftPicker.leftItems.contains(type)) {
                                leftPicker.leftItems.add(type);
                            }
                        }
                    }
                }
                // The selection is applied after the items are refilled, so it refers to the new
                // list.
                leftPicker.setLeftIndicator(upperType);

                // Fill the right picker
                IndicatorPicker rightPicker = dialog.panel;
                ArrayList rightValues = dialog.paramTypes;
                IndicatorType lowerType = dialog.lowerType;
                synchronized (rightPicker.rightItems) {
                    rightPicker.rightItems.clear();
                    if (rightValues != null && rightValues.size() > 0) {
                        for (IndicatorType type : (ArrayList<IndicatorType>) rightValues) {
                            if (!rightPicker.rightItems.contains(type)) {
                                rightPicker.rightItems.add(type);
                            }
                        }
                    }
                }
                rightPicker.setRightIndicator(lowerType);

                // Parameter editing is fixed to SMA for the upper chart and Volume for the lower
                // one, whatever indicators were selected above.
                IndicatorType[] theTypes = { IndicatorType.SMA, IndicatorType.Volume };
                vc.settingsDialog.setParamTypes(theTypes[0], (theTypes[1]));

                // Five values in this order: the four period settings, then maxVolume. The count
                // passed is params.length, which is 5.
                double[] params = { vc.chartSettings.period1, vc.chartSettings.period2, vc.chartSettings.period3, vc.chartSettings.period4, vc.chartSettings.maxVolume };
                vc.settingsDialog.setParamValues(theTypes[0], params.length, params);

                // Show as Dialog
                ViewGroup parent = (ViewGroup) vc.settingsDialog.getParent();
                RelativeLayout settingsLayout = vc.settingsDialog;
                // The dialog is added to the chart's root view only when it is detached, because
                // adding a view that already has a parent throws IllegalStateException. A second
                // click while it is on screen just refreshes its contents.
                if (settingsLayout != null && settingsLayout.getParent() == null) {
                    ViewGroup layout = (ViewGroup) vc.viewHolder.rootView;
                    if (layout != null) {
                        layout.addView(vc.settingsDialog);
                    }
                }
                return;
            }
            // Advances the sort column to the next highlighted column, stores it on the holder,
            // and reports that column as the cell action key.
            case 3: {
                RowViewHolder self = (RowViewHolder) target;
                self.notifyCellAction(view, self.sortColumn = self.nextValue(self.highlightColumns, self.sortColumn), Integer.MIN_VALUE);
                return;
            }
            // The target is cast to NewsHeadlineFragment first, so a target of any other
            // WorkspaceFragment type fails here.
            case 4: {
                WorkspaceFragment self = (NewsHeadlineFragment) target;
                self.onHandleBack();
                return;
            }
            case 5: {
                // Same row-action path as case 3, but it reports the fixed check-button key
                // instead of a column.
                TableViewController self = (WatchlistRowHolder) target;
                self.notifyCellAction(view, AppDataKey.BtnCheck, Integer.MIN_VALUE);
                return;
            }
            case 6: {
                toggleSelectAll(view);
                return;
            }
            case 7: {
                // Validates the three password fields and sends the change request in one of two
                // message formats. changed first records whether validation passed, and later
                // whether a request went out.
                ChangePasswordFragment vc = (ChangePasswordFragment) target;
                boolean changed = true;

                vc.hideKeyboard(view);
                vc.oldPassword = vc.views.currentPwdField.getText().toString();
                vc.newPassword = vc.views.newPwdField.getText().toString();
                vc.confirmPassword = vc.views.confirmPwdField.getText().toString();
                boolean emptyPassword = false;
                // Any empty field stops the flow here: the hint colors are updated and no dialog
                // is shown.
                if (SharedHelpers.isEmpty(vc.oldPassword) || SharedHelpers.isEmpty(vc.newPassword) || SharedHelpers.isEmpty(vc.confirmPassword)) {
                    emptyPassword = true;
                    vc.updateHintColors(emptyPassword);

                    // Stop Pressing Button
                    changed = false;
                } else {
                    int errorMsgId = 0;

                    // The checks run in this order, so old equal to new is reported even when the
                    // confirmation also mismatches. errorMsgId stays 0 only when both checks pass.
                    if (vc.oldPassword.equals(vc.newPassword)) {
                        // New password must differ from the old one
                        errorMsgId = StringResIds.MSG_CHG_LOGINPW_OLDNEW_DIFF;
                    } else if (!vc.newPassword.equals(vc.confirmPassword)) {
                        // Password not match
                        errorMsgId = StringResIds.MSG_CHG_LOGINPW_NOT_MATCH;
                    }

                    changed = errorMsgId == 0;
                    if (!changed) {
                        String strTitle = AppUtils.getStringRes(StringResIds.TT_CHG_PW);
                        DialogHelper.showDetailMessage(strTitle, null, AppUtils.getStringRes(errorMsgId), true);
                    }
                }
                if (changed) {
                    // Request Change Password
                    vc.setOverlayState(true);

                    // Futures and stock options accounts use a JSON trade message; every other
                    // account uses a FIX request sent to the web host.
                    if (vc.subType.equals(OrderKind.Futures) || vc.isStockOptions()) {
                        changed = false;
                        String oldPwd = vc.oldPassword;
                        String newPwd = vc.newPassword;
                        TradeMessage msg = null;
                        // The same emptiness test already passed above, so this branch builds the
                        // message, with resetFlag 0 alongside the two passwords.
                        if (!SharedHelpers.isEmpty(oldPwd) && !SharedHelpers.isEmpty(newPwd)) {
                            JSONObject json = new JSONObject();
                            CommonHelpers.putString(json, "oldPassword", oldPwd);
                            CommonHelpers.putString(json, "newPassword", newPwd);
                            CommonHelpers.putInt(json, "resetFlag", 0);

                            msg = new TradeMessage(MessageType.ChangePsw);
                            msg.json = json;
                        }

                        if (msg != null) {
                            EventMessage request = new EventMessage();
                            // Stock options requests go to stockOptHost, futures requests to
                            // futuresHost.
                            request.url = vc.isStockOptions() ? vc.serverUrls.stockOptHost : vc.serverUrls.futuresHost;
                            // As in the FIX branch, the pending new password is kept as the
                            // request payload.
                            request.payload = vc.newPassword;
                            vc.requestTradeOrder(msg, request);
                            changed = true;
                        }
                    } else {
                        changed = false;
                        // A null result from the builder leaves changed false, so the overlay is
                        // turned off below.
                        FixMessage fix = RequestFactory.buildChangePassword(vc.oldPassword, vc.newPassword);
                        if (fix != null) {
                            EventMessage request = new EventMessage();
                            request.url = vc.serverUrls.webHost;
                            // Store pending password
                            request.payload = vc.newPassword;
                            vc.requestInfoQuote(fix, request);
                            changed = true;
                        }
                    }

                    // Once a request is sent, the overlay is left on. This method turns it off
                    // only when no request could be built.
                    if (changed) return;

                    vc.setOverlayState(false);
                }
                return;
            }
            case 8: {
                LoginFragment2 self = (LoginFragment2) target;
                self.onForgotPwdClick(view);
                return;
            }
            case 9: {
                WorkspaceFragment self = (ForgotPwdFragment) target;
                // back: the login screen (its callback's onConnected) closes it
                self.notifyConnected(true);
                return;
            }
            case 10: {
                OtpFragment vc = (OtpFragment) target;
                AppBaseDelegate delegate = vc.appDelegate;
                if (delegate != null) {
                    String appId = vc.isTokenZ() ? "otpclient" : "pushclient";

                    String urlString = appId + "://";
                    delegate.openUrl(urlString);
                }
                return;
            }
            case 11: {
                PortfolioDerivativesFragment self = (PortfolioDerivativesFragment) target;
                Message message = new Message();
                message.screenType = ScreenType.StockSearch;
                // Search opens in stock options or derivatives mode depending on the portfolio.
                // Unlike case 1, it goes through sendEvent rather than casting a host.
                message.orderKind = self.isStockOpts() ? OrderKind.StockOpts : OrderKind.Derivatives;
                self.sendEvent(ScreenType2.StockSearch, message);
                return;
            }
            case 12: {
                TradeHistoryFragment vc = (TradeHistoryFragment) target;
                vc.dismissDialog();
                vc.filterOrders();
                vc.requestHistory();
                return;
            }
            // Kinds 13 to 15 pass the click to static handlers of the keypad views, with the pad
            // itself as the target.
            case 13: {
                NumPadView.onKeyClicked((NumPadView) target, view);
                return;
            }
            case 14: {
                PricePadView.onActionClick((PricePadView) target, view);
                return;
            }
            case 15: {
                StockPadView.onKeyClicked((StockPadView) target, view);
                return;
            }
            case 16: {
                StockSearchFragment self = (StockSearchFragment) target;
                // Filter mode 1 is set before the adapter update and the query commit, so both of
                // them see it.
                self.filterMode = 1;
                self.updateAdapterState();
                self.commitQuery();
                return;
            }
            case 17: {
                // The date popup opens only when the settings view has a listener, and that
                // listener must be a HistoricalOrderBookFragment. The popup edits the from-date
                // using that fragment's picker and current dateFrom.
                OrderBookListener listener = ((OrderBookSettingView) target).listener;
                if (listener != null) {
                    HistoricalOrderBookFragment fragment = (HistoricalOrderBookFragment) listener;
                    fragment.showDatePopup(view, fragment.fromDatePicker, fragment.dateFrom);
                }
                return;
            }
            case 18: {
                BottomAreaFragment.toggleDrawer((BottomAreaFragment) target);
                return;
            }
            case 19: {
                WorkspaceFragment vc = (WorkspaceFragment) target;
                // Only the zoom button reacts; any other view passed with this kind is ignored.
                if (view instanceof ImageButton && view == (ImageButton) vc.viewHolder.zoomButton) {
                    if (vc.callback != null) {
                        // Branches on the display mode's ordinal: 1, 2 and 7 refresh, 3 does
                        // nothing, and every other ordinal, including 0, resets.
                        switch (vc.displayMode.ordinal()) {
                            case 1:
                            case 2:
                            case 7: {
                                vc.callback.onRefresh();
                                break;
                            }
                            case 3: {
                                break;
                            }
                            default: {
                                vc.callback.onReset();
                            }
                        }
                    } else {
                        // With no callback, the button dismisses the activity's common popover
                        // instead.
                        vc.rootActivity.dismissCommonPopover();
                    }
                }
                return;
            }
            case 20: {
                StockChartFragment.onDayRangeClicked((StockChartFragment) target, view);
                return;
            }
            case 21: {
                FundamentalFragment vc = (FundamentalFragment) target;
                ScreenHolder views = vc.views;
                if (views != null && views.sidePanel != null && views.dataModel != null) {
                    // The panel is shown only when the side panel and data model both exist. Its
                    // height is 12 plus 35 per section and its width is fixed at 5 times 70; for
                    // example, 4 sections give 12 + 140 = 152 by 350.
                    int panelHeight = 11 + 1;
                    panelHeight += vc.availableSections.size() * 35;

                    views.sidePanel.setItems(vc.availableSections);
                    views.sidePanel.setSelectedItem(vc.currentSelection);
                    views.dataModel.setSize(5 * 70, panelHeight);
                    views.dataModel.show();
                }
                return;
            }
            case 22: {
                // Options-screen clicks are delegated to the other dispatcher class under its kind
                // 17.
                new app.ui.ClickHandler((OptionsFragment) target, 17).onClick(view);
                return;
            }
            case 23: {
                ToggleControl vc = (ToggleControl) target;
                // Flips the expanded state, then refreshes labels, arrow and state, in that order.
                vc.setExpanded(!vc.expanded);
                vc.updateLabels();
                vc.updateArrow();
                vc.updateState();
                return;
            }
            case 24: {
                HKQuoteFragment vc = (HKQuoteFragment) target;
                // Acts only on Button clicks. A missing quote leaves symbol null, which is still
                // passed to isFundCode, and the symbol is requested again only when that check
                // passes.
                if (view instanceof Button) {
                    final StockQuote quote = vc.quote;
                    String symbol = null;
                    if (quote != null) {
                        symbol = quote.symbol;
                    }
                    if (AppUtils.isFundCode(symbol)) {
                        vc.requestSymbol(symbol, false);
                    }
                }
                return;
            }
            case 25: {
                QuoteVNFragment vc = (QuoteVNFragment) target;
                // Switches the quote screen to layout mode 2 and reapplies the layout.
                vc.layoutMode = 2;
                vc.updateLayoutMode();
                return;
            }
            case 26: {
                // The row click is forwarded with the fixed argument 1.
                BrokerRowHolder.handleRowClick((BrokerRowHolder) target, view, 1);
                return;
            }
            case 27: {
                LoginFragment vc = (LoginFragment) target;
                ServerUrls urls = vc.themeData;
                // Compute URL
                String urlString = "";
                // An empty broker host skips the URL entirely, so the dialog shows an empty
                // string.
                String host = urls.brokerHost;
                if (!SharedHelpers.isEmpty(host)) {
                    StringBuilder builder = new StringBuilder();
                    // Locale.US keeps the formatted digits ASCII whatever the device locale is.
                    Locale locale = Locale.US;
                    String format = "%s://%s/%s?";
                    String scheme = "http";
                    String path = "iphone/LogonInfo.asp";
                    Object[] args = { scheme, host, path };
                    String base = String.format(locale, format, args);
                    builder.append(base);
                    // lang=%d
                    format = "lang=%d";
                    int langCode;
                    AppSettings appSettings = ServerUrls.appState;
                    // Language ordinals 1 and 2 map to the same codes; every other ordinal,
                    // including 0, sends 0.
                    switch (appSettings.language.ordinal()) {
                        case 1: {
                            langCode = 1;
                            break;
                        }
                        case 2: {
                            langCode = 2;
                            break;
                        }
                        default: {
                            langCode = 0;
                        }
                    }
                    Object[] langArgs = { langCode };
                    base = String.format(locale, format, langArgs);
                    builder.append(base);
                    // &bundleType=%s
                    format = "&bundleType=%s";
                    String bundleType = "";
                    String bundleId = appSettings.productName;
                    // Known product names map to single-digit bundle types. An empty or unmatched
                    // name leaves bundleType empty, yet the parameter is still appended with no
                    // value.
                    if (!SharedHelpers.isEmpty(bundleId)) {
                        switch (bundleId) {
                            case "AFETradePro":
                                bundleType = "5";
                                break;
                            case "HKSMN":
                                bundleType = "1";
                                break;
                            case "HKSMNPro":
                                bundleType = "3";
                                break;
                            case "AFEBasic":
                                bundleType = "0";
                                break;
                            case "AFETrade":
                                bundleType = "4";
                                break;
                            case "AFEInfoPro":
                                bundleType = "2";
                                break;
                        }
                    }
                    Object[] args4 = { bundleType };
                    base = String.format(locale, format, args4);
                    builder.append(base);
                    // Set Outcome
                    urlString = builder.toString();
                }

                // The dialog is anchored to the clicked view with left alignment.
                vc.showMessageDialog(urlString, view, Alignment.Left);
                return;
            }
            case 28: {
                BrokerLoginFragment self = (BrokerLoginFragment) target;
                self.onLastFieldDone(view);
                return;
            }
            // Reached by kind 29 and above and by any negative kind. It shows the trade URL in the
            // same dialog style as case 27.
            default: {
                LoginFragment vc = (LoginFragment) target;
                ServerUrls urls = vc.themeData;
                vc.showMessageDialog(urls.tradeUrl, view, Alignment.Left);
                return;
            }
        }
    }
}
