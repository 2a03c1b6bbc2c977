/*
 * A quote identified by a symbol and a four-level price band, carrying history, a timestamp, a
 * halt flag, a ratio, a last price and a rank. Equality needs a valid band and a non-empty symbol
 * on this side, and the same band and symbol on the other. A clone gets its own copies of history
 * and timestamp.
 */
package app.quote;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;

import app.text.LocalizedStrings;

import app.ui3.ObserverRegistry;

import java.util.Date;

/**
 * Represents a quote.
 */
public class Quote extends ObserverRegistry {
    /**
     * Represents the symbol of this quote.
     */
    public final String symbol;

    /**
     * Represents a {@link PriceBand price band} of this quote.
     */
    public final PriceBand band;

    /**
     * Represents the history of this quote.
     */
    public LocalizedStrings history = new LocalizedStrings();

    /**
     * Represents the timestamp of this quote.
     */
    public Date timestamp = DateUtils.epochDate();

    public boolean halted = false;

    /**
     * Starts at 1.
     */
    public Double ratio = 1d;

    /**
     * NaN until a price is set.
     */
    public Double lastPrice = Double.NaN;

    public int rank = 0;

    public Quote() {
        super();

        // All four levels at Short.MIN_VALUE fail isValid, so a default Quote equals no quote,
        // itself included.
        band = new PriceBand(Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE);

        symbol = "";
    }

    public Quote(String symbol, short level1, short level2, short level3, short level4) {
        super();

        this.symbol = symbol;
        band = new PriceBand(level1, level2, level3, level4);
    }

    @Override
    public Object clone() {
        Quote clone = (Quote) super.clone();

        clone.history = (LocalizedStrings) this.history.clone();
        // Changes to the clone's history or timestamp don't reach this quote.
        clone.timestamp = (Date) this.timestamp.clone();

        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // For example, a quote with a valid band but an empty symbol returns false here, even when
        // compared with itself.
        if (!(obj instanceof Quote) || (this.band == null) || !this.band.isValid() || SharedHelpers.isEmpty(this.symbol)) {
            return false;
        }

        final Quote quote = (Quote) obj;

        return (quote != null)
                && (quote.band != null)
                && (quote.symbol != null)
                && this.band.equals(quote.band)
                && this.symbol.equals(quote.symbol);
    }
}
