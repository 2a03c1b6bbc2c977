package app.autoscroll;

import android.view.View;
import android.widget.ListView;

/**
 * The state of an auto-scrolling list: DispatchRunnable (kind 3) runs one step per animation
 * frame while animating is set.
 */
public class ScrollAnimator {
    public final ScrollAnimation scroller = new ScrollAnimation();
    public final View targetView;
    public final ListView listView;
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    public ScrollAnimator(ListView listView) {
        this.targetView = listView;
        this.listView = listView;
    }

    /** Whether the list has a scroll direction and can still scroll that way. */
    public boolean shouldAnimate() {
        int direction = (int) Math.signum(scroller.targetVelocityY);
        return direction != 0 && listView.canScrollList(direction);
    }
}
