/*
 * Formats numbers like DecimalLabelFormatter and then raises the exponent of any scientific result
 * to superscript, with the exponent marker kept or replaced by x10. The exponent part only shows
 * up when the applied pattern produces an E.
 */
package app.chart.label;

import android.text.SpannableStringBuilder;
import android.text.style.SuperscriptSpan;

import java.text.DecimalFormat;

import app.convert.ChineseConverter;

public class ScientificLabelFormatter extends DecimalLabelFormatter {
    /**
     * When true the exponent marker becomes x10; otherwise the original marker character is kept.
     */
    public final boolean useX10;

    public ScientificLabelFormatter(boolean useX10) {
        this.useX10 = useX10;
    }

    @Override
    public CharSequence formatValue(Comparable value) {
        double doubleValue = ChineseConverter.toDouble(value);
        String formatted = ((DecimalFormat)this.secondaryFormat).format(doubleValue);
        return superscriptExponent(formatted, this.useX10);
    }

    @Override
    public CharSequence formatWithObj(Comparable value, Object data) {
        double doubleValue = ChineseConverter.toDouble(value);
        String formatted = ((DecimalFormat)this.primaryFormat).format(doubleValue);
        return superscriptExponent(formatted, this.useX10);
    }

    /**
     * Only the first e or E is treated as the marker. For example, 1.5E3 with useX10 becomes
     * 1.5x103, with the 3 at positions 6 to 7 in superscript; without useX10 it stays 1.5E3 with
     * the 3 raised. Input without a marker comes back unchanged, not as a spannable.
     */
    public static CharSequence superscriptExponent(CharSequence scientific, boolean useX10) {
        int eIndex = -1;
        int length = scientific.length();

        for(int i = 0; i < length; ++i) {
            char ch = scientific.charAt(i);
            if (ch == 'e' || ch == 'E') {
                eIndex = i;
                break;
            }
        }

        if (eIndex == -1) {
            return scientific;
        } else {
            SpannableStringBuilder result = new SpannableStringBuilder();
            CharSequence prefix = scientific.subSequence(0, eIndex);
            CharSequence suffix = scientific.subSequence(eIndex + 1, scientific.length());
            CharSequence replacement;
            if (useX10) {
                replacement = "x10";
            } else {
                replacement = String.valueOf(scientific.charAt(eIndex));
            }

            result.append(prefix).append(replacement).append(suffix);
            // The superscript span starts right after the prefix and marker and covers the whole
            // suffix, including any minus sign.
            int superscriptStart = prefix.length() + replacement.length();
            int superscriptEnd = superscriptStart + suffix.length();
            result.setSpan(new SuperscriptSpan(), superscriptStart, superscriptEnd, 33);
            return result;
        }
    }
}
