package app.brokers;

import android.view.View;

import app.entities.Broker;

/**
 * Broker row item click event callback interface.
 */
public interface BrokerRowListener
{
    /**
     * Notifies container requesting reset item highlight.
     * @param rootView sender root view.
     */
    void onReset(View rootView);
    /**
     * Notifies container of broker item selection.
     * @param rootView sender root view.
     * @param bk Broker object.
     */
    void onBrokerBound(View rootView, Broker bk);
}
