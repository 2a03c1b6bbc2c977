/*
 * Runs one quote-stream session over a text socket, with a side HTTP login path. connect resets
 * everything, opens a SocketClient, sends the line from buildLoginMessage and starts a
 * once-a-second HealthCheckTask; reset undoes all of it, and logout calls it. requestSnapshot
 * sends an HTTP login through the Downloader, and onResponse, onError and onEvent route the reply
 * by loginRequestId to handleLoginResponse, which either reconnects the socket in mode 4 or
 * reports code 18. A reply matching statusRequestId is parsed into limits that are pushed into the
 * NetworkManager's Quota, and subscriptions leave as CRLF-terminated lines.
 */
package app.quote.session;

import android.annotation.SuppressLint;

import androidx.fragment.app.IntEnums;

import android.support.v4.media.ArrayHelpers;
import chart.CodeNames;
import android.support.v4.media.StringBuilderHelper;
import android.support.v4.media.StringUtils;
import android.support.v4.media.session.AppLog;
import android.support.v4.media.session.CompatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import app.charmap.SessionListener;
import app.layout2.ClientListener;
import app.layout2.ReaderThread;
import app.layout2.SocketClient;
import app.model2.Quota;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.trade.LoginListener;
import app.trade.LoginResult;
import app.trade.NetworkManager;
import app.trade.settings.TradeSettings;
import app.util.DataUtils;


import app.net.DataCallback;
import app.net.Downloader;

@SuppressLint({"UseSparseArrays", "DefaultLocale"})
// Manages the streaming quote session
public class StreamClient implements ClientListener, DataCallback {
    public static final int INITIAL_STATE = 0;
    public boolean realtimeAllowed;
    public int refreshInterval;
    public boolean delayedAllowed;
    // Every report in this package casts it to NetworkManager, so another implementation fails
    // with ClassCastException on its first report.
    public SessionListener listener;
    public boolean enabled = true;
    public String userId = null;
    // Holds the secret only after a mode-4 connect; connect clears it for other modes and whenever
    // it fails.
    public String credential = null;
    // Set by handleLoginResponse just before its mode-4 connect; connect keeps it only in mode 4,
    // and a failed relogin clears it.
    public String loginToken = null;
    public String serverHost = null;
    public String sessionKey = null;
    // Maps an Integer template id to a list of Integer field ids; loadTemplates rebuilds it and
    // unsubscribe reads it.
    public final Hashtable templateSubscriptions = new Hashtable();
    // Request number from sendRequest mapped to its RequestState; reset clears it.
    public final Hashtable pendingRequests = new Hashtable();
    public final HashMap symbolAliases = new HashMap();
    public SocketClient connection = null;
    public Downloader transport = null;
    public SubscriptionRegistry subscriptionRegistry = new SubscriptionRegistry();
    public String address = "";
    public int port = 0;
    // Both constructors overwrite this: the three-argument form sets 0, the four-argument form
    // sets its last argument.
    public int protocolVersion = 8;
    public String lastStatus = null;
    public String clientVersion = null;
    public String productRangeId = null;
    public String statusMessage = "";
    // 1 after reset, which also stops HealthCheckTask, and 3 from the moment connect's socket is
    // up; sendRequest sends nothing at 3, and logout sends its close line only at 2.
    public int connectionState = 1;
    public Thread sendThread = null;
    public Thread receiveThread = null;
    // Starts at the epoch value; connect resets it after scheduling the health check, which
    // measures idle time from it.
    public Date lastActivity = CompatUtils.epochDate();
    // Used twice: as the socket connect timeout in milliseconds (30 gives 30000) and as the idle
    // limit HealthCheckTask checks.
    public int timeoutSeconds = 30;
    // Long.MIN_VALUE means no request is outstanding; the three callbacks ignore replies carrying
    // that id.
    public long statusRequestId = Long.MIN_VALUE;
    public long loginRequestId = Long.MIN_VALUE;
    // Cycles through 1 to 255 under the client's lock in sendRequest; 255 is followed by 1, and 0
    // is never handed out.
    public int requestCounter = 0;
    public int maxSubscriptions = 0;
    public int sessionLimit = -1;
    public int marketDataLevel = 0;
    public int packageLevel = 0;
    public Date lastStatusTime = CompatUtils.epochDate();
    public int resetCount = 0;
    /** Seconds QuoteMeterThread waits between quota requests; grows by 5 up to 60. */
    public int backoff = 0;
    public final ArrayList pendingSnapshots = new ArrayList();
    public final ArrayList pendingUnregs = new ArrayList();
    public String extraParams = "";
    public Date loginTime = null;
    public int statusCode = 0;
    public Timer healthTimer;

    @Override
    public void onEvent(long j, int i, Object obj) {
        // Only an event for the outstanding HTTP login matters, and it counts as a failed login:
        // with a null body, handleLoginResponse reports code 18 with 10000.
        if (j == Long.MIN_VALUE || j == this.statusRequestId || j != this.loginRequestId) {
            return;
        }
        handleLoginResponse(null, true);
    }

    @Override
    public void onResponse(long j, byte[] bArr) {
        int i;
        if (j == Long.MIN_VALUE) {
            return;
        }
        // Replies for anything other than the status request go to the login handler only when
        // they match loginRequestId; all others are dropped.
        if (j != this.statusRequestId) {
            if (j == this.loginRequestId) {
                handleLoginResponse(bArr, true);
                return;
            }
            return;
        }
        // i ends as 0 for a usable status body and as 1 otherwise, and 1 is reported as code 10 at
        // the end.
        if (bArr == null || bArr.length <= 0) {
            i = 1;
        } else {
            String strBytesToString = DataUtils.bytesToString(bArr);
            if (strBytesToString.equals("-1")) {
                i = 1;
            } else {
                // Needs at least six lines: the first two are added together, the third is the
                // session limit, the fourth and fifth are levels, the sixth is the refresh
                // interval, and an optional seventh and eighth are Y/N flags.
                String[] strArrSplit = strBytesToString.split("\\r?\\n");
                if (strArrSplit == null || strArrSplit.length < 6) {
                    i = 1;
                } else {
                    int intOr = DataUtils.parseIntOr(strArrSplit[0], Integer.MIN_VALUE);
                    int intOr2 = DataUtils.parseIntOr(strArrSplit[1], Integer.MIN_VALUE);
                    int intOr3 = DataUtils.parseIntOr(strArrSplit[2], Integer.MIN_VALUE);
                    int intOr4 = DataUtils.parseIntOr(strArrSplit[5], Integer.MIN_VALUE);
                    // The fourth and fifth lines fall back to 0 when they don't parse and are
                    // clamped to non-negative below; the first, second, third and sixth must
                    // parse, and the first two must not be negative.
                    int intOr5 = DataUtils.parseIntOr(strArrSplit[3], 0);
                    int intOr6 = DataUtils.parseIntOr(strArrSplit[4], 0);
                    if (intOr == Integer.MIN_VALUE || intOr2 == Integer.MIN_VALUE || intOr < 0 || intOr2 < 0 || intOr3 == Integer.MIN_VALUE || intOr4 == Integer.MIN_VALUE) {
                        i = 1;
                    } else {
                        this.maxSubscriptions = intOr + intOr2;
                        this.sessionLimit = intOr3;
                        if (intOr5 <= 0) {
                            intOr5 = 0;
                        }
                        this.marketDataLevel = intOr5;
                        if (intOr6 <= 0) {
                            intOr6 = 0;
                        }
                        this.packageLevel = intOr6;
                        this.refreshInterval = intOr4;
                        if (strArrSplit.length > 6) {
                            // Anything other than exactly Y, or a missing line, gives false.
                            this.realtimeAllowed = strArrSplit[6].equals("Y");
                        } else {
                            this.realtimeAllowed = false;
                        }
                        if (strArrSplit.length > 7) {
                            this.delayedAllowed = strArrSplit[7].equals("Y");
                        } else {
                            this.delayedAllowed = false;
                        }
                        i = 0;
                    }
                }
            }
        }
        if (i == 0) {
            SessionListener sessionListener = this.listener;
            if (sessionListener != null) {
                int i2 = this.maxSubscriptions;
                int i3 = this.refreshInterval;
                int i4 = this.sessionLimit;
                int i5 = this.marketDataLevel;
                int i6 = this.packageLevel;
                boolean z = this.realtimeAllowed;
                boolean z2 = this.delayedAllowed;
                // The parsed values go into the listener's Quota; freeLimit, chargeLimit and
                // totalLimit are written, and their recalculation or dispatch runs, only when the
                // value changed.
                NetworkManager networkManager = (NetworkManager) sessionListener;
                networkManager.state.realtimeOn = z;
                networkManager.state.delayedOn = z2;
                networkManager.state.sessionDataStore.setUsed(i2);
                Quota quota = networkManager.state.sessionDataStore;
                if (i3 != quota.freeLimit) {
                    quota.freeLimit = i3;
                    quota.updateFreeTotal();
                    quota.updateIsFree();
                    quota.updateIsUnlimited();
                }
                networkManager.state.sessionDataStore.setMaxCount(i4);
                Quota quota2 = networkManager.state.sessionDataStore;
                if (i5 != quota2.chargeLimit) {
                    quota2.chargeLimit = i5;
                    quota2.dispatch(AppDataKey.FreeRemind1);
                }
                Quota quota3 = networkManager.state.sessionDataStore;
                if (i6 != quota3.totalLimit) {
                    quota3.totalLimit = i6;
                    quota3.dispatch(AppDataKey.FreeRemind2);
                }
                if (networkManager.state.sessionDataStore.canAccumulate(false, 1)) {
                    networkManager.state.sessionDataStore.setDelayUsed(0);
                }
                // A status reply also completes the info login, but only with level-3 settings,
                // loginMode 2 and upcomStatus Send: the status moves to Connected with an
                // InfoConnStatus dispatch, onInfoLoggedIn runs and the callback gets OK_InfoLogin.
                if (networkManager.settings.isLevel3() && networkManager.appConfig.loginMode == 2) {
                    TradeSettings tradeSettings = networkManager.state;
                    ConnectionState connectionState = tradeSettings.upcomStatus;
                    ConnectionState connectionState2 = ConnectionState.Send;
                    if (connectionState == connectionState2) {
                        ConnectionState connectionState3 = ConnectionState.Connected;
                        if (connectionState != connectionState3) {
                            tradeSettings.upcomStatus = connectionState3;
                            tradeSettings.dispatch(AppDataKey.InfoConnStatus);
                        }
                        networkManager.onInfoLoggedIn();
                        LoginListener loginListener = networkManager.callback;
                        if (loginListener != null) {
                            loginListener.onResult(LoginResult.OK_InfoLogin, "", "");
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        // Any unusable body, including -1, is reported as code 10.
        SessionListener sessionListener2 = this.listener;
        if (sessionListener2 != null) {
            ((NetworkManager) sessionListener2).onInfoLoginResult(this, 10, "", null, null);
        }
    }

    public final void reset() {
        // Cancelling the timer stops further HealthCheckTask ticks for this session; connect
        // starts a new one.
        Timer timer = this.healthTimer;
        if (timer != null) {
            timer.cancel();
            this.healthTimer = null;
        }
        Thread thread = this.receiveThread;
        if (thread != null && thread.isAlive()) {
            this.receiveThread.interrupt();
        }
        this.receiveThread = null;
        this.maxSubscriptions = 0;
        // The limits return to the defaults the constructors set: refresh interval -1, session
        // limit -1 and both flags true.
        this.refreshInterval = -1;
        this.sessionLimit = -1;
        this.marketDataLevel = 0;
        this.packageLevel = 0;
        this.realtimeAllowed = true;
        this.delayedAllowed = true;
        this.lastStatusTime = CompatUtils.epochDate();
        // a status request still out is dropped with its session: answered for no session ("-1"),
        // onResponse would report it as a failed info login (code 10) over the next login
        this.statusRequestId = Long.MIN_VALUE;
        this.resetCount = 0;
        SocketClient socketClient = this.connection;
        if (socketClient != null) {
            // The listener is detached before disconnect, so the closing socket no longer refers
            // to this client.
            socketClient.listener = null;
            socketClient.disconnect();
            this.connection = null;
        }
        this.lastStatus = "";
        this.connectionState = 1;
        // Each group's inner table is cleared before the outer one, all under the outer table's
        // lock.
        SubscriptionRegistry registry = this.subscriptionRegistry;
        synchronized ((Hashtable) registry.groups) {
            Iterator it = ((Hashtable) registry.groups).entrySet().iterator();
            while (it.hasNext()) {
                ((Hashtable) ((Map.Entry) it.next()).getValue()).clear();
            }
            ((Hashtable) registry.groups).clear();
        }
        // userId, credential and loginToken are left untouched here; connect and
        // handleLoginResponse manage them.
        this.pendingRequests.clear();
    }

    // i picks the login field (2 from login, 4 from handleLoginResponse; see buildLoginMessage),
    // str is the user, str2 the secret, str3 the version and str4 an optional product range.
    // Returns true only when the socket connected and the login line was sent; in every other case
    // the session is reset and userId and credential are cleared.
    public boolean connect(int i, String str, String str2, String str3, String str4) {
        boolean z = false;
        if (StringUtils.isEmpty(str) || StringUtils.isEmpty(str2) || StringUtils.isEmpty(str3)) {
            return false;
        }
        // Needs a non-empty address and a port from 1 to 65534, which the constructors supply.
        if (!StringUtils.isEmpty(this.address) && this.port > 0 && this.port < 65535) {
            z = true;
        }
        if (!z) {
            return false;
        }
        boolean z2 = false;
        try {
            // reset leaves connection null, so a new SocketClient with this client as its listener
            // is made on every call.
            reset();
            if (this.connection == null) {
                this.connection = new SocketClient();
                this.connection.listener = this;
            }
            this.userId = str;
            // Mode 0 throws NullPointerException, which the catch below turns into a false return
            // with the session reset.
            if (i == 0) {
                throw null;
            }
            // Taken together with the next line, mode 4 keeps loginToken and stores str2 as
            // credential, and every other mode clears both.
            if (i - 1 != 3) {
                this.credential = null;
                this.loginToken = null;
            } else {
                this.credential = str2;
            }
            this.credential = i == 4 ? str2 : null;
            // On success the client enters state 3, which holds back sendRequest.
            if (this.connection.connect(this.address, this.port, this.timeoutSeconds * 1000)) {
                this.connectionState = 3;
                SocketClient socketClient = this.connection;
                // Any earlier reader thread is interrupted before a new one starts on this socket.
                if (socketClient.isReady()) {
                    if (socketClient.readerThread != null && socketClient.readerThread.isAlive()) {
                        socketClient.readerThread.interrupt();
                    }
                    socketClient.readerThread = null;
                    socketClient.readerThread = new ReaderThread(socketClient, "tcpRecv32Thread");
                    socketClient.readerThread.start();
                }
                // The login text already starts with a CRLF from buildLoginMessage; a second CRLF
                // ends it here.
                z2 = this.connection.send(buildLoginMessage(i, str, str2, str3, str4) + "\r\n");
                Timer timer = this.healthTimer;
                if (timer != null) {
                    timer.cancel();
                    this.healthTimer = null;
                }
                // Replaces any earlier timer and ticks at once and then every second; if the send
                // above failed, the reset below cancels this timer again.
                Timer timer2 = new Timer("StreamHealthCheck");
                this.healthTimer = timer2;
                timer2.schedule(new HealthCheckTask(this, this), 0L, 1000L);
                CompatUtils.resetDate(this.lastActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!z2) {
            reset();
            this.userId = null;
            this.credential = null;
        }
        return z2;
    }

    // Sends a login request over HTTP through the Downloader; the reply arrives through onResponse
    // or onError and is matched by loginRequestId.
    public boolean requestSnapshot(String str, String str2, String str3, String str4, String str5) {
        if (StringUtils.isEmpty(str) || StringUtils.isEmpty(str2) || StringUtils.isEmpty(str3) || this.transport == null) {
            return false;
        }
        boolean z = false;
        // Identity is cleared, while clientVersion and productRangeId are kept for the mode-4
        // connect that handleLoginResponse makes from the reply.
        this.userId = null;
        this.credential = null;
        this.loginToken = null;
        this.clientVersion = str4;
        this.productRangeId = str5;
        // With str3 G1 and str abc, the body is SupportSnapshot=Y&groupid=G1&params=abc.
        String strFormat = String.format(Locale.US, "SupportSnapshot=Y&groupid=%s&params=%s", str3, str);
        this.loginRequestId = this.transport.request(str2, strFormat, 1);
        // A Long.MIN_VALUE id from the Downloader is treated as failure.
        if (this.loginRequestId != Long.MIN_VALUE) {
            z = true;
        }
        return z;
    }

    // i is the request type, arrayList the symbols and i2 the number appended to each line; i3,
    // i2, i and the list size go into the RequestState. Returns true only when at least one line
    // was built and every send succeeded.
    public final boolean sendRequest(int i, ArrayList arrayList, int i2, int i3, int i4) {
        boolean z = false;
        if (arrayList == null || arrayList.size() <= 0) {
            return false;
        }
        int i5;
        synchronized (this) {
            int i6 = this.requestCounter + 1;
            this.requestCounter = i6;
            if (i6 > 255 || i6 < 1) {
                this.requestCounter = 1;
            }
            i5 = this.requestCounter;
        }
        // Registered under the new request number before any of the checks below, so it stays in
        // pendingRequests even when nothing is sent.
        RequestState pendingRequest = new RequestState(i3, i2, i, arrayList.size());
        this.pendingRequests.put(i5, pendingRequest);
        ArrayList arrayList2 = new ArrayList();
        // No lines are built when i2 is not positive or the type is outside 9 to 14, and the
        // method then returns false.
        if (arrayList.size() > 0 && i2 > 0) {
            switch (i) {
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    int size = arrayList.size();
                    int i6 = 0;
                    do {
                        // At most 100 symbols per line, so 250 symbols give lines of 100, 100 and
                        // 50.
                        int iMin = Math.min(100, size);
                        ArrayList arrayList3 = new ArrayList(arrayList.subList(i6, i6 + iMin));
                        size -= iMin;
                        String strJoinStrings = DataUtils.joinStrings(";", arrayList3);
                        String str = ",";
                        // Types 13 and 14 put a fixed 1385 between the symbols and i2, while the
                        // others use a single comma; a type-9 line for request 7 with symbols A
                        // and B and i2 of 3 reads as the type name followed by ,7=A;B,3.
                        if (i == 13 || i == 14) {
                            str = String.format(Locale.US, ",%d,", 1385);
                        }
                        arrayList2.add(String.format(Locale.US, "%s,%d=%s%s%d", CodeNames.requestTypeName(i), Integer.valueOf(i5), strJoinStrings, str, Integer.valueOf(i2)));
                        i6 += iMin;
                    } while (size > 0);
                    break;
            }
        }
        // None goes out before the login is answered: connect marks the client 3 once its socket is up,
        // before it sends the login line, and a request sent in between is the first line the server
        // reads, which refuses the login (a re-login then loads no layout)
        if (this.connectionState == 3) {
            return false;
        }
        if (arrayList2.size() > 0) {
            z = true;
            for (String str2 : (ArrayList<String>) arrayList2) {
                AppLog.debug("g", ArrayHelpers.concatTwo(">>>>>>>>>>>[regStr] ", str2));
                // Because & does not short-circuit, the remaining lines are still sent after one
                // fails, and the result stays false.
                z = z & (this.connection != null && this.connection.isReady() && this.connection.send(new StringBuilder().append(str2).append("\r\n").toString()));
            }
        }
        return z;
    }

    // Sends one symbol as type 14 when z is set, otherwise as type 13, with i2 as the line value
    // and i3 kept in the RequestState; a MIN_VALUE argument rejects the call.
    public boolean subscribe(String str, int i, int i2, int i3, boolean z) {
        if (StringUtils.isEmpty(str) || i == Integer.MIN_VALUE || i2 == Integer.MIN_VALUE || i3 == Integer.MIN_VALUE) {
            return false;
        }
        return sendRequest(z ? 14 : 13, !StringUtils.isEmpty(str) ? new ArrayList(Arrays.asList(str)) : null, i2, i3, i);
    }

    // List form: type 10 when z is set, otherwise 9, with i as the line value and i2 kept in the
    // RequestState.
    public boolean subscribeAll(ArrayList arrayList, int i, int i2, boolean z) {
        if (arrayList == null || arrayList.size() == 0 || i == Integer.MIN_VALUE || i2 == Integer.MIN_VALUE) {
            return false;
        }
        return sendRequest(z ? 10 : 9, arrayList, i, i2, 0);
    }

    // Rebuilds templateSubscriptions from lines of the form TEMPLATE_id,field. Blank lines, lines
    // starting with NUM and lines that don't split into two comma-separated parts are skipped;
    // returns true if at least one pair had both numbers positive.
    public boolean loadTemplates(String str) {
        if (str == null || str.length() <= 0) {
            return false;
        }
        // Cleared even when no valid line follows.
        this.templateSubscriptions.clear();
        boolean zIsValue = false;
        for (String strTrim : str.split("\\r?\\n")) {
            if (strTrim != null && strTrim.length() > 0 && !strTrim.startsWith("NUM")) {
                String[] strArrSplit = strTrim.split(",");
                if (strArrSplit.length == 2 && strArrSplit[0].startsWith("TEMPLATE_")) {
                    // substring(9) drops the nine-character TEMPLATE_ prefix, so TEMPLATE_3,25
                    // adds 25 to the list for template 3; a repeated pair is stored once.
                    Integer numParseInt = DataUtils.parseInt(strArrSplit[0].substring(9).trim());
                    Integer numParseInt2 = DataUtils.parseInt(strArrSplit[1].trim());
                    boolean zIsValue2 = numParseInt.intValue() > 0 && numParseInt2.intValue() > 0;
                    if (zIsValue2) {
                        if (this.templateSubscriptions.containsKey(numParseInt)) {
                            ArrayList subscriptionList = (ArrayList) this.templateSubscriptions.get(numParseInt);
                            if (!subscriptionList.contains(numParseInt2)) {
                                subscriptionList.add(numParseInt2);
                            }
                        } else {
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(numParseInt2);
                            this.templateSubscriptions.put(numParseInt, arrayList);
                        }
                    }
                    zIsValue = zIsValue2 | zIsValue;
                }
            }
        }
        return zIsValue;
    }

    // The old Downloader is detached before being replaced, so it no longer holds this client as
    // its callback; the new one is built with 30 and two false flags and this client as its
    // callback.
    public void initTransport() {
        Downloader existing = this.transport;
        if (existing != null) {
            existing.callback = null;
            this.transport = null;
        }
        if (this.transport == null) {
            this.transport = new Downloader(30, false, false);
            this.transport.callback = this;
        }
    }

    // Looks up template i's field list; i is boxed to Integer, which matches the keys
    // loadTemplates stores. For each symbol, the registry filter either marks it ready, and it is
    // collected for one comma-joined C2 line, or leaves items that go out as type-6 lines. Nothing
    // is sent when the list is empty or the template is unknown or empty.
    public void unsubscribe(ArrayList arrayList, int i) {
        ArrayList subscriptionList = (ArrayList) this.templateSubscriptions.get(i);
        if (arrayList.size() <= 0 || subscriptionList == null || subscriptionList.size() <= 0) {
            return;
        }
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            PendingBatch batch = this.subscriptionRegistry.filterRequests(str, subscriptionList);
            if (batch.ready) {
                arrayList2.add(str);
            } else if (batch.items.size() > 0) {
                Iterator it2 = buildRequestLines(6, str, batch.items).iterator();
                while (it2.hasNext()) {
                    String str2 = (String) it2.next();
                    if (this.connection != null) {
                        AppLog.debug("g", ArrayHelpers.concatTwo(">>>>>>>>>>>[unregStr] ", str2));
                        this.connection.send(str2 + "\r\n");
                    }
                }
            }
        }
        if (arrayList2.size() <= 0 || arrayList2.size() <= 0) {
            return;
        }
        sendUnregister(DataUtils.joinStrings(",", arrayList2));
    }

    // serverHost comes from str and protocolVersion is forced to 0; the limit defaults match those
    // reset restores.
    public StreamClient(String str, String str2, int i) {
        this.refreshInterval = -1;
        this.realtimeAllowed = true;
        this.delayedAllowed = true;
        initSymbolAliases();
        this.serverHost = str;
        this.address = str2;
        this.port = i;
        this.protocolVersion = 0;
    }

    // serverHost stays null and protocolVersion comes from i2; the limit defaults match those
    // reset restores.
    public StreamClient(String str, String str2, int i, int i2) {
        this.refreshInterval = -1;
        this.realtimeAllowed = true;
        this.delayedAllowed = true;
        initSymbolAliases();
        this.serverHost = null;
        this.address = str2;
        this.port = i;
        this.protocolVersion = i2;
    }

    // A failed HTTP login is reported exactly as in onEvent: code 18 with 10000.
    @Override
    public void onError(long j, int i, String str) {
        if (j == Long.MIN_VALUE || j == this.statusRequestId) {
            return;
        }
        if (j == this.loginRequestId) {
            handleLoginResponse(null, true);
        }
    }

    // Builds the login text, starting with CRLF: userid, then by mode either a fixed password
    // literal (1), or str2 as password (2), epass (3) or sessionid (4), with nothing added for
    // other modes, then prodrangeid when str4 is given, and ver. login(u, p, v) gives CRLF
    // userid=u&password=p&ver=v.
    public final String buildLoginMessage(int i, String str, String str2, String str3, String str4) {
        StringBuilder sb = new StringBuilder();
        sb.append("\r\n");
        sb.append("userid=");
        sb.append(str);
        if (i == 0) {
            throw null;
        }
        int i2 = i - 1;
        if (i2 != 0) {
            if (i2 == 1) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("&password=");
                sb.append(sb2.append(str2).toString());
            } else if (i2 == 2) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("&epass=");
                sb.append(sb3.append(str2).toString());
            } else if (i2 == 3) {
                StringBuilder sb4 = new StringBuilder();
                sb4.append("&sessionid=");
                sb.append(sb4.append(str2).toString());
            }
        } else {
            sb.append("&password=AFE");
        }
        if (str4 != null && str4.length() > 0) {
            sb.append("&prodrangeid=" + str4);
        }
        sb.append("&ver=" + str3);
        return sb.toString();
    }

    // Splits arrayList into lines of the type name, =, the symbol, and then the items separated by
    // commas, with at most 500 items per line, so 1200 items give 500, 500 and 200. Returns an
    // empty list for an empty symbol or list, or when IntEnums.is(i, 4) holds.
    public final ArrayList buildRequestLines(int i, String str, ArrayList arrayList) {
        ArrayList arrayList2 = new ArrayList();
        if (str != null && str.length() > 0 && arrayList != null && arrayList.size() > 0 && !IntEnums.is(i, 4)) {
            int size = arrayList.size();
            int i2 = 0;
            do {
                int iMin = Math.min(500, size);
                StringBuilder sb = new StringBuilder();
                sb.append(String.format(Locale.US, "%s=%s", CodeNames.requestTypeName(i), str));
                for (int i3 = i2; i3 < i2 + iMin; i3++) {
                    sb.append(StringBuilderHelper.startWith(",").append(String.valueOf(arrayList.get(i3))).toString());
                }
                arrayList2.add(sb.toString());
                size -= iMin;
                i2 += iMin;
            } while (size > 0);
        }
        return arrayList2;
    }

    // Called by both constructors; it clears and refills the table under its lock, so repeated
    // calls leave the same six entries.
    public final void initSymbolAliases() {
        synchronized (this.symbolAliases) {
            this.symbolAliases.clear();
            this.symbolAliases.put("4261479169.HK", ".HSI");
            this.symbolAliases.put("837811.HK", "HSIc1");
            this.symbolAliases.put("4261479172.HK", ".HSCE");
            this.symbolAliases.put("837815.HK", "HCEIc1");
            this.symbolAliases.put("10030001.HK", "MAIN.HKG");
            this.symbolAliases.put("10030003.HK", "WRT.HKG");
        }
    }

    // Mode 2, so the secret goes out as password, with no product range.
    public boolean login(String user, String password, String version) {
        return connect(2, user, password, version, null);
    }

    // The C3=1 close line goes out only in state 2, but reset runs in every case.
    public void logout() {
        if (this.connection != null && this.connectionState == 2) {
            String strFormat = String.format(Locale.US, "%s=1%s", "C3", "\r\n");
            this.connection.send(strFormat);
        }
        reset();
    }

    // Reads the HTTP login reply. A first line of 1 with four non-empty lines gives the secret
    // (second), user (third) and token (fourth), and the socket is reconnected in mode 4 with the
    // saved version and product range. If that connect fails, or the reply is missing, empty or
    // short, or z is false, the token, version and range are cleared and code 18 is reported.
    public final void handleLoginResponse(byte[] bArr, boolean z) {
        String[] strArrSplit;
        String str = "10000";
        boolean z2 = true;
        if (z && bArr != null && bArr.length > 0) {
            String strBytesToStringFrom = DataUtils.bytesToStringFrom(bArr, 0);
            AppLog.formatInfo("g", "Login Agent: %d bytes", Integer.valueOf(bArr.length));
            if (!StringUtils.isEmpty(strBytesToStringFrom) && (strArrSplit = strBytesToStringFrom.split("\\r?\\n")) != null && strArrSplit.length >= 2) {
                if (!StringUtils.isEmpty(strArrSplit[0]) && strArrSplit[0].equals("1")) {
                    String str2 = strArrSplit[1];
                    // A first line of 1 with fewer than four lines is still reported with the
                    // default 10000.
                    if (strArrSplit.length >= 4) {
                        String str3 = strArrSplit[2];
                        String str4 = strArrSplit[3];
                        if (!StringUtils.isEmpty(str3) && !StringUtils.isEmpty(str2) && !StringUtils.isEmpty(str4)) {
                            this.loginToken = str4;
                            z2 = !connect(4, str3, str2, this.clientVersion, this.productRangeId);
                        }
                    }
                } else {
                    // Any other first line reports the second line instead of 10000; a reply of 0
                    // and Bad login reports Bad login.
                    str = strArrSplit[1];
                }
            }
        }
        if (z2) {
            this.loginToken = null;
            this.clientVersion = null;
            this.productRangeId = null;
            SessionListener sessionListener = this.listener;
            if (sessionListener != null) {
                ((NetworkManager) sessionListener).onInfoLoginResult(this, 18, str, null, null);
            }
        }
    }

    // Sends one line with CRLF; returns false for null or empty text, with no connection, or when
    // the send fails.
    public boolean sendRaw(String line) {
        return (line == null || line.length() <= 0 || this.connection == null || !this.connection.send(new StringBuilder().append(line).append("\r\n").toString())) ? false : true;
    }

    // Single-symbol form of unsubscribe with an explicit field list: a ready batch unregisters the
    // whole symbol with C2, otherwise type-6 lines go out for the remaining items, and they are
    // skipped when there is no connection.
    public void removeSubscription(String str, ArrayList arrayList) {
        if (str.length() <= 0 || arrayList.size() <= 0) {
            return;
        }
        PendingBatch batch = this.subscriptionRegistry.filterRequests(str, arrayList);
        if (batch.ready) {
            sendUnregister(str);
            return;
        }
        if (batch.items.size() > 0) {
            Iterator it = buildRequestLines(6, str, batch.items).iterator();
            while (it.hasNext()) {
                String str2 = (String) it.next();
                if (this.connection != null) {
                    AppLog.debug("g", ArrayHelpers.concatTwo(">>>>>>>>>>>[unregStr] ", str2));
                    this.connection.send(str2 + "\r\n");
                }
            }
        }
    }

    // Sends C2=symbols, where symbols may be a comma-joined list; the registry entry is removed
    // only when a connection exists to send on.
    public void sendUnregister(String symbols) {
        String strFormat = String.format(Locale.US, "%s=%s", "C2", symbols);
        if (this.connection != null) {
            this.subscriptionRegistry.removeRequest(symbols);
            AppLog.debug("g", ">>>>>>>>>>>[unregStr] " + strFormat);
            this.connection.send(strFormat + "\r\n");
        }
    }
}
