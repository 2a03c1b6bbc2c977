package app.model2;

import android.support.v4.media.session.DateUtils;
import app.model4.AppDataKey;
import app.model4.MarketCode;
import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;
import model.SymbolKey;

import java.util.ArrayList;
import java.util.Date;

/*
 * Contains content and metadata for a category.
 *
 */
public class Category extends ObserverRegistry {

	public ArrayList items = new ArrayList();
	public LocalizedStrings details = new LocalizedStrings();
	public String color = "#FFA0A0A0";
	public String categoryId = null;
	public int snapshot = 0;
	public Date lastQueryTime = DateUtils.epochDate();
	public final MarketCode kind;
	public final SymbolKey identity;

	public void reset() {
		// Items are cleared under the list's lock. A dispatch is only sent if the list held
		// something.
		synchronized (this.items) {
			if (this.items.size() > 0) {
				this.items.clear();
				dispatch(AppDataKey.Pnacs);
			}
		}
		// Unlike the other steps, details, color and categoryId dispatch every time, even when
		// nothing changed.
		this.details.clearStrings();
		dispatch(AppDataKey.LongName);
		// reset leaves color null, not the "#FFA0A0A0" default set when the object is created.
		this.color = null;
		dispatch(AppDataKey.ColorStr);
		this.categoryId = null;
		dispatch(AppDataKey.CategoryID);
		if (this.snapshot != 0) {
			this.snapshot = 0;
			dispatch(AppDataKey.IsSnapshot);
		}

		// Reset lastQueryTime to the default date
		Date currentTime = DateUtils.epochDate();
		// The date is restored by copying into the existing Date object rather than replacing it.
		if (!this.lastQueryTime.equals(currentTime)) {
			this.lastQueryTime.setTime(currentTime.getTime());
			dispatch(AppDataKey.LastQueryTime);
		}
	}

	/**
	 * Default constructor that creates an instance with 'None' scope
	 */
	public Category(){
		this.kind = MarketCode.None;
		this.identity = new SymbolKey(this.kind, "");
	}

	/**
	 * Constructs a new Category with the specified scope
	 *
	 * @param kind The scope of the category
	 */
	public Category(MarketCode kind){
		this.kind = kind;
		this.identity = new SymbolKey(this.kind, "");
	}

	/**
	 * Constructs a new Category with the specified scope and identity
	 *
	 * @param kind The scope of the category
	 * @param identity The identity string for the category
	 */
	public Category(MarketCode kind, String identity){
		this.kind = kind;
		// Input rejected by SharedHelpers.isEmpty becomes "", so the identity is never built from a null string.
		identity = android.support.v4.media.SharedHelpers.isEmpty(identity)? "" : identity;
		this.identity = new SymbolKey(this.kind, identity);
	}


	/**
	 * Creates a deep copy of this Category object.
	 * This method clones the items ArrayList, details LocalizedStrings,
	 * and lastQueryTime Date.
	 *
	 * @return A new Category object that is a deep copy of this instance
	 */
	@Override
	public Object clone() {
		Category category = (Category) super.clone();
		category.items = new ArrayList();
		// The clone gets a new list, but its items are shared with the original.
		category.items.addAll(this.items);
		category.details = (LocalizedStrings) details.clone();
		category.lastQueryTime = (Date) lastQueryTime.clone();
		return category;
	}

	/**
	 * Compares this Category with another object for equality.
	 * Two Categories are considered equal if they have the same identity.
	 *
	 * @param obj The object to compare with
	 * @return True if the objects are equal, false otherwise
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality rests only on identity, which is built from kind and the identity string.
		return obj instanceof Category && ((Category)obj).identity.equals(this.identity);
	}
}
