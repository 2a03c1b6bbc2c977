package app.ui;

import android.view.View;

import app.model4.Exchange2;

import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;

/**
 * Click router for {@link TCUCNumPadView}. Behaviors depend on {@code action}:
 * 0: passes the current input with {@code Exchange2.SSE} to notifyValueEntered.
 * others: delegates to {@link TCUCNumPadView#onKeypadClick(TCUCNumPadView, View)}.
 */
public class NumPadSubmitListener implements View.OnClickListener {
    /** Operation selector; 0 = SSE entry, others = generic keypad click. */
    public final int action;

    /** Target keypad being controlled. */
    public final TCUCNumPadView numPad;

    public NumPadSubmitListener(TCUCNumPadView numPad, int action) {
        this.action = action;
        this.numPad = numPad;
    }

    @Override
    public void onClick(View view) {
        // Only action 0 carries an exchange; any other value is treated as a plain key click.
        switch(action){
            case 0:
                // Commit the input for SSE.
                this.numPad.notifyValueEntered(this.numPad.inputBuffer.toString(), Exchange2.SSE);
                return;
            default:
                // Generic keypad interaction.
                TCUCNumPadView.onKeypadClick(this.numPad, view);
        }
    }
} // end class NumPadSubmitListener
