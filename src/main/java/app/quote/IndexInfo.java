package app.quote;

import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;

/**
 * An index or security of the fundamentals lists, keyed by its code: its symbol, exchange and
 * market codes, group, names, and whether it is shown.
 */
public class IndexInfo extends ObserverRegistry {
    public final String code;
    public String symbol = null;
    public short exchangeCode = Short.MIN_VALUE;
    public short marketCode = Short.MIN_VALUE;
    public short groupId = Short.MIN_VALUE;
    public boolean flipDirection = false;
    public boolean enabled = true;
    public final LocalizedStrings name = new LocalizedStrings();
    public final LocalizedStrings exchange = new LocalizedStrings();

    public IndexInfo(String code) {
        this.code = code;
    }

    /** The same index, named by either form: the same code, or the one's code is the other's symbol (".HSI" for "HSI"). */
    @Override
    public boolean equals(Object obj) {
        IndexInfo other = obj instanceof IndexInfo ? (IndexInfo) obj : null;
        return other != null && code != null && (code.equals(other.code) || code.equals(other.symbol) || other.code != null && other.code.equals(symbol));
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
