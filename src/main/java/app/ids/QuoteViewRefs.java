package app.ids;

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
	public Object afeInfoLabel;
	public Object delayLabel;
	public Object snapModeLabel;
	public Object queryTimeCaption;
	public Object queryTimeValue;
	public Object splashView;
	public Object copyrightBackground;
	public Object hiddenAccountSelect;
	public Object loginFrame;
	public Object accountIdPanel;
	public Object accountIdCaption;
	public Object accountIdValue;
	public Object selectAccountView;
	public Object layoutPager;
}
