/*
 * Drives horizontal dragging of a DrawerLayout's drawer children for one edge. It clamps a child's
 * left position, gives each child a drag range, and turns a child's left position into an open
 * offset. It can slide that edge's drawer in a little after a delay. The constructor does not set
 * dragHelper, so it must be assigned before peekDrawer runs. postPeekRunnable and
 * cancelPeekRunnable post and remove the same stored Runnable.
 */
package app.drawer;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerAccess;
import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerDragHelperCallback {
    public final DrawerLayout drawer;

    public final int edgeGravity;
    public ViewDragHelper dragHelper;
    public final Runnable peekRunnable;

    public DrawerDragHelperCallback(DrawerLayout drawerLayout, int gravity) {
        this.drawer = drawerLayout;
        // The method reference is created once and kept, so removeCallbacks matches the exact
        // instance that postDelayed queued.
        this.peekRunnable = this::peekDrawer;
        this.edgeGravity = gravity;
    }

    public void cancelPeekRunnable() {
        this.drawer.removeCallbacks(this.peekRunnable);
    }

    public int clampViewPositionHorizontal(View child, int left) {
        int lower;
        int upper;
        // On the left edge (3), left is clamped to [-width, 0]; otherwise to [drawer width -
        // child width, drawer width].
        if (DrawerAccess.checkDrawerViewAbsoluteGravity(this.drawer, child, 3)) {
            lower = -child.getWidth();
            upper = 0;
        } else {
            upper = this.drawer.getWidth();
            lower = upper - child.getWidth();
        }
        // Example for a right-side child 300 wide in a drawer 1080 wide: the bounds are [780,
        // 1080], so a requested left of 500 becomes 780.
        return Math.max(lower, Math.min(left, upper));
    }

    public int getViewHorizontalDragRange(View child) {
        // Children that are not drawers get a range of 0.
        return DrawerAccess.isDrawerView(this.drawer, child) ? child.getWidth() : 0;
    }

    public void onViewPositionChanged(View changedView, int left) {
        float offset;
        int width = changedView.getWidth();
        if (DrawerAccess.checkDrawerViewAbsoluteGravity(this.drawer, changedView, 3)) {
            // The offset is the visible fraction of the child. Left side: width 300 and left -150
            // give 150/300 = 0.5. Right side, with a drawer 1080 wide: left 930 gives (1080 -
            // 930)/300 = 0.5.
            offset = ((float) (width + left)) / width;
        } else {
            offset = ((float) (this.drawer.getWidth() - left)) / width;
        }
        DrawerAccess.setDrawerViewOffset(this.drawer, changedView, offset);
        // Only an offset of exactly 0 sets visibility 4; any other offset sets 0.
        changedView.setVisibility(offset == 0.0f ? 4 : 0);
        this.drawer.invalidate();
    }

    /**
     * Slides the drawer of this edge in by the drag helper's edge size, when that shows more of
     * it and it is not locked, and closes the other one.
     */
    public void peekDrawer() {
        int peekDistance = this.dragHelper.getEdgeSize();
        boolean leftEdge = this.edgeGravity == 3;
        View toCapture = DrawerAccess.findDrawerWithGravity(this.drawer, leftEdge ? 3 : 5);
        // For the left edge, with width 300 and edge size 20, the target is -280. The right-edge
        // target, drawer width minus edge size, does not depend on the child's width.
        int childLeft = leftEdge
                ? (toCapture != null ? -toCapture.getWidth() : 0) + peekDistance
                : this.drawer.getWidth() - peekDistance;
        // The drawer moves only if it is further out than the target and its lock mode is
        // unlocked.
        if (toCapture != null && (leftEdge ? toCapture.getLeft() < childLeft : toCapture.getLeft() > childLeft)
                && this.drawer.getDrawerLockMode(toCapture) == DrawerLayout.LOCK_MODE_UNLOCKED) {
            this.dragHelper.smoothSlideViewTo(toCapture, childLeft, toCapture.getTop());
            this.drawer.invalidate();
            closeOppositeDrawer();
        }
    }

    public void postPeekRunnable() {
        // Runs peekDrawer after 160 milliseconds unless it is cancelled first.
        this.drawer.postDelayed(this.peekRunnable, 160L);
    }

    public final void closeOppositeDrawer() {
        // The other edge is 5 when this callback's edge is 3, and 3 otherwise.
        View view = DrawerAccess.findDrawerWithGravity(this.drawer, this.edgeGravity == 3 ? 5 : 3);
        if (view != null) {
            this.drawer.closeDrawer(view);
        }
    }
}
