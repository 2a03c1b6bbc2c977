/*
 * Sorts touches on a pager into double taps, one-finger slides, two-finger slides and pinches, and
 * decides for each touch mode whether the pager or its children handle them. onInterceptTouchEvent
 * and onTouchEvent route events by mode to handleTap, checkSlide and handlePinch. These read start
 * and current pointer positions from touchTracker and store the result in the static
 * gestureAction, which every instance shares. A double tap, or a pinch past its zoom limit, calls
 * the listener and resetGesture sets Done, which stops all mode handling until a one-pointer down
 * or up event sets None again. canScroll reads the same state to keep the pager from starting a
 * drag.
 */
package com.taltelin.mobilecore.customctrl;

import app.layout.SummaryScreen;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.util.Vector2;

import app.ui3.GestureType;
import app.ui3.PagerCallback;
import app.ui3.PagerPageChangeListener;
import app.ui3.TouchMode;

import androidx.viewpager.widget.ViewPager;

import app.fields.AppUtils;

import app.ids.AppBaseDelegate;
import app.ids.ChartAttrIds;

public class CustViewPager extends ViewPager {
    public PagerCallback listener;
    /**
     * The default touchSlop survives only in edit mode, because the constructor otherwise replaces
     * it with the system's scaled touch slop.
     */
    public int touchSlop = AppUtils.dpToPx(15), pointerCount = 0;
    public SummaryScreen touchTracker = new SummaryScreen(0);
    public TouchMode mode = TouchMode.None;
    
    /**
     * Static, so a gesture seen by one pager instance is also seen by every other instance.
     */
    public static GestureType gestureAction = GestureType.None;
    
    public CustViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        if (isInEditMode()) return;

        if (null != attrs){
            TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrIds.CustViewPager);
            int tmpMode = a.getColor(ChartAttrIds.CustViewPager_vpMode, 0);
            a.recycle();
            // A value of 1 selects TwoPoint and any other value selects OnePoint; with no
            // attributes the mode stays None, and no mode branch in the touch methods runs.
            mode = tmpMode == 1 ? TouchMode.TwoPoint: TouchMode.OnePoint;
        }
        
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Skipped in edit mode by the early return above, so no page-change listener is attached
        // in a layout preview.
        addOnPageChangeListener(new PagerPageChangeListener(this, 0));
    }
    
    public final boolean handlePinch(MotionEvent event){

        int action = event.getActionMasked();

        // A second finger restarts tracking, so the start distance used for zoom is measured
        // between the two fingers at that moment.
        if(action == MotionEvent.ACTION_POINTER_DOWN){
            touchTracker.reset();
            touchTracker.start(event);
        }
        else if(action == MotionEvent.ACTION_MOVE){
            touchTracker.update(event);
            // A two-finger gesture is classified once; later moves keep that class until it is
            // reset.
            if(gestureAction == GestureType.None)
                gestureAction = this.getTwoPtsActionFromTouchMgr();
        }

        boolean ret = false;

        // Returns true for any pinch class, even when the zoom is still between 0.72 and 2.1 and
        // no callback fires.
        if(gestureAction == GestureType.PinchIn || gestureAction == GestureType.PinchOut || 
                gestureAction == GestureType.PinchOut2F){
            
            Vector2 ptsVec0 = Vector2.subtract(touchTracker.getStartPoint(0), touchTracker.getStartPoint(1));
            Vector2 ptsVec1 = Vector2.subtract(touchTracker.getCurrentPoint(0), touchTracker.getCurrentPoint(1));
            
            float zoom = 1;
            
            // Ratio of the current finger distance to the start distance; e.g. fingers starting
            // 100 px apart and now 220 px apart give 2.2, and 70 px gives 0.7.
            if (ptsVec0 != null && ptsVec1 != null && ptsVec1.length() > 0 && ptsVec0.length() > 0)
                zoom = ptsVec1.length() / ptsVec0.length();
            
            // Only a spread (PinchIn) in OnePoint mode past 2.1 times calls onReset2. Setting Done
            // first keeps further moves from firing it again.
            if (zoom > 2.1f && mode == TouchMode.OnePoint && gestureAction == GestureType.PinchIn) {
                this.resetGesture();
                if (listener != null)
                    listener.onReset2();
                
            }
            else if (zoom < 0.72f && ((mode == TouchMode.TwoPoint && gestureAction == GestureType.PinchOut2F) || 
                    (mode == TouchMode.OnePoint && gestureAction == GestureType.PinchOut))) {
                this.resetGesture();
                if (listener != null)
                    listener.onLoadEnd();
                
            }
            
            ret = true;
        }
        
        return ret;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        int action = event.getActionMasked();
        pointerCount = event.getPointerCount();
        // A fresh one-finger down starts a new gesture, clearing a Done or earlier class.
        if(pointerCount == 1 && action == MotionEvent.ACTION_DOWN){
            gestureAction = GestureType.None;
            if(mode == TouchMode.TwoPoint || mode == TouchMode.TwoPointCell)
                AppBaseDelegate.permissionRequestCode = 0;
        }

        boolean ret = false;
        
        if(gestureAction != GestureType.Done){
            switch (mode) {
                case TwoPointCell:
                    AppBaseDelegate.permissionRequestCode = event.getPointerCount();
                    // With two or more fingers, or a two-finger slide already seen, the pager
                    // takes the events. Otherwise only a double tap makes it intercept.
                    if(pointerCount >= 2 || gestureAction == GestureType.Slide2F)
                        ret = true;
                    else{
                        action = event.getActionMasked();
                        if(action == MotionEvent.ACTION_DOWN){
                            touchTracker.reset();
                            touchTracker.start(event);
                        }
                        else if(action == MotionEvent.ACTION_UP){
                            // Set before handleTap so onTouchEvent does not count the same up
                            // event as a tap a second time. onTouchEvent clears the flag.
                            suppressTap = true;
                        
                            if(handleTap(event.getEventTime())) ret = true;
                        }
                    }
                    
                    break;
                    
                case OnePoint:
                    int action2 = event.getActionMasked();
                    if (pointerCount >= 2) {
                        suppressTap = true;
                        // The pinch result is not used here, so pinches alone never make the pager
                        // intercept in this mode.
                        handlePinch(event);
                    }else if (action2 == MotionEvent.ACTION_DOWN) {
                        touchTracker.reset();
                        touchTracker.start(event);
                    }                     
                    else if(action2 == MotionEvent.ACTION_MOVE){
                        touchTracker.update(event);
                        // The pager intercepts once the single finger is classified as a
                        // one-finger slide.
                        if (checkSlide(event))
                            ret = true;
                        
                    }else if (action2 == MotionEvent.ACTION_UP) {
                        suppressTap = true;
                        long time = event.getEventTime();
                        if (handleTap(time)) {
                            ret = true;
                        }
                    }

                    break;

                case TwoPoint:
                    AppBaseDelegate.permissionRequestCode = event.getPointerCount();
                    if(gestureAction == GestureType.Slide2F || gestureAction == GestureType.PinchOut2F)
                        ret = true;
                    break;
            }
        }

        // When the last finger lifts, the class is cleared for the next gesture.
        if(pointerCount == 1 && (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP)){
            gestureAction = GestureType.None;
        }

        // If no mode claimed the event, ViewPager's own drag detection decides.
        if(!ret)
            ret= super.onInterceptTouchEvent(event);
        
        return ret;
    }

    
    // Runs the gesture handling of the current mode, then lets the pager handle the event unless it was consumed.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        boolean ret = false;
        GestureType done = GestureType.Done;
        
        int action = event.getActionMasked();
        pointerCount = event.getPointerCount();
        boolean notifyCell = false, process = false;
        if(gestureAction != done){
            switch (this.mode) {
            case TwoPoint:
                AppBaseDelegate.permissionRequestCode = event.getPointerCount();
                // One-finger slides and pinches in this mode go to the pager's own scrolling.
                if(gestureAction == GestureType.Slide1F || gestureAction == GestureType.PinchIn || gestureAction == GestureType.PinchOut)
                    notifyCell = true;
                else
                    if (pointerCount >= 2) {
                        if (gestureAction == GestureType.Slide1F || gestureAction == GestureType.PinchIn || gestureAction == GestureType.PinchOut)
                            notifyCell = false;
                        else {
                            ret = handlePinch(event);
                        }
                        
                    }else if(action == MotionEvent.ACTION_MOVE){
                        // A single-finger move is consumed without reaching the pager unless the
                        // gesture is PinchOut or Slide2F.
                        if(gestureAction != GestureType.PinchOut && gestureAction != GestureType.Slide2F)
                            ret = true;
                    }

                break;

            case OnePoint:

                // A count of two or more pointers stored earlier, with only one finger now, hands
                // the rest of the gesture to the pager.
                if(AppBaseDelegate.permissionRequestCode >= 2 && pointerCount == 1)
                    notifyCell = true;
                else{
                    if(gestureAction == GestureType.Slide2F || gestureAction == GestureType.PinchOut2F )
                        notifyCell = true;
                    else{
                        action = event.getActionMasked();
                        if (pointerCount >= 2) {
                            // Skips the pinch when onInterceptTouchEvent already handled this
                            // event.
                            if (!suppressTap)
                                ret = handlePinch(event);

                        } else if (pointerCount == 1) {
                            if (action == MotionEvent.ACTION_DOWN) {
                                touchTracker.reset();
                                touchTracker.start(event);
                            } else if (action == MotionEvent.ACTION_UP) {
                                if (!suppressTap) {
                                    long time = event.getEventTime();
                                    handleTap(time);
                                }
                            } else if (action == MotionEvent.ACTION_MOVE) {
                                touchTracker.update(event);
                                checkSlide(event);

                            }
                        }
                    }
                }
                break;

            case TwoPointCell:

                AppBaseDelegate.permissionRequestCode = event.getPointerCount();
                if(gestureAction == GestureType.Slide1F || gestureAction == GestureType.PinchIn || gestureAction == GestureType.PinchOut)
                    notifyCell = true;
                break;
            }
        }

        // Cleared on every event, so the suppression from onInterceptTouchEvent covers only the
        // event it was set for.
        suppressTap = false;

        int action2 = event.getActionMasked();
        if (pointerCount == 1 && (action2 == MotionEvent.ACTION_POINTER_UP || action2 == MotionEvent.ACTION_UP))
            gestureAction = GestureType.None;
        
        // The pager still scrolls, but the value returned is ret, not the pager's result.
        if (notifyCell)
            super.onTouchEvent(event);
        else if (!ret) {
            // An IllegalArgumentException from the pager's handling is printed, and the event is
            // reported as not consumed.
            try {
                ret = super.onTouchEvent(event);
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        
        return ret;
    }

    public final void resetGesture(){
        // Zeroing the shared pointer count also stops the OnePoint hand-off condition in
        // onTouchEvent and canScroll.
        AppBaseDelegate.permissionRequestCode = 0;
        gestureAction = GestureType.Done;
    }
    
    public final boolean handleTap(long evtTime) {
        boolean ret = false;
        
        if (evtTime != -1) {
            long delta = evtTime - lastTapTime;
            // Pairs this tap with the last one. E.g. with a 350 ms timeout, taps at 1000 ms and
            // 1200 ms that start within touchSlop + 20 px of each other count as a double tap. A
            // delta exactly equal to the timeout clears the record without counting.
            if (lastTapTime > 0 && delta <= doubleTapTimeout) {
                Vector2 vt = Vector2.subtract(touchTracker.getStartPoint(0), lastTapPoint);
                ret = evtTime - lastTapTime < doubleTapTimeout && vt != null && vt.length() < (touchSlop + 20);
                // After a second tap within the timeout the record is cleared whether or not it
                // matched, so a third tap starts a new pair.
                lastTapTime = 0;
                lastTapPoint = null;
            }else{
                lastTapTime = evtTime;
                lastTapPoint = touchTracker.getStartPoint(0);
            }
                
        }else{
            lastTapTime = 0;
            lastTapPoint = null;
        }
        
        if(ret) {
            this.resetGesture();
            if (listener != null)
                listener.onLoadStart();
        }
        
        return ret;
    }
    
    public final boolean checkSlide(MotionEvent ev){

        // Classifies only on a move while nothing is classified yet, so a slide is reported once
        // per gesture.
        if(ev.getActionMasked() == MotionEvent.ACTION_MOVE && gestureAction == GestureType.None){

            gestureAction = this.getOnePtActionFromTouchMgr();

            if(gestureAction == GestureType.Slide1F)
                return true;
        }

        return false;
    }
    
    /** Returns Slide1F once the first pointer has moved far enough along x. */
    private GestureType getOnePtActionFromTouchMgr(){
        GestureType ret = GestureType.None;

        Vector2 e0 = touchTracker.getDelta(0);

        // The horizontal travel must exceed touchSlop plus the slide threshold; e.g. with 24 and
        // 75 px, 100 px qualifies and 99 px does not.
        if(e0 != null && Math.abs(e0.x) - (touchSlop + slideOnePtThreshold) > 0){
            ret = GestureType.Slide1F;
        }

        return ret;
    }
    
    private GestureType getTwoPtsActionFromTouchMgr(){
        GestureType ret = GestureType.None;

        Vector2 dVec0 = touchTracker.getDelta(0);
        Vector2 dVec1 = touchTracker.getDelta(1);
        Vector2 vec0 = Vector2.subtract(touchTracker.getStartPoint(0), touchTracker.getStartPoint(1));
        Vector2 vec1 = Vector2.subtract(touchTracker.getCurrentPoint(0), touchTracker.getCurrentPoint(1));

        // Without both pointers' positions, nothing is classified.
        if(dVec0 == null || dVec1 == null || vec0 == null || vec1 == null)
            return ret;

        float dForVec0 = Math.max(dVec0.length(), dVec1.length());
        float dVec0vd1 = Math.abs(dVec0.length() - dVec1.length());
        // Growth of the distance between the fingers since they went down; positive means the
        // fingers spread apart.
        float dForVec1 = vec1.length() - vec0.length();

        if(Math.abs(dForVec1) > touchSlop){
            // Spreading is PinchIn only in OnePoint mode. Closing is PinchOut in OnePoint,
            // PinchOut2F in TwoPoint, and nothing in TwoPointCell.
            if(dForVec1 > 0){
                if(mode == TouchMode.OnePoint)
                    ret = GestureType.PinchIn;
            }
            else{
                switch (mode) {
                case OnePoint:
                    ret = GestureType.PinchOut;
                    break;
                case TwoPoint:
                    ret = GestureType.PinchOut2F;
                    break;
                case TwoPointCell:
                    break;
                default:
                    break;
                }
            }
        }else if(dForVec0 > (touchSlop + slideTwoPtMinDistance) && dVec0vd1 < (touchSlop + slideTwoPtMaxSpread)){
            ret = GestureType.Slide2F;
        }

        return ret;
    }
    
    
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        
        // ViewPager calls canScroll before starting a drag, first with itself as v. Returning true
        // makes it leave the gesture to its children instead of paging.
        if (v instanceof ViewPager) {
            switch (mode) {
            case TwoPointCell: {
                if (gestureAction != GestureType.Slide2F)
                    return true;
                } break;
            case TwoPoint: {
                if (gestureAction != GestureType.Slide2F &&
                        gestureAction != GestureType.PinchOut2F)
                    return true;
                } break;
            case OnePoint:  { 
                // With two or more fingers, now or stored earlier, OnePoint mode keeps the pager
                // from paging.
                if (pointerCount >= 2 || AppBaseDelegate.permissionRequestCode >= 2)
                    return true;
                } break;
            }
            
        }        
        
        return super.canScroll(v, checkV, dx, x, y);
    }

    /**
     * 50 ms longer than the system double-tap timeout, and used by handleTap both to pair taps and
     * to accept them.
     */
    public static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout() + 50;
    public long lastTapTime;
    public Vector2 lastTapPoint;
    
    static {
        AppUtils.dpToPx(0);
    }

    public static final int slideOnePtThreshold = AppUtils.dpToPx(25);
    public static final int  slideTwoPtMinDistance = AppUtils.dpToPx(10), slideTwoPtMaxSpread = AppUtils.dpToPx(10);
    
    public int lastPos = 0;
    /**
     * Set by onInterceptTouchEvent and cleared at the end of every onTouchEvent.
     */
    public boolean suppressTap = false;
    
    public int getLastPos(){ return this.lastPos; }
    
    public void setMode(TouchMode mode) {
        this.mode = mode;
    }
            
}
