/*
 * Keeps one client session to a trading server over a websocket. setConfig stores the endpoint,
 * connect opens the socket, and onConnectionEvent sends the login once the socket reports open;
 * onLoginResponse and onResponse then move state from 2 through 4 to 5 and pass replies to the
 * listener. sendRequest, the login and the OTP step take request ids from allocateRequest and turn
 * messages into JSON arrays through serializeRequest, while pendingRequests tracks ids in flight.
 * disconnect answers open requests, logs out, clears the queues, subscription counts and
 * credentials, and returns state to 1. The constructor starts a one-second timer task and a
 * receive thread that share this object's fields.
 */
package app.g2ff;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.AppLog;
import android.support.v4.media.session.CompatUtils;
import android.support.v4.media.session.CommonHelpers;
import android.support.v4.media.session.DateUtils;

import androidx.fragment.app.IntEnums;

import app.convert.ChineseConverter;


import app.lang.Language;

import app.layout.key.RequestEntry;

import app.trade.NetworkManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;

import websocket.WebSocketClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import trademodel.MessageType;
import trademodel.TradeMessage;

/**
 * The socket drives instances through onConnectionEvent. If a listener is set, it must be a
 * NetworkManager, because each callback here casts it to that type.
 */
public class G2ffClient {
    /**
     * Marks "no caller request" in requestCode, and is also the unset value of serverPort until
     * setConfig runs.
     */
    private static final int NO_REQUEST_CODE = Integer.MIN_VALUE;

    /**
     * Both queues are cleared by disconnect, so nothing queued in one session survives into the
     * next.
     */
    public final LinkedBlockingQueue sendQueue;
    public final LinkedBlockingQueue<String> recvQueue;
    public boolean forceChangePassword;
    public WebSocketClient connection;
    /**
     * Session stage: 1 after construction or disconnect, 2 set by connect while the socket opens,
     * 4 after a final login reply, and 5 after a final Rebuild reply with status 2. connect also
     * has a branch for 3, the OTP step.
     */
    public int state;
    
    public String appName;
    public String appVersion;
    public String osVersion;
    public String deviceBrand;
    public String custodianId;
    public String password;
    /**
     * Server session string. For userType 2 it is taken from the login reply; serializeRequest
     * adds it to requests that lack one, and the login sends it as the credential when password is
     * empty.
     */
    public String session;
    public String token;
    public int tokenCreateTime;
    public String deviceId;
    public int channelType;
    public String instanceName;
    /**
     * Last request id handed out; disconnect resets it to 0, so the next id is 1.
     */
    public int requestCounter;
    // stamped with the clock the timeout task and the receive loop read (CompatUtils): DateUtils's runs on
    // Robolectric's paused clock (its calls to System.currentTimeMillis are rewritten), whose 1970
    // times the task judged as a login over 30 s old and tore the new link down
    public Date lastActivity;
    /**
     * Caller's code from connect, passed back with this session's status callbacks.
     */
    public int requestCode;
    public int userType;
    public String serverUrl;
    public int serverPort;
    public Timer heartbeatTimer;
    /**
     * Holds per-product subscription counts that sendRequest uses to decide which unsubscribes
     * reach the server.
     */
    public MarketDataCache marketDataCache;
    public G2ffListener listener;
    /**
     * Maps an Integer request id to its RequestEntry. It is guarded by synchronizing on the map
     * itself, as allocateRequest, disconnect and sendRequest do.
     */
    public final HashMap pendingRequests;
    public final String logTag;

    /**
     * Puts the fields at their disconnected values (state 1, empty credentials, epoch activity
     * time), then starts the timeout task and the receive thread and builds logTag.
     */
    public G2ffClient(String instanceName) {
        this.listener = null;
        this.pendingRequests = new HashMap();        
        this.marketDataCache = new MarketDataCache(8);
        this.sendQueue = new LinkedBlockingQueue();
        this.recvQueue = new LinkedBlockingQueue<String>();
        this.appName = null;
        this.appVersion = null;
        this.osVersion = null;
        this.deviceBrand = null;
        this.custodianId = "";
        this.password = "";
        this.session = "";
        this.token = "";
        this.tokenCreateTime = 0;
        this.deviceId = null;
        this.channelType = 1;
        this.instanceName = null;
        this.forceChangePassword = false;
        this.connection = null;
        this.state = 1;
        this.requestCode = NO_REQUEST_CODE;
        this.requestCounter = 0;
        this.lastActivity = DateUtils.epochDate();
        this.serverUrl = "";
        this.serverPort = NO_REQUEST_CODE;
        this.heartbeatTimer = null;
        // A delay of 0 makes the first TimeoutTask run immediately, then once every 1000 ms; only
        // finalize cancels it.
        this.heartbeatTimer = new Timer();
        this.heartbeatTimer.scheduleAtFixedRate(new TimeoutTask(this, 0), 0L, 1000L);
        new Thread(new TaskRunnable(this, 0), "G2FF-RecvThread").start();
        this.instanceName = instanceName;
        Boolean hasInstanceName = !SharedHelpers.isEmpty(instanceName);
        Object[] args = new Object[] { G2ffClient.class.getSimpleName(), hasInstanceName ? "-" : "", hasInstanceName ? this.instanceName : "" };
        // Yields "G2ffClient" for a null or empty name, and "G2ffClient-main" for an instance
        // named "main".
        this.logTag = String.format(Locale.US, "%s%s%s", args);
    }

    public void setConfig(String serverUrl, int serverPort, int channelType, int userType) {
        this.serverUrl = serverUrl;
        this.serverPort = serverPort;
        this.channelType = channelType;
        this.userType = userType;
        // region is static, so the last setConfig call sets it for every client in the process:
        // userType 2 gives "HK", any other value clears it.
        ChineseConverter.region = userType == 2 ? "HK" : null;
    }

    // synchronized with the timeout task, which must not judge a connect half made (the state
    // set, the time still the last session's) and tear it down
    public synchronized void connect(String userId, String password, String bypassCode, String token, int tokenCreateTime, String deviceId, int requestCode) {
        // Only an OTP step may run while a connection is already in progress
        if (this.state != 1 && bypassCode == null) {
            return;
        }
        // applied and errorCode decide the status report at the end. A status goes out only when
        // nothing was sent and errorCode is not 1, which here happens only when the OTP request
        // could not be built.
        boolean applied = false;
        int errorCode = 4;
        int requestId;
        MessageType msgType;
        String data;
        boolean requiresSending;
        // In the OTP step bypassCode is non-null, because the guard above returns otherwise. An
        // empty code asks the server for an OTP, and a non-empty one verifies it.
        if (this.state == 3) {
            // The id is registered as VerifyOTP even when RetriveOTP is sent. When all 255 ids are
            // busy, the message goes out with id 0.
            RequestEntry entry = this.allocateRequest(this.requestCode, MessageType.VerifyOTP);
            if (entry != null) {
                requestId = entry.key;
            } else {
                requestId = 0;
            }

            // For example, bypassCode "" sends RetriveOTP with an empty body, while "123456" sends
            // VerifyOTP with OTPPassword "123456" and needBypassCode 1.
            requiresSending = bypassCode != null && bypassCode.length() == 0;
            if (requiresSending) {
                msgType = MessageType.RetriveOTP;
            } else {
                msgType = MessageType.VerifyOTP;
            }

            data = null;
            String otpPassword;
            JSONObject jsonData;
            TradeMessage msg;
            if (requiresSending) {
                jsonData = new JSONObject();
                msg = new TradeMessage(msgType, requestId);
                msg.json = jsonData;
                data = this.serializeRequest(msg);
            } else if (!SharedHelpers.isEmpty(bypassCode)) {
                jsonData = new JSONObject();
                otpPassword = bypassCode;
                CommonHelpers.putString(jsonData, "OTPPassword", otpPassword);
                CommonHelpers.putInt(jsonData, "needBypassCode", 1);
                msg = new TradeMessage(msgType, requestId);
                msg.json = jsonData;
                data = this.serializeRequest(msg);
            }

            // An unserializable request ends the session and is reported as status 4 through the
            // check at the end.
            if (SharedHelpers.isEmpty(data)) {
                this.disconnect();
            } else {
                String logMessage;
                if (requiresSending) {
                    logMessage = "RetriveOTP:  ";
                } else {
                    logMessage = "SendLogin VerifyOTP: ";
                }
                AppLog.debug(this.logTag, logMessage);
                this.lastActivity = CompatUtils.currentDate();
                // applied records send's result, but since errorCode is then 1, a false result
                // raises no status here.
                applied = this.connection.send(data);
                errorCode = 1;
            }
        } else {
            boolean param;
            // In state 2, 4 or 5 with a bypassCode given, neither branch below runs and nothing is
            // reported.
            if (this.state == 1) {
                param = true;
            } else {
                param = false;
            }

            if (param) {
                param = false;
                // userId and password must both be non-empty; otherwise the listener gets status 4
                // and state stays 1.
                if (userId != null && userId.length() > 0 && password != null && password.length() > 0) {
                    this.custodianId = userId;
                    this.password = password;
                    this.token = token;
                    this.deviceId = deviceId;
                    this.tokenCreateTime = tokenCreateTime;
                    AppLog.debug(this.logTag, "Connect Server: ");
                    // The socket object is reused across connects until disconnect nulls the field
                    // and clears its owner.
                    if (this.connection == null) {
                        this.connection = new WebSocketClient();
                        this.connection.owner = this;
                    }

                    if (this.connection != null) {
                        this.connection.lastError = null;
                        // Restamped so the timeout task measures from this attempt rather than
                        // from the previous session.
                        this.state = 2;
                        this.requestCode = requestCode;
                        this.lastActivity = CompatUtils.currentDate();
                        // connected once the state is set: the socket's thread may open, log in and
                        // move the state on (4, 5) before this thread runs again
                        this.connection.connect(this.serverUrl, this.serverPort);
                        param = true;
                    }
                }

                if (!param && this.listener != null) {
                    ((NetworkManager) this.listener).onClientStatus(this, requestCode, 4, null);
                }
            }
            errorCode = 1;
        }

        if (!applied && errorCode != 1 && this.listener != null) {
            ((NetworkManager) this.listener).onClientStatus(this, requestCode, errorCode, null);
        }

    }

    /**
     * Socket events from anything other than the current connection are ignored, including one
     * that disconnect has already dropped.
     */
    public void onConnectionEvent(Object sender, int eventType) {
        if (sender == this.connection) {
            int errorCode = 1;
            String description = "";
            String key;
            String value;
            int requestId;
            String brokerId;
            // event codes start at 1
            switch(eventType - 1) {
                // eventType 3, the socket opened: the login is built and sent, and if it cannot be
                // serialized the session is torn down and reported as status 4.
                case 2:
                    RequestEntry entry = this.allocateRequest(this.requestCode, MessageType.Login);
                    if (entry != null) {
                        requestId = entry.key;
                    } else {
                        requestId = 0;
                    }

                    String userToken = this.token;
                    int userTokenTime = this.tokenCreateTime;
                    brokerId = this.deviceId;
                    JSONObject payload = new JSONObject();
                    // With a password, the login carries userID and password; without one, it
                    // carries custodianID and the stored session.
                    if (this.password != null && this.password.length() > 0) {
                        CommonHelpers.putString(payload, "userID", this.custodianId);
                        key = "password";
                        value = this.password;
                    } else {
                        CommonHelpers.putString(payload, "custodianID", this.custodianId);
                        key = "session";
                        value = this.session;
                    }

                    CommonHelpers.putString(payload, key, value);
                    String channelToken = null;
                    // IntEnums.ordinal results 1 to 4 pick a channel code; any other result sends
                    // an empty channelID.
                    int channelCode = IntEnums.ordinal(this.channelType);
                    switch(channelCode) {
                        case 1:
                            channelToken = "VP";
                            break;
                        case 2:
                            channelToken = "VT";
                            break;
                        case 3:
                            channelToken = "IH";
                            break;
                        case 4:
                            channelToken = "IA";
                            break;
                        default:
                            break;
                    }

                    if (SharedHelpers.isEmpty(channelToken)) {
                        channelToken = "";
                    }

                    CommonHelpers.putString(payload, "channelID", channelToken);
                    // For userType 2, device details go along. OTPbyPass is 1, with the token, its
                    // time and deviceID added, only when token and deviceId are both non-empty;
                    // for example, a token without a deviceId gives OTPbyPass 0 and no token
                    // fields.
                    if (IntEnums.is(this.userType, 2)) {
                        boolean needVerify = SharedHelpers.isEmpty(userToken) == false && SharedHelpers.isEmpty(brokerId) == false;
                        CommonHelpers.putString(payload, "osName", "Android");
                        CommonHelpers.putString(payload, "osVersion", this.osVersion);
                        CommonHelpers.putString(payload, "appName", this.appName);
                        CommonHelpers.putString(payload, "appVersion", this.appVersion);
                        CommonHelpers.putString(payload, "devBrand", this.deviceBrand);
                        CommonHelpers.putInt(payload, "rebuildMethod", 1);
                        CommonHelpers.putInt(payload, "OTPbyPass", (needVerify ? 1 : 0));
                        if (needVerify) {
                            CommonHelpers.putInt(payload, "tokenCreateTime", userTokenTime);
                            CommonHelpers.putString(payload, "token", userToken);
                            CommonHelpers.putString(payload, "deviceID", brokerId);
                        }
                    }

                    TradeMessage request = new TradeMessage(MessageType.Login, requestId);
                    request.json = payload;
                    String requestData = this.serializeRequest(request);
                    if (!SharedHelpers.isEmpty(requestData)) {
                        AppLog.debug(this.logTag, "SendLogin: %s", new Object[] { "" });
                        // Restamped before sending so the timeout task measures the login wait
                        // from here.
                        this.lastActivity = CompatUtils.currentDate();
                        this.connection.send(requestData);
                    } else {
                        this.disconnect();
                        errorCode = 4;
                    }
                    break;
                // eventTypes 4, 5, 6 and 7 tear the session down and report status 8; the
                // description differs by event but appears only in the log.
                case 3:
                case 6:
                    errorCode = 8;
                    this.disconnect();
                    description = "Websocket Disconnected";
                    break;
                case 4:
                    errorCode = 8;
                    this.disconnect();
                    description = "Cannot connect to Server!!!";
                    break;
                case 5:
                    errorCode = 8;
                    this.disconnect();
                    description = "Invalid Server Config!!!";
                    break;
                // eventType 8 keeps errorCode 1, so a send failure is neither logged nor reported
                // here.
                case 7:
                    errorCode = 1;
                    description = "Cannot send msg to server";
                    break;
                default:
                    break;
            }

            // In the error cases, disconnect has already reset requestCode to NO_REQUEST_CODE, so
            // the listener receives that value with status 8.
            if (errorCode != 1) {
                AppLog.debug(this.logTag, "RespMessage:  >>> [%s]%s - %s", new Object[]{chart.EventNames.eventTypeName(eventType), chart.TextHelper.loginResultName(errorCode), description});
                if (this.listener != null) {
                    ((NetworkManager) this.listener).onClientStatus(this, this.requestCode, errorCode, null);
                }
            }

        }
    }

    // Request ids cycle through 1..255; returns null when all are in use
    public final RequestEntry allocateRequest(int requestCode, MessageType msgType) {
        // Holding the map's lock keeps concurrent callers from taking the same id.
        synchronized (this.pendingRequests) {
            do {
                ++this.requestCounter;
                // For example, a counter at 255 becomes 256 and wraps to 1; a counter that has
                // gone negative also restarts at 1.
                if (this.requestCounter < 1 || this.requestCounter > 255) {
                    this.requestCounter = 1;
                }

                if (!this.pendingRequests.containsKey(this.requestCounter)) {
                    RequestEntry entry = new RequestEntry(this.requestCounter, requestCode, msgType);
                    this.pendingRequests.put(this.requestCounter, entry);
                    return entry;
                }
            } while (this.pendingRequests.size() < 255);

            return null;
        }
    }

    /**
     * Order matters: open requests are answered and Logout is sent while session and custodianId
     * are still set, and only then are shared state, the socket and the fields reset.
     */
    public void disconnect() {
        JSONObject data;
        // Only a session in state 5 gets the per-request replies and the Logout.
        if (this.state == 5) {
            AppLog.debug(this.logTag, "disconnectG2FF");
            synchronized (this.pendingRequests) {
                Iterator keys = this.pendingRequests.keySet().iterator();

                while (keys.hasNext()) {
                    Integer key = (Integer) keys.next();
                    RequestEntry entry = (RequestEntry) this.pendingRequests.get(key);
                    MessageType type = entry.kind;
                    // Login and None entries are skipped. Each other entry gets a reply with state
                    // -99, its own id, entry.index as count and the English text "Disconnected".
                    if (type != MessageType.None && type != MessageType.Login) {
                        TradeMessage msg = new TradeMessage(type, key.intValue());
                        msg.text = this.session;
                        msg.state = -99;
                        msg.count = entry.index;
                        msg.attributes.setString(Language.English, "Disconnected");
                        if (this.listener != null) {
                            ((NetworkManager) this.listener).onClientMessage(this, msg);
                        }
                    }
                }
            }

            data = new JSONObject();
            CommonHelpers.putString(data, "custodianID", this.custodianId);
            CommonHelpers.putString(data, "session", this.session);
            // Logout uses id 999, outside the 1 to 255 range allocateRequest hands out, and is not
            // registered in pendingRequests.
            TradeMessage request = new TradeMessage(MessageType.Logout, 999);
            request.json = data;
            String req = this.serializeRequest(request);
            if (!SharedHelpers.isEmpty(req)) {
                AppLog.debug(this.logTag, "SendLogout: %s", new Object[]{""});
                if (this.connection != null) {
                    this.connection.send(req);
                }
            }
        }

        synchronized (this.pendingRequests) {
            if (this.pendingRequests.size() > 0) {
                this.pendingRequests.clear();
            }
        }

        if (this.sendQueue.size() > 0) {
            this.sendQueue.clear();
        }

        if (this.recvQueue.size() > 0) {
            this.recvQueue.clear();
        }

        // The owner is cleared and the field nulled, so events still arriving from this socket
        // fail onConnectionEvent's sender check.
        if (this.connection != null) {
            this.connection.owner = null;
            this.connection.close();
            this.connection = null;
        }

        MarketDataCache cache = this.marketDataCache;
        // Subscription counts are dropped too, so after reconnecting, the first unsubscribe of a
        // product is sent.
        synchronized (cache.requestCounts) {
            if (cache.requestCounts.size() > 0) {
                cache.requestCounts.clear();
            }
        }

        this.custodianId = "";
        this.session = "";
        this.token = "";
        this.deviceId = null;
        this.tokenCreateTime = 0;
        // serverUrl, serverPort, channelType and userType from setConfig are kept for the next
        // connect.
        this.state = 1;
        this.requestCode = NO_REQUEST_CODE;
        this.requestCounter = 0;
        this.lastActivity = DateUtils.epochDate();
        this.forceChangePassword = false;
    }

    /**
     * Returns null for a None type or a message without json; otherwise it returns a JSON array
     * holding one request object.
     */
    public final String serializeRequest(TradeMessage msg) {
        String result = null;
        if (msg.type != MessageType.None && msg.json != null) {
            JSONObject payload = msg.getJson();
            // userType 2 identifies by userID, other types by custodianID; a field already in the
            // payload is left as it is.
            if (this.userType == 2) {
                if (!CommonHelpers.hasField(payload, "userID")) {
                    CommonHelpers.putString(payload, "userID", this.custodianId);
                }
            } else if (!CommonHelpers.hasField(payload, "custodianID")) {
                CommonHelpers.putString(payload, "custodianID", this.custodianId);
            }

            if (!CommonHelpers.hasField(payload, "session") && this.session != null && this.session.length() > 0) {
                CommonHelpers.putString(payload, "session", this.session);
            }

            JSONArray requests = null;
            if (msg.json != null) {
                requests = new JSONArray();

                try {
                    // The body is copied through its text form, so "request" and "requestID" go
                    // into the copy, not msg.json. The result looks like
                    // [{"custodianID":"C1","session":"S","request":name,"requestID":7}].
                    JSONObject json = new JSONObject(msg.json.toString());
                    json.put("request", ChineseConverter.requestName(msg.type));
                    json.put("requestID", msg.code);
                    requests.put(json);
                } catch (JSONException serializeError) {
                    serializeError.printStackTrace();
                }
            }

            if (requests != null) {
                result = requests.toString();
            }
        }

        return result;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (this.heartbeatTimer != null) {
            this.heartbeatTimer.cancel();
            this.heartbeatTimer.purge();
            this.heartbeatTimer = null;
        }

    }

    /**
     * When isFinal is true, userType 2 takes session from msg.text and forceChangePassword from
     * forceChgPsw (false when absent), state becomes 4 and no status is sent. Otherwise, status 6
     * goes out with msg. Either way, the reply is then forwarded.
     */
    public final void onLoginResponse(TradeMessage msg) {
        int errorCode;
        if (msg.isFinal()) {
            if (this.userType == 2) {
                this.session = msg.text;
                this.forceChangePassword = CommonHelpers.getBoolean(msg.json, "forceChgPsw", false);
            }

            this.state = 4;
            errorCode = 1;
        } else {
            errorCode = 6;
        }

        AppLog.debug(this.logTag, "RespLogin:  >>> %s", new Object[]{msg.json != null ? msg.json.toString() : chart.TextHelper.loginResultName(errorCode)});
        if (errorCode != 1 && this.listener != null) {
            ((NetworkManager) this.listener).onClientStatus(this, this.requestCode, errorCode, msg);
        }
        // the login reply also goes to the session's handler (its order types and price steps)
        if (this.listener != null) {
            ((NetworkManager) this.listener).onClientMessage(this, msg);
        }

    }

    public final void onResponse(TradeMessage msg) {
        MessageType type = msg.type;
        // large payloads are logged by type only
        boolean isBig = type != MessageType.None && (type == MessageType.PriceDepthUpdate
                || type == MessageType.InstrumentList || type == MessageType.ProductDef
                || type == MessageType.BasePriceUpdate || type == MessageType.FutTrdProdList
                || type == MessageType.OptTrdProdList || type == MessageType.TickerUpdate);
        if (!isBig) {
            AppLog.debug(this.logTag, "Response: %s", new Object[]{msg.json != null ? msg.json : "Extract Fail"});
        } else {
            AppLog.debug(this.logTag, "Response: %s", new Object[]{msg.json != null ? String.format("%s (Big Data)", type.toString()) : "Extract Fail"});
        }

        // The move to 5 happens only from state 4, on a final Rebuild reply whose non-empty json
        // has status 2. The listener gets status 3 before the reply itself.
        if (this.state == 4 && msg.type == MessageType.Rebuild && msg.json != null && CommonHelpers.hasAnyField(msg.json) && msg.isFinal() && CommonHelpers.getInt(msg.json, "status") == 2) {
            this.state = 5;
            if (this.listener != null) {
                ((NetworkManager) this.listener).onClientStatus(this, this.requestCode, 3, msg);
            }
        }

        if (this.listener != null) {
            ((NetworkManager) this.listener).onClientMessage(this, msg);
        }
    }

    /**
     * Collects the productID of each entry in productList, keeping first-seen order and dropping
     * repeats: A, B, A gives [A, B]. It returns an empty list when the field is absent.
     */
    public final ArrayList parseProductList(TradeMessage msg) {
        ArrayList products = new ArrayList();
        JSONObject payload = msg.getJson();
        if (CommonHelpers.hasField(payload, "productList")) {
            JSONArray arr = CommonHelpers.getArray(payload, "productList");

            for(int i = 0; i < arr.length(); ++i) {
                JSONObject item = null;

                try {
                    item = arr.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String instr = CommonHelpers.getString(item, "productID");
                if (!products.contains(instr)) {
                    products.add(instr);
                }
            }
        }

        return products;
    }

    /**
     * Needs the current socket in state 3 and a free id; otherwise it reports status 11 and
     * returns false. It returns true when an unsubscribe is dropped entirely and whatever
     * conn.send returns.
     */
    public boolean sendRequest(TradeMessage msg, int requestCode) {
        boolean ok = true;
        RequestEntry entry;
        // The connection is read once, so this call keeps using one socket even if another thread
        // nulls the field meanwhile.
        WebSocketClient conn = this.connection;
        if (conn != null && conn.state == 3 && (entry = this.allocateRequest(requestCode, msg.type)) != null) {
            // The id goes into msg.code, which serializeRequest sends as requestID.
            msg.code = entry.key;
            // count subscriptions per product and message type
            if (msg.type == MessageType.MarketPrice) {
                ArrayList arr = this.parseProductList(msg);
                Iterator productIterator = arr.iterator();

                while (productIterator.hasNext()) {
                    String productId = (String) productIterator.next();
                    MarketDataCache cache = this.marketDataCache;
                    MessageType type = msg.type;
                    if (productId != null && productId.length() != 0 && type != MessageType.None) {
                        synchronized (cache.requestCounts) {
                            HashMap counts = (HashMap) cache.requestCounts.get(productId);
                            if (counts == null) {
                                counts = new HashMap();
                                cache.requestCounts.put(productId, counts);
                            }
                            Integer count = (Integer) counts.get(type);
                            if (count == null) {
                                count = 0;
                            }
                            // For example, two MarketPrice requests that both list "A" leave A's
                            // map as {MarketPrice: 2}.
                            counts.put(type, count.intValue() + 1);
                        }
                    }
                }
            }

            boolean doSend;
            if (msg.type == MessageType.UnsubscribePrice) {
                ArrayList products = this.parseProductList(msg);
                ArrayList activeIds = new ArrayList();
                Iterator productIterator = products.iterator();

                // only products whose subscription count drops to zero are unsubscribed
                while (productIterator.hasNext()) {
                    String productId = (String) productIterator.next();
                    MarketDataCache cache = this.marketDataCache;
                    // counts are kept under the subscribing type (MarketPrice)
                    MessageType type = cache.counterpartType(msg.type);
                    boolean isOff;
                    // Empty ids, types without a counterpart in either direction, and products
                    // with no count all count as off and are sent.
                    if (productId != null && productId.length() != 0 && type != MessageType.None && cache.counterpartType(type) != MessageType.None) {
                        synchronized (cache.requestCounts) {
                            HashMap counts = (HashMap) cache.requestCounts.get(productId);
                            if (counts != null) {
                                Integer count = (Integer) counts.get(type);
                                if (count != null) {
                                    // For example, with A counted 2, the first unsubscribe leaves
                                    // 1 and drops A from the request; the second reaches 0,
                                    // removes the count and sends A.
                                    int remaining = count.intValue() - 1;
                                    if (remaining > 0) {
                                        counts.put(type, remaining);
                                        isOff = false;
                                    } else {
                                        counts.remove(type);
                                        isOff = true;
                                    }
                                } else {
                                    isOff = true;
                                }
                                // A product's map is removed once empty, so requestCounts holds
                                // only products with a live count.
                                if (counts.size() == 0) {
                                    cache.requestCounts.remove(productId);
                                }
                            } else {
                                isOff = true;
                            }
                        }
                    } else {
                        isOff = true;
                    }
                    if (isOff) {
                        activeIds.add(productId);
                    }
                }

                // When no product remains, the id just allocated is released and nothing is sent,
                // though the method still returns true.
                if (activeIds.size() <= 0) {
                    synchronized (this.pendingRequests) {
                        this.pendingRequests.remove(entry.key);
                    }
                    doSend = false;
                } else {
                    JSONArray productArr = null;
                    if (activeIds.size() > 0) {
                        productArr = new JSONArray();
                        Iterator idIterator = activeIds.iterator();

                        while (idIterator.hasNext()) {
                            String productId = (String) idIterator.next();
                            JSONObject productObj = new JSONObject();
                            CommonHelpers.putString(productObj, "productID", productId);
                            productArr.put(productObj);
                        }
                    }

                    JSONObject payload = msg.getJson();
                    if (payload != null) {
                        // productList is rewritten to only the products being turned off, in their
                        // parsed order.
                        CommonHelpers.putArray(payload, "productList", productArr);
                    }
                    doSend = true;
                }
            } else {
                doSend = true;
            }

            if (doSend) {
                String reqStr = this.serializeRequest(msg);
                AppLog.debug(this.logTag, "SendMessage: %s, %s", new Object[]{msg.type.toString(), reqStr});
                // send's result is not checked, so a failed send still leaves the id pending and
                // the method returning true.
                conn.send(reqStr);
            }
        } else {
            ok = false;
        }

        if (!ok && this.listener != null) {
            ((NetworkManager) this.listener).onClientStatus(this, requestCode, 11, null);
        }

        return ok;
    }
}
