/*
 * Touch listener whose type chooses both the behaviour and the kind of target. Type 0 consumes
 * every touch. Type 1 hides a stock search fragment's menu and lets the touch go on. Type 2 runs a
 * row controller's press handling. Any other type lets an info request fragment's history list
 * parent intercept touches again. The target is cast on every touch, so it must match the type
 * given to the constructor.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.taltelin.mobilecore.customctrl.CustListView;

import app.ids.AppBaseDelegate;
import app.stocksearch.StockSearchFragment;
import app.inforequest.InfoRequestFragment;
import app.table.RowController;
import app.ui.UiTask;

public class TouchListener implements View.OnTouchListener {
    public final int type;
    public final Object target;

    public TouchListener(final Object src, int type) {
        this.type = type;
        this.target = src;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch(this.type) {
            case 0:
            {
                event.getAction();
                return true;
            }
            case 1:
            {
                StockSearchFragment searchFragment = (StockSearchFragment) this.target;

                final RelativeLayout menu = ((RelativeLayout) searchFragment.views.view6);
                if(menu != null) {
                    menu.setVisibility(View.GONE);
                }
                // Returning false lets the touched view still handle the touch after the menu is
                // hidden.
                return false;
            }
            case 2:
            {
                RowController ctrl = (RowController)this.target;

                /* ignore the touch when either counter has reached 2 */
                if(AppBaseDelegate.permissionRequestCode >= 2 || CustListView.pointerCount >= 2) {
                    return false;
                }

                // An expanded row skips the press handling but still consumes the touch.
                if(ctrl.expanded == false) {
                    final int action = event.getAction();
                    // For action down
                    if((action == MotionEvent.ACTION_DOWN)) {
                        // A press posts a UiTask that runs after defaultDuration, so only a press
                        // held that long can make the task selected.
                        ctrl.uiTask = new UiTask(ctrl, 0, 4);
                        ctrl.handler.postDelayed(ctrl.uiTask, RowController.defaultDuration);

                        // For action up
                    } else if((action == MotionEvent.ACTION_UP)) {
                        // On release, a selected task moves the row to scroll state 1. Otherwise
                        // the pending task is marked with -1, taken off the handler, and the row
                        // moves to state 3.
                        if(ctrl.uiTask != null && (ctrl.uiTask.isSelected() == true)) {
                            ctrl.handleScrollState(1);
                        } else {
                            if(ctrl.uiTask != null) {
                                ctrl.uiTask.value = -1;
                                ctrl.handler.removeCallbacks(ctrl.uiTask);
                            }
                            ctrl.handleScrollState(3);
                        }
                    }
                }
                return true;
            }
            default:
            {
                InfoRequestFragment requestFragment = (InfoRequestFragment)this.target;
                // Passing false lets the list's parent intercept touch events again.
                requestFragment.historyList.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        }

    }
}
