/*
 * Touch listener whose behavior depends on mode, with target cast to the type that mode expects.
 * Mode 0 consumes every event without acting on it. Mode 1 hides the StockSearchFragment overlay
 * and lets the event continue. Any other mode treats target as an InfobarFragment: ACTION_DOWN
 * goes to its container and schedules a DispatchRunnable after 500 ms, while ACTION_UP or
 * ACTION_CANCEL goes to dispatchTouchAction.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.chart2.DispatchRunnable;
import app.infobar.InfobarFragment;
import app.search.StockSearchFragment;

import com.taltelin.mobilecore.customctrl.CustLinearLayout;

import java.util.Objects;

public class TouchDispatcher implements View.OnTouchListener {
    /**
     * A target of the wrong type for the mode makes onTouch throw ClassCastException.
     */
    public final Object target;
    public final int mode;

    public TouchDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0: {
                event.getAction();
                return true;
            }
            case 1: {
                StockSearchFragment fragment = (StockSearchFragment) target;
                RelativeLayout overlayLayout = (RelativeLayout) fragment.views.overlay;
                if (overlayLayout != null) {
                    overlayLayout.setVisibility(View.GONE);
                }
                // Returns false so the touched view still handles the event after the overlay is
                // hidden.
                return false;
            }
            default: {
                InfobarFragment fragment = (InfobarFragment) target;
                int zeroValue = InfobarFragment.ZERO_INDEX;
                Objects.requireNonNull(fragment);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    CustLinearLayout container = (CustLinearLayout) fragment.views.container;
                    if (container != null) {
                        container.onTouchEvent(event);
                    }
                    // touchState keeps the pending runnable on the fragment, and fragment.handler
                    // runs it 500 ms after the press.
                    fragment.touchState = new DispatchRunnable(fragment, 0, 4);
                    fragment.handler.postDelayed(fragment.touchState, 500L);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    fragment.dispatchTouchAction(action);
                }
                // Returning true consumes the event, which Android needs in order to deliver the
                // UP or CANCEL that follows a DOWN to this listener.
                return true;
            }
        }
    }
}
