/*
 * Loads configuration payloads into the app's shared singletons. The payloads are a
 * comma-separated stock list, a general host and feature config, advertisements, news sources, a
 * ranking config, a text template, futures and stock-option server configs, and index groups. Most
 * loaders fall back to a saved file or a bundled raw resource when given no input, parse it, and
 * copy results into hostConfig, dataStore or appContext.marketPermissions only when the parser
 * reports success. Shared lists are replaced while holding the list's own lock, and observers are
 * notified through dispatch or update calls only when a value actually changes.
 */
package app.config2;

import static android.support.v4.media.SharedHelpers.isEmpty;

import android.net.Uri;
import android.support.v4.media.session.CommonHelpers;

import app.config.AdvertisementParser;
import app.config.AppConfigHandler;
import app.config.AppSettingsParser;
import app.config.GroupListParser;
import app.config.RankConfigHandler;
import app.config.SourceConfigParser;

import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.DrawableIds;
import app.ids.ResourceIds2;
import app.lang.Language;
import app.model2.Category;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.Exchange2;
import app.model4.Region;
import app.quote.IndexInfo;
import app.quote.Ticker;
import app.trade.MarketPermissions;
import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;
import app.util.DataUtils;

import app.market.Board;
import app.model.DataContext;
import app.stock.Stock;

import java.util.ArrayList;
import java.util.Locale;

public class ConfigLoader
{
	/**
	 * Shared singletons, fetched once when the class initializes; the loaders write their results
	 * into these rather than returning parsed data.
	 */
	public static AppBaseDelegate appContext = (AppBaseDelegate) AppBaseDelegate.appContext;
	public static AppSettings sysInfo = AppSettings.getInstance();
	public static TradeSettings dataStore = TradeSettings.getInstance();
	public static FontConfig tradeStore = FontConfig.getInstance();
	public static ProfileManager serverConfig = ProfileManager.getInstance();
	public static ServerUrls hostConfig = ServerUrls.getInstance();
	public static TickSizeManager configCache = TickSizeManager.getInstance();

	public static boolean isGlobalConfig;

	/** The locally saved stock list: StockList.txt in the files folder. */
	public static String stockListPath()
	{
		String folder = sysInfo.filesFolder;
		// The folder is concatenated without adding a separator, so filesFolder must already end
		// with one: "/data/files/" gives "/data/files/StockList.txt".
		return isEmpty(folder) ? "StockList.txt" : folder + "StockList.txt";
	}

	/**
	 * Parses the supplied text, or the saved file when the text is empty, and replaces
	 * dataStore.stockCache; returns true only when at least one row produced a stock, and only
	 * then is received text saved to disk.
	 */
	public static boolean loadStockList(String stockListText)
	{
		boolean flag = false;
		String[] lines = null;
		boolean hasLines = false;

		String filePath = stockListPath();

		if (!isEmpty(stockListText)) {
			// Splitting on an optional CR before LF keeps a stray '\r' out of the last field of
			// CRLF input.
			lines = stockListText.split("\\r?\\n");
			// hasLines records that the lines came from the caller, which later decides whether
			// the text is written back to the file.
			hasLines = lines != null && lines.length > 0;
		}

		// fall back to the locally saved list
		if (!hasLines)
			lines = DataUtils.readTextFile(filePath);

		// empty results
		if (lines == null || lines.length <= 0)
			return flag;

		ArrayList<Stock> list = new ArrayList<>();

		for (String line : lines) {
			// <sym>,<exchange>,<lot>,<en_name>,<tc_name>,<sc_name>
			String[] sa = line.split(",", -1);
			// The -1 limit keeps trailing empty fields, so "0005,HK,400,Name,," yields six fields
			// and is kept; without it there would be four and the row would be dropped. Rows with
			// under six fields or an empty symbol are skipped.
			if (sa.length > 5 && !isEmpty(sa[0])) {
				// Matching is case-sensitive; an empty or unlisted exchange code leaves
				// Exchange2.None.
				Exchange2 exchange = Exchange2.None;
				String exch = sa[1];
				if (!isEmpty(exch)) {
					if (exch.equals("HK"))
						exchange = Exchange2.Local;
					else if (exch.equals("SS"))
						exchange = Exchange2.SSE;
					else if (exch.equals("SZ"))
						exchange = Exchange2.SZSE;
					else if (exch.equals("NASDAQ"))
						exchange = Exchange2.Nasdaq;
					else if (exch.equals("NYSE"))
						exchange = Exchange2.NYSE;
					else if (exch.equals("AMEX"))
						exchange = Exchange2.AMEX;
				}

				// The exchange is resolved first because symbol normalization depends on it.
				String symbol = AppUtils.normalizeSymbol(sa[0], exchange, 4);

				Stock si = new Stock(symbol);
				si.exchange = exchange;

				// parse data fields!
				si.lotSize = DataUtils.parseShortOr(sa[2], (short) 1);
				// A name that is empty after stripping is not set, so that language stays without
				// a name.
				String s = stripParenthesis(sa[3]);
				if (!isEmpty(s))
					si.names.setString(Language.English, s);
				s = stripParenthesis(sa[4]);
				if (!isEmpty(s))
					si.names.setString(Language.TraditionalChinese, s);
				s = stripParenthesis(sa[5]);
				if (!isEmpty(s))
					si.names.setString(Language.SimplifiedChinese, s);
				// the list's names are the stock's full names too, which its rows show
				si.longName.copyFrom(si.names);

				// insert into list
				list.add(si);
			}
		}

		if (list.size() > 0) {
			// The stock list is replaced only when at least one row parsed, so an all-invalid
			// feed keeps the previous list instead of emptying it.
			synchronized (dataStore.stockCache) {
				// Clearing and refilling share one synchronized block, so code that locks
				// stockCache sees either the old or the new list, never an empty one in between.
				if (dataStore.stockCache.size() > 0)
					dataStore.stockCache.clear();

				if (list.size() > 0)
					dataStore.stockCache.addAll(list);
			}

			// save the received list for later use
			if (hasLines)
				DataUtils.writeStringToFile(filePath, stockListText);

			// The file was rewritten only when the lines came from the caller; a list read back
			// from disk is not written again.
			flag = true;
		}

		return flag;
	}

	/**
	 * Applies only when sysInfo.symbolType is 2; cuts at the first '(', so "Name (A)" becomes
	 * "Name " with the space kept. Null, empty or parenthesis-free names come back unchanged.
	 */
	public static String stripParenthesis(String s)
	{
		if (sysInfo.symbolType != 2 || isEmpty(s))
			return s;

		// drop the trailing '(...)' part of the name
		int pos = s.indexOf("(");
		if (pos <= -1)
			return s;

		return s.substring(0, pos);
	}

	/**
	 * Has no bundled fallback: null or empty bytes return false with no state changed. The
	 * isInterim defaults are applied before parsing and remain even if parsing fails. Returns true
	 * only when parsing started and quoteHost, chartHost and logonHost are all non-empty.
	 */
	public static boolean loadGeneralConfig(byte[] bytes, boolean isInterim)
	{
		boolean flag = false;

		if (bytes == null || bytes.length == 0)
			return flag;

		if (isInterim) {
			hostConfig.reset(true, true);
			appContext.marketPermissions.setResetTradePwd(false);
			dataStore.timeOffset = 8;
		}

		AppConfigHandler entry = new AppConfigHandler();
		if(entry.parse(bytes)) {
			flag = entry.started;
			if(flag) {
				dataStore.enableCcogInfo = entry.enableCcogInfo;

				// These URLs are stored as received, while the hosts further down go through
				// fixUrlScheme.
				hostConfig.sessionUrl = entry.ccogInfoDomain;
				hostConfig.sessionPort = entry.ccogInfoPort;
				hostConfig.mainConfigUrl = entry.eServiceUrl;
				hostConfig.accountUrl = entry.openAccUrl;
				hostConfig.tradeUrl = entry.regSoftTokenUrl;

				hostConfig.landingPath = entry.reportAProblem;

				// Only in this region does this config supply the futures stream host; the two
				// broker cases blank the base URL, which makes tradable false and turns futures
				// trading off.
				if (sysInfo.region == Region.VN) {
					hostConfig.watchlistBaseUrl = entry.g2ffDomain;
					hostConfig.watchlistPort = entry.g2ffPort;
					if (dataStore.brokerCode == BrokerCode.ACBS ||
							(dataStore.brokerCode == BrokerCode.HSC && sysInfo.brokerType == 2)) {
						hostConfig.watchlistBaseUrl = "";
					}

					MarketPermissions permissions = appContext.marketPermissions;
					boolean tradable = !isEmpty(hostConfig.watchlistBaseUrl) && hostConfig.watchlistPort > 0;
					// The flag is written and updateFutures called only on a change, so an
					// unchanged reload sends no update.
					if (permissions.futuresTrading != tradable) {
						permissions.futuresTrading = tradable;
						permissions.updateFutures();
					}
				}

				String host = entry.login;
				hostConfig.quoteHost = fixUrlScheme(host);
				if (sysInfo.region == Region.HK) {
					Uri uri = Uri.parse(hostConfig.quoteHost);
					host = String.format(Locale.US, "%s://%s/m", uri.getScheme(), uri.getHost());
					hostConfig.alternateHost = host;
				}

				hostConfig.chartHost = fixUrlScheme(entry.reqG2);

				hostConfig.logonHost = fixUrlScheme(entry.loginG2Stream);
				hostConfig.futuresHost = fixUrlScheme(entry.reqG3B);
				hostConfig.stockOptHost = fixUrlScheme(entry.reqG3BCaldaLio);
				hostConfig.positionStmtUrl = fixUrlScheme(entry.reqG3BMonthlyReport);

				host = entry.resetPassword;
				hostConfig.signonBaseUrl = fixUrlScheme(host);
				host = entry.advertisementUrl;
				hostConfig.tradeBaseUrl = fixUrlScheme(host);

				// Reset of the trade password is enabled only when the scheme-fixed sign-on URL is
				// non-empty.
				appContext.marketPermissions.setResetTradePwd(!isEmpty(hostConfig.signonBaseUrl));

				// Replaces the interim default of 8 with the configured offset.
				dataStore.timeOffset = entry.timeZoneOffset2;

				MarketPermissions permissions = appContext.marketPermissions;
				boolean newVal = entry.enableTloBuyOrder;
				// Each permission flag is written and dispatched only when it differs from its
				// current value.
				if (permissions.otpRequired != newVal) {
					permissions.otpRequired = newVal;
					permissions.dispatch(AppDataKey.IsEnableTLOBuyOrder);
				}

				permissions = appContext.marketPermissions;
				newVal = entry.enableBkoBuyOrder;
				if (permissions.futuresDisabled != newVal) {
					permissions.futuresDisabled = newVal;
					permissions.dispatch(AppDataKey.IsEnableBKOBuyOrder);
				}

				// apply the new time zone offset to the trade board
				Board symbolInfo = dataStore.getSymbolInfo("SI_G2Trade");
				// When that board is not registered, the new offset is kept only in
				// dataStore.timeOffset.
				if (symbolInfo != null) {
					int oldVal = symbolInfo.timeZoneOffset;
					int newVal2 = dataStore.timeOffset;
					if (oldVal != newVal2) {
						symbolInfo.timeZoneOffset = newVal2;
						symbolInfo.dispatch(AppDataKey.TimeZone);
					}
				}

				host = entry.infoLoginSuffix;
				// One leading '@' is removed: "@example.com" becomes "example.com" and a lone "@"
				// becomes "". An empty suffix leaves the previous value in place.
				if (!isEmpty(host)) {
					if (host.startsWith("@"))
						if (host.length() > 1)
							host = host.substring(1);
						else
							host = "";
					dataStore.infoLoginSuffix = host;
				}

				// Without allowAmendQty, or when the list is null, the two-index default applies;
				// then VNIDX gets allowAmendQty false and HNXIDX and UPCOMIDX get true.
				ArrayList<String> amendIndexes = null;
				if (entry.allowAmendQty)
					amendIndexes = entry.amendIndexes;
				if (amendIndexes == null) {
					amendIndexes = new ArrayList<>();
					amendIndexes.add("HNXIDX");
					amendIndexes.add("UPCOMIDX");
				}

				ArrayList<String> list = new ArrayList<>();
				list.add("VNIDX");
				list.add("HNXIDX");
				list.add("UPCOMIDX");

				Board item;
				for (String key : list) {
					item = dataStore.getSymbolInfo(key);
					if (item != null) {
						// Only these three boards are touched; each is set from membership in
						// amendIndexes and dispatched only on change.
						boolean alive = amendIndexes.contains(key);
						if (item.allowAmendQty != alive) {
							item.allowAmendQty = alive;
							item.dispatch(AppDataKey.IsAllowAmendQty);
						}
					}
				}

				int waitTime = entry.syncOrderBookWaitTime;
				// A negative wait time becomes 60 seconds; zero is kept.
				if (waitTime < 0) waitTime = 60;
				if (dataStore.sessionTimeoutSeconds != waitTime) {
					dataStore.sessionTimeoutSeconds = waitTime;
					dataStore.dispatch(AppDataKey.SyncOBWaitTime);
				}

				hostConfig.feedCache.copyFrom(entry.disclaimer);
				hostConfig.keyCache.copyFrom(entry.contact);
				hostConfig.watchlistCache.copyFrom(entry.otpByPassTC);
				hostConfig.newsCache.copyFrom(entry.periodInfo);

				// Overall success needs the three hosts; the other fields may be empty.
				flag = !isEmpty(hostConfig.quoteHost) && !isEmpty(hostConfig.chartHost) && !isEmpty(hostConfig.logonHost);
			}
		}

		return flag;
	}

	// fix server data: "null://...."
	public static String fixUrlScheme(String query) {
		String result = query;
		if (result != null && result.startsWith("null"))
			result = String.format(Locale.US, "http%s", result.substring(4));
		return result;
	}

	/**
	 * Null bytes fall back to the bundled resource, but an empty array returns false without it.
	 * On success each advertisement gets a background before the list is handed to
	 * updateNotifications.
	 */
	public static boolean loadAdvertisements(byte[] bytes)
	{
		boolean flag = false;

		if (bytes == null)
			bytes = readResource(ResourceIds2.advertisement);

		if (bytes == null || bytes.length == 0)
			return flag;

		AdvertisementParser parser = new AdvertisementParser();
		if (parser.parse(bytes) && parser.started) {
			flag = true;
		}
		else {
			flag = false;
		}

		if (flag) {
			DataContext entry = null;
			int n = parser.advertisements.size();
			for (int i = 0; i < n; ++i) {
				entry = (DataContext) parser.advertisements.get(i);
				// cycle through the three advertisement backgrounds
				int s = i % 3 + 1;
				int v = 0;
				switch (s) {
					case 1:
						v = DrawableIds.bg_adv_001;
						break;

					case 2:
						v = DrawableIds.bg_adv_002;
						break;

					case 3:
						v = DrawableIds.bg_adv_003;
						break;
				}

				entry.background = v;
			}

			dataStore.updateNotifications(parser.advertisements);
		}

		return flag;
	}

	/**
	 * Replaces dataStore.categories with the parsed groups, skipping nulls and groups already
	 * present by equals, then merges the parser's code-to-name map into dataStore.
	 */
	public static boolean loadNewsConfig(byte[] bytes)
	{
		boolean flag = false;
		boolean isUpdated = false;

		if (bytes == null)
			bytes = readResource(ResourceIds2.config_info_news);

		if (bytes == null || bytes.length == 0)
			return flag;

		SourceConfigParser parser = new SourceConfigParser();
		if (parser.parse(bytes)) {
			flag = parser.started;
		}
		else {
			flag = false;
		}

		if (flag) {
			ArrayList newsGroups = parser.groups;

			Category cfg;
			synchronized (dataStore.categories) {
				// 1. check if data changed
				if (dataStore.categories.size() > 0) {
					dataStore.categories.clear();
					isUpdated = true;
				}

				if (newsGroups != null && newsGroups.size() > 0) {
					for (Object obj : newsGroups) {
						cfg = (Category) obj;
						if (cfg != null && !dataStore.categories.contains(cfg)) {
							dataStore.categories.add(cfg);
							isUpdated = true;
						}
					}
				}
			}

			// isUpdated is set by clearing a non-empty list or adding any group, so an
			// empty-to-empty reload sends no notification.
			if (isUpdated)
				dataStore.dispatch(AppDataKey.NewsGroupCfgs);

			dataStore.joinTradingSessionMap(parser.namesByCode);
		}

		return flag;
	}

	/**
	 * On success the short-key map is cleared under its lock, and then each parsed rank is joined
	 * back in, outside that block.
	 */
	public static boolean loadTrConfig(byte[] bytes)
	{
		boolean flag = false;
		RankConfigHandler parser;

		if (bytes == null)
			bytes = readResource(ResourceIds2.config_info_tr);

		if (bytes == null || bytes.length == 0)
			return flag;

		parser = new RankConfigHandler();
		if (parser.parse(bytes) && parser.started)
			flag = true;

		if (flag) {
			synchronized (dataStore.shortKeyMap) {
				if (dataStore.shortKeyMap.size() > 0)
					dataStore.shortKeyMap.clear();
			}

			Ticker entry;
			for (Object obj : parser.ranks) {
				entry = (Ticker) obj;
				dataStore.joinShortKeySymbols(entry);
			}
		}

		return flag;
	}

	/**
	 * Empty text falls back to the bundled default template; templateText is never left null, and
	 * the result is true only when it is non-empty.
	 */
	public static boolean loadTemplate(String templateText)
	{
		if (isEmpty(templateText)) {
			byte[] pa = readResource(ResourceIds2.def_template);
			if ((pa != null) && (pa.length > 0))
				templateText = DataUtils.bytesToString(pa);
			else
				templateText = null;
		}

		dataStore.templateText = templateText != null ? templateText : "";

		return dataStore.templateText.length() > 0;
	}

	/**
	 * isInterim resets the futures server settings before parsing. The watchlist base URL and port
	 * written here are the same fields that loadGeneralConfig sets for the VN region, so whichever
	 * runs last decides futures trading.
	 */
	public static boolean loadFuturesConfig(byte[] bytes, boolean isInterim)
	{
		boolean flag = false;

		if (bytes == null)
			bytes = readResource(ResourceIds2.config_futures_srv);

		if (bytes == null || bytes.length == 0)
			return flag;

		if (isInterim) {
			hostConfig.serverInterim();
		}

		AppSettingsParser parser = new AppSettingsParser();
		if (parser.parse(bytes)) {
			flag = parser.started;
		}
		else {
			flag = false;
		}

		if (flag) {
			hostConfig.chartCache.copyFrom(parser.disclaimerTexts);
			hostConfig.statusCache.copyFrom(parser.contactTexts);

			// the futures pages: the contracts the futures screen lists (futuresList) and the codes
			// that count as futures (futuresCfgs, AppUtils.isTracked)
			synchronized (dataStore.futuresList) {
				dataStore.futuresList.clear();
				dataStore.futuresList.addAll(parser.futuresPages);
			}
			dataStore.addFuturesCfgs(parser.futuresPages, true);

			// Connection mode 3 selects the UAT domain and port instead of the production ones.
			boolean uatMode = sysInfo.connMode == 3;

			hostConfig.profileUrl = parser.eServiceUrl;
			hostConfig.altAccountUrl = parser.openAccUrl;
			hostConfig.symbolUrl = parser.regSoftTokenUrl;

			String domain;
			int port;

			domain = uatMode ? parser.wsDomainUat : parser.wsDomain;
			port = uatMode ? parser.wsPortUat : parser.wsPort;

			hostConfig.watchlistBaseUrl = domain;
			hostConfig.watchlistPort = port;

			// An empty site id keeps the previous value.
			if (!isEmpty(parser.siteId))
				dataStore.siteId = parser.siteId;

			MarketPermissions permissions = appContext.marketPermissions;
			boolean tradable = !isEmpty(hostConfig.watchlistBaseUrl) && hostConfig.watchlistPort > 0;
			if (permissions.futuresTrading != tradable) {
				permissions.futuresTrading = tradable;
				permissions.updateFutures();
			}

			// Success also requires a non-empty stream domain; a zero port only disables trading.
			flag &= !isEmpty(hostConfig.watchlistBaseUrl);
		}

		return flag;
	}
	
	/**
	 * Same flow as loadFuturesConfig, but writes landingUrl, statusPort and the stock-option
	 * trading flag, and returns false at once when there is no data.
	 */
	public static boolean loadStockOptsConfig(byte[] bytes, boolean isInterim)
	{
		boolean flag = false;

		if (bytes == null)
			bytes = readResource(ResourceIds2.config_stockopts_srv);

		if (bytes == null || bytes.length == 0)
			return false;

		if (isInterim) {
			hostConfig.stockOptsServerInterim();
		}

		AppSettingsParser parser = new AppSettingsParser();
		if (parser.parse(bytes)) {
			flag = parser.started;
		}
		else {
			flag = false;
		}

		if (flag) {
			hostConfig.quoteCache.copyFrom(parser.disclaimerTexts);
			hostConfig.tradeCache.copyFrom(parser.contactTexts);

			boolean uatMode = sysInfo.connMode == 3;

			hostConfig.ricUrl = parser.regSoftTokenUrl;

			String domain;
			int port;

			domain = uatMode ? parser.wsDomainUat : parser.wsDomain;
			port = uatMode ? parser.wsPortUat : parser.wsPort;

			hostConfig.landingUrl = domain;
			hostConfig.statusPort = port;

			if (!isEmpty(parser.siteId))
				dataStore.siteIdStockOpts = parser.siteId;

			MarketPermissions permissions = appContext.marketPermissions;
			// Stock-option trading is on only with both a domain and a positive port.
			boolean tradable = !isEmpty(hostConfig.landingUrl) && hostConfig.statusPort > 0;
			if (permissions.stockOptTrading != tradable) {
				permissions.stockOptTrading = tradable;
				permissions.updateStockOpts();
			}

			flag &= !isEmpty(hostConfig.landingUrl);
		}

		return flag;
	}

	/**
	 * On a failed parse the cached index data is kept. On success both caches are cleared,
	 * defaultRic is set, indexInfos is refilled without duplicates, and each parsed index is
	 * registered through addSecurity.
	 */
	public static boolean loadIcConfig(byte[] bytes)
	{
		boolean flag = false;

		if (bytes == null)
			bytes = readResource(ResourceIds2.icconfig);

		if (bytes == null || bytes.length == 0)
			return false;

		GroupListParser parser = new GroupListParser();
		if (parser.parse(bytes) && parser.started)
			flag = true;

		// clear all cached data once the new config parsed
		synchronized (dataStore.indexInfos) {
			if (flag)
				dataStore.indexInfos.clear();
		}

		synchronized (dataStore.fundamentalsByExchange) {
			if (flag)
				dataStore.fundamentalsByExchange.clear();
		}

		if (flag) {
			dataStore.defaultRic = parser.defaultRic;

			ArrayList<IndexInfo> groups = parser.groups;
			synchronized (dataStore.indexInfos) {
				// 1. check if data changed
				if (dataStore.indexInfos.size() > 0)
					dataStore.indexInfos.clear();

				if (groups != null && groups.size() > 0) {
					for (IndexInfo group : groups) {
						if (!dataStore.indexInfos.contains(group))
							dataStore.indexInfos.add(group);
					}
				}
			}

			if (flag) {
				for (Object _obj : parser.indexes) {
					dataStore.addSecurity((IndexInfo) _obj, false);
				}
			}
		}

		return flag;
	}

	/**
	 * Reads a bundled raw resource through the app context; callers treat null or empty as no
	 * data.
	 */
	public static byte[] readResource(int id) {
		return DataUtils.readRawResource(appContext, id);
	}
}
