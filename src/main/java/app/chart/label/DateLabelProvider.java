/*
 * Gives a date axis the date at a point index and the spacing between points that
 * DateLabelFormatter uses to pick its granularity.
 */
package app.chart.label;

import java.util.Date;

public interface DateLabelProvider extends LabelProvider {
    Date getDate(int index);

    double getInterval();
}
