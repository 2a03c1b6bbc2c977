/*
 * Turns a View click into one of nineteen behaviours, picked by the action code given at
 * construction. The listener holds only its two final fields and keeps no state between clicks.
 * Each case casts target to the screen type that code expects, then reads that screen's fields or
 * calls its methods. A mismatched action/target pair therefore fails with ClassCastException on
 * the first click. Codes 0 to 17 have their own branch, and any other code is handled as a
 * TableScreen picker.
 */
package app.albetia.hk;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.media.SharedHelpers;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.account.Label;
import app.account.Order;
import app.amend.MelbeLioFragment;
import app.milavan.MilaVanFragment;
import app.config2.ServerUrls;
import app.fields.AppUtils;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;
import app.ids.StringResIds;
import app.lang.Language;
import app.model4.BrokerCode;
import app.model4.AppDataKey;
import app.model4.Region;
import app.orderbook.EditTextStateUpdater;
import app.orderbook.MultiCancelOrderFragment;
import app.orderbook.OrderBookFragment;
import app.orderbook.OrderPanel;
import app.rightsub.RightSubTicketFragment2;
import app.task3.PriceRecordRowView;
import app.settings.OrderTypeSettingFragment;
import app.settings.SettingListFragment;
import app.settings.TradeUserInfoFragment;
import app.stockholding.PortfolioTableView;
import app.stocktransfer.StockTransferFragment;
import app.stocktransfer.StockTransferFragment2;
import app.table.ui.BaseTableAdapter;
import app.table2.TableScreen;
import app.ticket.TicketFragment;
import app.util.DataUtils;
import app.workspace.BaseScreenFragment;
import app.workspace.ProfileAction;
import cashtransfer.CashTransferFragment;
import cashtransfer.CashTransferFragment2;

import java.util.ArrayList;
import java.util.Locale;

public class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value outside 0..17 falls to the TableScreen default
     * branch.
     */
    public final int action;
    /**
     * Owner of the clicked view; its runtime type must match the one the action's case casts to.
     */
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                OrderListener listener = (OrderListener) target;
                boolean closeDialog = false;
                // Only ordinal 0 (continue) and ordinal 1 (close) do anything; any other state
                // ignores the click.
                switch (IntEnums.ordinal(listener.state)) {
                    case 0:
                        if (listener.canContinue) {
                            // State becomes 2 before updateViews, so the views are redrawn for the
                            // new state before proceed starts the next step.
                            listener.state = 2;
                            listener.updateViews();
                            listener.proceed();
                        } else {
                            closeDialog = true;
                        }
                        break;
                    case 1:
                        closeDialog = true;
                        break;
                }
                // Closing notifies the callback screen first, then marks the listener closed, then
                // dismisses the dialog; closed is set even when there is no dialog.
                if (closeDialog) {
                    if (listener.callback != null) {
                        BaseScreenFragment screen = (BaseScreenFragment) listener.callback;
                        screen.notifyBack();
                    }
                    listener.closed = true;
                    if (listener.dialog != null)
                        listener.dialog.dismiss();
                }
                break;
            case 1:
                BrokerLoginFragment loginPage1 = (BrokerLoginFragment) target;
                // Clears the login ID and focuses it for re-entry, and does nothing if that field
                // was never created.
                if (loginPage1.views.editLoginId != null) {
                    ((EditText) loginPage1.views.editLoginId).setText("");
                    ((EditText) loginPage1.views.editLoginId).requestFocus();
                }
                break;
            case 2:
                AlbeTiaHkFragment loginPage2 = (AlbeTiaHkFragment) target;
                // Broker id and code are reset before showRightFragment, so the fragment it shows
                // sees no current broker.
                loginPage2.userSession.setCurrBrokerId(null);
                loginPage2.userSession.brokerCode = BrokerCode.None;
                loginPage2.showRightFragment();
                break;
            case 3:
                OrderTypeSettingFragment ordTypeASettng = (OrderTypeSettingFragment) target;
                if (v instanceof TextView) {
                    // The TextView's tag carries the order type string; a click on any other view
                    // type, or an empty tag, leaves the setting unchanged.
                    String tag = (String) ((TextView) v).getTag();
                    if (!SharedHelpers.isEmpty(tag)) {
                        ordTypeASettng.userSession.setCurrOrderType(tag);
                    }
                }
                break;
            case 4:
                SettingListFragment settingList = (SettingListFragment) target;
                if (v != null) {
                    Object tag = v.getTag();
                    if (tag instanceof Label) {
                        Label label = (Label) tag;
                        // The English caption, with English as the fallback, decides the route:
                        // only an exact "Change Password" goes to the listener, and every other
                        // label opens a link in the browser.
                        String caption = label.notes.getStringOrFallback(Language.English, Language.English);
                        if (!SharedHelpers.isEmpty(caption) && caption.equals("Change Password")) {
                            if (settingList.listener != null)
                                settingList.listener.onActionSelected(settingList, ProfileAction.ChangePW);
                        } else {
                            ServerUrls urls = settingList.themeData;
                            String link = label.code;
                            String baseUrl = urls.tradeBaseUrl;
                            String path = Uri.parse(baseUrl).getPath();
                            String url = "";
                            // The host is the base URL with its path removed: if the base ends
                            // with a path such as "/t", the last 2 characters are dropped;
                            // otherwise every occurrence of the path is removed.
                            String host = baseUrl.endsWith(path) ? baseUrl.substring(0, baseUrl.length() - path.length()) : baseUrl.replace(path, "");
                            String fullUrl;
                            if (!SharedHelpers.isEmpty(host) && !SharedHelpers.isEmpty(link)) {
                                String scheme = null; // the manifest declares no URL scheme for the browser to return to
                                String encodedScheme;
                                if (!SharedHelpers.isEmpty(scheme)) {
                                    encodedScheme = DataUtils.encodeUrl(String.format(Locale.US, "%s://", scheme));
                                } else {
                                    encodedScheme = null;
                                }
                                // The label code is appended directly after the host and followed
                                // by "&mobileapp=", so the code must supply any "?" itself; the
                                // parameter value is empty when there is no encoded scheme.
                                fullUrl = String.format(Locale.US, "%s%s&mobileapp=%s", host, link,
                                        encodedScheme == null ? "" : encodedScheme);
                            } else {
                                fullUrl = null;
                            }
                            // When the host or the label code is empty, url stays "" and no intent
                            // is started.
                            if (fullUrl != null) {
                                url = fullUrl;
                            }
                            if (!SharedHelpers.isEmpty(url) && !SharedHelpers.isEmpty(url)) {
                                // Opens the composed URL with a plain VIEW intent started from the
                                // settings fragment.
                                Intent intent = new Intent("android.intent.action.VIEW");
                                if (Uri.parse(url) != null) {
                                    intent.setData(Uri.parse(url));
                                    settingList.startActivity(intent);
                                }
                            }
                        }
                    }
                }
                break;
            case 5:
                TradeUserInfoFragment tuserInfo = (TradeUserInfoFragment) target;
                if (v != null) {
                    // Any non-null clicked view reports ChangePW; the click is dropped when no
                    // listener is attached.
                    if (tuserInfo.listener != null)
                        tuserInfo.listener.onActionSelected(tuserInfo, ProfileAction.ChangePW);
                }
                break;
            case 6:
                MelbeLioFragment.applyBestPrice((MelbeLioFragment) target, v);
                break;
            case 7:
                MilaVanFragment withdrawFrag = (MilaVanFragment) target;
                withdrawFrag.submitRequest();
                break;
            case 8:
                CashTransferFragment frag1 = (CashTransferFragment) target;
                // While an estimate query is pending, further clicks are ignored; otherwise the
                // old field errors are cleared before the new query runs.
                if (!frag1.isEstCiaPending) {
                    if (frag1.accountFragment != null)
                        frag1.accountFragment.clearFieldErrors();
                    frag1.queryWithEst();
                }
                break;
            case 9:
                CashTransferFragment2 frag2 = (CashTransferFragment2) target;
                // The picker needs its content view, its dialog and at least one account;
                // otherwise the click does nothing.
                if (frag2.contentView != null && frag2.dialog != null && frag2.accountList.size() > 0) {
                    int scrWidth = Integer.MIN_VALUE;
                    frag2.clearFieldErrors();
                    if (frag2.views.bankOptionsContainer != null) {
                        scrWidth = frag2.views.bankOptionsContainer.getMeasuredWidth();
                    }

                    // The number of pixels in one dip, used to turn the measured pixel width back
                    // into dip.
                    float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, frag2.appSettings.displayMetrics);
                    // For example, a 900 px container at density 2 gives 450. An unmeasured
                    // container (0 or Integer.MIN_VALUE) falls back to 500 in compact mode and 850
                    // otherwise.
                    int dialogWidth = scrWidth > 0 ? (int) (scrWidth / density) : frag2.compactMode ? 500 : 850;
                    int height = 35 * frag2.accountList.size();
                    // Uses 35 per account with a floor of 150, plus 10: 3 accounts give max(150,
                    // 105) + 10 = 160, and 6 give 210 + 10 = 220.
                    int dialogHeight = Math.max(150, height) + 10;

                    // Items and the selection are set before sizing and showing, so the dialog
                    // opens with the current account highlighted.
                    frag2.contentView.setItems(frag2.accountList);
                    frag2.contentView.setSelectedItem(frag2.selectedAccount);
                    frag2.dialog.setSize(dialogWidth, dialogHeight);
                    frag2.dialog.show();
                }
                break;
            case 10:
                MultiCancelOrderFragment frag3 = (MultiCancelOrderFragment) target;
                // The PIN check, the locking of the selected open orders and the multi-cancel
                // request are the screen's own confirm step.
                frag3.submitCancel();
                break;
            case 11:
                OrderPanel frag4 = (OrderPanel) target;
                // Only the row's ImageButton counts, and only for an order that allows amend or
                // cancel; the click is forwarded as BtnRetype with the row's recorded touch point.
                if (v instanceof ImageButton) {
                    Order order = frag4.orderData;
                    if (order != null && order.allowAmendOrCancel && frag4.listener != null) {
                        ((BaseTableAdapter) frag4.listener).dispatchCellClick(v, frag4.touchX, frag4.touchY,
                                AppDataKey.BtnRetype, Integer.MIN_VALUE);
                    }
                }
                break;
            case 12:
                PriceRecordRowView frag5 = (PriceRecordRowView) target;
                // Same forwarding pattern as the order row, but as BtnDetail and only when the row
                // holds a record.
                if (v instanceof ImageButton && frag5.record != null && frag5.listener != null) {
                    ((BaseTableAdapter) frag5.listener).dispatchCellClick(v, frag5.touchX, frag5.touchY,
                            AppDataKey.BtnDetail, Integer.MIN_VALUE);
                }
                break;
            case 13:
                RightSubTicketFragment2.onConfirmClick((RightSubTicketFragment2) target, v);
                break;
            case 14:
                PortfolioTableView frag7 = (PortfolioTableView) target;
                // Only a Button on a row with a position forwards the click, reported as BtnSell.
                if (v instanceof Button && frag7.position != null && frag7.listener != null) {
                    ((BaseTableAdapter) frag7.listener).dispatchCellClick(v, frag7.touchX, frag7.touchY,
                            AppDataKey.BtnSell, Integer.MIN_VALUE);
                }
                break;
            case 15:
                StockTransferFragment frag8 = (StockTransferFragment) target;
                frag8.submitTransfer();
                break;
            case 16:
                StockTransferFragment2 frag9 = (StockTransferFragment2) target;
                frag9.reloadData(false);
                break;
            case 17:
                TicketFragment frag10 = (TicketFragment) target;
                frag10.onReloadRequested();
                break;
            default:
                TableScreen frag11 = (TableScreen) target;
                if (frag11.contentView != null && frag11.dialog != null) {
                    // The height is 35 per item plus 12 at a fixed width of 350, with no floor: 4
                    // items give 152, and an empty list gives 12.
                    int dialogH1 = 35 * frag11.items.size() + 12;
                    frag11.contentView.setItems(frag11.items);
                    frag11.contentView.setSelectedItem(frag11.selectedItem);
                    frag11.dialog.setSize(350, dialogH1);
                    frag11.dialog.show();
                }
                break;
        }
    }
}
