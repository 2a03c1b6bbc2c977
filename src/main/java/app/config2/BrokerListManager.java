/*
 * Keeps one process-wide list of BrokerEntry objects and a date stamp, and notifies registered
 * observers through dispatch when either changes. Callers use getInstance for the shared instance,
 * look up or insert brokers with findOrAdd, and wipe the cache with refresh. List access is
 * guarded by locking on the list itself, and list events are dispatched after that lock is
 * released.
 */
package app.config2;

import app.model4.AppDataKey;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.ui3.ObserverRegistry;

import android.support.v4.media.StringUtils;
import android.support.v4.media.session.CompatUtils;

import app.broker.BrokerEntry;

import java.util.ArrayList;
import java.util.Date;

public class BrokerListManager extends ObserverRegistry {
    public static BrokerListManager instance = null;
    /**
     * A raw list of BrokerEntry objects, so entries are cast back when read.
     */
    public final ArrayList brokers = new ArrayList();
    public Date currentDate;
    public AppSettings settings;
    public TradeSettings preferences;

    public BrokerListManager() {
        settings = AppSettings.getInstance();
        preferences = TradeSettings.getInstance();
        currentDate = CompatUtils.epochDate();
    }

    public static synchronized BrokerListManager getInstance() {
        if (instance == null) {
            instance = new BrokerListManager();
        }
        return instance;
    }


    /**
     * Resets the date to the epoch value and then empties the list. BrokerList is dispatched only
     * if something was removed, so refreshing an empty cache sends at most the ModifyDate event.
     */
    public void refresh() {
        boolean dispatch = false;
        this.setDate(CompatUtils.epochDate());
        synchronized (this.brokers) {
            if (this.brokers.size() > 0) {
                this.brokers.clear();
                dispatch = true;
            }
        }
        if (dispatch) dispatch(AppDataKey.BrokerList);
    }

    public BrokerEntry findOrAdd(final String rawBrokerID, boolean insertIfMissing) {
        BrokerEntry brokerInfo = null;

        // A null or empty ID returns null without touching the list or notifying anyone.
        if (StringUtils.isEmpty(rawBrokerID)) return null;
        boolean dispatch = false;
        synchronized (this.brokers) {
            // The probe entry is matched through ArrayList.indexOf, which uses BrokerEntry.equals.
            // On a miss with insertIfMissing set, the probe itself becomes the stored entry.
            var newItem = new BrokerEntry(rawBrokerID);
            var i = this.brokers.indexOf(newItem);
            if (i > -1 && i < this.brokers.size()) {
                brokerInfo = (BrokerEntry) this.brokers.get(i);
            } else if (insertIfMissing) {
                this.brokers.add(newItem);
                brokerInfo = newItem;
                dispatch = true;
            }
        }
        if (dispatch) dispatch(AppDataKey.BrokerList);
        return brokerInfo;
    }

    public boolean hasCachedData() {
        return !CompatUtils.isUnset(this.currentDate) && this.brokers.size() > 0;
    }

    public void setDate(Date date) {
        if (date == null) date = CompatUtils.epochDate();
        // The stored Date is updated in place with setTime rather than replaced, and ModifyDate
        // fires only on a real change. A null argument counts as the epoch date.
        if (!this.currentDate.equals(date)) {
            this.currentDate.setTime(date.getTime());
            dispatch(AppDataKey.ModifyDate);
        }
    }
}
