/*
 * Runnable that applies one visibility, one text resource and one colour to the activity's
 * snap-mode label, and makes the delay label, query-time caption and value, and back button follow
 * that visibility.
 */
package app.ids;

import android.view.View;
import android.widget.ImageButton;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustTextView;

public class TextViewUpdateTask implements Runnable {
	public final RootActivity activity;
    public final int text;
    public final boolean visible, showExtra;
    public final int color;

    public TextViewUpdateTask(RootActivity activity, boolean vis, int text, int color, boolean em) {
        this.activity = activity;
    	this.visible = vis;
        this.text = text;
        this.color = color;
        this.showExtra = em;
    }

    @Override
    public void run() {
        QuoteViewRefs views  = this.activity.views;
        // Returns early when the activity has no view refs yet.
        if (views == null) {
            return;
        }
        // The labels and the back button are only updated when the custom view exists
        if ((CustTextView) views.snapModeLabel != null) {
        	CustTextView customView = (CustTextView) views.snapModeLabel;
			// Hidden views use INVISIBLE, so they keep their layout space.
			customView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        	customView.setText(text);
        	customView.setTextColor(color);
        	// The text colour is reused as the border colour.
        	customView.setBorderColor(color);
        	customView.invalidate();
	        if (views.delayLabel != null) {
	        	views.delayLabel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	        }
	        if (views.queryTimeCaption != null) {
	        	// The query-time pair shows only when both visible and showExtra are true; for
	        	// example, visible true with showExtra false shows the label but hides the pair.
	        	views.queryTimeCaption.setVisibility(visible && showExtra ? View.VISIBLE : View.INVISIBLE);
	        }
	        if (views.queryTimeValue != null) {
	        	views.queryTimeValue.setVisibility(visible && showExtra ? View.VISIBLE : View.INVISIBLE);
	        }
	        if ((ImageButton) views.backButton != null) {
	        	((ImageButton) views.backButton).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	        }
        }
    }

}
