package app.main;

import java.util.ArrayList;
import java.util.Date;

import app.broker.Broker;

/**
 * Told by a BrokerCache when its broker list is ready: the list, the date of the data, and whether
 * it changed since the cached copy.
 */
public interface BrokerListHandler {

    void onBrokersLoaded(ArrayList<Broker> brokers, Date lastUpdate, boolean changed);
}
