package app.cache.key;

import android.support.v4.media.SharedHelpers;

import java.util.Locale;

/**
 * 字符串成对的键
 */
public class StringPairKey implements Cloneable {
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
    public StringPairKey() {
        // The default key holds two empty strings.
        super();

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
    public StringPairKey(String first, String second) {
        super();

        // Each part rejected by SharedHelpers.isEmpty is stored as "", so equals and hashCode never see that
        // input.
        this.first = SharedHelpers.isEmpty(first) ? "" : first;
        this.second = SharedHelpers.isEmpty(second) ? "" : second;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    @Override
    public boolean equals(Object obj) {

        boolean retVal = false;
        if (obj instanceof StringPairKey) {
            final StringPairKey key = (StringPairKey) obj;
            // The argument must pass SharedHelpers.isEmpty on both parts before any match, otherwise the result is
            // false.
            if (!SharedHelpers.isEmpty(key.first) && !SharedHelpers.isEmpty(key.second)) {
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
