/*
 * Click handler bound to one NumPadView. Kind 0 reports the pad's current input text to its
 * KeypadListener. Any other kind passes the clicked view to NumPadView.onKeyClicked for key
 * handling.
 */
package app.touch;

import android.view.View;

import com.taltelin.mobilecore.uicomponent.NumPadView;

public class NumPadClickListener implements View.OnClickListener {

    public final int kind;
    public final NumPadView pad;

    public NumPadClickListener(NumPadView pad, int kind) {
        this.kind = kind;
        this.pad = pad;
    }

    @Override
    public void onClick(View v) {
        switch(kind) {
            case 0:
                NumPadView view = this.pad;
                KeypadListener lsnr = view.listener;
                // With no listener set, a kind 0 click is ignored.
                if(lsnr != null) {
                    lsnr.onKeyInput(view, view.input.toString());
                }
                break;
            default:
                NumPadView.onKeyClicked(pad, v);
        }

    }

}
