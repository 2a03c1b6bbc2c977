package app.quote;

import java.util.Locale;

/**
 * Represents a price band.
 */
public class PriceBand implements Cloneable {
    /**
     * Represents the first level of this price band.
     */
    public final short levelOne;

    /**
     * Represents the second level of this price band.
     */
    public final short levelTwo;

    /**
     * Represents the third level of this price band.
     */
    public final short levelThree;

    /**
     * Represents the fourth level of this price band.
     */
    public final short levelFour;

    public String label = null;

    public PriceBand() {
        super();

        this.levelOne = Short.MIN_VALUE;
        this.levelTwo = Short.MIN_VALUE;
        this.levelThree = Short.MIN_VALUE;
        this.levelFour = Short.MIN_VALUE;
    }

    public PriceBand(short level1, short level2, short level3, short level4) {
        super();

        this.levelOne = level1;
        this.levelTwo = level2;
        this.levelThree = level3;
        this.levelFour = level4;
    }

    /**
     * <p>
     * Returns a logical value indicating whether this price band is valid.
     * </p>
     *
     * @return A logical value indicating whether this price band is valid.
     */
    public boolean isValid() {
        // Short.MIN_VALUE marks an unset level; any one unset level makes the whole band invalid.
        return (this.levelOne != Short.MIN_VALUE)
                && (this.levelTwo != Short.MIN_VALUE)
                && (this.levelThree != Short.MIN_VALUE)
                && (this.levelFour != Short.MIN_VALUE);
    }

    @Override
    public Object clone() {
        Object clone = null;

        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning is refused, the same instance is returned, so callers may receive a
            // shared object rather than a copy.
            clone = this;
        }

        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PriceBand) {
            final PriceBand band = (PriceBand) obj;

            // Only the argument's validity is checked, so an invalid band can still equal a valid
            // one with the same levels.
            return band.isValid()
                    && (band.levelOne == this.levelOne)
                    && (band.levelTwo == this.levelTwo)
                    && (band.levelThree == this.levelThree)
                    && (band.levelFour == this.levelFour);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The hash is built from all four levels in a fixed locale, for example 1-2-3-4, so equal
        // bands hash alike on any device locale.
        String keyString = String.format(Locale.US, "%d-%d-%d-%d",
                this.levelOne, this.levelTwo, this.levelThree, this.levelFour);

        return keyString.hashCode();
    }
}
