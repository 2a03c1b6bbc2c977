/*
 * Session listener that exposes its computed x and y values as one pair.
 */
package chart.series.values;

import app.ui.base.SessionListener;

public interface FloatValuesSeries extends SessionListener {
    FloatValuesPair getValues();
}
