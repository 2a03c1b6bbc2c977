/*
 * Describes one entry by its data-key type and numeric id, plus display flags (visible, pinned,
 * bold, italic, underline) and a weight. Constructors that take no key mark the item pinned and
 * leave key at its default. Keyed constructors leave pinned false. Equality and hashing use only
 * id and type, so the flags, weight and key never affect matching.
 */
package app.brivitor;

import java.util.Locale;

import app.model4.AppDataKey;

public class KeyedItem {
    public final AppDataKey type;

    public final int id;

    /**
     * A boxed Integer.MIN_VALUE is left here when the item is built without an explicit key.
     */
    public Object key = Integer.MIN_VALUE;

    public boolean visible = false;

    public boolean pinned = false;

    public boolean bold = false;

    public boolean italic = false;

    public boolean underline = false;

    public int weight = 1;

    /**
     * The default item gets Integer.MIN_VALUE as its id, which equals() rejects outright, so such
     * an item is not equal even to itself.
     */
    public KeyedItem() {
        this.type = AppDataKey.None;
        this.id = Integer.MIN_VALUE;
    }
    public KeyedItem(AppDataKey type, int id, boolean visible) {
        this.type = type;
        this.id = id;
        this.pinned = true;
        this.visible = visible;
    }

    public KeyedItem(AppDataKey type, int id, boolean italic, boolean visible) {
        this.type = type;
        this.id = id;
        this.pinned = true;
        this.italic = italic;
        this.visible = visible;
    }

    public KeyedItem(Object key, AppDataKey type, int id, boolean visible) {
        this.type = type;
        this.id = id;
        this.key = key;
        this.visible = visible;
    }

    public KeyedItem(Object key, AppDataKey type, int id, int weight, boolean visible) {
        this.type = type;
        this.id = id;
        this.key = key;
        this.weight = weight;
        this.visible = visible;
    }

    public KeyedItem(Object key, AppDataKey type, int id, int weight, boolean bold, boolean italic, boolean visible) {
        this.type = type;
        this.id = id;
        this.key = key;
        this.weight = weight;
        this.bold = bold;
        this.italic = italic;
        this.visible = visible;
    }

    public KeyedItem(Object key, AppDataKey type, int id, int weight, boolean bold, boolean italic, boolean underline, boolean visible) {
        this.type = type;
        this.id = id;
        this.key = key;
        this.weight = weight;
        this.bold = bold;
        this.italic = italic;
        this.visible = visible;
        this.underline = underline;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof KeyedItem)) {
            return false;
        } else {
            final KeyedItem i = (KeyedItem) o;
            // Both id and type must match, and the type is compared by reference.
            return (this.id != Integer.MIN_VALUE) && (i.id == this.id) && (i.type == this.type);
        }
    }

    @Override
    public int hashCode() {
        // The hash comes from the text "id^type"; for example, id 7 gives "7^" followed by the
        // type's toString(). Items that are equal by id and type therefore share a hash.
        return String.format(Locale.US, "%d^%s", this.id, this.type.toString()).hashCode();
    }
}
