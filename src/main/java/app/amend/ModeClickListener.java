/*
 * Click handler for MelbeLioFragment2 that calls onQuotePick for action code 0 and onClear for any
 * other code.
 */
package app.amend;

import android.view.View;

public class ModeClickListener
implements View.OnClickListener {
    public final int action;
    public final MelbeLioFragment2 screen;

    public ModeClickListener(MelbeLioFragment2 screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // Case 0 returns, so onClear below runs only for the other codes.
        switch (action) {
            case 0: {
                MelbeLioFragment2.onQuotePick(screen, view);
                return;
            }
        }
        MelbeLioFragment2.onClear(screen, view);
    }
}
