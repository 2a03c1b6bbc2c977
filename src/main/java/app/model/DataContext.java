package app.model;

import app.ui3.ObserverRegistry;

/**
 * One advertisement of the advertisement config: its id (also the name of its cached image), the
 * link it opens (in the in-app browser unless marked external), its image url and the background
 * drawn under it. Observers hear Url and ImageUrl when those change.
 */
public class DataContext extends ObserverRegistry {
    public final String id;
    public String url = null;
    public String imageUrl = null;
    public Boolean openInBrowser = Boolean.TRUE;
    public int background = 0;

    public DataContext(String id) {
        this.id = id;
    }
}
