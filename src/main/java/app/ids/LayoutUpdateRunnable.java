/*
 * Applies one of four view updates to a target chosen by a kind code, using a stored int and
 * boolean. Kind 0 moves the RootActivity layout pager, 1 repositions the MainFragment icon, 2
 * drives a QuoteFragment2 progress bar, and any other kind sets the SystemInfoFragment sync
 * button. The target must be of the class its kind expects, or the cast in run throws
 * ClassCastException.
 */
package app.ids;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustViewPager;

import app.equity.ui.MainFragment;
import app.equity.ui.SecondaryViews;
import app.quote2.QuoteFragment2;
import app.settings.SystemInfoFragment;
import app.ui3.AdapterHost;

public class LayoutUpdateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;
    public final int value;

    public LayoutUpdateRunnable(final AdapterHost adapterHost, final boolean flag, final int value, final int kind) {
        this.kind = kind;
        this.target = adapterHost;
        this.flag = flag;
        this.value = value;
    }

    /**
     * Sets the same fields as the other constructor, which takes the boolean before the int.
     */
    public LayoutUpdateRunnable(final Object target, final int value, final boolean flag, final int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                // The button is enabled only when value is 0 or less and flag is false. For
                // example, value 3 disables it, and value 0 with flag false enables it.
                Button button = ((SystemInfoFragment) target).syncButton;
                boolean enabled = true;
                if (button != null) {
                    if (value > 0 || this.flag) {
                        enabled = false;
                    }
                    button.setEnabled(enabled);
                    return;
                }
                return;
            case 1:
                SecondaryViews viewRefs = ((MainFragment) target).viewRefs;
                // The badge check guards the id read, and the id comes from the badge view.
                int badgeViewId = viewRefs.badgeView != null ? viewRefs.badgeView.getId() : 0;
                int labelViewId = 0;
                TextView labelView = ((MainFragment) target).viewRefs.labelView;
                if (labelView != null) {
                    labelViewId = labelView.getId();
                    ((MainFragment) target).viewRefs.labelView.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
                }
                ImageView imageView = ((MainFragment) target).viewRefs.iconView;
                // value is also the drawable resource id, so 0 leaves the icon untouched. With
                // flag set the icon goes below the label; otherwise it goes below the badge.
                if (imageView != null && value != 0) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    if (flag) {
                        badgeViewId = labelViewId;
                    }
                    // With no anchor id, the one-argument addRule form is used instead of passing
                    // 0 as the anchor.
                    if (badgeViewId != 0) {
                        layoutParams.addRule(RelativeLayout.BELOW, badgeViewId);
                    } else {
                        layoutParams.addRule(RelativeLayout.BELOW);
                    }
                    if (!flag || labelViewId == 0) {
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, labelViewId);
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP);
                    }
                    ((MainFragment) target).viewRefs.iconView.setLayoutParams(layoutParams);
                    ((MainFragment) target).viewRefs.iconView.setImageResource(value);
                    return;
                }
                return;
            case 2:
                ProgressBar progressBar = ((QuoteFragment2) target).views.viewD;
                if (progressBar != null) {
                    // When flag is true the bar is hidden with GONE and its progress is zeroed;
                    // when false it is shown with progress set to value.
                    progressBar.setVisibility(flag ? View.GONE : View.VISIBLE);
                    ((QuoteFragment2) target).views.viewD.setProgress(!flag ? value : 0);
                    return;
                }
                return;
            case 0:
                // value is a page index. The pager moves only if it differs from the current page,
                // with flag passed as setCurrentItem's second argument.
                if (value != ((CustViewPager) ((RootActivity) target).views.layoutPager).getCurrentItem()) {
                    ((CustViewPager) ((RootActivity) target).views.layoutPager).setCurrentItem(value, flag);
                } else {
                    // On the same page no change would fire, so onPageChanged is called directly
                    // with -1 as its first argument; value must be a valid index into layouts.
                    android.support.v4.media.session.AppLog.debug("RootActivity", ">> keep layout [%s]",
                            ((RootActivity) target).layouts.get(value).getLayoutType());
                    ((RootActivity) target).onPageChanged(-1, value);
                }
        }
    }
}
