/*
 * Gathers the app's singleton stores, queues and permission helper into one object. The
 * constructor sets the static isVN and isHK flags from the configured region. getQuote fetches a
 * stock from the FontConfig cache and gives a newly cached one its index group.
 */
package app.trade;

import app.config2.MessageQueues;
import app.fields.AppUtils;
import app.model2.StockQuote;
import app.model4.Region;
import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;

public class QuoteManager {
    public static boolean isHK = true;
    public static boolean isFlagged = false;
    public static boolean isVN;

    public MessageQueues core = MessageQueues.getInstance();
    public AppSettings config = AppSettings.getInstance();
    public TradeSettings dataStore = TradeSettings.getInstance();
    public FontConfig quoteCache = FontConfig.getInstance();
    public TradingCache tradeStore = TradingCache.getInstance();
    public Thread worker;
    public MarketPermissions helper = MarketPermissions.getInstance();

    public QuoteManager() {
        // Each new instance rewrites these static flags, so they follow the region in force at the
        // latest construction. Until the first construction, isHK stays true and isVN false.
        isVN = this.config.region == Region.VN;
        isHK = this.config.region == Region.HK;
    }

    /**
     * An empty symbol returns null without touching the cache.
     */
    public StockQuote getQuote(String symbol) {
        if (android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
            return null;
        }
        // The presence check must come before getStock. When the symbol was not cached beforehand,
        // the returned quote gets its index group from the symbol, so the group is set once, on
        // first fetch.
        Boolean e = this.quoteCache.hasStock(symbol);
        StockQuote q = this.quoteCache.getStock(symbol, true);
        if (!e) {
            q.setIndexType(AppUtils.getIndexGroup(symbol));
        }
        return q;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
