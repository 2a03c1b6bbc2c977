package app.ui3;

import app.model4.AppDataKey;

public interface DataObserver
{
	/**
	 * Called by the registry with the key whose value changed.
	 */
	void onDataChanged(ObserverRegistry registry, AppDataKey key);
}
