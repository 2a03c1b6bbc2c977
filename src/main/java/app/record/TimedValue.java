/*
 * Plain holder pairing a time in milliseconds with a sequence number.
 */
package app.record;

public class TimedValue {
	public long timeMillis = Long.MIN_VALUE;
	public int sequence = Integer.MIN_VALUE;
	
	public TimedValue(long timeMillis, int sequence) {
		this.timeMillis = timeMillis;
		this.sequence = sequence;
	}
}
