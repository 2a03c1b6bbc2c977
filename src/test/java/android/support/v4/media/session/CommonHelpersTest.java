package android.support.v4.media.session;

import static org.junit.Assert.assertEquals;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.FloatValues;

import org.junit.Test;

public class CommonHelpersTest {

    /** Minor ticks leave out the places of the major ticks. */
    @Test
    public void minorTicksSkipMajors() {
        DoubleValues majors = new DoubleValues();
        DoubleValues minors = new DoubleValues();
        CommonHelpers.addTicks(majors, 0.5, 10, 5, 5);
        CommonHelpers.addTicks(minors, 0.5, 10, 1, 5);
        assertEquals(2, majors.size());
        assertEquals(5.0, majors.get(0), 0);
        assertEquals(8, minors.size());
        assertEquals(6.0, minors.get(4), 0);
    }

    /** lastIndexAtOrBefore and firstIndexAtOrAfter give the points on either side of x, skipping points without a y value. */
    @Test
    public void neighboursOfX() {
        FloatValues xs = new FloatValues();
        FloatValues ys = new FloatValues();
        float[][] points = {{0, 1}, {10, Float.NaN}, {20, 3}, {30, 4}};
        for (float[] p : points) {
            xs.add(p[0]);
            ys.add(p[1]);
        }
        assertEquals(0, CommonHelpers.lastIndexAtOrBefore(xs, ys, 15, 1, 3));
        assertEquals(2, CommonHelpers.firstIndexAtOrAfter(xs, ys, 15, 1, 3));
        assertEquals(-1, CommonHelpers.lastIndexAtOrBefore(xs, ys, -5, 1, 3));
    }
}
