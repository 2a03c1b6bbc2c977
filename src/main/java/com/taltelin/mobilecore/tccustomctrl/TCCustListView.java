/*
 * A ListView whose rows can be reordered by dragging, and which drives a sticky section header and
 * scroll reports for a bound table. A touch down on a leaf view tagged "IOS_DRAG" turns on
 * dragMode in onInterceptTouchEvent. From then on every event is intercepted, and onTouchEvent
 * moves the floating drawable, swaps it past neighbours, reports moves through the table's
 * refreshCallback and scrolls at the edges; endDrag animates the drop and resetDrag clears the
 * state. After setScrollBinding, the list is its own scroll listener: onScroll pushes the pixel
 * offset and header position to scrollBinder.table, and onScrollStateChanged reports idle once no
 * finger is held, with the two sharing the scrolling and touchHeld flags.
 */
package com.taltelin.mobilecore.tccustomctrl;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;


import ui.InvalidateUpdateListener;
import ui.ListAnimationListener;
import ui.ListShiftPreDrawListener;
import ui.LongPressListener;
import ui.RectEvaluator;


import app.ui.watchlist.WatchlistAdapter;

import app.ui2.LayoutRunnable;
import app.ui2.OffsetRunnable;
import app.ui2.SectionAdapter;
import app.ui2.TableHolder;

/* ListView whose rows can be dragged by a tagged handle view; scroll changes are reported to a bound table. */
public class TCCustListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Set by setScrollBinding and cast to FrameLayout whenever it is handed to the refresh
     * callback.
     */
    public Object container;
    /**
     * Table that onScroll and onScrollStateChanged update; while it is null, both return at once.
     */
    public TableHolder scrollBinder;
    /**
     * When false outside drag mode, onInterceptTouchEvent never intercepts, so the rows' children
     * keep the whole gesture.
     */
    public Boolean scrollEnabled = true;
    /**
     * Set on each touch down outside drag mode; onScroll reports offset changes only while it is
     * true, and the idle branch of onScrollStateChanged clears it.
     */
    public Boolean scrolling = false;
    public Boolean touchHeld = false;
    /**
     * Decided on each touch down that hits a row, and cleared only by resetDrag; while true every
     * event is intercepted and handled by the drag branch of onTouchEvent.
     */
    public Boolean dragMode = false;

    /**
     * Renders the dragged row.
     */

    public BitmapDrawable dragDrawable;
    /**
     * Current Y of the active pointer while dragging.
     */
    public int dragY = -1;
    /**
     * Reset on each drag touch down and set after the first swap, so later moves keep checking
     * neighbours even when the pointer has not moved since the swap.
     */
    public boolean dragMoved = false;
    /**
     * Y at touch down, moved along each time the dragged row swaps with a neighbour.
     */
    public int lastY = -1;

    /**
     * Current bounds of the drag drawable, and the bounds it started from.
     */
    public Rect dragBounds;
    /**
     * Both must be non-null while dragging is true, because each move offsets dragBounds from
     * originBounds.
     */
    public Rect originBounds;

    /**
     * X at touch down.
     */
    public int downX = -1;

    /**
     * Extra vertical offset applied to the dragged drawable.
     */
    public int dragOffset = 0;

    /**
     * Gates the move, swap and edge-scroll logic; endDrag animates the drop only when it is true
     * and otherwise resets directly.
     */
    public boolean dragging = false;
    /**
     * Pixels per edge scroll step, 120 divided by screen density: density 2.0 gives 60, density
     * 3.0 gives 40.
     */
    public int scrollStep=0;

    /**
     * Item ids of the rows above, at and below the dragged position.
     */
    public long aboveItemId = -1;
    public long dragItemId = -1;
    public long belowItemId = -1;
    /**
     * The pointer ID used on the primary touch down event, to track as we drag up/down.
     */
    public int activePointerId = -1;

    /**
     * Used by endDrag's ObjectAnimator to interpolate the drawable's "bounds" Rect.
     */
    public final static TypeEvaluator RECT_EVALUATOR = new RectEvaluator();

    public TCCustListView(Context context, AttributeSet attrs) {
	super(context, attrs);

        // Long presses go to a LongPressListener that holds this list.
        this.setOnItemLongClickListener(new LongPressListener(this));

        // The cast to int truncates, so density 1.5 gives 80 and density 2.625 gives 45 (45.7
        // truncated).
        float density = context.getResources().getDisplayMetrics().density;
        scrollStep =
           (int)(120.0F / density);
    }

    /**
     * Used by onIntercept to see if your motion event is inside
     * of a view w/ a "drag" tag.
     */
    public final boolean isDragViewAt(final ViewGroup vgE,
                                 final float x, final float y)
    {
        // A null group holds no handle.
        if (vgE == null)
        {
            return false;
        }
        int children = vgE.getChildCount();
        View viewE;
        if (children > 0)
        {
            Rect rect;
            boolean inView = false;
            for (int i = 0; i < children; i++)
            {
                viewE = vgE.getChildAt(i);
                if (viewE instanceof ViewGroup)
                {
                    // The nested result replaces inView, and the loop below stops at the first
                    // hit, so the search is depth first and ends early.
                    inView = isDragViewAt((ViewGroup)viewE, x, y);
                }
                else
                {
                    Object tag = viewE.getTag();
                    // Only leaf views are tested, and only an exact String tag "IOS_DRAG" counts;
                    // a ViewGroup's own tag is never looked at.
                    if (tag instanceof String &&
                        tag.toString().equals("IOS_DRAG"))
                    {
                        rect = new Rect();
                        // The global rect is used so the caller can pass raw pointer coordinates
                        // instead of row-local ones.
                        viewE.getGlobalVisibleRect(rect);

                        // Coordinates are truncated to int; Rect.contains includes the left and
                        // top edges and excludes the right and bottom.
                        inView = rect.contains((int)x, (int)y);
                    }
                }
                if (inView)
                {
                    break;
                }
            }
            return inView;
        }
        return false;
    }

    /**
     * Looks up the item ids of the rows directly above and below the given item.
     */
    public final void updateNeighborIds(long dragId)
    {
        // If the dragged row is off screen, pos is -1 and the neighbour lookups use positions -2
        // and 0.
        View dragView = findViewByItemId(dragId);
        int pos = (dragView == null)
                  ? -1
                  : getPositionForView(dragView);
        // The adapter must be a WatchlistAdapter, or this cast throws.
        WatchlistAdapter adapter = (WatchlistAdapter)getAdapter();

        // A dragged row at position 5 gives the ids at positions 4 and 6.
        aboveItemId = adapter.getItemId(pos-1);
        belowItemId = adapter.getItemId(pos+1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        // The handle test runs only on a fresh touch down when no drag is active.
        if (!dragMode && action == MotionEvent.ACTION_DOWN)
        {
            float xDown = ev.getX();
            float yDown = ev.getY();
            float xDownScr = ev.getRawX();
            float yDownScr = ev.getRawY();

            int firstPos = getFirstVisiblePosition();

            View vFound;
            // pointToPosition gives an adapter position, or -1 on no row. Subtracting the first
            // visible position turns it into a child index: first visible 10 and touched row 12
            // give child 2. A -1 result goes negative and is skipped.
            int viewPos = this.pointToPosition((int)xDown, (int)yDown);
            viewPos = viewPos - firstPos;
            if (viewPos >= 0)
            {
                Boolean dragFound = Boolean.FALSE;
                vFound = this.getChildAt(viewPos);
                if (vFound instanceof ViewGroup)
                {
                    // Raw screen coordinates are passed because isDragViewAt compares against
                    // global visible rects.
                    dragFound = isDragViewAt((ViewGroup)vFound,
                                             xDownScr,
                                             yDownScr);
                }
                // A touch on a row without a handle sets dragMode back to false.
                dragMode = dragFound;
            }
        }
        // Intercepting every event while dragging routes them all to onTouchEvent's drag branch.
        if (dragMode)
        {
            return Boolean.TRUE;
        }
        else
        {
            Boolean scrollParent = scrollEnabled;
            if (action == MotionEvent.ACTION_DOWN)
            {
                // touchHeld stays true until UP or CANCEL reaches this list outside drag mode.
                // Until then, onScrollStateChanged skips its idle handling.
                scrolling = touchHeld = Boolean.TRUE;
                ev.getX();
                ev.getY();
            }
            // A row's clickable cell may take the gesture, so the lift can arrive here only.
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            {
                // This is the only place besides onTouchEvent that clears touchHeld.
                touchHeld = Boolean.FALSE;
            }
            return scrollParent
                ? super.onInterceptTouchEvent(ev)
                : false;
        }
    }

    /**
     * Estimates the pixel scroll offset, reports it while a touch-started scroll is running, and
     * keeps the table's section header bound to the top section. It also pushes that header up as
     * the next section arrives.
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount)
    {
        if (scrollBinder == null) { return; }
        int firstItem;
        // An offset under 5 pixels counts as being at the top and turns the table's autoRefresh
        // on.
        int computedOffset = this.computeVerticalScrollOffset();
        int offset = 0;
        // Nothing to track while all items fit on screen.
        if(visibleItemCount == totalItemCount) return;
        scrollBinder.table.autoRefresh = computedOffset < 5;
        View v = ((TCCustListView) scrollBinder.table.parts.listView).getChildAt(0);
        if (v != null) {
            // The offset assumes equal row heights: first visible row 3, height 100 and top -40
            // give 40 + 300 = 340.
            offset = -v.getTop();
            firstItem = ((TCCustListView) scrollBinder.table.parts.listView).getFirstVisiblePosition();
            offset = offset + (firstItem * v.getHeight());
        }
        // The callback gets the previous stored offset and the new one, so scrollOffset is only
        // updated afterwards.
        if (((TCCustListView) scrollBinder.table.parts.listView).scrolling) {
            scrollBinder.table.loading = true;
            if (scrollBinder.table.refreshCallback != null) {
                scrollBinder.table.refreshCallback.onScrollOffsetChanged((FrameLayout) container,
                                                    scrollBinder.table.scrollOffset, offset, false);
            }
        }
        scrollBinder.table.scrollOffset = offset;
        if (scrollBinder.table.isShown())
        {
            final SectionAdapter adapter = scrollBinder.table.adapter;
            if (adapter != null) {
                // Compared with the top row saved at the end of the previous call; zero means the
                // top row did not change.
                int rowDelta = firstVisibleItem - scrollBinder.table.selectedRow2;
                int from = adapter.sectionForPosition(firstVisibleItem);
                int to = adapter.sectionForPosition(firstVisibleItem + 1);
                // A negative section means the top row has none, so header handling and the
                // selectedRow2 update are skipped.
                if (from >= 0) {
                    // Find the first visible row that belongs to the next section.
                    int yBelowTopRow = 1;
                    // Walks down until the section changes. If rows +1 to +3 are in section 2 and
                    // row +4 is in section 3, yBelowTopRow ends at 4.
                    while (from == to) {
                        ++yBelowTopRow;
                        to = adapter.sectionForPosition(firstVisibleItem + yBelowTopRow);
                    }
                    // Rebind the header of the top section unless the top row is unchanged
                    // and the current selection state can be kept.
                    if (!(rowDelta == 0 && scrollBinder.table.parts.selectedView != null
                          && (scrollBinder.table.rowHolder == null
                              || scrollBinder.table.rowHolder.selectedRow != Integer.MIN_VALUE))) {
                        // While a layout is pending, binding is posted to the main looper so it
                        // runs after the current pass instead of inside it.
                        if (scrollBinder.table.isLayoutRequested()) {
                        	new Handler(Looper.getMainLooper()).post(new LayoutRunnable(scrollBinder, from, 0));
                        } else {
                           TCTableBaseView.bindRow(scrollBinder.table, scrollBinder.table.adapter, from);
                        }
                    }
                    if (to >= 0) {
                        // Child 0 is the row at firstVisibleItem, so child yBelowTopRow is the
                        // first row of the next section.
                        View cell = view.getChildAt(yBelowTopRow);
                        if (cell != null) {
                            // Push the header up as the next section's first row reaches it.
                            float y = cell.getY();
                            int height;
                            // Before the header has been laid out its height is 0, so the measured
                            // height is used; if both are 0 the header is left alone.
                            if (((RelativeLayout) scrollBinder.table.parts.headerLayout).getHeight() != 0) {
                                height = ((RelativeLayout) scrollBinder.table.parts.headerLayout).getHeight();
                            } else {
                                height = ((RelativeLayout) scrollBinder.table.parts.headerLayout).getMeasuredHeight();
                            }
                            if (height != 0) {
                                // With a 60-pixel header, a next-section row at y 45 lies inside
                                // the header band and goes to OffsetRunnable; at y 70 the header
                                // is put back at 0.
                                if (y < height) {
                                   scrollBinder.table.activity.runOnUiThread(new OffsetRunnable(scrollBinder, y, height));
                                } else {
                                    scrollBinder.table.activity
                                       .runOnUiThread(() -> ((RelativeLayout) scrollBinder.table.parts.headerLayout).setY(0.0F));
                                }
                            }
                        }
                    } else {
                        // No further section on screen: bring the header back to its place.
                        if(((RelativeLayout) scrollBinder.table.parts.headerLayout).getY() != 0) {
                            scrollBinder.table.activity.runOnUiThread
                                (() -> ((RelativeLayout) scrollBinder.table.parts.headerLayout).setY(0.0F));
                        }
                    }
                    // Saved for the next call's rowDelta.
                    scrollBinder.table.selectedRow2 = firstVisibleItem;
                }
            }
        }
    }

    /**
     * Stores the scroll state on the table. Once the list is idle, no relayout is pending and no
     * finger is down, it reports onScrollIdle if a touch started the scroll, then clears the
     * scrolling and loading flags.
     */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (scrollBinder == null) {
            return;
        }
        Object container = this.container;
        // 0 is AbsListView's SCROLL_STATE_IDLE; the check below returns for every other state.
        scrollBinder.table.lastPosition = scrollState;
        int firstPosition =
            ((TCCustListView)scrollBinder.table.parts.listView).
            getFirstVisiblePosition();
        int lastPosition =
            ((TCCustListView)scrollBinder.table.parts.listView).
            getLastVisiblePosition();
        if (scrollBinder.table.needsRelayout ||
            scrollBinder.table.lastPosition != 0) {
            return;
        }
        if (firstPosition < 2 || (lastPosition > 2 && lastPosition == -1)) {
            if (scrollBinder.table.parts != null) {
                ListView view1 = (TCCustListView) scrollBinder.table.parts.listView;
                if (view1 != null) {
                    view1.getFirstVisiblePosition();
                    ((TCCustListView) scrollBinder.table.parts.listView).getLastVisiblePosition();
                }
            }
        }
        // Nothing in this class calls this method again when touchHeld clears, so an idle state
        // seen while a finger is down is not reported.
        if (((TCCustListView) scrollBinder.table.parts.listView).touchHeld) {
            return;
        }
        if (scrollBinder.table.lastPosition == 0) {
            if (((TCCustListView) scrollBinder.table.parts.listView).scrolling) {
                // Only reported if scrolling was set by a touch down, and it carries the offset
                // stored by onScroll.
                if (scrollBinder.table.refreshCallback != null) {
                    scrollBinder.table.refreshCallback.onScrollIdle((FrameLayout) container,
                                                        scrollBinder.table.scrollOffset);
                }
            }
            ((TCCustListView)scrollBinder.table.parts.listView).scrolling = false;
            scrollBinder.table.loading = false;
        }
    }
    /**
     * Outside drag mode it clears touchHeld on a lift and defers to ListView. In drag mode it
     * tracks one pointer, moves the drawable, swaps rows as the drawable crosses a neighbour,
     * scrolls at the edges and ends the drag on lift.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragMode) {
            int acstat = ev.getAction();
            if (acstat == MotionEvent.ACTION_UP
                 || acstat == MotionEvent.ACTION_CANCEL) {
                // Cleared before super.onTouchEvent runs, so an idle state reported while the list
                // handles the lift already sees the finger as up.
                touchHeld = false;
            }
            return super.onTouchEvent(ev);
        } else {
            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    // lastY is the baseline that each move's delta is measured from.
                    lastY = (int) ev.getY();
                    ev.getY();
                    dragMoved = false;
                    // Only this pointer's moves drive the drag, so a second finger does not move
                    // the row.
                    activePointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // -1 means no pointer owns a drag, as after endDrag or resetDrag.
                    if (activePointerId == -1) {
                        break;
                    }
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    dragY = (int) ev.getY(pointerIndex);
                    ev.getX(pointerIndex);

                    // lastY 200 and dragY 260 give a delta of 60.
                    int dragDelta = dragY - lastY;

                    if (dragging)
                    {
                        // Origin top 300, delta 60 and dragOffset 0 put the drawable's top at 360.
                        int effectiveY = originBounds.top + dragDelta;
                        dragBounds.offsetTo(originBounds.left, effectiveY + dragOffset);
                        dragDrawable.setBounds(dragBounds);
                        invalidate();
                        // If we move below the bottom neighbor or above the top,
                        // shift and update neighbor id's.
                        if (Math.abs(dragDelta) > 0 || dragMoved)
                        {
                            dragDelta = (dragY - lastY);
                            effectiveY = originBounds.top + dragOffset + dragDelta;

                            View belowView = findViewByItemId(belowItemId);
                            View dragView = findViewByItemId(dragItemId);
                            View aboveView = findViewByItemId(aboveItemId);
                            // With a lower neighbour whose top is 400, an effective top of 410
                            // counts as crossing below it; a missing neighbour can never be
                            // crossed.
                            boolean isBelow = (belowView != null)
                                              && (effectiveY > belowView.getTop());
                            boolean isAbove = (aboveView != null)
                                              && (effectiveY < aboveView.getTop());
                            if (isBelow || isAbove)
                            {
                                long switchItemId = (isBelow) ? belowItemId : aboveItemId;
                                View switchView = (isBelow) ? belowView : aboveView;
                                int dragPos = getPositionForView(dragView);
                                int targetPos = getPositionForView(switchView);

                                if (switchView == null)
                                {
                                    updateNeighborIds(dragItemId);
                                }
                                else if (targetPos != 0)
                                {
                                    dragMoved = true;
                                    if (null != scrollBinder)
                                    {
                                        SectionAdapter adapter =
                                          scrollBinder.table.getAdapter();
                                        if (null != adapter)
                                        {
                                            // Positions without the section header rows.
                                            int oldSection = adapter.sectionForPosition(dragPos);
                                            int newSection = adapter.sectionForPosition(targetPos);
                                            int oldPos = dragPos - ((oldSection > -1)
                                                                    ? oldSection+1
                                                                    : 0);
                                            int newPos = targetPos - ((newSection > -1)
                                                                      ? newSection+1
                                                                      : 0);
                                            if (scrollBinder.table.refreshCallback != null) {
                                                scrollBinder.table.refreshCallback.onRowMoved(this, oldPos, newPos);
                                            }
                                        }
                                    }

                                    // The next delta is measured from this swap point.
                                    lastY = dragY;
                                    // The neighbour's top is read before the new order is laid
                                    // out, and passed to the pre-draw listener along with the
                                    // delta.
                                    int switchTop = switchView.getTop();
                                    updateNeighborIds(dragItemId);
                                    // Animates the swapped rows once the new layout is ready.
                                    final ViewTreeObserver observer = getViewTreeObserver();
                                    observer.addOnPreDrawListener(
                                    new ListShiftPreDrawListener(this, observer,
                                                                 switchItemId, dragDelta,
                                                                 switchTop));
                                }
                            }

                            // Scroll the list when the dragged row reaches its top or bottom edge.
                            Rect rLT = dragBounds;
                            // A positive scroll offset means content above, and offset plus extent
                            // below range means content below; each check scrolls one scrollStep
                            // when the drawable touches that edge.
                            int itemFirst = this.computeVerticalScrollOffset();
                            int listHeight = this.getHeight();
                            int listCount = this.computeVerticalScrollExtent();
                            int listTotal = this.computeVerticalScrollRange();
                            int rLT_top = rLT.top;
                            int rLT_height = rLT.height();
                            if (rLT_top <= 0 && itemFirst > 0)
                            {
                                // smoothScrollBy's second argument is the duration, so 0 scrolls
                                // at once.
                                this.smoothScrollBy(-scrollStep,0);
                            }
                            else if (rLT_top + rLT_height >= listHeight
                                     && itemFirst + listCount < listTotal)
                            {
                                this.smoothScrollBy(scrollStep,0);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    /* If the pointer that started the drag goes up, finish the drag. */
                    final int pointerIndexUp = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerIdUp = ev.getPointerId(pointerIndexUp);
                    if (pointerIdUp == activePointerId) {
                        // Lifting some other finger leaves the drag going.
                        endDrag();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    endDrag();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancel drops the drag without the return animation.
                    resetDrag();
            }
            // ListView also sees every event while in drag mode.
            return Boolean.valueOf(super.onTouchEvent(ev));
        }
    }

    /**
     * Returns the visible child showing the item with the given id, or null.
     */
    public View findViewByItemId(long itemId)
    {
        // Returns the first visible child whose adapter id matches, comparing each child with the
        // position first + i. A row that is off screen gives null.
        int first = this.getFirstVisiblePosition();
        WatchlistAdapter adapter = (WatchlistAdapter)getAdapter();
        for (int i=0; i<this.getChildCount(); i++)
        {
            View ithView = this.getChildAt(i);
            int pos = first + i;
            long itemIdAtPos = adapter.getItemId(pos);
            if (itemIdAtPos == itemId)
            {
                return ithView;
            }

        }
        return null;
    }

    /**
     * Binds the table that receives scroll notifications and registers this view as its own scroll listener.
     */
    public void setScrollBinding(Object scroll, TableHolder bind) {
        scrollBinder = bind;
        container = scroll;
        // Until this runs, no scroll callbacks reach this list and scrollBinder stays null.
        super.setOnScrollListener(this);
    }

    public final void endDrag()
    {
        // Looked up before dragging is cleared; the return animation targets this row's current
        // top.
        View dragView = findViewByItemId(dragItemId);
        if (dragging)
        {
            dragging = false;
            activePointerId = -1;

            // Slide the drawable back to the dropped row's position.
            dragBounds.offsetTo(originBounds.left, dragView.getTop());
            ObjectAnimator animator =
                ObjectAnimator.ofObject(dragDrawable,
                                       "bounds",
                                       RECT_EVALUATOR,
                                       dragBounds);
            InvalidateUpdateListener updateListener =
                new InvalidateUpdateListener(this);
            animator.addUpdateListener(updateListener);
            animator.addListener(new ListAnimationListener(this));
            animator.start();
        }
        else
        {
            // A drag mode without an active drawable is reset with no animation.
            resetDrag();
        }
    }

    /**
     * Reset to "nothing is being dragged".
     */
    public final void resetDrag()
    {
        View dragView = findViewByItemId(dragItemId);
        if (dragView != null)
        {
            // The dragged row is made visible again if it is on screen.
            dragView.setVisibility(View.VISIBLE);
        }
        // Drawable no longer needed.
        if (dragging)
        {
            // Ids and drawable are cleared only when a drag was active.
            aboveItemId = dragItemId = belowItemId = -1;
            dragDrawable = null;
            invalidate();
        }
        dragging = false;
        activePointerId = -1;
        // Clearing dragMode makes the next touch down test for a handle again.
        dragMode = Boolean.FALSE;
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        BitmapDrawable dragDrawable = this.dragDrawable;
        if (dragDrawable != null)
        {
            // Drawn after the children, so the dragged row floats above the list.
            dragDrawable.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean handled = false;
        int action = ev.getActionMasked()& MotionEvent.ACTION_MASK;

        switch (action)
        {
        case MotionEvent.ACTION_MOVE:
            if (dragMode)
            {
                scrollEnabled.booleanValue();
            }
        }
        // Events always go through ListView's dispatch, and its result is returned.
        handled = super.dispatchTouchEvent(ev);
        return handled;
    }
}
