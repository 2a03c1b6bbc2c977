/*
 * Runs one of several UI or connection updates, picked by the kind code given at construction, and
 * casts target to the type that branch expects. Kind 0 retries the info stream login through the
 * delegate's network manager while its status is Connecting, reports a failed login to the
 * manager's callback, and doubles the retry delay. Kinds 1 to 5 and the default branch toggle
 * expansion, clickability, visibility or enablement on an order queue, quote screens, a meter
 * screen, a cash transfer form or a data binder. A target of the wrong type for its kind fails
 * with a ClassCastException.
 */
package app.ids;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltelin.mobilecore.AppDelegate;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.Region;
import app.orderbook.DataBinder;
import app.quote.detail.HKQuoteFragment;
import app.quote.session.StreamClient;
import app.quote2.QuoteFragment2;
import app.settings.QuoteMeterFragment;
import app.trade.LoginListener;
import app.trade.LoginResult;
import app.trade.NetworkManager;
import app.trade.settings.TradeSettings;
import cashtransfer.CashTransferFragment2;

import java.util.Locale;

public class ControlStateTask implements Runnable {
    /**
     * Selects the branch of run(): 0 to 5 are explicit cases, and any other value falls to the
     * default branch, which treats target as a DataBinder.
     */
    public final int kind;
    public final Object target;
    /**
     * Read differently per branch. In kind 0 it asks for a token login; elsewhere it drives
     * visibility or enablement, and several branches invert it.
     */
    public final boolean enabled;
    
    public ControlStateTask(Object target, boolean enabled, int kind){
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }
    @Override
    public void run() {
        Button btn;
        switch(this.kind){
            case 0:
                AppBaseDelegate appDelegate = (AppDelegate) target;
                // The retry goes ahead only while the info connection is Connecting. Any other
                // status is just logged, and the delay is left unchanged.
                if (appDelegate.state.upcomStatus == ConnectionState.Connecting) {
                    NetworkManager nm = appDelegate.networkManager;
                    // When true, the login uses type 4 with loginToken instead of the password,
                    // and an End status no longer blocks the attempt.
                    boolean needSnapshot = enabled;
                    AppDataKey key = AppDataKey.InfoConnStatus;
                    ConnectionState status = nm.state.upcomStatus;
                    // Skipped while a login is in flight (Send). End also skips unless a snapshot
                    // login was asked for. For example, End with enabled false skips the connect
                    // but still doubles the delay below.
                    if (status != ConnectionState.Send && (needSnapshot || status != ConnectionState.End)) {
                        // Must run before infoStream is read below.
                        nm.initInfoStream();
                        String server = nm.state.serverName;
                        String prefix = String.format(Locale.US, "MO%s_", nm.appConfig.getDeviceCode());
                        Object[] arrayOfObject = new Object[4];
                        arrayOfObject[0] = prefix;
                        arrayOfObject[1] = nm.state.currBrokerId;
                        arrayOfObject[2] = nm.appConfig.accountType;
                        arrayOfObject[3] = nm.state.clientId;
                        // Prefix, broker, account type and client id joined as "%s%s_%s_A%s"; for
                        // example prefix "MOD1_", broker 12, type C and client 345 give
                        // "MOD1_12_C_A345".
                        String user = String.format(Locale.US, "%s%s_%s_A%s", arrayOfObject);
                        // Only set on the HK market: "6" when packId is 4, otherwise "4". Outside
                        // HK it stays null.
                        String segment = nm.isHkMarket ? ((nm.state.packId == 4)? "6" : "4") : null;
                        // Stays None unless there is no internet or the login fails, and only a
                        // changed result reaches the callback below.
                        LoginResult result = LoginResult.None;
                        boolean futuresLogin = (nm.state.packId == 3);
                        // With no connection no login is attempted, and the status is not touched.
                        if (!nm.appConfig.connected) {
                            result = LoginResult.ERR_NoInternet;
                        } else {
                            android.support.v4.media.session.AppLog.debug("NetworkMgr", "connecting InfoStream...");
                            boolean isLogined;
                            StreamClient client = nm.infoStream;
                            client.sessionKey = nm.state.sessionKey;
                            // Marked Send before the login goes: its reply, read on the stream's
                            // thread maybe before the connect returns, moves it on from Send.
                            // The status changes, and listeners are notified, only when the
                            // value actually differs, so a repeat result does not fire a
                            // duplicate event.
                            if (nm.state.upcomStatus != ConnectionState.Send) {
                                nm.state.upcomStatus = ConnectionState.Send;
                                nm.state.dispatch(key);
                            }
                            // The snapshot request is used only for a non-token futures login
                            // (packId 3) in the HK region. Every other case connects directly.
                            if (!needSnapshot && futuresLogin && nm.appConfig.region == Region.HK) {
                                isLogined = client.requestSnapshot(nm.state.loginId, nm.urlConfig.statusUrl, nm.state.deviceToken, user, segment);
                            } else {
                                // For example, enabled false with packId 3 outside HK gives type 1
                                // with the password, and enabled true gives type 4 with the login
                                // token.
                                int loginType = needSnapshot ? 4 : futuresLogin ? 1 : 2;
                                isLogined = client.connect(loginType, server, needSnapshot ? nm.state.loginToken : nm.state.password, user, segment);
                            }
                            // On failure the status drops to Disconnected (dispatched only on
                            // change), the stream is logged out, and ERR_InfoLoginFail is
                            // reported.
                            if (!isLogined) {
                                if (nm.state.upcomStatus != ConnectionState.Disconnected) {
                                    nm.state.upcomStatus = ConnectionState.Disconnected;
                                    nm.state.dispatch(key);
                                }
                                result = LoginResult.ERR_InfoLoginFail;
                                nm.infoStream.logout();
                            }
                        }
                        if (result != LoginResult.None) {
                            // With no callback set, the result is dropped; the two message strings
                            // are passed empty.
                            LoginListener callback = nm.callback;
                            if (callback != null)
                                callback.onResult(result, "", "");
                        }
                    }
                    // Double the retry delay, capped at 60
                    TradeSettings state = ((AppDelegate) target).state;
                    // For example, 8 becomes 16 and 40 becomes 60. This also runs when the attempt
                    // was skipped by the status check.
                    state.upcomRefresh = Math.min(state.upcomRefresh * 2, 60);
                } else {
                    android.support.v4.media.session.AppLog.debug("AppDelegate", "Info Stream [Connecting] DEAD???=");
                }
                break;
                
            case 1:
                // Both queues expand according to the view's own clickEnabled flag. Only the two
                // label views' clickability follows enabled.
                OrderQueueView qv = (OrderQueueView)target;
                UCOrderQueueView bidQueue = qv.bidQueue;
                if (bidQueue != null)
                    bidQueue.setExpanded(qv.clickEnabled);
                UCOrderQueueView askQueue = qv.askQueue;
                if (askQueue != null)
                    askQueue.setExpanded(qv.clickEnabled);
                btn = (Button)qv.labels.rootView;
                if (btn != null)
                    btn.setClickable(enabled);
                btn = (Button)qv.labels.quoteBasicView;
                if (btn != null)
                    btn.setClickable(enabled);
                break;
                
            case 2:
                // Runs only when enabled and the fragment is resumed.
                if (enabled && ((QuoteFragment2)target).isResumed()) {
                    QuoteFragment2 quoteFragment2 = (QuoteFragment2)target;
                    StockQuote pending = quoteFragment2.pendingSymbol3;
                    // Compared by reference: the pending quote is bound when it is a different
                    // object from the current one, and also when it is null.
                    if (pending != quoteFragment2.quoteSymbol || pending == null)
                        quoteFragment2.bindSymbol(pending); 
                }
                break;
                
            case 3:
                // Enabled shows the my-quote icon and hides the add button; false does the
                // reverse, so only one of the two is visible.
                ImageView icon = ((HKQuoteFragment)target).views.imgMyQuote;
                if (icon != null)
                    icon.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
                ImageButton button = ((HKQuoteFragment)target).views.btnAddToMyQuote;
                if (button != null)
                    button.setVisibility(!enabled ? View.VISIBLE : View.INVISIBLE);
                break;
                
            case 4:
                // Enabled shows view4 and hides view2 and view3; false does the reverse. The meter
                // text is then set for the current language either way.
                androidx.fragment.app.ScreenPartViews meterViews = ((QuoteMeterFragment)target).meterViews;
                if (meterViews != null) {
                    ((TextView)meterViews.view2).setVisibility((enabled) ? View.INVISIBLE : View.VISIBLE);
                    ((TextView)((QuoteMeterFragment)target).meterViews.view3).setVisibility((enabled) ? View.INVISIBLE : View.VISIBLE);
                    ((TextView)((QuoteMeterFragment)target).meterViews.view4).setVisibility((enabled) ? View.VISIBLE : View.INVISIBLE);
                        
                    QuoteMeterFragment mf = (QuoteMeterFragment)target;
                    TextView meterValue = (TextView)mf.meterViews.view3;
                    String meterText = mf.quoteStore.quoteMap.getString(mf.settingsStore.language);
                    if(meterValue != null) meterValue.setText(meterText);
                }
                break;
            
            case 5:
                // The form fields and confirm button are usable only when enabled is false and an
                // account is selected.
                boolean hasAccount = ((CashTransferFragment2)target).selectedAccount != null;
                CustEditText field = ((CashTransferFragment2)target).views.accountEdit;
                if (field != null)
                    field.setEnabled(!enabled && hasAccount);
        
                field = ((CashTransferFragment2)target).views.amountEdit;
                if (field != null)
                    field.setEnabled(!enabled && hasAccount);
        
                field = ((CashTransferFragment2)target).views.remarkEdit;
                if (field != null)
                    field.setEnabled(!enabled && hasAccount);
        
                btn = ((CashTransferFragment2)target).views.confirmButton;
                if (btn != null)
                    btn.setEnabled(!enabled && hasAccount);
        
                // The caption and the bank name swap on whether the account list has items,
                // independent of enabled.
                boolean hasItem = ((CashTransferFragment2)target).accountList.size() > 0;
                TextView label = ((CashTransferFragment2)target).views.notAvailableCaption;
                if (label != null)
                    label.setVisibility(hasItem ? View.GONE : View.VISIBLE);
                label = ((CashTransferFragment2)target).views.bankNameValue;
                if (label != null)
                    label.setVisibility(hasItem ? View.VISIBLE : View.GONE);
                break;
            
            default:
                ProgressBar progress;
                // While enabled is true, submit, cancel and the code field are disabled and the
                // progress bar is shown; false reverses all four.
                btn = (Button)((DataBinder)target).views.submitButton;
                if (btn != null)
                    btn.setEnabled(!enabled);
                btn = (Button)((DataBinder)target).views.cancelButton;
                if (btn != null)
                    btn.setEnabled(!enabled);
                CustEditText edit = ((CustEditText)((DataBinder)target).views.codeField);
                if (edit != null)
                    edit.setEnabled(!enabled);
                progress = (ProgressBar)((DataBinder)target).views.progressBar;
                if (progress != null)
                    progress.setVisibility(!enabled? View.INVISIBLE : View.VISIBLE);
                break;
        }
    }
}
