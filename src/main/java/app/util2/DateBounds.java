/*
 * Exposes fixed earliest and latest Date constants, with MIN_DATE at the epoch; loading the class
 * also runs four CommonHelpers duration conversions.
 */
package app.util2;

import android.support.v4.media.session.CommonHelpers;

import java.util.Date;

public final class DateBounds {
    static {
        CommonHelpers.daysToMillis(365.2425);
        CommonHelpers.monthsToMillis(6.0);
        CommonHelpers.monthsToMillis(3.0);
        CommonHelpers.monthsToMillis(1.0);
    }

    public static final Date
            MIN_DATE = new Date(0L),
            MAX_DATE = new Date(315555177599999L);

}
