package com.taltelin.mobilecore.customctrl;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;

import app.ui3.FragmentPagerPageChangeListener;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Pager that does not intercept touches that fall on one of the excepted
 * child view group classes (UCChartMiniView by default).
 */
public class FragmentViewPager extends ViewPager {
    /**
     * When this is false, no touch is intercepted and children get every event.
     */
    public boolean enabled;
    public int currPosition;
    public int savedPosition;
    public final ArrayList exceptViewGroupClasses = new ArrayList<Class>();

    public FragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        enabled = true;
        currPosition = 0;
        savedPosition = 0;

        if (isInEditMode())
            return;

        // The default exception list holds UCChartMiniView, so touches on mini charts reach the
        // chart instead of paging.
        exceptViewGroupClasses.add(UCChartMiniView.class);

        // add callbacks during view init()
        super.addOnPageChangeListener(new FragmentPagerPageChangeListener(this));
    }

    // test if point in a view group including it's subviews
    public final boolean isPointInExcludedView(ViewGroup viewGroup, float x, float y) {
        if (viewGroup == null) {
            return false;
        }
        int count = viewGroup.getChildCount();
        boolean isPointInEx = false;
        // Every child is checked, and matches are combined with OR. The scan returns true if the
        // point lies in any excepted group at any depth.
        for (int i = 0; i < count; ++i) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                ViewGroup childViewGroup = (ViewGroup) child;
                boolean isClassEx = false;
                Iterator<Class> iter = exceptViewGroupClasses.iterator();
                while (iter.hasNext()) {
                    // This uses an exact class match, so subclasses of an excepted class are not
                    // excluded.
                    isClassEx = childViewGroup.getClass().equals(iter.next());
                    if (isClassEx) {
                        break;
                    }
                }
                // the “childViewGroup“ is one exception view group
                if (isClassEx) {
                    if (child != null) {
                        Rect r = new Rect();
                        // The global visible rect is compared with raw screen coordinates, so the
                        // caller must pass getRawX/getRawY, not view-local coordinates.
                        child.getGlobalVisibleRect(r);
                        isPointInEx = isPointInEx | r.contains((int) x, (int) y);
                    } else {
                        isPointInEx = false;
                    }
                // otherwise look for exception view groups among its children
                } else {
                    isPointInEx = isPointInEx | isPointInExcludedView(childViewGroup, x, y);
                }

            }
        }
        return isPointInEx;
    }

    public final int getCurrPosition() {
        return currPosition;
    }

    /**
     * The child that shows the page at a position, or null when that page is not kept. The
     * children stand in the order they were added, not by position: the current item's page lies
     * where the pager is scrolled to, and each other page that many page widths (with the margin)
     * beside it.
     */
    public final View pageAt(int position) {
        float pageWidth = getWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (pageWidth > 0 && !((LayoutParams) child.getLayoutParams()).isDecor
                    && Math.round((child.getLeft() - getPaddingLeft() - getScrollX()) / pageWidth) == position - getCurrentItem())
                return child;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (!enabled) {
            return false;
        }

        // Only the page at currPosition is searched. The caller must keep currPosition in step
        // with the shown page, or the lookup may be wrong or null, which means intercept.
        boolean bInterceptTouchEvent = !isPointInExcludedView(
                (ViewGroup) pageAt(currPosition), event.getRawX(),
                event.getRawY());

        if (bInterceptTouchEvent)
            return super.onInterceptTouchEvent(event);

        return false;
    }

    /**
     * This replaces the whole list, including the default UCChartMiniView entry. Nulls are
     * skipped. Calling it with no arguments lets every touch be intercepted.
     */
    public final void setExceptViewGroupClass(Class... exceptClasses) {
        // The lock is only effective against code that also synchronizes on this list. The touch
        // path reads the list without locking.
        synchronized (exceptViewGroupClasses) {
            if (exceptViewGroupClasses.size() > 0) {
                exceptViewGroupClasses.clear();
            }
            if (exceptClasses != null && exceptClasses.length > 0) {
                for (Class exceptClass : exceptClasses) {
                    if (exceptClass != null)
                        exceptViewGroupClasses.add(exceptClass);
                }
            }
        }

    }

}
