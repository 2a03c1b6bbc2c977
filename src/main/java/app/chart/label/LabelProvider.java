package app.chart.label;

import app.ui.base.SessionListener;

import java.util.List;

/**
 * Source of the cached tick labels and of on-demand value formatting.
 */
public interface LabelProvider extends SessionListener {
    List getLabels();

    CharSequence formatLabel(Comparable value);

    CharSequence formatValue(Comparable value);
}
