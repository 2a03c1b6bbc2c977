package app.cache.key;

import android.support.v4.media.SharedHelpers;

import java.util.Locale;

/**
 * 字符串成对的键
 */
public class SimplePairKey implements Cloneable {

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
    public SimplePairKey() {
        super();

        // The default key holds two empty strings and fails isValid().
        this.first = "";
        this.second = "";
    }

    /**
     * 构造方法
     *
     * @param first  第一组
     * @param second 第二组
     */
    public SimplePairKey(String first, String second) {
        super();

        // Parts rejected by SharedHelpers.isEmpty are stored as "", so equals and hashCode never see that input.
        this.first = SharedHelpers.isEmpty(first) ? "" : first;
        this.second = SharedHelpers.isEmpty(second) ? "" : second;
    }

    /**
     * 数据有效
     */
    public boolean isValid() {
        // Valid only when both parts pass the SharedHelpers.isEmpty check.
        return !SharedHelpers.isEmpty(first) && !SharedHelpers.isEmpty(second);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "BooleanMethodIsAlwaysInverted"})
    @Override
    public boolean equals(Object obj) {
        boolean retVal = false;
        if (obj instanceof SimplePairKey) {
            final SimplePairKey key = (SimplePairKey) obj;
            // Only the argument's validity is checked, so comparing with an invalid key gives
            // false.
            if (key.isValid()) {
                retVal = key.first.equals(first) && key.second.equals(second);
            }
        }
        return retVal;
    }

    @Override
    public int hashCode() {
        // Example: first "a" and second "b" hash as the string "a^b".
        return String.format(Locale.US, "%s^%s", first, second).hashCode();
    }
}
