package layout;

/**
 * What the panel stacks of a chart surface need: the outer panels' sizes (leftSize...) and the
 * inner panels' insets (leftMargin...), each the largest any stack asked for.
 */
public class MeasureState {
    public int leftSize;
    public int rightSize;
    public int topSize;
    public int bottomSize;
    public int leftMargin;
    public int rightMargin;
    public int topMargin;
    public int bottomMargin;

    public void clear() {
        leftSize = rightSize = topSize = bottomSize = 0;
        leftMargin = rightMargin = topMargin = bottomMargin = 0;
    }
}
