/*
 * Click handler for MelbeLioFragment2: code 0 calls onPriceStep, code 1 calls onQuotePickAlt, and
 * any other code calls onTabClick.
 */
package app.amend;

import android.view.View;

public class SecondaryClickListener
implements View.OnClickListener {
    public final int action;
    public final MelbeLioFragment2 screen;

    public SecondaryClickListener(MelbeLioFragment2 screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // Each matched case returns, so onTabClick runs only when neither 0 nor 1 matched.
        switch (action) {
            case 0: {
                MelbeLioFragment2.onPriceStep(screen, view);
                return;
            }
            case 1: {
                MelbeLioFragment2.onQuotePickAlt(screen, view);
                return;
            }
        }
        MelbeLioFragment2.onTabClick(screen, view);
    }
}
