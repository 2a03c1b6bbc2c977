/*
 * Holds an inclusive HHMM window; invalid or reversed bounds leave it unset, and an unset range
 * contains no time.
 */
package app.quote.session;

public class TimeRange {
    public int low = Integer.MIN_VALUE;
    public int high = Integer.MIN_VALUE;

    public TimeRange(int low, int high) {
        // 930 and 1600 set the range; 1600 and 930, or any bound such as 1260, leave both at
        // MIN_VALUE.
        if (isValidTime(low) && isValidTime(high) && low < high) {
            this.low = low;
            this.high = high;
        }
    }

    public boolean isInRange(int time) {
        return isSet() && isValidTime(time) && time >= this.low && time <= this.high;
    }

    public boolean isSet() {
        return (this.low == Integer.MIN_VALUE || this.high == Integer.MIN_VALUE) ? false : true;
    }

    // Time given as HHMM.
    public final boolean isValidTime(int time) {
        return time > 0 && time < 2400 && time % 100 < 60;
    }
}
