package app.quote;

import app.text.LocalizedStrings;

import java.util.ArrayList;

/**
 * A futures or stock-options product of one exchange: its code, names, contract period and type,
 * and the series listed under it. Only active rules are put in the exchange lists.
 */
public class ExchangeRule {
    public String code = null;
    public short exchangeCode = Short.MIN_VALUE;
    public short market = Short.MIN_VALUE;
    public short exchange = Short.MIN_VALUE;
    public short period = Short.MIN_VALUE;
    public short type = Short.MIN_VALUE;
    public boolean active = true;
    public String extraInfo = null;
    public final LocalizedStrings names = new LocalizedStrings();
    public final LocalizedStrings name = names;
    public final LocalizedStrings displayName = names;
    public final ArrayList seriesList = new ArrayList();

    public ExchangeRule() {
    }

    /** A rule of the product code on the exchange of the country (market) code. */
    public ExchangeRule(String code, short market, short exchangeCode) {
        this.code = code;
        this.market = market;
        this.exchangeCode = exchangeCode;
    }

    public boolean isValid() {
        return code != null && code.length() > 0;
    }

    public boolean isActive() {
        return active && isValid();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ExchangeRule && code != null && code.equals(((ExchangeRule) obj).code)
                && exchangeCode == ((ExchangeRule) obj).exchangeCode;
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
