/*
 * Click handler for MelbeLioFragment2 that calls onPriceStep for action code 0 and onTabClick for
 * any other code.
 */
package app.amend;

import android.view.View;

public class TertiaryClickListener
implements View.OnClickListener {
    public final int action;
    public final MelbeLioFragment2 screen;

    public TertiaryClickListener(MelbeLioFragment2 screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // Returning from case 0 stops onTabClick from running too.
        switch (action) {
            case 0: {
                MelbeLioFragment2.onPriceStep(screen, view);
                return;
            }
        }
        MelbeLioFragment2.onTabClick(screen, view);
    }
}
