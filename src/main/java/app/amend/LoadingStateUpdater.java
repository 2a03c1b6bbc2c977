/*
 * Either puts MelbeLioFragment2's order panel into a loading look or syncs the enabled state of
 * its price controls, chosen by the action code. Any view that is null is skipped.
 */
package app.amend;

import android.view.View;
import android.widget.ProgressBar;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.fields.AppUtils;
import app.ids.ResourceIds;

public class LoadingStateUpdater
implements Runnable {
    public final int action;
    public final MelbeLioFragment2 screen;

    public LoadingStateUpdater(MelbeLioFragment2 screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public void run() {
        switch (action) {
            // Every code except 0 runs this branch, even though it is written first. The price
            // input, price button and more button follow the screen's priceEditedFlag as read when
            // run executes.
            default: {
                CustEditText priceEdit = screen.viewHolder8.priceInput;
                if (priceEdit != null) {
                    priceEdit.setEnabled(screen.priceEditedFlag);
                }
                CustImageButton priceButton = screen.viewHolder8.priceButton;
                if (priceButton != null) {
                    priceButton.setEnabled(screen.priceEditedFlag);
                }
                CustImageButton moreButton = screen.viewHolder8.moreButton;
                if (moreButton != null) {
                    moreButton.setEnabled(screen.priceEditedFlag);
                }
                break;
            }
            // Shows loading by tinting the divider with the theme's loading color and making the
            // progress bar visible. FormResetUpdater code 0 reverses both changes.
            case 0: {
                View dividerView = screen.viewHolder8.dividerView;
                if (dividerView != null) {
                    dividerView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_LOADING));
                }
                ProgressBar loadingBar = screen.viewHolder8.loadingBar;
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
