package app.brokers;

import android.view.View;

import app.broker.BrokerEntry;

/**
 * BrokerEntry row item click event callback interface.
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
     * @param bk BrokerEntry object.
     */
    void onBrokerBound(View rootView, BrokerEntry bk);
}
