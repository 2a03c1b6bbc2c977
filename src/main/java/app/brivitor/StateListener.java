/*
 * Callback pair that receives a PairDataView together with the data key it is bound to or unbound
 * from.
 */
package app.brivitor;

import app.model4.AppDataKey;

public interface StateListener {
    void onBound(final PairDataView view, final AppDataKey appDataKey);

    void onUnbound(final PairDataView view, final AppDataKey appDataKey);
}
