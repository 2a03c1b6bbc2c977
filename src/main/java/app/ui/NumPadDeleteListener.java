package app.ui;

import android.view.View;

import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;

/**
 * Click handler for {@link TCUCNumPadView} with three “action” modes:
 * <ul>
 *   <li>{@code 0} – Backspace on the input buffer, then notify the listener</li>
 *   <li>{@code 1} – Hide the keypad</li>
 *   <li>other – Delegate to {@link TCUCNumPadView#onConfirmClick(TCUCNumPadView, View)}</li>
 * </ul>
 */
public class NumPadDeleteListener implements View.OnClickListener {
    /** Controls which behavior this listener executes (see class docs). */
    public final int action;

    /** Target keypad controlled by this listener. */
    public final TCUCNumPadView numPad;

    public NumPadDeleteListener(TCUCNumPadView numPad, int action) {
        this.action = action;
        this.numPad = numPad;
    }

    @Override
    public void onClick(View view) {
        switch(action){
            case 0:
            {
                // Backspace one character when input is non-empty.
                TCUCNumPadView targetPad = this.numPad;
                // Length and text are read before deleting, so both describe the buffer prior to
                // the backspace.
                int length  = targetPad.inputBuffer.length();
                String text = targetPad.inputBuffer.toString();
                // Input "0." is removed as a whole; otherwise one character is deleted.
                boolean hasDot = text.contains(".");
                if (length > 0) {
                    // Only the exact text "0." removes two chars, e.g. "0." becomes ""; "10."
                    // loses just the dot.
                    boolean useTwo = hasDot && text.equalsIgnoreCase("0.");
                    // Safe for length 1: the length > 0 guard keeps the start index at 0 or above.
                    targetPad.inputBuffer.delete((useTwo ? length - 2 : length - 1), length);
                    NumPadListener listener = targetPad.listener;
                    if (listener != null) {
                        // Called only after an actual deletion; an empty buffer fires no callback.
                        listener.onTextChanged(targetPad, targetPad.inputBuffer.toString());
                    }
                }
                return;
            }
            case 1:
                // Hide keypad.
                TCUCNumPadView ctrl = this.numPad;
                // Action 1 hides the pad without touching the buffer.
                ctrl.hideKeypad();
                return;
            default:
                // Every action other than 0 and 1 goes to the confirm handler.
                TCUCNumPadView.onConfirmClick(this.numPad, view);
                return;
        }
    }
} // end class NumPadDeleteListener
