/*
 * Click handler for MelbeLioFragment2 that calls onQtyStep for action code 0 and onAmendConfirm
 * for any other code, the same routing as SideClickListener.
 */
package app.amend;

import android.view.View;

public class ToggleClickListener
implements View.OnClickListener {
    public final int action;
    public final MelbeLioFragment2 screen;

    public ToggleClickListener(MelbeLioFragment2 screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // The return in case 0 keeps the confirm handler from also running.
        switch (action) {
            case 0: {
                MelbeLioFragment2.onQtyStep(screen, view);
                return;
            }
        }
        MelbeLioFragment2.onAmendConfirm(screen, view);
    }
}
