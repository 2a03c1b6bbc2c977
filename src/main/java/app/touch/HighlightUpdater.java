/*
 * Carries three highlight flags and applies them when run. Kind 0 passes them to a keypad's mode
 * keys. Any other kind sets the highlight of a fragment's price, quantity and PIN inputs, in that
 * flag order, and takes focus away from each input it turns off.
 */
package app.touch;

import android.view.View;
import android.widget.Button;

import com.taltelin.mobilecore.uicomponent.NumPadView;

import app.amend.MelbeLioFragment2;

/**
 * Runnable that shows or highlights up to three controls; kind 0 expects a NumPadView, and any
 * other value expects an MelbeLioFragment2.
 */
public class HighlightUpdater implements Runnable {


    /**
     * Selects how target is cast in run, so it must match the object passed to the constructor.
     */
    public final int kind;
    public final Object target;
    public final boolean highlightOne;
    public final boolean highlightTwo;
    public final boolean highlightThree;

    public HighlightUpdater(final Object target, boolean one, boolean two, boolean three, int kind) {
        this.kind = kind;
        this.target = target;
        this.highlightOne = one;
        this.highlightTwo = two;
        this.highlightThree = three;
    }

    public void run() {
        switch(kind) {
            case 0:
                NumPadView keypad = (NumPadView) this.target;
                // The mode keys are only updated once the keypad has its buttons.
                if(keypad.buttons != null) {
                    keypad.showModeKeys(highlightOne, highlightTwo, highlightThree);
                }
                break;
            default:
                MelbeLioFragment2 f = (MelbeLioFragment2)this.target;

                if(f.viewHolder8.priceInput != null) {
                    f.viewHolder8.priceInput.setHighlight(this.highlightOne);
                    // An input that loses its highlight also releases focus, so focus cannot stay
                    // on an unhighlighted field.
                    if (this.highlightOne == false) {
                        f.viewHolder8.priceInput.releaseFocus();
                    }
                }

                if(f.viewHolder8.qtyInput != null) {
                    f.viewHolder8.qtyInput.setHighlight(this.highlightTwo);
                    if (this.highlightTwo == false) {
                        f.viewHolder8.qtyInput.releaseFocus();
                    }
                }

                if(f.viewHolder8.pinInput != null) {
                    f.viewHolder8.pinInput.setHighlight(this.highlightThree);
                    if (this.highlightThree == false) {
                        f.viewHolder8.pinInput.releaseFocus();
                    }
                }
        }
    }
}
