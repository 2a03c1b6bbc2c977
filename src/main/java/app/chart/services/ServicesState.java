/*
 * Pairs a freshly created state container and an integer flags field with the ChartSurface given
 * to the constructor; releasing it does nothing.
 */
package app.chart.services;

import app.binding.CloseableResource;
import app.chart.surface.ChartSurface;

public final class ServicesState extends CloseableResource {
    public final android.support.v4.media.session.CommonHelpers stateBag = new android.support.v4.media.session.CommonHelpers();
    public int flags = -32;
    public final ChartSurface services;

    public ServicesState(ChartSurface services) {
        this.services = services;
    }

    @Override
    public void release() {
    }
}
