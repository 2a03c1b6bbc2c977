package app.trade.settings;

import app.model4.AppDataKey;
import app.model4.MarketCode;
import app.model4.ReportType;
import app.model2.Category;
import app.model2.Instrument;
import app.model2.NewsGroup;
import app.model2.NewsStory;
import app.model2.StockQuote;
import app.ui3.ObserverRegistry;
import model.SymbolKey;

import android.support.v4.media.SharedHelpers;


import app.stock.Stock;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * shared store of stock searches, quotes, markets and news groups
 */
public class FontConfig extends ObserverRegistry {

	// data model
	public String searchWords = null;
	public int searchTotal = 0;
	public final ArrayList<SearchItem> searchResults = new ArrayList<>();
	public final ArrayList<String> casResults = new ArrayList<>();
	/** The stocks the last stock search found (StockSearchResults). */
	public final ArrayList<Stock> stocks = new ArrayList<>();

	public final ConcurrentHashMap<Integer, Instrument> greyMarkets =
			new ConcurrentHashMap<>();

	public final ConcurrentHashMap<String, StockQuote> stockMap =
			new ConcurrentHashMap<>();

	public final ConcurrentHashMap<SymbolKey, Category> markets =
			new ConcurrentHashMap<>();

	public final ConcurrentHashMap<String, NewsStory> issuers =
			new ConcurrentHashMap<>();

	public final ConcurrentHashMap<String, NewsGroup> indices =
			new ConcurrentHashMap<>();

	public final ArrayList<SearchItem> stockItems = new ArrayList<SearchItem>();

	/** The heading (statement) sections read by WebDataHandler.applyHeadingList. */
	public final ArrayList headings = new ArrayList();

	// constructor //
	public FontConfig() {
		super();
		new ArrayList<>();
	}

	public static FontConfig instance = null;

	public static synchronized FontConfig getInstance() {
		if (instance == null) {
			instance = new FontConfig();
		}
		return instance;
	}

	/**
	 * clearSearch
	 **/
	public void clearSearch() {

		// The flag lets dispatch run after the lock is released, so observers never run while
		// holding searchResults.
		boolean v = false;
		synchronized (searchResults) {
			if (searchResults.size() > 0) {
				searchResults.clear();
				v = true;
			}
		}
		if (v) dispatch(AppDataKey.StockSearchResults);
		if (searchTotal != 0) {
			searchTotal = 0;
			dispatch(AppDataKey.StockSearchTotal);
		}
		searchWords = null;
		// This dispatch always fires, even when searchWords was already null.
		dispatch(AppDataKey.StockSearchWords);
	}

	/**
	 * looks up an equal item, adding it when requested
	 **/
	public SearchItem getOrCreateItem(
			String stockCode, ReportType reportType, String name, boolean add) {

		// A probe item is built first; the lookup uses indexOf, so matching relies on
		// SearchItem.equals.
		SearchItem sItem = new SearchItem(stockCode, reportType, name);
		boolean isValidCode = (!SharedHelpers.isEmpty(sItem.stockCode) &&
				sItem.reportType != ReportType.None &&
				!SharedHelpers.isEmpty(sItem.name));

		if (isValidCode) {

			synchronized (stockItems) {

				int idx = stockItems.indexOf(sItem);
				if (idx > -1 && idx < stockItems.size()) {
					sItem = stockItems.get(idx);
				} else if (add) {
					stockItems.add(sItem);

				} else {
					// Null is returned both for a missing item when add is false and for invalid
					// input.
					sItem = null;
				}

			} // synchronized

			return sItem;
		}

		return null;
	}

	public void refreshStocks(boolean nowActive) {
		// walked without the map's lock (a ConcurrentHashMap): a quote's observer (PortfolioTableView) looks quotes up
		// under it from within its own lock, which each quote's change made here waits for
		{
			for (StockQuote q : stockMap.values()) {
				if (nowActive) {
					// The flag is set then cleared before reload, and this order is kept for every
					// quote.
					q.setFlag(true);
					q.setFlag(false);
					q.reload();
				}
				else {
					// When going inactive, each quote is cleared but stays in the map.
					q.clearAll();
				}
			}
		}
	}

	public void clearCasResults() {
		boolean v = false;
		synchronized (casResults) {
			if (casResults.size() > 0) {
				casResults.clear();
				v = true;
			}
		}
		if (v) dispatch(AppDataKey.StocklistCAS);
	}

	/**
	 * getMelveTec
	 *
	 * @param productId product id
	 * @param create    if lookup failed
	 * @return grey market
	 **/
	public Instrument getMelveTec(
			int productId, boolean create) {

		Instrument indx = null;
		boolean add = false;

		if (greyMarkets.containsKey(productId)) {
			indx = greyMarkets.get(productId);

		} else if (create) {
			indx = new Instrument(productId);
			greyMarkets.put(productId, indx);
			add = true;
		}

		// GreyMarkets is dispatched only when a new entry was created, never on a plain lookup.
		if (add) {
			dispatch(AppDataKey.GreyMarkets);
		}

		return indx;
	}

	/**
	 * getMarket
	 *
	 * @param cat    market code
	 * @param create if lookup failed
	 * @return Category
	 **/
	public Category getMarket(
			MarketCode cat, String key, boolean create) {

		Category mrk = null;

		// MarketCode.None always yields null, even when create is true.
		if (cat != MarketCode.None) {
			synchronized (markets) {
				SymbolKey nKey = new SymbolKey(cat, key);
				mrk = markets.get(nKey);

				if (mrk == null && create) {
					mrk = new Category(cat, key);
					// The entry is stored under mrk.identity but looked up by new SymbolKey(cat,
					// key); the two must be equal for later lookups to find it.
					markets.put(mrk.identity, mrk);
				}
			}
		}

		return mrk;
	}

	/**
	 * getIssuer
	 *
	 * @param stCode symbol
	 * @param create if lookup failed
	 * @return NewsStory
	 **/
	public NewsStory getIssuer(
			String stCode, boolean create) {

		NewsStory d = null;

		if (!SharedHelpers.isEmpty(stCode)) {

			// Unlike the other getters, this one runs without a lock. The entry is stored under
			// d.storyKey, which must equal stCode for later gets to hit.
			d = issuers.get(stCode);

			if (d == null && create) {
				d = new NewsStory(stCode);
				issuers.put(d.storyKey, d);
			}
		}
		return d;
	}

	/**
	 * getIndex
	 *
	 * @param indexType index key
	 * @param create    if lookup failed
	 * @return NewsGroup
	 **/
	public NewsGroup getIndex(
			String indexType, boolean create) {

		NewsGroup d = null;

		if (!SharedHelpers.isEmpty(indexType)) {
			synchronized (indices) {

				d = indices.get(indexType);
				if (d == null && create) {
					d = new NewsGroup(indexType);
					indices.put(indexType, d);
				}
			}
		}
		return d;
	}

	/**
	 * getStock: anything
	 *
	 * @param code   symbol
	 * @param create if lookup failed
	 * @return StockQuote
	 **/
	public StockQuote getStock(
			String code, boolean create) {

		StockQuote q = null;

		if (!SharedHelpers.isEmpty(code)) {

			// The lock makes check-then-create atomic among getStock callers (refreshStocks walks
			// the map without it).
			synchronized (stockMap) {
				q = stockMap.get(code);
				if (q == null && create) {
					q = new StockQuote(code);
					stockMap.put(code, q);
				}
			}
		}
		return q;
	}

	public boolean hasStock(String fullCode) {
		// Reads the map without taking the stockMap lock.
		return ((!SharedHelpers.isEmpty(fullCode)) && stockMap.containsKey(fullCode));
	}

}
