/*
 * Immutable cache key made of two required strings and an optional third part, where null means
 * the third part is absent. The first two parts are replaced by "" when SharedHelpers.isEmpty
 * rejects them. The third part is either fixed to null or kept exactly as given. equals requires
 * the argument to pass isValid, then compares all three parts. hashCode picks its text format by
 * whether third is null.
 */
package app.cache.key;

import android.support.v4.media.SharedHelpers;

import java.util.Locale;

/**
 * 字符串成对的键（可选第三组）
 */
public class TripleKey implements Cloneable {

    /**
     * 第一组
     */
    public final String first;

    /**
     * 第二组
     */
    public final String second;

    /**
     * 第三组
     */
    public final String third;

    /**
     * 构造方法
     */
    @SuppressWarnings("unused")
    public TripleKey() {
        super();

        this.first = "";
        this.second = "";
        // A null third part is the absent case, which equals and hashCode treat differently from
        // any string.
        this.third = null;
    }

    /**
     * 构造方法
     *
     * @param first  第一组
     * @param second 第二组
     */
    public TripleKey(String first, String second) {
        super();

        this.first = SharedHelpers.isEmpty(first) ? "" : first;
        this.second = SharedHelpers.isEmpty(second) ? "" : second;
        // The two-argument form gives a key that matches only keys without a third part.
        this.third = null;
    }

    /**
     * 构造方法
     *
     * @param first  第一组
     * @param second 第二组
     * @param third  第三组
     */
    public TripleKey(String first, String second, String third) {
        super();

        this.first = SharedHelpers.isEmpty(first) ? "" : first;
        this.second = SharedHelpers.isEmpty(second) ? "" : second;
        // third is kept as given, without the SharedHelpers.isEmpty check applied to the first two parts.
        this.third = third;
    }

    /**
     * 数据有效
     */
    public boolean isValid() {
        // The third part plays no role in validity.
        return !SharedHelpers.isEmpty(first) && !SharedHelpers.isEmpty(second);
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

    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "BooleanMethodIsAlwaysInverted"})
    @Override
    public boolean equals(Object obj) {
        boolean retVal = false;
        if (obj instanceof TripleKey) {
            final TripleKey key = (TripleKey) obj;
            // Only the argument's validity is checked; this key's own fields are compared as
            // stored.
            if (key.isValid()) {
                // The third parts match only when both are null or when both are equal strings, so
                // null and "" are different keys.
                retVal = key.first.equals(first) && key.second.equals(second)
                        && (key.third == null && third == null || key.third != null && key.third.equals(third));
            }
        }
        return retVal;
    }

    @Override
    public int hashCode() {
        // first "x" with second "y" hashes "x^y" when third is null, and "x^y^z" when third is
        // "z".
        return (third == null ? String.format(Locale.US, "%s^%s", first, second)
                : String.format(Locale.US, "%s^%s^%s", first, second, third)).hashCode();
    }
}
