package app.stock;

import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;

import java.util.Date;

/**
 * One stock of the stock lists and searches: its code, names in each language, market and lot
 * size. Observers registered for a key hear when that field changes.
 */
public class Stock extends ObserverRegistry {
    public final String code;
    public final LocalizedStrings names = new LocalizedStrings();
    public final LocalizedStrings name = names;
    public LocalizedStrings longName = new LocalizedStrings();
    public Exchange2 market = Exchange2.None;
    public Exchange2 exchange = Exchange2.None;
    public short lotSize = 1;
    public int kind = Integer.MIN_VALUE;
    public int pos = Integer.MIN_VALUE;
    public int page = Integer.MIN_VALUE;
    public String heading = null;
    public Date details = null;

    public Stock(String code) {
        this.code = code == null ? "" : code;
    }

    /** Sets the short and long name of one language. */
    public void setName(String shortName, String fullName, Language language) {
        names.setString(language, shortName);
        longName.setString(language, fullName);
    }

    public String getName(Language language) {
        return names.getStringOrFallback(language, Language.English);
    }

    public void setLocalName(String localName, Language language) {
        names.setString(language, localName);
        dispatch(AppDataKey.LongName);
    }

    public void setLocalNames(String shortName, String fullName, Language language) {
        setName(shortName, fullName, language);
        dispatch(AppDataKey.LongName);
    }

    public void setDetails(Date details) {
        this.details = details;
    }

    /** Index codes start with a period or a caret ("^HSI", ".DJI"). */
    public boolean isIndex() {
        return code.startsWith("^") || code.startsWith(".");
    }

    /** Suspended stocks are listed with a '*' in front of their code. */
    public boolean isSuspended() {
        return code.startsWith("*");
    }

    /** Takes over the names, market and lot size of another stock. */
    public void copyFrom(Stock other) {
        if (other == null) {
            return;
        }
        names.copyFrom(other.names);
        longName.copyFrom(other.longName);
        market = other.market;
        exchange = other.exchange;
        lotSize = other.lotSize;
        kind = other.kind;
        pos = other.pos;
        heading = other.heading;
    }

    /** Like copyFrom, and observers hear of the new names. */
    public void updateFrom(Stock other) {
        copyFrom(other);
        dispatch(AppDataKey.LongName);
    }

    public TextSpan matchCode(String code, String search) {
        return TextSpan.find(code, search);
    }

    public TextSpan matchName(String search, Language language) {
        return TextSpan.find(getName(language), search);
    }

    public TextSpan findCodeSpan(String search) {
        return TextSpan.find(code, search);
    }

    public TextSpan findNameSpan(String search, Language language) {
        return matchName(search, language);
    }

    public TextSpan findSpan(String search, Language language) {
        return matchName(search, language);
    }

    public TextSpan findKeyword(String search, Language language) {
        return matchName(search, language);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Stock && ((Stock) obj).code.equals(code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
