package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;

/**
 * “Decimal point / soft keyboard” key for {@link TCUCNumPadView}. Behavior depends
 * on {@link #action}:
 * <ul>
 *   <li>{@code 0} — appends "." unless the input already contains one.</li>
 *   <li>other    — flushes the current buffer into the {@code inputField},
 *                focuses it, shows the soft keyboard, and switches to {@link PadMode#Default}.</li>
 * </ul>
 */
public class NumPadDecimalListener implements View.OnClickListener {
    /** Mode selector: 0 = decimal point; else = switch to soft keyboard. */
    public final int action;

    /** Target keypad instance. */
    public final TCUCNumPadView numPad;

    public NumPadDecimalListener(TCUCNumPadView numPad, int action) {
        this.action = action;
        this.numPad = numPad;
    }

    @Override
    public void onClick(View view) {
        switch(action){
            case 0:{
                // Append a single decimal point.
                TCUCNumPadView pad = this.numPad;
                // Keeps the buffer to at most one decimal point; a second press does nothing.
                if(pad.inputBuffer.indexOf(".") == -1){
                    // The dot goes through formatInput before being appended, like other keys.
                    pad.appendInput(pad.formatInput("."));
                }
                return;
            }
            default:{
                // Push buffered input to EditText and show the soft keyboard.
                TCUCNumPadView pad = this.numPad;
                // The buffer is copied to the text field before the soft keyboard takes over, so
                // no digits are lost.
                pad.setInputText(pad.inputBuffer.toString());
                EditText inputTarget = (EditText) pad.viewHolder.textInput;
                if (inputTarget != null) {
                    // Focus is needed before showSoftInput, which acts on the focused view.
                    inputTarget.requestFocus();
                    InputMethodManager imm = (InputMethodManager) (pad.context.getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.showSoftInput(inputTarget, InputMethodManager.SHOW_IMPLICIT);
                }
                // Mode switch happens even when there is no input field to focus.
                pad.setInputState(PadMode.Default, Boolean.valueOf(false));
                return;
            }
        }
    }
} // end class NumPadDecimalListener
