/*
 * Routes a click to one of four static handlers on MelbeLioFragment2, picked by the action code
 * fixed at construction.
 */
package app.amend;

import android.view.View;

public class ActionClickListener
implements View.OnClickListener {
    public final int action;
    public final MelbeLioFragment2 screen;

    public ActionClickListener(MelbeLioFragment2 screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // Codes 0, 1 and 2 each return after their own handler, so any other code falls through to
        // onTabClick below.
        switch (action) {
            case 0: {
                MelbeLioFragment2.onClear(screen, view);
                return;
            }
            case 1: {
                MelbeLioFragment2.onQuotePickAlt(screen, view);
                return;
            }
            case 2: {
                MelbeLioFragment2.onPadShow(screen, view);
                return;
            }
        }
        MelbeLioFragment2.onTabClick(screen, view);
    }
}
