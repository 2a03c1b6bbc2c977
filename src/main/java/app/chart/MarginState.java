/*
 * Mutable holder of spacing and four paddings; clear sets all five to zero so one instance can be
 * reused.
 */
package app.chart;

import app.binding.Resettable;

public final class MarginState implements Resettable {

    public int spacing;
    public int bottomPadding;
    public int topPadding;
    public int leftPadding;
    public int rightPadding;

    @Override
    public void clear() {
        topPadding = 0;
        rightPadding = 0;
        leftPadding = 0;
        spacing = 0;
        bottomPadding = 0;
    }
}
