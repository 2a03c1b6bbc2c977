package app.quote2;

/**
 * The views of the quote screen's trade-log page (TLogFragment), filled in onCreateView.
 */
public class TLogViews {

    public Object lblVwap;

    public Object lblTotal;

    public Object orderQueueView;

    public Object tLogView;

    public Object tLogChartView;

    public Object buyView;

    public Object sellView;

    public Object otherView;

    /**
     * The argument is ignored; every view starts out null until onCreateView assigns it.
     */
    public TLogViews(Object arg) {}
}
