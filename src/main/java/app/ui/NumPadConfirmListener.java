package app.ui;

import android.view.View;
import android.widget.EditText;

import app.model4.Exchange2;

import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;

/**
 * Click router for {@link TCUCNumPadView} with two actions:
 * - action 0: passes the current input with {@code Exchange2.SZSE} to notifyValueEntered.
 * - otherwise: hides the soft keyboard, switches the pad to {@link PadMode#NumPad}
 *              and calls onReady.
 */
public class NumPadConfirmListener implements View.OnClickListener {
    /** Selector for click behavior (0 = SZSE entry, else = switch to NumPad mode). */
    public final int action;

    /** Pad instance this listener drives. */
    public final TCUCNumPadView numPad;

    /**
     * Creates a listener bound to a specific {@link TCUCNumPadView}.
     *
     * @param numPad hosting keypad view
     * @param action click mode selector
     */
    public NumPadConfirmListener(TCUCNumPadView numPad, int action) {
        this.action = action;
        this.numPad = numPad;
    }

    @Override
    public void onClick(View arg0) {
        switch(this.action){
            case 0:
                // Commit the input for SZSE.
                this.numPad.notifyValueEntered(this.numPad.inputBuffer.toString(), Exchange2.SZSE);
                return;
            default:
                // Close the soft keyboard, then switch to NumPad mode.
                TCUCNumPadView pad = this.numPad;
                // The cast fails with an exception if inputField holds a view that is not an
                // EditText.
                EditText inputTarget = (EditText) pad.viewHolder.textInput;
                if (inputTarget != null) {
                    // Hiding the keyboard first lets the pad take over input without both showing.
                    pad.hideKeyboard(inputTarget);
                }
                // The false flag is passed to setInputState alongside the new mode.
                pad.setInputState(PadMode.NumPad, Boolean.valueOf(false));
                // onReady runs after the mode change, so it sees the NumPad state.
                pad.onReady();
                return;
        }
    }

} // end class NumPadConfirmListener
