/*
 * Builds the request URLs the app sends to its config, broker, news, chart and trade servers, from
 * host and base-url fields held on one shared instance. getInstance creates that instance lazily,
 * and its initializer applies the broker.host system property before any caller can read it.
 * Config loaders elsewhere fill the public host fields and the language-keyed caches. reset,
 * serverInterim and stockOptsServerInterim clear chosen groups of them again. Each getter combines
 * those fields with the static AppSettings and TradeSettings state, such as language, connection
 * mode, product name, broker id and session key. Most builders return an empty string when their
 * host or a required argument is missing.
 */
package app.config2;

import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.model4.BrokerCode;
import app.model4.MarketCode;
import app.model4.Region;
import app.text.LocalizedStrings;
import app.trade.MarketPermissions;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.util.DataUtils;
import android.support.v4.media.StringUtils;
import android.support.v4.media.session.CompatUtils;
import java.util.Date;
import java.util.Locale;

/**
 * Holds mutable, unsynchronized state: getInstance is the only synchronized member, so fields
 * written by one thread and read by another get no ordering from this class.
 */
public class ServerUrls
{
    /**
     * Null until the first getInstance call creates it; all later calls return that same object.
     */
    public static ServerUrls instance;
    
    /**
     * The cast runs during class initialization, so a context that is not an AppBaseDelegate fails
     * the first use of this class with a ClassCastException.
     */
    public static final AppBaseDelegate appSettings = (AppBaseDelegate) AppBaseDelegate.appContext;
    public static final AppSettings appState = AppSettings.getInstance();
    public static final TradeSettings userSession = TradeSettings.getInstance();
    
    // language-keyed caches for resource URL's
    public final LocalizedStrings configCache = new LocalizedStrings();
    public final LocalizedStrings feedCache = new LocalizedStrings();
    public final LocalizedStrings keyCache = new LocalizedStrings();
    public final LocalizedStrings watchlistCache = new LocalizedStrings();
    public final LocalizedStrings newsCache = new LocalizedStrings();
    public final LocalizedStrings chartCache = new LocalizedStrings();
    /**
     * statusCache holds the futures contact page and tradeCache the stock-options one, as
     * getFuturesUrl and getStockOptsUrl read them; serverInterim and stockOptsServerInterim clear
     * them.
     */
    public final LocalizedStrings statusCache = new LocalizedStrings();
    public final LocalizedStrings quoteCache = new LocalizedStrings();
    public final LocalizedStrings tradeCache = new LocalizedStrings();
    
    public String defaultHost = null;
    
    /**
     * Every port field starts at DefaultPort (443). DefaultPort is a compile-time constant, so it
     * is already set here even though it is declared further down.
     */
    public int port = DefaultPort;
    public String brokerHost = null;
    public String mainHost = null;
    public String newsHost = null;
    public String quoteHost = null;
    public String alternateHost = null;
    public String logonHost = null;
    public String chartHost = null;
    /**
     * The trade service's public key of the setting broker.key; null leaves the keys the trade
     * session holds for the broker's own servers (LoginSession.configure).
     */
    public String tradeKey = null;

    /**
     * signonBaseUrl is the base that getLogonUrl appends its query to; reset with the session flag
     * nulls it along with tradeBaseUrl.
     */
    public String signonBaseUrl = null;
    public String tradeBaseUrl = null;
    public String watchlistBaseUrl = null;
    
    public int watchlistPort = DefaultPort;
    public String landingUrl = null;
    
    public int statusPort = DefaultPort;
    public String statusUrl = null;
    public String sessionUrl = null;
    public int sessionPort = DefaultPort;
    public String mainConfigUrl = null;
    /** The open-account page of the general config, and the futures config's alternate one. */
    public String accountUrl = null;
    public String altAccountUrl = null;
    public String tradeUrl = null;
    public String landingPath = null;
    public String profileUrl = null;
    
    public String feedHost = null;
    public String symbolUrl = null;
    public String ricUrl = null;
    public String spdUrl = null;
    public int chartPort = DefaultPort;
    
    public String newsUrl = null;
    public String newsAltUrl = null;
    
    /**
     * getActiveHost picks between these two by connection mode; useHostSetting sets both to the
     * same broker host.
     */
    public String primaryHost = null;
    public String fallbackHost = null;
    
    public String perfHost = null;
    public String perfUrl = null;
    public String clientUrl = null;
    public String lookupUrl = null;
    public String newsCategoryUrl = null;
    public String watchlistUrl = null;
    public String tranUrl = null;
    public String tranHost = null;
    public String storyUrl = null;
    public String storyHost = null;

    // the info servers of the server config: the info stream (web), the free info stream (f), their
    // backups, the socket.io and second news hosts, and the server's message
    public String webHost = null;
    public int webPort = DefaultPort;
    public String fHost = null;
    public int fPort = DefaultPort;
    public String backupWebHost = null;
    public String backupFHost = null;
    public String backupAuxHost = null;
    public String socketIOHost = null;
    public String newsHost2 = null;
    public final LocalizedStrings hostMessage = new LocalizedStrings();

    // the futures, stock-options and monthly position statement request urls of the general config
    public String futuresHost = null;
    public String stockOptHost = null;
    public String positionStmtUrl = null;

    /**
     * Read by mapProfileId; the server ids are substituted only while this is true.
     */
    public static boolean useLocalProfiles;
    /**
     * Decides whether reset(session) also sets watchlistBaseUrl to an empty string and its port
     * back to DefaultPort.
     */
    public static boolean useDefaultProfile;
    /** Keeps a watchlist name as typed in the update url, instead of url-encoding it. */
    public static boolean keepOriginalText;
    static private final int DefaultPort = 443;

    {
        // Runs in every constructor before any constructor body, so the broker.host override is in
        // place before getInstance hands the object out.
        useHostSetting();
    }

    /**
     * The setting broker.host (a system property, host:port) names the broker's server that every
     * run and test uses (the stand-in of stubs/brokerstub): the config, broker, info and news hosts
     * all point at it. Unset, the hosts stay as they are. Beside it, the setting broker.key gives
     * that server's public key (Base64 of its X.509 form) for the trade login (tradeKey).
     */
    public void useHostSetting()
    {
        String host = System.getProperty("broker.host");
        // An unset or empty property returns here, leaving all hosts and tradeKey unchanged.
        if (StringUtils.isEmpty(host)) return;
        mainHost = brokerHost = primaryHost = fallbackHost = newsUrl = host;
        // tradeKey is read only when broker.host is set, and may still be null if broker.key is
        // absent.
        tradeKey = System.getProperty("broker.key");
    }
    
    public static synchronized ServerUrls getInstance()
    {
        // The synchronized modifier keeps two threads from both seeing null and building two
        // instances.
        if (instance == null) { instance = new ServerUrls(); }
        return instance;
    }
    
    public void reset(boolean config, boolean session)
    {
        // Only the session flag clears anything; the fields set by the server and interim configs
        // stay in place.
        if (session == true)
        {
            mainConfigUrl = null;
            accountUrl = null;
            tradeUrl = null;
            landingPath = null;
            sessionUrl = null;
            sessionPort = DefaultPort;
            
            quoteHost = null;
            
            logonHost = null;
            chartHost = null;
            signonBaseUrl = null;
            tradeBaseUrl = null;
            alternateHost = null;
            // With useDefaultProfile off, watchlistBaseUrl and watchlistPort keep their values
            // across a session reset.
            if (useDefaultProfile)
            {
                watchlistBaseUrl = "";
                watchlistPort = DefaultPort;
            }
            
            // The four session-scoped caches are emptied for every language at once; configCache,
            // chartCache, statusCache, quoteCache and tradeCache survive.
            feedCache.clearStrings();
            keyCache.clearStrings();
            watchlistCache.clearStrings();
            newsCache.clearStrings();
        }
    }
    
    /** Before an interim futures config is read: forgets what the last one set. */
    public void serverInterim()
    {
        // Run before each interim futures config is read, so that values the new config omits do
        // not linger from the previous one.
        watchlistBaseUrl = null;
        watchlistPort = DefaultPort;
        profileUrl = null;
        altAccountUrl = null;
        symbolUrl = null;
        chartCache.clearStrings();
        statusCache.clearStrings();
    }

    /** Before an interim stock-options config is read: forgets what the last one set. */
    public void stockOptsServerInterim()
    {
        // Same idea as serverInterim, for the stock-options config's fields and its two caches.
        landingUrl = null;
        statusPort = DefaultPort;
        ricUrl = null;
        quoteCache.clearStrings();
        tradeCache.clearStrings();
    }

    /** The futures (G2FF) config's contact page in the current language; null until it is loaded. */
    public String getFuturesUrl()
    {
        return statusCache.getString(appState.language);
    }

    /** The stock-options (G2SOF) config's contact page in the current language; null until it is loaded. */
    public String getStockOptsUrl()
    {
        return tradeCache.getString(appState.language);
    }

    public final String getActiveHost()
    {
        String ret;
        // connMode 1 selects primaryHost; every other mode, including unset ones, selects
        // fallbackHost.
        if (appState.connMode == 1)
        {
            ret = primaryHost;
        }
        else
        {
            ret = fallbackHost;
        }
        // A null host is turned into "" so callers can test only for empty.
        if (StringUtils.isEmpty(ret)) ret = "";
        return ret;
    }
    
    public String getMainConfigUrl()
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String prodId = getProductId();
        String host = mainHost;
        String scheme = "http://";
        // With useBrokerSiteId off the fixed site id is sent. With it on, a null currBrokerId
        // becomes an empty siteid value further down rather than dropping the parameter.
        String siteId = (appState.useBrokerSiteId)
                ? userSession.currBrokerId : "AFEMOBILE";
        
        if (StringUtils.isEmpty(host)) return cfgUrlBuf.toString();
                
        cfgUrlBuf.append(String.format(Locale.US,
            "%s%s/%s", scheme, host, "mobile/GetMainConfig.aspx"));
        cfgUrlBuf.append(String.format(Locale.US,
            "?prodid=%s", prodId));
            
        if (siteId == null) siteId = "";
        cfgUrlBuf.append(String.format(Locale.US,
            "&siteid=%s", siteId));
        
        return cfgUrlBuf.toString();
    }


    public String getAppConfigUrl()
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        // Unlike getMainConfigUrl this uses getActiveHost, so the connection mode decides which
        // server answers.
        String host = getActiveHost();
        String prodId = getProductId();
        
        if (StringUtils.isEmpty(host)) return cfgUrlBuf.toString();
                
        cfgUrlBuf.append(String.format(Locale.US,
            "%s://%s/%s?", "http", host, "MobileApp/GetConfig.aspx"));
        cfgUrlBuf.append(String.format(Locale.US,
            "cmd=%s", "MAIN"));
        cfgUrlBuf.append(String.format(Locale.US,
            "&prodid=%s", prodId));
        cfgUrlBuf.append(String.format(Locale.US,
            "&mode=%s", "prod"));

        // The siteid parameter is omitted entirely when no broker code is set, rather than sent
        // empty.
        if (userSession.brokerCode != BrokerCode.None)
            cfgUrlBuf.append(String.format(Locale.US, "&siteid=%s", userSession.brokerCode.toString()));
        return cfgUrlBuf.toString();
    }

    public String getTradeUrl()
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        // Same host and path as getAppConfigUrl, but the request is marked with type=TR instead of
        // cmd=MAIN, and no site id is added.
        String host = getActiveHost();
        String prodId = getProductId();
        
        if (StringUtils.isEmpty(host)) return cfgUrlBuf.toString();
                
        cfgUrlBuf.append(String.format(Locale.US,
            "%s://%s/%s?", "http", host, "MobileApp/GetConfig.aspx"));
        cfgUrlBuf.append(String.format(Locale.US,
            "type=%s", "TR"));
        cfgUrlBuf.append(String.format(Locale.US,
            "&prodid=%s", prodId));
        cfgUrlBuf.append(String.format(Locale.US,
            "&mode=%s", "prod"));

        return cfgUrlBuf.toString();
    }
    
        
    // the news hosts are always used; the path names the config asked for (G2MAIN when null)
    public String getServerConfigUrl(String path)
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        // use either alternate host or news host
        String host = (((appState.connMode == 2) || (appState.connMode == 3))
                && !StringUtils.isEmpty(newsAltUrl))
            ? newsAltUrl : newsUrl;
        // empty if no host is set
        host = StringUtils.isEmpty(host) ? "" : host;
        
        if (StringUtils.isEmpty(host)) return cfgUrlBuf.toString();
                
        if (!host.toLowerCase().startsWith("http"))
            cfgUrlBuf.append(String.format(Locale.US, "%s://", "http"));
        
        // hosts ending in "/m" or a slash are not supported
        if (host.toLowerCase().endsWith("/m")) 
            throw new NullPointerException();

        if (host.toLowerCase().endsWith("/"))
            throw new NullPointerException();
        
        host = String.format(Locale.US, "%s/%s", host, 
            (appState.region == Region.HK)
                ? "G2SFMobile/GetConfig.aspx" : "ProductResource/GetServerConfig.jsp");
                
        cfgUrlBuf.append(host);
        cfgUrlBuf.append(String.format(Locale.US, "?cmd=%s", path != null ? path : "G2MAIN"));

        // The siteid is sent only when a broker id is set; an empty or null id leaves the
        // parameter out.
        if (!StringUtils.isEmpty(userSession.currBrokerId))
            cfgUrlBuf.append(String.format(Locale.US, "&siteid=%s", userSession.currBrokerId));

        cfgUrlBuf.append(String.format(Locale.US, "&prodid=%s", getProductId()));

        return cfgUrlBuf.toString();
    }

    
    /** The broker's logon-information page (as the login screen's info link builds it): language and product bundle. */
    public String getPopupContent()
    {
        if (StringUtils.isEmpty(brokerHost)) return "";
        // The enum ordinal is the language number sent. Only ordinals 1 and 2 pass through; every
        // other language is sent as 0.
        int langCode = appState.language.ordinal();
        String bundleType = "";
        String bundleId = appState.productName;
        // A product name outside the six listed, or an empty one, leaves bundleType empty, so the
        // url ends in "&bundleType=". The empty check also keeps a null name out of the string
        // switch, which would throw.
        if (!StringUtils.isEmpty(bundleId))
        {
            switch (bundleId)
            {
            case "AFETradePro": bundleType = "5"; break;
            case "HKSMN": bundleType = "1"; break;
            case "HKSMNPro": bundleType = "3"; break;
            case "AFEBasic": bundleType = "0"; break;
            case "AFETrade": bundleType = "4"; break;
            case "AFEInfoPro": bundleType = "2"; break;
            }
        }
        return String.format(Locale.US, "%s://%s/%s?", "http", brokerHost, "iphone/LogonInfo.asp")
            + String.format(Locale.US, "lang=%d", (langCode == 1 || langCode == 2) ? langCode : 0)
            + String.format(Locale.US, "&bundleType=%s", bundleType);
    }

    public String getLandingUrl()
    {
        // Either way the result is landingPath, with null turned into "".
        String url = (StringUtils.isEmpty(landingPath) && !appSettings.marketPermissions.isLevel3())
            ? null : landingPath;
        return (url == null) ? "" : url;
    }



    public String getLogonUrl(String user, String pword, String email)
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String url = signonBaseUrl;
        
        // A logon url needs both a sign-on base and a user name. The password and email parameters
        // are added only when given, and each value is url-encoded.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(user)) return cfgUrlBuf.toString();
        
        // token names for logon parameters
        String userToken = "lid";
        String passToken = "ssid";
        String emailToken = "email";
        
        String hexChoice = "T";
        
        cfgUrlBuf.append(String.format(Locale.US,
            "%s", url));
        cfgUrlBuf.append(String.format(Locale.US,
            "?hex=%s", hexChoice));
        cfgUrlBuf.append(String.format(Locale.US,
            "&%s=%s", userToken, DataUtils.urlEncode(user)));
        if (!StringUtils.isEmpty(pword))
            cfgUrlBuf.append(String.format(Locale.US,
                "&%s=%s", passToken, DataUtils.urlEncode(pword)));
        if (!StringUtils.isEmpty(email))
            cfgUrlBuf.append(String.format(Locale.US,
                "&%s=%s", emailToken, DataUtils.urlEncode(email)));
        // specify language to get language-specific message
        String sfx = "EN";
        // The logon page takes TW for traditional Chinese, while getLanguageCode sends ZH for the
        // same language. Languages not listed fall back to EN.
        switch (appState.language)
        {
        case SimplifiedChinese:
            sfx = "SC";
            break;
            
        case TraditionalChinese:
            sfx = "TW";
            break;

        case Vietnam:
            sfx = "VN";
            break;
        }
        cfgUrlBuf.append(String.format(Locale.US, "&lang=%s", sfx));
        // indicate the default channel#
        String suffix = userSession.getCurrentExchange();
        cfgUrlBuf.append(String.format(Locale.US,
            "&channel=%s", suffix));

        return cfgUrlBuf.toString();
    }
    
    public final String getLanguageCode(Language lang)
    {
        String code = "EN";
        // Every language not listed, including None, maps to EN.
        switch (lang)
        {
        case SimplifiedChinese:
            code = "SC";
            break;
            
        case TraditionalChinese:
            code = "ZH";
            break;

        case Vietnam:
            code = "VN";
            break;

        case Korean:
            code = "KO";
            break;
        case Japanese:
            code = "JP";
            break;
        }
        return code;
    }
    
    public String getNewsCategoryUrl(Language lang)
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String host = newsCategoryUrl;
        // Language.None or a missing category url gives "". For example, SimplifiedChinese with
        // host u gives u?lang=SC&detail= followed by the url-encoded "1|9".
        if (lang == Language.None || StringUtils.isEmpty(host)) return cfgUrlBuf.toString();
        
        cfgUrlBuf.append(String.format(Locale.US,
            "%s?", host));
        cfgUrlBuf.append(String.format(Locale.US,
            "lang=%s", getLanguageCode(lang)));
        cfgUrlBuf.append(String.format(Locale.US,
            "&detail=%s", DataUtils.urlEncode("1|9")));
        // Vietnamese requests also send a type
        if (lang == Language.Vietnam)
        {
            cfgUrlBuf.append(String.format(Locale.US,
                "&type=%s", "1"));
        }
        
        return cfgUrlBuf.toString();
    }
    
    public String getWatchlistUrl(String item)
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String host = watchlistUrl;
        // The item is inserted without url-encoding, so a caller passing text with reserved
        // characters has to encode it first.
        if (StringUtils.isEmpty(item) || StringUtils.isEmpty(host)) return cfgUrlBuf.toString();
        
        cfgUrlBuf.append(String.format(Locale.US,
            "%s?", host));
        cfgUrlBuf.append(String.format(Locale.US,
            "cmd=%s", "WL"));
        cfgUrlBuf.append(String.format(Locale.US,
            "&type=%s", "1"));
        cfgUrlBuf.append(String.format(Locale.US,
            "&item=%s", item));
        cfgUrlBuf.append(String.format(Locale.US,
            "&noerr=%s", "1"));
        return cfgUrlBuf.toString();
    }

    public final String getProductId()
    {
        // The suffix is added unconditionally; for example, product AFEBasic gives AFEBasic-A, and
        // a null product name gives null-A through String.format.
        String prod = appState.productName;
        return String.format(Locale.US,
            "%s-A", prod);
    }
    
    /**
     * Maps a local profile ID to its server profile ID.
     * @param productId the local profile ID
     * @return the mapped profile ID, or the given one if it has no mapping
     */
    public final String mapProfileId(String productId) {

        String mappedID = productId;

        // Ids are left unchanged unless useLocalProfiles is set. Only the three local ids listed
        // are replaced, each by its own server id; any other id is returned as given.
        if (useLocalProfiles && !StringUtils.isEmpty(productId)) {
            if (productId.equals("LocalProfileID"))
                mappedID = "11";
            else if (productId.equals("LocalFuturesProfileID"))
                mappedID = "12";
            else if (productId.equals("LocalStockOptsProfileID"))
                mappedID = "13";
        }

        return mappedID;
    }
    
    public String getStockLookupUrl(String search, final int fromPos)
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String lang = null;
        String host = brokerHost;
        String utf8 = null;

        // Integer.MIN_VALUE serves as the unset marker for fromPos; any other value, including
        // negatives, is sent as is.
        if (StringUtils.isEmpty(host) || StringUtils.isEmpty(search) || fromPos == Integer.MIN_VALUE) return cfgUrlBuf.toString();
        
        // search in local language first
        Language locale = appState.language;
        // SimplifiedChinese searches the slclname field and other languages lclname, unless the
        // encoding test below switches the search to name.
        String field = (locale == Language.SimplifiedChinese)
            ? "slclname" : "lclname";
        // this must be encoded before the unencoded text is tested below
        String encodedSearch = (!StringUtils.isEmpty(search)) ? DataUtils.urlEncode(search) : "";
        // after encoding, change to English field and do not send UTF8 param
        if (encodedSearch.equals(search))
        {
            field = "name";
            utf8 = null;
        }
        else
        {
            utf8 = "1";
        }
        
        // need to make sure language and encoding is appropriate
        if (locale == Language.SimplifiedChinese)
            lang = "cn";
        
        // Results are always requested in pages of 50; callers page by moving fromPos.
        int pageSize = 50;

        
        cfgUrlBuf.append(String.format(Locale.US,
            "%s://%s/%s?", "http", host, "iphone/stockLookup.asp"));
        cfgUrlBuf.append(String.format(Locale.US,
            "key=%s", encodedSearch));
        cfgUrlBuf.append(String.format(Locale.US,
            "&pageSize=%d", pageSize));
        cfgUrlBuf.append(String.format(Locale.US,
            "&fromPos=%d", fromPos));
        cfgUrlBuf.append(String.format(Locale.US,
            "&by=%s", field));
        if (!StringUtils.isEmpty(utf8))
            cfgUrlBuf.append(String.format(Locale.US,
                "&UTF8Encoding=%s", utf8));
        if (!StringUtils.isEmpty(lang))
            cfgUrlBuf.append(String.format(Locale.US,
                "&lang=%s", lang));
        
        // Hong Kong market always shown
        String mkts = "HK";
        // Shanghai included if enabled
        if (appSettings.marketPermissions.isDelayedEligible())
            mkts += "|SS";
        // Shenzhen included if enabled
        if (appSettings.marketPermissions.isSzEligible())
            mkts += "|SZ";
        cfgUrlBuf.append(String.format(Locale.US,
            "&mkt=%s", DataUtils.urlEncode(mkts)));

        return cfgUrlBuf.toString();
    }
 
    public String getSignOnUrl()
    {
        String url = null;
        String cmd = "iphone/ssLogon.asp";
        String host = brokerHost;
        String scheme = "http";
        
        // Without brokerHost the method returns "" instead of a url with an empty host.
        if (!StringUtils.isEmpty(host))
            url = String.format(Locale.US, "%s://%s/%s", scheme, host, cmd);
            
        return (url == null) ? "" : url;
    }
    
    public String getBrokerMappingUrl()
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String cmd = "stsproxy/mappingproxy.asp";
        String host = brokerHost;
        String scheme = "http";
        
        if (!StringUtils.isEmpty(host))
        {
            cfgUrlBuf.append(String.format(Locale.US, "%s://%s/%s", scheme, host, cmd));
            cfgUrlBuf.append(String.format(Locale.US, "?code=%s", "broker"));
        }
            
        return cfgUrlBuf.toString();
    }
    
    public String getNetworkDiagnosticUrl()
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String cmd = "diagnostic/networkDiagnostic.asp";
        String host = brokerHost;
        String scheme = "http";
        
        if (!StringUtils.isEmpty(host))
        {
            cfgUrlBuf.append(String.format(Locale.US, "%s://%s/%s", scheme, host, cmd));
            // brokerCode is sent through toString, so an unset code is sent as whatever text
            // BrokerCode.None produces rather than omitted.
            cfgUrlBuf.append(String.format(Locale.US, "?Product=%s", "IH"));
            cfgUrlBuf.append(String.format(Locale.US, "&SiteID=%s", userSession.brokerCode.toString()));
        }
            
        return cfgUrlBuf.toString();
    }

    public String getSpdTableUrl()
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String cmd = "mapping/spdtbl.csv";
        String host = brokerHost;
        String scheme = "http";
        
        if (!StringUtils.isEmpty(host))
            cfgUrlBuf.append(String.format(Locale.US, "%s://%s/%s", scheme, host, cmd));
            
        return cfgUrlBuf.toString();
    }

    public String getRicMappingUrl()
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String cmd = "mapping/RICMapping.txt";
        String host = brokerHost;
        String scheme = "http";
        
        if (!StringUtils.isEmpty(host))
            cfgUrlBuf.append(String.format(Locale.US, "%s://%s/%s", scheme, host, cmd));
            
        return cfgUrlBuf.toString();
    }
    
    /**
     * The look-up files the server configuration waits for beside the spread table and the RIC
     * mapping, on the same mapping host: the index constituents config (WebDataHandler case 28,
     * ConfigLoader.loadIcConfig), the performance metrics config (case 30, applyPMetricsConfig)
     * and the info stream's templates (case 41, ConfigLoader.loadTemplate).
     */
    public String getIcConfigUrl()
    {
        return getMappingUrl("mapping/icconfig.xml");
    }

    public String getPMetricsUrl()
    {
        return getMappingUrl("mapping/PMetrics.xml");
    }

    public String getTemplateUrl()
    {
        return getMappingUrl("mapping/template.txt");
    }

    /**
     * VN's look-ups on the same mapping host: the watchlist profiles (WebDataHandler case 39,
     * WatchlistConfigHandler, Url_WLProfileCfg) and an index's member list, one code a line
     * (cases 44 and 45, Url_StocklistVN30 and Url_StocklistHNX30).
     */
    public String getWlProfileUrl()
    {
        return getMappingUrl("mapping/wlprofile.xml");
    }

    public String getIndexMembersUrl(String index)
    {
        // The index code becomes part of the file name, so VN30 gives mapping/StockListVN30.txt on
        // the broker host.
        return getMappingUrl(String.format(Locale.US, "mapping/StockList%s.txt", index));
    }

    public String getMappingUrl(String cmd)
    {
        String host = brokerHost;
        return StringUtils.isEmpty(host) ? "" : String.format(Locale.US, "%s://%s/%s", "http", host, cmd);
    }

    public String getKeyedFeedUrl()
    {
        // The base comes from feedCache for the current language. The current time in milliseconds
        // is appended as key, so the url changes from one millisecond to the next. An empty base
        // gives "".
        String baseUrl = feedCache.getString(appState.language);
        String url = (StringUtils.isEmpty(baseUrl))
            ? null
            : String.format(Locale.US, "%s?key=%d"
                , baseUrl
                , CompatUtils.currentDate().getTime());
        return (url == null) ? "" : url;
    }
    
    public String getCacheKeyUrl()
    {
        // Same construction as getKeyedFeedUrl, over keyCache.
        String baseUrl = keyCache.getString(appState.language);
        String url = (StringUtils.isEmpty(baseUrl))
            ? null
            : String.format(Locale.US, "%s?key=%d"
                , baseUrl
                , CompatUtils.currentDate().getTime());
        return (url == null) ? "" : url;
    }
    
    public String getFeedUrl()
    {
        // Returns what quoteCache holds for the current language, without the empty-string
        // fallback the keyed getters apply.
        return quoteCache.getString(appState.language);
    }
    
    public String getTradeConfigUrl()
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String host = mainHost;
        
        // Uses the Mobile/GetConfig.aspx path on mainHost, not the active host getAppConfigUrl and
        // getTradeUrl use.
        if (StringUtils.isEmpty(host)) return cfgUrlBuf.toString();
                
        cfgUrlBuf.append(String.format(Locale.US,
            "%s://%s/%s?", "http", host
                , "Mobile/GetConfig.aspx"));
            
        // get TT configuration
        cfgUrlBuf.append(String.format(Locale.US,
            "cmd=%s", "TR"));
        // always specify product
        cfgUrlBuf.append(String.format(Locale.US,
            "&prodid=%s", getProductId()));
        
        return cfgUrlBuf.toString();
    }
    
    public String getNewsConfigUrl()
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String host = mainHost;
        
        if (StringUtils.isEmpty(host)) return cfgUrlBuf.toString();
        
        cfgUrlBuf.append(String.format(Locale.US,
            "%s://%s/%s?", "http", host
                , "Mobile/GetConfig.aspx"));
        cfgUrlBuf.append(String.format(Locale.US,
            "cmd=%s", "NEWS"));
        // always specify product
        cfgUrlBuf.append(String.format(Locale.US,
            "&prodid=%s", getProductId()));
        // When broker site ids are in use, a null broker id is sent as an empty siteid rather than
        // omitted.
        if (appState.useBrokerSiteId)
            cfgUrlBuf.append(String.format(Locale.US,
                "&siteid=%s", (userSession.currBrokerId == null) ? "" : userSession.currBrokerId));                
        
        return cfgUrlBuf.toString();
    }
    
    public String getNewsStoryUrl(String id, Date date)
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String host = mainHost;
        
        // The headline id is inserted without url-encoding.
        if (StringUtils.isEmpty(host) || StringUtils.isEmpty(id)) return cfgUrlBuf.toString();
        
        cfgUrlBuf.append(String.format(Locale.US,
            "%s://%s/%s?", "http", host
                , "mobile/newsStory.aspx"));
        // pnac is the id string value in the headline
        cfgUrlBuf.append(String.format(Locale.US,
            "pnac=%s", id));
        // An unset date leaves storydatetime out. A set one is formatted as month/day/year with
        // 24-hour time, then url-encoded, because it contains slashes, a space and colons.
        if (!CompatUtils.isUnset(date))
        {
            String timeValue = DataUtils.formatDate(date,
                "MM/dd/yyyy HH:mm:ss", 0);
            cfgUrlBuf.append(String.format(Locale.US,
                "&storydatetime=%s", DataUtils.urlEncode(timeValue)));
        }
        
        return cfgUrlBuf.toString();
    }
    
    public String getSecureNewsHeadlineUrl(int count, MarketCode mkt
        , Date date, String sym)
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String host = mainHost;
        // The session header value serves as seckey; without it the headline, chart, metric and
        // transaction urls are all empty.
        String seckey = userSession.getHeaderValue();
        
        // demo mode maps the market to a demo news category
        if (MarketPermissions.instance.demoMode)
        {
            switch (mkt.ordinal())
            {
                case 1:
                case 9:
                    mkt = MarketCode.AllWhite;
                    break;
                case 2:
                case 10:
                    mkt = MarketCode.AllWhiteFree;
                    break;
                case 16:
                case 17:
                    mkt = MarketCode.FINANCEWhite;
                    break;
                default:
                    break;
            }
        }
        
        if (StringUtils.isEmpty(host) || StringUtils.isEmpty(seckey)) return cfgUrlBuf.toString();
        
        cfgUrlBuf.append(String.format(Locale.US,
            "%s://%s/%s?", "http", host
                , "mobile/secureNewsHeadline.aspx"));
        cfgUrlBuf.append(String.format(Locale.US,
            "seckey=%s", seckey));
        cfgUrlBuf.append(String.format(Locale.US,
            "&max=%d", count));
        // The category sent is the market's code field, not its ordinal, so the remapped market
        // above changes the number.
        cfgUrlBuf.append(String.format(Locale.US,
            "&categoryid=%d", mkt.code));
        if (!StringUtils.isEmpty(sym))
            cfgUrlBuf.append(String.format(Locale.US,
                "&name=%s", DataUtils.urlEncode(sym)));
        if (!CompatUtils.isUnset(date))
        {
            String timeValue = DataUtils.formatDate(date,
                "MM/dd/yyyy HH:mm:ss", 0);
            cfgUrlBuf.append(String.format(Locale.US,
                "&from=%s", DataUtils.urlEncode(timeValue)));
        }
        
        return cfgUrlBuf.toString();
    }
    
    public String getBrokerLogoUrl(String brokerUrl, String logo, boolean hasAlpha)
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String host = brokerUrl;

        // strip trailing "/m/", "/m" or slash if present
        if (host.toLowerCase().endsWith("/m/"))
            host = host.substring(0, host.length() - 3);
        else if (host.toLowerCase().endsWith("/m"))
            host = host.substring(0, host.length() - 2);
        else if (host.toLowerCase().endsWith("/"))
            host = host.substring(0, host.length() - 1);

        // A brokerUrl that was only a suffix, such as /m, ends up empty and returns "".
        if (StringUtils.isEmpty(host) || StringUtils.isEmpty(logo)) return cfgUrlBuf.toString();

        // add the head for missing scheme
        if (!host.toLowerCase().startsWith("http"))
            cfgUrlBuf.append(String.format(Locale.US, "%s://", "http"));
        
        cfgUrlBuf.append(String.format(Locale.US,
            "%s/%s?", host, "ProductResource/GetBrokerLogo.jsp"));

        // logo URL or name is required
        cfgUrlBuf.append(String.format(Locale.US,
            "logo=%s", logo));
        // hd is 1 when hasAlpha is true, else 0. The logo value above is inserted without
        // url-encoding.
        cfgUrlBuf.append(String.format(Locale.US,
            "&hd=%d", (hasAlpha) ? 1 : 0));

        return cfgUrlBuf.toString();
    }


    
    public String getChartUrl(String symbol, int width, int height
        , int colorScheme, int volumeHeight
        , int chartType, int dayRange
        , int rsiPeriod, int ma1, int ma2, int ma3)
    {
        // An empty symbol returns null here, unlike the empty string the other failed checks
        // return.
        if (StringUtils.isEmpty(symbol)) return null;
        
        StringBuilder cfgUrlBuf = new StringBuilder();
        String host = mainHost;
        String seckey = userSession.getHeaderValue();
        
        if (StringUtils.isEmpty(host) || StringUtils.isEmpty(seckey)) return cfgUrlBuf.toString();
        // symbol is always required
        if (StringUtils.isEmpty(symbol) || chartType == Integer.MIN_VALUE
            || dayRange == Integer.MIN_VALUE) return cfgUrlBuf.toString();
        
        // chart height is adjusted by fixed ratio
        float ratio = 0.3f;        
        if (volumeHeight > 0 && volumeHeight < 1)
            ratio = volumeHeight;
        // The requested height is split between price and volume panes and each part truncated:
        // with the default ratio 0.3, height 400 gives 280 and 120, while 401 gives 280 and 120,
        // so one pixel is lost.
        int h1 = (int)((1.0f - ratio) * height);
        int h2 = (int)((ratio) * height);
        
        cfgUrlBuf.append(String.format(Locale.US,
            "%s://%s/%s?", "http", host
                , "mobile/chart.aspx"));
        cfgUrlBuf.append(String.format(Locale.US,
            "seckey=%s", seckey));
        // fixed component ID
        cfgUrlBuf.append(String.format(Locale.US,
            "&chartid=%s", "hchart"));

        // set specified chart config
        cfgUrlBuf.append(String.format(Locale.US,
            "&width=%d", width));
        // make sure whole chart fits if volume included
        cfgUrlBuf.append(String.format(Locale.US,
            "&height=%d", h1));
        cfgUrlBuf.append(String.format(Locale.US,
            "&volheight=%d", h2));
        cfgUrlBuf.append(String.format(Locale.US,
            "&colorscheme=%d", colorScheme));
        // symbol is required
        cfgUrlBuf.append(String.format(Locale.US,
            "&item=%s", DataUtils.urlEncode(symbol)));
        // use explicitly selected chart type
        cfgUrlBuf.append(String.format(Locale.US,
            "&charttype=%d", chartType));
        // date range is required
        cfgUrlBuf.append(String.format(Locale.US,
            "&dayrange=%d", dayRange));

        // specify indicators if requested
        if (rsiPeriod != Integer.MIN_VALUE)
            cfgUrlBuf.append(String.format(Locale.US,
                "&rsi=%d", rsiPeriod));

        if (ma1 != Integer.MIN_VALUE)
            cfgUrlBuf.append(String.format(Locale.US,
                "&ma=%d", ma1));
            
        if (ma2 != Integer.MIN_VALUE)
            cfgUrlBuf.append(String.format(Locale.US,
                "&ma2=%d", ma2));

        if (ma3 != Integer.MIN_VALUE)
            cfgUrlBuf.append(String.format(Locale.US,
                "&ma3=%d", ma3));
        
        return cfgUrlBuf.toString();
    }
    
    public String getChartConfigUrl()
    {
        return chartCache.getString(appState.language);
    }
    
    public String getPerformanceMetricUrl(String symbol, int mode)
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String host = mainHost;
        String seckey = userSession.getHeaderValue();

        if (StringUtils.isEmpty(host) || StringUtils.isEmpty(seckey)) return cfgUrlBuf.toString();
        
        // symbol and mode are always required
        if (StringUtils.isEmpty(symbol) || mode == Integer.MIN_VALUE) return cfgUrlBuf.toString();

        cfgUrlBuf.append(String.format(Locale.US,
            "%s://%s/%s?", "http", host
                , "mobile/performanceMetric.aspx"));
            
        cfgUrlBuf.append(String.format(Locale.US,
            "seckey=%s", seckey));
            
        // symbol is required
        cfgUrlBuf.append(String.format(Locale.US,
            "&ric=%s", DataUtils.urlEncode(symbol)));
        cfgUrlBuf.append(String.format(Locale.US,
            "&mode=%d", mode));
        
        return cfgUrlBuf.toString();
    }
    
    public String getTransactionUrl(String symbol, int sequence, int max)
    {
        StringBuilder cfgUrlBuf = new StringBuilder();
        String host = mainHost;
        String seckey = userSession.getHeaderValue();
                
        if (StringUtils.isEmpty(host) || StringUtils.isEmpty(seckey)) return cfgUrlBuf.toString();
        
        // symbol and a positive sequence are always required
        if (StringUtils.isEmpty(symbol) || sequence <= 0) return cfgUrlBuf.toString();

        // A missing or non-positive page size falls back to 1000 rows.
        if (max == Integer.MIN_VALUE || max <= 0) max = 1000;

        cfgUrlBuf.append(String.format(Locale.US, "%s://%s/%s?", "http", host, "mobile/ssALLTLProxy.aspx"));
        cfgUrlBuf.append(String.format(Locale.US, "seckey=%s", seckey));
        // use default transaction type
        cfgUrlBuf.append(String.format(Locale.US, "&cmd=%s", "TRAN"));
        // symbol is required
        cfgUrlBuf.append(String.format(Locale.US,
            "&item=%s", DataUtils.urlEncode(symbol)));
        cfgUrlBuf.append(String.format(Locale.US, "&seqno=%d", sequence));
        cfgUrlBuf.append(String.format(Locale.US, "&pagesize=%d", max));
        // default date is zero
        cfgUrlBuf.append(String.format(Locale.US, "&date=%d", 0));
        cfgUrlBuf.append(String.format(Locale.US, "&format=%d", 1));

        // The OMD flag mirrors the session's useOmd setting as 1 or 0.
        cfgUrlBuf.append(String.format(Locale.US, "&OMD=%d", (userSession.useOmd) ? 1 : 0));
        
        return cfgUrlBuf.toString();
    }
}
