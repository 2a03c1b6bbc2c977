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

    @Override
    public boolean equals(Object obj) {
        return obj instanceof IndexInfo && code != null && code.equals(((IndexInfo) obj).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
