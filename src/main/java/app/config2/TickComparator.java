/*
 * Orders TickRange objects by ascending tick size, then by ascending upper price bound; the
 * constructor argument is unused.
 */
package app.config2;


import java.util.Comparator;

public class TickComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        TickRange b1 = (TickRange) obj1;
        TickRange b2 = (TickRange) obj2;
        int result = Double.compare(b1.tickSize, b2.tickSize);
        if (result == 0) {
            return Double.compare(b1.toPrice, b2.toPrice);
        }
        return result;
    }

    public TickComparator(TickSizeManager tickSizeManager) {
    }
}
