/*
 * Click handler for MelbeLioFragment2 that calls onQtyStep for action code 0 and onAmendConfirm
 * for every other code.
 */
package app.amend;

import android.view.View;

public class SideClickListener
implements View.OnClickListener {
    public final int action;
    public final MelbeLioFragment2 screen;

    public SideClickListener(MelbeLioFragment2 screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                MelbeLioFragment2.onQtyStep(screen, view);
                return;
            }
            // Code 1 reaches the same handler as the fallthrough below, so only code 0 behaves
            // differently.
            case 1: {
                MelbeLioFragment2.onAmendConfirm(screen, view);
                return;
            }
        }
        MelbeLioFragment2.onAmendConfirm(screen, view);
    }
}
