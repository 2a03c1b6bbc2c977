package app.quote;

import android.support.v4.media.SharedHelpers;

import app.fields.AppUtils;

import app.ids.StringResIds;

import app.lang.Language;

import app.model4.AppDataKey;
import app.model4.SortOrder;

import app.text.LocalizedStrings;

import app.ui3.ObserverRegistry;

import java.util.Locale;

/**
 * Represents ticker information.
 */
public class Ticker extends ObserverRegistry {
    /**
     * Represents the symbol of this {@link Ticker} object.
     */
    public final String symbol;

    /**
     * Represents the multi-lingual text of this ticker item. This field is used by
     * {@link #describe(Language, boolean)}.
     */
    public LocalizedStrings priceData = new LocalizedStrings();

    public long updateTime = Long.MIN_VALUE;
    public short sessionCode = Short.MIN_VALUE;
    public short marketCode = Short.MIN_VALUE;
    public short typeCode = Short.MIN_VALUE;

    public String detail = null;
    public AppDataKey sortKey = AppDataKey.None;
    public SortOrder sortOrder = SortOrder.None;

    /**
     * Represents the delayed flag of this {@link Ticker} object.
     */
    public boolean delayed = false;

    public Ticker() {
        super();

        this.symbol = "";
    }

    public Ticker(String symbol) {
        super();

        // The symbol is stored as an empty string whenever SharedHelpers.isEmpty accepts the argument, so it is
        // never left as the raw input in that case.
        this.symbol = SharedHelpers.isEmpty(symbol) ? "" : symbol;
    }

    @Override
    public Object clone() {
        Ticker clone = (Ticker) super.clone();

        clone.priceData = (LocalizedStrings) this.priceData.clone();

        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Ticker) {
            final Ticker that = (Ticker) obj;

            // A ticker whose symbol fails the SharedHelpers.isEmpty check never equals anything, including itself.
            return (that != null) && !SharedHelpers.isEmpty(that.symbol) && that.symbol.equals(this.symbol);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The hash depends only on the symbol, matching equals(), which compares only symbols.
        return String.format(Locale.US, "%s", this.symbol).hashCode();
    }

    public void setName(String name, Language language) {
        priceData.setString(language, name);
    }

    /** Takes the other ticker's names, codes, sort and delay settings (not its symbol). */
    public void copyFrom(Ticker other) {
        priceData.copyFrom(other.priceData);
        updateTime = other.updateTime;
        sessionCode = other.sessionCode;
        marketCode = other.marketCode;
        typeCode = other.typeCode;
        detail = other.detail;
        sortKey = other.sortKey;
        sortOrder = other.sortOrder;
        delayed = other.delayed;
    }

    public String describe(Language language, boolean delayed) {
        StringBuilder tickerBuilder = new StringBuilder();

        // English text is used when the requested language has none.
        String description = priceData.getStringOrFallback(language, Language.English);

        // Language.None or an empty description yields an empty string, and in that case no delay
        // suffix is added either.
        if ((language != Language.None) && !SharedHelpers.isEmpty(description)) {
            tickerBuilder.append(description);

            if (delayed) {
                // The suffix is appended as " (label)" after the description.
                String delaySuffix = String.format(Locale.US, " (%s)", AppUtils.getStringRes(StringResIds.LBL_DELAY));

                tickerBuilder.append(delaySuffix);
            }
        }

        return tickerBuilder.toString();
    }
}
