/*
 * Forwards every touch on the view to the root activity's dispatchTouch. It returns true,
 * consuming the event so the view does not process it further.
 */
package app.ids;

import android.view.MotionEvent;
import android.view.View;

import com.taltelin.mobilecore.RootActivity;

public class RootTouchListener
implements View.OnTouchListener {
public final RootActivity activity;

public RootTouchListener(RootActivity activity) { this.activity = activity; }

@Override
public boolean onTouch(View v, MotionEvent event) {
RootActivity.dispatchTouch(activity, v, event);
return true; }

}
