/*
 * Touch listener with two behaviours: kind 0 passes every event to RootActivity.dispatchTouch and
 * consumes it. Any other kind marks a press in the view's tag on ACTION_DOWN, and on ACTION_UP
 * inside the view it dismisses the owning CustomAlertDialog2 and performs the view's click.
 */
package app.ids;

import android.view.MotionEvent;
import android.view.View;

import com.taltelin.mobilecore.RootActivity;

import app.ui3.CustomAlertDialog2;

public class TouchHandler implements View.OnTouchListener {
	public final Object activity;
    public final int kind;

    public TouchHandler(Object activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
    	switch (kind) {
    	default:
            final int x = (int)event.getX();
            final int y = (int)event.getY();
            switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                view.setTag(Boolean.TRUE);
	                break;
	
	            case MotionEvent.ACTION_UP:
	                // Bounds are strict, so a release on the left or top edge, where x or y is 0,
	                // does not count.
	                boolean inBounds = (x > 0) && (x < view.getWidth()) && (y > 0) && (y < view.getHeight());
					Boolean isTouched = (Boolean) view.getTag();
	                if (isTouched != null && isTouched && inBounds) {
	                    CustomAlertDialog2 dlg = (CustomAlertDialog2)activity;
	                    dlg.dismiss();
	                    view.performClick();
	                }
	                // The tag is reset on every release, so the next click needs a fresh press.
	                view.setTag(Boolean.FALSE);
	                break;
	
	            default:
	                return false;
            }
    		// Returning false leaves the event to the view's own handling.
    		return false;
    	case 0:
    		RootActivity.dispatchTouch((RootActivity) activity, view, event);
    		return true;
    	}
    }
}
