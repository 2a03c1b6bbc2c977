/*
 * Relays each observed event, cast to RenderState, to the owner's onSurfaceEvent; SeriesCollection
 * sets owner when attaching with listening on and clears it on detach.
 */
package app.chart.collections;

import android.support.v4.media.session.DateUtils;

import app.chart.services.RenderState;

import observable.EventObserver;

public class SeriesEventForwarder implements EventObserver {
    public SeriesCollection owner;

    public SeriesEventForwarder(DateUtils marker) {
    }

    @Override
    public void onEvent(Object evt) {
        owner.onSurfaceEvent((RenderState)evt);
    }
}
