package app.model;

import android.support.v4.media.session.DateUtils;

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
     * Each instance gets its own Date from DateUtils.epochDate(), which the full constructor then mutates in
     * place.
     */
    public Date   timestamp     = DateUtils.epochDate();

    /** Creates an empty record. */
    public DatedRecord() {
    }

    /**
     * Creates a record with explicit fields.
     *
     * @param code      identifier
     * @param label     display caption
     * @param timestamp event time, copied unless {@code DateUtils.isUnset} rejects it
     */
    public DatedRecord(String code, String label, Date timestamp) {
        this.code  = code;
        this.label = label;
        // When DateUtils.isUnset rejects the argument, the default timestamp from DateUtils.epochDate() is kept.
        if(! DateUtils.isUnset(timestamp)) {
            this.timestamp.setTime(timestamp.getTime()); // copies the time, not the instance
        }
    }

} // end class DatedRecord
