/*
 * Runnable with two actions chosen by kind. Kind 0 shows the activity's progress page in its
 * common popover, passing param1 and param2 to showView. Any other kind updates a quote fragment's
 * log mini view with new row and total counts.
 */
package app.ids;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogMiniView;

import java.util.Objects;

import app.dialog.Alignment;
import app.lang.Language;
import app.model4.ThemeColor;
import app.quote.detail.HKQuoteFragment;
import app.touch.WebPageView;

public class UiActionTask implements Runnable {
	public final Object target;
    public final int param1, param2, kind;

    public UiActionTask(Object owner, int p1, int p2, int kind) {
    	this.kind = kind;
        target = owner;
        param1 = p1;
        param2 = p2;
    }

    @Override
    public void run() {
    	switch (kind) {
    	default:
    		UCTLogMiniView logView = ((HKQuoteFragment)target).views.tLogMiniView;
    		if (logView != null) {
                // Take over positive new amounts; rebuild when one changed or nothing is shown yet
                boolean changed = false;
                // Zero or negative values leave the counts as they are; e.g. param1 10 with
                // rowCount 5 sets 10 and rebuilds, while param1 0 changes nothing.
                if (param1 > 0 && param1 != logView.rowCount) {
                    logView.rowCount = param1;
                    changed = true;
                }
                if (param2 > 0 && param2 != logView.totalCount) {
                    logView.totalCount = param2;
                    changed = true;
                }
                // Rows are also built when none exist yet, even if no count changed.
                if (changed || logView.rowViews.size() == 0) {
                    logView.buildRows();
                    logView.refreshRows();
                }
            }
    		break;
    	case 0:
    		RootActivity activity = (RootActivity)target;
            // The popover is set up and shown only when none exists yet, so a repeat run while one
            // is held does nothing.
            if (activity.commonPopover == null) {
                activity.ensureCommonPopover();
                WebPageView progressView = activity.progressDialog;
                Language language = activity.settings.language;
                Objects.requireNonNull(progressView);
                ThemeColor theme = activity.settings.theme;
                // The background is applied before the view is placed and the popover shown.
                activity.progressDialog.applyBackground();
                activity.commonPopover.showView(activity.progressDialog, null, param1, param2, true, Alignment.None, true);
                activity.commonPopover.show(activity.getSupportFragmentManager(), "popoverCommon");
            }
    	}
    }

}
