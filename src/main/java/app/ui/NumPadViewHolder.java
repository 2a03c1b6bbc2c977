package app.ui;

/**
 * The views of a number pad (TCUCNumPadView, NumPadView): the input field, the layout rows and
 * the keys. Untyped slots; callers cast each to the view they put there.
 */
public class NumPadViewHolder {
    public Object textInput = null;
    public Object topLayout = null;
    public Object midLayout = null;
    public Object blankLayout = null;
    public Object numPadButton = null;
    public Object defaultButton = null;
    public Object marketButton = null;
    public Object closeButton = null;
    public Object confirmButton = null;
    public Object cancelButton = null;
    public Object nextButton = null;
    public Object backButton = null;
    public Object hkButton = null;
    public Object shButton = null;
    public Object szButton = null;
    public Object decimalButton = null;
    public Object zeroButton = null;
    public Object zeroTriButton = null;
    public Object zeroBigButton = null;
    /** The side keys and the bottom-row corner keys of the pad; null where the layout has none. */
    public Object sideTop = null;
    public Object sideBottom = null;
    public Object bottomLeft = null;
    public Object bottomRight = null;

    /** The argument is not stored. */
    public NumPadViewHolder(int unused) {
    }
}
