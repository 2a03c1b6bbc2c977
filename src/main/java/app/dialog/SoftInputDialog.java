/*
 * Dialog that hides the soft keyboard when a touch begins on it. It reaches the keyboard through
 * the owning PopoverFragment's host activity and root view, then passes the event on to the normal
 * Dialog touch handling.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

public final class SoftInputDialog extends Dialog{
    public final PopoverFragment owner;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Activity hostActivity = owner.hostActivity;
            // Both are needed: the activity supplies the input method service and the root view
            // supplies the window token.
            if(hostActivity!=null && owner.rootView!=null){
                InputMethodManager imm=(InputMethodManager)hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm.isAcceptingText()){
                    imm.hideSoftInputFromWindow(owner.rootView.getWindowToken(), 0);
                }
            }
        }
        // Always delegates, so Dialog's default touch behaviour still runs after the keyboard is
        // hidden.
        return super.onTouchEvent(event);
    }
    public SoftInputDialog(PopoverFragment contentFragment, Context context, int theme){
        super(context, theme);
        owner=contentFragment;
    }
}
