package app.display2;

/**
 * The views of TradeActivity, looked up in its onCreate and cast by the users.
 */
public class TradeViews {
    public Object drawer;
    public Object overlayFrame;
    public Object mainFrame;
    public Object menuView;
    public Object statusView;
    public Object numPadView;
    public Object slideMenu;
}
