/*
 * Holds one broker entry as filled in by BrokerListParser: a name, an enabled flag, per-id maps of
 * company names and banners, and optional g2sfUrl and icon strings. Both constructors start
 * enabled, with empty maps and null strings.
 */
package app.broker;

import android.support.v4.media.SharedHelpers;

import java.util.HashMap;

public class Broker {
    public boolean enabled;
    public final String name;
    /**
     * Keyed by the id attribute of each CompanyName element; the parser writes text here while a
     * Broker element is open.
     */
    public HashMap<String, String> names;
    public HashMap<String, String> banners;
    public String g2sfUrl;
    public String icon;

    public Broker() {
        this.name = "";
        this.enabled = true;
        this.names = new HashMap<String, String>();
        this.banners = new HashMap<String, String>();
        this.g2sfUrl = null;
        this.icon = null;
    }

    public Broker(String name) {
        // A name rejected by SharedHelpers.isEmpty is stored as an empty string, so name is never null.
        this.name = SharedHelpers.isEmpty(name) ? "" : name;
        this.enabled = true;
        this.names = new HashMap<String, String>();
        this.banners = new HashMap<String, String>();
        this.g2sfUrl = null;
        this.icon = null;
    }
}
