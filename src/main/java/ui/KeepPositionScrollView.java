/*
 * A ScrollView that keeps its vertical offset across layouts and can stop intercepting touches
 * until a downward drag lands on an auto-refreshing table. onScrollChanged records the offset
 * through setInitScrollPos, and onLayout scrolls back to it; both steps are skipped when keepLastY
 * is false, which the keepLastY XML attribute can set. While interceptEnabled is false,
 * onInterceptTouchEvent returns false whatever the superclass returns.
 */
package ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.ids.ChartAttrIds;

import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import java.util.ArrayList;

public class KeepPositionScrollView extends ScrollView {
    public int initScrollPos = 0;
    public boolean keepLastY = true;
    public float touchStartY;
    public boolean interceptEnabled = true;

    /**
     * keepLastY stays true when no attribute set is given or the attribute is absent; the
     * TypedArray is recycled after its single read.
     */
    public KeepPositionScrollView(Context con, AttributeSet set) {
        super(con, set);

        if (set != null) {
            TypedArray attrReader = con.obtainStyledAttributes(set, ChartAttrIds.VScrollView);
            keepLastY = attrReader.getBoolean(ChartAttrIds.VScrollView_keepLastY, true);
            attrReader.recycle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int allChildrenHeight = getChildCount() - 1;
        final View lastChild = getChildAt(allChildrenHeight);

        // The raw screen Y of each ACTION_DOWN is the start point from which a downward drag is
        // measured.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = event.getRawY();
        }

        // Once interception is off, a drag more than 50 pixels downward re-enables it if the touch
        // point is inside the global visible rect of a TCTableBaseView whose autoRefresh is true.
        float stepUp = 50f;
        if (!interceptEnabled && touchStartY != Float.MIN_VALUE && event.getRawY() - touchStartY > stepUp) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            boolean inAutoUpdate = false;
            ArrayList tableViews = findTableViews(this);
            int count = tableViews.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    TCTableBaseView tableView =  (TCTableBaseView) tableViews.get(i);
                    if (tableView != null) {
                        Rect viewRect = new Rect();
                        tableView.getGlobalVisibleRect(viewRect);
                        // A table not containing the point sets the flag to false, and a true
                        // value breaks the loop, so the result is true only if some containing
                        // table has autoRefresh set.
                        if (viewRect.contains((int) rawX, (int) rawY))
                            inAutoUpdate = tableView.autoRefresh;
                        else
                            inAutoUpdate = false;

                        if (inAutoUpdate)
                            break;
                    }
                }
            }

            if (inAutoUpdate) {
                interceptEnabled = true;
                // Float.MIN_VALUE makes the check above fail until the next ACTION_DOWN sets a new
                // start point.
                touchStartY = Float.MIN_VALUE;
            }
        }

        // The superclass sees every event, so its own drag tracking stays current even when its
        // answer is overridden.
        Boolean result = super.onInterceptTouchEvent(event);
        return interceptEnabled && result;
    }

    /**
     * Depth-first search; a TCTableBaseView is added without searching inside it, and any other
     * ViewGroup is searched recursively.
     */
    public final ArrayList findTableViews(ViewGroup parentView) {
        ArrayList result = new ArrayList();
        int childCount = parentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parentView.getChildAt(i);
            if (childView != null) {
                if (childView instanceof TCTableBaseView)
                    result.add((TCTableBaseView) childView);
                else if (childView instanceof ViewGroup) {
                    result.addAll(findTableViews((ViewGroup) childView));
                }
            }
        }

        return result;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (keepLastY)
            scrollTo(0, initScrollPos);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged( x, y, oldX, oldY);
        setInitScrollPos(getScrollY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final View view = getChildAt(getChildCount() - 1);
        final int viewHeight = getHeight();
        final int scrollY = getScrollY();
        final int scrollBottomDiff = view.getBottom() - (viewHeight + scrollY);

        return super.onTouchEvent(event);
    }

    /**
     * Ignored when keepLastY is false, so initScrollPos then keeps its last value, starting from
     * 0.
     */
    public void setInitScrollPos(int initScrollPos) {
        if (keepLastY)
            this.initScrollPos = initScrollPos;
    }

}
