/*
 * Holds one shared store of trading-app state: config lists and maps, per-server and per-feed
 * connection states, login and OTP values, and session times and limits. Setters whose change
 * matters to other code compare the old and new value and call dispatch with an AppDataKey only on
 * a change, so observers of ObserverRegistry hear about it. Collections are guarded by locking on
 * the collection itself. Many lookups build a probe object and search with indexOf or containsKey,
 * so they depend on the equals of those types. The constructor reads the static mode flags, so
 * those flags must be set before getInstance first runs.
 */
package app.trade.settings;

import android.support.v4.media.StringUtils;
import android.support.v4.media.session.CompatUtils;

import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import app.lang.Language;
import app.model2.Category;
import app.model2.Quota;
import app.quote.ContractInfo;
import app.quote.Derivative;
import app.quote.ExchangeRule;
import app.quote.IndexInfo;
import app.quote.ListItem;
import model.MarketInfo;
import app.quote.PageItem;
import app.quote.PriceBand;
import app.quote.Quote;
import app.quote.Ticker;
import app.quote.session.TimeRange;
import app.text.LocalizedStrings;
import app.fields.AppUtils;

import app.market.Board;
import app.stock.Stock;

import app.message.Message;

import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.ConnectionState;
import app.model4.Exchange;
import app.model4.MarketCode;
import app.model4.Exchange2;

public class TradeSettings extends ObserverRegistry {

    public final LocalizedStrings orderBookMap;
    public final LocalizedStrings quoteMap;
    public final LocalizedStrings tradingMap;
    public final Quota sessionDataStore;
    public final ArrayList tradePeriods;
    public final ArrayList dayBeginFlags;
    public final ArrayList dayCloseFlags;
    public final ArrayList tradePeriodsCas;
    public final ArrayList dayBeginFlagsCas;
    public final ArrayList dayCloseFlagsCas;
    public final ArrayList clientGroups;
    public final ArrayList clientFuturesGroups;
    public final ArrayList clientStockOptsGroups;
    public final ArrayList<String> supportOrderTypes;
    public final ArrayList fundamentalCfgs;
    public final ArrayList derivatives;
    public final ArrayList derivativesCas;
    public final ArrayList futuresCfgs;
    public final ArrayList indexInfos;
    public final ArrayList categories;
    public final ArrayList watchList;
    public final ArrayList alertList;
    public final ArrayList quoteList;
    public final ArrayList stockCache;
    public final ArrayList securities;
    public final ArrayList boardList;
    public final ArrayList symbolBookList;
    public final ArrayList securityTradings;
    public final ArrayList extraList;
    /**
     * Message entries keyed by an int code, each with a reference count. decrementSessionRef
     * removes an entry once its count falls below 1. getMessage reads this map without taking the
     * lock that the other methods take.
     */
    public final ConcurrentHashMap messages;
    /**
     * One Board per symbol or server id. setSymbolFlag adds boards. getSymbolInfo,
     * getExchangeByCode and shiftSymbolDates read them, all while holding this map's lock.
     */
    public final HashMap boardMap;
    public final HashMap symbolBookMap;
    public final HashMap symbolTextMap;
    /**
     * Keyed by a boxed short exchange code. Each value is an ArrayList of IndexInfo that
     * addSecurity fills. A short argument autoboxes to Short, so lookups with a short code match
     * these keys.
     */
    public final HashMap fundamentalsByExchange;
    /**
     * Lists of Ticker ranks, keyed by the entry's sessionCode. joinShortKeySymbols fills it, and
     * getMarketsByExchange and getMarketByName read it.
     */
    public final HashMap tickersByExchange;
    /**
     * Maps a code to its alias, both strings. addAlias can wipe the whole map before it adds a
     * pair.
     */
    public final HashMap aliasMap;
    public final HashMap futuresCodeMap;
    public final HashMap stockOptsCodeMap;
    /**
     * Maps a trading-session code to its LocalizedStrings. joinTradingSessionMap merges into it,
     * and getTradingSessionStrings reads it.
     */
    public final HashMap tradingSessionMap;
    public final ArrayList headerValues;
    /**
     * ContractInfo objects found by price band. getContractInfo appends a new one when asked to.
     */
    public final ArrayList<ContractInfo> accountList;
    public final ArrayList marketInfos;
    public final ArrayList marketInfosCas;
    public final HashMap futuresNameMap;
    public final HashMap quoteCodeMap;
    /**
     * Buckets of ExchangeRule keyed by a boxed short code. addNotification fills them, and
     * getFuturesList hands them out without copying.
     */
    public final HashMap futuresExchangeMap;
    /**
     * The stock-options counterpart of futuresExchangeMap. getStockOptsList reads it by the code
     * that the SI_G2SOF board resolves.
     */
    public final HashMap stockOptsExchangeMap;
    public final ArrayList notificationList;

    /**
     * In the constructor, the stock, HOSE, UPCOM, HNX and ETF states start at End in standalone
     * mode and at Disconnected otherwise. The derivative and bond states start at End in both
     * modes.
     */
    public ConnectionState stockStatus;
    public ConnectionState hoseStatus;
    public ConnectionState upcomStatus;
    public ConnectionState derivativeStatus;
    public ConnectionState hnxStatus;
    public ConnectionState bondStatus;
    public ConnectionState etfStatus;

    /**
     * Refresh counters for each feed. The constructor starts each one at 1.
     */
    public int futuresRefresh;
    public int stockRefresh;
    public int derivativeRefresh;
    public int bondRefresh;
    public int etfRefresh;
    public int upcomRefresh;
    public int syncCount;

    public double feeRateBuy;
    public double feeRateSell;
    public double feeRateOther;

    public ConnectionState vnIndexStatus;
    public ConnectionState hnxIndexStatus;
    public ConnectionState vn30IndexStatus;
    public ConnectionState hnx30IndexStatus;
    public ConnectionState stockOptsStatus;
    public ConnectionState futuresStatus;
    public ConnectionState fundStatus;
    public ConnectionState warrantStatus;
    public ConnectionState coveredWarrantStatus;
    public ConnectionState sharesStatus;
    public ConnectionState upcomIndexStatus;
    public ConnectionState lotStatus;
    public ConnectionState oddLotStatus;
    public ConnectionState blockStatus;
    public ConnectionState bondIndexStatus;
    public ConnectionState etfSectorStatus;
    public ConnectionState sectorStatus;
    public ConnectionState marketStatus;
    public ConnectionState sessionStatus;
    public ConnectionState tradingStatus;
    public ConnectionState tradeStatus;
    public ConnectionState closeStatus;
    public ConnectionState openStatus;
    public ConnectionState halfDayStatus;

    /**
     * The constructor reads these static flags: sIsStandalone picks the initial connection states,
     * and sIsIndexMode picks which boards are created. sIsVnMode changes getCurrentExchange. They
     * take effect only if they are set before the singleton is built.
     */
    public static boolean sIsStandalone;
    public static boolean sIsIndexMode;
    public static boolean sIsVnMode;

    public String clientId;
    public String lastClientId;
    public String lastFuturesClientId;
    public String lastStockOptsClientId;
    public String currBrokerId;
    /**
     * The constructor gives this a default of "04". setCurrOrderType dispatches CurrOrderType
     * whenever the value changes.
     */
    public String currOrderType;

    /**
     * Integer.MIN_VALUE means not set here and in the other int fields that start with it.
     */
    public int minSyncTime;
    public int maxSyncTime;

    public boolean showAgreement;
    public boolean showDataUsage;
    public boolean loginPending;
    public boolean orderLocked;
    public boolean stockOptsAllowed;
    public boolean futuresAllowed;
    public boolean confirmOrder;
    /** Orders are entered for the T+1 session (IsOrderT1). */
    public boolean isOrderT1;
    public boolean needRefreshQuotes;
    public boolean needRefreshIndex;
    public boolean ignoreDelayed;
    /** Whether the info stream's login granted realtime and delayed quotes (set by StreamClient). */
    public boolean realtimeOn;
    public boolean delayedOn;
    public boolean useDefaultLang;
    public boolean pinEnabled;
    public boolean otpRequired;
    public boolean otpSmsRequired;
    public boolean dataReady;

    /**
     * Long.MIN_VALUE until a sync time is recorded.
     */
    public long lastSyncTime;
    /**
     * setServerTime and setSyncOrderBookTime change these Date objects in place with setTime
     * rather than replacing them. Any holder of the same reference therefore sees the new time.
     */
    public Date serverTime;
    public Date localTime;
    /**
     * Stays MIN_VALUE until the server offset is known. getTimeOffset reports 0 in that case.
     */
    public int timeOffset;

    public String pendingOrderId;
    public String pendingAccount;
    public String pendingTicket;

    public Date syncOrderBookTime;

    public int sessionTimeoutSeconds;

    public boolean mfaEnabled;
    public boolean mobileLayout;

    public String customerType;
    public boolean needBiometric;
    public String loginToken;
    public String currentExchange;
    public String currentSymbol;
    public String confirmText;
    public String disclaimer;

    public int lastTradeId;
    public String tradeNote;

    public int maxRetry;
    public String sessionToken;
    public String deviceId;
    public int pinAttempts;
    public String otpCode;
    /**
     * The hour count that getSessionDate passes to CompatUtils.startOfDayMinusHours when it builds
     * its fallback date. It defaults to 8.
     */
    public int startHours;

    public BrokerCode brokerCode;
    public String futuresSymbol;
    public String stockSymbol;
    public String orderTypeName;

    public String accountName;
    public String bankCode;
    public String branchCode;
    public String sessionCode;
    public String marketName;
    public String exchangeName;
    public String brokerName;

    public int displayPrecision;

    /**
     * hasBiometric, hasSmartOtp and isExchangeConfigured each treat a key and secret pair as
     * present only when both strings are non-empty.
     */
    public String authKey;
    public String authSecret;
    public String biometricKey;
    public String biometricSecret;

    public String smartOtpKey;
    public String smartOtpSecret;

    public String pinKey;
    public String pinSecret;
    public String userName;

    public String pinCode;
    public String smsCode;

    public String otpToken;
    public String deviceToken;
    public String refreshToken;
    public String sessionKey;
    public String sessionSecret;
    public String mfaCode;
    public String mfaSecret;
    public String cookie;
    public String userAgent;
    public String appVersion;
    public String osName;

    public Date lastLoginDate;
    public boolean autoLogin;
    public boolean trialFlag;
    public boolean isTrial;
    public int maxRetries;

    public String apiHost;
    public String apiBase;
    public String tickerUrl;
    public String chartUrl;

    public boolean demoMode;
    public boolean guestMode;
    public boolean pushEnabled;
    public boolean alertEnabled;
    public boolean orderNotify;
    public boolean tradeNotify;
    public boolean chargeQuote;

    public String lastError;
    /**
     * setServerRange and setStockRange fill these limits. The constructor seeds them with fixed
     * ranges, and each stays MIN_VALUE if its setter rejects its input.
     */
    public int minPriceLimit;
    public int maxPriceLimit;
    public int minVolume;
    public int maxVolume;
    public int upperLimitA;
    public int upperLimitB;
    public int lowerLimitA;
    public int lowerLimitB;
    public int priceStep;
    public String statusText;
    public int retryCount;

    // Login choices and the linked and biometric logins that LoginManager saves and loads
    public boolean rememberLoginId;
    public boolean rememberPassword;
    /**
     * Starts true, unlike the other login choices, which start false.
     */
    public boolean isClearTradePwOnLock = true;
    public String loginId;
    public String loginPassword;
    public String linkAlbeTiaId;
    public String linkTradePassword;
    public String linkFuturesLoginId;
    public String linkFuturesPassword;
    public String linkStockOptsLoginId;
    public String linkStockOptsPassword;
    public String bioAlbeTiaId;
    public String bioFuturesLoginId;
    public String bioStockOptsLoginId;
    /** When the stock list was last changed; null until known. */
    public Date slModifyDate;
    /** The trade password's expiry time; 0 when none was saved. */
    public long tradePwdExpiry;

    // Lists and maps that the config loaders and the trade handlers fill
    public final HashMap indexAliases = new HashMap();
    public final HashMap indexMembers = new HashMap();
    public final ArrayList userProfiles = new ArrayList();
    public final ArrayList pMetricsCatCfgs = new ArrayList();
    public final ArrayList pMetricsRankCfgs = new ArrayList();
    public final ArrayList tradeFuncExs = new ArrayList();
    public final HashMap ricMappings = new HashMap();
    public final ArrayList futuresList = new ArrayList();
    public final HashMap shortKeyMap = new HashMap();
    public final HashMap productMap = new HashMap();
    public final HashMap stockOptsNameMap = new HashMap();
    public final ArrayList stockList = new ArrayList();
    public final HashMap futuresExchangeRules = new HashMap();
    public final ArrayList labelledStocks = new ArrayList();
    public final LocalizedStrings announcement = new LocalizedStrings();
    public final LocalizedStrings content = new LocalizedStrings();
    public final LocalizedStrings infoMessage = new LocalizedStrings();

    // Load state of each config file and server
    public ConnectionState infoStatus = ConnectionState.None;
    public ConnectionState brokerNameStatus = ConnectionState.None;
    public ConnectionState tradeFuncExStatus = ConnectionState.None;
    public ConnectionState pMetricsStatus = ConnectionState.None;
    public ConnectionState ricMappingStatus = ConnectionState.None;
    public ConnectionState stocklistCASStatus = ConnectionState.None;
    public ConnectionState slStatusAll = ConnectionState.None;
    public ConnectionState slStatusVN = ConnectionState.None;
    public ConnectionState slStatusEN = ConnectionState.None;
    public ConnectionState g2ffStatus = ConnectionState.None;
    public ConnectionState g2sofStatus = ConnectionState.None;
    public ConnectionState spreadTableStatus = ConnectionState.None;
    public ConnectionState velnoTorStatus = ConnectionState.None;
    public ConnectionState trStatus = ConnectionState.None;
    public ConnectionState newsStatus = ConnectionState.None;
    public ConnectionState advStatus = ConnectionState.None;
    public ConnectionState stsStatus = ConnectionState.None;
    public ConnectionState indexStatus = ConnectionState.None;
    public ConnectionState wlProfileStatus = ConnectionState.None;
    public ConnectionState brokerListStatus = ConnectionState.None;

    // The user's trade, futures and stock-options logins and OTP settings
    public String loginUserId;
    // The user and session ids of the watchlist database (dbasp) requests
    public String dbUserId;
    public String dbSessionId;
    public String password;
    public String savedPassword;
    /** The password typed on the demo-mode screen. */
    public String demoPassword;
    public String secondaryUserId;
    public String secondaryPassword;
    public String tradePin;
    public String stockOptsUserId;
    public String stockOptsPassword;
    public String futuresUserId;
    public String futuresPassword;
    public String stockOptsTradeUserId;
    public String stockOptsTradePassword;
    public String futuresTradeUserId;
    public String futuresTradePassword;
    /** The account codes the futures (G2FF) and stock-options (G2SOF) logins were made with. */
    public String futuresClientCode;
    public String stockOptsClientCode;
    public boolean isSetPassword;
    public boolean isSetTradePin;
    public boolean stockOptsPwdSet;
    public boolean futuresPwdSet;
    public boolean needTradePin;
    public boolean needFuturesTradePin;
    public String soToken;
    public String soDeviceId;
    public int soTokenCreateTime;
    public String futToken;
    public String futDeviceId;
    public int futTokenCreateTime;
    public String cachedCredential;
    public String cachedPin;
    public String cachedToken;
    public boolean isNeedOtp;
    public boolean isNeedOtpChgPwd;
    public String otpMethod;
    public String otpSentMethod;
    public String otpMethodCode;
    public String otpSupportNum;
    public String smsNum;
    /**
     * MIN_VALUE until the OTP flow reports a wait time.
     */
    public int otpWaitTime = Integer.MIN_VALUE;

    // Client settings from the trade server and the config files
    public String clientCode;
    public String defaultClientCode;
    public String clientGroup;
    public String custodyId;
    public String language;
    public String internetTrade;
    public String normalizedSetting;
    public boolean featureFlag;
    public boolean showSecurityOB;
    public boolean showTrade;
    public boolean custodianDisabled;
    public boolean dupTransferDisabled;
    /**
     * MIN_VALUE while the balance level is unknown.
     */
    public int balanceLevel = Integer.MIN_VALUE;
    /** The info pack the account holds (an id of MarketPermissions.packCodes); MIN_VALUE when unknown. */
    public int packId = Integer.MIN_VALUE;
    /** Full HK market access granted to the account. */
    public boolean fullAccess;
    public boolean isTradeHoursEnabled;
    public boolean enableCcogInfo;
    public boolean useOmd;
    public String templateText = "";
    public String infoLoginSuffix;
    public String siteId;
    public String siteIdStockOpts;
    public String defaultRic;
    public Date stockListDate;

    // Login session state that AppDelegate fills on login and clears on logout
    public static boolean sIsHkMode;
    /** The quantity-pad presets, in ascending order (QtyPadList). */
    public final ArrayList qtyPadList = new ArrayList();
    /** "smp", "hksmn" or "" (the trade platform the data mode names). */
    public String tradePlatform = "";
    /** The request numbering of the current session; restarts at 0 after each refresh. */
    public int sessionSeq;
    public String extraId;
    public String accountNo;
    public String accountNo2;
    public String accountNo3;
    public String orderId;
    public String orderKey;
    public String orderKey2;
    /** The last request kept for a resend; dropped when older than the session. */
    public Object cachedRequest;
    public String loginAlias;
    public String loginTitle;
    public String sessionTag = "";
    /** The login id remembered for the next login form. */
    public String lastLoginId;
    public boolean extraLoginFlag;
    public boolean pendingRefresh;
    public boolean pendingRefreshSecond;
    public String serverName;
    public String serverNameCcog;
    public String clientName;
    public int clientType;
    public String clientNote;
    public String clientNote2;
    public int clientFlag;
    public String clientInfo;
    /** Request count and response times of the session (ReqCount, MeanRespTime). */
    public int reqCount;
    public double respTimeTotal;
    public double respTimeBase;
    public double meanRespTime;
    /** A trade (or futures) login prompt, or the login dialog, is still owed to the user. */
    public boolean needLoginPrompt;
    public boolean needFuturesLoginPrompt;
    public boolean needLoginDialog;
    /** Works offline (no primary account session). */
    public boolean offlineMode;
    /** What a tracked-code check answers for no codes, and for codes none of which is tracked. */
    public boolean emptyListResult;
    public boolean partialMatchResult;
    /** The server keeps the one-time password for the session (KEEP_OTP_FLG). */
    public boolean keepOtpFlag;
    /** The trade activity has shown its first screen. */
    public boolean uiStarted;
    /** Trade-hours option, the info flag, and the session and market times (HHmm) of the trade-info config. */
    public int tradeHoursOption;
    public boolean infoFlag;
    /**
     * setSessionTimes fills the session start, end and close, and setSessionTimesCAS fills the two
     * CAS times. setOpenTime and setCloseTime set the open and close times. All stay MIN_VALUE
     * until set.
     */
    public int sessionStart = Integer.MIN_VALUE;
    public int sessionEnd = Integer.MIN_VALUE;
    public int sessionClose = Integer.MIN_VALUE;
    public int casStart = Integer.MIN_VALUE;
    public int casEnd = Integer.MIN_VALUE;
    public int openTime = Integer.MIN_VALUE;
    public int closeTime = Integer.MIN_VALUE;
    /** The trade session's state text; cleared when the server rejects the session (ORE668). */
    public String sessionState;
    /** When the connections were last refreshed. */
    public Date refreshTime = CompatUtils.epochDate();

    /**
     * The lazily built singleton. getInstance creates it on first call.
     */
    public static TradeSettings instance;

    /**
     * Builds every collection empty and sets the defaults. It then creates the server-id boards
     * and seeds the price and volume ranges. The steps that read sIsStandalone and sIsIndexMode
     * fix the starting state for the rest of the process.
     */
    public TradeSettings() {
        this.orderBookMap = new LocalizedStrings();
        this.quoteMap = new LocalizedStrings();
        this.tradingMap = new LocalizedStrings();
        this.sessionDataStore = new Quota();
        this.tradePeriods = new ArrayList();
        this.dayBeginFlags = new ArrayList();
        this.dayCloseFlags = new ArrayList();
        this.tradePeriodsCas = new ArrayList();
        this.dayBeginFlagsCas = new ArrayList();
        this.dayCloseFlagsCas = new ArrayList();
        this.clientGroups = new ArrayList();
        this.clientFuturesGroups = new ArrayList();
        this.clientStockOptsGroups = new ArrayList();
        this.supportOrderTypes = new ArrayList();
        this.fundamentalCfgs = new ArrayList();
        this.derivatives = new ArrayList();
        this.derivativesCas = new ArrayList();
        this.futuresCfgs = new ArrayList();
        this.indexInfos = new ArrayList();
        this.categories = new ArrayList();
        this.watchList = new ArrayList();
        this.alertList = new ArrayList();
        this.quoteList = new ArrayList();
        this.stockCache = new ArrayList();
        this.securities = new ArrayList();
        this.boardList = new ArrayList();
        this.symbolBookList = new ArrayList();
        this.securityTradings = new ArrayList();
        this.extraList = new ArrayList();
        this.messages = new ConcurrentHashMap();
        this.boardMap = new HashMap();
        this.symbolBookMap = new HashMap();
        this.symbolTextMap = new HashMap();
        this.fundamentalsByExchange = new HashMap();
        this.tickersByExchange = new HashMap();
        this.aliasMap = new HashMap();
        this.futuresCodeMap = new HashMap();
        this.stockOptsCodeMap = new HashMap();
        this.tradingSessionMap = new HashMap();
        this.headerValues = new ArrayList();
        this.accountList = new ArrayList();
        this.marketInfos = new ArrayList();
        this.marketInfosCas = new ArrayList();
        this.futuresNameMap = new HashMap();
        this.quoteCodeMap = new HashMap();
        this.futuresExchangeMap = new HashMap();
        this.stockOptsExchangeMap = new HashMap();
        this.notificationList = new ArrayList();
        // End means a feed is treated as finished, and Disconnected means it still waits for a
        // connection. Standalone mode marks the main exchange feeds as End from the start.
        ConnectionState end = ConnectionState.End;
        ConnectionState disconnected = ConnectionState.Disconnected;
        this.stockStatus = sIsStandalone ? end : disconnected;
        this.hoseStatus = sIsStandalone ? end : disconnected;
        this.upcomStatus = sIsStandalone ? end : disconnected;
        this.derivativeStatus = end;
        this.hnxStatus = sIsStandalone ? end : disconnected;
        this.bondStatus = end;
        this.etfStatus = sIsStandalone ? end : disconnected;
        this.futuresRefresh = 1;
        this.stockRefresh = 1;
        this.derivativeRefresh = 1;
        this.bondRefresh = 1;
        this.etfRefresh = 1;
        this.upcomRefresh = 1;
        this.syncCount = 0;
        this.feeRateBuy = 0.0d;
        this.feeRateSell = 0.0d;
        this.feeRateOther = 0.0d;
        this.vnIndexStatus = disconnected;
        this.hnxIndexStatus = disconnected;
        this.vn30IndexStatus = end;
        this.hnx30IndexStatus = end;
        this.stockOptsStatus = disconnected;
        this.futuresStatus = disconnected;
        this.fundStatus = disconnected;
        this.warrantStatus = disconnected;
        this.coveredWarrantStatus = disconnected;
        this.sharesStatus = disconnected;
        this.upcomIndexStatus = disconnected;
        this.lotStatus = disconnected;
        this.oddLotStatus = disconnected;
        this.blockStatus = disconnected;
        this.bondIndexStatus = disconnected;
        this.etfSectorStatus = disconnected;
        this.sectorStatus = disconnected;
        this.marketStatus = disconnected;
        this.sessionStatus = end;
        this.tradingStatus = disconnected;
        this.tradeStatus = disconnected;
        this.closeStatus = disconnected;
        this.openStatus = disconnected;
        this.halfDayStatus = disconnected;
        this.clientId = "";
        this.lastClientId = "";
        this.lastFuturesClientId = "";
        this.lastStockOptsClientId = "";
        this.currBrokerId = null;
        this.currOrderType = "04";
        // The sync window bounds stay unset until a server supplies them.
        this.minSyncTime = Integer.MIN_VALUE;
        this.maxSyncTime = Integer.MIN_VALUE;
        this.showAgreement = true;
        this.showDataUsage = true;
        this.loginPending = false;
        this.orderLocked = false;
        this.stockOptsAllowed = false;
        this.futuresAllowed = false;
        this.confirmOrder = true;
        this.needRefreshQuotes = false;
        this.needRefreshIndex = false;
        this.ignoreDelayed = false;
        this.useDefaultLang = false;
        this.pinEnabled = false;
        this.otpRequired = false;
        this.otpSmsRequired = false;
        // dataReady starts true, so code that waits on it is not blocked before any load runs.
        this.dataReady = true;
        this.lastSyncTime = Long.MIN_VALUE;
        // Both dates start at the epoch rather than null, so setServerTime can compare them and
        // call setTime on them right away.
        this.serverTime = CompatUtils.epochDate();
        this.localTime = CompatUtils.epochDate();
        this.timeOffset = Integer.MIN_VALUE;
        this.pendingOrderId = null;
        this.pendingAccount = null;
        this.pendingTicket = null;
        this.syncOrderBookTime = CompatUtils.epochDate();
        // A 60-second session timeout is the default until the config supplies another.
        this.sessionTimeoutSeconds = 60;
        this.mfaEnabled = false;
        this.mobileLayout = false;
        this.customerType = "";
        this.needBiometric = false;
        this.loginToken = null;
        this.currentExchange = null;
        this.currentSymbol = "";
        this.confirmText = null;
        this.disclaimer = null;
        this.lastTradeId = Integer.MIN_VALUE;
        this.tradeNote = null;
        this.maxRetry = 0;
        this.sessionToken = null;
        this.deviceId = null;
        this.pinAttempts = 0;
        this.otpCode = null;
        this.startHours = 8;
        this.brokerCode = BrokerCode.None;
        this.futuresSymbol = null;
        this.stockSymbol = null;
        this.orderTypeName = null;
        this.accountName = null;
        this.bankCode = null;
        this.branchCode = null;
        this.sessionCode = null;
        this.marketName = null;
        this.exchangeName = null;
        this.brokerName = null;
        this.displayPrecision = 8;
        this.authKey = null;
        this.authSecret = null;
        this.biometricKey = null;
        this.biometricSecret = null;
        this.smartOtpKey = null;
        this.smartOtpSecret = null;
        this.pinKey = null;
        this.pinSecret = null;
        this.userName = null;
        this.pinCode = null;
        this.smsCode = null;
        this.otpToken = null;
        this.deviceToken = null;
        this.refreshToken = null;
        this.sessionKey = null;
        this.sessionSecret = null;
        this.mfaCode = null;
        this.mfaSecret = null;
        this.cookie = null;
        this.userAgent = null;
        this.appVersion = null;
        this.osName = null;
        this.lastLoginDate = null;
        this.autoLogin = false;
        this.maxRetries = 8;
        this.apiHost = null;
        this.apiBase = null;
        this.tickerUrl = null;
        this.chartUrl = null;
        this.demoMode = false;
        this.guestMode = false;
        this.pushEnabled = false;
        this.alertEnabled = false;
        this.orderNotify = true;
        this.tradeNotify = true;
        this.chargeQuote = true;
        this.lastError = null;
        this.minPriceLimit = Integer.MIN_VALUE;
        this.maxPriceLimit = Integer.MIN_VALUE;
        this.minVolume = Integer.MIN_VALUE;
        this.maxVolume = Integer.MIN_VALUE;
        this.upperLimitA = Integer.MIN_VALUE;
        this.upperLimitB = Integer.MIN_VALUE;
        this.lowerLimitA = Integer.MIN_VALUE;
        this.lowerLimitB = Integer.MIN_VALUE;
        this.priceStep = Integer.MIN_VALUE;
        this.statusText = "";
        this.retryCount = 0;
        // Creates the trade, futures, info and local server boards through setSymbolFlag. Only
        // SI_Local gets TRUE, so only it has its date stamped with the current date. The others
        // stay undated until something sets them.
        Boolean falseValue = Boolean.FALSE;
        setSymbolFlag("SI_G2Trade", falseValue);
        setSymbolFlag("SI_G2FF", falseValue);
        setSymbolFlag("SI_InfoSCS", falseValue);
        setSymbolFlag("SI_Local", Boolean.TRUE);
        // setSymbolFlag gives SI_G2FF the code -32768 because it is not an index name. This line
        // then writes the futures exchange code onto the board directly. That direct field write
        // bypasses the dispatch in setSymbolFlag.
        Board board = this.getSymbolInfo("SI_G2FF");
        if (board != null) {
            board.exchangeCode = (short) Exchange.FUTURES.code;
        }
        // Index mode creates VNIDX, HNXIDX and UPCOMIDX, which setSymbolFlag codes as 1, 2 and 3.
        // Otherwise it creates SI_InfoSCSFree and SI_G2SOF. In index mode no SI_G2SOF board
        // exists, so getStockOptsList returns null for every code.
        String code = sIsIndexMode ? "VNIDX" : "SI_InfoSCSFree";
        setSymbolFlag(code, falseValue);
        code = sIsIndexMode ? "HNXIDX" : "SI_G2SOF";
        setSymbolFlag(code, falseValue);
        if (sIsIndexMode) {
            code = "UPCOMIDX";
            setSymbolFlag(code, falseValue);
        }
        // setServerRange must run before setStockRange, because setStockRange adds the priceStep
        // that setServerRange sets. With these values, upperLimitA = 600000 + 1000000 = 1600000
        // and upperLimitB = 699999 + 1000000 = 1699999. Then lowerLimitA = 510000 + 1000000 =
        // 1510000 and lowerLimitB = 519999 + 1000000 = 1519999.
        setServerRange(600000, 699999, 1000000);
        setStockRange(510000, 519999);
    }

    /** The cached quote of a stock (FontConfig's quote cache), made when create is set. */
    public app.model2.StockQuote getQuote(String code, boolean create) {
        return FontConfig.getInstance().getStock(code, create);
    }

    /**
     * Returns null for an empty or unknown symbol. Otherwise it returns the shared Board itself,
     * not a copy, so changes to it are seen by every reader.
     */
    public Board getSymbolInfo(String symbol) {
        if (StringUtils.isEmpty(symbol)) {
            return null;
        } else {
            Board board = null;
            HashMap map = boardMap;
            synchronized (map) {
                if (this.boardMap.containsKey(symbol)) {
                    board = (Board) this.boardMap.get(symbol);
                }

                return board;
            }
        }
    }

    /**
     * Adds a board only when none exists under the symbol. A second call for the same symbol
     * changes nothing, not even the date. The exchange code comes from the index name: VN30IDX or
     * VNIDX gives 1, HNX30IDX or HNXIDX gives 2, UPCOMIDX gives 3, and any other name gives
     * -32768.
     */
    public void setSymbolFlag(String symbol, Boolean date) {
        if (!StringUtils.isEmpty(symbol)) {
            HashMap map = boardMap;
            synchronized (map) {
                if (!this.boardMap.containsKey(symbol)) {
                    Board board = new Board(symbol);
                    short code = -32768;
                    switch (symbol) {
                        case "VN30IDX":
                        case "VNIDX":
                            code = 1;
                            break;
                        case "HNX30IDX":
                        case "HNXIDX":
                            code = 2;
                            break;
                        case "UPCOMIDX":
                            code = 3;
                            break;
                    }

                    // Exchange is dispatched only when the chosen code differs from the code a new
                    // Board starts with. The dispatch runs while the boardMap lock is held.
                    if (board.exchangeCode != code) {
                        board.exchangeCode = code;
                        board.dispatch(AppDataKey.Exchange);
                    }

                    // The Boolean is unboxed here, and TRUE stamps the new board with the current
                    // date.
                    if (date) {
                        board.setDate(CompatUtils.currentDate());
                    }

                    this.boardMap.put(symbol, board);
                }
            }
        }
    }

    /**
     * Goes through getSessionDate, so it resolves a board only if the HOSE code is one of the
     * codes 1 to 4 that getExchangeByCode maps. Any other code gives the fallback date.
     */
    public Date getHoseDate() {
        return this.getSessionDate((short) Exchange.HOSE.code);
    }

    /**
     * The SI_G2FF board turns the code into an exchange code, and -32768 means no match. The
     * bucket is returned only when it is non-empty, so an empty bucket and a missing one both give
     * null. The caller receives the live list from futuresExchangeMap.
     */
    public ArrayList getFuturesList(String code) {
        ArrayList list = null;
        Board board = this.getSymbolInfo("SI_G2FF");
        short exchangeCode = -32768;
        if (board != null) {
            exchangeCode = board.findExchangeCode(code);
        }

        if (exchangeCode != -32768 && exchangeCode != -32768) {
            ArrayList list1 = (ArrayList) futuresExchangeMap.get(exchangeCode);
            if (list1 != null && list1.size() > 0) {
                list = list1;
            }
        }

        return list;
    }

    /**
     * Same path as getFuturesList, but through the SI_G2SOF board and stockOptsExchangeMap. It
     * returns null when that board was never created.
     */
    public ArrayList getStockOptsList(String code) {
        ArrayList list = null;
        Board board = this.getSymbolInfo("SI_G2SOF");
        short exchangeCode = -32768;
        if (board != null) {
            exchangeCode = board.findExchangeCode(code);
        }

        if (exchangeCode != -32768 && exchangeCode != -32768) {
            ArrayList list1 = (ArrayList) stockOptsExchangeMap.get(exchangeCode);
            if (list1 != null && list1.size() > 0) {
                list = list1;
            }
        }

        return list;
    }

    /**
     * Reads the Quote's history strings from futuresNameMap in the requested language, falling
     * back to English. It returns "" for an empty code, an unknown code or an empty name. The map
     * is read without a lock.
     */
    public String getFormattedName(String code, Language translate) {
        if (StringUtils.isEmpty(code)) {
            return "";
        } else {
            String s = null;
            Quote quote = null;
            if (this.futuresNameMap.containsKey(code)) {
                quote = (Quote) this.futuresNameMap.get(code);
            }

            if (quote != null) {
                s = quote.history.getStringOrFallback(translate, Language.English);
            }

            return !StringUtils.isEmpty(s) ? s : "";
        }
    }

    /**
     * date must be non-null, since its getTime is called. Nothing happens when it equals the
     * current server time. Otherwise both stored dates are updated in place, localTime to now, and
     * OTPReqTime is dispatched once.
     */
    public void setServerTime(Date date) {
        if (!this.serverTime.equals(date)) {
            this.serverTime.setTime(date.getTime());
            final Date currentDate = CompatUtils.currentDate();
            if (!this.localTime.equals(currentDate)) {
                this.localTime.setTime(currentDate.getTime());
            }

            this.dispatch(AppDataKey.OTPReqTime);
        }

    }

    /**
     * Searches with a probe Category built from the code, so the match depends on Category.equals.
     * With card set and no match, it falls back to the first category. MarketCode.None gives null
     * even when card is set.
     */
    public Category getCategory(MarketCode code, boolean card) {
        Category value = null;
        if (code != MarketCode.None) {
            Category key = new Category(code, null);
            ArrayList list = categories;
            synchronized (list) {
                int index = this.categories.indexOf(key);
                if (index > -1 && index < this.categories.size()) {
                    value = (Category) this.categories.get(index);
                }

                if (value == null && card && this.categories.size() > 0) {
                    value = (Category) this.categories.get(0);
                }
            }
        }

        return value;
    }

    /**
     * The fallback language is None, so a key with no text in the requested language yields "". A
     * key that is missing also yields "".
     */
    public String getSymbolText(String key, Language language) {
        Language fallback = Language.None;
        if (StringUtils.isEmpty(key)) {
            return "";
        } else {
            String s = null;
            HashMap map = symbolTextMap;
            synchronized (map) {
                if (this.symbolTextMap.containsKey(key)) {
                    LocalizedStrings value = (LocalizedStrings) this.symbolTextMap.get(key);
                    s = value.getStringOrFallback(language, fallback);
                }

                return !StringUtils.isEmpty(s) ? s : "";
            }
        }
    }

    /**
     * The name must split on a literal '^' into exactly two parts with a non-empty first part.
     * "ABC^XYZ" gives the key "ABC". "^XYZ" gives an empty first part and no key. Because split
     * drops trailing empty strings, "ABC^" splits into one part and gives no key. With alias set
     * and nothing found, the first derivative is returned.
     */
    public Derivative getDerivative(String name, boolean alias) {
        String key = null;
        Derivative value = null;
        if (!StringUtils.isEmpty(name)) {
            String[] pattern = name.split(java.util.regex.Pattern.quote("^"));
            if (pattern != null && pattern.length == 2 && pattern[0].length() > 0) {
                key = pattern[0];
            }
        }

        // The probe Derivative is matched by equals against the list under its lock.
        if (!StringUtils.isEmpty(key)) {
            Derivative pair = new Derivative(key);
            ArrayList list = derivatives;
            synchronized (list) {
                int index = this.derivatives.indexOf(pair);
                if (index > -1 && index < this.derivatives.size()) {
                    value = (Derivative) this.derivatives.get(index);
                }
            }
        }

        if (value == null && alias) {
            ArrayList list = derivatives;
            synchronized (list) {
                if (this.derivatives.size() > 0) {
                    value = (Derivative) this.derivatives.get(0);
                }
            }
        }

        return value;
    }

    /**
     * The mirror of getDerivative, but it uses the second part of the split and searches
     * derivativesCas. "ABC^XYZ" gives "XYZ", while "ABC^" gives no key because its trailing empty
     * part is dropped.
     */
    public Derivative getIndexByName(String name, boolean alias) {
        String key = null;
        Derivative value = null;
        if (!StringUtils.isEmpty(name)) {
            String[] pattern = name.split(java.util.regex.Pattern.quote("^"));
            if (pattern != null && pattern.length == 2 && pattern[1].length() > 0) {
                key = pattern[1];
            }
        }

        if (!StringUtils.isEmpty(key)) {
            Derivative pair = new Derivative(key);
            ArrayList list = derivativesCas;
            synchronized (list) {
                int index = this.derivativesCas.indexOf(pair);
                if (index > -1 && index < this.derivativesCas.size()) {
                    value = (Derivative) this.derivativesCas.get(index);
                }
            }
        }

        if (value == null && alias) {
            ArrayList list = derivativesCas;
            synchronized (list) {
                if (this.derivativesCas.size() > 0) {
                    value = (Derivative) this.derivativesCas.get(0);
                }
            }
        }

        return value;
    }

    /**
     * The name comes from the stockCache entry found by getStock, in the requested language with
     * English as fallback. When credit is set and the code starts with "/" or "M#/", a "*" is
     * prefixed unless one is already there. For example, code "/X" with name "Foo" gives "*Foo".
     */
    public String getDisplayName(String code, Language translate, boolean credit) {
        if (StringUtils.isEmpty(code)) {
            return "";
        } else {
            String s = null;
            Stock key = this.getStock(code, false);
            if (key != null) {
                s = key.names.getStringOrFallback(translate, Language.English);
            }

            if (credit && !StringUtils.isEmpty(s) && (code.startsWith("/") || code.startsWith("M#/")) && !s.startsWith("*")) {
                s = String.format(Locale.US, "%s%s", "*", s);
            }

            return !StringUtils.isEmpty(s) ? s : "";
        }
    }

    /**
     * Reads quoteCodeMap the same way getFormattedName reads futuresNameMap, and returns "" when
     * no name is found.
     */
    public String getStockName(String code, Language translate) {
        if (StringUtils.isEmpty(code)) {
            return "";
        } else {
            String s = null;
            Quote quote = null;
            if (this.quoteCodeMap.containsKey(code)) {
                quote = (Quote) this.quoteCodeMap.get(code);
            }

            if (quote != null) {
                s = quote.history.getStringOrFallback(translate, Language.English);
            }

            return !StringUtils.isEmpty(s) ? s : "";
        }
    }

    /**
     * Synchronized, so concurrent first calls build only one instance. The static mode flags at
     * that moment decide the initial state.
     */
    public static synchronized TradeSettings getInstance() {
        if (instance == null) {
            instance = new TradeSettings();
        }

        return instance;
    }

    /**
     * With in set and periods present, the old periods are cleared first, so a rebuild passes true
     * for its first period and false after that. A range is added only if TimeRange.isSet accepts
     * it. TradePeriods is dispatched once, outside the lock, when anything changed.
     */
    public void addTradePeriod(int begin, int end, boolean in) {
        boolean flag = false;
        ArrayList list = tradePeriods;
        synchronized (list) {
            if (in && this.tradePeriods.size() > 0) {
                this.tradePeriods.clear();
                flag = true;
            }

            final TimeRange range = new TimeRange(begin, end);
            if (range.isSet()) {
                this.tradePeriods.add(range);
                flag = true;
            }
        }

        if (flag) {
            this.dispatch(AppDataKey.TradePeriods);
        }

    }

    /**
     * Takes the first date of the exchange's board. When the code has no board or the board has no
     * dates, it returns CompatUtils.startOfDayMinusHours(startHours).
     */
    public Date getSessionDate(short code) {
        Date fallback = CompatUtils.startOfDayMinusHours(this.startHours);
        Board board = this.getExchangeByCode(code);
        return board != null && board.dates.size() > 0 ? (Date) board.dates.get(0) : fallback;
    }

    /**
     * Works like addTradePeriod but on tradePeriodsCas, and it dispatches TradePeriodsCAS.
     */
    public void addTradePeriodCas(int begin, int end, boolean in) {
        boolean flag = false;
        ArrayList list = tradePeriodsCas;
        synchronized (list) {
            if (in && this.tradePeriodsCas.size() > 0) {
                this.tradePeriodsCas.clear();
                flag = true;
            }

            final TimeRange range = new TimeRange(begin, end);
            if (range.isSet()) {
                this.tradePeriodsCas.add(range);
                flag = true;
            }
        }

        if (flag) {
            this.dispatch(AppDataKey.TradePeriodsCAS);
        }

    }

    /**
     * Reports whether the code has an alias. Empty codes and an empty map both give false.
     */
    public boolean hasAlias(String code) {
        if (StringUtils.isEmpty(code)) {
            return false;
        } else {
            HashMap map = aliasMap;
            synchronized (map) {
                return this.aliasMap.size() > 0 ? this.aliasMap.containsKey(code) : false;
            }
        }
    }

    /**
     * Dispatches DayCloseFlags only when there was something to clear, so clearing an empty list
     * is silent.
     */
    public void clearDayCloseFlags() {
        boolean flag = false;
        ArrayList list = dayCloseFlags;
        synchronized (list) {
            if (this.dayCloseFlags.size() > 0) {
                this.dayCloseFlags.clear();
                flag = true;
            }
        }

        if (flag) {
            this.dispatch(AppDataKey.DayCloseFlags);
        }

    }

    /**
     * Adds the offset in milliseconds to each board whose date is set, and leaves undated boards
     * alone. For example, +3600000 moves 09:00 to 10:00. A new Date is passed to setDate rather
     * than the old one being mutated.
     */
    public void shiftSymbolDates(long date) {
        HashMap map = boardMap;
        synchronized (map) {
            Iterator iterator = this.boardMap.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Board board = (Board) this.boardMap.get(key);
                if (board != null && !CompatUtils.isUnset(board.date)) {
                    board.setDate(new Date(board.date.getTime() + date));
                }
            }
        }

    }

    /**
     * Works like clearDayCloseFlags for the CAS list.
     */
    public void clearDayCloseFlagsCas() {
        boolean flag = false;
        ArrayList list = dayCloseFlagsCas;
        synchronized (list) {
            if (this.dayCloseFlagsCas.size() > 0) {
                this.dayCloseFlagsCas.clear();
                flag = true;
            }
        }

        if (flag) {
            this.dispatch(AppDataKey.DayCloseFlagsCAS);
        }

    }

    /**
     * For example, a count of 2 drops to 1 and the entry stays, while 1 drops to 0 and the entry
     * is removed. An unknown code does nothing.
     */
    public void decrementSessionRef(int code) {
        ConcurrentHashMap map = messages;
        synchronized (map) {
            Message store = (Message) this.messages.get(code);
            if (store != null) {
                --store.refCount;
                if (store.refCount < 1) {
                    this.messages.remove(code);
                }
            }

        }
    }

    /**
     * Clears without any dispatch, unlike the clear methods for the flag lists.
     */
    public void clearSymbolText() {
        HashMap map = symbolTextMap;
        synchronized (map) {
            if (this.symbolTextMap.size() > 0) {
                this.symbolTextMap.clear();
            }

        }
    }

    /**
     * Clears without any dispatch.
     */
    public void clearSymbolBook() {
        HashMap map = symbolBookMap;
        synchronized (map) {
            if (this.symbolBookMap.size() > 0) {
                this.symbolBookMap.clear();
            }

        }
    }

    /**
     * Dispatches when either value is null or the two differ, so storing null over null still
     * dispatches. The other id and symbol setters below follow the same rule.
     */
    public void setCurrBrokerId(String value) {
        if (this.currBrokerId == null || value == null || !this.currBrokerId.equals(value)) {
            this.currBrokerId = value;
            this.dispatch(AppDataKey.CurrBrokerID);
        }
    }

    /**
     * Dispatches SupportOrderTypes only when the list held entries.
     */
    public void clearSupportOrderTypes() {
        boolean flag = false;
        ArrayList list = supportOrderTypes;
        synchronized (list) {
            if (this.supportOrderTypes.size() > 0) {
                this.supportOrderTypes.clear();
                flag = true;
            }
        }

        if (flag) {
            this.dispatch(AppDataKey.SupportOrderTypes);
        }

    }

    public void setCurrClientId(String value) {
        if (this.clientId == null || value == null || !this.clientId.equals(value)) {
            this.clientId = value;
            this.dispatch(AppDataKey.CurrClientID);
        }
    }

    /**
     * futures takes precedence over derivative. With both false, the plain client groups are
     * cleared. The dispatched key follows the same choice.
     */
    public void clearClientGroups(boolean futures, boolean derivative) {
        boolean flag = false;
        ArrayList list = clientGroups;
        if (futures) {
            list = clientFuturesGroups;
        } else if (derivative) {
            list = clientStockOptsGroups;
        }

        synchronized (list) {
            if (list.size() > 0) {
                list.clear();
                flag = true;
            }
        }

        if (flag) {
            AppDataKey key = AppDataKey.ClientGroups;
            if (futures) {
                key = AppDataKey.ClientFuturesGroups;
            } else if (derivative) {
                key = AppDataKey.ClientStockOptsGroups;
            }

            this.dispatch(key);
        }

    }

    /**
     * Stores the three times as given, with no check and no dispatch.
     */
    public void setSessionTimes(int start, int end, int close) {
        this.sessionStart = start;
        this.sessionEnd = end;
        this.sessionClose = close;
    }

    /**
     * Stores the two CAS times as given, with no check and no dispatch.
     */
    public void setSessionTimesCAS(int start, int end) {
        this.casStart = start;
        this.casEnd = end;
    }

    /** The market's open time (HHmm); notify tells the observers of the trade periods. */
    public void setOpenTime(int time, boolean notify) {
        if (this.openTime != time) {
            this.openTime = time;
            if (notify) {
                this.dispatch(AppDataKey.TradePeriods);
            }
        }
    }

    /**
     * The close-time counterpart of setOpenTime, with the same rule for notify.
     */
    public void setCloseTime(int time, boolean notify) {
        if (this.closeTime != time) {
            this.closeTime = time;
            if (notify) {
                this.dispatch(AppDataKey.TradePeriods);
            }
        }
    }

    /** The futures products and the stock-options products of the G2FF/G2SOF config, by price band. */
    public final HashMap futuresProducts = new HashMap();
    public final HashMap stockOptsProducts = new HashMap();

    /**
     * Looks up, or with create adds, a product in futuresProducts.
     */
    public app.quote.Product getFuturesAccount(PriceBand band, boolean create) {
        return getProduct(futuresProducts, band, create);
    }

    /**
     * Looks up, or with create adds, a product in stockOptsProducts.
     */
    public app.quote.Product getOrAddFutures(PriceBand band, boolean create) {
        return getProduct(stockOptsProducts, band, create);
    }

    /** A product of the map; with create, one is added for a valid band when none exists yet. */
    public app.quote.Product getProduct(HashMap map, PriceBand band, boolean create) {
        if (band == null || !band.isValid()) {
            return null;
        }
        // Products are keyed by PriceBand, so a lookup matches only if the band's equals and
        // hashCode agree with the stored key.
        synchronized (map) {
            app.quote.Product product = (app.quote.Product) map.get(band);
            if (product == null && create) {
                product = new app.quote.Product(band);
                map.put(band, product);
            }
            return product;
        }
    }

    public void setBranch(String value) {
        this.branchCode = value;
    }

    /**
     * Replaces the reference itself, unlike setServerTime, which mutates the date in place. It
     * does not dispatch.
     */
    public void setRefreshTime(Date date) {
        this.refreshTime = date;
    }

    public void setCurrSymbol(String value) {
        if (this.currentSymbol == null || value == null || !this.currentSymbol.equals(value)) {
            this.currentSymbol = value;
            this.dispatch(AppDataKey.Symbol);
        }
    }

    /** Drops the owed trade login prompt; all drops the futures one too. */
    public void clearTradeFlag(boolean all) {
        this.needLoginPrompt = false;
        if (all) {
            this.needFuturesLoginPrompt = false;
        }
    }

    /** Drops the owed login dialog; all also forgets a pending login. */
    public void clearInfoFlag(boolean all) {
        this.needLoginDialog = false;
        if (all) {
            this.loginPending = false;
        }
    }

    public void setCurrOrderType(String value) {
        if (this.currOrderType == null || value == null || !this.currOrderType.equals(value)) {
            this.currOrderType = value;
            this.dispatch(AppDataKey.CurrOrderType);
        }
    }

    /**
     * Empties the messages map, the reference-counted Message entries, without any dispatch.
     */
    public void clearSecurities() {
        ConcurrentHashMap map = messages;
        synchronized (map) {
            if (this.messages.size() > 0) {
                this.messages.clear();
            }

        }
    }

    /**
     * on can stay true only when at least one of userName, pinCode or smsCode is non-empty. For
     * example, on=true with all three empty stores false. IsNeedBiometric is dispatched only on a
     * change.
     */
    public void setNeedBiometric(boolean on) {
        boolean flag = StringUtils.isEmpty(this.userName) && StringUtils.isEmpty(this.pinCode) && StringUtils.isEmpty(this.smsCode) ? false : true;
        on = on & flag;
        if (this.needBiometric != on) {
            this.needBiometric = on;
            this.dispatch(AppDataKey.IsNeedBiometric);
        }
    }

    /**
     * This and the boolean setters that follow dispatch their key only when the value actually
     * changes.
     */
    public void setChargeQuote(boolean required) {
        if (this.chargeQuote != required) {
            this.chargeQuote = required;
            this.dispatch(AppDataKey.IsNeedChargeQuote);
        }
    }

    public void setConfirmOrder(boolean value) {
        if (this.confirmOrder != value) {
            this.confirmOrder = value;
            this.dispatch(AppDataKey.IsNeedConfirmOrder);
        }
    }

    public void setShowAgreement(boolean show) {
        if (this.showAgreement != show) {
            this.showAgreement = show;
            this.dispatch(AppDataKey.IsShowAgreement);
        }
    }

    /**
     * Only positive codes are looked up, so 0, negatives and MIN_VALUE give null.
     */
    public Message getMessage(int code) {
        return code != Integer.MIN_VALUE && code > 0 ? (Message) this.messages.get(code) : null;
    }

    public void setShowDataUsage(boolean show) {
        if (this.showDataUsage != show) {
            this.showDataUsage = show;
            this.dispatch(AppDataKey.IsShowDataUsage);
        }
    }

    /**
     * Matches a probe built from the band. With page set and no match, the probe is appended and
     * returned, so later calls find that same object. An invalid band gives null.
     */
    public ContractInfo getContractInfo(PriceBand band, boolean page) {
        ContractInfo value = null;
        if (band != null && band.isValid()) {
            ContractInfo info = new ContractInfo(band);
            ArrayList list = accountList;
            synchronized (list) {
                int index = this.accountList.indexOf(info);
                if (index > -1 && index < this.accountList.size()) {
                    value = this.accountList.get(index);
                } else if (page) {
                    this.accountList.add(info);
                    value = info;
                }
            }
        }

        return value;
    }

    public void setLastClientId(String value) {
        if (this.lastClientId == null || value == null || !this.lastClientId.equals(value)) {
            this.lastClientId = value;
            this.dispatch(AppDataKey.LastClientID);
        }
    }

    /**
     * Negative codes give null. Otherwise it returns the live list for the code, or null when
     * there is none.
     */
    public ArrayList getFundamentalsByExchange(short code) {
        ArrayList list = null;
        if (code > -1) {
            HashMap map = fundamentalsByExchange;
            synchronized (map) {
                if (this.fundamentalsByExchange.containsKey(code)) {
                    list = (ArrayList) this.fundamentalsByExchange.get(code);
                }

                return list;
            }
        } else {
            return null;
        }
    }

    public void setLastFuturesClientId(String value) {
        if (this.lastFuturesClientId == null || value == null || !this.lastFuturesClientId.equals(value)) {
            this.lastFuturesClientId = value;
            this.dispatch(AppDataKey.LastFuturesClientID);
        }
    }

    public void setLastStockOptsClientId(String id) {
        if (this.lastStockOptsClientId == null || id == null || !this.lastStockOptsClientId.equals(id)) {
            this.lastStockOptsClientId = id;
            this.dispatch(AppDataKey.LastStockOptsClientID);
        }
    }

    /**
     * Returns the third header value, or null when there are fewer than three.
     */
    public String getHeaderValue() {
        return this.headerValues.size() > 2 ? (String) this.headerValues.get(2) : null;
    }

    /**
     * Any bound that is MIN_VALUE or below 1, or max below min, leaves everything unchanged, and
     * so does an invalid step. Each upper limit is a bound plus the step.
     */
    public void setServerRange(int min, int max, int step) {
        if (min != Integer.MIN_VALUE && min >= 1 && max != Integer.MIN_VALUE && max >= 1 && max >= min) {
            if (step != Integer.MIN_VALUE && step >= 1) {
                this.minPriceLimit = min;
                this.maxPriceLimit = max;
                this.priceStep = step;
                this.upperLimitA = min + step;
                this.upperLimitB = max + step;
            }
        }
    }

    /**
     * Uses the priceStep already stored, so setServerRange has to run first, as it does in the
     * constructor. An invalid range changes nothing.
     */
    public void setStockRange(int min, int max) {
        if (min != Integer.MIN_VALUE && min >= 1 && max != Integer.MIN_VALUE && max >= 1 && max >= min) {
            this.minVolume = min;
            this.maxVolume = max;
            this.lowerLimitA = this.minVolume + this.priceStep;
            this.lowerLimitB = this.maxVolume + this.priceStep;
        }
    }

    /**
     * date must be non-null. It is copied into the existing Date, and SyncOBReqTime is dispatched
     * only on a change.
     */
    public void setSyncOrderBookTime(Date date) {
        if (!this.syncOrderBookTime.equals(date)) {
            this.syncOrderBookTime.setTime(date.getTime());
            this.dispatch(AppDataKey.SyncOBReqTime);
        }
    }

    /** The server's time offset in hours, 0 while it is not known yet. */
    public int getTimeOffset() {
        return timeOffset == Integer.MIN_VALUE ? 0 : timeOffset;
    }

    /**
     * Returns the SI_InfoSCS board's date, or the epoch when that board is missing.
     */
    public Date getServerDate() {
        Board infoSCS = this.getSymbolInfo("SI_InfoSCS");
        this.getSymbolInfo("SI_Local");
        Date fallback = CompatUtils.epochDate();
        return infoSCS != null ? infoSCS.date : fallback;
    }

    /** The remembered login id (saved for the next start), or "" when the id is not remembered. */
    public String getAuthKey() {
        return !this.rememberLoginId || this.lastLoginId == null ? "" : this.lastLoginId;
    }

    /**
     * The saved password (what a start's auto login and saveLoginState use): only with the login
     * id remembered, remember-password or auto login on, and a saved login id; otherwise "".
     */
    public String getNotificationSuffix() {
        // ! binds before &&, and && before ||. So this reads: not remembered, or neither
        // remember-password nor auto-login, or no id, or no saved password, gives "". For example,
        // remembered id "u1" with autoLogin on and rememberPassword off still returns the saved
        // password.
        return !this.rememberLoginId || !this.rememberPassword && !this.autoLogin || StringUtils.isEmpty(this.lastLoginId) || this.savedPassword == null ? "" : this.savedPassword;
    }

    /**
     * Returns the alias when there is one, the code unchanged when there is not, and null for an
     * empty code.
     */
    public String getAlias(String code) {
        if (StringUtils.isEmpty(code)) {
            return null;
        } else {
            HashMap map = aliasMap;
            synchronized (map) {
                if (this.aliasMap.size() > 0 && this.aliasMap.containsKey(code)) {
                    code = (String) this.aliasMap.get(code);
                }

                return code;
            }
        }
    }

    /**
     * Returns null for a null or unknown name. Otherwise it returns the shared LocalizedStrings
     * object.
     */
    public LocalizedStrings getTradingSessionStrings(String name) {
        if (name == null) {
            return null;
        } else {
            HashMap map = tradingSessionMap;
            synchronized (map) {
                LocalizedStrings strings = null;
                if (this.tradingSessionMap.containsKey(name)) {
                    strings = (LocalizedStrings) this.tradingSessionMap.get(name);
                }

                return strings;
            }
        }
    }

    /** Replaces the advertisements with the configured ones. */
    public void updateNotifications(ArrayList items) {
        synchronized (notificationList) {
            notificationList.clear();
            // A null items argument leaves the list empty.
            if (items != null) {
                notificationList.addAll(items);
            }
        }
        // Dispatches even when the content did not change.
        this.dispatch(AppDataKey.Advertisements);
    }

    /** Adds the names of each trading-session code (language ID such as "EN" or "ZH-HK" to text). */
    public void joinTradingSessionMap(HashMap<String, HashMap<String, String>> namesByCode) {
        synchronized (tradingSessionMap) {
            for (String code : namesByCode.keySet()) {
                LocalizedStrings strings = (LocalizedStrings) tradingSessionMap.get(code);
                if (strings == null) {
                    strings = new LocalizedStrings();
                    tradingSessionMap.put(code, strings);
                }
                HashMap<String, String> names = namesByCode.get(code);
                for (String id : names.keySet()) {
                    Language lang = Language.None;
                    // The id is upper-cased in the US locale, so "en" and "zh-hk" match too.
                    // Unknown ids are skipped, and strings already stored for a code are merged
                    // rather than replaced.
                    switch (id == null ? "" : id.toUpperCase(Locale.US)) {
                        case "EN": lang = Language.English; break;
                        case "ZH-HK": lang = Language.TraditionalChinese; break;
                        case "ZH-CN": lang = Language.SimplifiedChinese; break;
                        case "JA": lang = Language.Japanese; break;
                        case "KO": lang = Language.Korean; break;
                        case "VI": lang = Language.Vietnam; break;
                    }
                    if (lang != Language.None) {
                        strings.setString(lang, names.get(id));
                    }
                }
            }
        }
    }

    /** Files a TR config rank under its symbol (RIC). */
    public void joinShortKeySymbols(Ticker entry) {
        if (entry != null && !StringUtils.isEmpty(entry.symbol)) {
            synchronized (shortKeyMap) {
                // A later entry with the same symbol replaces the earlier one in shortKeyMap.
                shortKeyMap.put(entry.symbol, entry);
            }
            // the rankings offered per exchange (getMarketsByExchange, getMarketByName)
            synchronized (tickersByExchange) {
                ArrayList list = (ArrayList) tickersByExchange.get(entry.sessionCode);
                if (list == null) {
                    tickersByExchange.put(entry.sessionCode, list = new ArrayList());
                }
                // The exchange list skips an entry that is already there, judged by equals.
                if (!list.contains(entry)) {
                    list.add(entry);
                }
            }
        }
    }

    /**
     * In VN mode the code "IA" is reported as "IH". Any other code, including null, is returned as
     * stored.
     */
    public String getCurrentExchange() {
        String key = this.currentExchange;
        if (sIsVnMode && !StringUtils.isEmpty(key) && key.equals("IA")) {
            key = "IH";
        }

        return key;
    }

    /**
     * Works like getContractInfo, but on marketInfos.
     */
    public MarketInfo getMarketInfo(PriceBand band, boolean page) {
        MarketInfo value = null;
        if (band != null && band.isValid()) {
            MarketInfo info = new MarketInfo(band);
            ArrayList list = marketInfos;
            synchronized (list) {
                int index = this.marketInfos.indexOf(info);
                if (index > -1 && index < this.marketInfos.size()) {
                    value = (MarketInfo) this.marketInfos.get(index);
                } else if (page) {
                    this.marketInfos.add(info);
                    value = info;
                }
            }
        }

        return value;
    }

    public boolean hasSmartOtp() {
        return !StringUtils.isEmpty(this.smartOtpKey) && !StringUtils.isEmpty(this.smartOtpSecret);
    }

    public boolean isExchangeConfigured() {
        return !StringUtils.isEmpty(this.pinKey) && !StringUtils.isEmpty(this.pinSecret);
    }

    public boolean hasBiometric() {
        return !StringUtils.isEmpty(this.biometricKey) && !StringUtils.isEmpty(this.biometricSecret);
    }

    /**
     * Inactive rules are skipped. Rules are bucketed by country code (the code that getFuturesList
     * looks them up by: the board's definition of "HK") into futuresExchangeMap, and
     * a rule already in its bucket is not added again. The map itself is read and written without
     * a lock.
     */
    public void addNotification(ExchangeRule rule) {
        if (rule.isActive()) {
            Short s = rule.market;
            ArrayList list = (ArrayList) this.futuresExchangeMap.get(s);
            if (list == null) {
                list = new ArrayList();
                this.futuresExchangeMap.put(s, list);
            }

            // The bucket is locked while the rule is checked and added.
            synchronized (list) {
                if (!list.contains(rule)) {
                    list.add(rule);
                }

            }
        }
    }

    /**
     * alias chooses the stock-options list, and otherwise the futures list is used. The scan
     * returns the first rule whose code equals the given code, or null. Either argument empty
     * gives null.
     */
    public ExchangeRule getMarketByCode(String name, String code, boolean alias) {
        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(code)) {
            ExchangeRule value = null;
            ArrayList list = null;
            if (alias) {
                list = this.getStockOptsList(name);
            } else {
                list = this.getFuturesList(name);
            }

            if (list != null && list.size() > 0) {
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    ExchangeRule rule = (ExchangeRule) iterator.next();
                    if (rule.code.equals(code)) {
                        value = rule;
                        break;
                    }
                }
            }

            return value;
        } else {
            return null;
        }
    }

    /**
     * futures takes precedence over options, and with both false the plain client groups list is
     * used. alias clears the list before adding. Empty strings and ones already present are
     * skipped. The key is dispatched once when anything changed.
     */
    public void addClientGroups(ArrayList categories, boolean alias, boolean futures, boolean options) {
        boolean flag = false;
        ArrayList list = clientGroups;
        if (futures) {
            list = clientFuturesGroups;
        } else if (options) {
            list = clientStockOptsGroups;
        }

        synchronized (list) {
            if (alias && list.size() > 0) {
                list.clear();
                flag = true;
            }

            if (categories != null && categories.size() > 0) {
                for (Object element : categories) {
                    String text = (String) element;
                    if (!StringUtils.isEmpty(text) && !list.contains(text)) {
                        list.add(text);
                        flag = true;
                    }
                }
            }
        }

        if (flag) {
            AppDataKey key = AppDataKey.ClientGroups;
            if (futures) {
                key = AppDataKey.ClientFuturesGroups;
            } else if (options) {
                key = AppDataKey.ClientStockOptsGroups;
            }

            this.dispatch(key);
        }
    }

    /**
     * The code is normalized with AppUtils.normalizeSymbol before the search, so differently
     * written codes can find the same entry. With credit set, a miss returns the probe Stock but
     * does not add it to the cache.
     */
    public Stock getStock(String code, boolean credit) {
        if (StringUtils.isEmpty(code)) {
            return null;
        } else {
            final Stock stock = new Stock(AppUtils.normalizeSymbol(code, Exchange2.None, 4));
            Stock value = null;
            ArrayList list = stockCache;
            synchronized (list) {
                int index = this.stockCache.indexOf(stock);
                if (index > -1 && index < this.stockCache.size()) {
                    value = (Stock) this.stockCache.get(index);
                } else if (credit) {
                    value = stock;
                }

                return value;
            }
        }
    }

    public String getPlainDisplayName(String code, Language translate) {
        return this.getDisplayName(code, translate, false);
    }

    /**
     * With alias set, the list is cleared first. An empty or duplicate code is not added.
     * DayBeginFlags is dispatched once when anything changed.
     */
    public void addDayBeginFlag(String code, boolean alias) {
        boolean flag = false;
        ArrayList list = dayBeginFlags;
        synchronized (list) {
            if (alias && this.dayBeginFlags.size() > 0) {
                this.dayBeginFlags.clear();
                flag = true;
            }

            if (!StringUtils.isEmpty(code) && !this.dayBeginFlags.contains(code)) {
                this.dayBeginFlags.add(code);
                flag = true;
            }
        }

        if (flag) {
            this.dispatch(AppDataKey.DayBeginFlags);
        }

    }

    /**
     * Works like addDayBeginFlag on the CAS list, and it dispatches DayBeginFlagsCAS.
     */
    public void addDayBeginFlagCas(String code, boolean alias) {
        boolean flag = false;
        ArrayList list = dayBeginFlagsCas;
        synchronized (list) {
            if (alias && this.dayBeginFlagsCas.size() > 0) {
                this.dayBeginFlagsCas.clear();
                flag = true;
            }

            if (!StringUtils.isEmpty(code) && !this.dayBeginFlagsCas.contains(code)) {
                this.dayBeginFlagsCas.add(code);
                flag = true;
            }
        }

        if (flag) {
            this.dispatch(AppDataKey.DayBeginFlagsCAS);
        }

    }

    /**
     * Works like addDayBeginFlag, but on dayCloseFlags with its own key.
     */
    public void addDayCloseFlag(String code, boolean alias) {
        boolean flag = false;
        ArrayList list = dayCloseFlags;
        synchronized (list) {
            if (alias && this.dayCloseFlags.size() > 0) {
                this.dayCloseFlags.clear();
                flag = true;
            }

            if (!StringUtils.isEmpty(code) && !this.dayCloseFlags.contains(code)) {
                this.dayCloseFlags.add(code);
                flag = true;
            }
        }

        if (flag) {
            this.dispatch(AppDataKey.DayCloseFlags);
        }

    }

    /**
     * Searches securities with the code as given, without normalizing it. With credit set, a miss
     * returns an unattached probe Stock.
     */
    public Stock getFuturesExchange(String code, boolean credit) {
        if (StringUtils.isEmpty(code)) {
            return null;
        } else {
            final Stock stock = new Stock(code);
            Stock value = null;
            ArrayList list = securities;
            synchronized (list) {
                int index = this.securities.indexOf(stock);
                if (index > -1 && index < this.securities.size()) {
                    value = (Stock) this.securities.get(index);
                } else if (credit) {
                    value = stock;
                }

                return value;
            }
        }
    }

    /**
     * Works like addDayCloseFlag on the CAS list.
     */
    public void addDayCloseFlagCas(String code, boolean alias) {
        boolean flag = false;
        ArrayList list = dayCloseFlagsCas;
        synchronized (list) {
            if (alias && this.dayCloseFlagsCas.size() > 0) {
                this.dayCloseFlagsCas.clear();
                flag = true;
            }

            if (!StringUtils.isEmpty(code) && !this.dayCloseFlagsCas.contains(code)) {
                this.dayCloseFlagsCas.add(code);
                flag = true;
            }
        }

        if (flag) {
            this.dispatch(AppDataKey.DayCloseFlagsCAS);
        }

    }

    /**
     * With alias set, the list is replaced rather than appended to. Items are cast to ListItem and
     * de-duplicated by equals.
     */
    public void addFundamentals(ArrayList rules, boolean alias) {
        boolean flag = false;
        ArrayList list = fundamentalCfgs;
        synchronized (list) {
            if (alias && this.fundamentalCfgs.size() > 0) {
                this.fundamentalCfgs.clear();
                flag = true;
            }

            if (rules != null && rules.size() > 0) {
                for (Object element : rules) {
                    ListItem item = (ListItem) element;
                    if (!this.fundamentalCfgs.contains(item)) {
                        this.fundamentalCfgs.add(item);
                        flag = true;
                    }
                }
            }
        }

        if (flag) {
            this.dispatch(AppDataKey.FundamentalCfgs);
        }

    }

    /**
     * Works like addFundamentals, but with PageItem and futuresCfgs.
     */
    public void addFuturesCfgs(ArrayList pages, boolean alias) {
        boolean flag = false;
        ArrayList list = futuresCfgs;
        synchronized (list) {
            if (alias && this.futuresCfgs.size() > 0) {
                this.futuresCfgs.clear();
                flag = true;
            }

            if (pages != null && pages.size() > 0) {
                for (Object element : pages) {
                    PageItem item = (PageItem) element;
                    if (!this.futuresCfgs.contains(item)) {
                        this.futuresCfgs.add(item);
                        flag = true;
                    }
                }
            }
        }

        if (flag) {
            this.dispatch(AppDataKey.FuturesCfgs);
        }

    }

    /**
     * Codes 1, 2 and 3 map to VNIDX, HNXIDX and UPCOMIDX, and 4 maps to SI_G2FF. Case 4 runs into
     * default, which only breaks, so its key is kept. Any other code gives null.
     */
    public Board getExchangeByCode(short code) {
        String key = null;
        Board board = null;
        switch (code) {
            case 1:
                key = "VNIDX";
                break;
            case 2:
                key = "HNXIDX";
                break;
            case 3:
                key = "UPCOMIDX";
                break;
            case 4:
                key = "SI_G2FF";
            default:
                break;
        }

        if (!StringUtils.isEmpty(key)) {
            board = this.getSymbolInfo(key);
        }

        return board;
    }

    /**
     * Negative exchange codes are ignored. With page set, the exchange's list is replaced by a
     * fresh one before the info is added. The map lock is taken before the list lock.
     */
    public void addSecurity(IndexInfo info, boolean page) {
        if (info != null) {
            short code = info.exchangeCode;
            if (code >= 0) {
                HashMap map = fundamentalsByExchange;
                synchronized (map) {
                    if (page && this.fundamentalsByExchange.containsKey(code)) {
                        this.fundamentalsByExchange.remove(code);
                    }

                    if (!this.fundamentalsByExchange.containsKey(code)) {
                        this.fundamentalsByExchange.put(code, new ArrayList());
                    }

                    ArrayList list = (ArrayList) this.fundamentalsByExchange.get(code);
                    synchronized (list) {
                        if (!list.contains(info)) {
                            list.add(info);
                        }

                    }
                }
            }
        }
    }

    /**
     * An existing key gains or overwrites the text for that one language and keeps its other
     * languages. Empty input or Language.None does nothing.
     */
    public void addSymbolText(String key, String direct, Language input) {
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(direct) && input != Language.None) {
            HashMap map = symbolTextMap;
            synchronized (map) {
                if (this.symbolTextMap.containsKey(key)) {
                    ((LocalizedStrings) this.symbolTextMap.get(key)).setString(input, direct);
                } else {
                    LocalizedStrings strings = new LocalizedStrings();
                    strings.setString(input, direct);
                    this.symbolTextMap.put(key, strings);
                }

            }
        }
    }

    /**
     * Works like getMarketInfo, but on marketInfosCas.
     */
    public MarketInfo getMarketInfoCas(PriceBand band, boolean page) {
        MarketInfo value = null;
        if (band != null && band.isValid()) {
            MarketInfo info = new MarketInfo(band);
            ArrayList list = marketInfosCas;
            synchronized (list) {
                int index = this.marketInfosCas.indexOf(info);
                if (index > -1 && index < this.marketInfosCas.size()) {
                    value = (MarketInfo) this.marketInfosCas.get(index);
                } else if (page) {
                    this.marketInfosCas.add(info);
                    value = info;
                }
            }
        }

        return value;
    }

    /**
     * Works like addSymbolText, but on symbolBookMap.
     */
    public void addSymbolBook(String key, String direct, Language input) {
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(direct) && input != Language.None) {
            HashMap map = symbolBookMap;
            synchronized (map) {
                if (this.symbolBookMap.containsKey(key)) {
                    ((LocalizedStrings) this.symbolBookMap.get(key)).setString(input, direct);
                } else {
                    LocalizedStrings strings = new LocalizedStrings();
                    strings.setString(input, direct);
                    this.symbolBookMap.put(key, strings);
                }

            }
        }
    }

    /**
     * Every exchange list is searched, and the first match in the map's iteration order wins.
     * HashMap gives no fixed order, so a ticker present under two exchanges can come from either
     * one. With key set and no match, the first ticker under exchange code 1 is returned.
     */
    public Ticker getMarketByName(String text, boolean key) {
        Ticker value = null;
        if (!StringUtils.isEmpty(text)) {
            final Ticker ticker = new Ticker(text);
            HashMap map = tickersByExchange;
            synchronized (map) {
                Iterator iterator = this.tickersByExchange.values().iterator();

                while (iterator.hasNext()) {
                    ArrayList list = (ArrayList) iterator.next();
                    synchronized (list) {
                        int index = list.indexOf(ticker);
                        if (index > -1 && index < list.size()) {
                            value = (Ticker) list.get(index);
                            break;
                        }
                    }
                }
            }
        }

        if (value == null && key) {
            short code = 1;
            HashMap map = tickersByExchange;
            synchronized (map) {
                if (this.tickersByExchange.containsKey(code)) {
                    ArrayList list = (ArrayList) this.tickersByExchange.get(code);
                    synchronized (list) {
                        if (list.size() > 0) {
                            value = (Ticker) list.get(0);
                        }
                    }
                }
            }
        }

        return value;
    }

    /**
     * With alias set, the whole map is cleared first. A new value for an existing code replaces
     * the old one. Empty codes or values are not stored.
     */
    public void addAlias(String code, String speed, boolean alias) {
        HashMap map = aliasMap;
        synchronized (map) {
            if (alias && this.aliasMap.size() > 0) {
                this.aliasMap.clear();
            }

            if (!StringUtils.isEmpty(code) && !StringUtils.isEmpty(speed)) {
                this.aliasMap.put(code, speed);
            }

        }
    }

    /**
     * With alias set, the list is cleared first, and a duplicate Stock is not added again. There
     * is no dispatch. getFuturesExchange later finds these entries by code.
     */
    public void addSecurityTrading(Stock code, boolean alias) {
        ArrayList list = securities;
        synchronized (list) {
            if (alias && this.securities.size() > 0) {
                this.securities.clear();
            }

            if (!this.securities.contains(code)) {
                this.securities.add(code);
            }

        }
    }

    /**
     * Negative codes give null. Otherwise it returns the live ticker list stored for that
     * exchange, or null.
     */
    public ArrayList getMarketsByExchange(short code) {
        ArrayList list = null;
        if (code > -1) {
            HashMap map = tickersByExchange;
            synchronized (map) {
                if (this.tickersByExchange.containsKey(code)) {
                    list = (ArrayList) this.tickersByExchange.get(code);
                }

                return list;
            }
        } else {
            return null;
        }
    }
}
