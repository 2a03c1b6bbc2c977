/*
 * Click handler for MelbeLioFragment2 that calls onQuotePick for action code 0 and onTabClick for
 * every other code.
 */
package app.amend;

import android.view.View;

public class OptionClickListener
implements View.OnClickListener {
    public final int action;
    public final MelbeLioFragment2 screen;

    public OptionClickListener(MelbeLioFragment2 screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // The return in case 0 keeps onTabClick from also running.
        switch (action) {
            case 0: {
                MelbeLioFragment2.onQuotePick(screen, view);
                return;
            }
        }
        MelbeLioFragment2.onTabClick(screen, view);
    }
}
