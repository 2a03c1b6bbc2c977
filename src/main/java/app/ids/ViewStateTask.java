/*
 * Runs one of several updates, picked by kind, with target cast to the branch's type and enabled
 * as its flag. Kind 0 logs into the CCOG info stream while its status is Connecting, marks Send
 * only after a successful login, logs out on failure, and doubles the retry delay. Kinds 1 to 7
 * toggle loading, progress and close views, a status row, and buy or sell styling. The default
 * branch fills an order ticket's PIN field.
 */
package app.ids;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.AppDelegate;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;

import app.amend.MelbeLioFragment2;
import app.fields.AppUtils;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.orderbook.DataBinder;
import app.orderbook.OrderPanel;
import app.order.view.EquityConfirmFragment;
import app.quote.session.StreamClient;
import app.quote2.QuoteFragment2;
import app.symbolsearch.SymbolSearchFragment;
import app.ticket.OrderTicketFragment;
import app.trade.NetworkManager;
import app.trade.settings.TradeSettings;

import java.util.Locale;

public class ViewStateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean enabled;
    
    public ViewStateTask(Object p, boolean e, int k){
        this.kind = k;
        this.target = p;
        this.enabled = e;
    }
    @Override
    public void run() {
        Button btn;
        switch(kind){
            case 0:
                AppBaseDelegate appDelegate = (AppDelegate)target;
                // Other statuses are only logged; the delay is not changed.
                if (appDelegate.state.etfStatus == ConnectionState.Connecting) {
                    NetworkManager nm = appDelegate.networkManager;
                    boolean needSnapshot = enabled;
                    TradeSettings ss = nm.state;
                    ConnectionState status = ss.etfStatus;
                    // Skipped while Send, and on End unless enabled asks for a fresh login.
                    if (status != ConnectionState.Send && (needSnapshot || status != ConnectionState.End)) {
                        // The server name is used as the login user and the login token as the
                        // password.
                        String user = ss.serverName;
                        String password = ss.loginToken;
                        String prefix = String.format(Locale.US, "MO%s_", nm.appConfig.getDeviceCode());
                        Object[] arrayOfObject = new Object[4];
                        arrayOfObject[0] = prefix;
                        arrayOfObject[1] = ss.currBrokerId;
                        arrayOfObject[2] = nm.appConfig.accountType;
                        arrayOfObject[3] = ss.clientId;
                        // Built like the info stream user, e.g. prefix "MOD1_", broker 12, type C
                        // and client 345 give "MOD1_12_C_A345".
                        String account = String.format(Locale.US, "%s%s_%s_A%s", arrayOfObject);
                        nm.initCcogInfoStream();
                        // With no connection nothing is attempted, the status is left as is, and
                        // no failure is logged.
                        if (nm.appConfig.connected) {
                            android.support.v4.media.session.AppLog.debug("NetworkMgr", "connecting CCOG InfoStream...");
                            boolean isLogined;
                            // An empty user or password counts as a failed login and leads to
                            // logoutCcogInfo.
                            if (!android.support.v4.media.SharedHelpers.isEmpty(user) && !android.support.v4.media.SharedHelpers.isEmpty(password)) {
                                StreamClient client = nm.ccogInfoStream;
                                client.sessionKey = ss.sessionKey;
                                isLogined = client.login(user, password, account);
                            } else {
                                isLogined = false;
                            }
                            if (isLogined) {
                                // The status is dispatched only when it changes to Send.
                                if (nm.state.etfStatus != ConnectionState.Send) {
                                    nm.state.etfStatus = ConnectionState.Send;
                                    nm.state.dispatch(AppDataKey.CCOGInfoConnStatus);
                                } 
                            } else {
                                android.support.v4.media.session.AppLog.debug("NetworkMgr", String.format(Locale.US, "Fail to connect CCOGInfoStream..."));
                                nm.logoutCcogInfo();
                            } 
                        }
                    }
                    // Double the retry delay, capped at 60
                    TradeSettings state = ((AppDelegate)target).state;
                    // For example, 20 becomes 40 and 50 becomes 60.
                    state.etfRefresh = Math.min(state.etfRefresh * 2, 60);
                } else {
                    android.support.v4.media.session.AppLog.debug("AppDelegate", "CCOG Info Stream [Connecting] DEAD???=");
                } 
                break;
            case 1:
                // Hidden with GONE, so it takes no layout space while off.
                RelativeLayout container = (RelativeLayout)((UCChartMiniView)target).views.loadingView;
                if (container != null)
                    container.setVisibility((enabled) ? View.VISIBLE : View.GONE);
                break;
            case 2:
                ((QuoteFragment2)target).views.viewD.setVisibility((enabled) ? View.VISIBLE : View.GONE);
                break;
            case 3:
                // Enabled shows the bar at progress 50. False hides it and sets progress to 100.
                ProgressBar pb = (ProgressBar)((SymbolSearchFragment)target).views.separator;
                if (pb != null) {
                    pb.setVisibility((enabled) ? View.VISIBLE : View.GONE);
                    pb = (ProgressBar)((SymbolSearchFragment)target).views.separator;
                    pb.setProgress((enabled) ? 50 : 100);
                }
                break;
            case 4:
                btn = ((MelbeLioFragment2)target).viewHolder8.confirmButton;
                if (btn != null) {
                    // Enabled picks the buy background and amend-buy text. False picks the sell
                    // ones.
                    btn.setBackgroundResource((enabled)? DrawableIds.bg_btn_buy : DrawableIds.bg_btn_sell);
                    btn = ((MelbeLioFragment2)target).viewHolder8.confirmButton;
                    btn.setText(AppUtils.getStringRes(enabled? StringResIds.BTN_CONFIRM_AMEND_BUY : StringResIds.BTN_CONFIRM_AMEND_SELL));
                }
                break;
                    
            case 5:
                // The same buy or sell choice, applied to the label text and then the background.
                btn = (Button)((EquityConfirmFragment)target).views.thirdTag;
                if (btn != null) {
                    btn.setText(AppUtils.getStringRes(enabled ? StringResIds.LBL_BUY : StringResIds.LBL_SELL));
                    btn = (Button)((EquityConfirmFragment)target).views.thirdTag;
                    btn.setBackgroundResource((enabled)? DrawableIds.bg_btn_buy : DrawableIds.bg_btn_sell);
                }
                break;
                    
            case 6:
                // The label and code field are shown or hidden together. INVISIBLE keeps their
                // layout space.
                TextView statusLabel = (TextView)((DataBinder)target).views.statusLabel;
                if (statusLabel != null) 
                    statusLabel.setVisibility((enabled) ? View.VISIBLE : View.INVISIBLE);
                RelativeLayout edit = (CustEditText)((DataBinder)target).views.codeField;
                if (edit != null) 
                    edit.setVisibility((enabled) ? View.VISIBLE : View.INVISIBLE);
                break;  
            case 7:
                // Enabled makes the close button both usable and visible; false does both the
                // other way.
                ImageButton imgBtn = ((OrderPanel)target).views2.closeButton;
                if (imgBtn != null) {
                    imgBtn.setEnabled(enabled);
                    imgBtn = ((OrderPanel)target).views2.closeButton;
                    imgBtn.setVisibility((enabled) ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            default:
                OrderTicketFragment ticket = (OrderTicketFragment)target;
                CustEditText pinEdit = ticket.views.txtPin;
                // Enabled shows the fragment's own PIN text. False shows the PIN kept in trade
                // settings.
                if (pinEdit != null) pinEdit.setText((enabled) ? ticket.pinText : ticket.tradeSettings.tradePin);
                break;
        }
        
    }
    
}
