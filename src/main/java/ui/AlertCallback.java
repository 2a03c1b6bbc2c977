package ui;

/**
 * The cell views of a quote review row (app.quote3.QuoteRowView). Untyped slots; each is cast to
 * the view put there.
 */
public class AlertCallback {
    public Object titleView = null;
    public Object symbolView = null;
    public Object secondSymbolView = null;
    public Object thirdSymbolView = null;
    public Object valueView = null;
    public Object secondValueView = null;
    public Object thirdValueView = null;
    public Object high1MView = null;
    public Object low1MView = null;
    public Object peView = null;
    public Object pBookView = null;
    public Object epsView = null;
    public Object dpsView = null;
    public Object yieldView = null;
    public Object rsiView = null;
    public Object secondRsiView = null;
    public Object thirdRsiView = null;

    /** The argument is not stored. */
    public AlertCallback(int unused) {
    }
}
