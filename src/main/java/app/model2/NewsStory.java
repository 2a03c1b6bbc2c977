package app.model2;

import android.support.v4.media.session.DateUtils;
import app.model4.AppDataKey;
import app.model4.MarketCode;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Date;

/*
 * Contains content and metadata for a financial news story.
 *
 */
public class NewsStory extends ObserverRegistry {

	public final String storyKey;

	public ArrayList categoryIds = new ArrayList();
	public ArrayList companyIds = new ArrayList();

	public Date newsDate = DateUtils.epochDate();
	public Date takeDate = DateUtils.epochDate();

	public String headline = null;
	public String langCode = null;
	public String catId = null;
	public String subCatId = null;

	public int rank = Integer.MIN_VALUE;
	public MarketCode source = MarketCode.None;
	public boolean isDeleted = false;
	public boolean isRevised = false;
	public String storyContent = null;
	public String sourceCode = null;

	/**
	 * Constructor with story key
	 * @param storyKey Story key, will be set to empty string if invalid
	 */
	public NewsStory(String storyKey){
		// Input rejected by SharedHelpers.isEmpty becomes "".
		storyKey = android.support.v4.media.SharedHelpers.isEmpty(storyKey)? "" : storyKey;
		this.storyKey = storyKey;
	}

	/**
	 * Default constructor that sets storyKey to empty string
	 */
	public NewsStory(){
		this.storyKey = "";
	}

	/**
	 * Creates a deep copy of this NewsStory object.
	 * This method clones the newsDate and takeDate Date objects.
	 *
	 * @return A new NewsStory object that is a deep copy of this instance
	 */
	@Override
	public Object clone() {
		NewsStory ns = (NewsStory) super.clone();
		ns.newsDate = (Date) this.newsDate.clone();
		ns.takeDate = (Date)this.takeDate.clone();
		ns.categoryIds = new ArrayList(this.categoryIds);
		ns.companyIds = new ArrayList(this.companyIds);
		return ns;
	}

	/**
	 * Compares this NewsStory with another object for equality.
	 * Two NewsStory objects are considered equal if they have the same storyKey.
	 *
	 * @param obj The object to compare with
	 * @return True if the objects are equal, false otherwise
	 */
    @Override
	public boolean equals(Object obj) {
		Boolean equality = false;
		if (obj != null && obj instanceof NewsStory) {
			NewsStory other = (NewsStory) obj;
			// The other story's key must pass SharedHelpers.isEmpty, so a story with an empty key never equals
			// another story.
			if (!android.support.v4.media.SharedHelpers.isEmpty(other.storyKey) && other.storyKey.equals(this.storyKey))
				equality = true;
		}
		return equality;
	}

	/**
	 * Updates this NewsStory with values from another NewsStory.
	 * Non-empty id lists, non-null strings and set dates are copied;
	 * rank, source and the deleted/revised flags are always copied.
	 * storyContent is copied only when force is true and it is not null.
	 *
	 * @param other Source NewsStory to copy values from
	 * @param force If true, also copies storyContent
	 */
	public void updateFrom(NewsStory other, boolean force) {
		boolean change;
		String val;

		// An empty source list leaves this list untouched. A non-empty one replaces it entirely.
		if (other.categoryIds.size() > 0) {
			change = false;
			ArrayList categoryIds = other.categoryIds;
			synchronized (this.categoryIds) {
				if (this.categoryIds.size() > 0) {
					this.categoryIds.clear();
					change = true;
				}
				if (categoryIds != null && categoryIds.size() > 0) {
					for (Object id : categoryIds) {
						// While copying, ids rejected by SharedHelpers.isEmpty and duplicates are dropped. For
						// example, ["a","a",""] becomes ["a"].
						if (!android.support.v4.media.SharedHelpers.isEmpty((String) id) && !this.categoryIds.contains((String) id)) {
							this.categoryIds.add((String) id);
							change = true;
						}
					}
				}
			}
			// The notification is sent after the lock is released.
			if (change)
				dispatch(AppDataKey.CategoryIDs);
		}

		if (other.companyIds.size() > 0) {
			change = false;
			ArrayList companyIds = other.companyIds;
			synchronized (this.companyIds) {
				if (this.companyIds.size() > 0) {
					this.companyIds.clear();
					change = true;
				}
				if (companyIds != null && companyIds.size() > 0) {
					for (Object id : companyIds) {
						if (!android.support.v4.media.SharedHelpers.isEmpty((String) id) && !this.companyIds.contains((String) id)) {
							this.companyIds.add((String) id);
							change = true;
						}
					}
				}
			}
			if (change)
				dispatch(AppDataKey.CompanyIDs);
		}

		// A null source string never clears a field here. A field only changes, and dispatches,
		// when the value differs.
		if ((val = other.headline) != null && (this.headline == null || !this.headline.equals(val))) {
			this.headline = val;
			dispatch(AppDataKey.Headline);
		}

		if ((val = other.langCode) != null && (this.langCode == null || !this.langCode.equals(val))) {
			this.langCode = val;
			dispatch(AppDataKey.LangCode);
		}

		// Dates are only copied when the source date passes the DateUtils.isUnset check.
		if (!DateUtils.isUnset(other.newsDate)) {
			this.setNewsDate(other.newsDate);
		}
		if (!DateUtils.isUnset(other.takeDate)) {
			this.setTakeDate(other.takeDate);
		}

		if ((val = other.catId) != null && (this.catId == null || !this.catId.equals(val))) {
			this.catId = val;
			dispatch(AppDataKey.CatID);
		}

		if ((val = other.subCatId) != null && (this.subCatId == null || !this.subCatId.equals(val))) {
			this.subCatId = val;
			dispatch(AppDataKey.SubCatID);
		}

		// These four fields are overwritten every time, including with unset values, and they send
		// no notifications.
		this.rank = other.rank;
		this.source = other.source;
		this.isDeleted = other.isDeleted;
		this.isRevised = other.isRevised;
		// Story content is only copied under force, and a null source value is still skipped.
		if (force && (val = other.storyContent) != null) {
			this.setStoryContent(val);
		}
		if ((val = other.sourceCode) != null && (this.sourceCode == null || !this.sourceCode.equals(val))) {
			this.sourceCode = val;
			dispatch(AppDataKey.SourceCode);
		}
	}

	/**
	 * Sets the content of the news story.
	 * Dispatches an update if the content is different from the current value.
	 *
	 * @param val The new story content
	 */
	public void setStoryContent(String val) {
		// A null val always dispatches, even if the content was already null.
		if (this.storyContent == null || val == null || !this.storyContent.equals(val)) {
			this.storyContent = val;
			dispatch(AppDataKey.StoryContent);
		}
	}

	/**
	 * Sets the news date of the story.
	 * If the provided date is null, uses the default date.
	 * Dispatches an update if the date is different from the current value.
	 *
	 * @param dt The new news date
	 */
	public void setNewsDate(Date dt) {
		if (dt == null) dt = DateUtils.epochDate();
		if (!this.newsDate.equals(dt)) {
			// The date is copied into the existing Date object, so the reference held by this
			// story never changes.
			this.newsDate.setTime(dt.getTime());
			dispatch(AppDataKey.NewsDate);
		}
	}

	/**
	 * Sets the take date of the story.
	 * If the provided date is null, uses the default date.
	 * Dispatches an update if the date is different from the current value.
	 *
	 * @param dt The new take date
	 */
	public void setTakeDate(Date dt) {
		if (dt == null) dt = DateUtils.epochDate();
		if (!this.takeDate.equals(dt)) {
			this.takeDate.setTime(dt.getTime());
			dispatch(AppDataKey.TakeDate);
		}
	}
}
