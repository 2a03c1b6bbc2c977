/*
 * Holds one account holding's quantities and prices, and announces each change to observers
 * through dispatch with an AppDataKey. Raw values arrive either through the setters or through
 * mergeFrom, which copies only the set fields of another instance with the same key. Setters feed
 * a chain of derived values. Buy, sell, hold, bonus and subscription quantities roll up into
 * netQty, sellingQty, onHoldQty, receivingQty, position and assetQty. Raw prices are divided by
 * priceFactor, and unrealizedPL is computed from the contract inputs. The static flags
 * detailedValidation and ledgerValidation are shared by every instance and decide how isValid is
 * computed and which changes recompute it.
 */
package app.account;

import app.cache.key.TripleKey;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;
import app.util.DataUtils;

// Long.MIN_VALUE and NaN mark a value as not set.
public class StockPosition extends ObserverRegistry {
	/**
	 * Shared by all instances. When set, changes to ledgerBalQty, underdueRecQty and
	 * underduePayQty in mergeFrom recompute isValid. It does not choose the formula; only
	 * detailedValidation does that.
	 */
	public static boolean ledgerValidation;

	/**
	 * Shared by all instances. When set, updateIsValid looks for any positive value in a long list
	 * of quantities instead of using the four ledger quantities, and most setters recompute
	 * isValid after a change.
	 */
	public static boolean detailedValidation;

	public final String code;

	public final String rawCode;

	public final String name;

	/**
	 * rawCode parsed through DataUtils.parseIntOr, with Integer.MIN_VALUE passed as the fallback;
	 * the no-argument constructor stores Integer.MIN_VALUE directly.
	 */
	public final int numericCode;

	/**
	 * The identity used by equals, and so by mergeFrom to decide whether an update applies; built
	 * from code and rawCode, plus name in the three-argument constructor.
	 */
	public final TripleKey key;

	/**
	 * Zero counts as unset: mergeFrom copies a source exchange only when it is nonzero. Under
	 * detailed validation, updateIsValid treats the value 4 as valid outright.
	 */
	public short exchange = 0;

	public Exchange2 market = Exchange2.None;

	/**
	 * Written through setUnsettledSoldT3 and announced as UnsettledSoldT3; updateSellingQty
	 * subtracts it from sellQty.
	 */
	public long T3BS = Long.MIN_VALUE;

	public long T2BS = Long.MIN_VALUE;

	public long xBS = Long.MIN_VALUE;

	public long xSS = Long.MIN_VALUE;

	public long dueSoldQty = Long.MIN_VALUE;

	public long depositWithdrawal = Long.MIN_VALUE;

	public long onHandQty = Long.MIN_VALUE;

	public double holdingPct = Double.NaN;

	public long openQty = Long.MIN_VALUE;

	public long marginQty = Long.MIN_VALUE;

	public long creditQty = Long.MIN_VALUE;

	public long rightsQty = Long.MIN_VALUE;

	public double loanRatio = Double.NaN;

	public double assetValue = Double.NaN;

	public long depositRights = Long.MIN_VALUE;

	public double prevClose = Double.NaN;

	public double rawPrevClose = Double.NaN;

	public double marginPrice = Double.NaN;

	public double rawMarginPrice = Double.NaN;

	public double marginRatio = Double.NaN;

	public double marginValue = Double.NaN;

	public double marketValue = Double.NaN;

	public double stockMarketValue = Double.NaN;

	public long availMarginQty = Long.MIN_VALUE;

	public double availMarginValue = Double.NaN;

	public long mortgageQty = Long.MIN_VALUE;

	public long soldMortgage = Long.MIN_VALUE;

	public LocalizedStrings localizedNames = new LocalizedStrings();

	public String currency = null;

	public long unsettledQtyT2 = Long.MIN_VALUE;

	public long unsettledQtyT1 = Long.MIN_VALUE;

	public long dueQty = Long.MIN_VALUE;

	public long unavailQty = Long.MIN_VALUE;

	public long settledQty = Long.MIN_VALUE;

	public long availQty = Long.MIN_VALUE;

	public long buyQty = Long.MIN_VALUE;

	public long sellQty = Long.MIN_VALUE;

	public long sellUnMatch = Long.MIN_VALUE;

	public long holdForBlock = Long.MIN_VALUE;

	public long holdForTemp = Long.MIN_VALUE;

	public long holdForTrade = Long.MIN_VALUE;

	public long holdForSettle = Long.MIN_VALUE;

	public long bonusQty = Long.MIN_VALUE;

	public long subscribedQty = Long.MIN_VALUE;

	public long unsettledBoughtT1 = Long.MIN_VALUE;

	public long unsettledBoughtT2 = Long.MIN_VALUE;

	public long unsettledBoughtT3 = Long.MIN_VALUE;

	public double availStockMarginValue = Double.NaN;

	public long ledgerBalQty = Long.MIN_VALUE;

	public long underdueRecQty = Long.MIN_VALUE;

	public long underduePayQty = Long.MIN_VALUE;

	public long bfQty = Long.MIN_VALUE;
	public long longQty = Long.MIN_VALUE;
	public long shortQty = Long.MIN_VALUE;

	/**
	 * These are boxed Double fields. The setters compare them through doubleValue(), while
	 * updateUnrealizedPL compares with equals, under which NaN equals NaN.
	 */
	public Double avgPrice = Double.NaN;
	public Double rawAvgPrice = Double.NaN;
	public Double nominal = Double.NaN;
	public Double contractValue = Double.NaN;
	public Double realizedPL = Double.NaN;
	public Double unrealizedPL = Double.NaN;

	public long coverQty = Long.MIN_VALUE;
	/**
	 * sellingQty, netQty, onHoldQty, assetQty, receivingQty and position are written by the update
	 * methods below. Unset inputs add zero there, so once an update has run its field holds a
	 * number, never Long.MIN_VALUE.
	 */
	public long sellingQty = Long.MIN_VALUE;
	public long netQty = Long.MIN_VALUE;
	public long onHoldQty = Long.MIN_VALUE;
	public long assetQty = Long.MIN_VALUE;
	public long otherAssetQty = Long.MIN_VALUE;
	public long receivingQty = Long.MIN_VALUE;
	public long position = Long.MIN_VALUE;
	/**
	 * Written only by updateIsValid, so it stays false until some change triggers that call.
	 */
	public boolean isValid = false;
	/** When the stream last pushed this holding (ms); a holdings reply asked for before then is older. */
	public long pushedAt = Long.MIN_VALUE;
	/**
	 * The divisor that turns rawPrevClose, rawMarginPrice and rawAvgPrice into prevClose,
	 * marginPrice and avgPrice. setPriceFactor keeps it positive, so those divisions never divide
	 * by zero.
	 */
	public double priceFactor = 1.0;

	public StockPosition() {
		// A blank position: empty code and rawCode, no name, and a key built from two empty
		// strings.
		code = "";
		rawCode = "";
		name = null;
		numericCode = Integer.MIN_VALUE;
		key = new TripleKey("", "");
	}

	public StockPosition(final String code, final String rawCode) {
		// Values that SharedHelpers.isEmpty reports as empty are replaced by the empty string
		// before numericCode and key are built from them.
		this.code = android.support.v4.media.SharedHelpers.isEmpty(code) ? "" : code;
		this.rawCode = android.support.v4.media.SharedHelpers.isEmpty(rawCode) ? "" : rawCode;
		this.name = null;
		this.numericCode = DataUtils.parseIntOr(this.rawCode, Integer.MIN_VALUE);
		this.key = new TripleKey(this.code, this.rawCode);
	}

	public StockPosition(final String code, final String rawCode, final String name) {
		this.code = android.support.v4.media.SharedHelpers.isEmpty(code) ? "" : code;
		this.rawCode = android.support.v4.media.SharedHelpers.isEmpty(rawCode) ? "" : rawCode;
		this.name = name;
		this.numericCode = DataUtils.parseIntOr(this.rawCode, Integer.MIN_VALUE);
		// Unlike in the two-argument constructor, name is also passed into the key.
		this.key = new TripleKey(this.code, this.rawCode, name);
	}

	@Override
	public Object clone() {
		final StockPosition clone = (StockPosition) super.clone();
		// mergeFrom writes into localizedNames in place through copyFrom. The clone therefore gets
		// the result of localizedNames.clone() instead of keeping the field value that super.clone
		// produced.
		clone.localizedNames = (LocalizedStrings) this.localizedNames.clone();
		return clone;
	}

	@Override
	public boolean equals(final Object obj) {
		// Only the key decides equality. Quantities, prices and names are ignored, which lets
		// mergeFrom match a fresh update to the holding it belongs to.
		return obj instanceof StockPosition
		&& ((StockPosition) obj).key.equals(this.key);
	}

	public void mergeFrom(final StockPosition s) {
		// A source with a different key is ignored entirely. Every field below follows the same
		// rule: an unset source value never overwrites, and a value equal to the current one
		// causes no dispatch. Fields copied through a setter also recompute the values derived
		// from them.
		if (s.equals(this)) {
			if (s.exchange != 0) {
				setExchange(s.exchange);
			}
			if (s.market != Exchange2.None) {
				setMarket(s.market);
			}
			if (s.T3BS != Long.MIN_VALUE) {
				// Copied through the setter rather than assigned, so that sellingQty and then
				// assetQty follow the new value.
				setUnsettledSoldT3(s.T3BS);
			}
			// T2BS, xBS and xSS are assigned directly. Besides their own dispatch they feed only
			// isValid, so no derived quantity is recomputed.
			if (s.T2BS != Long.MIN_VALUE
			&& T2BS != s.T2BS) {
				T2BS = s.T2BS;
				dispatch(AppDataKey.UnsettledSoldT2);
				if (detailedValidation) {
					updateIsValid();
				}
			}
			if (s.xBS != Long.MIN_VALUE
			&& xBS != s.xBS) {
				xBS = s.xBS;
				dispatch(AppDataKey.UnsettledSoldT1);
				if (detailedValidation) {
					updateIsValid();
				}
			}
			if (s.xSS != Long.MIN_VALUE
			&& xSS != s.xSS) {
				xSS = s.xSS;
				dispatch(AppDataKey.DueBoughtQty);
				if (detailedValidation) {
					updateIsValid();
				}
			}
			if (s.dueSoldQty != Long.MIN_VALUE
			&& dueSoldQty != s.dueSoldQty) {
				dueSoldQty = s.dueSoldQty;
				dispatch(AppDataKey.DueSoldQty);
				if (detailedValidation) {
					updateIsValid();
				}
			}
			// depositWithdrawal is not an input to updateIsValid, so no revalidation follows; the
			// same holds for holdingPct, marginQty and the value fields below that lack the call.
			if (s.depositWithdrawal != Long.MIN_VALUE
			&& depositWithdrawal != s.depositWithdrawal) {
				depositWithdrawal = s.depositWithdrawal;
				dispatch(AppDataKey.DepositWithdrawal);
			}
			if (s.onHandQty != Long.MIN_VALUE
			&& onHandQty != s.onHandQty) {
				onHandQty = s.onHandQty;
				dispatch(AppDataKey.OnHandQty);
				if (detailedValidation) {
					updateIsValid();
				}
			}
			if (!Double.isNaN(s.holdingPct)
			&& holdingPct != s.holdingPct) {
				holdingPct = s.holdingPct;
				dispatch(AppDataKey.HoldingPct);
			}
			if (s.openQty != Long.MIN_VALUE
			&& openQty != s.openQty) {
				openQty = s.openQty;
				dispatch(AppDataKey.OpenQty);
				if (detailedValidation) {
					updateIsValid();
				}
			}
			if (s.marginQty != Long.MIN_VALUE
			&& marginQty != s.marginQty) {
				marginQty = s.marginQty;
				dispatch(AppDataKey.MarginQty);
			}
			if (s.creditQty != Long.MIN_VALUE
			&& creditQty != s.creditQty) {
				creditQty = s.creditQty;
				dispatch(AppDataKey.CreditQty);
				if (detailedValidation) {
					updateIsValid();
				}
			}
			if (s.rightsQty != Long.MIN_VALUE
			&& rightsQty != s.rightsQty) {
				rightsQty = s.rightsQty;
				dispatch(AppDataKey.RightsQty);
				if (detailedValidation) {
					updateIsValid();
				}
			}
			if (!Double.isNaN(s.loanRatio)
			&& loanRatio != s.loanRatio) {
				loanRatio = s.loanRatio;
				dispatch(AppDataKey.LoanRatio);
			}
			if (!Double.isNaN(s.assetValue)
			&& assetValue != s.assetValue) {
				assetValue = s.assetValue;
				dispatch(AppDataKey.AssetValue);
			}
			if (s.depositRights != Long.MIN_VALUE
			&& depositRights != s.depositRights) {
				depositRights = s.depositRights;
				dispatch(AppDataKey.DepositRights);
			}
			// Only the raw price is compared. updatePrevClose then divides it by the current
			// priceFactor, which the setPriceFactor call at the end of this merge may still
			// change.
			if (!Double.isNaN(s.rawPrevClose)) {
				if (rawPrevClose != s.rawPrevClose) {
					rawPrevClose = s.rawPrevClose;
					updatePrevClose();
				}
			}
			if (!Double.isNaN(s.rawMarginPrice)) {
				if (rawMarginPrice != s.rawMarginPrice) {
					rawMarginPrice = s.rawMarginPrice;
					updateMarginPrice();
				}
			}
			if (!Double.isNaN(s.marginRatio)
			&& marginRatio != s.marginRatio) {
				marginRatio = s.marginRatio;
				dispatch(AppDataKey.MarginRatio);
			}
			if (!Double.isNaN(s.marginValue)
			&& marginValue != s.marginValue) {
				marginValue = s.marginValue;
				dispatch(AppDataKey.MarginValue);
			}
			if (!Double.isNaN(s.marketValue)
			&& marketValue != s.marketValue) {
				marketValue = s.marketValue;
				dispatch(AppDataKey.MarketValue);
			}
			if (!Double.isNaN(s.stockMarketValue)) {
				setStockMarketValue(s.stockMarketValue);
			}
			if (s.availMarginQty != Long.MIN_VALUE
			&& availMarginQty != s.availMarginQty) {
				availMarginQty = s.availMarginQty;
				dispatch(AppDataKey.AvailMarginQty);
			}
			if (!Double.isNaN(s.availMarginValue)
			&& availMarginValue != s.availMarginValue) {
				availMarginValue = s.availMarginValue;
				dispatch(AppDataKey.AvailMarginValue);
			}
			if (s.mortgageQty != Long.MIN_VALUE) {
				setMortgageQty(s.mortgageQty);
			}
			if (s.soldMortgage != Long.MIN_VALUE
			&& soldMortgage != s.soldMortgage) {
				soldMortgage = s.soldMortgage;
				dispatch(AppDataKey.SoldMortgage);
			}
			// Names are copied on every merge, with no set check like the one around each other
			// field.
			localizedNames.copyFrom(s.localizedNames);
			// An empty source currency leaves the current one in place, so a partial update cannot
			// blank it.
			if (!android.support.v4.media.SharedHelpers.isEmpty(s.currency)) {
				setCurrency(s.currency);
			}
			if (s.unsettledQtyT2 != Long.MIN_VALUE
			&& unsettledQtyT2 != s.unsettledQtyT2) {
				unsettledQtyT2 = s.unsettledQtyT2;
				dispatch(AppDataKey.UnsettledQtyT2);
				if (detailedValidation) {
					updateIsValid();
				}
			}
			if (s.unsettledQtyT1 != Long.MIN_VALUE
			&& unsettledQtyT1 != s.unsettledQtyT1) {
				unsettledQtyT1 = s.unsettledQtyT1;
				dispatch(AppDataKey.UnsettledQtyT1);
				if (detailedValidation) {
					updateIsValid();
				}
			}
			if (s.dueQty != Long.MIN_VALUE
			&& dueQty != s.dueQty) {
				dueQty = s.dueQty;
				dispatch(AppDataKey.DueQty);
				if (detailedValidation) {
					updateIsValid();
				}
			}
			if (s.unavailQty != Long.MIN_VALUE
			&& unavailQty != s.unavailQty) {
				unavailQty = s.unavailQty;
				dispatch(AppDataKey.UnavailQty);
				if (detailedValidation) {
					updateIsValid();
				}
			}
			if (s.settledQty != Long.MIN_VALUE
			&& settledQty != s.settledQty) {
				settledQty = s.settledQty;
				dispatch(AppDataKey.SettledQty);
			}
			// availQty is the only field here that recomputes isValid whatever the flags are,
			// because both formulas in updateIsValid read it. It also feeds position and assetQty.
			if (s.availQty != Long.MIN_VALUE
			&& availQty != s.availQty) {
				availQty = s.availQty;
				dispatch(AppDataKey.AvailQty);
				updatePosition();
				updateAssetQty();
				updateIsValid();
			}
			if (s.buyQty != Long.MIN_VALUE) {
				setBuyQty(s.buyQty);
			}
			if (s.sellQty != Long.MIN_VALUE) {
				setSellQty(s.sellQty);
			}
			if (s.sellUnMatch != Long.MIN_VALUE
			&& sellUnMatch != s.sellUnMatch) {
				sellUnMatch = s.sellUnMatch;
				dispatch(AppDataKey.SellUnMatch);
			}
			if (s.holdForBlock != Long.MIN_VALUE) {
				setHoldForBlock(s.holdForBlock);
			}
			if (s.holdForTemp != Long.MIN_VALUE) {
				setHoldForTemp(s.holdForTemp);
			}
			if (s.holdForTrade != Long.MIN_VALUE) {
				setHoldForTrade(s.holdForTrade);
			}
			if (s.holdForSettle != Long.MIN_VALUE) {
				setHoldForSettle(s.holdForSettle);
			}
			if (s.bonusQty != Long.MIN_VALUE) {
				setBonusQty(s.bonusQty);
			}
			if (s.subscribedQty != Long.MIN_VALUE) {
				setSubscribedQty(s.subscribedQty);
			}
			if (s.unsettledBoughtT1 != Long.MIN_VALUE) {
				setUnsettledBoughtT1(s.unsettledBoughtT1);
			}
			if (s.unsettledBoughtT2 != Long.MIN_VALUE) {
				setUnsettledBoughtT2(s.unsettledBoughtT2);
			}
			if (s.unsettledBoughtT3 != Long.MIN_VALUE) {
				setUnsettledBoughtT3(s.unsettledBoughtT3);
			}
			if (!Double.isNaN(s.availStockMarginValue)
			&& availStockMarginValue != s.availStockMarginValue) {
				availStockMarginValue = s.availStockMarginValue;
				dispatch(AppDataKey.AvailStockMarginValue);
			}
			// The ledger quantities revalidate only under ledgerValidation. They are the inputs of
			// the formula updateIsValid uses when detailedValidation is off.
			if (s.ledgerBalQty != Long.MIN_VALUE
			&& ledgerBalQty != s.ledgerBalQty) {
				ledgerBalQty = s.ledgerBalQty;
				dispatch(AppDataKey.LedgerBalQty);
				if (ledgerValidation) {
					updateIsValid();
				}
			}
			if (s.underdueRecQty != Long.MIN_VALUE
			&& underdueRecQty != s.underdueRecQty) {
				underdueRecQty = s.underdueRecQty;
				dispatch(AppDataKey.UnderdueRecQty);
				if (ledgerValidation) {
					updateIsValid();
				}
			}
			if (s.underduePayQty != Long.MIN_VALUE
			&& underduePayQty != s.underduePayQty) {
				underduePayQty = s.underduePayQty;
				dispatch(AppDataKey.UnderduePayQty);
				if (ledgerValidation) {
					updateIsValid();
				}
			}
			if (s.bfQty != Long.MIN_VALUE
			&& bfQty != s.bfQty) {
				bfQty = s.bfQty;
				dispatch(AppDataKey.BFQty);
			}
			if (s.longQty != Long.MIN_VALUE
			&& longQty != s.longQty) {
				longQty = s.longQty;
				dispatch(AppDataKey.LongQty);
			}
			if (s.shortQty != Long.MIN_VALUE
			&& shortQty != s.shortQty) {
				shortQty = s.shortQty;
				dispatch(AppDataKey.ShortQty);
			}
			// Copied through setRawAvgPrice so that avgPrice and unrealizedPL are recomputed from
			// it.
			if (!Double.isNaN(s.rawAvgPrice)) {
				setRawAvgPrice(s.rawAvgPrice);
			}
			if (!Double.isNaN(s.nominal)) {
				setNominal(s.nominal);
			}
			if (!Double.isNaN(s.contractValue)) {
				setContractValue(s.contractValue);
			}
			if (!Double.isNaN(s.realizedPL)) {
				setRealizedPL(s.realizedPL);
			}
			// Assigned after the nominal, contract value and average price setters have recomputed
			// unrealizedPL, so within this merge the source's value is the one that remains.
			if (!Double.isNaN(s.unrealizedPL)
			&& unrealizedPL.doubleValue() != s.unrealizedPL) {
				unrealizedPL = s.unrealizedPL;
				dispatch(AppDataKey.UnrealizedPL);
			}
			if (s.coverQty != Long.MIN_VALUE
			&& coverQty != s.coverQty) {
				coverQty = s.coverQty;
				dispatch(AppDataKey.CoverQty);
			}
			// Called on every merge and last. A source left at the default 1.0 resets this factor
			// to 1, and any change re-divides the raw prices stored above.
			setPriceFactor(s.priceFactor);
		}
	}

	/** The rights balance the server sends with the deposited rights (FieldId 247); unset is Long.MIN_VALUE. */
	public long rightsBalance = Long.MIN_VALUE;
	/** The quantity the holding is entitled to subscribe (FieldId 248); unset is Long.MIN_VALUE. */
	public long entitledQty = Long.MIN_VALUE;

	public void setRightsBalance(final long rightsBalance) {
		if (this.rightsBalance != rightsBalance) {
			this.rightsBalance = rightsBalance;
			// Announced under the DepositRights key, the same key mergeFrom uses for
			// depositRights.
			dispatch(AppDataKey.DepositRights);
		}
	}

	public void setEntitledQty(final long entitledQty) {
		if (this.entitledQty != entitledQty) {
			this.entitledQty = entitledQty;
			// Announced as ExercisableQty; no derived value depends on entitledQty.
			dispatch(AppDataKey.ExercisableQty);
		}
	}

	public void setBonusQty(final long bonusQty) {
		if (this.bonusQty != bonusQty) {
			// bonusQty feeds receivingQty, which in turn feeds position.
			this.bonusQty = bonusQty;
			dispatch(AppDataKey.BonusQty);
			updateReceivingQty();
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setBuyQty(final long buyQty) {
		if (this.buyQty != buyQty) {
			// netQty is recomputed before this method's own validation call, so updateIsValid sees
			// the new net quantity.
			this.buyQty = buyQty;
			dispatch(AppDataKey.BuyQty);
			updateNetQty();
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setContractValue(final double contractValue) {
		// Because NaN != NaN, passing NaN when the field is already NaN still assigns, dispatches
		// and recomputes unrealizedPL; mergeFrom avoids this by checking for NaN first.
		if (this.contractValue.doubleValue() != contractValue) {
			this.contractValue = contractValue;
			dispatch(AppDataKey.ContractValue);
			updateUnrealizedPL();
		}
	}

	public void setCurrency(final String currency) {
		// String.equals(null) is false, so passing null clears a set currency and dispatches.
		// While the field is null, every call assigns and dispatches, even with null.
		if (this.currency == null
		|| !this.currency.equals(currency)) {
			this.currency = currency;
			dispatch(AppDataKey.Currency);
		}
	}

	public void setExchange(final short exchange) {
		// Under detailed validation the exchange alone can make the position valid, so the check
		// is redone here.
		if (this.exchange != exchange) {
			this.exchange = exchange;
			dispatch(AppDataKey.Exchange);
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setHoldForBlock(final long holdForBlock) {
		// Block holds feed onHoldQty, which then updates position and assetQty.
		if (this.holdForBlock != holdForBlock) {
			this.holdForBlock = holdForBlock;
			dispatch(AppDataKey.HoldForBlock);
			updateOnHoldQty();
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setHoldForSettle(final long holdForSettle) {
		if (this.holdForSettle != holdForSettle) {
			// Settlement holds feed receivingQty, not onHoldQty, so they reach position but not
			// assetQty.
			this.holdForSettle = holdForSettle;
			dispatch(AppDataKey.HoldForSettle);
			updateReceivingQty();
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setHoldForTemp(final long holdForTemp) {
		if (this.holdForTemp != holdForTemp) {
			this.holdForTemp = holdForTemp;
			dispatch(AppDataKey.HoldForTemp);
			updateOnHoldQty();
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setHoldForTrade(final long holdForTrade) {
		// Like holdForSettle, this goes to receivingQty rather than onHoldQty.
		if (this.holdForTrade != holdForTrade) {
			this.holdForTrade = holdForTrade;
			dispatch(AppDataKey.HoldForTrade);
			updateReceivingQty();
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setMarket(Exchange2 market) {
		if (this.market != market) {
			this.market = market;
			dispatch(AppDataKey.Market);
		}
	}

	public void setMortgageQty(long mortgageQty) {
		// Mortgaged shares count toward onHoldQty together with the block and temporary holds.
		if (this.mortgageQty != mortgageQty) {
			this.mortgageQty = mortgageQty;
			dispatch(AppDataKey.MortgageQty);
			updateOnHoldQty();
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setNetQty(final long netQty) {
		if (this.netQty != netQty) {
			// Normally reached through updateNetQty. unrealizedPL multiplies by netQty, so it is
			// recomputed on every change.
			this.netQty = netQty;
			dispatch(AppDataKey.NetQty);
			updateUnrealizedPL();
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setNominal(final double nominal) {
		// nominal is used undivided by priceFactor in updateUnrealizedPL, so no price scaling
		// happens here.
		if (this.nominal.doubleValue() != nominal) {
			this.nominal = nominal;
			dispatch(AppDataKey.Nominal);
			updateUnrealizedPL();
		}
	}

	// Non-positive or NaN factors fall back to 1.
	public void setPriceFactor(final double priceFactor) {
		// Example: factor 0 gives val 1; factor 100 with rawPrevClose 1250 gives prevClose 12.5.
		// unrealizedPL is not recomputed because it reads rawAvgPrice, not avgPrice.
		final double val = priceFactor > 0 ? priceFactor : 1;
		if (this.priceFactor != val) {
			this.priceFactor = val;
			updatePrevClose();
			updateMarginPrice();
			updateAvgPrice();
		}
	}

	public void setRealizedPL(final double realizedPL) {
		if (this.realizedPL.doubleValue() != realizedPL) {
			this.realizedPL = realizedPL;
			dispatch(AppDataKey.RealizedPL);
		}
	}

	public void setSellQty(final long sellQty) {
		// A sell change affects two derived values: it is subtracted in netQty and added in
		// sellingQty.
		if (this.sellQty != sellQty) {
			this.sellQty = sellQty;
			dispatch(AppDataKey.SellQty);
			updateNetQty();
			updateSellingQty();
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setStockMarketValue(final double stockMarketValue) {
		if (this.stockMarketValue != stockMarketValue) {
			this.stockMarketValue = stockMarketValue;
			dispatch(AppDataKey.StockMarketValue);
		}
	}

	public void setUnsettledBoughtT1(final long unsettledBoughtT1) {
		// Unsettled bought quantities feed only position, not assetQty.
		if (this.unsettledBoughtT1 != unsettledBoughtT1) {
			this.unsettledBoughtT1 = unsettledBoughtT1;
			dispatch(AppDataKey.UnsettledBoughtT1);
			updatePosition();
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setUnsettledBoughtT2(final long unsettledBoughtT2) {
		if (this.unsettledBoughtT2 != unsettledBoughtT2) {
			this.unsettledBoughtT2 = unsettledBoughtT2;
			dispatch(AppDataKey.UnsettledBoughtT2);
			updatePosition();
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setUnsettledBoughtT3(final long unsettledBoughtT3) {
		if (this.unsettledBoughtT3 != unsettledBoughtT3) {
			this.unsettledBoughtT3 = unsettledBoughtT3;
			dispatch(AppDataKey.UnsettledBoughtT3);
			updatePosition();
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setUnsettledSoldT3(final long unsettledSoldT3) {
		// T3BS only reduces sellingQty; it does not enter netQty or position.
		if (T3BS != unsettledSoldT3) {
			T3BS = unsettledSoldT3;
			dispatch(AppDataKey.UnsettledSoldT3);
			updateSellingQty();
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setSubscribedQty(long subscribedQty) {
		if (this.subscribedQty != subscribedQty) {
			this.subscribedQty = subscribedQty;

			dispatch(AppDataKey.SubscribedQty);
			updateReceivingQty();
			if (detailedValidation) {
				updateIsValid();
			}
		}
	}

	public void setRawAvgPrice(final double avgPrice) {
		if (this.rawAvgPrice.doubleValue() != avgPrice) {
			rawAvgPrice = avgPrice;
			// avgPrice is refreshed first. updateUnrealizedPL then uses the unscaled rawAvgPrice.
			updateAvgPrice();
			updateUnrealizedPL();
		}
	}

	public final void updateAssetQty() {
		// Unset inputs add zero, so with every input unset assetQty becomes 0. Example: availQty
		// 1000, sellingQty 600, onHoldQty 150 and otherAssetQty unset give 1750.
		long val = 0;
		if (availQty != Long.MIN_VALUE) {
			val += availQty;
		}
		if (sellingQty != Long.MIN_VALUE) {
			val += sellingQty;
		}
		if (onHoldQty != Long.MIN_VALUE) {
			val += onHoldQty;
		}
		if (otherAssetQty != Long.MIN_VALUE) {
			val += otherAssetQty;
		}
		if (assetQty != val) {
			assetQty = val;
			dispatch(AppDataKey.AssetQty);
		}
	}

	public final void updateAvgPrice() {
		// NaN stays NaN; otherwise the raw price is divided by the positive factor. Example:
		// rawAvgPrice 250 with priceFactor 10 gives 25.
		final double val = Double.isNaN(rawAvgPrice) ? rawAvgPrice : (rawAvgPrice / priceFactor);
		if (avgPrice.doubleValue() != val) {
			avgPrice = val;
			dispatch(AppDataKey.AvgPrice);
		}
	}

	public final void updateIsValid() {
		boolean val;
		if (detailedValidation) {
			// With detailed validation, an exchange value of 4 makes the position valid without
			// looking at any quantity.
			if (exchange == 4) {
				val = true;
			}
			else {
				// Long.MIN_VALUE is negative, so an unset field fails its > 0 test, the same as a
				// zero or negative one.
				val = availQty > 0
				|| buyQty > 0
				|| sellQty > 0
				|| unsettledBoughtT3 > 0
				|| T3BS > 0
				|| unsettledBoughtT2 > 0
				|| T2BS > 0
				|| unsettledQtyT2 > 0
				|| unsettledBoughtT1 > 0
				|| xBS > 0
				|| unsettledQtyT1 > 0
				|| xSS > 0
				|| dueSoldQty > 0
				|| dueQty > 0
				|| holdForBlock > 0
				|| holdForTemp > 0
				|| holdForTrade > 0
				|| holdForSettle > 0
				|| subscribedQty > 0
				|| onHandQty > 0
				|| openQty > 0
				|| creditQty > 0
				|| bonusQty > 0
				|| rightsQty > 0
				|| mortgageQty > 0
				|| netQty > 0
				|| sellingQty > 0
				|| unavailQty > 0;
			}
		}
		else {
			// Any set, nonzero value counts here, negatives included. For example, availQty of -5
			// makes the position valid in this branch but not in the detailed one.
			val = availQty != Long.MIN_VALUE
			&& availQty != 0
			|| ledgerBalQty != Long.MIN_VALUE
			&& ledgerBalQty != 0
			|| underdueRecQty != Long.MIN_VALUE
			&& underdueRecQty != 0
			|| underduePayQty != Long.MIN_VALUE
			&& underduePayQty != 0;
		}

		// Observers hear IsValid only when the result flips.
		if (isValid != val) {
			isValid = val;
			dispatch(AppDataKey.IsValid);
		}
	}

	public final void updateMarginPrice() {
		// Same scaling as updateAvgPrice. Example: rawMarginPrice 80 with priceFactor 4 gives 20.
		final double val = Double.isNaN(rawMarginPrice) ? rawMarginPrice : (rawMarginPrice / priceFactor);
		if (marginPrice != val) {
			marginPrice = val;
			dispatch(AppDataKey.MarginPrice);
		}
	}

	public final void updateNetQty() {
		// Example: buyQty 500 and sellQty 200 give 300; with sellQty unset the result is 500.
		// setNetQty dispatches only on a change.
		long val = 0;
		if (buyQty != Long.MIN_VALUE) {
			val += buyQty;
		}
		if (sellQty != Long.MIN_VALUE) {
			val -= sellQty;
		}
		setNetQty(val);
	}

	public final void updateOnHoldQty() {
		// Example: holdForBlock 100, holdForTemp unset and mortgageQty 50 give 150.
		long val = 0;
		if (holdForBlock != Long.MIN_VALUE) {
			val += holdForBlock;
		}
		if (holdForTemp != Long.MIN_VALUE) {
			val += holdForTemp;
		}
		if (mortgageQty != Long.MIN_VALUE) {
			val += mortgageQty;
		}
		if (onHoldQty != val) {
			onHoldQty = val;
			dispatch(AppDataKey.OnHoldQty);
			// Both totals include onHoldQty, so both must follow any change to it.
			updatePosition();
			updateAssetQty();
		}
	}

	public final void updatePosition() {
		// Example: availQty 1000, unsettledBoughtT1 200, the other unsettled fields unset,
		// onHoldQty 150 and receivingQty 50 give 1400.
		long val = 0;
		if (availQty != Long.MIN_VALUE) {
			val += availQty;
		}
		if (unsettledBoughtT1 != Long.MIN_VALUE) {
			val += unsettledBoughtT1;
		}
		if (unsettledBoughtT2 != Long.MIN_VALUE) {
			val += unsettledBoughtT2;
		}
		if (unsettledBoughtT3 != Long.MIN_VALUE) {
			val += unsettledBoughtT3;
		}
		if (onHoldQty != Long.MIN_VALUE) {
			val += onHoldQty;
		}
		if (receivingQty != Long.MIN_VALUE) {
			val += receivingQty;
		}
		if (position != val) {
			position = val;
			dispatch(AppDataKey.Position);
		}
	}

	public final void updatePrevClose() {
		// Example: rawPrevClose 1250 with priceFactor 100 gives 12.5; an unset raw price leaves
		// prevClose NaN.
		final double val = Double.isNaN(rawPrevClose) ? rawPrevClose : (rawPrevClose / priceFactor);
		if (prevClose != val) {
			prevClose = val;
			dispatch(AppDataKey.PrevClose);
		}
	}

	public final void updateReceivingQty() {
		// Example: bonusQty 100, subscribedQty 0, holdForTrade unset and holdForSettle 20 give
		// 120.
		long val = 0;
		if (bonusQty != Long.MIN_VALUE) {
			val += bonusQty;
		}
		if (subscribedQty != Long.MIN_VALUE) {
			val += subscribedQty;
		}
		if (holdForTrade != Long.MIN_VALUE) {
			val += holdForTrade;
		}
		if (holdForSettle != Long.MIN_VALUE) {
			val += holdForSettle;
		}
		if (receivingQty != val) {
			receivingQty = val;
			dispatch(AppDataKey.ReceivingQty);
			// receivingQty is not part of assetQty, so only position is refreshed.
			updatePosition();
		}
	}

	public final void updateSellingQty() {
		// Example: sellQty 1000 and T3BS 400 give 600; with sellQty unset and T3BS 400 the result
		// is -400.
		long val = 0;
		if (sellQty != Long.MIN_VALUE) {
			val += sellQty;
		}
		if (T3BS != Long.MIN_VALUE) {
			val -= T3BS;
		}
		if (sellingQty != val) {
			// The inner block assigns sellingQty, dispatches SellingQty and refreshes validity.
			if (sellingQty != val) {
				sellingQty = val;
				dispatch(AppDataKey.SellingQty);
				if (detailedValidation) {
					updateIsValid();
				}
			}
			// assetQty includes sellingQty, so it is recomputed only when sellingQty actually
			// changed.
			updateAssetQty();
		}
	}

	public final void updateUnrealizedPL() {
		double val = Double.NaN;

		// Every factor must be set and positive, except netQty, which may be zero or negative.
		// Example: contractValue 1, nominal 12, rawAvgPrice 10 and netQty 300 give 1 * ((12 - 10)
		// * 300) = 600.
		if (!Double.isNaN(contractValue) && contractValue > 0
		&& !Double.isNaN(nominal) && nominal > 0
		&& !Double.isNaN(rawAvgPrice) && rawAvgPrice > 0
		&& netQty != Long.MIN_VALUE) {
			val = contractValue * ((nominal - rawAvgPrice) * netQty);
		}

		// Listeners on UnrealizedPL hear this derived value when it changes, as they hear merged
		// values. Any input that is unset or not positive resets
		// it to NaN.
		boolean changed = !unrealizedPL.equals(val);
		// changed was found with Double.equals, under which NaN equals NaN. A value that stays NaN
		// therefore dispatches nothing, unlike the != checks in the setters.
		unrealizedPL = val;
		if (changed) {
			dispatch(AppDataKey.UnrealizedPL);
		}
	}
}
