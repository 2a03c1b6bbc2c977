/*
 * Record for a story or quote entry: source and headline text, a publish date, a status, price
 * fields, ordering values and a list of string items, built with or without a title.
 */
package app.model3;

import android.support.v4.media.session.DateUtils;

import java.util.ArrayList;
import java.util.Date;

import app.model4.Exchange2;

public class StoryRecord extends BaseRecord {

    public String source = null;
    public Exchange2 status = Exchange2.None;
    /**
     * The numeric fields start at values a real zero cannot be confused with: the shorts at -32768
     * (Short.MIN_VALUE), the prices and the change rate at NaN, and the timestamp at
     * Long.MIN_VALUE.
     */
    public short errorCode = -32768;
    public String sourceCode = null;
    public String headline = null;
    public String dateText = null;
    public String category = null;
    public String imageUrl = null;
    public Date publishDate = DateUtils.epochDate();
    public int rank = 0;
    public double openPrice = Double.NaN;
    public double closePrice = Double.NaN;
    public double highPrice = Double.NaN;
    public double lowPrice = Double.NaN;
    public double lastPrice = Double.NaN;
    public double changeRate = Double.NaN;
    public long timestamp = Long.MIN_VALUE;
    public boolean enabled = true;
    public String note = null;
    public boolean loaded = false;
    public boolean pinned = false;
    public short sortOrder = -32768;
    public short priority = -32768;
    public short level = -32768;
    public short weight = -32768;
    /**
     * Only the reference is final; the list contents can still change.
     */
    public final ArrayList<String> items = new ArrayList<>();

    public StoryRecord() {
        super(null);
    }

    public StoryRecord(String title) {
        super(title);
    }

}
