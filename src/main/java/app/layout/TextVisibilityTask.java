/*
 * Runnable that writes two strings into a CellPagerFragment's account-id caption and value, then
 * shows or hides its account-id panel and select-account view; each view is skipped when null.
 */
package app.layout;

import android.view.View;

public class TextVisibilityTask implements Runnable {
	public final CellPagerFragment owner;
	public final String firstText;
	public final String secondText;
	public final boolean firstVisible;
	public final boolean secondVisible;
	public final boolean thirdVisible;

	@Override
	public void run() {
		if (owner.accountIdCaption != null) {
			owner.accountIdCaption.setText(firstText);
		}

		if (owner.accountIdValue != null) {
			owner.accountIdValue.setText(secondText);
		}

		if (owner.accountIdPanel != null) {
			// Both the panel and the select-account view below become VISIBLE only when all three
			// flags are true, e.g. flags (true, true, false) make both INVISIBLE.
			owner.accountIdPanel.setVisibility((firstVisible && secondVisible && thirdVisible) ? View.VISIBLE : View.INVISIBLE);
		}

		if (owner.selectAccountView != null) {
			owner.selectAccountView.setVisibility((!firstVisible || !secondVisible || !thirdVisible) ? View.INVISIBLE : View.VISIBLE);
		}
	}

	public TextVisibilityTask(CellPagerFragment owner, String firstText, String secondText, boolean firstVisible, boolean secondVisible, boolean thirdVisible) {
		this.owner = owner;
		this.firstText = firstText;
		this.secondText = secondText;
		this.firstVisible = firstVisible;
		this.secondVisible = secondVisible;
		this.thirdVisible = thirdVisible;
	}
}
