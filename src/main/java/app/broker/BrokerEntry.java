package app.broker;

import android.support.v4.media.SharedHelpers;

import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;

/**
 * One broker of the broker list (BrokerListManager.brokers): its id, brand, logo file and names by
 * language. Two entries with the same id are equal, so a probe built from an id finds the entry.
 */
public class BrokerEntry extends ObserverRegistry {
    public final String id;
    public String code;
    public String brand = "";
    public String logo = "";
    /** The broker's web page. */
    public String url = null;
    public final LocalizedStrings names = new LocalizedStrings();

    public BrokerEntry(String id) {
        this.id = SharedHelpers.isEmpty(id) ? "" : id;
        this.code = this.id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BrokerEntry && ((BrokerEntry) o).id.equals(this.id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }
}
