package app.config2;

/**
 * One price band of a tick-size table: prices from fromPrice up to toPrice move in steps of
 * tickSize. Two ranges with the same three values are equal.
 */
public class TickRange {
    public final double tickSize;
    public final double fromPrice;
    public final double toPrice;

    public TickRange(double tickSize, double fromPrice, double toPrice) {
        this.tickSize = tickSize;
        this.fromPrice = fromPrice;
        this.toPrice = toPrice;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TickRange)) {
            return false;
        }
        TickRange other = (TickRange) obj;
        return Double.compare(this.tickSize, other.tickSize) == 0 && Double.compare(this.fromPrice, other.fromPrice) == 0
                && Double.compare(this.toPrice, other.toPrice) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(this.tickSize) * 31 * 31 + Double.hashCode(this.fromPrice) * 31 + Double.hashCode(this.toPrice);
    }
}
