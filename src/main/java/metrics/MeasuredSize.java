package metrics;

/**
 * Size in pixels found by a measure pass; two sizes are equal when both sides are.
 */
public final class MeasuredSize {
    public static final MeasuredSize EMPTY = new MeasuredSize(0, 0);

    public final int width;
    public final int height;

    public MeasuredSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        MeasuredSize that = (MeasuredSize) o;
        return width == that.width && height == that.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }
}
