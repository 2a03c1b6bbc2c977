package app.ui3;

import app.model4.AppDataKey;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps each observer to the data keys it asked for. An observer mapped to an empty list receives
 * every dispatched key.
 */
public class ObserverRegistry implements Cloneable {

    public ConcurrentHashMap<DataObserver, ArrayList<AppDataKey>> observers = new ConcurrentHashMap<DataObserver, ArrayList<AppDataKey>>();

    /**
     * Clears all registrations.
     */
    @Override
    public void finalize() throws Throwable {

        if (this.observers.size() > 0) {
            this.observers.clear();
        }

        super.finalize();
    }

    /**
     * Registers specific data observer.
     *
     * @param dataObserver Data observer.
     * @param key          Data key of interest.
     */
    public void register(DataObserver dataObserver, AppDataKey key) {
        ArrayList<AppDataKey> keys = new ArrayList<AppDataKey>();
        keys.add(key);

        this.registerAll(dataObserver, keys);
    }

    /**
     * Registers specific data observer.
     *
     * @param dataObserver Data observer.
     * @param keys         Data keys of interest. Nothing is registered if the list is null or empty.
     */
    public void registerAll(DataObserver dataObserver, ArrayList<AppDataKey> keys) {

        if (keys == null || keys.size() == 0) {
            return;
        }

        ArrayList<AppDataKey> existingKeys;
        boolean added = false;
        while (!added) {
            // Check-then-put on the map is locked so two concurrent first registrations of one
            // observer share the same key list instead of one replacing the other.
            synchronized (this.observers) {
                if (!this.observers.containsKey(dataObserver)) {
                    this.observers.put(dataObserver, new ArrayList<AppDataKey>());
                }

                existingKeys = this.observers.get(dataObserver);
            }

            // Each key list is guarded by its own monitor; dispatch and unregister lock the same list
            // object.
            synchronized (existingKeys) {
                // If the list was dropped from the map in the meantime, start again with the
                // current entry.
                if (this.observers.get(dataObserver) == existingKeys) {
                    for (AppDataKey key : keys) {
                        // Duplicate keys are skipped, so registering the same key twice leaves one entry.
                        if (!existingKeys.contains(key)) {
                            existingKeys.add(key);
                        }
                    }
                    added = true;
                }
            }
        }
    }

    /**
     * Dispatches a data update.
     *
     * @param key Data field key.
     */
    public void dispatch(AppDataKey key) {
        // Iterates a snapshot of the observers, so callbacks may register or unregister without
        // disturbing this loop.
        ArrayList<DataObserver> dataObservers = new ArrayList<DataObserver>(this.observers.keySet());

        for (DataObserver dataObserver : dataObservers) {

            ArrayList<AppDataKey> keys = this.observers.get(dataObserver);

            // The observer may have been removed after the snapshot was taken; get then returns
            // null and it is skipped.
            if (keys != null) {
                synchronized (keys) {

                    boolean dispatch = false;

                    // check whether we need to dispatch the data
                    if (keys.size() == 0) {
                        // if no key filter was defined, always dispatch
                        dispatch = true;

                    } else if (keys.contains(key)) {
                        // if key filter is defined, dispatch only if the key is
                        // in the filter
                        dispatch = true;
                    }

                    if (dispatch) {
                        // The callback runs while holding the observer's key-list lock.
                        dataObserver.onDataChanged(this, key);
                    }
                }
            }
        }
    }

    @Override
    public Object clone() {
        ObserverRegistry cloned;

        try {
            cloned = (ObserverRegistry) super.clone();
            // The clone gets a fresh, empty map, so it shares no registrations with the source.
            cloned.observers = new ConcurrentHashMap<DataObserver, ArrayList<AppDataKey>>();

        } catch (CloneNotSupportedException e) {
            cloned = this;
        }

        return cloned;
    }

    /**
     * Unregisters specific data observer. If the key is the observer's only key, the observer is removed.
     *
     * @param dataObserver Data observer.
     * @param key          Data key to remove.
     */
    public void unregister(DataObserver dataObserver, AppDataKey key) {

        ArrayList<AppDataKey> keys = this.observers.get(dataObserver);

        if (keys != null) {
            synchronized (keys) {
                if (keys.contains(key)) {
                    // Removing the last key drops the whole entry rather than leaving an empty
                    // list, because an empty list would match every key in dispatch.
                    if (keys.size() == 1) {
                        this.observers.remove(dataObserver);
                    } else {
                        keys.remove(key);
                    }
                }
            }
        }
    }

    /**
     * Unregisters data observer.
     *
     * @param dataObserver Data observer.
     */
    public void removeKey(DataObserver dataObserver) {

        if (this.observers.size() > 0 && this.observers.containsKey(dataObserver)) {
            this.observers.remove(dataObserver);
        }
    }

    /**
     * Unregisters specific data observer.
     *
     * @param dataObserver Data observer.
     * @param keys         Data keys to remove.
     */
    public void unregisterAll(DataObserver dataObserver, ArrayList<AppDataKey> keys) {

        if (keys == null || keys.size() == 0) {
            return;
        }

        ArrayList<AppDataKey> existingKeys = this.observers.get(dataObserver);

        if (existingKeys != null) {
            synchronized (existingKeys) {
                for (AppDataKey key : keys) {
                    if (existingKeys.contains(key)) {
                        existingKeys.remove(key);
                    }
                }

                // if all keys removed, remove everything
                if (existingKeys.size() == 0) {
                    this.observers.remove(dataObserver);
                }
            }
        }
    }
}
