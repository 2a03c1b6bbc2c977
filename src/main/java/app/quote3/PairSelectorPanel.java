/*
 * Two-column picker that lists Derivative entries on both sides and keeps one chosen entry per
 * side. Taps set leftSelected or rightSelected. Apply hands the pair to the listener, which must
 * be a ComparisonFragment; it builds the fragment's symbolKey from both codes with
 * AppUtils.joinKey and starts a load. Cancel only closes the picker.
 */
package app.quote3;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.AppUtils;
import app.quote.Derivative;

public class PairSelectorPanel extends SelectView {
    /**
     * Null makes both buttons do nothing; any non-null value is cast to ComparisonFragment.
     */
    public ConnectionMonitor listener = null;
    public final ArrayList leftItems = new ArrayList();
    public final ArrayList rightItems = new ArrayList();
    /**
     * Compared by reference in the isSelected methods, so an equal but distinct Derivative is not
     * marked.
     */
    public Derivative leftSelected = null;
    public Derivative rightSelected = null;

    public PairSelectorPanel(Context context) {
        super(context);
        setMode(SelectMode.Double);
    }

    @Override
    public float getLeftWidthRatio() {
        // The left column takes 40% of the panel width.
        return 0.4f;
    }

    @Override
    public int getLeftSize() {
        return this.leftItems.size();
    }

    @Override
    public int getRightSize() {
        return this.rightItems.size();
    }

    @Override
    public String getLeftText(int index) {
        // An out-of-range index gives an empty string; names are localized with styles.language.
        return (index < 0 || index >= this.leftItems.size()) ? "" : ((Derivative) this.leftItems.get(index)).name.getString(this.styles.language);
    }

    @Override
    public String getRightText(int index) {
        return (index < 0 || index >= this.rightItems.size()) ? "" : ((Derivative) this.rightItems.get(index)).name.getString(this.styles.language);
    }

    @Override
    public boolean isLeftSelected(int index) {
        // An index outside the list is never selected, even when leftSelected is null.
        return index >= 0 && index < this.leftItems.size() && this.leftSelected == this.leftItems.get(index);
    }

    @Override
    public boolean isRightSelected(int index) {
        return index >= 0 && index < this.rightItems.size() && this.rightSelected == this.rightItems.get(index);
    }

    @Override
    public void selectLeft(int index) {
        // An out-of-range index leaves the previous choice in place.
        if (index >= 0 && index < this.leftItems.size()) {
            this.leftSelected = (Derivative) this.leftItems.get(index);
        }
    }

    @Override
    public void selectRight(int index) {
        if (index >= 0 && index < this.rightItems.size()) {
            this.rightSelected = (Derivative) this.rightItems.get(index);
        }
    }

    @Override
    public void clearSelection(View sender) {
        // Cancel leaves leftSelected and rightSelected untouched.
        if (this.listener != null) {
            ((ComparisonFragment) this.listener).closeSelector();
        }
    }

    @Override
    public void applySelection(View sender) {
        if (this.listener != null) {
            // Both choices are read into locals before the picker closes and are then used for the
            // load.
            Derivative left = this.leftSelected;
            Derivative right = this.rightSelected;
            ComparisonFragment fragment = (ComparisonFragment) this.listener;
            fragment.closeSelector();
            // With either side unchosen, the picker just closes and nothing loads.
            if (left != null && right != null) {
                fragment.symbolKey = AppUtils.joinKey(left.code, right.code);
                fragment.updatePairTitle();
                fragment.clearLists();
                fragment.showLoading(true);
                // A false result means loadPair started no load, so the spinner shown just above
                // is hidden again.
                if (!fragment.loadPair(fragment.symbolKey)) {
                    fragment.showLoading(false);
                }
            }
        }
    }
}
