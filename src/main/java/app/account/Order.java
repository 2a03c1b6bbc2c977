/*
 * Holds one order's fields as observable state and keeps the derived fields in step with the raw
 * ones. The set methods store a changed value and dispatch the matching AppDataKey to observers.
 * rawPrice, rawExecPrice and executedTotal are divided by ratio to give price, executedPrice and
 * avgPrice. rawStatus drives statusDetail and statusGrp, status and locked drive
 * allowAmendOrCancel, and the side flags with bsType drive smf. merge folds a partial update from
 * another Order with the same key into this one, and the execution and instruction lists are
 * guarded by synchronizing on each list.
 */
package app.account;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderSide;
import app.model4.OrderStatus;
import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Order extends ObserverRegistry {
	/**
	 * Text of the key before its first dash, set only by the String constructor; it stays null for
	 * keys without a dash.
	 */
	public String symbolRoot = null;
	public LocalizedStrings execRemarks = new LocalizedStrings();
	public LocalizedStrings stockName = new LocalizedStrings();
	public LocalizedStrings comment = new LocalizedStrings();
	public ArrayList<OrderExecution> execs = new ArrayList<OrderExecution>();
	public ArrayList<OrderInstruction> instrs = new ArrayList<OrderInstruction>();
	public String exchange = null;
	public Exchange2 market = Exchange2.None;
	public String orderRef = null;
	public String osn = null;
	public OrderSide bsType = OrderSide.None;
	public String clientId = null;
	public String stockCode = null;
	/**
	 * Numeric form of stockCode, kept by setStockCode. Integer.MIN_VALUE here, like
	 * Long.MIN_VALUE, NaN, None, Unknown and the epoch date on other fields, is the starting value
	 * that merge treats as unset and skips.
	 */
	public int symbolCode = Integer.MIN_VALUE;
	/**
	 * price, executedPrice and avgPrice are derived from rawPrice, rawExecPrice and executedTotal
	 * divided by ratio, so write the raw fields through their setters and the derived ones follow.
	 */
	public double price = Double.NaN;
	public double rawPrice = Double.NaN;
	public double executedPrice = Double.NaN;
	public double rawExecPrice = Double.NaN;
	public long qty = Long.MIN_VALUE;
	public String orderType = null;
	public String orderTypeGrp = null;
	public OrderStatus status = OrderStatus.Unknown;
	public OrderStatus rawStatus = OrderStatus.Unknown;
	public OrderStatus statusDetail = OrderStatus.Unknown;
	public OrderStatus statusGrp = OrderStatus.Unknown;
	public long execQty = Long.MIN_VALUE;
	public long cancelledQty = Long.MIN_VALUE;
	public long originalQty = Long.MIN_VALUE;
	public long outstanding = Long.MIN_VALUE;
	public int matches = Integer.MIN_VALUE;
	public double avgPrice = Double.NaN;
	public double executedTotal = Double.NaN;
	/**
	 * The Date setters change these objects in place with setTime, which is why clone gives the
	 * copy Date objects of its own.
	 */
	public Date inputTime = DateUtils.epochDate();
	public Date lastInstrTime = DateUtils.epochDate();
	public Date validity = DateUtils.epochDate();
	public String origin = null;
	public String orderRouteDest = null;
	/**
	 * Derived from bsType and the four side flags by updateSmf.
	 */
	public OrderSide smf = OrderSide.None;
	public boolean forceBuy = false;
	public boolean forceSell = false;
	public boolean mortgageSell = false;
	public boolean shortSellBuy = false;
	/**
	 * Derived from status and locked by updateAllowAmendOrCancel; change it through setStatus or
	 * setLocked so it is recomputed.
	 */
	public boolean allowAmendOrCancel = false;
	public boolean locked = false;
	public boolean isOrderT1 = false;
	/**
	 * Holds the Double.compare result of executedTotal against rawPrice, or 0 when either is not
	 * positive, or Short.MIN_VALUE when either is NaN.
	 */
	public short flagAvgPrice = Short.MIN_VALUE;
	/**
	 * Divisor for the raw prices; setRatio replaces zero, negative or NaN values with 1.
	 */
	public double ratio = 1.;
	public ArrayList<Short> flags = new ArrayList<Short>();
	/**
	 * Sole identity of the order: equals and hashCode read only this, and an empty key makes the
	 * order equal to nothing, itself included.
	 */
	public final String key;
		
	/**
	 * On a change of raw status, statusDetail is recomputed first, then the raw status is mapped
	 * to statusGrp, with StatusGrp dispatched only if the group moved, and StatusDetailRaw is
	 * dispatched last. An unchanged raw status does nothing, so neither derived status is
	 * refreshed.
	 */
	public void setRawStatus(OrderStatus rawStatus) {
		if (this.rawStatus != rawStatus) {
			this.rawStatus = rawStatus;
			updateStatusDetail();
			OrderStatus statusGrp;
			// status group chosen by the raw status ordinal
			switch (this.rawStatus.ordinal()) {
				case 7:
				case 26:
				case 46:
				case 50:
					statusGrp = OrderStatus.Pending;
					break;
				
				case 17:
				case 18:
					statusGrp = OrderStatus.Processing;
					break;
					
				case 20:
				case 21:
				case 22:
				case 23:
					statusGrp = OrderStatus.Rejected;
					break;
					
				case 27:
				case 28:
				case 29:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:
				case 37:
				case 39:
				case 40:
				case 41:
				case 54:
					statusGrp = OrderStatus.NewOrAmend;
					break;
					
				case 30:
				case 36:
				case 38:
					statusGrp = OrderStatus.Cancel;
					break;
					
				// Ordinals with no case keep the raw status itself as their group.
				default:
					statusGrp = this.rawStatus;
					
					break;
				
			}
			if (this.statusGrp != statusGrp) {
				this.statusGrp = statusGrp;
				this.dispatch(AppDataKey.StatusGrp);
			}
			
			this.dispatch(AppDataKey.StatusDetailRaw);
		}
	}
	/**
	 * A null on either side counts as a change, so null is stored and dispatched again even when
	 * stockCode was already null. symbolCode is re-derived with parseIntOr, using
	 * Integer.MIN_VALUE as the fallback, and SymbolCode is dispatched before StockCode only when
	 * that number differs.
	 */
	public void setStockCode(String stockCode) {
		if (this.stockCode == null || stockCode == null
				|| !this.stockCode.equals(stockCode)) {
			this.stockCode = stockCode;
			int si = DataUtils.parseIntOr(stockCode, Integer.MIN_VALUE);
			if (this.symbolCode != si) {
				this.symbolCode = si;
				this.dispatch(AppDataKey.SymbolCode);
			}
			this.dispatch(AppDataKey.StockCode);
		}
	}
	
	/**
	 * With clear, the list is emptied first. Each incoming execution with a non-empty orderId is
	 * merged via mergeFrom into the entry that indexOf finds equal to it, or else appended as the
	 * same object. OrderExecs is dispatched after the lock is released, and only when the list was
	 * cleared or grew; in-place merges don't trigger it.
	 */
	public void mergeExecs(List<OrderExecution> execs, boolean clear) {
		boolean change = false;
		synchronized (this.execs) {
			if (clear && this.execs.size() > 0) {
				this.execs.clear();
				change = true;
			}			
			if (execs != null && execs.size() > 0) {
				for (OrderExecution exec : execs) {
					if (exec != null && !SharedHelpers.isEmpty(exec.orderId)) {
						int index = this.execs.indexOf(exec);
						if (index <= -1 || index >= this.execs.size()) {
							this.execs.add(exec);
							change = true;
						} else {
							this.execs.get(index).mergeFrom(exec);
						}
					}
				}
			}
		}
		if (change) {
			this.dispatch(AppDataKey.OrderExecs);
		}
	}
	
	/**
	 * Same pattern as mergeExecs: instructions whose key DateUtils.isUnset reports are skipped,
	 * and matches go through OrderInstruction.merge. OrderInstrs is dispatched outside the lock
	 * only when the list was cleared or gained an entry.
	 */
	public void mergeInstrs(List<OrderInstruction> instrs, boolean clear) {
		boolean change = false;
		synchronized (this.instrs) {
			if (clear && this.instrs.size() > 0) {
				this.instrs.clear();
				change = true;
			}			
			if (instrs != null && instrs.size() > 0) {
				for (OrderInstruction instr : instrs) {
					if (instr != null && !DateUtils.isUnset(instr.key)) {
						int index = this.instrs.indexOf(instr);
						if (index <= -1 || index >= this.instrs.size()) {
							this.instrs.add(instr);
							change = true;
						} else {
							this.instrs.get(index).merge(instr);
						}
					}
				}
			}
		}
		if (change) {
			this.dispatch(AppDataKey.OrderInstrs);
		}
	}
	
	/**
	 * Returns unless mod has the same non-empty key. Fields of mod still at their unset value are
	 * skipped, so an update only needs to carry what changed. The boolean flags have no unset
	 * value and are always copied. mod.ratio is always applied, and non-empty lists in mod replace
	 * the current lists rather than merging into them.
	 */
	public void merge(Order mod) {
		if (!mod.equals(this)) {
			return;
		}
		if (!SharedHelpers.isEmpty(mod.exchange)) {
			this.setExchange(mod.exchange);
		}
		if (mod.market != Exchange2.None) {
			this.setMarket(mod.market);
		}
		if (mod.stockName.hasStrings()) {
			if (mod.stockName != null) {
				this.stockName.copyFrom(mod.stockName);
			} else {
				this.stockName.clearStrings();
			}
			this.dispatch(AppDataKey.StockName);
		}
		if (mod.comment.hasStrings()) {
			if (mod.comment != null) {
				this.comment.copyFrom(mod.comment);
			} else {
				this.comment.clearStrings();
			}
			this.dispatch(AppDataKey.Comment);
		}
		if (mod.execs.size() > 0) {
			// clear is true, so after the clear every entry of mod.execs is appended as-is, and
			// this order then holds the same objects as mod.
			this.mergeExecs(mod.execs, true);
		}
		if (mod.instrs.size() > 0) {
			this.mergeInstrs(mod.instrs, true);
		}
		if (!SharedHelpers.isEmpty(mod.orderRef)) {
			this.setOrderRef(mod.orderRef);
		}
		if (!SharedHelpers.isEmpty(mod.osn)
				&& (this.osn == null || mod.osn == null
						|| !this.osn.equals(mod.osn))) {
			this.osn = mod.osn;
			this.dispatch(AppDataKey.OSN);
		}
		if (mod.bsType != OrderSide.None) {
			this.setBsType(mod.bsType);
		}
		if (!SharedHelpers.isEmpty(mod.clientId)) {
			this.setClientId(mod.clientId);
		}
		if (!SharedHelpers.isEmpty(mod.stockCode)) {
			this.setStockCode(mod.stockCode);
		}
		// rawPrice is set before the ratio: setRawPrice derives price with the current ratio, and
		// setRatio at the end recomputes it. Example: rawPrice 12500 with old ratio 1 first gives
		// price 12500, then a new ratio of 1000 gives 12.5.
		if (!Double.isNaN(mod.rawPrice)) {
			this.setRawPrice(mod.rawPrice);
		}
		if (!Double.isNaN(mod.rawExecPrice) && this.rawExecPrice != mod.rawExecPrice) {
			this.rawExecPrice = mod.rawExecPrice;
			this.updateExecutedPrice();
		}
		if (mod.qty != Long.MIN_VALUE) {
			this.setQty(mod.qty);
		}
		if (!SharedHelpers.isEmpty(mod.orderType)) {
			this.setOrderType(mod.orderType);
		}
		if (!SharedHelpers.isEmpty(mod.orderTypeGrp)
				&& (this.orderTypeGrp == null || mod.orderTypeGrp == null
						|| !this.orderTypeGrp.equals(mod.orderTypeGrp))) {
			this.orderTypeGrp = mod.orderTypeGrp;
			this.dispatch(AppDataKey.OrderTypeGrp);
		}
		// status is applied before rawStatus. The two are independent: status feeds
		// allowAmendOrCancel, and rawStatus feeds statusDetail and statusGrp.
		if (mod.status != OrderStatus.Unknown) {
			this.setStatus(mod.status);
		}
		if (mod.rawStatus != OrderStatus.Unknown) {
			this.setRawStatus(mod.rawStatus);
		}
		if (mod.execQty != Long.MIN_VALUE) {
			this.setExecQty(mod.execQty);
		}
		if (mod.cancelledQty != Long.MIN_VALUE
				&& this.cancelledQty != mod.cancelledQty) {
			this.cancelledQty = mod.cancelledQty;
			this.dispatch(AppDataKey.CancelledQty);
		}
		if (mod.originalQty != Long.MIN_VALUE
				&& this.originalQty != mod.originalQty) {
			this.originalQty = mod.originalQty;
			this.dispatch(AppDataKey.OriginalQty);
		}
		if (mod.outstanding != Long.MIN_VALUE) {
			this.setOutstanding(mod.outstanding);
		}
		if (mod.matches != Integer.MIN_VALUE && this.matches != mod.matches) {
			this.matches = mod.matches;
			this.dispatch(AppDataKey.Matches);
		}
		// The flag comes first and the average second; both read executedTotal, and the flag also
		// reads the rawPrice merged above.
		if (!Double.isNaN(mod.executedTotal)
				&& this.executedTotal != mod.executedTotal) {
			this.executedTotal = mod.executedTotal;
			updateFlagAvgPrice();
			updateAvgPrice();
		}
		if (!DateUtils.isUnset(mod.inputTime)) {
			this.setInputTime(mod.inputTime);
		}
		if (!DateUtils.isUnset(mod.lastInstrTime)) {
			this.setLastInstrTime(mod.lastInstrTime);
		}
		if (!DateUtils.isUnset(mod.validity)) {
			this.setValidity(mod.validity);
		}
		if (!SharedHelpers.isEmpty(mod.origin)
				&& (this.origin == null || mod.origin == null
						|| !this.origin.equals(mod.origin))) {
			this.origin = mod.origin;
			this.dispatch(AppDataKey.Origin);
		}
		if (!SharedHelpers.isEmpty(mod.orderRouteDest)
				&& (this.orderRouteDest == null || mod.orderRouteDest == null
						|| !this.orderRouteDest.equals(mod.orderRouteDest))) {
			this.orderRouteDest = mod.orderRouteDest;
			this.dispatch(AppDataKey.OrderRouteDest);
		}
		// Each side-flag change recomputes smf, which may dispatch SMF, before the flag's own key
		// is dispatched.
		if (this.forceBuy != mod.forceBuy) {
			this.forceBuy = mod.forceBuy;
			this.updateSmf();
			this.dispatch(AppDataKey.ForceBuy);
		}
		if (this.forceSell != mod.forceSell) {
			this.forceSell = mod.forceSell;
			this.updateSmf();
			this.dispatch(AppDataKey.ForceSell);
		}
		if (this.mortgageSell != mod.mortgageSell) {
			this.mortgageSell = mod.mortgageSell;
			this.updateSmf();
			this.dispatch(AppDataKey.MortgageSell);
		}
		if (this.shortSellBuy != mod.shortSellBuy) {
			this.shortSellBuy = mod.shortSellBuy;
			this.updateSmf();
			this.dispatch(AppDataKey.ShortSellBuy);
		}
		if (this.isOrderT1 != mod.isOrderT1) {
			this.isOrderT1 = mod.isOrderT1;
			this.updateAllowAmendOrCancel();
			this.dispatch(AppDataKey.IsOrderT1);
		}
		// Runs last, so price, executedPrice and avgPrice are rescaled from the raw values merged
		// above. A mod left at the default ratio of 1 resets this order's ratio to 1.
		this.setRatio(mod.ratio);
	}
	/**
	 * Example: executedTotal 12.6 and rawPrice 12.5 give a positive compare result, stored as a
	 * short. An executedTotal of 0 gives 0, and a NaN in either value gives Short.MIN_VALUE.
	 * FlagAvgPrice is dispatched only when the flag changes.
	 */
	public final void updateFlagAvgPrice() {
		short newFlag;
		if (Double.isNaN(this.executedTotal) || Double.isNaN(this.rawPrice)) {
			newFlag = Short.MIN_VALUE;
		} else if (this.executedTotal <= 0. || this.rawPrice <= 0.) {
			newFlag = 0;
		} else {
			newFlag = (short) Double.compare(this.executedTotal, this.rawPrice);
		}
		if (this.flagAvgPrice != newFlag) {
			this.flagAvgPrice = newFlag;
			this.dispatch(AppDataKey.FlagAvgPrice);
		}
	}
	public Order() {
		super();
		this.key = "";
	}
	/**
	 * A null or empty key becomes "". A key such as "700-123" sets symbolRoot to "700", the text
	 * before the first dash.
	 */
	public Order(String key) {
		super();
		if (SharedHelpers.isEmpty(key)) {
			key = "";
		}
		this.key = key;
		if (!SharedHelpers.isEmpty(key) && key.contains("-")) {
			symbolRoot = key.substring(0, key.indexOf("-"));
		}
	}
	
	@Override
	public Object clone() {
		Order clone = (Order) super.clone();
		clone.stockName = (LocalizedStrings) this.stockName.clone();
		clone.comment = (LocalizedStrings) this.comment.clone();
		clone.inputTime = (Date) this.inputTime.clone();
		clone.lastInstrTime = (Date) this.lastInstrTime.clone();
		clone.validity = (Date) this.validity.clone();
		clone.execs = new ArrayList<OrderExecution>();
		for (OrderExecution exec : this.execs) {
			clone.execs.add((OrderExecution)exec.clone());
		}
		clone.instrs = new ArrayList<OrderInstruction>();
		for (OrderInstruction instr : this.instrs) {
			clone.instrs.add((OrderInstruction)instr.clone());
		}
		clone.flags= new ArrayList<Short>();
		for (Short flag : this.flags) {
			clone.flags.add(flag);
		}
		return clone;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof Order) {
			Order model = (Order) o;
			return !SharedHelpers.isEmpty(this.key) && this.key.equals(model.key);
		}
		return false;
	}
	
	/**
	 * Stores the text in execRemarks under the language and dispatches LongName on each accepted
	 * call, changed or not. Language.None or a null or empty name is ignored.
	 */
	public void addLongName(String longName, Language language) {
		if (language == Language.None || longName == null || longName.length() <= 0) {
			return;
		}
		this.execRemarks.setString(language, longName);
		this.dispatch(AppDataKey.LongName);
	}
	
	@Override
	public int hashCode() {
		return this.key.hashCode();
	}

	/**
	 * Uses a fresh OrderExecution as the probe for indexOf, so matching follows
	 * OrderExecution.equals. Returns the existing entry; with add, a missing entry is appended as
	 * the probe itself and OrderExecs is dispatched. Returns null for an empty key, or when the
	 * entry is absent and add is false.
	 */
	public OrderExecution findOrAddExec(String execKey, boolean add) {
		if (SharedHelpers.isEmpty(execKey)) {
			return null;
		}
		boolean change = false;
		OrderExecution retVal = null;
		OrderExecution exec = new OrderExecution(execKey);
		synchronized (this.execs) {
			int index = this.execs.indexOf(exec);
			if (index > -1 && index < this.execs.size()) {
				retVal = this.execs.get(index);
			} else {
				if (add) {
					this.execs.add(exec);
					change = true;
					retVal = exec;
				}
			}
		}
		if (change) {
			this.dispatch(AppDataKey.OrderExecs);
		}
		return retVal;
	}
	
	/**
	 * Example: executedTotal 25300 with ratio 1000 gives avgPrice 25.3. A NaN total is passed
	 * through, and because NaN never equals NaN, the comparison below counts it as a change and
	 * dispatches AvgPrice on each call.
	 */
	public void updateAvgPrice() {
		double newAvgPrice;
		if (Double.isNaN(this.executedTotal)) {
			newAvgPrice = this.executedTotal;
		} else {
			newAvgPrice = this.executedTotal / this.ratio;
		}
		if (this.avgPrice != newAvgPrice) {
			this.avgPrice = newAvgPrice;
			this.dispatch(AppDataKey.AvgPrice);
		}
	}
	
	/**
	 * bsType feeds both smf and one case of statusDetail, so both are recomputed before BSType is
	 * dispatched.
	 */
	public void setBsType(OrderSide bsType) {
		if (this.bsType != bsType) {
			this.bsType = bsType;
			updateSmf();
			updateStatusDetail();
			this.dispatch(AppDataKey.BSType);
		}
	}
	
	public void setClientId(String clientId) {
		if (this.clientId == null || clientId == null
				|| !this.clientId.equals(clientId)) {
			this.clientId = clientId;
			this.dispatch(AppDataKey.ClientID);
		}
	}
	
	public void setExchange(String exchange) {
		if (this.exchange == null || exchange == null
				|| !this.exchange.equals(exchange)) {
			this.exchange = exchange;
			this.dispatch(AppDataKey.Exchange);
		}
	}

	public void setExecQty(long execQty) {
		if (this.execQty != execQty) {
			this.execQty = execQty;
			this.dispatch(AppDataKey.ExecQty);
		}
	}

	/**
	 * Same scaling as updatePrice, applied to rawExecPrice.
	 */
	public void updateExecutedPrice() {
		double newPrice = Double.isNaN(this.rawExecPrice) ? this.rawExecPrice
				: this.rawExecPrice / this.ratio;
		if (this.executedPrice != newPrice) {
			this.executedPrice = newPrice;
			this.dispatch(AppDataKey.ExecutedPrice);
		}
	}

	/**
	 * Null is stored as the epoch date. The value is copied into the existing Date with setTime,
	 * so the caller's Date object is not kept.
	 */
	public void setInputTime(Date inputTime) {
		if (inputTime == null) {
			inputTime = DateUtils.epochDate();
		}
		if (!this.inputTime.equals(inputTime)) {
			this.inputTime.setTime(inputTime.getTime());
			this.dispatch(AppDataKey.InputTime);
		}
	}
	
	public void setLastInstrTime(Date lastInstrTime) {
		if (lastInstrTime == null) {
			lastInstrTime = DateUtils.epochDate();
		}
		if (!this.lastInstrTime.equals(lastInstrTime)) {
			this.lastInstrTime.setTime(lastInstrTime.getTime());
			this.dispatch(AppDataKey.LastInstrTime);
		}
	}
	
	public void setOrderRef(String orderRef) {
		if (this.orderRef == null || orderRef == null
				|| !this.orderRef.equals(orderRef)) {
			this.orderRef = orderRef;
			this.dispatch(AppDataKey.ORN);
		}
	}
	
	public void setOrderType(String orderType) {
		if (this.orderType == null || orderType == null
				|| !this.orderType.equals(orderType)) {
			this.orderType = orderType;
			this.dispatch(AppDataKey.OrderType);
		}
	}
	
	public void setOutstanding(long outstanding) {
		if (this.outstanding != outstanding) {
			this.outstanding = outstanding;
			this.dispatch(AppDataKey.Outstanding);
		}
	}
	
	/**
	 * Example: rawPrice 880 and ratio 100 give price 8.8; NaN stays NaN.
	 */
	public void updatePrice() {
		double newPrice = Double.isNaN(this.rawPrice) ? this.rawPrice
				: this.rawPrice / this.ratio;
		if (this.price != newPrice) {
			this.price = newPrice;
			this.dispatch(AppDataKey.Price);
		}
	}
	
	/**
	 * The average-price flag also compares against rawPrice, so it is refreshed alongside price.
	 */
	public void setRawPrice(double rawPrice) {
		if (this.rawPrice != rawPrice) {
			this.rawPrice = rawPrice;
			updateFlagAvgPrice();
			updatePrice();
		}
	}
	
	public void setQty(long qty) {
		if (this.qty != qty) {
			this.qty = qty;
			this.dispatch(AppDataKey.Qty);
		}
	}
	
	/**
	 * With shortSellBuy off: mortgageSell gives MS, otherwise forceSell gives FS, otherwise smf is
	 * bsType. With shortSellBuy on: no forceBuy gives SS, forceBuy with a non-Sell bsType gives
	 * bsType, and forceBuy with Sell keeps the initial FS.
	 */
	public final void updateSmf() {
		OrderSide newSmf = OrderSide.FS;
		if (!this.shortSellBuy) {
			if (this.mortgageSell) {
				newSmf = OrderSide.MS;
			} else if (!this.forceSell) {
				newSmf = this.bsType;
			}
		} else if (!this.forceBuy) {
			newSmf = OrderSide.SS;
		} else if (this.bsType != OrderSide.Sell) {
			newSmf = this.bsType;
		}
		if (this.smf != newSmf) {
			this.smf = newSmf;
			this.dispatch(AppDataKey.SMF);
		}
	}
	
	public void setStatus(OrderStatus status) {
		if (this.status != status) {
			this.status = status;
			updateAllowAmendOrCancel();
			this.dispatch(AppDataKey.Status);
		}
	}
	
	/**
	 * Reads both rawStatus and bsType, which is why setRawStatus and setBsType both call it. Only
	 * the first case uses bsType, choosing CompleteSell for Sell and CompleteBuy otherwise;
	 * unlisted ordinals keep the raw status.
	 */
	public final void updateStatusDetail() {
		OrderStatus detail;
		// detail status chosen by the raw status ordinal
		switch (rawStatus.ordinal()) {
			case 2:
				if (bsType == OrderSide.Sell) {
					detail = OrderStatus.CompleteSell;
				} else {
					detail = OrderStatus.CompleteBuy;
				}
				break;
				
			case 17:
			case 18:
				detail = OrderStatus.Processing;
				break;

			case 20:
			case 21:
			case 22:
				detail = OrderStatus.Rejected;
				break;
				
			default:
				detail = rawStatus;
				break;
		}
		if (statusDetail != detail) {
			statusDetail = detail;
			this.dispatch(AppDataKey.StatusDetail);
		}
	}
	
	/**
	 * !(ratio > 0.) is also true for NaN, so 0, -5 and NaN all become 1. On a change, the three
	 * ratio-derived prices are recomputed.
	 */
	public void setRatio(double ratio) {
		if (!(ratio > 0.)) {
			ratio = 1.;
		}
		if (this.ratio != ratio) {
			this.ratio = ratio;
			updatePrice();
			updateExecutedPrice();
			updateAvgPrice();
		}
	}

	/** The stop order's trigger price (NaN until set) and the order's condition code, as sent. */
	public double triggerPrice = Double.NaN;
	public String condition = null;

	/**
	 * Unlike price, the trigger price is stored as given, with no division by ratio.
	 */
	public void setTriggerPrice(double triggerPrice) {
		if (this.triggerPrice != triggerPrice) {
			this.triggerPrice = triggerPrice;
			this.dispatch(AppDataKey.TriggerPrice);
		}
	}

	/** The condition has no key of its own: a change is reported under OrderType. */
	public void setCondition(String condition) {
		if (this.condition == null || condition == null || !this.condition.equals(condition)) {
			this.condition = condition;
			this.dispatch(AppDataKey.OrderType);
		}
	}

	public void setValidity(Date validity) {
		if (validity == null) {
			validity = DateUtils.epochDate();
		}
		if (!this.validity.equals(validity)) {
			this.validity.setTime(validity.getTime());
			this.dispatch(AppDataKey.Validity);
		}
	}

	public void setMarket(Exchange2 market) {
		if (this.market != market) {
			this.market = market;
			this.dispatch(AppDataKey.Market);
		}
	}

	/**
	 * A locked order never allows amending or cancelling, whatever its status;
	 * IsAllowAmendOrCancel is dispatched only when the result flips.
	 */
	public final void updateAllowAmendOrCancel() {
		boolean isAmendOrCancel;
		// statuses, by ordinal, that still allow amending or cancelling
		switch (status.ordinal()) {
			case 1:
			case 7:
			case 13:
			case 14:
			case 15:
			case 47:
			case 50:
			case 54:
				isAmendOrCancel = true;
				break;
			default:
				isAmendOrCancel = false;
				break;
		}
		isAmendOrCancel &= !locked;
		if (allowAmendOrCancel != isAmendOrCancel) {
			this.allowAmendOrCancel = isAmendOrCancel;
			this.dispatch(AppDataKey.IsAllowAmendOrCancel);
		}
	}

	/**
	 * The derived amend/cancel flag is recomputed, and may dispatch, before IsLocked is
	 * dispatched.
	 */
	public void setLocked(boolean locked) {
		if (this.locked != locked) {
			this.locked = locked;
			updateAllowAmendOrCancel();
			this.dispatch(AppDataKey.IsLocked);
		}
	}

}
