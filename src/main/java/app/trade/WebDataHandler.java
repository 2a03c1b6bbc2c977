/*
 * Turns the replies to web requests into application state. dispatchResponse finds the pending
 * Message by the reply's sender id, switches on the ordinal of its request type and hands the body
 * to a parser object or to one of the apply and handle methods. Most branches read line-based CSV
 * or a parser result, replace a shared list or map in TradeSettings, FontConfig or ProfileManager
 * under that collection's own lock, and dispatch an AppDataKey only when something changed.
 * Configuration loads end by setting a ConnectionState status field on the store, with a
 * notification only when the value differs; request-style loads instead send an event with the
 * request id, sender and target to quoteHost. A mode other than 1 wires the singletons and starts
 * the dispatch thread in the constructor, and every handled reply ends with a latency log and a
 * session reference decrement.
 */
package app.trade;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.AppLog;
import android.support.v4.media.session.CommonHelpers;
import android.support.v4.media.session.DateUtils;
import android.util.Log;

import androidx.fragment.app.IntEnums;

import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.ChartPeriod;
import app.model4.ConnectionState;
import app.model4.Exchange2;
import app.model4.Region;

import app.config.ContentParser;
import app.config.FunctionConfigHandler;
import app.config.HeadlineParser;
import app.config.LookupHandler;
import app.config.QuoteHandler;
import app.config.RankingParser;
import app.config.ServerConfigHandler;
import app.config.StatementParser;
import app.config.StoryParser;
import app.config.TimeSeriesHandler;
import app.config.TradeInfoParser;
import app.config.WatchlistConfigHandler;
import app.config2.ConfigLoader;
import app.config2.ProfileManager;
import app.convert.ChineseConverter;
import app.event.BalanceReport;
import app.event.DailyBarEvent;
import app.event.OrderEvent2;
import app.event.OrderEventAck;
import app.event.SampleEvent;
import app.event.TickEvent;
import app.fields.AppUtils;
import app.account.Label;
import app.ids.AppBaseDelegate;
import app.items.HeadingItem;
import app.stock.Stock;
import app.lang.Language;
import app.model2.Bar;
import app.model2.Bar2;
import app.model2.Category;
import app.model2.Instrument;
import app.model2.NewsGroup;
import app.model2.NewsStory;
import app.model2.Quote2;
import app.model2.StockQuote;
import app.model2.Watchlist;
import app.quote.Derivative;
import app.request.AlertRequest;
import app.message.Message;
import app.request.PnacRequest;
import app.text.LocalizedStrings;
import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;
import app.util.DataUtils;
import app.web.WebResponse;
import fix.FixMessage;
import fix.RequestType;
import model.TypedCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

public class WebDataHandler {
    /**
     * Selects the construction path: 1 leaves every reference below null and starts no thread,
     * while any other value wires the singletons and starts the dispatch thread. finalize
     * interrupts the thread only for mode 0.
     */
    public int mode;
    /**
     * Held as Object and cast at each use: app is the AppBaseDelegate, store the TradeSettings
     * instance, session the AppSettings instance, marketCache the FontConfig instance, config the
     * delegate's messageQueues, helper the ProfileManager and thread the dispatch Thread. The
     * handlers dereference store, marketCache, session and app without null checks, so replies
     * must only be passed to an instance built with a mode other than 1.
     */
    public Object app, store, session, marketCache, config, helper, thread;

    public WebDataHandler(int mode) {
        this.mode = mode;
        // Inert instance: the explicit null assignments restate the field defaults, and the early
        // return skips both the singleton lookups and the thread start.
        if (mode == 1) {
            app = null;
            store = null;
            session = null;
            marketCache = null;
            config = null;
            helper = null;
            thread = null;
            return;
        }

        // The application context must be an AppBaseDelegate, because the next line casts it to
        // reach messageQueues and the handlers later cast it to reach quoteHost, configLoader,
        // networkManager or dataCache.
        app = AppBaseDelegate.appContext;
        config = ((AppBaseDelegate) app).messageQueues;
        store = TradeSettings.getInstance();
        session = AppSettings.getInstance();
        marketCache = FontConfig.getInstance();
        helper = ProfileManager.getInstance();

        // In a new object thread is still null here, so this creates and starts one
        // QuoteDispatchThread per instance, handing it this handler and the name WebProcessThread.
        if (thread == null || ((Thread) thread).getState() == Thread.State.TERMINATED) {
            thread = new QuoteDispatchThread(this, "WebProcessThread");
            ((Thread) thread).start();
        }
    }

    /**
     * Shorthand for the inert mode 1 instance; the Void argument only selects this overload.
     */
    public WebDataHandler(Void marker) {
        this(1);
    }

    @Override
    public void finalize() throws Throwable {
        // Only mode 0 interrupts the dispatch thread and drops the reference before chaining to
        // Object.finalize; every other mode just chains. Finalization runs when the garbage
        // collector chooses, so the thread can outlive the handler's last use for some time.
        switch (mode) {
            default:
                super.finalize();
                break;
            case 0:
                if (thread != null) {
                    ((Thread) thread).interrupt();
                    thread = null;
                }
                super.finalize();
                break;
        }
    }

    /**
     * Loads index display names: each line is English name, Traditional name, Simplified name,
     * then any number of index ids from the fourth column on. A missing or empty Chinese column
     * falls back to the English one, so "Alpha,,,12,15" maps ids 12 and 15 to one shared
     * LocalizedStrings holding "Alpha" in all three languages. brokerNameStatus becomes Connected
     * only when the alias map holds at least one entry afterwards.
     */
    public void applyStockNames(byte[] bytes) {
        boolean success = false;

        if (bytes != null && bytes.length > 0) {
            String data = DataUtils.bytesToStringFrom(bytes, 0);
            boolean global = ConfigLoader.isGlobalConfig;
            if (!SharedHelpers.isEmpty(data)) {
                // Splitting on an optional carriage return before each line feed accepts both LF
                // and CRLF bodies; a blank line gives an empty first column and is skipped below.
                String[] rows = data.split("\\r?\\n");
                if (rows.length > 0) {
                    TradeSettings settings0 = ConfigLoader.dataStore;
                    // The whole map is cleared before any row is read, so a body whose rows carry
                    // no ids ends with an empty map and a Disconnected status. A null or empty
                    // body, or one whose text is empty, never reaches this point and leaves the
                    // earlier aliases in place.
                    synchronized (settings0.indexAliases) {
                        if (settings0.indexAliases.size() > 0) {
                            settings0.indexAliases.clear();
                        }
                    }
                    for (String row0 : rows) {
                        String[] sets0 = row0.split(",");
                        if (sets0.length > 0 && !SharedHelpers.isEmpty(sets0[0])) {
                            String indexName_EN = sets0[0];
                            String indexName_CHT = sets0.length >= 2 && !SharedHelpers.isEmpty(sets0[1]) ? sets0[1] : indexName_EN;
                            String indexName_CHS = sets0.length >= 3 && !SharedHelpers.isEmpty(sets0[2]) ? sets0[2] : indexName_EN;
                            LocalizedStrings indexAlias = new LocalizedStrings();
                            indexAlias.setString(Language.English, indexName_EN);
                            indexAlias.setString(Language.TraditionalChinese, indexName_CHT);
                            indexAlias.setString(Language.SimplifiedChinese, indexName_CHS);

                            // Columns from index 3 on are ids, so a line with three or fewer
                            // columns contributes nothing. The lock is taken per put, and a later
                            // line naming the same id replaces the earlier alias.
                            for (int i = 3; i < sets0.length; i++) {
                                int idxId = DataUtils.parseInt(sets0[i]);
                                TradeSettings settings1 = ConfigLoader.dataStore;
                                synchronized (settings1.indexAliases) {
                                    settings1.indexAliases.put(idxId, indexAlias);
                                }
                            }
                        }
                    }
                }

                // Success is judged on the map's final size, not on how many lines parsed, so one
                // id anywhere in the body is enough.
                TradeSettings settings0 = ConfigLoader.dataStore;
                int size;
                synchronized (settings0.indexAliases) {
                    size = settings0.indexAliases.size();
                }
                success = size > 0;
            }
        }

        // The status is written and dispatched only when it differs, so repeated loads with the
        // same outcome send no CfgBrokerNameStatus notification. The same change-only pattern ends
        // every configuration handler below.
        ConnectionState rc = success ? ConnectionState.Connected : ConnectionState.Disconnected;
        if (((TradeSettings) store).brokerNameStatus != rc) {
            ((TradeSettings) store).brokerNameStatus = rc;
            ((TradeSettings) store).dispatch(AppDataKey.CfgBrokerNameStatus);
        }
    }

    /**
     * Replaces the extra trade function labels from a FunctionConfigHandler parse. On failure the
     * stored list stays as it was and only tradeFuncExStatus turns Disconnected.
     */
    public void applyTradeFuncEx(byte[] bytes) {
        boolean result = false;
        if (bytes != null && bytes.length > 0) {
            boolean global = ConfigLoader.isGlobalConfig;
            if (bytes.length != 0) {
                FunctionConfigHandler parser = new FunctionConfigHandler();
                // parse() must return true and leave started set; either alone is not success.
                // Every parser object in this class is judged by the same two-part test.
                if (parser.parse(bytes) && parser.started) {
                    result = true;
                }

                if (result) {
                    TradeSettings storage = ConfigLoader.dataStore;
                    ArrayList<Label> labels = parser.functions;
                    boolean changed = false;

                    // changed becomes true when the old list had entries or any label is added, so
                    // reloading an identical list of three labels still clears, refills and
                    // dispatches TradeFuncExs once; only an empty old list plus an empty parse
                    // result sends nothing.
                    synchronized (storage.tradeFuncExs) {
                        if (storage.tradeFuncExs.size() > 0) {
                            storage.tradeFuncExs.clear();
                            changed = true;
                        }
                        if (labels != null && labels.size() > 0) {
                            for (Label label : labels) {
                                storage.tradeFuncExs.add(label);
                                if (!changed) {
                                    changed = true;
                                }
                            }
                        }
                    }

                    if (changed) {
                        storage.dispatch(AppDataKey.TradeFuncExs);
                    }
                }
            }
        }

        ConnectionState rc = result ? ConnectionState.Connected : ConnectionState.Disconnected;
        if (((TradeSettings) store).tradeFuncExStatus != rc) {
            ((TradeSettings) store).tradeFuncExStatus = rc;
            ((TradeSettings) store).dispatch(AppDataKey.CfgTradeFuncExStatus);
        }
    }

    /**
     * Loads fundamentals reports and two metric configuration lists from one RankingParser pass.
     * The categories go to pMetricsCatCfgs and the rankings to pMetricsRankCfgs, each replaced
     * under its own lock and announced with its own key, while the single parse outcome sets
     * pMetricsStatus.
     */
    public void applyPMetricsConfig(byte[] bytes) {
        boolean bResult = false;

        if (bytes != null && bytes.length > 0) {
            boolean global = ConfigLoader.isGlobalConfig;
            if (bytes.length != 0) {
                RankingParser parser = new RankingParser();
                if (parser.parse(bytes) && parser.started) {
                    bResult = true;
                }

                if (bResult) {
                    TradeSettings storage = ConfigLoader.dataStore;
                    // the fundamentals' reports, which the fundamentals screen offers
                    storage.addFundamentals(parser.reports, true);
                    ArrayList<Derivative> metricsCfgs = parser.categories;
                    boolean dataChanged = false;

                    synchronized (storage.pMetricsCatCfgs) {
                        if (storage.pMetricsCatCfgs.size() > 0) {
                            storage.pMetricsCatCfgs.clear();
                            dataChanged = true;
                        }
                        if (metricsCfgs != null && metricsCfgs.size() > 0) {
                            for (Derivative dItem : metricsCfgs) {
                                // Duplicates within one response are dropped through contains,
                                // which relies on Derivative's equals; the first occurrence keeps
                                // its position.
                                if (!storage.pMetricsCatCfgs.contains(dItem)) {
                                    storage.pMetricsCatCfgs.add(dItem);
                                    if (!dataChanged) {
                                        dataChanged = true;
                                    }
                                }
                            }
                        }
                    }

                    if (dataChanged) {
                        storage.dispatch(AppDataKey.PMetricsCatCfgs);
                    }

                    // The flag is reset so the ranking list's notification depends only on its own
                    // clear or additions, not on the category list above.
                    ArrayList<Derivative> statsCfgs = parser.rankings;
                    dataChanged = false;

                    TradeSettings s = ConfigLoader.dataStore;
                    synchronized (s.pMetricsRankCfgs) {
                        if (s.pMetricsRankCfgs.size() > 0) {
                            s.pMetricsRankCfgs.clear();
                            dataChanged = true;
                        }
                        if (statsCfgs != null && statsCfgs.size() > 0) {
                            for (Derivative dItem : statsCfgs) {
                                if (!s.pMetricsRankCfgs.contains(dItem)) {
                                    s.pMetricsRankCfgs.add(dItem);
                                    if (!dataChanged) {
                                        dataChanged = true;
                                    }
                                }
                            }
                        }
                    }

                    if (dataChanged) {
                        s.dispatch(AppDataKey.PMetricsRankCfgs);
                    }
                }
            }
        }

        ConnectionState rc = bResult ? ConnectionState.Connected : ConnectionState.Disconnected;
        if (((TradeSettings) store).pMetricsStatus != rc) {
            ((TradeSettings) store).pMetricsStatus = rc;
            ((TradeSettings) store).dispatch(AppDataKey.CfgPMetricsStatus);
        }
    }

    /**
     * Rebuilds the alias map from lines of exactly two comma-separated values, ricCode then system
     * code. The map is cleared as soon as the body is non-empty, before the text is checked, and
     * success only needs non-empty decoded text, so a body in which no line qualifies still
     * reports Connected with an empty map.
     */
    public void applyRicMapping(byte[] bytes) {
        boolean success = false;

        if (bytes != null && bytes.length > 0) {
            String data = DataUtils.bytesToString(bytes);

            TradeSettings s = ConfigLoader.dataStore;
            synchronized (s.aliasMap) {
                if (s.aliasMap.size() > 0) {
                    s.aliasMap.clear();
                }
            }

            if (data != null && data.length() > 0) {
                String[] lines = data.split("\\r?\\n");
                for (String line : lines) {
                    String[] data0 = line.split(",");
                    // Lines with one column or with more than two, such as "A,B,C", are ignored.
                    if (data0.length == 2) {
                        String ricCode = data0[0];
                        String sysCode = data0[1];

                        // The system code needs at least three characters: "R1,00005" is added,
                        // while "R1,12" is skipped, as is any line with an empty first column.
                        if (ricCode.length() > 0 && sysCode.length() > 2) {
                            ConfigLoader.dataStore.addAlias(ricCode, sysCode, false);
                        }
                    }
                }
                success = true;
            }
        }

        ConnectionState rc = success ? ConnectionState.Connected : ConnectionState.Disconnected;
        if (((TradeSettings) store).ricMappingStatus != rc) {
            ((TradeSettings) store).ricMappingStatus = rc;
            ((TradeSettings) store).dispatch(AppDataKey.CfgRicMappingtStatus);
        }
    }

    /**
     * Stores the statement headings from a StatementParser and answers with an OrderEventAck
     * carrying the message key. The heading list is cleared and refilled from the parse, and the
     * ack is sent on every path, with success false for an empty body or a failed parse.
     */
    public void applyHeadingList(byte[] bytes, Message msg) {
        boolean success = false;

        if (bytes != null && bytes.length > 0) {
            StatementParser parser = new StatementParser(0);
            if (parser.parse(bytes) && parser.started) {
                success = true;
            }

            if (success) {
                FontConfig settings0 = (FontConfig) marketCache;
                ArrayList<HeadingItem> headings = parser.sections;

                synchronized (settings0.headings) {
                    if (settings0.headings.size() > 0) {
                        settings0.headings.clear();
                    }
                    if (headings != null && headings.size() > 0) {
                        for (HeadingItem hItem : headings) {
                            // Because the list was just cleared, indexOf can only find an equal
                            // item added earlier in this same loop. A repeated heading therefore
                            // adds no second row but updates the first: parsing A("x") then an
                            // equal A("y") leaves one item whose heading is "y", with a Heading
                            // notification for the change.
                            int lIndex = settings0.headings.indexOf(hItem);
                            if (lIndex > -1 && lIndex < settings0.headings.size()) {
                                HeadingItem rItem = (HeadingItem) settings0.headings.get(lIndex);
                                if (hItem != null && hItem.equals(rItem)) {
                                    String heading = hItem.heading;
                                    if (heading != null) {
                                        String current = rItem.heading;
                                        if (current == null || !current.equals(heading)) {
                                            rItem.heading = heading;
                                            rItem.dispatch(AppDataKey.Heading);
                                        }
                                    }
                                    // Details are copied only when the later item has them set; an
                                    // unset value keeps the first item's details.
                                    if (!DateUtils.isUnset(hItem.details)) {
                                        rItem.setDetails(hItem.details);
                                    }
                                }
                            } else {
                                settings0.headings.add(hItem);
                            }
                        }
                    }
                }
            }
        }

        // Every field of the ack comes from the original message, so the requester can match it by
        // request id, sender, type and key.
        OrderEvent2 evt = new OrderEventAck(msg.requestId, success);
        evt.senderId = msg.senderId;
        evt.targetId = msg.targetId;
        evt.type = msg.requestType;
        evt.key = msg.key();
        ((AppBaseDelegate) app).quoteHost.dispatchResponse(evt);
    }

    /**
     * Loads one watchlist from '^'-separated lines: the first line is id^name, each later line is
     * anything^code with an optional |attribute after the code. The first line is recognised by
     * position only, so a malformed first line loses the id and name. Success means the header
     * supplied an id; the reply is a plain OrderEvent2 without a key, sent even when the body is
     * empty.
     */
    public void applySymbolList(byte[] bytes, Message msg) {
        boolean success = false;

        if (bytes != null && bytes.length > 0) {
            String data = DataUtils.bytesToStringFrom(bytes, 0);
            Object token = msg.payload;
            // The payload names the profile to fill under global configuration; a payload that is
            // not a String yields null.
            String profileId = token instanceof String ? (String) token : null;
            boolean global = ConfigLoader.isGlobalConfig;

            if (!SharedHelpers.isEmpty(data)) {
                ArrayList<String> codes = new ArrayList<String>();
                HashMap<String, String> how2Decide = new HashMap<String, String>();
                String[] rows = data.split("\\r?\\n");
                String watchlistId = null;
                String indexName_EN = null;

                for (int i = 0; i < rows.length; i++) {
                    String row0 = rows[i];
                    if (row0.length() > 0) {
                        String[] sets0 = row0.split(Pattern.quote("^"));
                        if (sets0.length == 2) {
                            if (i == 0) {
                                if (!SharedHelpers.isEmpty(sets0[0])) {
                                    watchlistId = sets0[0];
                                }

                                if (!SharedHelpers.isEmpty(sets0[1])) {
                                    indexName_EN = ChineseConverter.toTraditional(sets0[1]);
                                }
                            } else if (sets0[1].length() > 0) {
                                String[] opt0 = sets0[1].split(Pattern.quote("|"));
                                // Codes are normalised with Exchange2.None and 4 before they are
                                // stored, so the attributes below are keyed by the normalised
                                // code. Example: lines "7^Tech", "a^00700|H", "b^00005" give id
                                // "7", two codes, and attribute "H" for the first code.
                                String code = AppUtils.normalizeSymbol(opt0[0], Exchange2.None, 4);
                                codes.add(code);

                                String opt1 = opt0.length > 1 ? opt0[1] : null;
                                if (!SharedHelpers.isEmpty(opt1)) {
                                    how2Decide.put(code, opt1);
                                }
                            }
                        }
                    }
                }

                success = !SharedHelpers.isEmpty(watchlistId);

                // Without an id the list falls back to id "1", and without a name to "List+"
                // followed by the id, e.g. "List+1".
                if (!success) {
                    watchlistId = "1";
                }
                if (SharedHelpers.isEmpty(indexName_EN)) {
                    indexName_EN = String.format(Locale.US, "%s%s", "List+", watchlistId);
                }

                Watchlist wList;
                // Under global configuration the list comes from the profile manager by profile
                // id, created if needed; otherwise a fresh Watchlist is built from the parsed id
                // and cached at the end.
                if (ConfigLoader.isGlobalConfig) {
                    wList = ConfigLoader.appContext.profileManager.getProfile(profileId, 4, true);
                } else {
                    wList = new Watchlist(watchlistId, 4);
                }

                // The symbols and their editing copy are replaced only when the body listed codes,
                // so a header-only body keeps the previous symbols; both are swapped under the
                // list's lock and announced in the order SymbolList, EditingList.
                if (codes.size() > 0) {
                    synchronized (wList) {
                        wList.symbols.clear();
                        wList.editingSymbols.clear();
                        if (codes.size() > 0) {
                            wList.symbols.addAll(codes);
                            wList.editingSymbols.addAll(codes);
                        }
                    }
                    wList.dispatch(AppDataKey.SymbolList);
                    wList.dispatch(AppDataKey.EditingList);
                }

                // Attributes are cleared whether or not codes were found, then refilled from this
                // body, so a code whose attribute is gone from the body loses it here.
                if (wList.attributes.size() > 0) {
                    wList.attributes.clear();
                }

                if (how2Decide.size() > 0) {
                    for (String key : how2Decide.keySet()) {
                        String val = how2Decide.get(key);
                        if (SharedHelpers.isEmpty(key)) {
                            continue;
                        }
                        if (SharedHelpers.isEmpty(val)) {
                            if (SharedHelpers.isEmpty(key) || !wList.attributes.containsKey(key)) {
                                continue;
                            }
                            wList.attributes.remove(key);
                            continue;
                        }
                        wList.attributes.put(key, val);
                    }
                }

                // Only a locally built list gets its name, written into the English entry of
                // sorter, and is handed to the profile manager; a global profile was taken from
                // the manager above.
                if (!ConfigLoader.isGlobalConfig) {
                    wList.sorter.setString(Language.English, indexName_EN);
                    ConfigLoader.appContext.profileManager.cacheProfile(wList, false);
                }
            }
        }

        OrderEvent2 evt = new OrderEvent2(msg.requestId, success);
        evt.senderId = msg.senderId;
        evt.targetId = msg.targetId;
        evt.type = msg.requestType;
        ((AppBaseDelegate) app).quoteHost.dispatchResponse(evt);
    }

    /**
     * Merges a page of headlines into the story cache and one category, then prunes stories that
     * no category lists. The message must be a PnacRequest, since the cast comes before any check.
     * Each story is created or updated through getIssuer(storyKey, true), its key is appended to
     * the request's category, and an OrderEventAck with the request key reports the parse outcome.
     */
    public void applyPnacList(byte[] bytes, Message msg) {
        PnacRequest pnac = (PnacRequest) msg;
        boolean success = false;

        if (bytes != null && bytes.length > 0) {
            String record = DataUtils.bytesToString(bytes);

            HeadlineParser parser = new HeadlineParser(0);
            if (parser.parse(bytes) && parser.started) {
                success = true;
            }

            if (success) {
                ArrayList<NewsStory> headlines = parser.headlines;
                ArrayList<String> keyAdded = new ArrayList<String>();

                for (NewsStory newsStory : headlines) {
                    ((FontConfig) marketCache).getIssuer(newsStory.storyKey, true).updateFrom(newsStory, false);
                    keyAdded.add(newsStory.storyKey);
                }

                // The category is looked up, and created if absent, by the request's group id and
                // key.
                Category category = ((FontConfig) marketCache).getMarket(pnac.groupId, pnac.key(), true);
                boolean replace = pnac.replace;
                boolean updated = false;

                synchronized (category.items) {
                    // With replace set the category starts over; without it the new keys are
                    // appended after the existing ones, skipping keys already present, so paging
                    // through headlines accumulates.
                    if (category.items.size() > 0 && replace) {
                        category.items.clear();
                        updated = true;
                    }

                    if (keyAdded.size() > 0) {
                        for (String key : keyAdded) {
                            if (!category.items.contains(key)) {
                                category.items.add(key);
                                if (!updated) {
                                    updated = true;
                                }
                            }
                        }
                    }
                }

                if (updated) {
                    category.dispatch(AppDataKey.Pnacs);
                }

                // drop stories that no category refers to any more
                FontConfig cache = (FontConfig) marketCache;
                // Keys are collected first and removed after the scan because removing from
                // issuers while iterating its values view would fail. Example: story K is listed
                // only in category C; a replace load of C without K leaves K unreferenced, so K is
                // removed here.
                ArrayList<String> unusedKeys = new ArrayList<String>();
                // Locks are taken issuers first, then markets; other code that locks both must use
                // the same order to avoid a deadlock between threads.
                synchronized (cache.issuers) {
                    for (NewsStory story : cache.issuers.values()) {
                        String storyKey = story.storyKey;
                        boolean referenced;
                        synchronized (cache.markets) {
                            Iterator iterator = cache.markets.values().iterator();
                            while (true) {
                                if (!iterator.hasNext()) {
                                    referenced = false;
                                    break;
                                }
                                if (((Category) iterator.next()).items.contains(storyKey)) {
                                    referenced = true;
                                    break;
                                }
                            }
                        }
                        if (!referenced) {
                            unusedKeys.add(storyKey);
                        }
                    }
                    int size = unusedKeys.size();
                    for (int i = 0; i < size; i++) {
                        cache.issuers.remove(unusedKeys.get(i));
                    }
                }
            }
        }

        OrderEvent2 evt = new OrderEventAck(pnac.requestId, success);
        evt.senderId = pnac.senderId;
        evt.targetId = pnac.targetId;
        evt.type = pnac.requestType;
        evt.key = pnac.key();
        ((AppBaseDelegate) app).quoteHost.dispatchResponse(evt);
    }

    /**
     * Parses stock or index details with a QuoteHandler and answers with an OrderEventAck carrying
     * the message key. Cases 18 and 19 of dispatchResponse both arrive here, but the parsed items
     * are stored only when msg.requestType equals 20; otherwise the parse only decides the ack's
     * success.
     */
    public void applyStockDetails(byte[] bytes, Message msg) {
        boolean bResult = false;

        if (bytes != null && bytes.length > 0) {
            String data = DataUtils.bytesToString(bytes);

            QuoteHandler parser = new QuoteHandler(8);
            if (parser.parse(bytes) && parser.started) {
                bResult = true;
            }

            if (bResult && msg.requestType == 20) {
                FontConfig settings0 = (FontConfig) marketCache;
                ArrayList<NewsGroup> items = parser.stocks;

                // The indices map is cleared and rebuilt: items with an empty key are dropped, and
                // a key repeated within the response merges into the first entry through
                // updateFrom instead of replacing it.
                synchronized (settings0.indices) {
                    if (settings0.indices.size() > 0) {
                        settings0.indices.clear();
                    }
                    if (items != null && items.size() > 0) {
                        int dataSize = items.size();
                        for (int j = 0; j < dataSize; j++) {
                            NewsGroup mItem = items.get(j);
                            if (!SharedHelpers.isEmpty(mItem.key)) {
                                NewsGroup rItem = settings0.indices.get(mItem.key);
                                if (rItem != null) {
                                    rItem.updateFrom(mItem);
                                } else {
                                    // A new key stores the parsed object itself.
                                    settings0.indices.put(mItem.key, mItem);
                                }
                            }
                        }
                    }
                }
            }
        }

        OrderEvent2 evt = new OrderEventAck(msg.requestId, bResult);
        evt.senderId = msg.senderId;
        evt.targetId = msg.targetId;
        evt.type = msg.requestType;
        evt.key = msg.key();
        ((AppBaseDelegate) app).quoteHost.dispatchResponse(evt);
    }

    /**
     * Applies one page of stock search results. A null body, or a message that is not an
     * AlertRequest, returns at once without any reply event, so the requester gets no answer for
     * it; an empty body still goes to the parser.
     */
    public void applyStockSearch(byte[] bytes, Message msg) {
        if (bytes == null ||
                (msg instanceof AlertRequest) == false) {
            return;
        }

        boolean success = false;
        AlertRequest pnac = (AlertRequest) msg;

        LookupHandler parser = new LookupHandler();
        if (parser.parse(bytes) && parser.started) {
            success = true;
        }

        // The search words are stored and announced when they change; a null keyword or a null
        // stored value counts as a change, so a null keyword dispatches StockSearchWords on every
        // call.
        if (((FontConfig) marketCache).searchWords == null ||
                pnac.keyword == null ||
                ((FontConfig) marketCache).searchWords.equals(pnac.keyword) == false) {
            ((FontConfig) marketCache).searchWords = pnac.keyword;
            ((FontConfig) marketCache).dispatch(AppDataKey.StockSearchWords);
        }

        // A failed parse reports a total of zero.
        int total = success ? parser.total : 0;
        if (((FontConfig) marketCache).searchTotal != total) {
            ((FontConfig) marketCache).searchTotal = total;
            ((FontConfig) marketCache).dispatch(AppDataKey.StockSearchTotal);
        }

        ArrayList<Stock> found = success ? parser.items : null;

        // Page 1 or a failure clears the results; other pages append. Example: page 1 with 20 hits
        // leaves 20, page 2 with 20 new hits makes 40, and a failed page 3 empties the list and
        // sets the total to 0.
        boolean bResetData = !success || pnac.page == 1;
        boolean dataChanged = false;
        synchronized (((FontConfig) marketCache).stocks) {
            if (bResetData && ((FontConfig) marketCache).stocks.size() > 0) {
                dataChanged = true;
                ((FontConfig) marketCache).stocks.clear();
            }
            if (found != null && found.size() > 0) {
                for (Stock stock0 : found) {
                    int lIndex = ((FontConfig) marketCache).stocks.indexOf(stock0);
                    // A stock already in the list is updated in place and does not count as a
                    // change, so a page of only known stocks sends no StockSearchResults
                    // notification.
                    if (lIndex > -1 && lIndex < ((FontConfig) marketCache).stocks.size()) {
                        Stock rItem = ((FontConfig) marketCache).stocks.get(lIndex);
                        rItem.updateFrom(stock0);
                    } else {
                        ((FontConfig) marketCache).stocks.add(stock0);
                        if (!dataChanged) {
                            dataChanged = true;
                        }
                    }
                }
            }
        }

        if (dataChanged) {
            ((FontConfig) marketCache).dispatch(AppDataKey.StockSearchResults);
        }

        OrderEvent2 evt = new OrderEvent2(pnac.requestId, success);
        evt.senderId = pnac.senderId;
        evt.targetId = pnac.targetId;
        evt.type = pnac.requestType;
        ((AppBaseDelegate) app).quoteHost.dispatchResponse(evt);
    }

    /**
     * The grey market list (request 9, NetworkManager.refreshConfig): one new listing a line,
     * code,English,Traditional,Simplified name,first trade date (yyyyMMdd). Each is the grey
     * market of its code's number (FontConfig.getMelveTec), in the list's order: the code shown and
     * opened (title, subtitle), its names (info) and its first day (timestamp); the grey market
     * page (GreyMktFragment) lists them.
     */
    public void applyGreyMarkets(byte[] bytes) {
        // An empty body returns before any listing or notification; otherwise GreyMarkets is
        // dispatched after the loop even when no line was accepted.
        String data = bytes != null && bytes.length > 0 ? DataUtils.bytesToStringFrom(bytes, 0) : null;
        if (SharedHelpers.isEmpty(data)) {
            return;
        }
        FontConfig cache = (FontConfig) marketCache;
        // Ranks count accepted lines only, starting at 1, so a skipped line leaves no gap. This
        // method removes no listing, so listings from earlier loads that this body omits keep
        // their old rank and data.
        int rank = 0;
        for (String row : data.split("\\r?\\n")) {
            String[] cols = row.split(",");
            // A line is used only with at least five columns and a positive integer in the first;
            // "0,..." or a non-numeric code is skipped. The code is parsed twice, once for the
            // test and once for the lookup, which creates the listing if absent.
            Instrument listing = cols.length > 4 && DataUtils.parseIntOr(cols[0], 0) > 0 ? cache.getMelveTec(DataUtils.parseIntOr(cols[0], 0), true) : null;
            if (listing != null) {
                listing.rank = ++rank;
                listing.title = cols[0];
                listing.subtitle = cols[0];
                listing.info.setString(Language.English, cols[1]);
                listing.info.setString(Language.TraditionalChinese, cols[2]);
                listing.info.setString(Language.SimplifiedChinese, cols[3]);
                // The first trade date is read as yyyyMMdd with the store's time offset; a failed
                // parse keeps the listing's previous timestamp.
                Date firstDay = DataUtils.parseDate(cols[4], "yyyyMMdd", ((TradeSettings) store).getTimeOffset());
                if (firstDay != null) {
                    listing.timestamp = firstDay;
                }
            }
        }
        // the page redraws its rows from the listings' data
        cache.dispatch(AppDataKey.GreyMarkets);
    }

    /**
     * Replaces the CAS stock list kept in ConfigLoader.tradeStore from '^'-separated lines whose
     * second field is the code, normalised with Exchange2.None and 2. A body of "-1" in any letter
     * case is treated like an empty one: nothing changes and stocklistCASStatus turns
     * Disconnected. Any other non-empty text reports Connected, even if no line held a code.
     */
    public void applyStockListCAS(byte[] bytes) {
        boolean success = false;

        if (bytes != null && bytes.length > 0) {
            String data = DataUtils.bytesToStringFrom(bytes, 0);
            boolean global = ConfigLoader.isGlobalConfig;
            if (!SharedHelpers.isEmpty(data) && !data.equalsIgnoreCase("-1")) {
                ArrayList<String> codes = new ArrayList<String>();
                String[] rows = data.split("\\r?\\n");

                for (int i = 0; i < rows.length; i++) {
                    String row0 = rows[i];
                    if (row0.length() > 0) {
                        String[] cols = row0.split(Pattern.quote("^"));
                        // Only lines with exactly two fields and a non-empty second field count;
                        // the first field is not read.
                        if (cols.length == 2 &&
                                cols[1].length() > 0) {
                            codes.add(AppUtils.normalizeSymbol(cols[1], Exchange2.None, 2));
                        }
                    }
                }

                FontConfig storage = ConfigLoader.tradeStore;
                boolean dataChanged = false;

                // Empty and duplicate codes are skipped; the list is announced when it was cleared
                // or gained a code.
                synchronized (storage.casResults) {
                    if (storage.casResults.size() > 0) {
                        dataChanged = true;
                        storage.casResults.clear();
                    }

                    if (codes.size() > 0) {
                        for (String code : codes) {
                            if (!SharedHelpers.isEmpty(code) && !storage.casResults.contains(code)) {
                                storage.casResults.add(code);
                                dataChanged = true;
                            }
                        }
                    }
                }
                if (dataChanged) {
                    storage.dispatch(AppDataKey.StocklistCAS);
                }
                success = true;
            }
        }

        ConnectionState rc = success ? ConnectionState.Connected : ConnectionState.Disconnected;
        if (((TradeSettings) store).stocklistCASStatus != rc) {
            ((TradeSettings) store).stocklistCASStatus = rc;
            ((TradeSettings) store).dispatch(AppDataKey.CfgStocklistCASStatus);
        }
    }

    /**
     * Loads the member codes of the index named by indexCode from comma-separated lines whose
     * first column is a member code. The body must not be NO_PROFILE, INTERNAL_ERROR or
     * NO_PERMISSION in any letter case, and a body that yields no code reports Disconnected.
     */
    public void applyIndexConstituents(byte[] bytes, String indexCode) {
        boolean bResult = true;

        if (bytes != null && bytes.length > 0 &&
                !SharedHelpers.isEmpty(indexCode)) {
            String data = DataUtils.bytesToStringFrom(bytes, 0);
            if (!data.equalsIgnoreCase("NO_PROFILE") &&
                    !data.equalsIgnoreCase("INTERNAL_ERROR") &&
                    !data.equalsIgnoreCase("NO_PERMISSION")) {
                boolean global = ConfigLoader.isGlobalConfig;

                ArrayList<String> items;
                if (SharedHelpers.isEmpty(data)) {
                    items = null;
                } else {
                    items = new ArrayList<String>();
                    String[] rows = data.split("\\r?\\n");
                    for (int i = 0; i < rows.length; i++) {
                        String row0 = rows[i];
                        if (row0.length() > 0) {
                            String[] sets = row0.split(",");
                            // Member codes keep their first-seen order and duplicates are dropped,
                            // so "AAA,1", "BBB,2", "AAA,3" gives [AAA, BBB].
                            if (sets != null && sets.length > 0) {
                                String code = sets[0];
                                if (!SharedHelpers.isEmpty(code) && !items.contains(code)) {
                                    items.add(code);
                                }
                            }
                        }
                    }
                }

                // The index quote is created if absent and given the member list with its size and
                // 0; members that are not already cached get no index type, since their lookup
                // does not create them.
                if (items != null && items.size() > 0) {
                    ((FontConfig) marketCache).getStock(indexCode, true).setRicList(items, items.size(), 0);

                    for (String code0 : items) {
                        StockQuote qItem = ((FontConfig) marketCache).getStock(code0, false);
                        if (qItem != null) {
                            qItem.setIndexType(AppUtils.getIndexGroup(code0));
                        }
                    }
                } else {
                    bResult = false;
                }
            } else {
                bResult = false;
            }
        } else {
            bResult = false;
        }

        // The status field is chosen by comparing indexCode with the two index codes
        // dispatchResponse passes; any other code changes no status. indexCode is dereferenced
        // here on every path, so callers must pass a non-null code.
        ConnectionState rc = bResult ? ConnectionState.Connected : ConnectionState.Disconnected;
        if (indexCode.equals("HNX30IDX")) {
            if (((TradeSettings) store).hnx30IndexStatus != rc) {
                ((TradeSettings) store).hnx30IndexStatus = rc;
                ((TradeSettings) store).dispatch(AppDataKey.CfgHNX30Status);
            }
        } else if (indexCode.equals("VN30IDX")) {
            if (((TradeSettings) store).vn30IndexStatus != rc) {
                ((TradeSettings) store).vn30IndexStatus = rc;
                ((TradeSettings) store).dispatch(AppDataKey.CfgVN30Status);
            }
        }
    }

    /**
     * Routes one web reply to its handler. A null reply or an unknown sender id does nothing at
     * all, not even the latency log or session release at the end. The switch uses the ordinal of
     * the request type, and values outside 6 to 45 fall to the default branch, which only logs and
     * releases.
     */
    public void dispatchResponse(WebResponse webResult) {
        if (webResult == null) {
            return;
        }

        TradeSettings settings0 = (TradeSettings) store;
        Message msg = settings0.getMessage(webResult.senderId);
        if (msg != null) {
            int rCode = IntEnums.ordinal(msg.requestType);
            switch (rCode) {
                case 6:
                    applyPnacList(webResult.body, msg);
                    break;
                // Story body: the parsed content is copied only into a story already cached by an
                // earlier headline load; an unknown key is ignored, though the reply still reports
                // success.
                case 7: {
                    byte[] body = webResult.body;
                    boolean success;
                    if (body != null && body.length > 0) {
                        StoryParser parser = new StoryParser(0);
                        success = parser.parse(body) && parser.started;
                        if (success) {
                            NewsStory story = parser.story;
                            if (story != null) {
                                String storyKey = story.storyKey;
                                if (!SharedHelpers.isEmpty(storyKey)) {
                                    NewsStory cached = ((FontConfig) marketCache).getIssuer(storyKey, false);
                                    if (cached != null) {
                                        cached.setStoryContent(parser.story.storyContent);
                                    }
                                }
                            }
                        }
                    } else {
                        success = false;
                    }
                    // No key is set on this reply, unlike the SampleEvent below.
                    OrderEvent2 evt = new OrderEvent2(msg.requestId, success);
                    evt.senderId = msg.senderId;
                    evt.targetId = msg.targetId;
                    evt.type = msg.requestType;
                    ((AppBaseDelegate) app).quoteHost.dispatchResponse(evt);
                    break;
                }
                case 8:
                    applyGreyMarkets(webResult.body);
                    break;
                // Time series sample: the SampleEvent carries the parsed sample, or null when the
                // body is empty or the parse fails, plus the message key.
                case 9: {
                    byte[] body = webResult.body;
                    Bar bSample = null;
                    boolean success;
                    if (body != null && body.length > 0) {
                        TimeSeriesHandler parser = new TimeSeriesHandler(0);
                        success = parser.parse(body) && parser.started;
                        if (success) {
                            bSample = parser.sample;
                        }
                    } else {
                        success = false;
                    }
                    SampleEvent evt = new SampleEvent(msg.requestId, success);
                    evt.senderId = msg.senderId;
                    evt.targetId = msg.targetId;
                    evt.type = msg.requestType;
                    evt.key = msg.key();
                    evt.sample = bSample;
                    ((AppBaseDelegate) app).quoteHost.dispatchResponse(evt);
                    break;
                }
                case 10:
                    applyStockSearch(webResult.body, msg);
                    break;
                // Full stock list: a comma-separated status header followed by the list. The list
                // is loaded only when the header has at least five fields, the first is OK in any
                // letter case and the fourth is a positive count; the third and fifth fields are
                // not read. Example: header "OK,<time>,x,250,y" loads the rest and, on success,
                // records the parsed time as stockListDate.
                case 11: {
                    byte[] body = webResult.body;
                    boolean loaded = false;
                    if (body != null) {
                        String content = DataUtils.bytesToString(body);
                        if (!SharedHelpers.isEmpty(content)) {
                            // the first line is a status header, the rest is the stock list
                            int newline = content.indexOf("\n");
                            // With no line feed, or one at index 0, the whole text is the header
                            // and listData stays null; otherwise listData starts at the line feed
                            // itself.
                            String header = newline > 0 ? content.substring(0, newline) : content;
                            String listData = null;
                            if (newline > 0 && content.length() > newline) {
                                listData = content.substring(newline);
                            }
                            // The -1 limit keeps trailing empty fields, so "OK,t,,5," still counts
                            // five fields.
                            ArrayList<String> fields = new ArrayList<String>(Arrays.asList(header.split(",", -1)));
                            if (fields.size() > 4) {
                                // Locale.US keeps the upper-casing independent of the device's
                                // language rules.
                                boolean ok = fields.get(0).toUpperCase(Locale.US).equals("OK");
                                // The time uses pattern yyyyMMdd-Hms with a fixed offset of 8, not
                                // the store's offset.
                                Date date = DataUtils.parseDate(fields.get(1), "yyyyMMdd-Hms", 8);
                                int count = DataUtils.parseIntOr(fields.get(3), 0);
                                if (ok && count > 0) {
                                    if (((AppBaseDelegate) app).configLoader.loadStockList(listData)) {
                                        loaded = true;
                                        ((TradeSettings) store).stockListDate = date;
                                        ((AppBaseDelegate) app).dataCache.refreshStocks(true);
                                    }
                                }
                            }
                        }
                    }
                    // A failed load clears the cached stock list file and ends in status End
                    // rather than Disconnected.
                    if (!loaded) {
                        DataUtils.clearCache(ConfigLoader.stockListPath());
                    }
                    ConnectionState rc = loaded ? ConnectionState.Connected : ConnectionState.End;
                    if (((TradeSettings) store).slStatusAll != rc) {
                        ((TradeSettings) store).slStatusAll = rc;
                        ((TradeSettings) store).dispatch(AppDataKey.CfgSLStatusAll);
                    }
                    break;
                }
                case 12:
                    handleTickData(webResult, msg, false);
                    break;
                case 13:
                    handleTickData(webResult, msg, true);
                    break;
                case 14:
                    handleDailyData(webResult, msg);
                    break;
                case 15:
                    applyIndexConfig(webResult.body);
                    break;
                // Futures boards: lines code,board. Only a board that parses to a positive number
                // counts, so "ABC,3" marks ABC's quote, created if absent, with exchange 8 and
                // market code 4, while "DEF,0" or "DEF,x" is skipped. The grouping by board only
                // decides success, which needs at least one accepted line.
                case 16: {
                    byte[] body = webResult.body;
                    boolean success;
                    if (body != null && body.length > 0) {
                        String data = DataUtils.bytesToStringFrom(body, 0);
                        if (!data.equalsIgnoreCase("NO_PROFILE") && !data.equalsIgnoreCase("INTERNAL_ERROR")) {
                            HashMap<Short, ArrayList<String>> boards = new HashMap<Short, ArrayList<String>>();
                            if (!SharedHelpers.isEmpty(data)) {
                                String[] rows = data.split("\\r?\\n");
                                for (int i = 0; i < rows.length; i++) {
                                    if (rows[i].length() > 0) {
                                        String[] cols = rows[i].split(",");
                                        if (cols != null && cols.length > 1) {
                                            String code = cols[0];
                                            short board = DataUtils.parseShortOr(cols[1], (short) -1);
                                            if (board > 0) {
                                                ArrayList<String> codes;
                                                if (boards.containsKey(board)) {
                                                    codes = boards.get(board);
                                                } else {
                                                    codes = new ArrayList<String>();
                                                    boards.put(board, codes);
                                                }
                                                codes.add(code);
                                                StockQuote quote = ((FontConfig) marketCache).getStock(code, true);
                                                quote.setExchange((short) 8);
                                                quote.setMarketCode((short) 4);
                                            }
                                        }
                                    }
                                }
                                success = boards.size() > 0;
                            } else {
                                success = false;
                            }
                        } else {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                    ConnectionState rc = success ? ConnectionState.Connected : ConnectionState.Disconnected;
                    if (((TradeSettings) store).futuresStatus != rc) {
                        ((TradeSettings) store).futuresStatus = rc;
                        ((TradeSettings) store).dispatch(AppDataKey.CfgFutureStatus);
                    }
                    break;
                }
                case 17:
                    applyHeadingList(webResult.body, msg);
                    break;
                case 18:
                case 19:
                    applyStockDetails(webResult.body, msg);
                    break;
                // Content page: a successful ContentParser result is copied into
                // dataStore.content, and the reply event reports the parse outcome.
                case 20: {
                    byte[] body = webResult.body;
                    boolean success;
                    if (body != null && body.length > 0) {
                        boolean global = ConfigLoader.isGlobalConfig;
                        if (body.length != 0) {
                            ContentParser parser = new ContentParser();
                            success = parser.parse(body) && parser.started;
                            if (success) {
                                ConfigLoader.dataStore.content.copyFrom(parser.content);
                            }
                        } else {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                    OrderEvent2 evt = new OrderEvent2(msg.requestId, success);
                    evt.senderId = msg.senderId;
                    evt.targetId = msg.targetId;
                    evt.type = msg.requestType;
                    ((AppBaseDelegate) app).quoteHost.dispatchResponse(evt);
                    break;
                }
                // Announcement text: once the body decodes to non-empty text the stored
                // announcement is cleared, so a body without an #ANNOUNCEMENT= line leaves it
                // empty. In a matching line each block from a '|' to the next '}' fills one
                // language in the order English, Traditional, Simplified, and only the quoted
                // parts of a block are kept and joined.
                case 21: {
                    byte[] body = webResult.body;
                    if (body != null && body.length > 0) {
                        String data = DataUtils.bytesToStringFrom(body, 0);
                        boolean global = ConfigLoader.isGlobalConfig;
                        if (!SharedHelpers.isEmpty(data)) {
                            String[] rows = data.split("\\r?\\n");
                            ConfigLoader.dataStore.announcement.clearStrings();
                            for (String row : rows) {
                                if (row.contains("#ANNOUNCEMENT=")) {
                                    Language[] langs = {Language.English, Language.TraditionalChinese, Language.SimplifiedChinese};
                                    int pos = 0;
                                    int langIndex = 0;
                                    // one "|...}" block per language, text parts are quoted
                                    do {
                                        // Trace for the line #ANNOUNCEMENT=|"Hi"}|"Ni"}: the first
                                        // pass takes "Hi" with its quotes up to the first '}',
                                        // splits it on quotes into ["", "Hi"] and sets English to
                                        // Hi; pos then moves past that '}' and the second pass
                                        // sets Traditional to Ni; pos now equals the length, so
                                        // the loop stops.
                                        int start = row.indexOf("|", pos);
                                        pos = row.indexOf("}", pos);
                                        if (start == -1 || pos == -1) {
                                            break;
                                        }
                                        start++;
                                        String[] parts = row.substring(start, pos).split("\"");
                                        StringBuilder builder = new StringBuilder();
                                        for (int i = 1; i < parts.length; i += 2) {
                                            builder.append(parts[i]);
                                        }
                                        String text = builder.toString();
                                        // An empty joined text leaves that language unset after
                                        // the clear; a later matching line overwrites languages
                                        // set by an earlier one.
                                        if (!SharedHelpers.isEmpty(text)) {
                                            ConfigLoader.dataStore.announcement.setString(langs[langIndex], text);
                                        }
                                        pos++;
                                    } while (++langIndex < 3 && pos < row.length());
                                }
                            }
                        }
                    }
                    OrderEvent2 evt = new OrderEvent2(msg.requestId, false);
                    evt.senderId = msg.senderId;
                    evt.targetId = msg.targetId;
                    evt.type = msg.requestType;
                    ((AppBaseDelegate) app).quoteHost.dispatchResponse(evt);
                    break;
                }
                case 22: {
                    byte[] body = webResult.body;
                    // General configuration: the ConfigLoader result alone decides tradeStatus.
                    boolean parsed = body != null && body.length > 0 ? ConfigLoader.loadGeneralConfig(body, true) : false;
                    ConnectionState rc = parsed ? ConnectionState.Connected : ConnectionState.Disconnected;
                    if (((TradeSettings) store).tradeStatus != rc) {
                        ((TradeSettings) store).tradeStatus = rc;
                        ((TradeSettings) store).dispatch(AppDataKey.CfgTradeStatus);
                    }
                    // the disclaimer's texts (case 20, TradeSettings.content) from the page this
                    // config names (ServerUrls.feedCache)
                    NetworkManager network = ((AppBaseDelegate) app).networkManager;
                    String disclaimerUrl = ConfigLoader.hostConfig.getKeyedFeedUrl();
                    if (parsed && network != null && !SharedHelpers.isEmpty(disclaimerUrl)) {
                        network.requestWeb(21, disclaimerUrl, null);
                    }
                    break;
                }
                // Futures configuration; the loader's result sets g2ffStatus.
                case 23: {
                    byte[] body = webResult.body;
                    boolean parsed = body != null && body.length > 0 ? ConfigLoader.loadFuturesConfig(body, true) : false;
                    ConnectionState rc = parsed ? ConnectionState.Connected : ConnectionState.Disconnected;
                    if (((TradeSettings) store).g2ffStatus != rc) {
                        ((TradeSettings) store).g2ffStatus = rc;
                        ((TradeSettings) store).dispatch(AppDataKey.CfgG2FFStatus);
                    }
                    break;
                }
                // Stock options configuration; the loader's result sets g2sofStatus.
                case 24: {
                    byte[] body = webResult.body;
                    boolean parsed = body != null && body.length > 0 ? ConfigLoader.loadStockOptsConfig(body, true) : false;
                    ConnectionState rc = parsed ? ConnectionState.Connected : ConnectionState.Disconnected;
                    if (((TradeSettings) store).g2sofStatus != rc) {
                        ((TradeSettings) store).g2sofStatus = rc;
                        ((TradeSettings) store).dispatch(AppDataKey.CfgG2SOFStatus);
                    }
                    break;
                }
                // Trade info: one TradeInfoParser pass resets the trading periods, day flags,
                // session times, messages, versions and hosts in the shared settings. The outcome
                // sets infoStatus, the same field applyInfoConfig writes, so whichever of the two
                // runs last decides it.
                case 25: {
                    byte[] body = webResult.body;
                    boolean success;
                    if (body != null && body.length > 0) {
                        boolean global = ConfigLoader.isGlobalConfig;
                        if (body.length != 0) {
                            TradeInfoParser parser = new TradeInfoParser();
                            success = parser.parse(body) && parser.started;
                            if (success) {
                                TradeSettings ts = ConfigLoader.dataStore;
                                // Global configuration forces trade hours on; this flag later
                                // selects the 8-column tick format with seconds in handleTickData.
                                ts.isTradeHoursEnabled = ConfigLoader.isGlobalConfig || parser.tradeHoursEnabled;
                                ts.tradeHoursOption = parser.tradeHoursOption;
                                ConfigLoader.hostConfig.newsHost = parser.newsHost;

                                boolean periodsCleared;
                                // Each list is cleared under its lock and announced only when it
                                // had entries, then refilled from the parser with false passed to
                                // the add call; an empty or missing parser value leaves the list
                                // empty.
                                synchronized (ts.tradePeriods) {
                                    if (ts.tradePeriods.size() > 0) {
                                        ts.tradePeriods.clear();
                                        periodsCleared = true;
                                    } else {
                                        periodsCleared = false;
                                    }
                                }
                                if (periodsCleared) {
                                    ts.dispatch(AppDataKey.TradePeriods);
                                }
                                String periods = parser.tradePeriods;
                                if (!SharedHelpers.isEmpty(periods)) {
                                    // Periods are '|'-separated from-to pairs, so
                                    // "930-1200|1300-1600" adds (930, 1200) and (1300, 1600); a
                                    // range without exactly one '-' is skipped.
                                    String[] ranges = periods.split(Pattern.quote("|"));
                                    if (ranges != null && ranges.length > 0) {
                                        for (String range : ranges) {
                                            String[] bounds = range.split("-");
                                            if (bounds != null && bounds.length == 2) {
                                                int from = DataUtils.parseInt(bounds[0]);
                                                int to = DataUtils.parseInt(bounds[1]);
                                                ConfigLoader.dataStore.addTradePeriod(from, to, false);
                                            }
                                        }
                                    }
                                }

                                TradeSettings tsCas = ConfigLoader.dataStore;
                                boolean casPeriodsCleared;
                                synchronized (tsCas.tradePeriodsCas) {
                                    if (tsCas.tradePeriodsCas.size() > 0) {
                                        tsCas.tradePeriodsCas.clear();
                                        casPeriodsCleared = true;
                                    } else {
                                        casPeriodsCleared = false;
                                    }
                                }
                                if (casPeriodsCleared) {
                                    tsCas.dispatch(AppDataKey.TradePeriodsCAS);
                                }
                                // This list is filled from parser.tradePeriodsCas, not from the field of
                                // the list above.
                                String casPeriods = parser.tradePeriodsCas;
                                if (!SharedHelpers.isEmpty(casPeriods)) {
                                    String[] ranges = casPeriods.split(Pattern.quote("|"));
                                    if (ranges != null && ranges.length > 0) {
                                        for (String range : ranges) {
                                            String[] bounds = range.split("-");
                                            if (bounds != null && bounds.length == 2) {
                                                int from = DataUtils.parseInt(bounds[0]);
                                                int to = DataUtils.parseInt(bounds[1]);
                                                ConfigLoader.dataStore.addTradePeriodCas(from, to, false);
                                            }
                                        }
                                    }
                                }

                                TradeSettings tsFlags = ConfigLoader.dataStore;
                                boolean flagsCleared;
                                synchronized (tsFlags.dayBeginFlags) {
                                    if (tsFlags.dayBeginFlags.size() > 0) {
                                        tsFlags.dayBeginFlags.clear();
                                        flagsCleared = true;
                                    } else {
                                        flagsCleared = false;
                                    }
                                }
                                if (flagsCleared) {
                                    tsFlags.dispatch(AppDataKey.DayBeginFlags);
                                }
                                String flags = parser.dayBeginFlags;
                                if (!SharedHelpers.isEmpty(flags)) {
                                    // Each '|'-separated item is passed on as text; an empty item
                                    // between doubled separators, as in "a||b", is passed too.
                                    String[] items = flags.split(Pattern.quote("|"));
                                    if (items != null && items.length > 0) {
                                        for (String item : items) {
                                            ConfigLoader.dataStore.addDayBeginFlag(item, false);
                                        }
                                    }
                                }

                                TradeSettings tsFlagsCas = ConfigLoader.dataStore;
                                boolean casFlagsCleared;
                                synchronized (tsFlagsCas.dayBeginFlagsCas) {
                                    if (tsFlagsCas.dayBeginFlagsCas.size() > 0) {
                                        tsFlagsCas.dayBeginFlagsCas.clear();
                                        casFlagsCleared = true;
                                    } else {
                                        casFlagsCleared = false;
                                    }
                                }
                                if (casFlagsCleared) {
                                    tsFlagsCas.dispatch(AppDataKey.DayBeginFlagsCAS);
                                }
                                String casFlags = parser.dayBeginFlagsCas;
                                if (!SharedHelpers.isEmpty(casFlags)) {
                                    String[] items = casFlags.split(Pattern.quote("|"));
                                    if (items != null && items.length > 0) {
                                        for (String item : items) {
                                            ConfigLoader.dataStore.addDayBeginFlagCas(item, false);
                                        }
                                    }
                                }

                                // The day close flags are cleared through the store's own method,
                                // with no lock or notification here, then filled from the special
                                // days.
                                ConfigLoader.dataStore.clearDayCloseFlags();
                                String specialDays = parser.specialDays;
                                if (!SharedHelpers.isEmpty(specialDays)) {
                                    String[] items = specialDays.split(Pattern.quote("|"));
                                    if (items != null && items.length > 0) {
                                        for (String item : items) {
                                            ConfigLoader.dataStore.addDayCloseFlag(item, false);
                                        }
                                    }
                                }

                                ConfigLoader.dataStore.clearDayCloseFlagsCas();
                                String casSpecialDays = parser.specialDaysCAS;
                                if (!SharedHelpers.isEmpty(casSpecialDays)) {
                                    String[] items = casSpecialDays.split(Pattern.quote("|"));
                                    if (items != null && items.length > 0) {
                                        for (String item : items) {
                                            ConfigLoader.dataStore.addDayCloseFlagCas(item, false);
                                        }
                                    }
                                }

                                // The scalar settings are copied as parsed, null or empty values
                                // included; applyInfoConfig instead keeps the old versions and
                                // status URL when its parser has none.
                                ConfigLoader.dataStore.setSessionTimes(parser.sessionStart, parser.sessionEnd, parser.sessionClose);
                                ConfigLoader.dataStore.setSessionTimesCAS(parser.casStart, parser.casEnd);
                                ConfigLoader.dataStore.setOpenTime(parser.openTime, true);
                                ConfigLoader.dataStore.setCloseTime(parser.closeTime, true);
                                ConfigLoader.dataStore.infoMessage.copyFrom(parser.infoMessage);
                                ConfigLoader.hostConfig.hostMessage.copyFrom(parser.hostMessage);
                                AppSettings appSettings = ConfigLoader.sysInfo;
                                appSettings.appBaseVersion = parser.baseVersion;
                                appSettings.appLatestVersion = parser.latestVersion;
                                ConfigLoader.hostConfig.statusUrl = parser.statusUrl;
                                ConfigLoader.dataStore.infoFlag = parser.infoFlag;
                            }
                        } else {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                    ConnectionState rc = success ? ConnectionState.Connected : ConnectionState.Disconnected;
                    if (((TradeSettings) store).infoStatus != rc) {
                        ((TradeSettings) store).infoStatus = rc;
                        ((TradeSettings) store).dispatch(AppDataKey.CfgInfoStatus);
                    }
                    break;
                }
                case 26:
                    applyRicMapping(webResult.body);
                    break;
                // Spread table: lines code,from,to,spread with exactly four columns. A line counts
                // when the code is non-empty, spread > 0, from >= 0 and to > 0; the first counted
                // line for a code removes that code's old ranges, so "A,0,10,0.01" then
                // "A,10,100,0.05" replace A's table with two ranges. Any non-empty text reports
                // Connected.
                case 27: {
                    byte[] body = webResult.body;
                    boolean success;
                    if (body != null && body.length > 0) {
                        String data = DataUtils.bytesToString(body);
                        boolean global = ConfigLoader.isGlobalConfig;
                        ArrayList<String> codes = new ArrayList<String>();
                        if (data != null && data.length() > 0) {
                            String[] rows = data.split("\\r?\\n");
                            for (String row : rows) {
                                String[] cols = row.split(",");
                                if (cols.length == 4) {
                                    String code = cols[0].trim();
                                    // Unparsable numbers default to 0.0 and then fail the checks
                                    // below, except from, where 0 is allowed.
                                    double from = DataUtils.parseDoubleOr(cols[1], 0.0);
                                    double to = DataUtils.parseDoubleOr(cols[2], 0.0);
                                    double spread = DataUtils.parseDoubleOr(cols[3], 0.0);
                                    if (!SharedHelpers.isEmpty(code) && spread > 0.0 && from >= 0.0 && to > 0.0) {
                                        if (!codes.contains(code)) {
                                            ConfigLoader.configCache.removeRange(code);
                                            codes.add(code);
                                        }
                                        // The spread comes before the bounds in this call, unlike
                                        // the column order.
                                        ConfigLoader.configCache.addTickRange(code, spread, from, to);
                                    }
                                }
                            }
                            success = true;
                        } else {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                    ConnectionState rc = success ? ConnectionState.Connected : ConnectionState.Disconnected;
                    if (((TradeSettings) store).spreadTableStatus != rc) {
                        ((TradeSettings) store).spreadTableStatus = rc;
                        ((TradeSettings) store).dispatch(AppDataKey.CfgInfoSpreadTableStatus);
                    }
                    break;
                }
                // IC configuration. When nothing loaded, the connection mode is not 2 and the
                // region is HK, the loader is called again with null and that result decides the
                // status; the TR and news configurations below use the same fallback.
                case 28: {
                    byte[] body = webResult.body;
                    boolean loaded;
                    if (body != null && body.length > 0) {
                        loaded = ((AppBaseDelegate) app).configLoader.loadIcConfig(body);
                    } else {
                        loaded = false;
                    }
                    AppSettings settings1 = (AppSettings) session;
                    if (settings1.connMode != 2 && settings1.region == Region.HK && !loaded) {
                        loaded = ((AppBaseDelegate) app).configLoader.loadIcConfig(null);
                    }
                    ConnectionState rc = loaded ? ConnectionState.Connected : ConnectionState.Disconnected;
                    if (((TradeSettings) store).velnoTorStatus != rc) {
                        ((TradeSettings) store).velnoTorStatus = rc;
                        ((TradeSettings) store).dispatch(AppDataKey.CfgVelnoTorStatus);
                    }
                    break;
                }
                case 29: {
                    byte[] body = webResult.body;
                    boolean loaded;
                    if (body != null && body.length > 0) {
                        loaded = ((AppBaseDelegate) app).configLoader.loadTrConfig(body);
                    } else {
                        loaded = false;
                    }
                    AppSettings settings1 = (AppSettings) session;
                    if (settings1.connMode != 2 && settings1.region == Region.HK && !loaded) {
                        loaded = ((AppBaseDelegate) app).configLoader.loadTrConfig(null);
                    }
                    ConnectionState rc = loaded ? ConnectionState.Connected : ConnectionState.Disconnected;
                    if (((TradeSettings) store).trStatus != rc) {
                        ((TradeSettings) store).trStatus = rc;
                        ((TradeSettings) store).dispatch(AppDataKey.CfgInfoTRStatus);
                    }
                    break;
                }
                case 30:
                    applyPMetricsConfig(webResult.body);
                    break;
                case 31:
                    applySymbolList(webResult.body, msg);
                    break;
                // Only the presence of a body decides success; the content is not read.
                case 32: {
                    byte[] body = webResult.body;
                    boolean success = body != null && body.length > 0;
                    OrderEvent2 evt = new OrderEvent2(msg.requestId, success);
                    evt.senderId = msg.senderId;
                    evt.targetId = msg.targetId;
                    evt.type = msg.requestType;
                    ((AppBaseDelegate) app).quoteHost.dispatchResponse(evt);
                    break;
                }
                case 33:
                    applyStockListCAS(webResult.body);
                    break;
                case 34:
                    applyTradeFuncEx(webResult.body);
                    break;
                // Password reset reply: the decoded body is logged, replaced by a placeholder from
                // 200000 bytes up, and parsed as a session message. With no body, the web error
                // code as decimal text and the error message are reported instead, e.g. -1001
                // becomes "-1001". A null code or message reaches the BalanceReport as an empty
                // string.
                case 35: {
                    byte[] body = webResult.body;
                    String returnCode = null;
                    String returnMsg;
                    boolean ok;
                    if (body != null && body.length > 0) {
                        byte[] decoded = ChineseConverter.decodeBytes(body);
                        if (decoded != null && decoded.length > 0) {
                            String content;
                            if (decoded.length < 200000) {
                                content = CommonHelpers.toLogText(DataUtils.bytesToString(decoded));
                            } else {
                                content = "<Huge Content>";
                            }
                            AppLog.debug("G2DataCtrl", "respFix: %s >>> %s",
                                    "TradeResetPwd", SharedHelpers.isEmpty(content) ? "-" : content);
                        }
                        // The fields are used as they stand: possDup becomes ok, text the code and
                        // doubleValue the message; a message that does not parse gives ok false,
                        // no message and a null code.
                        FixMessage fixMessage = SharedHelpers.parseSessionMessage(decoded);
                        if (fixMessage != null) {
                            ok = fixMessage.possDup;
                            returnCode = fixMessage.text;
                            returnMsg = fixMessage.doubleValue;
                        } else {
                            ok = false;
                            returnMsg = null;
                        }
                    } else {
                        returnCode = String.format(Locale.US, "%d", Integer.valueOf(webResult.errorCode));
                        returnMsg = webResult.errorMessage;
                        ok = false;
                    }
                    BalanceReport evt = new BalanceReport(msg.requestId, RequestType.None, ok);
                    evt.senderId = msg.senderId;
                    evt.targetId = msg.targetId;
                    evt.type = msg.requestType;
                    evt.code = SharedHelpers.isEmpty(returnCode) ? "" : returnCode;
                    evt.message = SharedHelpers.isEmpty(returnMsg) ? "" : returnMsg;
                    ((AppBaseDelegate) app).quoteHost.dispatchResponse(evt);
                    break;
                }
                case 36:
                    applyStockNames(webResult.body);
                    break;
                case 37: {
                    byte[] body = webResult.body;
                    boolean loaded;
                    if (body != null && body.length > 0) {
                        loaded = ((AppBaseDelegate) app).configLoader.loadNewsConfig(body);
                    } else {
                        loaded = false;
                    }
                    AppSettings settings1 = (AppSettings) session;
                    if (settings1.connMode != 2 && settings1.region == Region.HK && !loaded) {
                        loaded = ((AppBaseDelegate) app).configLoader.loadNewsConfig(null);
                    }
                    ConnectionState rc = loaded ? ConnectionState.Connected : ConnectionState.Disconnected;
                    if (((TradeSettings) store).newsStatus != rc) {
                        ((TradeSettings) store).newsStatus = rc;
                        ((TradeSettings) store).dispatch(AppDataKey.CfgNewsStatus);
                    }
                    break;
                }
                case 38: {
                    byte[] body = webResult.body;
                    boolean parsed;
                    if (body != null && body.length > 0) {
                        parsed = ((AppBaseDelegate) app).configLoader.loadAdvertisements(body);
                    } else {
                        parsed = false;
                    }
                    ConnectionState rc = parsed ? ConnectionState.Connected : ConnectionState.Disconnected;
                    if (((TradeSettings) store).advStatus != rc) {
                        ((TradeSettings) store).advStatus = rc;
                        ((TradeSettings) store).dispatch(AppDataKey.CfgAdvStatus);
                    }
                    break;
                }
                case 39:
                    applyWatchListProfile(webResult.body);
                    break;
                case 40:
                    applyInfoConfig(webResult.body);
                    break;
                case 41: {
                    byte[] body = webResult.body;
                    // Template text; loadTemplate's result sets stsStatus.
                    boolean bResult = body != null && body.length > 0 ? ConfigLoader.loadTemplate(DataUtils.bytesToStringFrom(body, 0)) : false;
                    ConnectionState rc = bResult ? ConnectionState.Connected : ConnectionState.Disconnected;
                    if (((TradeSettings) store).stsStatus != rc) {
                        ((TradeSettings) store).stsStatus = rc;
                        ((TradeSettings) store).dispatch(AppDataKey.CfgInfoSTSStatus);
                    }
                    break;
                }
                case 42:
                    applyLabels(webResult.body, Language.English);
                    break;
                case 43:
                    applyLabels(webResult.body, Language.Vietnam);
                    break;
                case 44:
                    applyIndexConstituents(webResult.body, "VN30IDX");
                    break;
                case 45:
                    applyIndexConstituents(webResult.body, "HNX30IDX");
                    break;
                default:
                    break;
            }

            // Runs after every case, including default. The latency is the time since msg.sentAt
            // to three decimals, and Ok or Fail reflects webResult.ok, not whether the handler
            // above succeeded.
            AppLog.debug("AFE:WebDataMgr",
                    "Web Req Latency [senderID: %d] = %.3f ([%s]Url:%s)", webResult.senderId,
                    DateUtils.elapsedSeconds(msg.sentAt), webResult.ok ? "Ok" : "Fail", msg.url);

            ((TradeSettings) store).decrementSessionRef(webResult.senderId);
        }
    }

    /**
     * Applies the server info configuration: time offset, hosts and ports, versions, status URL,
     * follow-up list requests and watchlist ids. A failed parse changes nothing and sets
     * infoStatus Disconnected; infoStatus is shared with the trade info branch of
     * dispatchResponse.
     */
    public void applyInfoConfig(byte[] bytes) {
        boolean result = false;

        if (bytes != null && bytes.length > 0) {
            boolean global = ConfigLoader.isGlobalConfig;
            if (bytes.length != 0) {
                ServerConfigHandler parser = new ServerConfigHandler();
                if (parser.parse(bytes) && parser.started) {
                    result = true;
                }

                if (result) {
                    ConfigLoader.dataStore.timeOffset = parser.timeZone;

                    // Every host is reset to null and both ports to 443 before the new values are
                    // assigned, so a host the new configuration omits keeps no earlier value.
                    // fPort is not assigned from the parser and so stays 443.
                    ConfigLoader.hostConfig.webHost = null;
                    ConfigLoader.hostConfig.webPort = 443;
                    ConfigLoader.hostConfig.fHost = null;
                    ConfigLoader.hostConfig.fPort = 443;
                    ConfigLoader.hostConfig.backupWebHost = null;
                    ConfigLoader.hostConfig.backupFHost = null;
                    ConfigLoader.hostConfig.backupAuxHost = null;
                    ConfigLoader.hostConfig.socketIOHost = null;
                    ConfigLoader.hostConfig.newsHost2 = null;
                    ConfigLoader.hostConfig.newsHost = null;
                    ConfigLoader.hostConfig.hostMessage.clearStrings();

                    ConfigLoader.hostConfig.webHost = parser.domain;
                    ConfigLoader.hostConfig.webPort = parser.port;

                    // Versions and the status URL are overwritten only when the parser has a
                    // value; otherwise the earlier ones stay.
                    if (!SharedHelpers.isEmpty(parser.appBaseVersion)) {
                        ConfigLoader.sysInfo.appBaseVersion = parser.appBaseVersion;
                    }
                    if (!SharedHelpers.isEmpty(parser.appLatestVersion)) {
                        ConfigLoader.sysInfo.appLatestVersion = parser.appLatestVersion;
                    }

                    if (!SharedHelpers.isEmpty(parser.statusUrl)) {
                        ConfigLoader.hostConfig.statusUrl = parser.statusUrl;
                    }

                    // For the broker code tested here the futures info permission is turned on;
                    // the notification fires only on the change from false to true.
                    if (ConfigLoader.dataStore.brokerCode == BrokerCode.HSC) {
                        MarketPermissions mStore = ConfigLoader.appContext.marketPermissions;
                        if (!mStore.allowFuturesInfo) {
                            mStore.allowFuturesInfo = true;
                            mStore.dispatch(AppDataKey.IsAllowFuturesInfo);
                        }
                    }

                    ConfigLoader.hostConfig.backupWebHost = parser.backupWebHost;
                    ConfigLoader.hostConfig.backupFHost = parser.backupFHost;
                    ConfigLoader.hostConfig.backupAuxHost = parser.backupAuxHost;

                    ConfigLoader.hostConfig.socketIOHost = parser.socketIOHost;
                    ConfigLoader.hostConfig.newsHost = parser.newsHost;
                    ConfigLoader.hostConfig.newsHost2 = parser.newsHost2;

                    // The stock list (case 11) and the index list (case 15) are loaded from the
                    // URLs this config names.
                    NetworkManager network = ((AppBaseDelegate) app).networkManager;
                    if (network != null && !SharedHelpers.isEmpty(parser.stockList)) {
                        network.requestWeb(12, parser.stockList, null);
                    }
                    if (network != null && !SharedHelpers.isEmpty(parser.indexList)) {
                        network.requestWeb(16, parser.indexList, null);
                    }

                    ArrayList<String> profiles = parser.watchlist;
                    // The watchlist ids are replaced only when the parser lists at least one, so
                    // an empty list keeps the ids from an earlier load. Duplicates are dropped and
                    // the first occurrence kept.
                    if (profiles != null && profiles.size() > 0) {
                        ProfileManager manager = ConfigLoader.serverConfig;
                        ArrayList<String> ids = parser.watchlist;
                        synchronized (manager.watchlistIds) {
                            if (manager.watchlistIds.size() > 0) {
                                manager.watchlistIds.clear();
                            }
                            if (ids != null && ids.size() > 0) {
                                for (String id : ids) {
                                    if (!manager.watchlistIds.contains(id)) {
                                        manager.watchlistIds.add(id);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        ConnectionState rc = result ? ConnectionState.Connected : ConnectionState.Disconnected;
        if (((TradeSettings) store).infoStatus != rc) {
            ((TradeSettings) store).infoStatus = rc;
            ((TradeSettings) store).dispatch(AppDataKey.CfgInfoStatus);
        }
    }

    /**
     * Rebuilds the index membership map from lines code,indexId. Ids parse to a short, with -32768
     * marking an unparsable id, and such lines are skipped. Example: "AAA,1", "BBB,1", "AAA,2"
     * gives {1: [AAA, BBB], 2: [AAA]}. The stored map is cleared and rebuilt only when at least
     * one id was found; otherwise it stays as it was and indexStatus turns Disconnected.
     */
    public void applyIndexConfig(byte[] bytes) {
        boolean success = false;

        if (bytes != null && bytes.length > 0) {
            String data = DataUtils.bytesToStringFrom(bytes, 0);
            if (!data.equalsIgnoreCase("NO_PROFILE")
                    && !data.equalsIgnoreCase("INTERNAL_ERROR")) {

                boolean global = ConfigLoader.isGlobalConfig;
                if (!SharedHelpers.isEmpty(data)) {
                    HashMap<Short, ArrayList<String>> unwrapped = new HashMap<Short, ArrayList<String>>();
                    String[] rows = data.split("\\r?\\n");
                    for (int i = 0; i < rows.length; i++) {
                        String row = rows[i];
                        if (row.length() > 0) {
                            String[] sets = row.split(",");
                            // A line needs a non-empty code and a second column; further columns
                            // are ignored.
                            if (sets.length > 1 && !SharedHelpers.isEmpty(sets[0])) {
                                String code = sets[0];
                                short idxId = DataUtils.parseShortOr(sets[1], (short) -32768);
                                if (idxId != -32768) {
                                    if (!unwrapped.containsKey(idxId)) {
                                        unwrapped.put(idxId, new ArrayList<String>());
                                    }
                                    if (!unwrapped.get(idxId).contains(code)) {
                                        unwrapped.get(idxId).add(code);
                                    }
                                }
                            }
                        }
                    }

                    success = unwrapped.size() > 0;
                    if (success) {
                        TradeSettings settings0 = ConfigLoader.dataStore;
                        synchronized (settings0.indexMembers) {
                            settings0.indexMembers.clear();
                        }
                        // Ids are applied in the HashMap's iteration order, which has no effect on
                        // the result because each id has its own list; codes keep their line
                        // order.
                        for (Short idxKey : unwrapped.keySet()) {
                            TradeSettings settings1 = ConfigLoader.dataStore;
                            short idxId = idxKey;
                            ArrayList<String> codes = unwrapped.get(idxKey);
                            if (idxId == -32768) {
                                continue;
                            }
                            Short key = idxId;
                            boolean hasCodes = codes != null && codes.size() > 0;
                            // Locks nest map first, then member list; other code taking both must
                            // keep this order. No data notification is sent for the map, only the
                            // status below.
                            synchronized (settings1.indexMembers) {
                                if (!settings1.indexMembers.containsKey(key)) {
                                    settings1.indexMembers.put(key, new ArrayList<String>());
                                }
                                if (hasCodes) {
                                    ArrayList<String> members = (ArrayList<String>) settings1.indexMembers.get(key);
                                    synchronized (members) {
                                        for (String code : codes) {
                                            if (!SharedHelpers.isEmpty(code) && !members.contains(code)) {
                                                members.add(code);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        ConnectionState rc = success ? ConnectionState.Connected : ConnectionState.Disconnected;
        if (((TradeSettings) store).indexStatus != rc) {
            ((TradeSettings) store).indexStatus = rc;
            ((TradeSettings) store).dispatch(AppDataKey.CfgIndexStatus);
        }
    }

    /**
     * Loads localized stock names for one language from comma-separated lines after a header line:
     * code, board id, sub-board id, name, second name. Each code's Stock in labelledStocks is
     * found by a linear equals scan, or created and appended. Board 8 also marks the quote in
     * ConfigLoader.tradeStore.
     */
    public void applyLabels(byte[] bytes, Language userLang) {
        if (bytes != null && bytes.length > 0) {
            String data = DataUtils.bytesToStringFrom(bytes, 0);
            boolean global = ConfigLoader.isGlobalConfig;
            if (!SharedHelpers.isEmpty(data) && userLang != Language.None) {
                String[] itemData = data.split("\\r?\\n");
                // Index 0 is the header line and is skipped.
                for (int i = 1; i < itemData.length; i++) {
                    String lItem = itemData[i];
                    if (lItem.length() > 0) {
                        String[] sets = lItem.split(",");
                        if (sets != null && sets.length > 1) {
                            String code = sets[0];
                            short brdId = DataUtils.parseShort(sets[1]);
                            // The sub-board and name are read only from four columns up:
                            // "ABC,8,4,Name" gives sub-board 4 and both names "Name", while
                            // "DEF,2,1" gives -32768 and no name, so DEF is stored with no name
                            // set.
                            short subBrdId = sets.length > 3 ? DataUtils.parseShort(sets[2]) : (short) -32768;

                            String localName = sets.length > 3 ? sets[3] : null;
                            // Without a fifth column the second name repeats the first, so
                            // setLocalNames receives the same text twice.
                            String localName2 = sets.length > 4 ? sets[4] : localName;

                            if (!SharedHelpers.isEmpty(code)) {
                                Stock item0 = new Stock(code);
                                Boolean bFound = Boolean.FALSE;

                                // Each line compares a throwaway Stock(code) with every stored
                                // stock; a match replaces item0, so the names land on the stored
                                // object and no duplicate is appended.
                                for (int j = 0; j < ConfigLoader.dataStore.labelledStocks.size(); j++) {
                                    if (item0.equals(ConfigLoader.dataStore.labelledStocks.get(j))) {
                                        bFound = Boolean.TRUE;
                                        item0 = (Stock) ConfigLoader.dataStore.labelledStocks.get(j);
                                        break;
                                    }
                                }

                                if (!SharedHelpers.isEmpty(localName)) {
                                    item0.setLocalName(localName, userLang);
                                }

                                if (!SharedHelpers.isEmpty(localName2)) {
                                    item0.setLocalNames(localName, localName2, userLang);
                                }
                                if (!bFound) {
                                    ConfigLoader.dataStore.labelledStocks.add(item0);
                                }

                                // Only board 8 touches quotes: the quote is created if absent, its
                                // exchange set to 8 and its market code to the sub-board, which is
                                // -32768 for lines with fewer than four columns. Each such code is
                                // also written to the debug log.
                                if (brdId == 8) {
                                    StockQuote quote = ConfigLoader.tradeStore.getStock(code, true);
                                    quote.setExchange(brdId);
                                    quote.setMarketCode(subBrdId);

                                    Log.d(">>>>>", String.format(Locale.US, ">>> %s", code));
                                }
                            }
                        }
                    }
                }
            }
        }

        // Ordinal 0 updates slStatusEN, ordinal 4 updates slStatusVN, and any other language
        // updates no status.
        ConnectionState rc = ConnectionState.Disconnected;
        int ordinal = userLang.ordinal();
        if (ordinal != 0) {
            if (ordinal == 4) {
                if (((TradeSettings) store).slStatusVN != rc) {
                    ((TradeSettings) store).slStatusVN = rc;
                    ((TradeSettings) store).dispatch(AppDataKey.CfgSLStatusVN);
                }
            }
        } else {
            if (((TradeSettings) store).slStatusEN != rc) {
                ((TradeSettings) store).slStatusEN = rc;
                ((TradeSettings) store).dispatch(AppDataKey.CfgSLStatusEN);
            }
        }
    }

    /**
     * Caches every valid watchlist profile from a WatchlistConfigHandler parse in the server
     * profile manager and replaces the user profile id list with their distinct valid keys.
     * Success is read from the stored list afterwards, so a failed parse that leaves ids from an
     * earlier load still reports Connected, while an empty body reports Disconnected whatever is
     * stored.
     */
    public void applyWatchListProfile(byte[] bytes) {
        boolean success = false;

        if (bytes != null && bytes.length > 0) {
            boolean global = ConfigLoader.isGlobalConfig;
            if (bytes.length != 0) {
                WatchlistConfigHandler parser = new WatchlistConfigHandler();
                if (parser.parse(bytes) && parser.started) {
                    ArrayList<TypedCode> nlProIds = new ArrayList<TypedCode>();
                    ArrayList<Watchlist> watchlists = parser.profiles;
                    // Invalid watchlists are neither cached nor listed; a valid one is cached
                    // before the id list is replaced, so its profile is already held when its id
                    // appears.
                    for (Watchlist wlItem : watchlists) {
                        if (wlItem.isValid()) {
                            nlProIds.add(wlItem.key);
                            ConfigLoader.serverConfig.cacheProfile(wlItem, false);
                        }
                    }

                    TradeSettings settings0 = ConfigLoader.dataStore;
                    synchronized (settings0.userProfiles) {
                        if (settings0.userProfiles.size() > 0) {
                            settings0.userProfiles.clear();
                        }
                        if (nlProIds.size() > 0) {
                            for (TypedCode id : nlProIds) {
                                // Keys are checked again for validity and duplicates before being
                                // stored.
                                if (id.isValid() && !settings0.userProfiles.contains(id)) {
                                    settings0.userProfiles.add(id);
                                }
                            }
                        }
                    }
                }
                success = ConfigLoader.dataStore.userProfiles.size() > 0;
            }
        }

        ConnectionState rc = success ? ConnectionState.Connected : ConnectionState.Disconnected;
        if (((TradeSettings) store).wlProfileStatus != rc) {
            ((TradeSettings) store).wlProfileStatus = rc;
            ((TradeSettings) store).dispatch(AppDataKey.CfgWLProfileStatus);
        }
    }

    /**
     * Parses intraday trade rows for the quote named by the message key and answers with a
     * TickEvent carrying the parsed items. With isAllSet false the rows are also written into the
     * cached StockQuote; with true they only travel in the event. success starts true, so a reply
     * without body or key whose error code is -1001 reports success with timedOut set, while any
     * other such reply reports failure.
     */
    public void handleTickData(WebResponse response, Message msg, boolean isAllSet) {
        byte[] bytes = response.body;
        String rCode = msg.key();
        ArrayList<Quote2> items = new ArrayList<Quote2>();
        boolean success = true;
        boolean timedOut = false;

        if (bytes != null && !SharedHelpers.isEmpty(rCode)) {
            String raw = DataUtils.bytesToStringFrom(bytes, 0);
            if (!SharedHelpers.isEmpty(raw)) {
                String[] itemData = raw.split("(\\r\\n|\\r|\\n)");
                boolean isReset = false;
                for (String quoteTextL : itemData) {
                    Quote2 info0 = null;

                    // with trade hours enabled each row carries seconds as an extra column
                    if (((TradeSettings) store).isTradeHoursEnabled) {
                        if (!SharedHelpers.isEmpty(quoteTextL)) {
                            // With trade hours: 8 columns, code at 1, flag at 2, hour, minute and
                            // second at 3 to 5, price at 6 and volume at 7; column 0 is not read.
                            // Example: "x,700,B,9,30,15,320.5,1000" gives code 700, time 09:30:15,
                            // price 320.5 and volume 1000.
                            String[] quoteFields = quoteTextL.split(",");
                            if (quoteFields.length == 8 && DataUtils.isNumeric(quoteFields[1])) {
                                // Unparsable time parts count as 0; a missing price becomes NaN
                                // and a missing volume Long.MIN_VALUE, the markers the reset test
                                // below checks.
                                int hours = DataUtils.parseShortOr(quoteFields[3], (short) 0);
                                int mins = DataUtils.parseShortOr(quoteFields[4], (short) 0);
                                int secs = DataUtils.parseShortOr(quoteFields[5], (short) 0);
                                // Locale.US keeps the digits in ASCII whatever the device locale,
                                // so the HH:mm:ss parse below can read them; %02d pads 9 to 09.
                                String trdTime = String.format(Locale.US, "%02d:%02d:%02d", hours, mins, secs);

                                int code0 = DataUtils.parseIntOr(quoteFields[1], -1);
                                if (code0 > -1) {
                                    info0 = new Quote2(code0);
                                    info0.setFlag(quoteFields[2]);
                                    info0.setTradeTime(DataUtils.parseDate(trdTime, "HH:mm:ss", ((TradeSettings) store).timeOffset));
                                    info0.setRawPrice(DataUtils.parseDoubleOr(quoteFields[6], Double.NaN));
                                    info0.setVolume(DataUtils.parseLongOr(quoteFields[7], Long.MIN_VALUE));
                                }
                            }
                        }
                    } else {
                        if (!SharedHelpers.isEmpty(quoteTextL)) {
                            String[] quoteFields = quoteTextL.split(",");
                            // Without trade hours: 7 columns with no seconds, so price moves to 5
                            // and volume to 6, and the time is parsed as HH:mm.
                            if (quoteFields.length == 7 && DataUtils.isNumeric(quoteFields[1])) {
                                int hours = DataUtils.parseShortOr(quoteFields[3], (short) 0);
                                int mins = DataUtils.parseShortOr(quoteFields[4], (short) 0);
                                String trdTime = String.format(Locale.US, "%02d:%02d", hours, mins);

                                int code0 = DataUtils.parseIntOr(quoteFields[1], -1);
                                if (code0 > -1) {
                                    info0 = new Quote2(code0);
                                    info0.setFlag(quoteFields[2]);
                                    info0.setTradeTime(DataUtils.parseDate(trdTime, "HH:mm", ((TradeSettings) store).timeOffset));
                                    info0.setRawPrice(DataUtils.parseDoubleOr(quoteFields[5], Double.NaN));
                                    info0.setVolume(DataUtils.parseLongOr(quoteFields[6], Long.MIN_VALUE));
                                }
                            }
                        }
                    }

                    if (info0 != null) {
                        // A row with code 0 or Integer.MIN_VALUE and neither a positive volume nor
                        // a positive price marks a restart: rows collected so far are dropped and
                        // the reset flag is passed on. Example: "x,0,F,0,0,0,0,0" under trade
                        // hours clears the list, and later rows are collected again.
                        boolean needReset = (info0.code == Integer.MIN_VALUE || info0.code == 0) && (((info0.volume == Long.MIN_VALUE || info0.volume <= 0L) && (Double.isNaN(info0.price) || info0.price <= 0.0)));
                        if (needReset) {
                            items.clear();
                            isReset = true;
                        } else {
                            items.add(info0);
                        }
                    }
                }

                // isReset is handed to updateTradeLogs together with the rows; the quote is
                // created if it is not cached.
                if (!isAllSet) {
                    StockQuote data0 = ((FontConfig) marketCache).getStock(rCode, true);
                    if (data0 != null) {
                        data0.updateTradeLogs(items, isReset, true);
                    }
                }

                // An empty result, such as a body made only of a reset row, reports failure even
                // though the quote was updated.
                success = items.size() > 0;
            } else {
                success = false;
            }
        } else if (response.errorCode == -1001) {
            timedOut = true;
        } else {
            success = false;
        }

        TickEvent evt = new TickEvent(msg.requestId, success);
        evt.senderId = msg.senderId;
        evt.targetId = msg.targetId;
        evt.type = msg.requestType;
        evt.timedOut = timedOut;
        evt.key = msg.key();
        evt.items.addAll(items);
        ((AppBaseDelegate) app).quoteHost.dispatchResponse(evt);
    }

    /**
     * Parses daily bars for the message key and answers with a DailyBarEvent, echoing a
     * ChartPeriod payload if there is one. timedOut starts true and is cleared on every path
     * except a missing body or key with error code -1001, which reports success with timedOut;
     * other failures report neither.
     */
    public void handleDailyData(WebResponse response, Message msg) {
        byte[] bytes = response.body;
        String rCode = msg.key();
        ArrayList<Bar2> items = new ArrayList<Bar2>();
        boolean success = false;
        boolean timedOut = true;

        if (bytes != null && !SharedHelpers.isEmpty(rCode)) {
            String data = DataUtils.bytesToStringFrom(bytes, 0);

            // An empty decoded text counts as a completed reply with no bars: timedOut false and
            // success false.
            if (data != null && data.length() > 0) {
                String[] itemData = data.split("(\\r\\n|\\r|\\n)");

                for (int i = 0; i < itemData.length; i++) {
                    Bar2 bItem = null;
                    String hItem = itemData[i];
                    if (hItem != null && hItem.length() != 0) {
                        String[] hData = hItem.split(",");

                        // A bar needs exactly six columns: the date as MM/dd/yyyy in the session's
                        // time zone offset, then numeric open, high, low, close and volume. Rows
                        // with a non-numeric open or an unset date are dropped.
                        if (hData.length == 6 && DataUtils.isNumeric(hData[1])) {
                            Date fullDate = DataUtils.parseDate(hData[0], "MM/dd/yyyy", ((AppSettings) session).getTimeZoneOffset());
                            if (!DateUtils.isUnset(fullDate)) {
                                bItem = new Bar2(fullDate);
                                bItem.setOpen(DataUtils.parseDouble(hData[1]));
                                bItem.setHigh(DataUtils.parseDouble(hData[2]));
                                bItem.setLow(DataUtils.parseDouble(hData[3]));
                                bItem.setClose(DataUtils.parseDouble(hData[4]));
                                bItem.setVolume(DataUtils.parseDouble(hData[5]));
                            }
                        }
                    }
                    if (bItem != null) {
                        items.add(bItem);
                    }
                }
                timedOut = false;
                // Success needs at least one bar; the bars keep the body's row order.
                success = items.size() > 0;
            } else {
                timedOut = false;
            }
        } else if (response.errorCode == -1001) {
            success = true;
        } else {
            timedOut = false;
        }

        DailyBarEvent evt = new DailyBarEvent(msg.requestId, success);
        evt.senderId = msg.senderId;
        evt.targetId = msg.targetId;
        evt.type = msg.requestType;
        evt.timedOut = timedOut;
        evt.key = msg.key();
        synchronized (evt.bars) {
            if (evt.bars.size() > 0) {
                evt.bars.clear();
            }
            if (items.size() > 0) {
                evt.bars.addAll(items);
            }
        }

        Object payload = msg.payload;
        if (payload != null && payload instanceof ChartPeriod) {
            evt.period = (ChartPeriod) payload;
        }
        ((AppBaseDelegate) app).quoteHost.dispatchResponse(evt);
    }
}
