package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.albetia.hk.LoginFragment;

import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;

/**
 * EditorActionListener with two “modes” selected by {@code action}:
 * - action 0: on IME go/send/done or Enter, reports the pad input to the listener's onDelete.
 * - other: on IME done, delegates to LoginFragment.
 *
 * {@link #owner} is typed as Object and expected per action:
 * - action 0 → TCUCNumPadView
 * - other → LoginFragment
 */
public class NumPadEditorActionListener implements TextView.OnEditorActionListener {
    /** Mode selector: 0 = TCUCNumPadView editor actions, else = login form. */
    public final int action;

    /** Target instance; type depends on {@link #action} (TCUCNumPadView or LoginFragment). */
    public final Object owner;

    /**
     * The owner's type must match action, or the casts in onEditorAction throw ClassCastException.
     */
    public NumPadEditorActionListener(Object owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch(action){
            case 0:
            {
                // Enter from a hardware key arrives with an event and may have no IME action id,
                // so both are checked.
                if(((actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))){
                    TCUCNumPadView numPadTarget = (TCUCNumPadView) this.owner;
                    // Read but not used.
                    Object deleteBtn = numPadTarget.viewHolder.backButton;
                    NumPadListener listener = numPadTarget.listener;
                    if (listener != null) {
                        // The current buffer is reported through onDelete.
                        listener.onDelete(numPadTarget, numPadTarget.inputBuffer.toString());
                    }
                }
                // Returns false even when handled, so the editor still runs its default action.
                return false;
            }
            default:
                // Only IME done is handled for the login form; Enter and other actions pass
                // through.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    LoginFragment fragment = (LoginFragment) this.owner;
                    fragment.onLastFieldDone(fragment.btn_Login);
                    // True consumes the action so the editor does no default handling.
                    return true;
                }
                return false;
        }
    }
} // end class NumPadEditorActionListener
