/*
 * Immutable cache key pairing a name with a numeric expiry, so it can be used in hashed
 * collections. The constructor stores "" for any name rejected by SharedHelpers.isEmpty. isValid
 * is the gate that equals applies to the argument. hashCode derives from the same two fields that
 * equals compares.
 */
package app.cache.key;

import android.support.v4.media.SharedHelpers;

import java.util.Locale;

/**
 * 包含到期日的键
 */
public class ExpiringKey implements Cloneable {

    /**
     * 名称
     */
    public final String name;

    /**
     * 到期日
     */
    public final long expiry;

    /**
     * 构造方法
     */
    @SuppressWarnings("unused")
    public ExpiringKey() {
        super();

        this.name = "";
        // Long.MIN_VALUE marks an unset expiry, so a key built this way fails isValid.
        this.expiry = Long.MIN_VALUE;
    }

    /**
     * 构造方法
     *
     * @param name   名称
     * @param expiry 到期日
     */
    public ExpiringKey(String name, long expiry) {
        super();

        // A name rejected by SharedHelpers.isEmpty is stored as "" so the field is never left as that input.
        this.name = SharedHelpers.isEmpty(name) ? "" : name;
        this.expiry = expiry;
    }

    /**
     * 数据有效
     */
    @SuppressWarnings("unused")
    public boolean isValid() {
        // Valid only when the name passes SharedHelpers.isEmpty and the expiry is not the
        // Long.MIN_VALUE marker.
        return !SharedHelpers.isEmpty(name) && expiry != Long.MIN_VALUE;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone throws only for classes that do not implement Cloneable, so this
            // fallback returning the same instance is not reached here.
            return this;
        }
    }

    @Override
    public boolean equals(Object obj) {

        boolean retVal = false;
        if (obj instanceof ExpiringKey) {
            final ExpiringKey key = (ExpiringKey) obj;
            // Only the argument's validity is checked, so any comparison against an invalid key is
            // false, including a key compared with itself.
            if (key.isValid()) {
                retVal = key.name.equals(name) && key.expiry == expiry;
            }
        }
        return retVal;
    }

    @Override
    public int hashCode() {
        // Hashes the joined text, e.g. name "a" with expiry 5 gives "a^5", so keys that are equal
        // also hash equally.
        return String.format(Locale.US, "%s^%d", name, expiry).hashCode();
    }
}
