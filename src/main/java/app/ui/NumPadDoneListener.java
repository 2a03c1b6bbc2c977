package app.ui;

import android.view.View;
import android.widget.EditText;

import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;

/**
 * TCUCNumPadView click handler with two actions:
 * - action 0: forwards the click to TCUCNumPadView.onKeypadClick(...).
 * - otherwise: hides the keyboard, sets pad state to StockHKSESZ,
 *   and calls onReady.
 */
public class NumPadDoneListener implements View.OnClickListener {
    /** Selector for click behavior path; 0 = delegate to keypad, else = keyboard hide + mode change. */
    public final int action;

    /** Pad instance attached to this listener. */
    public final TCUCNumPadView numPad;

    public NumPadDoneListener(TCUCNumPadView numPad, int action) {
        this.action = action;
        this.numPad = numPad;
    }

    @Override
    public void onClick(View arg0) {
        switch(action){
            case 0:
            {
                // Delegate to central key handler with this listener’s pad instance.
                TCUCNumPadView.onKeypadClick(this.numPad, arg0);
                return;
            }
            default:
            {
                // Hide soft keyboard if attached; then set stock mode.
                TCUCNumPadView pad = this.numPad;
                // The cast fails if inputField is not an EditText; null is tolerated.
                EditText inputRef = (EditText) pad.viewHolder.textInput;
                if (inputRef != null) {
                    pad.hideKeyboard(inputRef);
                }
                // Unlike the NumPad-mode switch elsewhere, this selects the StockHKSESZ mode.
                pad.setInputState(PadMode.StockHKSESZ, Boolean.valueOf(false));
                // Called after setInputState so it observes the new mode.
                pad.onReady();
                return;
            }
        }
    }
} // end class NumPadDoneListener
