package app.ids;

import android.widget.TextView;

/**
 * The views of RootActivity, looked up in its onCreate and cast by the users.
 */
public class QuoteViewRefs {

	public Object leftAreaButton;
	public Object rightAreaButton;
	public Object refreshButton;
	public Object drawer;
	public Object centerArea;
	public Object leftArea;
	public Object rightArea;
	public Object alertArea;
	public TextView afeInfoLabel;
	public TextView delayLabel;
	public Object snapModeLabel;
	public TextView queryTimeCaption;
	public TextView queryTimeValue;
	public Object splashView;
	public Object copyrightBackground;
	public Object hiddenAccountSelect;
	public Object loginFrame;
	public Object accountIdPanel;
	public TextView accountIdCaption;
	public TextView accountIdValue;
	public Object selectAccountView;
	public Object layoutPager;
	/** The title bar of the tablet layout; null where the layout has none. */
	public Object titleBar;
	/** The toolbar's back button and bottom line; null where the layout has none. */
	public Object backButton;
	public Object bottomLine;
}
