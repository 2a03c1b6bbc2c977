package app.trade;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.AppLog;

import java.util.Timer;

import app.charmap.LoginSession;
import app.charmap.SessionListener;
import app.config2.BrokerListManager;
import app.config2.MessageQueues;
import app.config2.ServerUrls;
import app.fields.AppUtils;
import app.g2ff.G2ffClient;
import app.g2ff.G2ffListener;
import app.message.LedgerUpdate;
import app.message.Message;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.OrderKind;
import app.model4.Region;
import app.model4.ScreenType;
import app.net.DataCallback;
import app.net.Downloader;
import app.quote.session.HealthCheckTask;
import app.quote.session.QuoteMeterThread;
import app.quote.session.StreamClient;
import app.record.RecordStore;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.web.WebResponse;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;
import trademodel.TradeMessage;

/**
 * The hub of the program's connections: the callbacks of the trade (AlbeTia) session, the info
 * streams and the G2FF / G2SOF sessions come here. Replies are queued for their handlers
 * (FIX replies to AccountBalanceUpdater, G2FF replies to G2ffMessageHandler, info records to the
 * status handler, web replies to WebDataHandler); logins and losses move the connection status in
 * TradeSettings, whose observers (AppDelegate) schedule the reconnects, and are reported to the
 * callback.
 */
public class NetworkManager implements SessionListener, G2ffListener {
    /**
     * The info field a quote-request page subscribes with its filter string (StreamClient.subscribe
     * sends kinds 13 and 14 with field 1385); released with the filter.
     */
    public static final Integer[] infoRequestId = {1385};

    public LoginListener callback;
    public final TradeSettings state = TradeSettings.getInstance();
    public final AppSettings appConfig = AppSettings.getInstance();
    public final MarketPermissions settings = MarketPermissions.getInstance();
    public final ServerUrls urlConfig = ServerUrls.getInstance();
    public final MessageQueues queues = MessageQueues.getInstance();
    public final boolean isHkMarket = this.appConfig.region == Region.HK;

    public LoginSession tradeConnection;
    public StreamClient infoStream;
    public StreamClient freeInfoStream;
    public StreamClient ccogInfoStream;
    public G2ffClient g2ffClient;
    public G2ffClient g2sofSession;
    public Timer heartbeat;
    public int ccogReqId = Integer.MIN_VALUE;
    public int tradeStreamReqId = Integer.MIN_VALUE;
    public int requestSeq = 0;

    public NetworkManager() {
        // the session's country codes: 2 HK, 3 VN, 4 ID (Region's order from 2)
        this.tradeConnection = new LoginSession(this.appConfig.region.ordinal() + 2);
        this.tradeConnection.listener = this;
    }

    // ---- ids of the requests in flight ----

    /**
     * Gives the next request id, and keeps the request under it in TradeSettings.messages so
     * that its reply can be matched back to it (and to the screen that sent it).
     */
    public synchronized int nextRequestId(Message request) {
        int id = ++this.requestSeq;
        if (id <= 0) {
            id = this.requestSeq = 1;
        }
        if (request != null) {
            request.requestId = id;
            // the reply handlers post their reports under either name of the request's id
            request.id = id;
            request.refCount++;
            this.state.messages.put(id, request);
        }
        return id;
    }

    // ---- the trade (AlbeTia) session ----

    /**
     * Points the trade session at the trade service of the chosen broker's configuration
     * (ConfigLoader.loadGeneralConfig: Login in quoteHost, ReqG2 in chartHost, LoginG2Stream in
     * logonHost), with the public key of the setting broker.key when it is given; the session
     * calls it as it logs in.
     */
    public void useTradeService(LoginSession session) {
        session.loginUrl = this.urlConfig.quoteHost;
        session.encryptUrl = this.urlConfig.chartHost;
        session.streamUrl = this.urlConfig.logonHost;
        if (!SharedHelpers.isEmpty(this.urlConfig.tradeKey)) {
            session.publicKeyPem = this.urlConfig.tradeKey;
        }
    }

    /** A result of the trade session: a login step, a loss of the session or stream, or a failed request. */
    public void onAlbeTiaResult(int sequence, int resultCode, FixMessage msg) {
        String text = msg != null && !SharedHelpers.isEmpty(msg.text) ? msg.text : "";
        AppLog.debug("NetworkMgr", "AlbeTia result %d (seq %d) %s", resultCode, sequence, text);
        LoginResult result = LoginResult.None;
        switch (resultCode) {
            case 1:
                return;
            case 2:
            case 12:
                setStatus(AppDataKey.TradeReqStatus, ConnectionState.WaitOTP);
                // the login panel owes the user the OTP screen (AppDelegate.onResult)
                this.state.needLoginDialog = true;
                // 12 (no success with the OTP flag): the OTP typed was refused, whose message shows as the screen reopens
                result = resultCode == 12 ? LoginResult.ERR_InvalidOTP : LoginResult.OK_OTPNeed;
                // the OTP step's fields (its flag, which tells that the client's orders ask an OTP too, and the
                // time the OTP was asked, SERVER_TIME) go to AccountBalanceUpdater (LoginOTP)
                onTradeResponse(sequence, msg);
                break;
            case 3:
                // the session's key (LoginSession's), which the broker's e-services page is handed
                this.state.sessionKey = this.tradeConnection.sessionKey;
                // the login's channel, which the system parameters' CHECK_TRADE_PWD_CHANNEL is matched on (needTradePin)
                this.state.currentExchange = this.tradeConnection.channelCode(this.tradeConnection.channelType);
                setStatus(AppDataKey.TradeReqStatus, ConnectionState.Connected);
                // the stream is opened by the reconnect that the status change schedules
                setStatus(AppDataKey.TradeConnStatus, ConnectionState.Disconnected);
                sendInstrumentInfoQuery();
                sendSystemParams();
                sendSpreadTableQuery();
                // the client's saved watchlist (WorkspaceFragment's save, UQ190), asked with the save's header:
                // its reply fills the default profile (AccountBalanceUpdater.applyWatchlistSnapshot)
                sendWatchlistQuery(msg.findSegment(DataType.DEFAULT).getText(FieldId.CLIENT_ID, true));
                // the login reply's client fields and accounts go to AccountBalanceUpdater
                onTradeResponse(sequence, msg);
                result = LoginResult.OK_AlbeTia;
                break;
            case 4:
                setStatus(AppDataKey.TradeConnStatus, ConnectionState.Connected);
                break;
            case 6:
                setStatus(AppDataKey.TradeConnStatus, ConnectionState.Disconnected);
                result = LoginResult.ERR_TradeStreamLoginFail;
                break;
            case 14:
            case 15:
                setStatus(AppDataKey.TradeConnStatus, ConnectionState.Disconnected);
                break;
            case 7:
                result = LoginResult.ERR_TradeReqTimeout;
                break;
            case 11:
                // told once: every request after the login is refused alike until the change
                result = this.state.stockStatus == ConnectionState.ForceChgPW ? LoginResult.None : LoginResult.OK_ForceChgPasswd;
                setStatus(AppDataKey.TradeReqStatus, ConnectionState.ForceChgPW);
                // the info login that the login's Connected scheduled waits for the change (the trade
                // login after it schedules it again): run late, it sent the old password, which the
                // info server refuses once the change is in, and that refusal ended the login
                if (result != LoginResult.None) {
                    logoutInfoStream(false, false);
                }
                break;
            case 8:
                resetTradeSession();
                result = LoginResult.ERR_InvalidSession;
                break;
            case 9:
                result = LoginResult.ERR_InvalidPacket;
                break;
            case 10:
                result = LoginResult.ERR_InvalidUser;
                break;
            case 16:
                result = LoginResult.ERR_ConnectionFail;
                break;
            case 17:
                resetTradeSession();
                result = LoginResult.ERR_DuplicateLogon;
                break;
            case 18:
                result = LoginResult.ERR_InvalidOTP;
                break;
            default:
                result = LoginResult.ERR_AlbeTiaFail;
                break;
        }
        // a failed start-up request (instrument list, system parameters, spread tables) is sent again
        if (msg != null && resultCode != 3 && resultCode != 4 && msg.session != RequestType.None) {
            final FixMessage failed = msg;
            AppUtils.runInBackground(() -> {
                switch (failed.session) {
                    case InstrumentInfoAll:
                        sendInstrumentInfoQuery();
                        break;
                    case SystemParamList:
                        sendSystemParams();
                        break;
                    case SpreadTable:
                        sendSpreadTableQuery();
                        break;
                    default:
                        return;
                }
                AppLog.debug("NetworkMgr", "RetryInitTradeDataReq: %s", failed.session.toString());
            }, 5000);
        }
        if (result != LoginResult.None && this.callback != null) {
            // the server's message (or else its code), with its code as the detail (DialogHelper.buildMessage)
            this.callback.onResult(result, msg != null && !SharedHelpers.isEmpty(msg.doubleValue) ? msg.doubleValue : text, text);
        }
    }

    /** A reply of the trade session: queued for AccountBalanceUpdater. */
    public void onTradeResponse(int sequence, FixMessage msg) {
        if (msg != null) {
            this.queues.cancelQueue.add(msg);
        }
    }

    /** Sends a request over the trade session; false when the session is not logged in. */
    public boolean sendInfoRequest(FixMessage message, Message request) {
        ConnectionState status = this.state.stockStatus;
        if (this.tradeConnection == null || message == null
                || (status != ConnectionState.Connected && status != ConnectionState.ForceChgPW)) {
            return false;
        }
        if (request != null) {
            request.requestType = message.session.ordinal();
            request.sentAt = new java.util.Date();
        }
        int id = nextRequestId(request);
        message.sequenceNumber = id;
        return this.tradeConnection.sendMessage(message, id);
    }

    public void sendInstrumentInfoQuery() {
        sendInfoRequest(new FixMessage(RequestType.InstrumentInfoAll), new LedgerUpdate());
    }

    public void sendSystemParams() {
        sendInfoRequest(new FixMessage(RequestType.SystemParamList), new LedgerUpdate());
    }

    public void sendSpreadTableQuery() {
        sendInfoRequest(new FixMessage(RequestType.SpreadTable), new LedgerUpdate());
    }

    /** The client's saved watchlist: the header of WorkspaceFragment's save, its action QUERY (UQ191). */
    public void sendWatchlistQuery(String clientId) {
        ValueStore header = new ValueStore();
        header.putString(FieldId.CLIENT_ID, clientId);
        header.putString(FieldId.COUNTRY, app.fields.RequestFactory.marketToCountry(this.appConfig.region));
        header.putString(FieldId.INFO_TYPE, "WATCHLIST");
        header.putString(FieldId.INFO_ACTION, "QUERY");
        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(header, false);
        FixMessage message = new FixMessage(RequestType.QueryInfoReq);
        message.addEntry(records);
        sendInfoRequest(message, new LedgerUpdate());
    }

    /** Drops the trade session and its stream; both are marked Disconnected. */
    public void resetTradeSession() {
        if (this.tradeConnection != null) {
            this.tradeConnection.disconnect();
        }
        setStatus(AppDataKey.TradeConnStatus, ConnectionState.Disconnected);
        setStatus(AppDataKey.TradeReqStatus, ConnectionState.Disconnected);
    }

    /**
     * Closes the trade stream and marks it Disconnected, so that the delegate's reconnect opens it
     * again; on a first connect the stream is only marked.
     */
    public void reconnectTrade(boolean isFirstConnect) {
        if (!isFirstConnect && this.tradeConnection != null) {
            this.tradeConnection.disconnectStream();
        }
        setStatus(AppDataKey.TradeConnStatus, ConnectionState.Disconnected);
        // the trade login of the user the login panel handed on (AppDelegate.onUserChanged); its
        // result (onAlbeTiaResult 3) sets TradeReqStatus Connected, which starts the stream and the info login
        // (none without a password: a refused or logged-out one is forgotten)
        if (this.tradeConnection != null && !SharedHelpers.isEmpty(this.state.password)) {
            // with the OTP that the user typed for this login, once (onUserChanged's otpToken)
            String otp = this.state.otpToken;
            this.state.otpToken = null;
            this.tradeConnection.sendLogin(this.state.loginUserId, this.state.password, otp, null, nextRequestId(null), null, 0);
        }
    }

    // ---- the info streams ----

    /** Creates the info stream on first use, and points it at the info server of the server config. */
    public void initInfoStream() {
        if (this.infoStream == null) {
            this.infoStream = new StreamClient(null, this.urlConfig.webHost, this.urlConfig.webPort, 8);
            this.infoStream.listener = this;
        } else {
            this.infoStream.address = this.urlConfig.webHost;
            this.infoStream.port = this.urlConfig.webPort;
        }
        this.infoStream.loadTemplates(this.state.templateText);
        // the info server's agent (StatusURL of the configs): the HTTP login (requestSnapshot)
        // and the quote meter's quota requests go there through the stream's transport
        this.infoStream.extraParams = this.urlConfig.statusUrl;
        if (this.infoStream.transport == null) {
            this.infoStream.initTransport();
        }
    }

    /** Creates the CCOG info stream on first use, and points it at the CCOG server of the general config. */
    public void initCcogInfoStream() {
        if (this.ccogInfoStream == null) {
            this.ccogInfoStream = new StreamClient(null, this.urlConfig.sessionUrl, this.urlConfig.sessionPort, 8);
            this.ccogInfoStream.listener = this;
        } else {
            this.ccogInfoStream.address = this.urlConfig.sessionUrl;
            this.ccogInfoStream.port = this.urlConfig.sessionPort;
        }
        this.ccogInfoStream.loadTemplates(this.state.templateText);
    }

    /** Called once the info stream has logged in: its templates are loaded again. */
    public void onInfoLoggedIn() {
        if (this.infoStream != null) {
            this.infoStream.loadTemplates(this.state.templateText);
        }
    }

    /** Keeps the free info stream checked every second; a silent stream reports a timeout (7). */
    public Timer startHeartbeat(Object unused) {
        if (this.heartbeat != null) {
            this.heartbeat.cancel();
        }
        Timer timer = new Timer("FreeInfoHeartbeat");
        if (this.freeInfoStream != null) {
            timer.schedule(new HealthCheckTask(this.freeInfoStream, this.freeInfoStream), 0L, 1000L);
        }
        return timer;
    }

    /**
     * A login result or a loss of one of the info streams. The stream is logged out and marked End
     * (no retry: logged out, refused, no permission) or Disconnected (retried by the delegate).
     */
    public void onInfoLoginResult(StreamClient client, int resultCode, String status, RecordStore record, String detail) {
        if (client == null || resultCode == 1) {
            return;
        }
        AppLog.debug("NetworkMgr", "Info login result %d: %s", resultCode, status);
        if (resultCode == 3) {
            onInfoLogin(client, status);
            return;
        }
        boolean stop = resultCode == 3 || resultCode == 9 || resultCode == 13 || resultCode == 14;
        ConnectionState next = stop ? ConnectionState.End : ConnectionState.Disconnected;
        client.logout();
        LoginResult result;
        if (client == this.infoStream) {
            setStatus(AppDataKey.InfoConnStatus, next);
            switch (resultCode) {
                case 3:
                    result = LoginResult.OK_InfoLogout;
                    break;
                case 7:
                    result = LoginResult.ERR_InfoConnectionLost;
                    break;
                case 9:
                    result = LoginResult.ERR_InfoInvalidUser;
                    break;
                case 13:
                    result = LoginResult.ERR_InfoLoginAgentFail;
                    break;
                case 14:
                    result = LoginResult.ERR_InfoNoPermisson;
                    break;
                case 18:
                    result = LoginResult.ERR_InfoReconnFail;
                    break;
                default:
                    result = LoginResult.ERR_InfoLoginFail;
                    break;
            }
        } else if (client == this.freeInfoStream) {
            if (this.heartbeat != null) {
                this.heartbeat.cancel();
                this.heartbeat = null;
            }
            setStatus(AppDataKey.FreeInfoConnStatus, next);
            result = resultCode == 3 ? LoginResult.OK_FreeInfoLogout : LoginResult.None;
        } else if (client == this.ccogInfoStream) {
            setStatus(AppDataKey.CCOGInfoConnStatus, next);
            result = resultCode == 3 ? LoginResult.OK_CCOGInfoLogout : LoginResult.None;
        } else {
            return;
        }
        if (result != LoginResult.None && this.callback != null) {
            this.callback.onResult(result, status != null ? status : "", detail != null ? detail : "");
        }
    }

    /**
     * An info stream is logged in (result 3: ReceiveThread moves the client to state 2 on the
     * login reply, or, for a client that waits, on the server's "SM" record with field 1387): the
     * stream is Connected and its templates are loaded, the quote meter starts asking for the
     * session's quota, and the callback hears the login.
     */
    public void onInfoLogin(StreamClient client, String status) {
        LoginResult result;
        if (client == this.infoStream) {
            setStatus(AppDataKey.InfoConnStatus, ConnectionState.Connected);
            onInfoLoggedIn();
            result = LoginResult.OK_InfoLogin;
        } else if (client == this.freeInfoStream) {
            setStatus(AppDataKey.FreeInfoConnStatus, ConnectionState.Connected);
            result = LoginResult.OK_FreeInfoLogin;
        } else if (client == this.ccogInfoStream) {
            setStatus(AppDataKey.CCOGInfoConnStatus, ConnectionState.Connected);
            result = LoginResult.OK_CCOGInfoLogin;
        } else {
            return;
        }
        if (client.transport != null && !SharedHelpers.isEmpty(client.extraParams)) {
            new QuoteMeterThread(client, "QuoteMeterThread", true).start();
        }
        if (this.callback != null) {
            this.callback.onResult(result, status != null ? status : "", "");
        }
    }

    /** A record of an info stream: queued for the status handler. */
    public void onInfoPacket(StreamClient client, RecordStore record) {
        if (record != null) {
            this.queues.alertQueue.add(record);
        }
    }

    /** Logs the info stream out; ended marks it End (no retry), else Disconnected (retried). */
    public void logoutInfoStream(boolean ended, boolean notify) {
        if (this.infoStream != null) {
            this.infoStream.logout();
        }
        setStatus(AppDataKey.InfoConnStatus, ended ? ConnectionState.End : ConnectionState.Disconnected);
        if (notify && this.callback != null) {
            this.callback.onResult(LoginResult.OK_InfoLogout, "", "");
        }
    }

    /** Logs the CCOG info stream out and marks it Disconnected, to be retried. */
    public void logoutCcogInfo() {
        if (this.ccogInfoStream != null) {
            this.ccogInfoStream.logout();
        }
        setStatus(AppDataKey.CCOGInfoConnStatus, ConnectionState.Disconnected);
    }

    /** Drops the info stream (and the free info stream) and marks them for the delegate's reconnect. */
    public void reconnectInfo() {
        if (this.infoStream != null) {
            this.infoStream.logout();
        }
        setStatus(AppDataKey.InfoConnStatus, ConnectionState.Disconnected);
        if (this.freeInfoStream != null) {
            this.freeInfoStream.logout();
            setStatus(AppDataKey.FreeInfoConnStatus, ConnectionState.Disconnected);
        }
    }

    public void reconnectCcog() {
        logoutCcogInfo();
    }

    /** A quote-request page (one that shows a single quote) is released by its filter string. */
    public boolean isQuoteRequest(int pageType, int pageId) {
        if (pageType < 0 || pageType >= ScreenType.values().length || pageId < 0 || pageId >= OrderKind.values().length) {
            return false;
        }
        return this.settings.isSingleInfo(ScreenType.values()[pageType], OrderKind.values()[pageId]);
    }

    /**
     * The template a page subscribes its symbols with: the page's info type, counted from 1 as
     * the stream's TEMPLATE_ ids are; a symbol with no page type falls back to the single quote.
     */
    public int resolveRequestType(String symbol, int pageType, int pageId, boolean snapshot) {
        if (pageType < 0 || pageType >= ScreenType.values().length || pageId < 0 || pageId >= OrderKind.values().length) {
            return SharedHelpers.isEmpty(symbol) ? Integer.MIN_VALUE : 1;
        }
        return this.settings.getInfoType(ScreenType.values()[pageType], OrderKind.values()[pageId]).ordinal() + 1;
    }

    // ---- the G2FF and G2SOF sessions ----

    /** Creates the G2FF session on first use and points it at its server. */
    public void prepareConnection() {
        if (this.g2ffClient == null) {
            (this.g2ffClient = new G2ffClient("G2FF")).appName = this.appConfig.folderName;
            this.g2ffClient.appVersion = this.appConfig.osVersion;
            this.g2ffClient.osVersion = this.appConfig.osVersion;
            this.g2ffClient.deviceBrand = this.appConfig.deviceModel;
            this.g2ffClient.listener = this;
        }
        // the futures websocket server of the futures config (ConfigLoader.loadFuturesConfig)
        this.g2ffClient.setConfig(this.urlConfig.watchlistBaseUrl, this.urlConfig.watchlistPort, 1,
                this.appConfig.region.ordinal() != 0 ? 3 : 2);
    }

    /** Closes the G2FF session so that a fresh connect starts clean. */
    public void closeG2FF() {
        prepareConnection();
        this.g2ffClient.disconnect();
    }

    public void reconnectG2ff(boolean isFirstConnect) {
        if (!isFirstConnect && this.g2ffClient != null) {
            this.g2ffClient.disconnect();
        }
        setStatus(AppDataKey.G2FFConnStatus, ConnectionState.Disconnected);
    }

    /** A status of a G2FF / G2SOF session (codes as chart.TextHelper.loginResultName names them). */
    public void onClientStatus(G2ffClient client, int requestCode, int errorCode, TradeMessage msg) {
        if (client == null) {
            return;
        }
        boolean sof = client == this.g2sofSession;
        AppDataKey key = sof ? AppDataKey.G2SOFConnStatus : AppDataKey.G2FFConnStatus;
        String text = msg != null && !SharedHelpers.isEmpty(msg.text) ? msg.text : "";
        LoginResult result = LoginResult.None;
        switch (errorCode) {
            case 1:
                return;
            case 2:
                setStatus(key, ConnectionState.WaitOTP);
                result = sof ? LoginResult.OK_G2SOFOTPNeed : LoginResult.OK_G2FFOTPNeed;
                break;
            case 3:
                setStatus(key, client.forceChangePassword ? ConnectionState.ForceChgPW : ConnectionState.Connected);
                result = sof ? LoginResult.OK_G2SOFLogin : LoginResult.OK_G2FFLogin;
                break;
            case 4:
                // refused: the session goes, so that the next login connects afresh; the server's
                // reason is the reply's message (its text is the session)
                client.disconnect();
                text = msg != null ? msg.attributes.getString(appConfig.language) : "";
                setStatus(key, ConnectionState.End);
                result = sof ? LoginResult.ERR_G2SOFLoginFail : LoginResult.ERR_G2FFLoginFail;
                break;
            case 5:
                setStatus(key, ConnectionState.End);
                result = sof ? LoginResult.ERR_G2SOFInvalidOTP : LoginResult.ERR_G2FFInvalidOTP;
                break;
            case 6:
                setStatus(key, ConnectionState.End);
                result = sof ? LoginResult.ERR_G2SOFNoPermission : LoginResult.ERR_G2FFNoPermission;
                break;
            case 12:
                client.disconnect();
                setStatus(key, ConnectionState.End);
                result = sof ? LoginResult.ERR_G2SOFDuplicateLogon : LoginResult.ERR_G2FFDuplicateLogon;
                break;
            default:
                // session, connection, timeout, packet and send failures: retried
                client.disconnect();
                setStatus(key, ConnectionState.Disconnected);
                break;
        }
        if (result != LoginResult.None && this.callback != null) {
            this.callback.onResult(result, text, "");
        }
    }

    /** A reply of a G2FF / G2SOF session: queued for the G2FF or the stock-options handler. */
    public void onClientMessage(G2ffClient client, TradeMessage msg) {
        if (msg == null) {
            return;
        }
        if (client == this.g2sofSession) {
            this.queues.quoteQueue.add(msg);
        } else {
            this.queues.replyQueue.add(msg);
        }
    }

    // ---- configuration over HTTP ----

    /**
     * The server configuration the delegate waits for (isInfoConnected): the main config (trade
     * periods, versions: WebDataHandler case 25) and the info server's ConfigInfoSvr (case 40), both
     * CfgInfoStatus; the TR rankings (case 29, CfgInfoTRStatus); in HK the RIC mapping (case 26) and
     * the spread tables (case 27), the index constituents (case 28, velnoTorStatus) and the
     * performance metrics (case 30, pMetricsStatus); the info stream's templates (case 41,
     * stsStatus, which VN waits for) that the info streams load at login.
     */
    public void refreshConfig(boolean isFirstRequest) {
        requestWeb(26, this.urlConfig.getMainConfigUrl(), null);
        requestWeb(41, this.urlConfig.getAppConfigUrl(), null);
        requestWeb(30, this.urlConfig.getTradeUrl(), null);
        requestWeb(42, this.urlConfig.getTemplateUrl(), null);
        // the news categories (WebDataHandler case 37, newsStatus) that the news screens list
        requestWeb(38, this.urlConfig.getNewsConfigUrl(), null);
        if (this.isHkMarket) {
            requestWeb(27, this.urlConfig.getRicMappingUrl(), null);
            requestWeb(28, this.urlConfig.getSpdTableUrl(), null);
            requestWeb(29, this.urlConfig.getIcConfigUrl(), null);
            requestWeb(31, this.urlConfig.getPMetricsUrl(), null);
            // the grey market list (WebDataHandler case 8) that the grey market page lists
            requestWeb(9, this.urlConfig.getMappingUrl("mapping/GreyMkt.txt"), null);
        } else if (this.appConfig.region == Region.VN) {
            // what VN waits for (AppDelegate.isVnConnected): the watchlist profiles (case 39,
            // wlProfileStatus) and the VN30 and HNX30 member lists (cases 44 and 45)
            requestWeb(40, this.urlConfig.getWlProfileUrl(), null);
            requestWeb(45, this.urlConfig.getIndexMembersUrl("VN30"), null);
            requestWeb(46, this.urlConfig.getIndexMembersUrl("HNX30"), null);
        }
    }

    /**
     * The chosen broker's configuration: trade and stream hosts (WebDataHandler case 22,
     * CfgTradeStatus), and in HK, where the trade config names no futures link (VN's does), its
     * futures server's (case 23, CfgG2FFStatus), which the derivatives login waits for.
     */
    public void requestTradeConfig(boolean isFirstRequest) {
        requestWeb(23, this.urlConfig.getServerConfigUrl(null), null);
        if (this.appConfig.region == Region.HK) {
            requestWeb(24, this.urlConfig.getServerConfigUrl("G2FF"), null);
        }
    }

    /** The futures list by board (WebDataHandler case 16, CfgFutureStatus). */
    public void requestFutureConfig(boolean isFirstRequest) {
        requestWeb(17, this.urlConfig.getTradeConfigUrl(), null);
    }

    /**
     * The broker list: one broker id per line (the first comma field). A cached list is used as
     * it is when useCache is set. The callback hears OK_Brokerlist or ERR_Brokerlist.
     */
    public void loadBrokerList(final boolean useCache) {
        final BrokerListManager brokers = BrokerListManager.getInstance();
        if (useCache && brokers.hasCachedData()) {
            if (this.callback != null) {
                this.callback.onResult(LoginResult.OK_Brokerlist, "", "");
            }
            return;
        }
        Downloader downloader = new Downloader(30, false, false);
        downloader.callback = new DataCallback() {
            @Override
            public void onResponse(long requestId, byte[] response) {
                int count = 0;
                if (response != null) {
                    for (String line : new String(response).split("\\r?\\n")) {
                        String id = line.split(",")[0].trim();
                        if (!SharedHelpers.isEmpty(id) && brokers.findOrAdd(id, true) != null) {
                            count++;
                        }
                    }
                }
                if (count > 0) {
                    brokers.setDate(new java.util.Date());
                }
                if (callback != null) {
                    callback.onResult(count > 0 ? LoginResult.OK_Brokerlist : LoginResult.ERR_Brokerlist, "", "");
                }
            }

            @Override
            public void onError(long requestId, int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onResult(LoginResult.ERR_Brokerlist, "", errorMsg != null ? errorMsg : "");
                }
            }

            @Override
            public void onEvent(long requestId, int reason, Object eventData) {
            }
        };
        if (downloader.download(this.urlConfig.getBrokerMappingUrl(), null) == Long.MIN_VALUE && this.callback != null) {
            this.callback.onResult(LoginResult.ERR_Brokerlist, "", "");
        }
    }

    /**
     * Downloads url for a request of the given type; the reply (or the failure) is queued as a
     * WebResponse for WebDataHandler, which finds the request by its id.
     */
    public final boolean requestWeb(int requestType, String url, String query) {
        Message request = new Message();
        request.requestType = requestType;
        return requestWeb(request, url, query);
    }

    /** As above, for a screen's own request: its reply goes back to the screens of the request's type and kind. */
    public final boolean requestWeb(Message request, String url, String query) {
        final int id = nextRequestId(request);
        Downloader downloader = new Downloader(30, false, false);
        downloader.callback = new DataCallback() {
            @Override
            public void onResponse(long requestId, byte[] response) {
                WebResponse result = new WebResponse();
                result.senderId = id;
                result.ok = true;
                result.body = response;
                queues.orderQueue.add(result);
            }

            @Override
            public void onError(long requestId, int errorCode, String errorMsg) {
                WebResponse result = new WebResponse();
                result.senderId = id;
                result.errorCode = errorCode;
                result.errorMessage = errorMsg;
                queues.orderQueue.add(result);
            }

            @Override
            public void onEvent(long requestId, int reason, Object eventData) {
            }
        };
        if (downloader.download(url, query) == Long.MIN_VALUE) {
            downloader.callback.onError(Long.MIN_VALUE, 700, "No url");
            return false;
        }
        return true;
    }

    // ---- connection status ----

    /**
     * Moves one connection status in TradeSettings and tells its observers, only on a change.
     * The statuses: trade request stockStatus, trade stream hoseStatus, info upcomStatus, free
     * info hnxStatus, CCOG etfStatus, G2FF derivativeStatus, G2SOF bondStatus (futuresStatus is the futures list config's).
     */
    public final void setStatus(AppDataKey key, ConnectionState value) {
        ConnectionState old;
        TradeSettings s = this.state;
        switch (key) {
            case TradeReqStatus:
                old = s.stockStatus;
                s.stockStatus = value;
                break;
            case TradeConnStatus:
                old = s.hoseStatus;
                s.hoseStatus = value;
                break;
            case InfoConnStatus:
                old = s.upcomStatus;
                s.upcomStatus = value;
                break;
            case FreeInfoConnStatus:
                old = s.hnxStatus;
                s.hnxStatus = value;
                break;
            case CCOGInfoConnStatus:
                old = s.etfStatus;
                s.etfStatus = value;
                break;
            case G2FFConnStatus:
                old = s.futuresStatus;
                s.derivativeStatus = value;
                // the G2FF connect logic (AppDelegate, ConnectTask) and the ticket's send gate read and set it as futuresStatus, so a change is judged against it
                s.futuresStatus = value;
                break;
            case G2SOFConnStatus:
                old = s.bondStatus;
                s.bondStatus = value;
                break;
            default:
                return;
        }
        if (old != value) {
            s.dispatch(key);
        }
    }
}
