package app.model2;

import android.support.v4.media.session.DateUtils;
import app.model4.AppDataKey;
import app.ui3.ObserverRegistry;

import java.util.Date;

/*
 * Contains an event associated with a specific point in time and date.
 *
 */
public class TimedEvent extends ObserverRegistry {

	/**
	 * Integer.MIN_VALUE marks an unset sequence number. Without force, updateFrom does not copy
	 * that value.
	 */
	public int seq = Integer.MIN_VALUE;
	public Date dateTime = DateUtils.epochDate();
	public String label = null;

	/**
	 * Constructor with sequence number and date/time
	 * @param seq Sequence number
	 * @param dateTime Date and time of the event
	 */
	public TimedEvent(int seq, Date dateTime){
		this.seq = seq;
		// The date is copied into this event's own Date object. A null date keeps the default from
		// DateUtils.epochDate().
		if (dateTime != null)
			this.dateTime.setTime(dateTime.getTime());
	}

	/**
	 * Updates this TimedEvent with values from another TimedEvent
	 * @param other Source TimedEvent to copy values from
	 * @param force If true, forces updates even when values are unset/null
	 */
	public void updateFrom(TimedEvent other, boolean force) {
		if (other == null) return;
		int seq = other.seq;
		// A change is only dispatched when the value actually differs.
		if ((seq != Integer.MIN_VALUE || force) && this.seq != seq) {
			this.seq = seq;
			dispatch(AppDataKey.Seq);
		}
		// The guard tests the source's date, not this event's own. With force, a null source date
		// is replaced by the DateUtils.epochDate() default before copying.
		if (!DateUtils.isUnset(other.dateTime) || force) {
			Date date = other.dateTime == null ? DateUtils.epochDate() : other.dateTime;
			if (!this.dateTime.equals(date)) {
				this.dateTime.setTime(date.getTime());
				dispatch(AppDataKey.DateTime);
			}
		}
		String label = other.label;
		if (label != null || force) {
			// A null label only passes this point under force, and it is then always stored and
			// dispatched.
			if (this.label == null || label == null || !this.label.equals(label)) {
				this.label = label;
				dispatch(AppDataKey.Label);
			}
		}
	}

	/**
	 * Default constructor - initializes with empty values
	 */
	public TimedEvent() {
	}

	/**
	 * Constructor with sequence number, date/time, and label
	 * @param seq Sequence number
	 * @param dateTime Date and time of the event
	 * @param label Label text for the event
	 */
	public TimedEvent(int seq, Date dateTime, String label){
		this.seq = seq;
		// Unlike the two-argument constructor, this one has no null check, so dateTime must not be
		// null.
		this.dateTime.setTime(dateTime.getTime());
		this.label = label;
	}

	/**
	 * Creates a deep copy of this TimedEvent object.
	 * This method clones the object and performs a deep copy of the dateTime field.
	 * The label String is immutable so it doesn't need to be cloned.
	 *
	 * @return A new TimedEvent object that is a deep copy of this instance
	 */
	@Override
	public Object clone() {
		TimedEvent te = (TimedEvent) super.clone();
		te.dateTime = (Date) this.dateTime.clone();
		return te;
	}

}
