package app.model3;

import android.support.v4.media.session.h_2;

import java.util.Date;

/**
 * Both dates start from the same helper as the story record's publish date.
 */
public class ItemRecord extends BaseRecord {

    public int count = 0;
    public Date createdAt = h_2.epochDate();
    public Date updatedAt = h_2.epochDate();
    public String label = "";

    public ItemRecord() {
        super(null);
    }

}
