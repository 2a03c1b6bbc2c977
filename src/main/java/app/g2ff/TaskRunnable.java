/*
 * Runs one of several small jobs picked by taskType on an untyped target that each branch casts to
 * the type it needs. Task 0 is a receive loop for a G2ffClient. It blocks on the client's
 * recvQueue and parses each queued string as a JSON array. Each object item becomes a TradeMessage
 * that is matched to pendingRequests by code, refreshes lastActivity, may move the client's state,
 * and is reported to the listener unless it was handled in place. The other tasks pause pages,
 * reset a label, clear cached credentials, redraw a view, reselect a broker, sync login toggles,
 * clear two fields or reload a quote.
 */
package app.g2ff;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.media.StringUtils;
import android.support.v4.media.session.CompatUtils;
import android.support.v4.media.session.AppLog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.broker.BrokerEntry;
import app.brokers.BrokerListAdapter;
import app.brokers.BrokerListFragment;
import app.changepassword.ForgotPasswordFragment;
import app.convert.ChineseConverter;
import app.ids.StringResIds;
import app.infobar.InfobarFragment;
import app.layout.LayoutFragment;
import app.logging.LogLevel;
import app.layout.key.RequestEntry;
import app.rightsub.RightSubTicketFragment;
import app.settings.UserInfoFragment;
import app.settings2.DerivativesPasswordClickListener;
import app.settings2.ProfileFragment;
import app.trade.NetworkManager;
import app.trade.settings.TradeSettings;
import app.workspace.BottomAreaFragment;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.AppDelegate;
import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustTableBaseView;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import trademodel.MessageType;
import trademodel.TradeMessage;

/**
 * The target's runtime class must match the cast in the branch that taskType selects, or run()
 * throws ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Values 0 to 7 select a matching case; every other value, negative ones included, falls to
     * the quote reload in the default branch.
     */
    public final int taskType;
    public final Object target;

    public TaskRunnable(Object obj, int i) {
        this.taskType = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        // Shared across branches: response and code serve the receive loop, and pendingRequest
        // holds the broker chosen in case 5.
        BrokerEntry pendingRequest;
        TradeMessage response;
        int code;
        switch (this.taskType) {
            case 0: {
                G2ffClient client = (G2ffClient) this.target;
                // Fails at once on a null client instead of inside the loop.
                Objects.requireNonNull(client);
                // The loop has no exit, so the thread running this task stays here and handles one
                // queued string per pass.
                while (true) {
                    String responseString = null;
                    try {
                        // take() blocks until a string is queued; if the wait is interrupted,
                        // responseString stays null and the emptiness check skips this pass.
                        responseString = client.recvQueue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!StringUtils.isEmpty(responseString) && !StringUtils.isEmpty(responseString)) {
                        try {
                            // Each queued string is a batch: for example "[{...},{...}]" gives two
                            // items, handled in order.
                            JSONArray respArray = new JSONArray(responseString);
                            if (respArray.length() > 0) {
                                for (int i = 0; i < respArray.length(); i++) {
                                    try {
                                    Object jso0 = respArray.get(i);
                                    // Items that are not JSON objects, such as numbers or nested
                                    // arrays, are passed over without a log line.
                                    if (jso0 instanceof JSONObject) {
                                        response = ChineseConverter.toMessage((JSONObject) jso0);
                                        // A message that cannot be converted comes back null and
                                        // the item is skipped.
                                        if (response != null) {
                                            code = response.code;
                                            // The entry is only read here; removal happens below
                                            // once the code is known to be usable.
                                            RequestEntry request2 = getRequestEntry(client, code);
                                            if (request2 != null) {
                                                AppLog.debug(client.logTag, "RespReq: %s >>> %s", request2.kind.toString(), response.isFinal() ? "OK" : "FAIL");
                                                // The request's index is copied into count so that
                                                // the listener can tie the response to the request
                                                // that caused it.
                                                response.count = request2.index;
                                                // A response carrying Integer.MIN_VALUE never clears
                                                // its entry, so it stays available to later
                                                // responses with that code.
                                                if (code != Integer.MIN_VALUE) {
                                                    // Locking the map keeps the check and the removal
                                                    // together against other threads that lock it too.
                                                    synchronized (client.pendingRequests) {
                                                        if (client.pendingRequests.containsKey(code)) {
                                                            client.pendingRequests.remove(Integer.valueOf(code));
                                                        }
                                                    }
                                                }
                                            }
                                            // lastActivity is refreshed only in states 4 and 5;
                                            // TimeoutTask measures its 30-second limit from this
                                            // value.
                                            int state = client.state;
                                            if (state == 4 || state == 5) {
                                                client.lastActivity = CompatUtils.currentDate();
                                            }
                                            // Result codes go to the listener; 1 means the response was handled here
                                            int result = 5;
                                            // The branch follows the ordinal of the message type,
                                            // so these numbers depend on the declaration order of
                                            // that enum.
                                            switch (response.type.ordinal()) {
                                                case 1: {
                                                    // Example: an unmatched response while the state is
                                                    // 0 gives 0xA; a reply to a Login request, or any
                                                    // reply while the state is 2, gives 0x4.
                                                    if ((request2 == null || request2.kind != MessageType.Login) && client.state != 2) {
                                                        result = 0xA;
                                                    } else {
                                                        result = 0x4;
                                                    }
                                                    break;
                                                }
                                                case 2: {
                                                    // The client handles the login reply itself, so the
                                                    // listener is not called.
                                                    client.onLoginResponse(response);
                                                    result = 0x1;
                                                    break;
                                                }
                                                case 3: {
                                                    result = 0x1;
                                                    break;
                                                }
                                                case 4: {
                                                    result = 0xC;

                                                    String logTag = client.logTag;
                                                    Object jsoResponse = response.json;
                                                    if (jsoResponse == null) {
                                                        // When no JSON is attached, the log shows the text
                                                        // "Extract Fail", and 0xC is still reported.
                                                        jsoResponse = "Extract Fail";
                                                    }
                                                    AppLog.debug(logTag, "Response: %s", jsoResponse);
                                                    break;
                                                }
                                                case 39: {
                                                    // The client moves to state 3 and the listener
                                                    // receives 0x2.
                                                    client.state = 3;
                                                    result = 0x2;
                                                    break;
                                                }
                                                case 40: {
                                                    // Only a zero response state moves the client to
                                                    // state 2 silently; any other value leaves result at
                                                    // 5, so the listener is told.
                                                    if (response.state == 0) {
                                                        client.state = 2;
                                                        result = 0x1;
                                                    }
                                                    break;
                                                }
                                                default: {
                                                    // All other message types go to the client's general
                                                    // handler and count as handled.
                                                    client.onResponse(response);
                                                    result = 0x1;
                                                    break;
                                                }
                                            }
                                            // Every result except 0x1 is forwarded, with the
                                            // request index set above passed as the second
                                            // argument.
                                            if (result != 0x1) {
                                                G2ffListener listener = client.listener;
                                                if (listener != null) {
                                                    ((NetworkManager) listener).onClientStatus(client, response.count, result, response);
                                                }
                                            }
                                        }
                                    }
                                    } catch (Exception e) {
                                        // A failing item is logged and skipped; later items in the batch are still processed.
                                        AppLog.warn(client.logTag, "Extract JSON Exception: %s", e);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A batch string that cannot be parsed as an array is logged and dropped.
                            Object[] args0 = new Object[]{e};
                            AppLog.warn(
                                client.logTag,
                                "Extract JSON Exception: %s",
                                args0
                            );
                        }
                    }
                }
            }
            case 1: {
                AppDelegate delegate = (AppDelegate) this.target;
                int defaultMode = AppDelegate.DEFAULT_MODE;
                RootActivity activity = delegate.rootActivity;

                // The infobar and every page of the current layout are marked paused, and a null
                // at any level skips that part.
                BottomAreaFragment bottomPanel = activity.bottomPanel;
                if (bottomPanel != null) {
                    InfobarFragment infobarFragment = bottomPanel.infobarFragment;
                    if (infobarFragment != null) {
                        infobarFragment.markPaused();
                    }
                }
                LayoutFragment layoutFragment = activity.getCurrentLayout();
                if (layoutFragment != null) {
                    ArrayList<WorkspaceFragment> arrayList = layoutFragment.collectCurrentPages();
                    for (WorkspaceFragment workspaceFragment : arrayList) {
                        workspaceFragment.markPaused();
                    }
                }
                // The header is refreshed only after all pause marks are set, and tab auto-hiding
                // is switched off.
                activity.updateHeader();
                activity.autoHideTabs = false;

                // Called last, after every UI change above.
                delegate.showProgress(null, false);
                return;
            }
            case 2: {
                CustTableBaseView customTableBase = (CustTableBaseView) this.target;
                // The view stored as latestButton is cast to Button and gets its BTN_LATEST label
                // back.
                Button button = (Button) customTableBase.views.latestButton;
                button.setText(StringResIds.BTN_LATEST);
                return;
            }
            case 3: {
                DerivativesPasswordClickListener derivativesPasswordClickListener = (DerivativesPasswordClickListener) this.target;

                ProfileFragment profileFragment = derivativesPasswordClickListener.fragment;
                int profileFragmentConstant = ProfileFragment.DEFAULT_INDEX;

                RootActivity rootActivity = profileFragment.rootActivity;
                // Same progress call as in case 1, made before the credentials are touched.
                rootActivity.app.showProgress(null, false);

                TradeSettings tradeSettings = profileFragment.tradeSettings;
                // The three cached values are cleared first, so saveLoginState below runs with
                // them already null.
                tradeSettings.cachedCredential = null;
                tradeSettings.cachedPin = null;
                tradeSettings.cachedToken = null;
                boolean needBiometric = tradeSettings.needBiometric;
                // The current flag is read and written back unchanged through its setter.
                tradeSettings.setNeedBiometric(needBiometric);

                profileFragment.appDelegate.loginManager.saveLoginState();
                // rebuildMenu is posted to the activity's UI thread, whichever thread runs this
                // task.
                profileFragment.activity.runOnUiThread(profileFragment::rebuildMenu);
                return;
            }
            case 4: {
                View ucChartTLogView = (View) this.target;
                // invalidate() only schedules a redraw of the view; nothing is drawn here.
                ucChartTLogView.invalidate();
                return;
            }
            case 5: {
                BrokerListFragment brokerListFragment = (BrokerListFragment) this.target;
                BrokerListAdapter brokerListAdapter = brokerListFragment.adapter;
                if (brokerListAdapter != null) {
                    pendingRequest = null;
                    // On device type 3 no broker is highlighted; otherwise the session's current
                    // broker is looked up, or added, with the flag false.
                    if (brokerListFragment.settings.deviceType != 3) {
                        pendingRequest = brokerListFragment.brokerRepository.findOrAdd(brokerListFragment.session.currBrokerId, false);
                    }
                    brokerListAdapter.selectedBroker = pendingRequest;
                    // The adapter is notified so that its rows redraw with the new selection.
                    brokerListFragment.adapter.notifyDataSetChanged();
                }
                return;
            }
            case 6: {
                UserInfoFragment userInfoFragment = (UserInfoFragment) this.target;
                ImageView imageView = userInfoFragment.views.autoLoginImage;
                if (imageView != null) {
                    // The auto-login icon mirrors the session flag and is shown, while the two
                    // remember icons below are synced but kept invisible.
                    imageView.setActivated(userInfoFragment.userSession.autoLogin);
                    imageView.setVisibility(View.VISIBLE);
                    // The drawable must be a StateListDrawable; getCurrent() returns the child
                    // chosen for the activated state just set, and that child is animated only if
                    // it is an AnimationDrawable.
                    StateListDrawable stateListDrawable = (StateListDrawable) imageView.getDrawable();
                    Drawable currentDrawable = stateListDrawable.getCurrent();
                    if (currentDrawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) currentDrawable).start();
                    }
                }
                ImageView imageView2 = userInfoFragment.views.rememberLoginIdImage;
                if (imageView2 != null) {
                    imageView2.setActivated(userInfoFragment.userSession.rememberLoginId);
                    imageView2.setVisibility(View.INVISIBLE);
                }
                ImageView imageView3 = userInfoFragment.views.rememberPasswordImage;
                if (imageView3 != null) {
                    imageView3.setActivated(userInfoFragment.userSession.rememberPassword);
                    imageView3.setVisibility(View.INVISIBLE);
                }
                return;
            }
            case 7: {
                ForgotPasswordFragment forgotPasswordFragment = (ForgotPasswordFragment) this.target;
                // The views stored as priceButton and extra are cast to CustEditText and emptied
                // when present.
                CustEditText account = (CustEditText) forgotPasswordFragment.views.priceButton;
                if (account != null) {
                    account.setText("");
                }
                CustEditText userDataView = (CustEditText) forgotPasswordFragment.views.extra;
                if (userDataView != null) {
                    userDataView.setText("");
                }
                return;
            }
            default: {
                RightSubTicketFragment rightSubTicketFragment = (RightSubTicketFragment) this.target;
                int rightSubTicketFragmentConstant = RightSubTicketFragment.INITIAL_STATE;
                // Any taskType other than 0 to 7 reaches this reload, which is called with false.
                rightSubTicketFragment.reloadQuote(false);
                return;
            }
        }
    }

    /**
     * Returns the pending entry for the code, or null when there is none, and leaves the entry in
     * the map.
     */
    private RequestEntry getRequestEntry(G2ffClient client, int i) {
        RequestEntry request = null;
        if (client.pendingRequests.containsKey(i)) {
            request = (RequestEntry) client.pendingRequests.get(i);
        }
        return request;
    }
}
