/*
 * Applies a precomputed button layout to a StockPadView's child views when run. It sets the weight
 * sum of the otherButton container and shows or hides the separator. It then shows either the
 * price button or the secondary labels, giving each its layout weight. Every view is null-checked
 * on its own, so a partly built pad is still updated where it can be.
 */
package app.touch;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.taltelin.mobilecore.uicomponent.StockPadView;

public class ButtonLayoutUpdater implements Runnable {
	public final StockPadView stockPad;
	public final float weightSum;
	public final boolean showImageButton;
	public final boolean showSecondaryButtons;
	public final float primaryWeight;
	public final float secondaryWeight;
	
	@Override
	public void run() {
		// Without a views holder nothing is touched, so running this before the pad's views exist
		// does nothing.
		if (stockPad.views == null) {
			return;
		}

		LinearLayout otherButton = (LinearLayout) stockPad.views.otherButton;
		if (otherButton != null) {
			otherButton.setWeightSum(this.weightSum);
		}

		ImageButton separator = (ImageButton) stockPad.views.separator;

		if (separator != null) {
			int visibility = showImageButton ? View.VISIBLE : View.GONE;

			separator.setVisibility(visibility);
		}

		Button priceButton = stockPad.views.priceButton;

		if (priceButton != null) {
			// The price button and the name label are opposites: showSecondaryButtons true hides
			// the price button and shows the name label, false does the reverse.
			int visibility = showSecondaryButtons ? View.GONE : View.VISIBLE;

			priceButton.setVisibility(visibility);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stockPad.views.priceButton
					.getLayoutParams();

			// The parent is assumed to be a LinearLayout; the weight is written back through
			// setLayoutParams so the new value is laid out.
			params.weight = primaryWeight;
			stockPad.views.priceButton.setLayoutParams(params);
		}

		Button nameLabel = (Button) stockPad.views.nameLabel;

		if (nameLabel != null) {
			int visibility = showSecondaryButtons ? View.VISIBLE : View.GONE;

			nameLabel.setVisibility(visibility);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((Button) stockPad.views.nameLabel)
					.getLayoutParams();

			// Each secondary label gets secondaryWeight even when it is set to GONE.
			params.weight = secondaryWeight;
			((Button) stockPad.views.nameLabel).setLayoutParams(params);
		}


		Button symbolLabel = (Button) stockPad.views.symbolLabel;

		if (symbolLabel != null) {
			// The static flags isWide and showExtra are read when run executes, not when the
			// updater is built.
			int visibility = showSecondaryButtons && StockPadView.isWide ? View.VISIBLE
					: View.GONE;

			symbolLabel.setVisibility(visibility);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((Button) stockPad.views.symbolLabel)
					.getLayoutParams();

			params.weight = secondaryWeight;
			((Button) stockPad.views.symbolLabel).setLayoutParams(params);
		}

		Button otherLabel = (Button) stockPad.views.otherLabel;

		if (otherLabel != null) {
			int visibility = (showSecondaryButtons && StockPadView.showExtra) ? View.VISIBLE
					: View.GONE;

			otherLabel.setVisibility(visibility);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((Button) stockPad.views.otherLabel)
					.getLayoutParams();

			params.weight = secondaryWeight;
			((Button) stockPad.views.otherLabel).setLayoutParams(params);
		}
	}

	public ButtonLayoutUpdater(StockPadView stockPad, float weightSum,
			boolean showImageButton, boolean showSecondaryButtons,
			float primaryWeight, float secondaryWeight) {
		super();
		this.stockPad = stockPad;
		this.weightSum = weightSum;
		this.showImageButton = showImageButton;
		this.showSecondaryButtons = showSecondaryButtons;
		this.primaryWeight = primaryWeight;
		this.secondaryWeight = secondaryWeight;
	}
}
