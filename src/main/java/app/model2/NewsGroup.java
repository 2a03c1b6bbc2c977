package app.model2;

import android.support.v4.media.session.DateUtils;
import app.model4.AppDataKey;
import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/*
 * Contains a collection of related news stories with metadata.
 *
 */
public class NewsGroup extends ObserverRegistry {

	public final String key;

	/**
	 * Holds only LocalizedStrings items that have strings; addItem enforces this.
	 */
	public ArrayList items = new ArrayList();
	public ArrayList ricList = new ArrayList();
	public String category = null;
	public String rank = null;
	public Date lastQueryTime = DateUtils.epochDate();

	/**
	 * Constructor with key
	 * @param key News group key, will be set to empty string if invalid
	 */
	public NewsGroup(String key){
		key = android.support.v4.media.SharedHelpers.isEmpty(key)? "" : key;
		this.key = key;
	}

	/**
	 * Default constructor that sets key to empty string
	 */
	public NewsGroup(){
		this.key = "";
	}

	/**
	 * Creates a deep copy of this NewsGroup object.
	 * This method creates new instances of ArrayLists and copies all LocalizedStrings
	 * items. It also clones the lastQueryTime Date object.
	 *
	 * @return A new NewsGroup object that is a deep copy of this instance
	 */
	@Override
	public Object clone() {
		NewsGroup item = (NewsGroup) super.clone();
		// ricList gets a new list with shared elements. The items are cloned one by one.
		item.ricList = new ArrayList(this.ricList);
		item.items = new ArrayList();
		Iterator it = this.items.iterator();
		while (it.hasNext()) {
			LocalizedStrings strings = (LocalizedStrings) it.next();
			item.items.add(strings.clone());
		}

		item.lastQueryTime = (Date)this.lastQueryTime.clone();
		return item;
	}

	/**
	 * Compares this NewsGroup with another object for equality.
	 * Two NewsGroup objects are considered equal if they have the same key.
	 *
	 * @param obj The object to compare with
	 * @return True if the objects are equal, false otherwise
	 */
    @Override
	public boolean equals(Object obj) {
		return obj instanceof NewsGroup && ((NewsGroup)obj).key.equals(this.key);
	}

	/**
	 * Updates this NewsGroup with values from another NewsGroup.
	 * Only updates fields if the other NewsGroup has the same key.
	 * Non-null strings and a set date are copied; the RIC list and
	 * titles are always replaced with the source's.
	 *
	 * @param source Source NewsGroup to copy values from
	 */
	public void updateFrom(NewsGroup source) {
		// Updates are only taken from a group with the same key; for any other source, nothing
		// changes.
		if (!source.equals(this)) return;
		boolean change;
		String val;
		if ((val = source.category) != null && (this.category == null || !this.category.equals(val))) {
			this.category = val;
			dispatch(AppDataKey.Category);
		}

		if ((val = source.rank) != null && (this.rank == null || !this.rank.equals(val))) {
			this.rank = val;
			dispatch(AppDataKey.Rank);
		}

		if (!DateUtils.isUnset(source.lastQueryTime)) {
			Date dt = source.lastQueryTime;
			// The null check here catches the case where DateUtils.isUnset accepts a null date.
			if (dt == null) dt = DateUtils.epochDate();
			if (!this.lastQueryTime.equals(dt)) {
				this.lastQueryTime.setTime(dt.getTime());
				dispatch(AppDataKey.LastQueryTime);
			}

		}

		// The source's list always replaces this one, so an empty source list empties it.
		change = false;
		ArrayList ricList = source.ricList;
		synchronized (this.ricList) {
			if (this.ricList.size() > 0) {
				this.ricList.clear();
				change = true;
			}
			if (ricList != null && ricList.size() > 0) {
				for (Object id : ricList) {
					// Duplicates are dropped while copying, but, unlike the NewsStory ids, empty
					// strings are kept.
					if (!this.ricList.contains((String) id)) {
						this.ricList.add((String) id);
						change = true;
					}
				}
			}
		}
		if (change)
			dispatch(AppDataKey.RicList);

		// The items are cleared first, then each source item is added through addItem, which drops
		// empty items and sends its own notifications.
		synchronized (this.items) {
			change = false;
			if (this.items.size() > 0) {
				this.items.clear();
				change = true;
			}
		}
		if(change)
			dispatch(AppDataKey.Titles);

		Iterator it = source.items.iterator();
		// The items are added without being copied, so they are shared with the source group.
		while (it.hasNext())
			this.addItem((LocalizedStrings)it.next(), false);
	}

	/**
	 * Adds a localized strings item to the news group.
	 * Only adds non-null items that have strings. When force is true,
	 * removes any existing items before adding.
	 *
	 * @param strings The LocalizedStrings item to add
	 * @param force If true, clears existing items before adding
	 */
	public void addItem(LocalizedStrings strings, boolean force){
		boolean changed = false;
		synchronized (this.items) {
			if (force) {
				if (this.items.size() > 0) {
					this.items.clear();
					changed = true;
				}
			}
			if (strings != null && strings.hasStrings()) {
				this.items.add(strings);
				changed = true;
			}
		}
		if(changed)
			dispatch(AppDataKey.Titles);
	}

	/**
	 * Adds the code to ricList once; true when it was added (the caller then notifies RicList).
	 */
	public boolean addRic(String code){
		synchronized (this.ricList) {
			if (android.support.v4.media.SharedHelpers.isEmpty(code) || this.ricList.contains(code)) {
				return false;
			}
			return this.ricList.add(code);
		}
	}

	/**
	 * Gets the LocalizedStrings item at the specified index.
	 * Returns null if the index is invalid.
	 *
	 * @param index The index of the item to retrieve
	 * @return The LocalizedStrings item at the specified index, or null if invalid
	 */
	public LocalizedStrings getItem(int index){
		synchronized (this.items) {
			// An index out of range returns null instead of throwing an exception.
			return index > -1 && index < this.items.size() ? (LocalizedStrings) this.items.get(index) : null;
		}
	}
}
