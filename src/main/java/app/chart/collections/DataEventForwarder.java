/*
 * Relays each observed event, cast to ObjectKey, to the owner's onGestureEvent; SeriesCollection
 * sets owner on attach and clears it on detach.
 */
package app.chart.collections;

import android.support.v4.media.session.DateUtils;

import app.display.ObjectKey;

import observable.EventObserver;

public class DataEventForwarder implements EventObserver {
    public SeriesCollection owner;

    public DataEventForwarder(DateUtils marker) {
    }

    @Override
    public void onEvent(Object evt) {
        owner.onGestureEvent((ObjectKey)evt);
    }
}
