package app.quote;

import app.text.LocalizedStrings;

import java.util.ArrayList;

/**
 * A futures or options contract, keyed by its price band: its definition and spread ids, its
 * names, the products and quotes listed under it and the spread products added to it.
 */
public class ContractInfo {
    public final PriceBand band;
    public String defId = null;
    public String spreadId = null;
    public String sortKey = null;
    public short exchangeCode = Short.MIN_VALUE;
    public final LocalizedStrings names = new LocalizedStrings();
    public final LocalizedStrings name = names;
    public final LocalizedStrings localizedName = names;
    public Object item = null;
    public final ArrayList products = new ArrayList();
    public final ArrayList quotes = products;
    public final ArrayList spreads = new ArrayList();

    public ContractInfo(PriceBand band) {
        this.band = band;
    }

    /** Adds a spread product id once; with clear set the earlier ones are dropped first. */
    public void addSpread(String productId, boolean clear) {
        synchronized (spreads) {
            if (clear) {
                spreads.clear();
            }
            if (productId != null && !spreads.contains(productId)) {
                spreads.add(productId);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ContractInfo && band != null && band.equals(((ContractInfo) obj).band);
    }

    @Override
    public int hashCode() {
        return band == null ? 0 : band.hashCode();
    }
}
