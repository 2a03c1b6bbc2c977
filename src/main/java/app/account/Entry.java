/*
 * Holds one instrument entry keyed by symbol, market and flag, plus the fields of a trade-book
 * entry. Each field starts at a value that marks it as unset: null, NaN, a MIN_VALUE,
 * OrderSide.None or the epoch date. The constructors build a SymbolKey only when both symbol and
 * market are non-empty, and they copy its parts into the plain fields. equals and hashCode go
 * through that key. mergeFrom lays another entry's set fields over this one and never calls
 * dispatch.
 */
package app.account;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import app.model4.OrderSide;
import app.ui3.ObserverRegistry;

import java.util.Date;

public class Entry extends ObserverRegistry {
	/**
	 * This stays null when a constructor got an empty symbol or market, or when the no-argument
	 * constructor ran. Such an entry never equals any other Entry.
	 */
	public SymbolKey             key                 = null;                   
	public String                symbol              = null; // Same as key.symbol
	public String                market              = null; // Same as key.market
	public boolean               flag                = false; // Same as key.flag
	public String                note                = "";
	public short                 rank                = 0;
	public OrderSide             kind                = OrderSide.None;
	public double                ratio               = Double.NaN;
	public long                  volume              = Long.MIN_VALUE;
	public String                title               = "";
	public String                subtitle            = "";
	public String                summary             = "";
	
	public Date                  startDate           = DateUtils.epochDate();
	public Date                  endDate             = DateUtils.epochDate();

	// A trade-book entry (TradingCache.getTradeBook): the account, order ids, product, side,
	// price, quantity and times of one trade; historical ones come from the history query.
	public String                clientId            = null;
	public boolean               historical          = false;
	public long                  qty                 = Long.MIN_VALUE;
	public String                sysOrderId          = "";
	public String                extOrderId          = "";
	public String                traderId            = "";
	public String                stockCode           = null;
	public short                 exchange            = Short.MIN_VALUE;
	public OrderSide             bsType              = OrderSide.None;
	public double                price               = Double.NaN;
	public Date                  inputTime           = DateUtils.epochDate();
	public Date                  lastInstrTime       = DateUtils.epochDate();
	
	
	/**
	 * This constructor uses flag false. For example ("AB","X") builds key AB/X/false, while
	 * ("AB","") leaves key, symbol and market null.
	 */
	public Entry(String strKey, String strMarket) {
		if (     !SharedHelpers.isEmpty(strKey)
			 && !SharedHelpers.isEmpty(strMarket)) {
			key = new SymbolKey(strKey, strMarket, false);
			
			symbol = key.symbol;
			market = key.market;
			flag = key.flag;
		}
	}
	
	/**
	 * Same as the two-argument form, but the caller chooses the flag. Two entries with the same
	 * symbol and market but different flags are not equal.
	 */
	public Entry(String strKey, String strMarket, boolean blnFlag) {
		if (     !SharedHelpers.isEmpty(strKey)
			 && !SharedHelpers.isEmpty(strMarket)) {
			key = new SymbolKey(strKey, strMarket, blnFlag);
			
			symbol = key.symbol;
			market = key.market;
			flag = key.flag;
		}
	}
	
	public Entry() {
		
	}
	
	
	@Override
	public boolean equals(Object another) {
		return (another instanceof Entry) && key != null && key.equals(((Entry) another).key);
	}
	
	/**
	 * Copies only values that differ from their unset marker, so fields another never filled keep
	 * their current value. String fields are skipped only when null, so the "" defaults of note,
	 * title, subtitle, summary and the order ids do overwrite. historical is always copied. A null
	 * another is ignored.
	 */
	public void mergeFrom(Entry another) {
		if (another == null) {
			return;
		}
		if (another.note != null) {
			note = another.note;
		}
		// Zero is the unset value for rank, so a merge can never reset rank to 0.
		if (another.rank != 0) {
			rank = another.rank;
		}
		if (!another.kind.equals(OrderSide.None)) {
			kind = another.kind;
		}
		if (!Double.isNaN(another.ratio)) {
			ratio = another.ratio;
		}
		if (another.volume != Long.MIN_VALUE) {
			volume = another.volume;
		}
		if (another.title != null) {
			title = another.title;
		}
		if (another.subtitle != null) {
			subtitle = another.subtitle;
		}
		if (another.summary != null) {
			summary = another.summary;
		}
		// Dates equal to DateUtils.epochDate() count as unset and are skipped.
		if (!(another.startDate.equals(DateUtils.epochDate()))) {
			// setTime copies the instant into this entry's own Date instead of sharing another's
			// Date object. Later changes to either entry's dates therefore stay apart.
			startDate.setTime(another.startDate.getTime()); 
		}
		if (!(another.endDate.equals(DateUtils.epochDate()))) {
			endDate.setTime(another.endDate.getTime()); 
		}
		if (another.clientId != null) {
			clientId = another.clientId;
		}
		// There is no unset marker for a boolean, so another's false overwrites a true here.
		historical = another.historical;
		if (another.qty != Long.MIN_VALUE) {
			qty = another.qty;
		}
		if (another.sysOrderId != null) {
			sysOrderId = another.sysOrderId;
		}
		if (another.extOrderId != null) {
			extOrderId = another.extOrderId;
		}
		if (another.traderId != null) {
			traderId = another.traderId;
		}
		if (another.stockCode != null) {
			stockCode = another.stockCode;
		}
		if (another.exchange != Short.MIN_VALUE) {
			exchange = another.exchange;
		}
		if (!another.bsType.equals(OrderSide.None)) {
			bsType = another.bsType;
		}
		if (!Double.isNaN(another.price)) {
			price = another.price;
		}
		if (!(another.inputTime.equals(DateUtils.epochDate()))) {
			inputTime.setTime(another.inputTime.getTime()); 
		}
		if (!(another.lastInstrTime.equals(DateUtils.epochDate()))) {
			lastInstrTime.setTime(another.lastInstrTime.getTime()); 
		}
	}
	
	
	/**
	 * Delegates to SymbolKey.hashCode, matching equals, which also compares keys.
	 */
	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
