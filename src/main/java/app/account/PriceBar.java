package app.account;

import app.text.LocalizedStrings;

/**
 * One bar of price data. MIN_VALUE and NaN mean the value is unset.
 */
public class PriceBar {
    public final LocalizedStrings attributes = new LocalizedStrings();

    public int sequence = Integer.MIN_VALUE;
    public double open = Double.NaN;
    public double high = Double.NaN;
    public double low = Double.NaN;
    public double close = Double.NaN;
    public int volume = Integer.MIN_VALUE;
    public int count = Integer.MIN_VALUE;

    
}
