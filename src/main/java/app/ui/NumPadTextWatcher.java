package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.login2.ChangePasswordFragment;

import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;

/**
 * Multiplexed TextWatcher for two UI subsystems, selected by {@code action}:
 * 0: TCUCNumPadView input watcher — enforces maxChar (truncates text when exceeding)
 *    and copies the current EditText content into the keypad’s inputBuffer.
 * other: on any text change, calls updatePasswordLabel(false) on the ChangePasswordFragment.
 */
public class NumPadTextWatcher implements TextWatcher {
    /** Operation selector; 0 = TCUCNumPadView behavior, else = ChangePasswordFragment. */
    public final int action;

    /** View/fragment instance being watched; interpreted based on {@code action}. */
    public final Object owner;

    public NumPadTextWatcher(Object owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch(action){
            case 0:
            {
                // TCUCNumPadView driver: truncate to maxChar and mirror EditText → inputBuffer.
                int textLength   = s.length();
                // Truncation compares against maxChar read at each change, so a changed limit
                // takes effect on the next edit.
                int maxAllowed   = ((TCUCNumPadView) owner).maxChar;
                // Example: maxChar 6 and text "1234567" is reset to "123456".
                if(textLength > maxAllowed){
                    CharSequence truncated = s.subSequence(0, maxAllowed);
                    EditText inputView = (EditText) ((TCUCNumPadView) this.owner).viewHolder.textInput;
                    // setText re-enters this watcher; the nested call sees a fitting length and
                    // rebuilds the buffer itself.
                    inputView.setText(truncated);
                }
                ((TCUCNumPadView) this.owner).inputBuffer.setLength(0);
                // The buffer is cleared then refilled, so it always mirrors the field rather than
                // growing.
                TCUCNumPadView targetPad = (TCUCNumPadView) this.owner;
                EditText input   = (EditText) (targetPad.viewHolder.textInput);
                // Reads the field again, not s, so the truncated text is what gets mirrored.
                targetPad.appendInput(input.getText().toString());
                return;
            }
            default:
                // The password watcher reacts in onTextChanged instead.
                return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch(action){
            case 0:
                // The pad watcher does its work in afterTextChanged.
                return;
            default:
                ChangePasswordFragment fragment = (ChangePasswordFragment) this.owner;
                // False is passed on every keystroke.
                fragment.updateHintColors(false);
                return;
        }
    }
} // end class NumPadTextWatcher
