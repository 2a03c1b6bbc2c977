package model;

import app.quote.PriceBand;
import app.text.LocalizedStrings;

/** A market of the quote configuration, keyed by its price band, with its exchange and names. */
public class MarketInfo {
    public final PriceBand band;
    public short exchangeCode = Short.MIN_VALUE;
    public final LocalizedStrings names = new LocalizedStrings();

    public MarketInfo(PriceBand band) {
        this.band = band;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MarketInfo && band != null && band.equals(((MarketInfo) obj).band);
    }

    @Override
    public int hashCode() {
        return band == null ? 0 : band.hashCode();
    }
}
