/*
 * When a spinner's drop-down popup closes, removes the global layout listener that was registered
 * on the spinner view's tree observer, so it no longer fires after dismissal.
 */
package app.task2;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final SpinnerDropDown owner;
    public final ViewTreeObserver.OnGlobalLayoutListener listener;

    public PopupDismissListener(SpinnerDropDown window, ViewTreeObserver.OnGlobalLayoutListener _listener) {
        owner = window;
        listener = _listener;
    }

    @Override
    public void onDismiss() {
        ViewTreeObserver viewTreeObserver = owner.spinnerView.getViewTreeObserver();
        // The removal is skipped when the observer is null.
        if (viewTreeObserver != null) {
            viewTreeObserver.removeGlobalOnLayoutListener(listener);
        }
    }
}
