/*
 * Callbacks for expanding or collapsing a view and for the chart period chosen in one.
 */
package app.chart2;

import android.view.View;

import app.model4.ChartPeriod;

public interface TooltipBinder
{
    void setExpanded(View view, boolean expanded);
    void onPeriodSelected(View view, ChartPeriod type);
}
