package app.model;

import android.support.v4.media.session.h_2;

import java.util.Date;

/**
 * Code/label pair with a timestamp.
 *
 * The timestamp always holds its own {@code Date}; the full constructor copies
 * the given time into it instead of keeping the caller's instance.
 */
public class DatedRecord {
    /**
     * Both text fields stay null unless the full constructor sets them.
     */
    public String code          = null;

    public String label         = null;

    /**
     * Each instance gets its own Date from h_2.epochDate(), which the full constructor then mutates in
     * place.
     */
    public Date   timestamp     = h_2.epochDate();

    /** Creates an empty record. */
    public DatedRecord() {
    }

    /**
     * Creates a record with explicit fields.
     *
     * @param code      identifier
     * @param label     display caption
     * @param timestamp event time, copied unless {@code h_2.o} rejects it
     */
    public DatedRecord(String code, String label, Date timestamp) {
        this.code  = code;
        this.label = label;
        // When h_2.o rejects the argument, the default timestamp from h_2.epochDate() is kept.
        if(! h_2.isUnset(timestamp)) {
            this.timestamp.setTime(timestamp.getTime()); // copies the time, not the instance
        }
    }

} // end class DatedRecord
