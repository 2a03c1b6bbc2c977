/*
 * Base record with a title, a region kind starting at HK, a hidden flag and a subtitle, shared by
 * the other record types.
 */
package app.model3;

import android.support.v4.media.SharedHelpers;

import app.model4.Region;

public class BaseRecord {

    public String title = null;
    public Region kind = Region.HK;
    public boolean hidden = false;
    public String subtitle = null;


    public BaseRecord(String title) {
        // A title that SharedHelpers.isEmpty flags is stored as an empty string.
        this.title = SharedHelpers.isEmpty(title) ? "" : title;
    }
}
