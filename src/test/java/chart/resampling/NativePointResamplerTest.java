package chart.resampling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.Point2DSeries;

import org.junit.Test;

import java.lang.reflect.Proxy;

import app.series.DoubleArrayFifo;
import app.series.IntRange;
import chart.scale.ResamplingMode;

/**
 * The resampling rule the series rely on: when there are more than four points per pixel, MinMax
 * keeps for each pixel column only its lowest and its highest point (so no peak is lost), and the
 * kept points carry their source indices.
 */
public class NativePointResamplerTest {

    /** A double column over the given values; the resampler reads only its array. */
    private static DoubleArrayFifo column(double[] values) {
        return (DoubleArrayFifo) Proxy.newProxyInstance(DoubleArrayFifo.class.getClassLoader(),
                new Class[] {DoubleArrayFifo.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getDoubleArray"))
                        return values;
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    @Test
    public void minMaxKeepsTheLowestAndHighestPointOfEachColumn() {
        int count = 1000;
        double[] x = new double[count];
        double[] y = new double[count];
        for (int i = 0; i < count; i++) {
            x[i] = i;
            y[i] = i % 7;
        }
        y[123] = 50;
        y[876] = -50;
        IntRange range = new IntRange();
        range.setRange(0, count - 1);
        Point2DSeries out = new Point2DSeries(new DoubleValues(), new DoubleValues(), new IntegerValues());

        // x values are doubles: kind 2.
        new NativePointResampler(null, 2).resample(out, column(x), column(y), ResamplingMode.MinMax, range,
                false, false, true, 10, 0, count - 1);

        assertEquals(20, out.size());
        boolean peak = false, dip = false;
        for (int i = 0; i < out.size(); i++) {
            int index = out.indices.get(i);
            assertEquals(x[index], out.xValues.get(i), 0);
            assertEquals(y[index], out.yValues.get(i), 0);
            peak |= index == 123;
            dip |= index == 876;
        }
        assertTrue(peak && dip);

        // Few points for the width: every point is kept.
        range.setRange(0, 29);
        new NativePointResampler(null, 2).resample(out, column(x), column(y), ResamplingMode.MinMax, range,
                false, false, true, 10, 0, 29);
        assertEquals(30, out.size());
    }
}
