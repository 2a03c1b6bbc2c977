package app.account;

import app.text.LocalizedStrings;

/**
 * One charge line of an order confirmation: its label (attributes, or the string resource
 * labelResId), the rate applied to price times volume, the minimum and maximum charge (zero or
 * below: none), how the result is rounded (roundToScale's method and power-of-ten scale), and the
 * amount that results. MIN_VALUE and NaN mean the value is unset.
 */
public class PriceBar {
    public final LocalizedStrings attributes = new LocalizedStrings();

    public int labelResId = Integer.MIN_VALUE;
    public double amount = Double.NaN;
    public double minValue = Double.NaN;
    public double rate = Double.NaN;
    public double maxValue = Double.NaN;
    public int roundingMethod = Integer.MIN_VALUE;
    public int scale = Integer.MIN_VALUE;

    
}
