package app.ui3;

import app.model4.AppDataKey;

public interface DataObserver
{
	/**
	 * Called with the source and key of the selected item.
	 */
	void onSelected(DataSource source, AppDataKey key);
}
