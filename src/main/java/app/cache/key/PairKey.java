package app.cache.key;

import android.support.v4.media.SharedHelpers;

import java.util.Locale;

/**
 * 字符串成对的键
 */
public class PairKey implements Cloneable {

    /**
     * 第一组
     */
    public final String first;

    /**
     * 第二组
     */
    public final String second;

    /**
     * 构造方法
     */
    public PairKey() {
        super();

        // The default key holds two empty strings.
        this.first = "";
        this.second = "";
    }

    /**
     * 构造方法
     *
     * @param first  第一组
     * @param second 第二组
     */
    @SuppressWarnings("unused")
    public PairKey(String first, String second) {
        super();

        // Parts rejected by SharedHelpers.isEmpty are stored as "", so the fields are never left as that input.
        this.first = SharedHelpers.isEmpty(first) ? "" : first;
        this.second = SharedHelpers.isEmpty(second) ? "" : second;
    }

    /**
     * 数据有效
     */
    @SuppressWarnings("unused")
    public boolean isValid() {
        // Valid only when both parts pass the SharedHelpers.isEmpty check.
        return !SharedHelpers.isEmpty(first) && !SharedHelpers.isEmpty(second);
    }

    @Override
    public Object clone() {
        try {
            // Both fields are final strings, so the shallow copy shares them.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean retVal = false;
        if (obj instanceof PairKey) {
            final PairKey key = (PairKey) obj;
            // Only the argument's validity is checked, so an invalid argument always gives false.
            if (key.isValid()) {
                retVal = key.first.equals(first) && key.second.equals(second);
            }
        }
        return retVal;
    }

    @Override
    public int hashCode() {
        // Example: "x" and "y" hash as "x^y".
        return String.format(Locale.US, "%s^%s", first, second).hashCode();
    }
}
