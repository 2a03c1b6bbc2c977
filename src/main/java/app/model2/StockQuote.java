/*
 * Holds the live state of one quoted instrument and notifies observers, through the inherited
 * dispatch, each time a keyed field changes. Most prices arrive as a raw feed value plus an
 * adjusted value derived from it. A setter stores the raw value, derives flags and changes against
 * the previous close, and then calls an update method that divides by divisor and notifies only
 * when the result differs. Order-book levels, broker lists, trade logs, chart bars and ric lists
 * live in collections that are locked while they are edited. Unset values use sentinels: NaN for
 * doubles and the type's MIN_VALUE for shorts, ints and longs. clearAll returns nearly every field
 * to those defaults, and the class-wide thousandthsPricing switch changes both the scaling of some
 * indicators and how many book levels count toward the bid/ask ratios.
 */
package app.model2;

import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.lang.Language;
import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.CommonHelpers;
import android.support.v4.media.session.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The superclass supplies dispatch(key), which every setter here calls to tell observers of that
 * key about a change, and the observers map that reload walks.
 */
public class StockQuote extends ObserverRegistry {

	/**
	 * Class-wide switch shared by every instance. When true, moving averages and the year high/low
	 * are divided by 1000, and only the first 3 book levels per side enter updateBidAskRatios
	 * instead of 10. Flipping it does not recompute values already stored; they change only on
	 * their next set.
	 */
	public static boolean thousandthsPricing = false;

	/**
	 * Constituent ids, filled page by page through setRicList. clearAll leaves this list alone for
	 * index records (recType 4).
	 */
	public ArrayList ricList = new ArrayList();

	/**
	 * Broker lists for each side, replaced through setBrokers and emptied by clearBrokers.
	 * hlBrokers is only cleared and copied in this class.
	 */
	public ArrayList bidBrokers = new ArrayList();
	public ArrayList askBrokers = new ArrayList();
	public ArrayList hlBrokers = new ArrayList();

	/**
	 * Copied element by element in clone but not otherwise written here; the working trade log is
	 * tradeLogMap.
	 */
	public ArrayList tradeLogs = new ArrayList();

	/**
	 * Ten Quote levels per side, created once by initLevels from both constructors. They are reset
	 * in place and never removed, so an index seq always addresses the same fixed slot.
	 */
	public ArrayList bidLevels = new ArrayList();
	public ArrayList askLevels = new ArrayList();

	/**
	 * Warrant link profiles, compared and replaced by setProfiles and emptied by clearProfiles.
	 */
	public ArrayList profiles = new ArrayList();

	/**
	 * Chart bars; in this class they are only cleared by clearAll and deep-copied by clone.
	 */
	public ArrayList monthChart = new ArrayList();
	public ArrayList minTickChart = new ArrayList();

	/**
	 * Labels emptied by clearMtcLabels; mtcTotal is a separate counter reset by clearAll.
	 */
	public ArrayList mtcLabels = new ArrayList();

	/**
	 * Trade log entries keyed by their trade code. lastTradeNo and firstTradeNo track its highest
	 * and lowest keys, and 0 in both means the map was cleared.
	 */
	public ConcurrentHashMap tradeLogMap = new ConcurrentHashMap();

	/**
	 * Highest trade code held; updateLastPrices reads this code and the three codes below it.
	 */
	public int lastTradeNo = 0;
	public int firstTradeNo = 0;

	/**
	 * Long name per language, read back by getDisplayName with an English fallback.
	 */
	public LocalizedStrings longName = new LocalizedStrings();

	public Snapshot details = new Snapshot();

	/**
	 * Long.MIN_VALUE marks the page number as unset, as the other MIN_VALUE defaults below do for
	 * their own fields.
	 */
	public long pageNo = java.lang.Long.MIN_VALUE;
	public String shortName = null;
	/**
	 * Each date starts at the epoch date from DateUtils and is changed in place by its setter, so
	 * the same Date instance is kept for the object's life.
	 */
	public Date tradeDate = DateUtils.epochDate();
	public Date tradeTime = DateUtils.epochDate();
	public Date lastTradeDate = DateUtils.epochDate();
	public Date expiryDate = DateUtils.epochDate();
	public Date prevCloseDate = DateUtils.epochDate();
	public Date lifeHighDate = DateUtils.epochDate();
	public Date lifeLowDate = DateUtils.epochDate();
	public Date firstTradeDate = DateUtils.epochDate();
	/**
	 * Record kind code; isCbbc, isWarrantRec, isAdsRec, isIndexRec and clearAll branch on it.
	 */
	public short recType = java.lang.Short.MIN_VALUE;
	public short marketCode = java.lang.Short.MIN_VALUE;
	public short exchange = java.lang.Short.MIN_VALUE;
	public Exchange2 market = Exchange2.None;
	public short industry = java.lang.Short.MIN_VALUE;
	public String industryId = null;
	public short sector = java.lang.Short.MIN_VALUE;
	public String sectorId = null;
	public short wntType = java.lang.Short.MIN_VALUE;
	public short cbbcType = java.lang.Short.MIN_VALUE;
	/**
	 * 32 is the default halt state, which clearAll restores.
	 */
	public short haltState = 32;
	public short futureState = 0;
	public short stateFlag = 0;
	public String mktFlag = "";
	/**
	 * Power of ten applied to rawValue and rawIndexValue: value = raw × 10^valuePM.
	 */
	public int valuePM = 0;
	public String currencyCode = null;
	public int spreadCode = Integer.MIN_VALUE;
	public int currencyUnit = 1;
	public int slotLotSize = 1;
	public long lotSize = 1;
	/**
	 * nominal is the divisor-adjusted form of nominalPrice; the raw/adjusted pairs below follow
	 * the same rule through adjustPrice.
	 */
	public double nominal = Double.NaN;
	public double nominalPrice = Double.NaN;
	public double prevClose = Double.NaN;
	public double prevClosePrice = Double.NaN;
	/**
	 * Change between the last two nominalPrice values; NaN unless both are positive.
	 */
	public double nominalPrevChg = Double.NaN;
	/**
	 * Adjusted form of rawNetChange, which updateNetChange derives as nominalPrice minus
	 * prevClosePrice.
	 */
	public double netChange = Double.NaN;
	public double rawNetChange = Double.NaN;
	public double pctChg = Double.NaN;
	public boolean settleFlagNominal = false;
	public boolean settleFlagPrevCls = false;
	public double basePrice = Double.NaN;
	public double rawBasePrice = Double.NaN;
	public double priceSs1 = Double.NaN;
	public double rawPriceSs1 = Double.NaN;
	public double priceSs2 = Double.NaN;
	public double rawPriceSs2 = Double.NaN;
	public double avgPrice = Double.NaN;
	public double rawAvgPrice = Double.NaN;
	public double refPrice = Double.NaN;
	public short calFlagOpen = 32;
	public double open = Double.NaN;
	public double rawOpen = Double.NaN;
	public double high = Double.NaN;
	public double rawHigh = Double.NaN;
	public double high1W = Double.NaN;
	public double rawHigh1W = Double.NaN;
	public double high1M = Double.NaN;
	public double rawHigh1M = Double.NaN;
	public double high3M = Double.NaN;
	public double rawHigh3M = Double.NaN;
	public double low = Double.NaN;
	public double rawLow = Double.NaN;
	public double low1W = Double.NaN;
	public double rawLow1W = Double.NaN;
	public double low1M = Double.NaN;
	public double rawLow1M = Double.NaN;
	public double low3M = Double.NaN;
	public double rawLow3M = Double.NaN;
	public double volume = Double.NaN;
	public double prevVolume = Double.NaN;
	public double volPrevChg = Double.NaN;
	public double volNetChg = Double.NaN;
	public double volPerTrade = Double.NaN;
	public double volReview = Double.NaN;
	public double value = Double.NaN;
	public double rawValue = Double.NaN;
	public double ptVolume = Double.NaN;
	public double ptValue = Double.NaN;
	/**
	 * bidPriceRaw and askPriceRaw are the feed prices; bidPrice and askPrice are those prices
	 * divided by divisor.
	 */
	public double bidPrice = Double.NaN;
	public double bidPriceRaw = Double.NaN;
	public double askPrice = Double.NaN;
	public double askPriceRaw = Double.NaN;
	/**
	 * Quantities start at 0 rather than at a sentinel. longDiff treats 0 as "no previous value",
	 * so the first quantity set after 0 records a change of Long.MIN_VALUE.
	 */
	public long bidQty = 0;
	public long askQty = 0;
	public double bidQtyPrevChg = Double.NaN;
	public double askQtyPrevChg = Double.NaN;
	public double bidSpread = Double.NaN;
	public double askSpread = Double.NaN;
	/**
	 * Unlike bidQty, the V4 setters treat 0 as a real previous value when they compute their
	 * change.
	 */
	public long bidV4 = 0;
	public long offerV4 = 0;
	public double bidV4PrevChg = Double.NaN;
	public double offerV4PrevChg = Double.NaN;
	public long openInterest = java.lang.Long.MIN_VALUE;
	public long numOfTrade = 0;
	public double fBuyVol = Double.NaN;
	public double fBuyPrice = Double.NaN;
	public double fSellVol = Double.NaN;
	public double fSellPrice = Double.NaN;
	public double ptfBuy = Double.NaN;
	public double ptfBuyPrice = Double.NaN;
	public double ptfSell = Double.NaN;
	public double ptfSellPrice = Double.NaN;
	public double fRoom = Double.NaN;
	public double totalRoom = Double.NaN;
	public double iIndex = Double.NaN;
	public double iNav = Double.NaN;
	public double mktCap = Double.NaN;
	public double issuedSh = Double.NaN;
	public double floor = Double.NaN;
	public double rawFloor = Double.NaN;
	public double ceiling = Double.NaN;
	public double rawCeiling = Double.NaN;
	public String issuerName = null;
	public double pctChg1W = Double.NaN;
	public double pctChg1M = Double.NaN;
	public double pctChg3M = Double.NaN;
	public double pctFluct = Double.NaN;
	public double yearHigh = Double.NaN;
	public double rawYearHigh = Double.NaN;
	public double yearLow = Double.NaN;
	public double rawYearLow = Double.NaN;
	public double lifeHigh = Double.NaN;
	public double lifeLow = Double.NaN;
	public double rsi14 = Double.NaN;
	public double rsiGL = Double.NaN;
	public double pe = Double.NaN;
	public double yield = Double.NaN;
	public double eps = Double.NaN;
	public double dps = Double.NaN;
	public double ma10 = Double.NaN;
	public double ma10Raw = Double.NaN;
	public double ma50 = Double.NaN;
	public double ma50Raw = Double.NaN;
	public double ma25 = Double.NaN;
	public double ma25Raw = Double.NaN;
	public double ma75 = Double.NaN;
	public double ma75Raw = Double.NaN;
	public double macd = Double.NaN;
	public double signal = Double.NaN;
	public double pk14 = Double.NaN;
	public double pd14 = Double.NaN;
	public double pb20 = Double.NaN;
	public double pBook = Double.NaN;
	public double pBookRatio = Double.NaN;
	public double bbWidth = Double.NaN;
	public double avgVol5D = Double.NaN;
	public double relVol = Double.NaN;
	public double delta = Double.NaN;
	public double exPrice = Double.NaN;
	public double rawExPrice = Double.NaN;
	public double callPrice = Double.NaN;
	public double cvRatio = Double.NaN;
	public double iv = Double.NaN;
	public double theorePctChg = Double.NaN;
	public double premium = Double.NaN;
	public double estPremium = Double.NaN;
	public short estPremiumFlag = java.lang.Short.MIN_VALUE;
	public double omv = Double.NaN;
	public double pctOmv = Double.NaN;
	public double effGear = Double.NaN;
	public double moneyness = Double.NaN;
	public long oiChg = java.lang.Long.MIN_VALUE;
	public double oiPctChg = Double.NaN;
	public double netContriIdx = Double.NaN;
	public double pctContriIdx = Double.NaN;
	public double netContriIdxSub = Double.NaN;
	public double pctContriIdxSub = Double.NaN;
	public double cumFF5D = Double.NaN;
	public double cumFF10D = Double.NaN;
	public String udrlySymbol = null;
	public String udrlySymbolRaw = null;
	public double udrlyNominal = Double.NaN;
	public double rawUdrlyNominal = Double.NaN;
	public double udrlyPrevClose = Double.NaN;
	public double rawUdrlyPrevClose = Double.NaN;
	public double udrlyNetChg = Double.NaN;
	public double rawUdrlyNetChg = Double.NaN;
	public double udrlyPctChg = Double.NaN;
	public double futuresNominalRaw = Double.NaN;
	public double futuresNetChg = Double.NaN;
	public double futuresPctChg = Double.NaN;
	public double futuresPrevChg = Double.NaN;
	public double futuresPremium = Double.NaN;
	public double lastPrice0 = Double.NaN;
	public double lastPrice0PrevChg = Double.NaN;
	public double lastPrice0NetChg = Double.NaN;
	public double lastPrice0PctChg = Double.NaN;
	public double lastPrice1 = Double.NaN;
	public double lastPrice1PrevChg = Double.NaN;
	public double lastPrice2 = Double.NaN;
	public double lastPrice2PrevChg = Double.NaN;
	public double lastPrice3 = Double.NaN;
	public double lastPrice3PrevChg = Double.NaN;
	public long lastQty0 = java.lang.Long.MIN_VALUE;
	public long lastQty1 = java.lang.Long.MIN_VALUE;
	public long lastQty2 = java.lang.Long.MIN_VALUE;
	public long lastQty3 = java.lang.Long.MIN_VALUE;
	public double projectedPrice = Double.NaN;
	public double projectedPriceRaw = Double.NaN;
	public double indexVolume = Double.NaN;
	public double indexValue = Double.NaN;
	public double rawIndexValue = Double.NaN;
	public long indexNumCE = java.lang.Long.MIN_VALUE;
	public long indexNumFL = java.lang.Long.MIN_VALUE;
	public long indexNumUp = java.lang.Long.MIN_VALUE;
	public long indexNumDn = java.lang.Long.MIN_VALUE;
	public long indexNumNC = java.lang.Long.MIN_VALUE;
	public int indexStatus = 1;
	public short indexType = java.lang.Short.MIN_VALUE;
	/**
	 * Default band of 10, which clearAll restores through setIndexTradeBand.
	 */
	public double indexTradeBand = 10D;
	public int pctRemain = java.lang.Integer.MIN_VALUE;
	public double afeEstimateRaw = Double.NaN;
	public double afeEstPrevChg = Double.NaN;
	public double afeEstPctChg = Double.NaN;
	public double afeEstNetChg = Double.NaN;
	public double afeFundFlow = Double.NaN;
	public String newsLine1 = null;
	public String newsLine2 = null;
	public String newsLine3 = null;
	public String newsLine4 = null;
	public double bidRatio = Double.NaN;
	public double bidRatioVal = Double.NaN;
	public double bidRatioVol = Double.NaN;
	public double askRatioVal = Double.NaN;
	public double askRatioVol = Double.NaN;
	public String tradeSpreadCode = null;
	public String tradeCurrency = null;
	public long tradeLotSize = java.lang.Long.MIN_VALUE;
	public double tradeFloor = Double.NaN;
	public double rawTradeFloor = Double.NaN;
	public double tradeCeiling = Double.NaN;
	public double rawTradeCeiling = Double.NaN;
	public short tradeExchange = 0;
	public String tradeExchangeRaw = null;
	public int mtcTotal = 0;
	/**
	 * True when the best raw price is missing or at most 0 while a quantity is queued; see
	 * updateBidFlag and updateAskFlag.
	 */
	public boolean atFlagBid = false;
	public boolean atFlagAsk = false;
	public int vcmFlag = 1;
	public short vcmState = 0;
	/**
	 * vcmState picks which of the CAS, VCM or Est prices below feed refPriceHK, upperPrice and
	 * lowerPrice.
	 */
	public short iepvState = 0;
	public int imBalState = 1;
	public double imBalQty = Double.NaN;
	public double iev = Double.NaN;
	public double iep = Double.NaN;
	public double refPriceCAS = Double.NaN;
	public double refPriceVCM = Double.NaN;
	public double refPriceEst = Double.NaN;
	public double upperPriceCAS = Double.NaN;
	public double upperPriceVCM = Double.NaN;
	public double upperPriceEst = Double.NaN;
	public double lowerPriceCAS = Double.NaN;
	public double lowerPriceVCM = Double.NaN;
	public double lowerPriceEst = Double.NaN;
	public Date startTimeVCM = DateUtils.epochDate();
	public Date endTimeVCM = DateUtils.epochDate();
	/**
	 * Each flag is priceFlag of its raw price against prevClosePrice: 1 above, -1 below, 0
	 * otherwise, and Short.MIN_VALUE while either side is NaN.
	 */
	public short flagBidPrice = java.lang.Short.MIN_VALUE;
	public short flagAskPrice = java.lang.Short.MIN_VALUE;
	public short flagOpen = java.lang.Short.MIN_VALUE;
	public short flagHigh = java.lang.Short.MIN_VALUE;
	public short flagLow = java.lang.Short.MIN_VALUE;
	public short flagAvgPrice = java.lang.Short.MIN_VALUE;
	public short flagPriceSs1 = java.lang.Short.MIN_VALUE;
	public short flagPriceSs2 = java.lang.Short.MIN_VALUE;
	public short flagBasePrice = java.lang.Short.MIN_VALUE;
	/**
	 * Ceiling/floor position set by updateFlagCeFl.
	 */
	public short flagCeFl = java.lang.Short.MIN_VALUE;
	/**
	 * Derived fields: the HK prices follow vcmState and premiumVN follows estPremiumFlag, each
	 * chosen from the raw variants above.
	 */
	public double refPriceHK = Double.NaN;
	public double upperPrice = Double.NaN;
	public double lowerPrice = Double.NaN;
	public double premiumVN = Double.NaN;
	public short mktStatusRaw = java.lang.Short.MIN_VALUE;
	public int mktStatus = 1;
	/**
	 * Every adjusted price is raw / divisor. setDivisor keeps the divisor above 0 by falling back
	 * to 1.
	 */
	public double divisor = 1D;

	/**
	 * Record id as given, or "" when the id is null or empty. equals and hashCode use only this
	 * field.
	 */
	public final String code;
	/** The same id as code; screens read it under this name. */
	public final String symbol;
	/**
	 * Number parsed from code in the constructor; Integer.MIN_VALUE when it cannot be parsed.
	 */
	public final int marketId;

	/**
	 * True only for warrant records whose cbbcType is 11 or 12. An unset cbbcType, or any record
	 * that is not a warrant, gives false.
	 */
	public boolean isCbbc() {
		if (isWarrantRec()) {
			if (cbbcType != java.lang.Short.MIN_VALUE && (cbbcType == 11 || cbbcType == 12)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Record types 2 and 3 count as warrants here; an unset recType (MIN_VALUE) gives false.
	 */
	public boolean isWarrantRec() {
		return recType != java.lang.Short.MIN_VALUE && (recType == 2 || recType == 3);
	}

	/**
	 * True only for recType 8, which is also the one type that clearAll keeps.
	 */
	public boolean isAdsRec() {
		return recType >= 0 && recType == 8;
	}

	/** Record type 4 is an index (clearAll keeps an index's ric list). */
	public boolean isIndexRec() {
		return recType >= 0 && recType == 4;
	}

	/**
	 * Changes the price scale and rederives every divisor-adjusted field from its raw value. A
	 * value of 0 or below becomes 1, and so does NaN, because it fails the "> 0" test; adjustPrice
	 * therefore never divides by zero or flips a sign. Example: with rawHigh 12345,
	 * setDivisor(100) makes high 123.45. Book levels and trade logs take the new divisor only when
	 * they are next written, in setBidLevel and updateTradeLogs.
	 */
	public void setDivisor(double value) {
		value = value > 0 ? value : 1D;
		// Setting the same divisor again does nothing and sends no notices.
		if (divisor != value) {
			divisor = value;
			updateNominal();
			updateNetChg();
			updatePrevClose();
			updateBasePrice();
			updatePriceSs1();
			updatePriceSs2();
			updateAvgPrice();
			updateOpen();
			updateHigh();
			updateHigh1W();
			updateHigh1M();
			updateHigh3M();
			updateLow();
			updateLow1W();
			updateLow1M();
			updateLow3M();
			updateFloor();
			updateCeiling();
			updateExPrice();
			updateUdrlyNominal();
			updateUdrlyPrevClose();
			updateUdrlyNetChg();
			updateTradeFloor();
			updateTradeCeiling();
			updateBidPrice();
			updateAskPrice();
			// projectedPrice has no update method of its own, so it is rederived inline from
			// projectedPriceRaw.
			double newProjectedPrice = adjustPrice(projectedPriceRaw);
			if (projectedPrice != newProjectedPrice) {
				projectedPrice = newProjectedPrice;
				dispatch(AppDataKey.ProjectedPrice);
			}
		}
	}

	/**
	 * Quote with an empty code and an unset marketId. The levels are still built so that
	 * setBidLevel and setAskLevel have slots to write.
	 */
	public StockQuote() {
		code = "";
		symbol = code;
		marketId = Integer.MIN_VALUE;
		initLevels();
	}
	public StockQuote(String recId) {
		super();
		// An empty or null id becomes "", which also leaves marketId unset.
		if (SharedHelpers.isEmpty(recId)) {
			recId = "";
		}
		code = recId;
		symbol = code;
		int mktId = Integer.MIN_VALUE;
		if (!SharedHelpers.isEmpty(recId)) {
			// The market id is the text between the first '/' and the first '.'. With no '/' the
			// text starts at 0, and with no '.' it runs to the end. Examples: "A/123.B" gives 123
			// and "45" gives 45. If '.' comes before '/', substring throws and the id stays
			// MIN_VALUE, as it also does for non-digit text.
			int start = recId.indexOf('/');
			int end = recId.indexOf('.');
			start = start > -1 ? start + 1 : 0;
			end = end > -1 ? end : recId.length();
			try {
				mktId = Integer.valueOf(recId.substring(start, end));
			} catch (NumberFormatException | IndexOutOfBoundsException ex) {
				// market id stays unset
			}
		}
		marketId = mktId;
		initLevels();
	}

	/**
	 * Resets the quote to its fresh defaults, mostly through the setters, so each field that
	 * changes sends its own notice. Derived values such as net change, flags, ratios and the
	 * theoretical change are rederived along the way. Index records keep their ric list, and
	 * recType 8 records keep their recType. Levels are reset in place rather than removed, and
	 * divisor and code are left as they are.
	 */
	public void clearAll() {

		boolean dataChg = false;

		// The ric list survives only for index records (recType 4); an unset recType counts as not
		// an index.
		if (recType == java.lang.Short.MIN_VALUE || recType != 4) {
			synchronized (ricList) {
				dataChg = ricList.size() > 0;
				if (dataChg == true) { ricList.clear(); }
			}
			if (dataChg == true) {
				dispatch(AppDataKey.RicList);
			}
		}

		// Clears each broker side, notifying only a side that held entries.
		clearBrokers(true);
		clearBrokers(false);

		// hlBrokers is cleared and notified while its lock is still held, unlike the other lists,
		// which notify after releasing it.
		synchronized (hlBrokers) {
			if (hlBrokers.size() > 0) {
				hlBrokers.clear();
				dispatch(AppDataKey.HLBrokers);
			}
		}

		// clearTradeLogs also zeroes lastTradeNo and firstTradeNo and reruns updateLastPrices, so
		// the last-price fields fall back to NaN.
		clearTradeLogs();

		dataChg = false;
		synchronized (monthChart) {
			dataChg = monthChart.size() > 0;
			if (dataChg == true) { monthChart.clear(); }
		}
		if (dataChg == true) {
			dispatch(AppDataKey.MonthChart);
		}

		dataChg = false;
		synchronized (minTickChart) {
			dataChg = minTickChart.size() > 0;
			if (dataChg == true) { minTickChart.clear(); }
		}
		if (dataChg == true) {
			dispatch(AppDataKey.MinTickChart);
		}

		// setMtcTotal(0) runs again near the end; the second call is a no-op once the total is
		// zero.
		setMtcTotal(0);
		clearMtcLabels();

		clearProfiles();
		// Levels are reset in place, so the ten slots per side remain for the next update.
		clearLevels(true);
		clearLevels(false);

		// The LongName notice is sent even when the name was already empty.
		longName.clearStrings();
		dispatch(AppDataKey.LongName);

		if (pageNo != java.lang.Long.MIN_VALUE) { pageNo = java.lang.Long.MIN_VALUE; dispatch(AppDataKey.PageNo); }
		// shortName and several other strings (industryId, sectorId, currencyCode, issuerName,
		// tradeCurrency, news lines) are nulled and notified without a change check.
		shortName = null; dispatch(AppDataKey.ShortName);
		setTradeDate(DateUtils.epochDate());
		setTradeTime(DateUtils.epochDate());
		setLastTradeDate(DateUtils.epochDate());
		setExpiryDate(DateUtils.epochDate());
		setPrevCloseDate(DateUtils.epochDate());
		setLifeHighDate(DateUtils.epochDate());
		setLifeLowDate(DateUtils.epochDate());
		setFirstTradeDate(DateUtils.epochDate());
		// recType 8 is kept; any other type goes back to unset, which makes isWarrantRec and
		// isIndexRec return false from then on.
		if (recType != 8) { setRecType(java.lang.Short.MIN_VALUE); }
		if (market != Exchange2.None) { market = Exchange2.None; dispatch(AppDataKey.Market); }
		if (marketCode != java.lang.Short.MIN_VALUE) { marketCode = java.lang.Short.MIN_VALUE; dispatch(AppDataKey.MarketCode); }
		// setExchange also reruns both at-flags.
		setExchange(java.lang.Short.MIN_VALUE);
		if (industry != java.lang.Short.MIN_VALUE) { industry = java.lang.Short.MIN_VALUE; dispatch(AppDataKey.Industry); }
		industryId = null; dispatch(AppDataKey.IndustryID);
		if (sector != java.lang.Short.MIN_VALUE) { sector = java.lang.Short.MIN_VALUE; dispatch(AppDataKey.Sector); }
		sectorId = null; dispatch(AppDataKey.SectorID);
		if (wntType != java.lang.Short.MIN_VALUE) { wntType = java.lang.Short.MIN_VALUE; dispatch(AppDataKey.WntType); updateTheorePctChg(); }
		if (cbbcType != java.lang.Short.MIN_VALUE) { cbbcType = java.lang.Short.MIN_VALUE; dispatch(AppDataKey.CBBCType); }
		if (haltState != 32) { haltState = 32; dispatch(AppDataKey.HaltState); }
		if (futureState != 0) { futureState = 0; dispatch(AppDataKey.FutureState); }
		if (stateFlag != 0) { stateFlag = 0; dispatch(AppDataKey.StateFlag); }
		if (mktFlag == null || !mktFlag.equals("")) { mktFlag = ""; dispatch(AppDataKey.MktFlag); }
		if (valuePM != 0) { valuePM = 0; dispatch(AppDataKey.ValuePM); updateValue(); updateIndexValue(); }
		currencyCode = null; dispatch(AppDataKey.CurrencyCode);
		if (spreadCode != Integer.MIN_VALUE) { spreadCode = Integer.MIN_VALUE; dispatch(AppDataKey.SpreadCode); }
		if (currencyUnit != 1) { currencyUnit = 1; dispatch(AppDataKey.CurrencyUnit); }
		if (slotLotSize != 1) { slotLotSize = 1; dispatch(AppDataKey.SLotSize); }
		if (lotSize != 1) { lotSize = 1; dispatch(AppDataKey.LotSize); }
		// Clearing nominal first makes the net change NaN. Clearing prevClose next runs the full
		// setPrevClosePrice cascade, which rederives futures changes, last-trade change, level
		// changes, trade-log changes and all price flags against NaN.
		setNominalPrice(Double.NaN); setPrevClosePrice(Double.NaN); //calc net chg internally
		if (rawNetChange != Double.NaN) { rawNetChange = Double.NaN; updateNetChg(); }
		if (pctChg != Double.NaN) { pctChg = Double.NaN; dispatch(AppDataKey.PctChg); }
		if (settleFlagNominal != false) { settleFlagNominal = false; dispatch(AppDataKey.SettleFlagNominal); }
		if (settleFlagPrevCls != false) { settleFlagPrevCls = false; dispatch(AppDataKey.SettleFlagPrevCls); }
		// The raw-price setters from here on reset each raw price together with its flag and its
		// adjusted value.
		setBasePrice(Double.NaN);
		setPriceSs1(Double.NaN);
		setPriceSs2(Double.NaN);
		setAvgPrice(Double.NaN);
		if (refPrice != Double.NaN) { refPrice = Double.NaN; dispatch(AppDataKey.RefPrice); }
		setCalFlagOpen((short)32);
		setRawOpen(Double.NaN);
		setHigh(Double.NaN);
		if (rawHigh1W != Double.NaN) { rawHigh1W = Double.NaN; updateHigh1W(); }
		setRawHigh1M(Double.NaN);
		if (rawHigh3M != Double.NaN) { rawHigh3M = Double.NaN; updateHigh3M(); }
		setLow(Double.NaN);
		if (rawLow1W != Double.NaN) { rawLow1W = Double.NaN; updateLow1W(); }
		setRawLow1M(Double.NaN);
		if (rawLow3M != Double.NaN) { rawLow3M = Double.NaN; updateLow3M(); }
		setVolume(Double.NaN);
		if (prevVolume != Double.NaN) { prevVolume = Double.NaN; dispatch(AppDataKey.PrevVol); updateVolNetChg(); }
		if (volNetChg != Double.NaN) { volNetChg = Double.NaN; dispatch(AppDataKey.VolNetChg); }
		if (volReview != Double.NaN) { volReview = Double.NaN; dispatch(AppDataKey.VolReview); }
		setRawValue(Double.NaN);
		if (ptVolume != Double.NaN) { ptVolume = Double.NaN; dispatch(AppDataKey.PTVolume); }
		if (ptValue != Double.NaN) { ptValue = Double.NaN; dispatch(AppDataKey.PTValue); }
		// The bid is cleared through setBidPrice and the ask through setAskPriceRaw; both rederive
		// the price flag, the at-flag and the adjusted price.
		setBidPrice(Double.NaN);
		setAskPriceRaw(Double.NaN);
		// The quantity setters also rerun the at-flags; with a quantity of 0 they become false.
		setBidQty(0);
		setAskQty(0);
		if (bidSpread != Double.NaN) { bidSpread = Double.NaN; dispatch(AppDataKey.BidSpread); }
		if (askSpread != Double.NaN) { askSpread = Double.NaN; dispatch(AppDataKey.AskSpread); }
		setBidV4(0);
		setOfferV4(0);
		// Open interest goes back to its Long.MIN_VALUE sentinel.
		setOpenInterest(java.lang.Long.MIN_VALUE);
		setNumOfTrade(0);
		if (fBuyVol != Double.NaN) { fBuyVol = Double.NaN; dispatch(AppDataKey.FBuyVol); }
		if (fBuyPrice != Double.NaN) { fBuyPrice = Double.NaN; dispatch(AppDataKey.FBuyPrice); }
		if (fSellVol != Double.NaN) { fSellVol = Double.NaN; dispatch(AppDataKey.FSellVol); }
		if (fSellPrice != Double.NaN) { fSellPrice = Double.NaN; dispatch(AppDataKey.FSellPrice); }
		if (ptfBuy != Double.NaN) { ptfBuy = Double.NaN; dispatch(AppDataKey.PTFBuy); }
		if (ptfBuyPrice != Double.NaN) { ptfBuyPrice = Double.NaN; dispatch(AppDataKey.PTFBuyPrice); }
		if (ptfSell != Double.NaN) { ptfSell = Double.NaN; dispatch(AppDataKey.PTFSell); }
		if (ptfSellPrice != Double.NaN) { ptfSellPrice = Double.NaN; dispatch(AppDataKey.PTFSellPrice); }
		if (fRoom != Double.NaN) { fRoom = Double.NaN; dispatch(AppDataKey.FRoom); }
		if (totalRoom != Double.NaN) { totalRoom = Double.NaN; dispatch(AppDataKey.TotalRoom); }
		if (iIndex != Double.NaN) { iIndex = Double.NaN; dispatch(AppDataKey.IIndex); }
		if (iNav != Double.NaN) { iNav = Double.NaN; dispatch(AppDataKey.INav); }
		if (mktCap != Double.NaN) { mktCap = Double.NaN; dispatch(AppDataKey.MktCap); }
		if (issuedSh != Double.NaN) { issuedSh = Double.NaN; dispatch(AppDataKey.IssuedSh); }
		if (rawFloor != Double.NaN) { rawFloor = Double.NaN; updateFlagCeFl(); updateBidAskRatios(); updateFloor(); }
		if (rawCeiling != Double.NaN) { rawCeiling = Double.NaN; updateFlagCeFl(); updateBidAskRatios(); updateCeiling(); }
		issuerName = null; dispatch(AppDataKey.IssuerName);
		if (pctChg1W != Double.NaN) { pctChg1W = Double.NaN; dispatch(AppDataKey.PctChg1W); }
		if (pctChg1M != Double.NaN) { pctChg1M = Double.NaN; dispatch(AppDataKey.PctChg1M); }
		if (pctChg3M != Double.NaN) { pctChg3M = Double.NaN; dispatch(AppDataKey.PctChg3M); }
		if (pctFluct != Double.NaN) { pctFluct = Double.NaN; dispatch(AppDataKey.PctFluct); }
		setYearHigh(Double.NaN);
		setYearLow(Double.NaN);
		if (lifeHigh != Double.NaN) { lifeHigh = Double.NaN; dispatch(AppDataKey.LifeHigh); }
		if (lifeLow != Double.NaN) { lifeLow = Double.NaN; dispatch(AppDataKey.LifeLow); }
		setRsi14(Double.NaN);
		if (rsiGL != Double.NaN) { rsiGL = Double.NaN; dispatch(AppDataKey.RsiGL); }
		setPe(Double.NaN); setYield(Double.NaN);
		setEps(Double.NaN); setDps(Double.NaN);
		setMa10(Double.NaN);
		setMa50(Double.NaN);
		setMa25(Double.NaN);
		setMa75(Double.NaN);
		if (macd != Double.NaN) { macd = Double.NaN; dispatch(AppDataKey.MACD); }
		if (signal != Double.NaN) { signal = Double.NaN; dispatch(AppDataKey.Signal); }
		if (pk14 != Double.NaN) { pk14 = Double.NaN; dispatch(AppDataKey.PK14); }
		if (pd14 != Double.NaN) { pd14 = Double.NaN; dispatch(AppDataKey.PD14); }
		if (pb20 != Double.NaN) { pb20 = Double.NaN; dispatch(AppDataKey.PB20); }
		setPBook(Double.NaN);
		if (pBookRatio != Double.NaN) { pBookRatio = Double.NaN; dispatch(AppDataKey.PBookRatio); }
		if (bbWidth != Double.NaN) { bbWidth = Double.NaN; dispatch(AppDataKey.BBWidth); }
		if (avgVol5D != Double.NaN) { avgVol5D = Double.NaN; dispatch(AppDataKey.AvgVol5D); }
		if (relVol != Double.NaN) { relVol = Double.NaN; dispatch(AppDataKey.RelVol); }
		if (delta != Double.NaN) { delta = Double.NaN; dispatch(AppDataKey.Delta); }
		if (rawExPrice != Double.NaN) { rawExPrice = Double.NaN; updateExPrice(); }
		if (callPrice != Double.NaN) { callPrice = Double.NaN; dispatch(AppDataKey.CallPrice); }
		setCvRatio(Double.NaN);
		if (iv != Double.NaN) { iv = Double.NaN; dispatch(AppDataKey.IV); }
		setPremium(Double.NaN);
		if (estPremium != Double.NaN) { estPremium = Double.NaN; dispatch(AppDataKey.EstPremium); updatePremiumVN(); }
		if (estPremiumFlag != java.lang.Short.MIN_VALUE) { estPremiumFlag = java.lang.Short.MIN_VALUE; dispatch(AppDataKey.EstPremiumFlag); updatePremiumVN(); }
		if (omv != Double.NaN) { omv = Double.NaN; dispatch(AppDataKey.Omv); }
		if (pctOmv != Double.NaN) { pctOmv = Double.NaN; dispatch(AppDataKey.PctOmv); }
		if (effGear != Double.NaN) { effGear = Double.NaN; updateTheorePctChg(); dispatch(AppDataKey.EffGear); }
		if (moneyness != Double.NaN) { moneyness = Double.NaN; dispatch(AppDataKey.Moneyness); }
		if (oiChg != java.lang.Long.MIN_VALUE) { oiChg = java.lang.Long.MIN_VALUE; dispatch(AppDataKey.OIChg); }
		if (oiPctChg != Double.NaN) { oiPctChg = Double.NaN; dispatch(AppDataKey.OIPctChg); }
		if (netContriIdx != Double.NaN) { netContriIdx = Double.NaN; dispatch(AppDataKey.NetContriIdx); }
		if (pctContriIdx != Double.NaN) { pctContriIdx = Double.NaN; dispatch(AppDataKey.PctContriIdx); }
		if (netContriIdxSub != Double.NaN) { netContriIdxSub = Double.NaN; dispatch(AppDataKey.NetContriIdxSub); }
		if (pctContriIdxSub != Double.NaN) { pctContriIdxSub = Double.NaN; dispatch(AppDataKey.PctContriIdxSub); }
		if (cumFF5D != Double.NaN) { cumFF5D = Double.NaN; dispatch(AppDataKey.CumFF5D); }
		if (cumFF10D != Double.NaN) { cumFF10D = Double.NaN; dispatch(AppDataKey.CumFF10D); }

		// The underlying setters rederive udrlyPctChg and theorePctChg as they clear.
		setUdrlySymbol(null);
		setUdrlySymbolRaw(null);
		setRawUdrlyNominal(Double.NaN); //updates nominal
		setRawUdrlyPrevClose(Double.NaN); //updates prev close
		if (rawUdrlyNetChg != Double.NaN) { rawUdrlyNetChg = Double.NaN; updateUdrlyNetChg(); }
		if (udrlyPctChg != Double.NaN) { udrlyPctChg = Double.NaN; dispatch(AppDataKey.UdrlyPctChg); }

		// priceChange with NaN as the new value always returns NaN, so futuresPrevChg ends up NaN
		// through this block.
		double lastFuturesNominal = futuresNominalRaw;
		if (lastFuturesNominal != Double.NaN) {
			double ret = priceChange(Double.NaN, lastFuturesNominal);
			futuresNominalRaw = Double.NaN;
			if (futuresPrevChg != ret) {
				futuresPrevChg = ret;
				dispatch(AppDataKey.FuturesPrevChg);
			}
			dispatch(AppDataKey.FuturesNominal);
		}
		if (futuresNetChg != Double.NaN) { futuresNetChg = Double.NaN; dispatch(AppDataKey.FuturesNetChg); }
		if (futuresPctChg != Double.NaN) { futuresPctChg = Double.NaN; dispatch(AppDataKey.FuturesPctChg); }
		if (futuresPrevChg != Double.NaN) { futuresPrevChg = Double.NaN; dispatch(AppDataKey.FuturesPrevChg); }
		if (futuresPremium != Double.NaN) { futuresPremium = Double.NaN; dispatch(AppDataKey.FuturesPremium); }

		// Clears the raw projected price and its adjusted value.
		setProjectedPrice(Double.NaN);
		if (indexVolume != Double.NaN) { indexVolume = Double.NaN; dispatch(AppDataKey.IndexVolume); }
		if (rawIndexValue != Double.NaN) { rawIndexValue = Double.NaN; updateIndexValue(); }
		if (indexNumCE != java.lang.Long.MIN_VALUE) { indexNumCE = java.lang.Long.MIN_VALUE; dispatch(AppDataKey.IndexNumCE); }
		if (indexNumFL != java.lang.Long.MIN_VALUE) { indexNumFL = java.lang.Long.MIN_VALUE; dispatch(AppDataKey.IndexNumFL); }
		if (indexNumUp != java.lang.Long.MIN_VALUE) { indexNumUp = java.lang.Long.MIN_VALUE; dispatch(AppDataKey.IndexNumUp); }
		if (indexNumDn != java.lang.Long.MIN_VALUE) { indexNumDn = java.lang.Long.MIN_VALUE; dispatch(AppDataKey.IndexNumDn); }
		if (indexNumNC != java.lang.Long.MIN_VALUE) { indexNumNC = java.lang.Long.MIN_VALUE; dispatch(AppDataKey.IndexNumNC); }
		if (indexStatus != 1) { indexStatus = 1; dispatch(AppDataKey.IndexStatus); }
		// indexType goes back to unset and indexTradeBand to 10, their declared defaults.
		setIndexType(java.lang.Short.MIN_VALUE);
		setIndexTradeBand(10D);
		if (pctRemain != java.lang.Integer.MIN_VALUE) { pctRemain = java.lang.Integer.MIN_VALUE; dispatch(AppDataKey.PctRemain); }
		setAfeEstimate(Double.NaN);
		if (afeEstPrevChg != Double.NaN) { afeEstPrevChg = Double.NaN; dispatch(AppDataKey.AFEEstPrevChg); }
		if (afeEstPctChg != Double.NaN) { afeEstPctChg = Double.NaN; dispatch(AppDataKey.AFEEstPctChg); }
		if (afeEstNetChg != Double.NaN) { afeEstNetChg = Double.NaN; dispatch(AppDataKey.AFEEstNetChg); }
		if (afeFundFlow != Double.NaN) { afeFundFlow = Double.NaN; dispatch(AppDataKey.AFEFundFlow); }
		newsLine1 = null; dispatch(AppDataKey.NewsLine1);
		newsLine2 = null; dispatch(AppDataKey.NewsLine2);
		newsLine3 = null; dispatch(AppDataKey.NewsLine3);
		newsLine4 = null; dispatch(AppDataKey.NewsLine4);
		if (bidRatio != Double.NaN) { bidRatio = Double.NaN; dispatch(AppDataKey.BidRatio); }
		if (bidRatioVal != Double.NaN) { bidRatioVal = Double.NaN; dispatch(AppDataKey.BidRatioVal); }
		if (bidRatioVol != Double.NaN) { bidRatioVol = Double.NaN; dispatch(AppDataKey.BidRatioVol); }
		if (askRatioVal != Double.NaN) { askRatioVal = Double.NaN; dispatch(AppDataKey.AskRatioVal); }
		if (askRatioVol != Double.NaN) { askRatioVol = Double.NaN; dispatch(AppDataKey.AskRatioVol); }
		setTradeSpreadCode(null);
		tradeCurrency = null; dispatch(AppDataKey.TradeCurrency);
		if (tradeLotSize != java.lang.Long.MIN_VALUE) { tradeLotSize = java.lang.Long.MIN_VALUE; dispatch(AppDataKey.TradeLotSize); }
		// The raw trade floor and ceiling setters rederive their adjusted values.
		setRawTradeFloor(Double.NaN); //updates floor
		setRawTradeCeiling(Double.NaN); //updates ceiling
		setTradeExchange((short)0);
		setTradeExchangeRaw(null);
		setMtcTotal(0);
		setAtFlagBid(false);
		setAtFlagAsk(false);
		// vcmFlag and imBalState go back to 1, their declared defaults.
		setVcmFlag(1);
		// Returning vcmState to 0 makes the three HK prices fall back to their Est variants.
		if (vcmState != 0) { vcmState = 0; updateRefPriceHK(); updateUpperPrice(); updateLowerPrice(); dispatch(AppDataKey.VCMState); }
		if (iepvState != 0) { iepvState = 0; dispatch(AppDataKey.IEPVState); }
		setImBalState(1);
		if (imBalQty != Double.NaN) { imBalQty = Double.NaN; dispatch(AppDataKey.ImBalQty); }
		if (iev != Double.NaN) { iev = Double.NaN; dispatch(AppDataKey.IEV); }
		if (iep != Double.NaN) { iep = Double.NaN; dispatch(AppDataKey.IEP); }
		if (refPriceCAS != Double.NaN) { refPriceCAS = Double.NaN; dispatch(AppDataKey.RefPriceCAS); updateRefPriceHK(); }
		if (refPriceVCM != Double.NaN) { refPriceVCM = Double.NaN; dispatch(AppDataKey.RefPriceVCM); updateRefPriceHK(); }
		if (refPriceEst != Double.NaN) { refPriceEst = Double.NaN; dispatch(AppDataKey.RefPriceEst); updateRefPriceHK(); }
		if (upperPriceCAS != Double.NaN) { upperPriceCAS = Double.NaN; dispatch(AppDataKey.UpperPriceCAS); updateUpperPrice(); }
		if (upperPriceVCM != Double.NaN) { upperPriceVCM = Double.NaN; dispatch(AppDataKey.UpperPriceVCM); updateUpperPrice(); }
		if (upperPriceEst != Double.NaN) { upperPriceEst = Double.NaN; dispatch(AppDataKey.UpperPriceEst); updateUpperPrice(); }
		if (lowerPriceCAS != Double.NaN) { lowerPriceCAS = Double.NaN; dispatch(AppDataKey.LowerPriceCAS); updateLowerPrice(); }
		if (lowerPriceVCM != Double.NaN) { lowerPriceVCM = Double.NaN; dispatch(AppDataKey.LowerPriceVCM); updateLowerPrice(); }
		if (lowerPriceEst != Double.NaN) { lowerPriceEst = Double.NaN; dispatch(AppDataKey.LowerPriceEst); updateLowerPrice(); }
		// The VCM start and end times go back to the epoch date.
		setStartTimeVCM(DateUtils.epochDate());
		setEndTimeVCM(DateUtils.epochDate());
	}

	/**
	 * Divides bidPriceRaw by divisor and notifies BidPrice only on a change; setBidPrice and
	 * setDivisor call it.
	 */
	public final void updateBidPrice() {
		double newBidPrice = adjustPrice(bidPriceRaw);
		if (bidPrice != newBidPrice) {
			bidPrice = newBidPrice;
			dispatch(AppDataKey.BidPrice);
		}
	}
	public final void updateAskPrice() {
		double newAskPrice = adjustPrice(askPriceRaw);
		if (askPrice != newAskPrice) {
			askPrice = newAskPrice;
			dispatch(AppDataKey.AskPrice);
		}
	}
	/**
	 * True when the raw best bid is present but at most 0 while a bid quantity is queued. Example:
	 * bidPriceRaw 0 with bidQty 500 gives true; a NaN bidPriceRaw gives false whatever the
	 * quantity. updateAskFlag applies the same rule to the ask side.
	 */
	public final void updateBidFlag() { setAtFlagBid(!Double.isNaN(bidPriceRaw) && bidPriceRaw <= 0 && bidQty > 0); }
	public final void updateAskFlag() { setAtFlagAsk(!Double.isNaN(askPriceRaw) && askPriceRaw <= 0 && askQty > 0); }
	/**
	 * vcmState 2 picks the VCM bound and 3 picks the CAS bound; any other state, including the 0
	 * left by clearAll, keeps the Est bound. updateUpperPrice and updateRefPriceHK use the same
	 * choice.
	 */
	public final void updateLowerPrice() {
		double newLowerPrice = lowerPriceEst;
		switch(vcmState) {
		case 2: newLowerPrice = lowerPriceVCM; break;
		case 3: newLowerPrice = lowerPriceCAS; break;
		}
		if (lowerPrice != newLowerPrice) {
			lowerPrice = newLowerPrice;
			dispatch(AppDataKey.LowerPrice);
		}
	}
	public final void updateUpperPrice() {
		double newUpperPrice = upperPriceEst;
		switch(vcmState) {
		case 2: newUpperPrice = upperPriceVCM; break;
		case 3: newUpperPrice = upperPriceCAS; break;
		}
		if (upperPrice != newUpperPrice) {
			upperPrice = newUpperPrice;
			dispatch(AppDataKey.UpperPrice);
		}
	}
	public final void updateRefPriceHK() {
		double newRefPrice = refPriceEst;
		switch(vcmState) {
		case 2: newRefPrice = refPriceVCM; break;
		case 3: newRefPrice = refPriceCAS; break;
		}
		if (refPriceHK != newRefPrice) {
			refPriceHK = newRefPrice;
			dispatch(AppDataKey.RefPriceHK);
		}
	}
	/**
	 * estPremiumFlag 2 selects estPremium; any other value, including the unset MIN_VALUE, selects
	 * premium.
	 */
	public final void updatePremiumVN() {
		double newPremium = estPremiumFlag != 2 ? premium : estPremium;
		if (premiumVN != newPremium) {
			premiumVN = newPremium;
			dispatch(AppDataKey.PremiumVN);
		}
	}
	/**
	 * Adjusts rawNetChange, so netChange = (nominalPrice - prevClosePrice) / divisor. Example: 105
	 * - 100 with divisor 100 gives 0.05.
	 */
	public final void updateNetChg() {
		double newNetChange = adjustPrice(rawNetChange);
		if (netChange != newNetChange) {
			netChange = newNetChange;
			dispatch(AppDataKey.NetChg);
		}
	}
	/**
	 * Each update method from here through updateTradeCeiling has the same shape: divide the raw
	 * field by divisor through adjustPrice, then store and notify only when the result differs.
	 * setDivisor calls every one of them so that a scale change reaches all adjusted fields.
	 */
	public final void updatePriceSs1() {
		double priceSS1 = adjustPrice(rawPriceSs1);
		if (priceSs1 != priceSS1) {
			priceSs1 = priceSS1;
			dispatch(AppDataKey.PriceSS1);
		}
	}
	public final void updatePriceSs2() {
		double priceSS2 = adjustPrice(rawPriceSs2);
		if (priceSs2 != priceSS2) {
			priceSs2 = priceSS2;
			dispatch(AppDataKey.PriceSS2);
		}
	}
	public final void updateAvgPrice() {
		double newAvgPrice = adjustPrice(rawAvgPrice);
		if (avgPrice != newAvgPrice) {
			avgPrice = newAvgPrice;
			dispatch(AppDataKey.AvgPrice);
		}
	}
	public final void updateBasePrice() {
		double newBasePrice = adjustPrice(rawBasePrice);
		if (basePrice != newBasePrice) {
			basePrice = newBasePrice;
			dispatch(AppDataKey.BasePrice);
		}
	}
	public final void updateOpen() {
		double newOpen = adjustPrice(rawOpen);
		if (open != newOpen) {
			open = newOpen;
			dispatch(AppDataKey.Open);
		}
	}
	public final void updateHigh() {
		double newHigh = adjustPrice(rawHigh);
		if (high != newHigh) {
			high = newHigh;
			dispatch(AppDataKey.High);
		}
	}
	public final void updateHigh1W() {
		double newHigh1W = adjustPrice(rawHigh1W);
		if (high1W != newHigh1W) {
			high1W = newHigh1W;
			dispatch(AppDataKey.High1W);
		}
	}
	public final void updateHigh1M() {
		double newHigh1M = adjustPrice(rawHigh1M);
		if (high1M != newHigh1M) {
			high1M = newHigh1M;
			dispatch(AppDataKey.High1M);
		}
	}
	public final void updateHigh3M() {
		double newHigh3M = adjustPrice(rawHigh3M);
		if (high3M != newHigh3M) {
			high3M = newHigh3M;
			dispatch(AppDataKey.High3M);
		}
	}
	public final void updateLow() {
		double newLow = adjustPrice(rawLow);
		if (low != newLow) {
			low = newLow;
			dispatch(AppDataKey.Low);
		}
	}
	public final void updateLow1W() {
		double newLow1W = adjustPrice(rawLow1W);
		if (low1W != newLow1W) {
			low1W = newLow1W;
			dispatch(AppDataKey.Low1W);
		}
	}
	public final void updateLow1M() {
		double newLow1M = adjustPrice(rawLow1M);
		if (low1M != newLow1M) {
			low1M = newLow1M;
			dispatch(AppDataKey.Low1M);
		}
	}
	public final void updateLow3M() {
		double newLow3M = adjustPrice(rawLow3M);
		if (low3M != newLow3M) {
			low3M = newLow3M;
			dispatch(AppDataKey.Low3M);
		}
	}
	/**
	 * The raw source here is nominalPrice, which has no "raw" prefix; it is set by
	 * setNominalPrice.
	 */
	public final void updateNominal() {
		double newNominal = adjustPrice(nominalPrice);
		if (nominal != newNominal) {
			nominal = newNominal;
			dispatch(AppDataKey.Nominal);
		}
	}
	/**
	 * The raw source is prevClosePrice; setPrevClosePrice calls this last, after all values
	 * derived from the close.
	 */
	public final void updatePrevClose() {
		double newPrevClose = adjustPrice(prevClosePrice);
		if (prevClose != newPrevClose) {
			prevClose = newPrevClose;
			dispatch(AppDataKey.PrevClose);
		}
	}
	public final void updateFloor() {
		double newFloor = adjustPrice(rawFloor);
		if (floor != newFloor) {
			floor = newFloor;
			dispatch(AppDataKey.Floor);
		}
	}
	public final void updateCeiling() {
		double newCeiling = adjustPrice(rawCeiling);
		if (ceiling != newCeiling) {
			ceiling = newCeiling;
			dispatch(AppDataKey.Ceiling);
		}
	}
	public final void updateExPrice() {
		double newExPrice = adjustPrice(rawExPrice);
		if (exPrice != newExPrice) {
			exPrice = newExPrice;
			dispatch(AppDataKey.ExPrice);
		}
	}
	public final void updateUdrlyNominal() {
		double newUdrlyNominal = adjustPrice(rawUdrlyNominal);
		if (udrlyNominal != newUdrlyNominal) {
			udrlyNominal = newUdrlyNominal;
			dispatch(AppDataKey.UdrlyNominal);
		}
	}
	public final void updateUdrlyPrevClose() {
		double newUdrlyPrevClose = adjustPrice(rawUdrlyPrevClose);
		if (udrlyPrevClose != newUdrlyPrevClose) {
			udrlyPrevClose = newUdrlyPrevClose;
			dispatch(AppDataKey.UdrlyPrevClose);
		}
	}
	public final void updateUdrlyNetChg() {
		double newUdrlyNetChg = adjustPrice(rawUdrlyNetChg);
		if (udrlyNetChg != newUdrlyNetChg) {
			udrlyNetChg = newUdrlyNetChg;
			dispatch(AppDataKey.UdrlyNetChg);
		}
	}
	public final void updateTradeFloor() {
		double newTradeFloor = adjustPrice(rawTradeFloor);
		if (tradeFloor != newTradeFloor) {
			tradeFloor = newTradeFloor;
			dispatch(AppDataKey.TradeFloor);
		}
	}

	public final void updateTradeCeiling() {
		double newTradeCeiling = adjustPrice(rawTradeCeiling);
		if (tradeCeiling != newTradeCeiling) {
			tradeCeiling = newTradeCeiling;
			dispatch(AppDataKey.TradeCeiling);
		}
	}

	/**
	 * value = rawValue × 10^valuePM, with no divisor. Example: rawValue 1234 with valuePM 3 gives
	 * 1,234,000, and valuePM -2 gives 12.34. A NaN rawValue gives NaN.
	 */
	public final void updateValue() {
		double newValue = Double.NaN;
		if (!Double.isNaN(rawValue)) {
			newValue = rawValue * (valuePM != java.lang.Integer.MIN_VALUE ? Math.pow(10, valuePM) : 1D);
		}
		if (value != newValue) {
			value = newValue;
			dispatch(AppDataKey.Value);
		}
	}

	// 1 at or above ceiling, -1 at or below floor, 0 in between
	public final void updateFlagCeFl() {
		// Short.MIN_VALUE when nominalPrice, rawCeiling or rawFloor is NaN or not positive. The
		// raw values are compared, so divisor has no effect. Example: with ceiling 110 and floor
		// 90, a nominal of 110 gives 1, 95 gives 0 and 88 gives -1.
		int newFlag = 0;
		if (Double.isNaN(nominalPrice) || nominalPrice <= 0 || Double.isNaN(rawCeiling) || rawCeiling <= 0 || Double.isNaN(rawFloor) || rawFloor <= 0) {
			newFlag = java.lang.Short.MIN_VALUE;
		}
		else {
			// The ceiling test runs first, so it wins whenever both bounds are reached.
			if (nominalPrice >= rawCeiling) { newFlag = 1; }
			else if (nominalPrice <= rawFloor) { newFlag = -1; }
			else { newFlag = 0; }
		}
		if (flagCeFl != newFlag) {
			flagCeFl = (short)newFlag;
			dispatch(AppDataKey.FlagCE_FL);
		}
	}

	/**
	 * A NaN price is returned as is; any other price is divided by divisor. Callers pass double
	 * values that are boxed to Double, so price must not be null.
	 */
	public final double adjustPrice(Double price) {
		return Double.isNaN(price.doubleValue()) ? price.doubleValue() : price.doubleValue() / divisor;
	}

	/**
	 * Returns the difference only when both values are set and positive; otherwise it returns
	 * Long.MIN_VALUE. Example: longDiff(1500, 1000) is 500, while longDiff(1500, 0) is MIN_VALUE.
	 */
	public final long longDiff(long newValue, long oldValue) {
		if (newValue != java.lang.Long.MIN_VALUE && newValue > 0 && oldValue != java.lang.Long.MIN_VALUE && oldValue > 0) {
			return newValue - oldValue;
		}
		return java.lang.Long.MIN_VALUE;
	}

	/**
	 * Returns the difference only when both values are real and positive; otherwise it returns
	 * NaN. Example: priceChange(10.5, 10) is 0.5, while priceChange(10, 0) and priceChange(10,
	 * NaN) are NaN. Volume changes use it as well.
	 */
	public final double priceChange(double newValue, double oldValue) {
		if (!Double.isNaN(newValue) && newValue > 0 && !Double.isNaN(oldValue) && oldValue > 0) {
			return newValue - oldValue;
		}
		return Double.NaN;
	}

	/**
	 * Expresses the change as a percent of oldValue. Example: 0.5 / 10 × 100 = 5. A zero or NaN
	 * base gives NaN; unlike priceChange, negative values are allowed.
	 */
	public final double percentChange(double absoluteChange, double oldValue) {
		if (!Double.isNaN(absoluteChange) && !Double.isNaN(oldValue) && oldValue != 0) {
			return absoluteChange / oldValue * 100;
		}
		return Double.NaN;
	}

	// 1 above, -1 below, 0 otherwise; Short.MIN_VALUE when either price is NaN
	public final short priceFlag(double newVal, double prevVal) {
		if (Double.isNaN(newVal) || Double.isNaN(prevVal)) { return java.lang.Short.MIN_VALUE; }
		short result = 0;
		// A side that is zero or negative leaves the result at 0, so such a price reads as level
		// rather than unset.
		if (newVal > 0 && prevVal > 0) {
			if (newVal > prevVal) { result = 1; }
			else if (newVal < prevVal) { result = -1; }
		}
		return result;
	}

	public void setMtcTotal(int value) {
		if (mtcTotal != value) {
			mtcTotal = value;
			dispatch(AppDataKey.MTCTotal);
		}
	}

	/**
	 * Ignores Language.None and null names. Every accepted call notifies, even when the text is
	 * unchanged.
	 */
	public void setLongName(String name, Language lang) {
		if (lang != Language.None && name != null) {
			longName.setString(lang, name);
			dispatch(AppDataKey.LongName);
		}
	}
	public String getDisplayName(Language lang) {

		// Returns "" when no language has a name.
		if (!longName.hasStrings()) { return ""; }

		String result = longName.getStringOrFallback(lang, Language.English);
		String flag = "";
		// Codes that start with "/" or "M#/" get a "*" prefix unless the name already starts with
		// one. Example: code "/X" with name "Foo" gives "*Foo".
		if (!SharedHelpers.isEmpty(this.code) && (this.code.startsWith("/") || this.code.startsWith("M#/")) && !result.startsWith("*")) { flag = "*"; }
		return String.format(Locale.US, "%s%s", flag, !SharedHelpers.isEmpty(result) ? result : "");
	}

	/**
	 * Fills each side with ten Quotes, indexes 0 to 9 (true for bid, false for ask), but only when
	 * that side is empty; a second call leaves existing levels untouched.
	 */
	public final void initLevels() {
		synchronized(bidLevels) {
			if (bidLevels.size() == 0) {
				for (int i=0; i<10; i++) {
					bidLevels.add(new Quote(true, i));
				}
			}
		}
		synchronized(askLevels) {
			if (askLevels.size() == 0) {
				for (int i=0; i<10; i++) {
					askLevels.add(new Quote(false, i));
				}
			}
		}
	}

	/**
	 * Empties one side's broker list and notifies BidBrokers or AskBrokers only when it held
	 * entries; the notice goes out after the lock is released.
	 */
	public void clearBrokers(boolean buy) {
		boolean dataChg = false;
		ArrayList brokers = buy ? bidBrokers : askBrokers;
		synchronized (brokers) {
			dataChg = brokers.size() > 0;
			if (dataChg == true) { brokers.clear(); }
		}
		if (dataChg == true) {
			dispatch(buy ? AppDataKey.BidBrokers : AppDataKey.AskBrokers);
		}
	}

	/**
	 * Appends values, first clearing the side when clearFirst is true. It notifies if anything was
	 * removed or added; null or empty values with clearFirst false change nothing and send no
	 * notice.
	 */
	public void setBrokers(boolean buy, ArrayList values, boolean clearFirst) {
		boolean dataChg = false;
		ArrayList brokers = buy ? bidBrokers : askBrokers;
		synchronized (brokers) {
			if (clearFirst && brokers.size() > 0) { brokers.clear(); dataChg = true; }
			if (values != null && values.size() > 0) { brokers.addAll(values); dataChg = true; }
		}
		if (dataChg == true) {
			dispatch(buy ? AppDataKey.BidBrokers : AppDataKey.AskBrokers);
		}
	}

	/**
	 * Resets each Quote in place and keeps all ten slots. This object sends no notice itself, and
	 * the ratios are not recomputed here.
	 */
	public void clearLevels(boolean buy) {
		ArrayList levels = buy ? bidLevels : askLevels;
		synchronized (levels) {
			for (Object l : levels) {
				((Quote)l).reset();
			}
		}
	}

	/**
	 * Sets the price of level seq on the side chosen by buy (true selects bidLevels). An
	 * out-of-range seq is ignored. The current divisor is pushed to the level as its multiplier on
	 * every call. When the price differs, the level rederives its adjusted price, its change
	 * against prevClosePrice and its auction state. The ratios rerun for any valid seq, even when
	 * the price is unchanged.
	 */
	public void setBidLevel(boolean buy, int seq, double bidPrice) {
		if (seq == java.lang.Integer.MIN_VALUE) { return; }
		boolean dataChg = false;
		ArrayList levels = buy ? bidLevels : askLevels;
		synchronized(levels) {
			if (seq != java.lang.Integer.MIN_VALUE && seq > -1 && seq < levels.size()) {
				((Quote)levels.get(seq)).setMultiplier(divisor);
				Quote q = ((Quote)levels.get(seq));
				// prevClosePrice is captured while the level lock is held, so every level step
				// uses the same base.
				double nomPrice = this.prevClosePrice;
				if (q.lastPrice != bidPrice) {
					q.lastPrice = bidPrice;
					q.updateAdjustedPrice();
					q.updatePriceChange(nomPrice);
					q.updateIsAuction();
				}
				dataChg = true;
			}
		}
		if (dataChg == true) {
			this.updateBidAskRatios();
		}
	}

	/**
	 * Sets the volume (bidQty) and trade count (seqNo) of level seq on the side chosen by buy. The
	 * trade count notice is sent by the level itself. As in setBidLevel, a valid seq always reruns
	 * the ratios.
	 */
	public void setAskLevel(boolean buy, int seq, long bidQty, int seqNo) {
		if (seq == java.lang.Integer.MIN_VALUE) { return; }
		boolean dataChg = false;
		ArrayList levels = buy ? bidLevels : askLevels;
		synchronized(levels) {
			if (seq != java.lang.Integer.MIN_VALUE && seq > -1 && seq < levels.size()) {
				((Quote)levels.get(seq)).setVolume(bidQty);
				Quote q = ((Quote)levels.get(seq));
				if (q.tradeCount != seqNo) {
					q.tradeCount = seqNo;
					q.dispatch(AppDataKey.NumOfTrade);
				}
				dataChg = true;
			}
		}
		if (dataChg == true) {
			this.updateBidAskRatios();
		}
	}

	public final void updateBidAskRatios() {
		int quoteLimit = thousandthsPricing ? 3 : 10;
		int bound = quoteLimit - 1;
		if (bound != java.lang.Integer.MIN_VALUE && bound >= 0) {
			double bSideTotalVol = 0;
			double oSideTotalVol = 0;
			double bSideTotalVal = 0;
			double oSideTotalVal = 0;
			for (int i=0; i<=bound; i++) {
				Quote b = i < bidLevels.size() ? (Quote)bidLevels.get(i) : null;
				if (b != null) {
					// a zero best bid is valued at the ceiling price
					double p = i == 0 && b.lastPrice == 0 ? rawCeiling : b.lastPrice;
					long vol = b.volume;
					// A MIN_VALUE volume counts as 0, so an unset level does not distort the sums.
					vol = vol == java.lang.Long.MIN_VALUE ? 0 : vol;
					bSideTotalVol += vol;
					bSideTotalVal += Double.isNaN(p) ? 0D : vol * p;
				}
				Quote o = i < askLevels.size() ? (Quote)askLevels.get(i) : null;
				if (o != null) {
					// a zero best ask is valued at the floor price
					double p = i == 0 && o.lastPrice == 0 ? rawFloor : o.lastPrice;
					long vol = o.volume;
					vol = vol == java.lang.Long.MIN_VALUE ? 0 : vol;
					oSideTotalVol += vol;
					oSideTotalVal += Double.isNaN(p) ? 0D : vol * p;
				}
			}
			double bRatio = Double.NaN;
			// With volume on only one side the ratio is 1 or 0.
			if (bSideTotalVol > 0 || oSideTotalVol > 0) { bRatio = bSideTotalVol / (bSideTotalVol + oSideTotalVol); }
			if (this.bidRatio != bRatio) {
				this.bidRatio = bRatio;
				this.dispatch(AppDataKey.BidRatio);
			}
			if (this.bidRatioVal != bSideTotalVal) {
				this.bidRatioVal = bSideTotalVal;
				this.dispatch(AppDataKey.BidRatioVal);
			}
			if (this.bidRatioVol != bSideTotalVol) {
				this.bidRatioVol = bSideTotalVol;
				this.dispatch(AppDataKey.BidRatioVol);
			}
			if (this.askRatioVal != oSideTotalVal) {
				this.askRatioVal = oSideTotalVal;
				this.dispatch(AppDataKey.AskRatioVal);
			}
			if (this.askRatioVol != oSideTotalVol) {
				this.askRatioVol = oSideTotalVol;
				this.dispatch(AppDataKey.AskRatioVol);
			}
		}
	}

	/**
	 * Net and percent change of the latest trade (key lastTradeNo) against prevClosePrice, both
	 * from raw unadjusted prices; NaN when that trade is missing. Example: a trade at 102 against
	 * a close of 100 gives 2 and 2%.
	 */
	public final void updateLastPrice0() {
		double ret = Double.NaN;
		Quote2 tl = tradeLogMap.containsKey(lastTradeNo) ? (Quote2)tradeLogMap.get(lastTradeNo) : null;
		if (tl != null) {
			ret = tl.rawPrice;
		}
		ret = priceChange(ret, prevClosePrice);
		double retPct = percentChange(ret, prevClosePrice);
		if (lastPrice0NetChg != ret) {
			lastPrice0NetChg = ret;
			dispatch(AppDataKey.LastPrice0NetChg);
		}
		if (lastPrice0PctChg != retPct) {
			lastPrice0PctChg = retPct;
			dispatch(AppDataKey.LastPrice0PctChg);
		}
	}

	/**
	 * Refreshes lastPrice0..3 and lastQty0..3 from trade codes lastTradeNo, lastTradeNo-1, -2 and
	 * -3. A missing code gives NaN and MIN_VALUE. Each PrevChg is taken against the old lastPriceN
	 * before it is overwritten, so it is that slot's move since the previous refresh. A change in
	 * slot 0 also reruns updateLastPrice0.
	 */
	public final void updateLastPrices() {

		int iLt = lastTradeNo;

		for (int i=0; i<4; i++) {

			double p = Double.NaN;
			Quote2 tl = tradeLogMap.containsKey(iLt - i) ? (Quote2)tradeLogMap.get(iLt - i) : null;
			long v = java.lang.Long.MIN_VALUE;
			if (tl != null) {
				// The quantity is the trade's volume when set; otherwise it is 0 when the price is
				// a real nonzero number, and MIN_VALUE when it is not.
				v = !Double.isNaN(tl.rawPrice) && tl.rawPrice != 0 ? 0 : java.lang.Long.MIN_VALUE;
				p = tl.rawPrice;
				v = tl.volume != java.lang.Long.MIN_VALUE ? tl.volume : v;
			}

			double ret = 0;
			switch (i) {
			case 0:
				ret = priceChange(p, this.lastPrice0);
				if (lastPrice0PrevChg != ret) {
					lastPrice0PrevChg = ret;
					dispatch(AppDataKey.LastPrice0PrevChg);
				}
				if (lastPrice0 != p) {
					lastPrice0 = p;
					dispatch(AppDataKey.LastPrice0);
					updateLastPrice0();
				}
				if (lastQty0 != v) {
					lastQty0 = v;
					dispatch(AppDataKey.LastQty0);
				}
				break;
			case 1:
				ret = priceChange(p, this.lastPrice1);
				if (lastPrice1PrevChg != ret) {
					lastPrice1PrevChg = ret;
					dispatch(AppDataKey.LastPrice1PrevChg);
				}
				if (lastPrice1 != p) {
					lastPrice1 = p;
					dispatch(AppDataKey.LastPrice1);
				}
				if (lastQty1 != v) {
					lastQty1 = v;
					dispatch(AppDataKey.LastQty1);
				}
				break;
			case 2:
				ret = priceChange(p, this.lastPrice2);
				if (lastPrice2PrevChg != ret) {
					lastPrice2PrevChg = ret;
					dispatch(AppDataKey.LastPrice2PrevChg);
				}
				if (lastPrice2 != p) {
					lastPrice2 = p;
					dispatch(AppDataKey.LastPrice2);
				}
				if (lastQty2 != v) {
					lastQty2 = v;
					dispatch(AppDataKey.LastQty2);
				}
				break;
			case 3:
				ret = priceChange(p, this.lastPrice3);
				if (lastPrice3PrevChg != ret) {
					lastPrice3PrevChg = ret;
					dispatch(AppDataKey.LastPrice3PrevChg);
				}
				if (lastPrice3 != p) {
					lastPrice3 = p;
					dispatch(AppDataKey.LastPrice3);
				}
				if (lastQty3 != v) {
					lastQty3 = v;
					dispatch(AppDataKey.LastQty3);
				}
				break;
			}
		}

	}

	/**
	 * The size is read outside the lock; the map is emptied and both trade numbers zeroed inside
	 * it. TLogs is notified and the last prices refreshed only when there was something to clear.
	 */
	public void clearTradeLogs() {

		boolean dataChg = this.tradeLogMap.size() > 0;
		if (dataChg) {
			synchronized (tradeLogMap) {
				lastTradeNo = 0;
				firstTradeNo = 0;
				tradeLogMap.clear();
			}
		}
		if (dataChg == true) {
			updateLastPrices();
			dispatch(AppDataKey.TLogs);
		}
	}

	/**
	 * Merges logs into tradeLogMap. The map is cleared first when forceReset is true, for a
	 * non-user batch whose last code is 1 or whose first code is below lastTradeNo, or when any
	 * entry has code 0, volume 0 and no price. Entries with a code of 0 or less are skipped. Each
	 * entry kept gets the current divisor and its net change against prevClosePrice. Example: with
	 * lastTradeNo 50, a non-user batch of codes 48..52 resets the map, then holds 48..52 with
	 * lastTradeNo 52 and firstTradeNo 48.
	 */
	public void updateTradeLogs(ArrayList logs, boolean forceReset, boolean userRequested) {

		boolean validLogs = logs != null && logs.size() > 0;

		boolean clearLogs = forceReset;
		Quote2 firstLog = null;
		Quote2 lastLog = null;
		if (validLogs) {
			firstLog = (Quote2)CommonHelpers.firstItem(logs);
			lastLog = (Quote2)CommonHelpers.lastItem(logs);
			// The reset test looks at the first and last items as given, not at the lowest and
			// highest codes.
			clearLogs |= !userRequested && (lastLog.code == 1 || firstLog.code < lastTradeNo);
		}
		if (!clearLogs && validLogs) {
			for (Object l : logs) {
				Quote2 t = (Quote2)l;
				// an empty log entry forces a reset
				if (t.code == 0 && t.volume == 0 && (Double.isNaN(t.rawPrice) || t.rawPrice == 0)) {
					clearLogs = true;
					break;
				}
			}
		}

		// Any non-empty batch or any reset refreshes the last prices and notifies TLogs, even when
		// no entry changed.
		boolean resetPctChg = clearLogs || validLogs;
		if (clearLogs) { clearTradeLogs(); }
		if (validLogs) {
			for (Object l : logs) {
				Quote2 t = (Quote2)l;
				if (t == null || t.code <= 0) { continue; }
				double ret = priceChange(t.rawPrice, prevClosePrice);
				// Falls back to 1 on a divisor of 0 or below, as setDivisor does.
				double mult = divisor > 0 ? divisor : 1D;
				if (t.divisor != mult) {
					t.divisor = mult;
					t.updatePrice();
					t.updateNetChange();
				}
				t.setRawNetChange(ret);
				tradeLogMap.put(t.code, t);
				// lastTradeNo takes the highest code and firstTradeNo the lowest; a value below 1,
				// as left by clearing, is replaced by the first code seen. Example: after a clear,
				// codes 5, 3, 9 give lastTradeNo 5, 5, 9 and firstTradeNo 5, 3, 3.
				lastTradeNo = lastTradeNo < 1 || t.code > lastTradeNo ? t.code : lastTradeNo;
				firstTradeNo = firstTradeNo >= 1 && t.code >= firstTradeNo ? firstTradeNo : t.code;
			}
		}
		if (resetPctChg) {
			updateLastPrices();
			dispatch(AppDataKey.TLogs);
		}

	}

	/**
	 * Recomputes each level's change against prevClosePrice under the level lock;
	 * setPrevClosePrice calls it for both sides.
	 */
	public void updatePriceChanges(boolean buy) {
		ArrayList levels = buy ? bidLevels : askLevels;
		synchronized(levels) {
			for (Object l : levels) {
				Quote q = (Quote)l;
				q.updatePriceChange(prevClosePrice);
			}
		}
	}

	public void clearMtcLabels() {
		boolean dataChg = false;
		synchronized (mtcLabels) {
			dataChg = mtcLabels.size() > 0;
			if (dataChg == true) { mtcLabels.clear(); }
		}
		if (dataChg == true) {
			dispatch(AppDataKey.MTCLabelX);
		}
	}

	/** The warrant links (each link's code its place): replaced, and told, when a symbol or a kind differs. */
	public void setProfiles(ArrayList<Profile> links) {
		// The held list is replaced when the sizes differ or when the profiles at any index differ
		// in name or multiplier; an equal list keeps the held objects and sends no notice. links
		// must not be null.
		boolean dataChg = false;
		synchronized (profiles) {
			dataChg = links.size() != profiles.size();
			for (int i = 0; i < links.size() && !dataChg; i++) {
				Profile held = (Profile) profiles.get(i);
				dataChg = !held.name.equals(links.get(i).name) || held.multiplier != links.get(i).multiplier;
			}
			if (dataChg == true) { profiles.clear(); profiles.addAll(links); }
		}
		if (dataChg == true) {
			dispatch(AppDataKey.WntLink);
		}
	}

	public void clearProfiles() {
		boolean dataChg = false;
		synchronized (profiles) {
			dataChg = profiles.size() > 0;
			if (dataChg == true) { profiles.clear(); }
		}
		if (dataChg == true) {
			dispatch(AppDataKey.WntLink);
		}
	}

	/**
	 * Returns a copy whose lists and maps are new. Levels, logs, profiles, bars and labels are
	 * cloned element by element, while ricList and the broker lists hold the same elements. Dates,
	 * the long name and details are cloned, so the in-place date setters on the copy do not touch
	 * the original. code, symbol and marketId are final and carried over as they are.
	 */
	@Override
	public Object clone() {

		StockQuote clon = (StockQuote)super.clone();
		clon.ricList = new ArrayList(this.ricList);
		clon.bidBrokers = new ArrayList(this.bidBrokers);
		clon.askBrokers = new ArrayList(this.askBrokers);
		clon.hlBrokers = new ArrayList(this.hlBrokers);
		clon.tradeLogs = new ArrayList();
		for (Object t : this.tradeLogs) {
			clon.tradeLogs.add((Quote2)((Quote2)t).clone());
		}
		clon.bidLevels = new ArrayList();
		for (Object q : this.bidLevels) {
			clon.bidLevels.add((Quote)((Quote)q).clone());
		}
		clon.askLevels = new ArrayList();
		for (Object q : this.askLevels) {
			clon.askLevels.add((Quote)((Quote)q).clone());
		}
		clon.profiles = new ArrayList();
		for (Object p : this.profiles) {
			clon.profiles.add((Profile)((Profile)p).clone());
		}
		clon.monthChart = new ArrayList();
		for (Object t : this.monthChart) {
			clon.monthChart.add((Bar)((Bar)t).clone());
		}
		clon.minTickChart = new ArrayList();
		for (Object t : this.minTickChart) {
			clon.minTickChart.add((Bar)((Bar)t).clone());
		}
		clon.mtcLabels = new ArrayList();
		for (Object t : this.mtcLabels) {
			clon.mtcLabels.add((TimedEvent)((TimedEvent)t).clone());
		}
		clon.tradeLogMap = new ConcurrentHashMap();
		for (Object k : this.tradeLogMap.keySet()) {
			clon.tradeLogMap.put(k, (Quote2)((Quote2)this.tradeLogMap.get(k)).clone());
		}
		clon.tradeDate = (Date)this.tradeDate.clone();
		clon.tradeTime = (Date)this.tradeTime.clone();
		clon.lastTradeDate = (Date)this.lastTradeDate.clone();
		clon.expiryDate = (Date)this.expiryDate.clone();
		clon.prevCloseDate = (Date)this.prevCloseDate.clone();
		clon.lifeHighDate = (Date)this.lifeHighDate.clone();
		clon.lifeLowDate = (Date)this.lifeLowDate.clone();
		clon.firstTradeDate = (Date)this.firstTradeDate.clone();
		clon.startTimeVCM = (Date)this.startTimeVCM.clone();
		clon.endTimeVCM = (Date)this.endTimeVCM.clone();
		clon.longName = (LocalizedStrings)this.longName.clone();
		clon.details = (Snapshot)this.details.clone();
		return clon;
	}

	public void setSpreadCode(int value) {
		if (spreadCode != value) {
			spreadCode = value;
			dispatch(AppDataKey.SpreadCode);
		}
	}

	/**
	 * valuePM scales both value and indexValue, so both are rederived.
	 */
	public void setValuePM(int value) {
		if (valuePM != value) {
			valuePM = value;
			dispatch(AppDataKey.ValuePM);
			updateValue();
			updateIndexValue();
		}
	}

	public void setCurrencyUnit(int value) {
		if (currencyUnit != value) {
			currencyUnit = value;
			dispatch(AppDataKey.CurrencyUnit);
		}
	}

	public void setMarket(Exchange2 value) {
		if (market != value) {
			market = value;
			dispatch(AppDataKey.Market);
		}
	}

	public void setLotSize(long value) {
		if (lotSize != value) {
			lotSize = value;
			dispatch(AppDataKey.LotSize);
		}
	}

	/**
	 * Stores the raw nominal and records nominalPrevChg from the previous nominal (NaN unless both
	 * are positive). It then rederives the net change against prevClose, the ceiling/floor flag
	 * and the adjusted nominal, in that order. Example: 100 then 101 gives nominalPrevChg 1.
	 */
	public void setNominalPrice(double value) {
		double lastNominalPrice = nominalPrice;
		if (lastNominalPrice != value) {
			double newChg = priceChange(value, lastNominalPrice);
			nominalPrice = value;
			if (nominalPrevChg != newChg) {
				nominalPrevChg = newChg;
				dispatch(AppDataKey.NominalPrevChg);
			}
			updateNetChange();
			updateFlagCeFl();
			updateNominal();
		}
	}
	/**
	 * Both results come from raw prices. Example: nominal 105 against a close of 100 gives
	 * rawNetChange 5 and pctChg 5; netChange is then 5 / divisor.
	 */
	public final void updateNetChange() {
		double newNetChg = priceChange(nominalPrice, prevClosePrice);
		double newPctChg = percentChange(newNetChg, prevClosePrice);
		if (rawNetChange != newNetChg) {
			rawNetChange = newNetChg;
			updateNetChg();
		}
		if (pctChg != newPctChg) {
			pctChg = newPctChg;
			dispatch(AppDataKey.PctChg);
		}
	}

	/**
	 * Net and percent change of the estimate against prevClosePrice. setAfeEstChg and
	 * setAfeEstPctChg write the same two fields from server values, so whichever call runs last
	 * wins.
	 */
	public final void updateAfeEst() {
		double ret = priceChange(afeEstimateRaw, prevClosePrice);
		double retPct = percentChange(ret, prevClosePrice);
		if (afeEstNetChg != ret) {
			afeEstNetChg = ret;
			dispatch(AppDataKey.AFEEstNetChg);
		}
		if (afeEstPctChg != retPct) {
			afeEstPctChg = retPct;
			dispatch(AppDataKey.AFEEstPctChg);
		}
	}

	/**
	 * afeEstPrevChg is the move from the previous estimate; AFEEstNominal is notified on every
	 * change of the estimate.
	 */
	public void setAfeEstimate(double value) {
		double lastAfeEstimate = afeEstimateRaw;
		if (lastAfeEstimate != value) {
			double ret = priceChange(value, lastAfeEstimate);
			afeEstimateRaw = value;
			updateAfeEst();
			if (afeEstPrevChg != ret) {
				afeEstPrevChg = ret;
				dispatch(AppDataKey.AFEEstPrevChg);
			}
			dispatch(AppDataKey.AFEEstNominal);
		}
	}

	/** The estimate's net change as the server sends it (FieldId AFE_EST_CHG). */
	public void setAfeEstChg(double value) {
		if (afeEstNetChg != value) {
			afeEstNetChg = value;
			dispatch(AppDataKey.AFEEstNetChg);
		}
	}

	/** The estimate's change from its previous value as the server sends it. */
	public void afeEstPrevChg(double value) {
		if (afeEstPrevChg != value) {
			afeEstPrevChg = value;
			dispatch(AppDataKey.AFEEstPrevChg);
		}
	}

	/** The estimate's percent change as the server writes it ("1.25" or "1.25%"); unparsable text is NaN. */
	public void setAfeEstPctChg(String text) {
		double value = app.util.DataUtils.parseDoubleLenient(app.util.DataUtils.trimTrailing(text, "%"), Double.NaN, true);
		if (afeEstPctChg != value) {
			afeEstPctChg = value;
			dispatch(AppDataKey.AFEEstPctChg);
		}
	}

	public void setAfeFundFlow(double value) {
		if (afeFundFlow != value) {
			afeFundFlow = value;
			dispatch(AppDataKey.AFEFundFlow);
		}
	}

	public void setFuturesPremium(double value) {
		if (futuresPremium != value) {
			futuresPremium = value;
			dispatch(AppDataKey.FuturesPremium);
		}
	}

	/**
	 * Central cascade for a new close. It rederives the net change, the estimate change, the
	 * futures changes, the last-trade change, every level's change, every trade log's net change
	 * and the nine price flags, then the adjusted prevClose. Setting the same value does nothing.
	 */
	public void setPrevClosePrice(double value) {
		if (prevClosePrice != value) {
			prevClosePrice = value;
			updateNetChange();
			updateAfeEst();
			// Futures changes are derived only here, from futuresNominalRaw, which this class
			// otherwise only clears.
			double ret = priceChange(futuresNominalRaw, prevClosePrice);
			double retPct = percentChange(ret, prevClosePrice);
			if (futuresNetChg != ret) {
				futuresNetChg = ret;
				dispatch(AppDataKey.FuturesNetChg);
			}
			if (futuresPctChg != retPct) {
				futuresPctChg = retPct;
				dispatch(AppDataKey.FuturesPctChg);
			}
			updateLastPrice0();
			updatePriceChanges(true);
			updatePriceChanges(false);
			double np = prevClosePrice;
			// ConcurrentHashMap keys may be removed during the walk, so each entry is looked up
			// again and skipped when it is gone.
			for (Object k : tradeLogMap.keySet()) {
				Quote2 tl = tradeLogMap.containsKey(k) ? (Quote2)tradeLogMap.get(k) : null;
				if (tl != null) {
					tl.setRawNetChange(priceChange(tl.rawPrice, np));
				}
			}
			short newBidFlag = priceFlag(bidPriceRaw, prevClosePrice);
			if (flagBidPrice != newBidFlag) {
				flagBidPrice = newBidFlag;
				dispatch(AppDataKey.FlagBidPrice);
			}
			short newAskFlag = priceFlag(askPriceRaw, prevClosePrice);
			if (flagAskPrice != newAskFlag) {
				flagAskPrice = newAskFlag;
				dispatch(AppDataKey.FlagAskPrice);
			}
			short newOpenFlag = priceFlag(rawOpen, prevClosePrice);
			if (flagOpen != newOpenFlag) {
				flagOpen = newOpenFlag;
				dispatch(AppDataKey.FlagOpen);
			}
			short newHighFlag = priceFlag(rawHigh, prevClosePrice);
			if (flagHigh != newHighFlag) {
				flagHigh = newHighFlag;
				dispatch(AppDataKey.FlagHigh);
			}
			short newLowFlag = priceFlag(rawLow, prevClosePrice);
			if (flagLow != newLowFlag) {
				flagLow = newLowFlag;
				dispatch(AppDataKey.FlagLow);
			}
			short newAvgPriceFlag = priceFlag(rawAvgPrice, prevClosePrice);
			if (flagAvgPrice != newAvgPriceFlag) {
				flagAvgPrice = newAvgPriceFlag;
				dispatch(AppDataKey.FlagAvgPrice);
			}
			short newPriceSS1Flag = priceFlag(rawPriceSs1, prevClosePrice);
			if (flagPriceSs1 != newPriceSS1Flag) {
				flagPriceSs1 = newPriceSS1Flag;
				dispatch(AppDataKey.FlagPriceSS1);
			}
			short newPriceSS2Flag = priceFlag(rawPriceSs2, prevClosePrice);
			if (flagPriceSs2 != newPriceSS2Flag) {
				flagPriceSs2 = newPriceSS2Flag;
				dispatch(AppDataKey.FlagPriceSS2);
			}
			short newBasePriceFlag = priceFlag(rawBasePrice, prevClosePrice);
			if (flagBasePrice != newBasePriceFlag) {
				flagBasePrice = newBasePriceFlag;
				dispatch(AppDataKey.FlagBasePrice);
			}

			// The adjusted close is updated last, after everything derived from the raw close.
			updatePrevClose();

		}
	}

	/**
	 * bidPriceRaw is stored before updateBidFlag reads it. The price flag against prevClose, the
	 * at-flag and the adjusted price are then rederived.
	 */
	public void setBidPrice(double value) {
		if (bidPriceRaw != value) {
			bidPriceRaw = value;
			short newFlagBidPrice = priceFlag(value, prevClosePrice);
			if (flagBidPrice != newFlagBidPrice) {
				flagBidPrice = newFlagBidPrice;
				dispatch(AppDataKey.FlagBidPrice);
			}
			updateBidFlag();
			updateBidPrice();
		}
	}

	public void setAskPriceRaw(double value) {
		if (askPriceRaw != value) {
			askPriceRaw = value;
			short newFlagAskPrice = priceFlag(value, prevClosePrice);
			if (flagAskPrice != newFlagAskPrice) {
				flagAskPrice = newFlagAskPrice;
				dispatch(AppDataKey.FlagAskPrice);
			}
			updateAskFlag();
			updateAskPrice();
		}
	}

	/**
	 * When either quantity is not positive, longDiff gives Long.MIN_VALUE, which is stored as that
	 * large negative double rather than NaN. The at-flag is rerun because it depends on the
	 * quantity.
	 */
	public void setBidQty(long value) {
		long lastBidQty = bidQty;
		if (lastBidQty != value) {
			long ret = longDiff(value, lastBidQty);
			bidQty = value;
			double chg = ret;
			if (bidQtyPrevChg != chg) {
				bidQtyPrevChg = chg;
				dispatch(AppDataKey.BidQtyPrevChg);
			}
			updateBidFlag();
			dispatch(AppDataKey.BidQty);
		}
	}

	public void setAskQty(long value) {
		long lastAskQty = askQty;
		if (lastAskQty != value) {
			long ret = longDiff(value, lastAskQty);
			askQty = value;
			double chg = ret;
			if (askQtyPrevChg != chg) {
				askQtyPrevChg = chg;
				dispatch(AppDataKey.AskQtyPrevChg);
			}
			updateAskFlag();
			dispatch(AppDataKey.AskQty);
		}
	}

	/**
	 * Under thousandthsPricing a real value is divided by 1000 (12345 becomes 12.345); divisor is
	 * not applied. setMa25, setMa50 and setMa75 work the same way.
	 */
	public void setMa10(double value) {
		if (ma10Raw != value) {
			ma10Raw = value;
			double ma10Chg = thousandthsPricing && !Double.isNaN(value) ? ma10Raw / 1000D : ma10Raw;
			if (ma10 != ma10Chg) {
				ma10 = ma10Chg;
				dispatch(AppDataKey.EMA10);
			}
		}
	}

	public void setMa25(double value) {
		if (ma25Raw != value) {
			ma25Raw = value;
			double ma25Chg = thousandthsPricing && !Double.isNaN(value) ? ma25Raw / 1000D : ma25Raw;
			if (ma25 != ma25Chg) {
				ma25 = ma25Chg;
				dispatch(AppDataKey.EMA25);
			}
		}
	}

	public void setMa50(double value) {
		if (ma50Raw != value) {
			ma50Raw = value;
			double ma50Chg = thousandthsPricing && !Double.isNaN(value) ? ma50Raw / 1000D : ma50Raw;
			if (ma50 != ma50Chg) {
				ma50 = ma50Chg;
				dispatch(AppDataKey.EMA50);
			}
		}
	}

	public void setMa75(double value) {
		if (ma75Raw != value) {
			ma75Raw = value;
			double ma75Chg = thousandthsPricing && !Double.isNaN(value) ? ma75Raw / 1000D : ma75Raw;
			if (ma75 != ma75Chg) {
				ma75 = ma75Chg;
				dispatch(AppDataKey.EMA75);
			}
		}
	}

	public void setPctFluct(double value) {
		if (pctFluct != value) {
			pctFluct = value;
			dispatch(AppDataKey.PctFluct);
		}
	}

	public void setPctChg1W(double value) {
		if (pctChg1W != value) {
			pctChg1W = value;
			dispatch(AppDataKey.PctChg1W);
		}
	}

	public void setPctChg1M(double value) {
		if (pctChg1M != value) {
			pctChg1M = value;
			dispatch(AppDataKey.PctChg1M);
		}
	}

	public void setPctChg3M(double value) {
		if (pctChg3M != value) {
			pctChg3M = value;
			dispatch(AppDataKey.PctChg3M);
		}
	}

	public void setCallPrice(double value) {
		if (callPrice != value) {
			callPrice = value;
			dispatch(AppDataKey.CallPrice);
		}
	}

	public void setRelVol(double value) {
		if (relVol != value) {
			relVol = value;
			dispatch(AppDataKey.RelVol);
		}
	}

	/**
	 * Raw-price setters from here through setLow store the raw value, set its flag against
	 * prevClosePrice and rederive the adjusted value. setPrevClosePrice reruns these flags when
	 * the close moves.
	 */
	public void setBasePrice(double value) {
		if (rawBasePrice != value) {
			rawBasePrice = value;
			short newFlag = priceFlag(value, prevClosePrice);
			if (flagBasePrice != newFlag) {
				flagBasePrice = newFlag;
				dispatch(AppDataKey.FlagBasePrice);
			}
			updateBasePrice();
		}
	}

	public void setPriceSs1(double value) {
		if (rawPriceSs1 != value) {
			rawPriceSs1 = value;
			short newFlag = priceFlag(value, prevClosePrice);
			if (flagPriceSs1 != newFlag) {
				flagPriceSs1 = newFlag;
				dispatch(AppDataKey.FlagPriceSS1);
			}
			updatePriceSs1();
		}
	}

	public void setPriceSs2(double value) {
		if (rawPriceSs2 != value) {
			rawPriceSs2 = value;
			short newFlag = priceFlag(value, prevClosePrice);
			if (flagPriceSs2 != newFlag) {
				flagPriceSs2 = newFlag;
				dispatch(AppDataKey.FlagPriceSS2);
			}
			updatePriceSs2();
		}
	}

	public void setAvgPrice(double value) {
		if (rawAvgPrice != value) {
			rawAvgPrice = value;
			short newFlag = priceFlag(value, prevClosePrice);
			if (flagAvgPrice != newFlag) {
				flagAvgPrice = newFlag;
				dispatch(AppDataKey.FlagAvgPrice);
			}
			updateAvgPrice();
		}
	}

	public void setRawOpen(double value) {
		if (rawOpen != value) {
			rawOpen = value;
			short newFlag = priceFlag(value, prevClosePrice);
			if (flagOpen != newFlag) {
				flagOpen = newFlag;
				dispatch(AppDataKey.FlagOpen);
			}
			updateOpen();
		}
	}

	public void setHigh(double value) {
		if (rawHigh != value) {
			rawHigh = value;
			short newFlag = priceFlag(value, prevClosePrice);
			if (flagHigh != newFlag) {
				flagHigh = newFlag;
				dispatch(AppDataKey.FlagHigh);
			}
			updateHigh();
		}
	}

	/**
	 * The 1W, 1M and 3M highs and lows carry no flag; they only rederive the adjusted value.
	 */
	public void setRawHigh1W(double value) {
		if (rawHigh1W != value) {
			rawHigh1W = value;
			updateHigh1W();
		}
	}

	public void setRawHigh1M(double value) {
		if (rawHigh1M != value) {
			rawHigh1M = value;
			updateHigh1M();
		}
	}

	public void setRawHigh3M(double value) {
		if (rawHigh3M != value) {
			rawHigh3M = value;
			updateHigh3M();
		}
	}

	public void setLow(double value) {
		if (rawLow != value) {
			rawLow = value;
			short newFlag = priceFlag(value, prevClosePrice);
			if (flagLow != newFlag) {
				flagLow = newFlag;
				dispatch(AppDataKey.FlagLow);
			}
			updateLow();
		}
	}

	public void setRawLow1W(double value) {
		if (rawLow1W != value) {
			rawLow1W = value;
			updateLow1W();
		}
	}

	public void setRawLow1M(double value) {
		if (rawLow1M != value) {
			rawLow1M = value;
			updateLow1M();
		}
	}

	public void setRawLow3M(double value) {
		if (rawLow3M != value) {
			rawLow3M = value;
			updateLow3M();
		}
	}

	/**
	 * volPrevChg is the move from the previous volume (NaN unless both are positive). The net
	 * change against prevVolume and the volume per trade are then rederived.
	 */
	public void setVolume(double value) {
		double lastVolume = volume;
		if (lastVolume != value) {
			double newVolPrevChg = priceChange(value, lastVolume);
			volume = value;
			if (volPrevChg != newVolPrevChg) {
				volPrevChg = newVolPrevChg;
				dispatch(AppDataKey.VolPrevChg);
			}
			dispatch(AppDataKey.Volume);
			updateVolNetChg();
			updateVolPerTrade();
		}
	}

	public final void updateVolNetChg() {
		double newVolNetChg = priceChange(volume, prevVolume);
		if (volNetChg != newVolNetChg) {
			volNetChg = newVolNetChg;
			dispatch(AppDataKey.VolNetChg);
		}
	}

	/**
	 * volume / numOfTrade when both are positive. Example: 10000 / 40 gives 250; otherwise the
	 * result is NaN.
	 */
	public final void updateVolPerTrade() {
		double newVolPerTrade = Double.NaN;
		if (!Double.isNaN(volume) && volume > 0 && numOfTrade != java.lang.Integer.MIN_VALUE && numOfTrade > 0) {
			newVolPerTrade = volume / numOfTrade;
		}
		if (volPerTrade != newVolPerTrade) {
			volPerTrade = newVolPerTrade;
			dispatch(AppDataKey.VolPerTrade);
		}
	}

	/**
	 * A new trade count reruns volume per trade.
	 */
	public void setNumOfTrade(long value) {
		if (numOfTrade != value) {
			numOfTrade = value;
			dispatch(AppDataKey.NumOfTrade);
			updateVolPerTrade();
		}
	}

	public void setRawValue(double value) {
		if (rawValue != value) {
			rawValue = value;
			updateValue();
		}
	}

	/**
	 * Writes one page of ids that starts at startPos. A full single page (startPos 0) that matches
	 * the held list element by element changes nothing. For a later page the list is cut back to
	 * startPos, or padded with "" up to startPos, and then the page is appended. Example: 5 held,
	 * startPos 3, 5 new ids: items 4 and 3 are removed, leaving 3, and 5 are added for 8.
	 */
	public void setRicList(ArrayList list, int expectedSize, int startPos) {
		boolean dataChg = false;
		synchronized(ricList) {
			int existingSz = ricList.size();
			if (startPos == 0 && expectedSize == ricList.size() && expectedSize == list.size()) {
				// an identical full list needs no update
				boolean same = true;
				for (int i=0; i<expectedSize; i++) {
					// Elements must be Strings; the comparison casts them.
					same &= ((String)list.get(i)).equals(ricList.get(i));
				}
				dataChg = !same;
			}
			else {
				dataChg = true;
			}
			if (dataChg) {
				// An expectedSize of 0 or a startPos of 0 replaces the whole list.
				if (expectedSize != 0 && startPos != 0) {
					if (startPos < existingSz) {
						for (int i=existingSz-1; i>=startPos; i--) { ricList.remove(i); }
					}
					else {
						for (int i=existingSz; i<startPos; i++) { ricList.add(""); }
					}
				}
				else {
					ricList.clear();
				}
				if (list != null && list.size() > 0) { ricList.addAll(list); }
			}
		}
		// A notice is sent only once the list reaches expectedSize, so earlier pages stay silent
		// until the last one lands.
		if (dataChg == true && expectedSize == ricList.size()) {
			dispatch(AppDataKey.RicList);
		}
	}

	/**
	 * Under thousandthsPricing a real value is divided by 1000; divisor does not apply here.
	 * setYearLow works the same way.
	 */
	public void setYearHigh(double value) {
		if (rawYearHigh != value) {
			rawYearHigh = value;
			double yearHighRendered = thousandthsPricing && !Double.isNaN(value) ? rawYearHigh / 1000D : rawYearHigh;
			if (yearHigh != yearHighRendered) {
				yearHigh = yearHighRendered;
				dispatch(AppDataKey.YearHigh);
			}
		}
	}

	public void setYearLow(double value) {
		if (rawYearLow != value) {
			rawYearLow = value;
			double yearLowRendered = thousandthsPricing && !Double.isNaN(value) ? rawYearLow / 1000D : rawYearLow;
			if (yearLow != yearLowRendered) {
				yearLow = yearLowRendered;
				dispatch(AppDataKey.YearLow);
			}
		}
	}

	public void setYield(double value) {
		if (yield != value) {
			yield = value;
			dispatch(AppDataKey.Yield);
		}
	}

	public void setPe(double value) {
		if (pe != value) {
			pe = value;
			dispatch(AppDataKey.PE);
		}
	}

	public void setEps(double value) {
		if (eps != value) {
			eps = value;
			dispatch(AppDataKey.EPS);
		}
	}

	public void setDps(double value) {
		if (dps != value) {
			dps = value;
			dispatch(AppDataKey.DPS);
		}
	}

	public void setRsi14(double value) {
		if (rsi14 != value) {
			rsi14 = value;
			dispatch(AppDataKey.Rsi14);
		}
	}

	public void setLifeHigh(double value) {
		if (lifeHigh != value) {
			lifeHigh = value;
			dispatch(AppDataKey.LifeHigh);
		}
	}

	public void setLifeLow(double value) {
		if (lifeLow != value) {
			lifeLow = value;
			dispatch(AppDataKey.LifeLow);
		}
	}

	/**
	 * date must not be null; its time is copied into the held Date rather than keeping the
	 * caller's object. The other date setters follow the same pattern.
	 */
	public void setTradeDate(Date date) {
		if (!tradeDate.equals(date)) {
			tradeDate.setTime(date.getTime());
			dispatch(AppDataKey.TradeDate);
		}
	}

	public void setTradeTime(Date date) {
		if (!tradeTime.equals(date)) {
			tradeTime.setTime(date.getTime());
			dispatch(AppDataKey.TradeTime);
		}
	}

	public void setLastTradeDate(Date date) {
		if (!lastTradeDate.equals(date)) {
			lastTradeDate.setTime(date.getTime());
			dispatch(AppDataKey.LastTradeDate);
		}
	}

	public void setPrevCloseDate(Date date) {
		if (!prevCloseDate.equals(date)) {
			prevCloseDate.setTime(date.getTime());
			dispatch(AppDataKey.PrevCloseDate);
		}
	}

	public void setFirstTradeDate(Date date) {
		if (!firstTradeDate.equals(date)) {
			firstTradeDate.setTime(date.getTime());
			dispatch(AppDataKey.FirstTradeDate);
		}
	}

	public void setLifeHighDate(Date date) {
		if (!lifeHighDate.equals(date)) {
			lifeHighDate.setTime(date.getTime());
			dispatch(AppDataKey.LifeHighDate);
		}
	}

	public void setLifeLowDate(Date date) {
		if (!lifeLowDate.equals(date)) {
			lifeLowDate.setTime(date.getTime());
			dispatch(AppDataKey.LifeLowDate);
		}
	}

	public void setExpiryDate(Date date) {
		if (!expiryDate.equals(date)) {
			expiryDate.setTime(date.getTime());
			dispatch(AppDataKey.ExpiryDate);
		}
	}

	/**
	 * The change is value minus the previous value; if either is MIN_VALUE the change is
	 * Long.MIN_VALUE as a double. Zero counts as a value here. Example: 300 then 450 gives 150.
	 * BidV4PrevChg is notified before BidV4.
	 */
	public void setBidV4(long value) {
		long lastBidV4 = bidV4;
		if (lastBidV4 != value) {
			double ret = lastBidV4 != java.lang.Long.MIN_VALUE && value != java.lang.Long.MIN_VALUE ? value - lastBidV4 : java.lang.Long.MIN_VALUE;
			if (bidV4PrevChg != ret) {
				bidV4PrevChg = ret;
				dispatch(AppDataKey.BidV4PrevChg);
			}
			bidV4 = value;
			dispatch(AppDataKey.BidV4);
		}
	}

	public void setOfferV4(long value) {
		long lastOfferV4 = offerV4;
		if (lastOfferV4 != value) {
			double ret = lastOfferV4 != java.lang.Long.MIN_VALUE && value != java.lang.Long.MIN_VALUE ? value - lastOfferV4 : java.lang.Long.MIN_VALUE;
			if (offerV4PrevChg != ret) {
				offerV4PrevChg = ret;
				dispatch(AppDataKey.OfferV4PrevChg);
			}
			offerV4 = value;
			dispatch(AppDataKey.OfferV4);
		}
	}

	public void setOpenInterest(long value) {
		if (openInterest != value) {
			openInterest = value;
			dispatch(AppDataKey.OpenInterest);
		}
	}

	public void setStartTimeVCM(Date time) {
		if (!startTimeVCM.equals(time)) {
			startTimeVCM.setTime(time.getTime());
			dispatch(AppDataKey.StartTimeVCM);
		}
	}

	public void setEndTimeVCM(Date time) {
		if (!endTimeVCM.equals(time)) {
			endTimeVCM.setTime(time.getTime());
			dispatch(AppDataKey.EndTimeVCM);
		}
	}

	public void setHaltState(short value) {
		if (haltState != value) {
			haltState = value;
			dispatch(AppDataKey.HaltState);
		}
	}

	/**
	 * A new exchange also reruns both at-flags.
	 */
	public void setExchange(short value) {
		if (exchange != value) {
			exchange = value;
			updateBidFlag();
			updateAskFlag();
			dispatch(AppDataKey.Exchange);
		}
	}

	public void setRecType(short value) {
		if (recType != value) {
			recType = value;
			dispatch(AppDataKey.RecType);
		}
	}

	public void setIndustry(short value) {
		if (industry != value) {
			industry = value;
			dispatch(AppDataKey.Industry);
		}
	}

	public void setSector(short value) {
		if (sector != value) {
			sector = value;
			dispatch(AppDataKey.Sector);
		}
	}

	public void setStateFlag(short value) {
		if (stateFlag != value) {
			stateFlag = value;
			dispatch(AppDataKey.StateFlag);
		}
	}

	/**
	 * A null on either side always counts as a change, so setting null notifies even when the
	 * field is already null. The other string setters share this rule.
	 */
	public void setMktFlag(String value) {
		if (mktFlag == null || value == null || !mktFlag.equals(value)) {
			mktFlag = value;
			dispatch(AppDataKey.MktFlag);
		}
	}

	public void setMktStatus(int value) {
		if (mktStatus != value) {
			mktStatus = value;
			dispatch(AppDataKey.MktStatus);
		}
	}

	public void setMktStatusRaw(short value) {
		if (mktStatusRaw != value) {
			mktStatusRaw = value;
			dispatch(AppDataKey.MktStatusRaw);
		}
	}

	public void setUdrlySymbol(String value) {
		if (udrlySymbol == null || value == null || !udrlySymbol.equals(value)) {
			udrlySymbol = value;
			dispatch(AppDataKey.UdrlySymbol);
		}
	}

	public void setUdrlySymbolRaw(String value) {
		if (udrlySymbolRaw == null || value == null || !udrlySymbolRaw.equals(value)) {
			udrlySymbolRaw = value;
			dispatch(AppDataKey.UdrlySymbolRaw);
		}
	}

	public void setIssuerName(String value) {
		if (issuerName == null || value == null || !issuerName.equals(value)) {
			issuerName = value;
			dispatch(AppDataKey.IssuerName);
		}
	}

	public void setMarketCode(short value) {
		if (marketCode != value) {
			marketCode = value;
			dispatch(AppDataKey.MarketCode);
		}
	}

	/**
	 * wntType 1 flips the sign of the theoretical change, so that change is rederived.
	 */
	public void setWntType(short value) {
		if (wntType != value) {
			wntType = value;
			dispatch(AppDataKey.WntType);
			updateTheorePctChg();
		}
	}

	public void setRawExPrice(double value) {
		if (rawExPrice != value) {
			rawExPrice = value;
			updateExPrice();
		}
	}

	/**
	 * Rederives the underlying change and percent, then the theoretical change, then the adjusted
	 * value. setRawUdrlyPrevClose follows the same order.
	 */
	public void setRawUdrlyNominal(double value) {
		if (rawUdrlyNominal != value) {
			rawUdrlyNominal = value;
			updateUdrlyPctChg();
			updateTheorePctChg();
			updateUdrlyNominal();
		}
	}

	public void setRawUdrlyPrevClose(double value) {
		if (rawUdrlyPrevClose != value) {
			rawUdrlyPrevClose = value;
			updateUdrlyPctChg();
			updateTheorePctChg();
			updateUdrlyPrevClose();
		}
	}

	/**
	 * Both results come from raw values. Example: 102 against 100 gives a raw net change of 2,
	 * then 2 / divisor adjusted, and udrlyPctChg 2.
	 */
	public final void updateUdrlyPctChg() {
		double newNetChg = priceChange(rawUdrlyNominal, rawUdrlyPrevClose);
		double newPctChg = percentChange(newNetChg, rawUdrlyPrevClose);
		if (rawUdrlyNetChg != newNetChg) {
			rawUdrlyNetChg = newNetChg;
			updateUdrlyNetChg();
		}
		if (udrlyPctChg != newPctChg) {
			udrlyPctChg = newPctChg;
			dispatch(AppDataKey.UdrlyPctChg);
		}
	}

	// underlying % change scaled by effective gearing, negated for warrant type 1
	public final void updateTheorePctChg() {
		double udrlyChg = percentChange(priceChange(rawUdrlyNominal, rawUdrlyPrevClose), rawUdrlyPrevClose);
		double newTheorePctChg;
		// Needs a real underlying change and an effective gearing above 0. Example: a 2%
		// underlying move with effGear 5 gives 10, or -10 for wntType 1. A zero result is left as
		// it is.
		if (!Double.isNaN(udrlyChg) && !Double.isNaN(effGear) && effGear > 0) {
			newTheorePctChg = udrlyChg * effGear;
			if (wntType == 1 && newTheorePctChg != 0) {
				newTheorePctChg *= -1;
			}
		}
		else {
			newTheorePctChg = Double.NaN;
		}
		if (theorePctChg != newTheorePctChg) {
			theorePctChg = newTheorePctChg;
			dispatch(AppDataKey.TheorePctChg);
		}
	}

	public void setNewsLine1(String value) {
		if (newsLine1 == null || value == null || !newsLine1.equals(value)) {
			newsLine1 = value;
			dispatch(AppDataKey.NewsLine1);
		}
	}

	public void setNewsLine2(String value) {
		if (newsLine2 == null || value == null || !newsLine2.equals(value)) {
			newsLine2 = value;
			dispatch(AppDataKey.NewsLine2);
		}
	}

	public void setNewsLine3(String value) {
		if (newsLine3 == null || value == null || !newsLine3.equals(value)) {
			newsLine3 = value;
			dispatch(AppDataKey.NewsLine3);
		}
	}

	public void setNewsLine4(String value) {
		if (newsLine4 == null || value == null || !newsLine4.equals(value)) {
			newsLine4 = value;
			dispatch(AppDataKey.NewsLine4);
		}
	}

	public void setTradeSpreadCode(String value) {
		if (tradeSpreadCode == null || value == null || !tradeSpreadCode.equals(value)) {
			tradeSpreadCode = value;
			dispatch(AppDataKey.TradeSpreadCode);
		}
	}

	public void setRawTradeFloor(double value) {
		if (rawTradeFloor != value) {
			rawTradeFloor = value;
			updateTradeFloor();
		}
	}

	public void setRawTradeCeiling(double value) {
		if (rawTradeCeiling != value) {
			rawTradeCeiling = value;
			updateTradeCeiling();
		}
	}

	public void setTradeExchange(short value) {
		if (tradeExchange != value) {
			tradeExchange = value;
			dispatch(AppDataKey.TradeExchange);
		}
	}

	public void setTradeExchangeRaw(String value) {
		if (tradeExchangeRaw == null || value == null || !tradeExchangeRaw.equals(value)) {
			tradeExchangeRaw = value;
			dispatch(AppDataKey.TradeExchangeRAW);
		}
	}

	public void setTotalRoom(double value) {
		if (totalRoom != value) {
			totalRoom = value;
			dispatch(AppDataKey.TotalRoom);
		}
	}

	public void setPB20(double value) {
		if (pb20 != value) {
			pb20 = value;
			dispatch(AppDataKey.PB20);
		}
	}

	/**
	 * indexValue = rawIndexValue × 10^valuePM, the same rule as updateValue.
	 */
	public void setRawIndexValue(double value) {
		if (rawIndexValue != value) {
			rawIndexValue = value;
			updateIndexValue();
		}
	}
	public final void updateIndexValue() {
		double newIndexValue = Double.NaN;
		if (!Double.isNaN(rawIndexValue)) {
			newIndexValue = rawIndexValue * (valuePM != java.lang.Integer.MIN_VALUE ? Math.pow(10, valuePM) : 1D);
		}
		if (indexValue != newIndexValue) {
			indexValue = newIndexValue;
			dispatch(AppDataKey.IndexValue);
		}
	}

	public void setPTValue(double value) {
		if (ptValue != value) {
			ptValue = value;
			dispatch(AppDataKey.PTValue);
		}
	}

	public void setPTVolume(double value) {
		if (ptVolume != value) {
			ptVolume = value;
			dispatch(AppDataKey.PTVolume);
		}
	}

	public void setProjectedPrice(double value) {
		if (!Double.isNaN(projectedPriceRaw)) {
			Double.isNaN(value);
		}
		// Stores the raw projected price and its divisor-adjusted value, notifying only when the
		// adjusted value differs.
		if (projectedPriceRaw != value) {
			projectedPriceRaw = value;
			double newProjectedPrice = adjustPrice(value);
			if (projectedPrice != newProjectedPrice) {
				projectedPrice = newProjectedPrice;
				dispatch(AppDataKey.ProjectedPrice);
			}
		}
	}

	public void setIndexVolume(double value) {
		if (indexVolume != value) {
			indexVolume = value;
			dispatch(AppDataKey.IndexVolume);
		}
	}

	public void setPBook(double value) {
		if (pBook != value) {
			pBook = value;
			dispatch(AppDataKey.PBook);
		}
	}

	public void setPD14(double value) {
		if (pd14 != value) {
			pd14 = value;
			dispatch(AppDataKey.PD14);
		}
	}

	public void setPK14(double value) {
		if (pk14 != value) {
			pk14 = value;
			dispatch(AppDataKey.PK14);
		}
	}

	public void setIssuedSh(double value) {
		if (issuedSh != value) {
			issuedSh = value;
			dispatch(AppDataKey.IssuedSh);
		}
	}

	public void setPtfBuy(double value) {
		if (ptfBuy != value) {
			ptfBuy = value;
			dispatch(AppDataKey.PTFBuy);
		}
	}

	public void setPtfBuyPrice(double value) {
		if (ptfBuyPrice != value) {
			ptfBuyPrice = value;
			dispatch(AppDataKey.PTFBuyPrice);
		}
	}

	public void setPtfSell(double value) {
		if (ptfSell != value) {
			ptfSell = value;
			dispatch(AppDataKey.PTFSell);
		}
	}

	public void setPtfSellPrice(double value) {
		if (ptfSellPrice != value) {
			ptfSellPrice = value;
			dispatch(AppDataKey.PTFSellPrice);
		}
	}

	/**
	 * Gearing feeds theorePctChg, so the TheorePctChg notice goes out before the EffGear notice.
	 */
	public void setEffGear(double value) {
		if (effGear != value) {
			effGear = value;
			updateTheorePctChg();
			dispatch(AppDataKey.EffGear);
		}
	}

	/**
	 * estPremium, estPremiumFlag and premium each notify their own key first and then rerun
	 * updatePremiumVN.
	 */
	public void setEstPremium(double value) {
		if (estPremium != value) {
			estPremium = value;
			dispatch(AppDataKey.EstPremium);
			updatePremiumVN();
		}
	}

	public void setEstPremiumFlag(short value) {
		if (estPremiumFlag != value) {
			estPremiumFlag = value;
			dispatch(AppDataKey.EstPremiumFlag);
			updatePremiumVN();
		}
	}

	public void setPremium(double value) {
		if (premium != value) {
			premium = value;
			dispatch(AppDataKey.Premium);
			updatePremiumVN();
		}
	}

	/**
	 * Each CAS, VCM and Est setter notifies its own key and then rederives the chosen bound. A CAS
	 * value reaches upperPrice only while vcmState is 3.
	 */
	public void setUpperPriceCAS(double value) {
		if (upperPriceCAS != value) {
			upperPriceCAS = value;
			dispatch(AppDataKey.UpperPriceCAS);
			updateUpperPrice();
		}
	}

	public void setUpperPriceVCM(double value) {
		if (upperPriceVCM != value) {
			upperPriceVCM = value;
			dispatch(AppDataKey.UpperPriceVCM);
			updateUpperPrice();
		}
	}

	public void setUpperPriceEst(double value) {
		if (upperPriceEst != value) {
			upperPriceEst = value;
			dispatch(AppDataKey.UpperPriceEst);
			updateUpperPrice();
		}
	}

	public void setLowerPriceCAS(double value) {
		if (lowerPriceCAS != value) {
			lowerPriceCAS = value;
			dispatch(AppDataKey.LowerPriceCAS);
			updateLowerPrice();
		}
	}

	public void setLowerPriceVCM(double value) {
		if (lowerPriceVCM != value) {
			lowerPriceVCM = value;
			dispatch(AppDataKey.LowerPriceVCM);
			updateLowerPrice();
		}
	}

	public void setLowerPriceEst(double value) {
		if (lowerPriceEst != value) {
			lowerPriceEst = value;
			dispatch(AppDataKey.LowerPriceEst);
			updateLowerPrice();
		}
	}

	public void setRefPriceCAS(double value) {
		if (refPriceCAS != value) {
			refPriceCAS = value;
			dispatch(AppDataKey.RefPriceCAS);
			updateRefPriceHK();
		}
	}

	public void setRefPriceVCM(double value) {
		if (refPriceVCM != value) {
			refPriceVCM = value;
			dispatch(AppDataKey.RefPriceVCM);
			updateRefPriceHK();
		}
	}

	public void setRefPriceEst(double value) {
		if (refPriceEst != value) {
			refPriceEst = value;
			dispatch(AppDataKey.RefPriceEst);
			updateRefPriceHK();
		}
	}

	public void setPctContriIdx(double value) {
		if (pctContriIdx != value) {
			pctContriIdx = value;
			dispatch(AppDataKey.PctContriIdx);
		}
	}

	public void setPctContriIdxSub(double value) {
		if (pctContriIdxSub != value) {
			pctContriIdxSub = value;
			dispatch(AppDataKey.PctContriIdxSub);
		}
	}

	public void setNetContriIdx(double value) {
		if (netContriIdx != value) {
			netContriIdx = value;
			dispatch(AppDataKey.NetContriIdx);
		}
	}

	public void setNetContriIdxSub(double value) {
		if (netContriIdxSub != value) {
			netContriIdxSub = value;
			dispatch(AppDataKey.NetContriIdxSub);
		}
	}

	public void setVcmFlag(int value) {
		if (vcmFlag != value) {
			vcmFlag = value;
			dispatch(AppDataKey.VCMFlag);
		}
	}

	public void setImBalState(int value) {
		if (imBalState != value) {
			imBalState = value;
			dispatch(AppDataKey.ImBalState);
		}
	}

	public void setAtFlagBid(boolean value) {
		if (atFlagBid != value) {
			atFlagBid = value;
			dispatch(AppDataKey.ATFlagBid);
		}
	}

	public void setAtFlagAsk(boolean value) {
		if (atFlagAsk != value) {
			atFlagAsk = value;
			dispatch(AppDataKey.ATFlagAsk);
		}
	}

	public void setFBuyVol(double value) {
		if (fBuyVol != value) {
			fBuyVol = value;
			dispatch(AppDataKey.FBuyVol);
		}
	}

	public void setFBuyPrice(double value) {
		if (fBuyPrice != value) {
			fBuyPrice = value;
			dispatch(AppDataKey.FBuyPrice);
		}
	}

	public void setFSellVol(double value) {
		if (fSellVol != value) {
			fSellVol = value;
			dispatch(AppDataKey.FSellVol);
		}
	}

	public void setFSellPrice(double value) {
		if (fSellPrice != value) {
			fSellPrice = value;
			dispatch(AppDataKey.FSellPrice);
		}
	}

	public void setRefPrice(double value) {
		if (refPrice != value) {
			refPrice = value;
			dispatch(AppDataKey.RefPrice);
		}
	}

	public void setFRoom(double value) {
		if (fRoom != value) {
			fRoom = value;
			dispatch(AppDataKey.FRoom);
		}
	}

	public void setIIndex(double value) {
		if (iIndex != value) {
			iIndex = value;
			dispatch(AppDataKey.IIndex);
		}
	}

	public void setINav(double value) {
		if (iNav != value) {
			iNav = value;
			dispatch(AppDataKey.INav);
		}
	}

	public void setMktCap(double value) {
		if (mktCap != value) {
			mktCap = value;
			dispatch(AppDataKey.MktCap);
		}
	}

	/**
	 * The floor feeds the ceiling/floor flag, the ratios (a zero best ask is valued at the floor)
	 * and the adjusted floor.
	 */
	public void setRawFloor(double value) {
		if (rawFloor != value) {
			rawFloor = value;
			updateFlagCeFl();
			updateBidAskRatios();
			updateFloor();
		}
	}

	/**
	 * The ceiling feeds the flag, the ratios (a zero best bid is valued at the ceiling) and the
	 * adjusted ceiling.
	 */
	public void setRawCeiling(double value) {
		if (rawCeiling != value) {
			rawCeiling = value;
			updateFlagCeFl();
			updateBidAskRatios();
			updateCeiling();
		}
	}

	public void setBidSpread(double value) {
		if (bidSpread != value) {
			bidSpread = value;
			dispatch(AppDataKey.BidSpread);
		}
	}

	public void setAskSpread(double value) {
		if (askSpread != value) {
			askSpread = value;
			dispatch(AppDataKey.AskSpread);
		}
	}

	public void setCalFlagOpen(short value) {
		if (calFlagOpen != value) {
			calFlagOpen = value;
			dispatch(AppDataKey.CalFlagOpen);
		}
	}

	public void setSettleFlagNominal(boolean value) {
		if (settleFlagNominal != value) {
			settleFlagNominal = value;
			dispatch(AppDataKey.SettleFlagNominal);
		}
	}

	public void setSettleFlagPrevCls(boolean value) {
		if (settleFlagPrevCls != value) {
			settleFlagPrevCls = value;
			dispatch(AppDataKey.SettleFlagPrevCls);
		}
	}

	/** Raised and cleared around a reload; each change notifies Flag. */
	public boolean flag = false;

	public void setFlag(boolean value) {
		if (flag != value) {
			flag = value;
			dispatch(AppDataKey.Flag);
		}
	}

	/** Notifies each key some observer watches once more, so the screens redraw the current values. */
	public void reload() {
		// Collects each distinct key from the inherited observer lists, locking each list while it
		// is copied. Keys are dispatched after every lock is released, once per key however many
		// observers watch it.
		ArrayList<AppDataKey> keys = new ArrayList<AppDataKey>();
		for (ArrayList<AppDataKey> list : observers.values()) {
			synchronized (list) {
				for (AppDataKey key : list) {
					if (!keys.contains(key)) {
						keys.add(key);
					}
				}
			}
		}
		for (AppDataKey key : keys) {
			dispatch(key);
		}
	}

	public void setAvgVol5D(double value) {
		if (avgVol5D != value) {
			avgVol5D = value;
			dispatch(AppDataKey.AvgVol5D);
		}
	}

	public void setBBWidth(double value) {
		if (bbWidth != value) {
			bbWidth = value;
			dispatch(AppDataKey.BBWidth);
		}
	}

	public void setMoneyness(double value) {
		if (moneyness != value) {
			moneyness = value;
			dispatch(AppDataKey.Moneyness);
		}
	}

	public void setMacd(double value) {
		if (macd != value) {
			macd = value;
			dispatch(AppDataKey.MACD);
		}
	}

	public void setSignal(double value) {
		if (signal != value) {
			signal = value;
			dispatch(AppDataKey.Signal);
		}
	}

	public void setDelta(double value) {
		if (delta != value) {
			delta = value;
			dispatch(AppDataKey.Delta);
		}
	}

	public void setIv(double value) {
		if (iv != value) {
			iv = value;
			dispatch(AppDataKey.IV);
		}
	}

	public void setCvRatio(double value) {
		if (cvRatio != value) {
			cvRatio = value;
			dispatch(AppDataKey.CvRatio);
		}
	}

	public void setOmv(double value) {
		if (omv != value) {
			omv = value;
			dispatch(AppDataKey.Omv);
		}
	}

	public void setPctOmv(double value) {
		if (pctOmv != value) {
			pctOmv = value;
			dispatch(AppDataKey.PctOmv);
		}
	}

	public void setOiChg(long value) {
		if (oiChg != value) {
			oiChg = value;
			dispatch(AppDataKey.OIChg);
		}
	}

	public void setOiPctChg(double value) {
		if (oiPctChg != value) {
			oiPctChg = value;
			dispatch(AppDataKey.OIPctChg);
		}
	}

	public void setIndexNumCE(long value) {
		if (indexNumCE != value) {
			indexNumCE = value;
			dispatch(AppDataKey.IndexNumCE);
		}
	}

	public void setIndexNumFL(long value) {
		if (indexNumFL != value) {
			indexNumFL = value;
			dispatch(AppDataKey.IndexNumFL);
		}
	}

	public void setIndexNumUp(long value) {
		if (indexNumUp != value) {
			indexNumUp = value;
			dispatch(AppDataKey.IndexNumUp);
		}
	}

	public void setIndexNumDn(long value) {
		if (indexNumDn != value) {
			indexNumDn = value;
			dispatch(AppDataKey.IndexNumDn);
		}
	}

	public void setIndexNumNC(long value) {
		if (indexNumNC != value) {
			indexNumNC = value;
			dispatch(AppDataKey.IndexNumNC);
		}
	}

	public void setIndexStatus(int value) {
		if (indexStatus != value) {
			indexStatus = value;
			dispatch(AppDataKey.IndexStatus);
		}
	}

	public void setIndexType(short value) {
		if (indexType != value) {
			indexType = value;
			dispatch(AppDataKey.IndexType);
		}
	}

	public void setIndexTradeBand(double value) {
		if (indexTradeBand != value) {
			indexTradeBand = value;
			dispatch(AppDataKey.IndexTradeBand);
		}
	}

	public void setPctRemain(int value) {
		if (pctRemain != value) {
			pctRemain = value;
			dispatch(AppDataKey.PctRemain);
		}
	}

	/**
	 * Equal when the other object is a StockQuote with the same code; all other fields are
	 * ignored. A quote built from a null id equals one built from "", since both codes are "".
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null &&
				obj instanceof StockQuote ?
						((StockQuote)obj).code.equals(this.code) : false;
	}

	/**
	 * Hashes code alone, matching equals.
	 */
	@Override
	public int hashCode() {
		return this.code.hashCode();
	}

}
