package app.ui;

import android.view.View;

import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;

/**
 * Multiplexes click actions for {@link TCUCNumPadView} using an {@code action}
 * code:
 * <ul>
 *   <li>{@code 0} – Reports the current input to the pad's listener via onSubmit.</li>
 *   <li>{@code 1} – Dispatches to {@link TCUCNumPadView#onKeypadClick(TCUCNumPadView, View)}.</li>
 *   <li>other – Hides the keypad.</li>
 * </ul>
 *
 * All actions operate on the bound {@link #numPad} instance.
 */
public class NumPadClickListener implements View.OnClickListener {
    /** Selects which click flow to execute (see class docs for values). */
    public final int action;

    /** Target pad that this listener controls/notifies. */
    public final TCUCNumPadView numPad;

    public NumPadClickListener(TCUCNumPadView numPad, int action) {
        this.action = action;
        this.numPad = numPad;
    }

    @Override
    public void onClick(View view) {
        switch(action){
            case 0:
            {
                // Action 0 only reports the buffer; it does not clear it.
                TCUCNumPadView stockPad = this.numPad;
                // Notify listener with the current input.
                NumPadListener listener = stockPad.listener;
                // A missing listener makes the submit a silent no-op.
                if(listener != null){
                    listener.onSubmit(stockPad, stockPad.inputBuffer.toString());
                }
                return;
            }
            case 1:
                // Delegate to central keypad click handler.
                TCUCNumPadView keypad = this.numPad;
                // Passes the clicked view, so the shared handler can tell which key was pressed.
                TCUCNumPadView.onKeypadClick(keypad, view);
                return;
            default:
                // Hide keypad.
                TCUCNumPadView keypadBtn = this.numPad;
                // Any action other than 0 or 1 falls through to hiding the pad.
                keypadBtn.hideKeypad();
                return;
        }
    }
} // end class NumPadClickListener
