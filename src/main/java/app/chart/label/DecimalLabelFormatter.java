/*
 * Formats numeric axis labels with two DecimalFormat instances whose patterns come from the axis
 * name and tag properties. updateFromData must run first to apply the patterns.
 */
package app.chart.label;

import app.chart.ChartHost;
import app.chart.TextAxis;
import app.convert.ChineseConverter;

import java.text.DecimalFormat;

public class DecimalLabelFormatter implements LabelFormatter {

    public final Object primaryFormat = new DecimalFormat();
    public final Object secondaryFormat = new DecimalFormat();

    public DecimalLabelFormatter() {
    }

    @Override
    public void updateFromData(ChartHost chartHost) {
        // The host must be a TextAxis; any other type fails this cast.
        TextAxis axis = (TextAxis) chartHost;
        String primaryPattern = (String) axis.nameProperty.value;
        String secondaryPattern = (String) axis.tagProperty.value;
        // The fallback pattern keeps up to three decimals, so 3.14159 shows as 3.142 and 2.0 as 2.
        if (android.support.v4.media.session.DateUtils.isNullOrEmpty(primaryPattern)) {
            primaryPattern = "0.###";
        }

        // An empty tag pattern makes single values format like the tick labels.
        if (android.support.v4.media.session.DateUtils.isNullOrEmpty(secondaryPattern)) {
            secondaryPattern = primaryPattern;
        }

        ((DecimalFormat)this.primaryFormat).applyPattern(primaryPattern);
        ((DecimalFormat)this.secondaryFormat).applyPattern(secondaryPattern);
    }

    /**
     * Tick labels use the name pattern; the object argument is ignored.
     */
    public CharSequence formatWithObj(Comparable value, Object data) {
        double doubleValue = ChineseConverter.toDouble(value);
        return ((DecimalFormat)this.primaryFormat).format(doubleValue);
    }

    /**
     * Single values use the tag pattern, which defaults to the name pattern.
     */
    public CharSequence formatValue(Comparable value) {
        double doubleValue = ChineseConverter.toDouble(value);
        return ((DecimalFormat)this.secondaryFormat).format(doubleValue);
    }
}
