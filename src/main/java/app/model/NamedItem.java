package app.model;

/**
 * Item with an immutable key and optional label and value strings.
 */
public class NamedItem {
    /** Item key (immutable). */
    public final String key;

    public String       label = null;

    public String       value = null;

    /**
     * Empty key so that key is never null for default instances.
     */
    public NamedItem() {
        this.key = "";
    }

    /**
     * Creates a named item with the given key.
     *
     * @param key key of this item
     */
    public NamedItem(String key) {
        // Stored as given with no check, so key can be null here, unlike CodedItem.
        this.key = key;
    }

} // end class NamedItem
