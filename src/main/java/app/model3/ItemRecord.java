/*
 * Record that adds a count, a label and created and updated dates, both starting at
 * DateUtils.epochDate(); it is always built with a null title.
 */
package app.model3;

import android.support.v4.media.session.DateUtils;

import java.util.Date;

public class ItemRecord extends BaseRecord {

    public int count = 0;
    public Date createdAt = DateUtils.epochDate();
    public Date updatedAt = DateUtils.epochDate();
    public String label = "";

    public ItemRecord() {
        super(null);
    }

}
