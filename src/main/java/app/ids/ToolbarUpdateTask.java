/*
 * Runnable that sets the toolbar from values fixed at construction: the account caption and value
 * text, back button visibility, the bottom line colour, and which account selector shows. The full
 * account panel and select view show only when both sides are on and compact is off, while the
 * hidden compact selector shows only when both sides are on and compact is on. Hidden views use
 * INVISIBLE, so they keep their space.
 */
package app.ids;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;

public class ToolbarUpdateTask implements Runnable {
    @Override
    public void run() {
    	QuoteViewRefs views = activity.views;
        // Nothing changes when the activity has no view refs yet.
        if (views == null) {
            return;
        }

        // 1.  Caption properties:
        if (views.accountIdCaption != null) {
        	views.accountIdCaption.setText(title);
        }
        if (views.accountIdValue != null) {
        	views.accountIdValue.setText(subtitle);
        }
        // 2. Back button
        ImageButton backBtn = (ImageButton) views.backButton;
        if (backBtn != null) {
            backBtn.setVisibility(showBackButton ? View.VISIBLE : View.INVISIBLE);
        }
        // 3. Line
        if ((View) views.bottomLine != null) {
        	((View) views.bottomLine).setBackgroundColor((showBackButton || (showLeftSide && showRightSide)) ? mColor : Color.TRANSPARENT);
        }
        // 4. Left Navigation Side
        if ((View) views.accountIdPanel != null) {
        	((View) views.accountIdPanel).setVisibility((showLeftSide && showRightSide && !mDoShowCompact) ? View.VISIBLE : View.INVISIBLE);
        }
        // 5B. Compact side
        if ((CustLinearLayout) views.hiddenAccountSelect != null) {
        	((CustLinearLayout) views.hiddenAccountSelect).setVisibility((showLeftSide && showRightSide && mDoShowCompact) ? View.VISIBLE : View.INVISIBLE); 
        }
        // 5. Right Side
        if ((CustLinearLayout) views.selectAccountView != null) {
        	((CustLinearLayout) views.selectAccountView).setVisibility((showLeftSide && showRightSide && !mDoShowCompact) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * All fields are set once by the constructor and read only in run.
     */
    public final RootActivity activity;
    public final String title, subtitle;
    public final boolean showBackButton, showLeftSide, showRightSide;
    /**
     * mColor colours the bottom line when the back button shows or both sides show; otherwise the
     * line is transparent, e.g. showBackButton false with showRightSide false.
     */
    public final int mColor;
    public final boolean mDoShowCompact;

    /**
     * The header text goes to the account caption and the caption text to the account value; the
     * last flag is stored as mDoShowCompact.
     */
    public ToolbarUpdateTask(RootActivity owner, String txtHeader, String txtCaption, boolean isShowBackButton, boolean isShowLeftSide, boolean isShowRightSide, int color, boolean isShowWideSplit)
    {
        activity = owner;
        title = txtHeader;
        subtitle = txtCaption;
        showBackButton = isShowBackButton;
        showLeftSide = isShowLeftSide;
        showRightSide = isShowRightSide;
        mColor = color;
        mDoShowCompact = isShowWideSplit;
    }

}
