package app.model;

import android.support.v4.media.SharedHelpers;

/**
 * Holds a key/label pair and an optional payload object.
 *
 * Equality is based on `key` only (see {@link #equals(Object)}).
 */
public class CodedItem {
    /** Immutable key; defaults to empty. */
    public final String key;

    /**
     * Stays null with the default constructor; the two-argument constructor never leaves it null.
     */
    public String label = null;

    /** Optional payload carried with this item. */
    public Object payload = null;

    /** Default ctor: key defaults to empty; label remains unset. */
    public CodedItem() {
        // Empty key keeps equals from failing on a null field.
        this.key = "";
    }

    /**
     * Creates a coded item with explicit key/label; values rejected by
     * {@code SharedHelpers.isEmpty} are stored as empty strings.
     *
     * @param key   item identifier
     * @param label display label
     */
    public CodedItem(String key, String label) {
        // Replacing rejected values with "" keeps key non-null for equals.
        this.key   = SharedHelpers.isEmpty(key) ? "" : key;
        this.label = SharedHelpers.isEmpty(label) ? "" : label;
    }

    /**
     * Compares two items by key only.
     *
     * @param obj other object
     * @return true if both items have the same key value
     */
    @Override
    public boolean equals(Object obj) {
        // Label and payload are ignored; hashCode is not overridden to match.
        return obj instanceof CodedItem && ((CodedItem)obj).key.equals(this.key);
    }

} // end class CodedItem
