package app.cache.key;

import android.support.v4.media.SharedHelpers;

import java.util.Locale;

/**
 * 四组字符串的键(第三组可为空)
 */
public class QuadKey implements Cloneable {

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
     * 第四组
     */
    public final String fourth;

    /**
     * 构造方法
     */
    @SuppressWarnings("unused")
    public QuadKey() {
        super();

        this.first = "";
        this.second = "";
        // Only the default key has a null third; the four-argument form always stores a string
        // there.
        this.third = null;
        this.fourth = "";
    }

    /**
     * 构造方法
     *
     * @param first  第一组
     * @param second 第二组
     * @param third  第三组
     * @param fourth 第四组
     */
    public QuadKey(String first, String second, String third, String fourth) {
        super();

        this.first = SharedHelpers.isEmpty(first) ? "" : first;
        this.second = SharedHelpers.isEmpty(second) ? "" : second;
        // Unlike the other parts' null case in sibling keys, third here becomes "" when SharedHelpers.isEmpty
        // rejects it.
        this.third = SharedHelpers.isEmpty(third) ? "" : third;
        this.fourth = SharedHelpers.isEmpty(fourth) ? "" : fourth;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass"})
    @Override
    public boolean equals(Object obj) {
        boolean retVal = false;
        if (obj instanceof QuadKey) {
            final QuadKey key = (QuadKey) obj;
            // The argument's first two parts must pass SharedHelpers.isEmpty before any match, otherwise the
            // result is false.
            if (!SharedHelpers.isEmpty(key.first) && !SharedHelpers.isEmpty(key.second)) {
                retVal = key.first.equals(first) && key.second.equals(second) && key.fourth.equals(fourth)
                        && (key.third == null && third == null || key.third != null && key.third.equals(third));
            }
        }
        return retVal;
    }

    @Override
    public int hashCode() {
        // Example: parts "a","b","c","d" hash as "a^b^c^d"; with a null third, "a^b^d".
        return (third == null ? String.format(Locale.US, "%s^%s^%s", first, second, fourth)
                : String.format(Locale.US, "%s^%s^%s^%s", first, second, third, fourth)).hashCode();
    }
}
