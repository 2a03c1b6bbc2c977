/*
 * An Android TextView that joins or leaves a ViewContainer by passing itself to the container's
 * attachView or removeView.
 */
package app.chart.surface;

import android.content.Context;
import android.widget.TextView;

import app.binding.ViewContainer;

public abstract class ChartTextView extends TextView implements ChartVisitable{
    public ChartTextView(Context context) {
        super(context);
    }

    @Override
    public void attachTo(ViewContainer container) {
        container.attachView(this);
    }

    @Override
    public void detachFrom(ViewContainer container) {
        container.removeView(this);
    }
}
