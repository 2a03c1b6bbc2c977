package app.albetia.hk;

/**
 * Views of the broker login pane (BrokerLoginFragment), looked up in its onCreateView; each may be
 * absent from the layout, so every use checks for null and casts to the view's type.
 */
public final class BrokerLoginViews {
    public Object panel = null;
    public Object brokerBanner = null;
    public Object btnLogin = null;
    public Object btnClear = null;
    public Object btnSwitch = null;
    public Object lblSwitch = null;
    public Object editLoginId = null;
    public Object editPassword = null;
    public Object btnClearLoginId = null;
    public Object btnClearPassword = null;

    public BrokerLoginViews(Object listener) {
    }
}
