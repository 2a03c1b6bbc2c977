package app.model;

import android.support.v4.media.SharedHelpers;

/**
 * Stock record keyed by {@link #symbol}; the other fields are optional and
 * keep their defaults until set.
 */
public class StockInfo {
    /** Identity key; equality compares only this field. FixMessage.readField may replace it. */
    public String symbol;

    /**
     * Optional descriptive fields; null means not set.
     */
    public String market     = null;
    public String exchange   = null;
    public String type       = null;
    public String sector     = null;
    public String detail     = null;
    public String marketId   = null;
    public String name       = null;

    /** Confirmation and update stamps as the server writes them; null means not set. */
    public String confirmTime        = null;
    public String confirmTimePrecise = null;
    public String confirmDate        = null;
    public String confirmDateTime    = null;
    public String updateDate         = null;
    public String updateTime         = null;

    /** String flags, "F" by default. */
    public String firstFlag   = "F";
    /**
     * Each flag starts as "F"; nothing here checks or limits the value assigned.
     */
    public String secondFlag  = "F";
    public String thirdFlag   = "F";
    public String fourthFlag  = "F";
    public String fifthFlag   = "F";
    public String sixthFlag   = "F";
    public String seventhFlag = "F";

    /** NaN until set. */
    public Double changeRate = Double.NaN;

    /**
     * Creates an empty StockInfo; symbol defaults to empty string.
     */
    public StockInfo() {
        // The empty symbol still takes part in equals, so all no-arg instances compare equal to
        // each other.
        this.symbol = "";
    }

    /**
     * Creates StockInfo with the given symbol; an empty string is stored when
     * {@code SharedHelpers.isEmpty} rejects it.
     *
     * @param symbol identifier
     */
    public StockInfo(String symbol) {
        // Storing "" instead of a rejected value keeps symbol non-null, so equals never throws on
        // this field.
        this.symbol = SharedHelpers.isEmpty(symbol) ? "" : symbol;
    }

    /**
     * Equality is based solely on {@link #symbol}.
     *
     * @param obj object to compare
     * @return {@code true} if obj is StockInfo with the same symbol
     */
    @Override
    public boolean equals(Object obj) {
        // hashCode is not overridden to match, so hash-based collections may treat equal records
        // as distinct.
        return obj instanceof StockInfo && ((StockInfo)obj).symbol.equals(this.symbol);
    }

} // end class StockInfo
