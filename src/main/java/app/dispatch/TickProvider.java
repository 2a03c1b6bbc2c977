package app.dispatch;

import chart.scale2.AxisRange;

/**
 * Works out the major and minor tick spacing of an axis range.
 */
public interface TickProvider {
    AxisRange computeTicks(double min, double max, int minorsPerMajor, int majorCount);
}
