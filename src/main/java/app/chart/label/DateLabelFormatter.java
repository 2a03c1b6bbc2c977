/*
 * Formats date axis labels at a granularity chosen from the visible span. updateFromData reads the
 * visible index range from the axis, converts both ends to dates through the axis'
 * DateLabelProvider and picks a level from their difference. It also applies any custom patterns
 * from the axis name and tag properties. formatValue then uses the full pattern set or the tag
 * pattern, and formatWithObj uses the short pattern set or the name pattern. Both format methods
 * depend on updateFromData having run, because they read level and the two pattern flags.
 */
package app.chart.label;

import app.chart.ChartHost;
import app.chart.DateAxis;
import app.convert.ChineseConverter;
import app.numeric.Arithmetic;
import app.numeric.ArithmeticRegistry;
import app.numeric.DateArithmetic;
import app.series.AbstractRange;
import app.series.DoubleRangeSeries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateLabelFormatter implements LabelFormatter {
    /**
     * Both arrays are indexed by level: 0 for year, 1 for the first day of a month, 2 for other
     * days and 3 for time of day.
     */
    public static final String[] FULL_LEVEL_PATTERNS = new String[]{"MMM yyy", "yyy MMM", "dd MMM yyyy", "dd MMM HH:mm"};
    public static final String[] SHORT_LEVEL_PATTERNS = new String[]{"yyyy", "MMM", "dd MMM", "HH:mm"};
    public final SimpleDateFormat dateFormat;
    public final SimpleDateFormat fullDateFormat;
    public final SimpleDateFormat[] levelFormats;
    public final SimpleDateFormat[] shortLevelFormats;
    /**
     * Index into the pattern arrays, or negative for day granularity, which the format methods
     * turn into 1 or 2 per date.
     */
    public int level;
    public boolean useFirstPattern;
    public boolean useSecondPattern;

    public DateLabelFormatter() {
        Locale locale = Locale.getDefault();
        TimeZone timeZone = TimeZone.getDefault();
        this.dateFormat = ChineseConverter.createDateFormat("dd MMM yyyy", locale, timeZone);
        this.fullDateFormat = ChineseConverter.createDateFormat("dd MMM yyyy", locale, timeZone);
        this.levelFormats = ChineseConverter.createDateFormats(FULL_LEVEL_PATTERNS, locale, timeZone);
        this.shortLevelFormats = ChineseConverter.createDateFormats(SHORT_LEVEL_PATTERNS, locale, timeZone);
    }

    /**
     * Used for single values; the tag pattern, when set, replaces the level-based full patterns.
     */
    public CharSequence formatValue(Comparable value) {
        Date date = ChineseConverter.toDate(value);
        if (this.useSecondPattern) {
            return this.fullDateFormat.format(value);
        } else {
            int i = this.level;
            // A negative level means day granularity: index 2, or index 1 when Date.getDate()
            // returns 1, the first day of the month.
            if (i < 0) {
                i = 2;
                if (date.getDate() == 1) {
                    i = 1;
                }
            }

            return this.levelFormats[i].format(date);
        }
    }

    public void updateFromData(ChartHost host) {
        DateAxis dateAxis = (DateAxis) host;
        // Level 3, time of day, stays in force when the dates are unusable or the span is short
        // and the interval is below one day.
        this.level = 3;
        DateLabelProvider dateLabelProvider = (DateLabelProvider) android.support.v4.media.session.CommonHelpers.cast(dateAxis.annotationLayer, DateLabelProvider.class);
        AbstractRange doubleRangeSeries = (DoubleRangeSeries) android.support.v4.media.session.CommonHelpers.cast(dateAxis.defaultSurface, DoubleRangeSeries.class);
        // Visible index range, clamped to the int range before looking up the dates
        double minIndex = Math.floor((Double)doubleRangeSeries.min);
        minIndex = minIndex < 0.0D ? 0.0D : (minIndex > 2.147483647E9D ? 2.147483647E9D : minIndex);
        Date minDate = ChineseConverter.toDate(dateLabelProvider.getDate((int) minIndex));
        double maxIndex = Math.ceil((Double)doubleRangeSeries.max);
        maxIndex = maxIndex < 0.0D ? 0.0D : (maxIndex > 2.147483647E9D ? 2.147483647E9D : maxIndex);
        Date maxDate = ChineseConverter.toDate(dateLabelProvider.getDate((int) maxIndex));
        Arithmetic ops = ArithmeticRegistry.dateOps;

        boolean validRange;
        new ArrayList<>();
        // Both ends must be set dates before their difference can pick a level.
        validRange = ChineseConverter.isSet(minDate) && ChineseConverter.isSet(maxDate);
        if (validRange) {
            Date range12 = (Date)((DateArithmetic) ops).subtract(maxDate, minDate);
            long millis = range12.getTime();
            // Spans longer than daysToMillis(730.485) use the yearly level 0. Spans longer than daysToMillis(14) use
            // day level, as do shorter spans whose interval is at least daysToMillis(1).
            if (millis > android.support.v4.media.session.CommonHelpers.daysToMillis(730.485D)) {
                this.level = 0;
            } else if (millis > android.support.v4.media.session.CommonHelpers.daysToMillis(14.0D)) {
                this.level = -1;
            } else {
                double interval = dateLabelProvider.getInterval();
                if (interval >= android.support.v4.media.session.CommonHelpers.daysToMillis(1.0D)) {
                    this.level = -1;
                }
            }
        }

        // A non-empty name pattern replaces the short patterns and a non-empty tag pattern
        // replaces the full ones; an empty one only turns its flag off and leaves the old pattern
        // unused.
        String primaryPattern = (String) dateAxis.nameProperty.value;
        String secondaryPattern = (String) dateAxis.tagProperty.value;
        this.useFirstPattern = !android.support.v4.media.session.DateUtils.isNullOrEmpty(primaryPattern);
        this.useSecondPattern = !android.support.v4.media.session.DateUtils.isNullOrEmpty(secondaryPattern);
        if (this.useFirstPattern) {
            this.dateFormat.applyPattern(primaryPattern);
        }

        if (this.useSecondPattern) {
            this.fullDateFormat.applyPattern(secondaryPattern);
        }

    }

    /**
     * Used for tick labels; the object argument is ignored.
     */
    public CharSequence formatWithObj(Comparable value, Object data) {
        Date date = ChineseConverter.toDate(value);
        if (this.useFirstPattern) {
            return this.dateFormat.format(value);
        } else {
            int i = this.level;
            if (i < 0) {
                i = 2;
                if (date.getDate() == 1) {
                    i = 1;
                }
            }

            return this.shortLevelFormats[i].format(date);
        }
    }
}
