/*
 * Mutable holder of untyped view references, filled and read by its users. None of its
 * constructors sets a field to anything but null.
 */
package app.quote2;

/**
 * 视图引用
 */
public class ViewRefs {

    public Object compositeCtrl;

    public Object chartView;

    public Object orderQueueView;

    public Object quoteBasicView;

    public Object rootView;

    public Object infoView;

    public Object tagView;

    public Object frameView;

    public Object extraView;

    public Object overlayView;

    public Object headerView;

    public ViewRefs(android.support.v4.media.TextAppender arg) {}

    public ViewRefs() {}

    @SuppressWarnings("unused")
    public ViewRefs(Object arg) {
        // Nine of the eleven fields are assigned null here; overlayView and headerView keep their
        // default null.
        quoteBasicView = chartView = infoView = compositeCtrl = orderQueueView = frameView = tagView = extraView = rootView = null;
    }
}
