package app.quote.session;

public class TimeRange {
    public int low = Integer.MIN_VALUE;
    public int high = Integer.MIN_VALUE;

    public TimeRange(int i, int i2) {
        // Both ends must pass isValidTime and low must be strictly below high; otherwise both stay
        // Integer.MIN_VALUE and isSet() is false.
        if (isValidTime(i) && isValidTime(i2) && i < i2) {
            this.low = i;
            this.high = i2;
        }
    }

    public boolean isInRange(int i) {
        // Both ends are inclusive, so 930 to 1600 accepts 930 and 1600 themselves.
        return isSet() && isValidTime(i) && i >= this.low && i <= this.high;
    }

    public boolean isSet() {
        return (this.low == Integer.MIN_VALUE || this.high == Integer.MIN_VALUE) ? false : true;
    }

    // Time given as HHMM.
    public final boolean isValidTime(int i) {
        // Rejects 0 and any minute part of 60 or more, so 1260 is refused while 1259 is accepted.
        return i > 0 && i < 2400 && i % 100 < 60;
    }
}
