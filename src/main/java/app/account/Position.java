/*
 * Holds one security holding for an account, keyed by code and symbol plus an optional secondary
 * symbol. It merges incoming copies into itself and calls dispatch for each field that changes.
 * Unset values are sentinels: -32768 for the shorts, Long.MIN_VALUE for quantities and NaN for
 * amounts, and update skips any source field that holds one. The market, bought and sold prices
 * are each kept twice: a raw value, and a displayed value equal to the raw value divided by
 * exchangeRate. update stores only the raw values and lets the update*Price methods derive the
 * displayed ones. It applies the exchange rate last, so the displayed prices end on the source's
 * rate.
 */
package app.account;

import app.ui3.ObserverRegistry;

import android.support.v4.media.SharedHelpers;

import app.cache.key.OptionalKey;
import app.model4.AppDataKey;
import app.util.DataUtils;

public class Position extends ObserverRegistry {
    public final String code;
   public final String symbol;
   /**
    * Every constructor builds the key from the normalized code and symbol. equals, and through it
    * update, depends on the key alone.
    */
   public final OptionalKey key;
   public short exchange;
    public long availQty;
   public long receivingQty;
   public long onHoldQty;
  /**
   * The displayed market price, equal to rawMarketPrice divided by exchangeRate. Within this
   * class, only updateMarketPrice writes it after construction.
   */
  public double marketPrice;
   public double rawMarketPrice;
   public double marketValue;

  public short priceChgFlag;

  public double unrealizedPL;
     public double unrealizedPLPct;
  public double weight;


   public long totalBoughtQty;
    public double totalBoughtConsideration;
 public double avgBoughtPrice;
 public double rawBoughtPrice;
  public double boughtFee;

  public long totalSoldQty;
   public double totalSoldConsideration;
  public double avgSoldPrice;
   public double rawSoldPrice;
  public double soldFee;

  public double cashDividend;


  public double realizedPL;
     public double settledBalance;
 public double underdueBuy;
   public double underdueSell;
    /**
     * The divisor that turns raw prices into displayed ones. It starts at 1.0, so a new position
     * shows its raw prices unchanged.
     */
    public double exchangeRate;

    {
        // Every field except exchangeRate starts at its unset sentinel, so a fresh Position used
        // as an update source contributes only the values it was given.
        exchange = -32768;

    availQty = Long.MIN_VALUE;
      receivingQty = Long.MIN_VALUE;
     onHoldQty = Long.MIN_VALUE;

    marketPrice = Double.NaN;
    rawMarketPrice = Double.NaN;
       marketValue = Double.NaN;

       priceChgFlag = -32768;

  unrealizedPL = Double.NaN;
        unrealizedPLPct = Double.NaN;
         weight = Double.NaN;

     totalBoughtQty = Long.MIN_VALUE;
     totalBoughtConsideration = Double.NaN;
     avgBoughtPrice = Double.NaN;
   rawBoughtPrice = Double.NaN;
     boughtFee = Double.NaN;

     totalSoldQty = Long.MIN_VALUE;
      totalSoldConsideration = Double.NaN;
      avgSoldPrice = Double.NaN;
     rawSoldPrice = Double.NaN;
       soldFee = Double.NaN;

       cashDividend = Double.NaN;

       realizedPL = Double.NaN;
       settledBalance = Double.NaN;
       underdueBuy = Double.NaN;
        underdueSell = Double.NaN;
      exchangeRate = 1.0;
    }

    public Position() {
        this.code = "";
        this.symbol = "";
        this.key = new OptionalKey(this.code, this.symbol);
    }

    public Position(String code, String symbol) {
        if (SharedHelpers.isEmpty(code)) {
            code = "";
        }
        this.code = code;
        if (SharedHelpers.isEmpty(symbol)) {
            symbol = "";
        }
        this.symbol = symbol;
       DataUtils.parseIntOr(symbol, Integer.MIN_VALUE);
       this.key = new OptionalKey(code, symbol);
   }

    public Position(String code, String symbol, String secondarySymbol) {
        if (SharedHelpers.isEmpty(code)) {
            code = "";
        }
        this.code = code;
       if (SharedHelpers.isEmpty(symbol)) {
            symbol = "";
        }
        this.symbol = symbol;
       DataUtils.parseIntOr(symbol, Integer.MIN_VALUE);
       // Unlike code and symbol, secondarySymbol is passed to the key exactly as given, null
       // included.
       this.key = new OptionalKey(code, symbol, secondarySymbol);
    }

    @Override
    public Object clone() {
        return super.clone();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Position) {
            Position otherPosition = (Position) other;
            // Only the keys are compared, so two positions with the same code and symbol are equal
            // whatever their quantities or prices.
            return otherPosition.key.equals(this.key);
        } else {
            return false;
        }
    }

   /**
    * The Long.MIN_VALUE sentinel is negative, so an unset quantity never counts as a holding. For
    * example, availQty 0, receivingQty 0 and onHoldQty 5 return true.
    */
   public boolean hasHoldings() {
       return availQty > 0 || receivingQty > 0 || onHoldQty > 0;
    }

    public void setExchangeRate(double exchangeRate) {
        // The test !(x > 0) also catches NaN, zero and negative rates and turns them into 1, so
        // the divisions below never divide by zero. For example, 0 or NaN becomes 1, while 7.8
        // stays 7.8.
        if (!(exchangeRate > 0)) {
            exchangeRate = 1;
        }

        // A new rate recomputes all three displayed prices. Each of those methods dispatches only
        // if its own result changed.
        if (this.exchangeRate != exchangeRate) {
         this.exchangeRate = exchangeRate;
           this.updateMarketPrice();
            this.updateAvgBoughtPrice();
            this.updateAvgSoldPrice();
       }
   }

    public final void updateAvgBoughtPrice() {
       // A NaN raw price passes through unchanged, so the displayed price stays unset; otherwise
       // raw 78.0 at rate 7.8 gives 10.0. Because NaN != NaN is true, a NaN value replaces a NaN
       // value and AvgBoughtPrice is dispatched again.
       double value = Double.isNaN(this.rawBoughtPrice) ? this.rawBoughtPrice : this.rawBoughtPrice / this.exchangeRate;
       if (this.avgBoughtPrice != value) {
            this.avgBoughtPrice = value;
            this.dispatch(AppDataKey.AvgBoughtPrice);
       }
   }

    public final void updateAvgSoldPrice() {
       // Applies the same NaN rule and division as updateAvgBoughtPrice to rawSoldPrice.
       double value = Double.isNaN(this.rawSoldPrice) ? this.rawSoldPrice : this.rawSoldPrice / this.exchangeRate;
        if (this.avgSoldPrice != value) {
          this.avgSoldPrice = value;
           this.dispatch(AppDataKey.AvgSoldPrice);
      }
   }

    public final void updateMarketPrice() {
       // Applies the same NaN rule and division to rawMarketPrice. update and setExchangeRate are
       // its only callers here.
       double value = Double.isNaN(this.rawMarketPrice) ? this.rawMarketPrice : this.rawMarketPrice / this.exchangeRate;
       if (this.marketPrice != value) {
          this.marketPrice = value;
            this.dispatch(AppDataKey.MarketPrice);
       }
   }

    public void update(Position other) {
        // Does nothing unless other has the same key. Each field is taken only when other's value
        // is not the sentinel and differs from this one, so a partial update never clears a value.
        if (other.equals(this)) {
          if (other.exchange != -32768 && this.exchange != other.exchange) {
                this.exchange = other.exchange;
                this.dispatch(AppDataKey.Exchange);
           }

           if (other.availQty != Long.MIN_VALUE && this.availQty != other.availQty) {
                this.availQty = other.availQty;
               this.dispatch(AppDataKey.AvailQty);
        }

           if (other.receivingQty != Long.MIN_VALUE && this.receivingQty != other.receivingQty) {
             this.receivingQty = other.receivingQty;
               this.dispatch(AppDataKey.ReceivingQty);
          }

          if (other.onHoldQty != Long.MIN_VALUE && this.onHoldQty != other.onHoldQty) {
             this.onHoldQty = other.onHoldQty;
               this.dispatch(AppDataKey.OnHoldQty);
          }

          // Only the raw price is copied. marketPrice is then derived from it with this position's
          // current rate, and other.marketPrice is never read.
          if (!Double.isNaN(other.rawMarketPrice) && this.rawMarketPrice != other.rawMarketPrice) {
               this.rawMarketPrice = other.rawMarketPrice;
                this.updateMarketPrice();
            }

          if (!Double.isNaN(other.marketValue) && this.marketValue != other.marketValue) {
               this.marketValue = other.marketValue;
              this.dispatch(AppDataKey.MarketValue);
          }

          if (other.priceChgFlag != -32768 && this.priceChgFlag != other.priceChgFlag) {
               this.priceChgFlag = other.priceChgFlag;
              this.dispatch(AppDataKey.PriceChgFlag);
          }

         if (!Double.isNaN(other.unrealizedPL) && this.unrealizedPL != other.unrealizedPL) {
               this.unrealizedPL = other.unrealizedPL;
              this.dispatch(AppDataKey.UnrealizedPL);
           }

         if (!Double.isNaN(other.unrealizedPLPct) && this.unrealizedPLPct != other.unrealizedPLPct) {
               this.unrealizedPLPct = other.unrealizedPLPct;
                this.dispatch(AppDataKey.UnrealizedPLPct);
           }

         if (!Double.isNaN(other.weight) && this.weight != other.weight) {
               this.weight = other.weight;
               this.dispatch(AppDataKey.Weight);
          }

          if (other.totalBoughtQty != Long.MIN_VALUE && this.totalBoughtQty != other.totalBoughtQty) {
              this.totalBoughtQty = other.totalBoughtQty;
               this.dispatch(AppDataKey.TotalBoughtQty);
           }

         if (!Double.isNaN(other.totalBoughtConsideration) && this.totalBoughtConsideration != other.totalBoughtConsideration) {
               this.totalBoughtConsideration = other.totalBoughtConsideration;
               this.dispatch(AppDataKey.TotalBoughtConsideration);
           }

         // As with the market price, only the raw value is copied and the displayed average is
         // derived from it.
         if (!Double.isNaN(other.rawBoughtPrice) && this.rawBoughtPrice != other.rawBoughtPrice) {
               this.rawBoughtPrice = other.rawBoughtPrice;
                this.updateAvgBoughtPrice();
            }

           if (!Double.isNaN(other.boughtFee) && this.boughtFee != other.boughtFee) {
               this.boughtFee = other.boughtFee;
              this.dispatch(AppDataKey.BoughtFee);
          }

          if (other.totalSoldQty != Long.MIN_VALUE && this.totalSoldQty != other.totalSoldQty) {
             this.totalSoldQty = other.totalSoldQty;
               this.dispatch(AppDataKey.TotalSoldQty);
           }

        if (!Double.isNaN(other.totalSoldConsideration) && this.totalSoldConsideration != other.totalSoldConsideration) {
                this.totalSoldConsideration = other.totalSoldConsideration;
               this.dispatch(AppDataKey.TotalSoldConsideration);
            }

        if (!Double.isNaN(other.rawSoldPrice) && this.rawSoldPrice != other.rawSoldPrice) {
                this.rawSoldPrice = other.rawSoldPrice;
               this.updateAvgSoldPrice();
           }

        if (!Double.isNaN(other.soldFee) && this.soldFee != other.soldFee) {
                this.soldFee = other.soldFee;
               this.dispatch(AppDataKey.SoldFee);
           }

        if (!Double.isNaN(other.cashDividend) && this.cashDividend != other.cashDividend) {
                this.cashDividend = other.cashDividend;
               this.dispatch(AppDataKey.CashDividend);
           }

        if (!Double.isNaN(other.realizedPL) && this.realizedPL != other.realizedPL) {
                this.realizedPL = other.realizedPL;
               this.dispatch(AppDataKey.RealizedPL);
           }

        if (!Double.isNaN(other.settledBalance) && this.settledBalance != other.settledBalance) {
                this.settledBalance = other.settledBalance;
               this.dispatch(AppDataKey.SettledBalance);
           }

        if (!Double.isNaN(other.underdueBuy) && this.underdueBuy != other.underdueBuy) {
                this.underdueBuy = other.underdueBuy;
                this.dispatch(AppDataKey.UnderdueBuy);
           }

        if (!Double.isNaN(other.underdueSell) && this.underdueSell != other.underdueSell) {
                this.underdueSell = other.underdueSell;
                this.dispatch(AppDataKey.UnderdueSell);
           }

           // Runs on every matching update with no sentinel check. A source whose rate was left at
           // the default 1.0 therefore sets this position's rate back to 1 and recomputes the
           // displayed prices.
           this.setExchangeRate(other.exchangeRate);
        }
    }
}
