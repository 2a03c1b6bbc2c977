package app.util2;

import android.support.v4.media.session.e_2;

import java.util.Date;

public final class DateBounds {
    static {
        e_2.I0(365.2425);
        e_2.J0(6.0);
        e_2.J0(3.0);
        e_2.J0(1.0);
    }

    /**
     * MIN_DATE is the epoch itself, time 0.
     */
    public static final Date
            MIN_DATE = new Date(0L),
            MAX_DATE = new Date(315555177599999L);

}
