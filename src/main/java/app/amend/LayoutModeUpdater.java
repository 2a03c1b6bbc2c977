/*
 * Restyles the order panel for one of two layouts, chosen by the boxed primary flag: the confirm
 * button, limit panel and tab labels in one branch, and the stop button, market panel and extra
 * containers in the other. The caller supplies resource ids for the button text and background,
 * theme ids for panel backgrounds and text color, and two visibility values shared by the bid/ask
 * labels and their volume labels. Theme ids go through AppUtils.getThemeResId or getThemeColor
 * before use, while buttonText and buttonBackground are applied as given.
 */
package app.amend;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.fields.AppUtils;

public class LayoutModeUpdater
implements Runnable {
    /**
     * A string resource id, passed straight to Button.setText(int) on whichever button the chosen
     * layout uses.
     */
    public final int buttonText;
    /**
     * A drawable resource id for that button's background, used without any theme lookup.
     */
    public final int buttonBackground;
    /**
     * A theme id resolved to the background of the main panel: limitPanel in the primary layout,
     * marketPanel in the other.
     */
    public final int primaryPanelTheme;
    /**
     * A theme id resolved to the background shared by the tab labels and the secondary containers
     * and labels.
     */
    public final int secondaryPanelTheme;
    /**
     * A theme id resolved to a color and used as text color, never as a background.
     */
    public final int textColorTheme;
    /**
     * Passed to setVisibility, so this must be View.VISIBLE, INVISIBLE or GONE; it applies to the
     * bid and ask labels.
     */
    public final int upperVisibility;
    /**
     * The same kind of value as upperVisibility, applied to the bid and ask volume labels.
     */
    public final int lowerVisibility;
    /**
     * Boxed, so a null value throws NullPointerException when run unboxes it.
     */
    public final Boolean primary;
    public final MelbeLioFragment2 screen;

    public LayoutModeUpdater(MelbeLioFragment2 screen, Boolean primary, int buttonText, int buttonBackground, int primaryPanelTheme, int secondaryPanelTheme, int textColorTheme, int upperVisibility, int lowerVisibility) {
        this.screen = screen;
        this.primary = primary;
        this.buttonText = buttonText;
        this.buttonBackground = buttonBackground;
        this.primaryPanelTheme = primaryPanelTheme;
        this.secondaryPanelTheme = secondaryPanelTheme;
        this.textColorTheme = textColorTheme;
        this.upperVisibility = upperVisibility;
        this.lowerVisibility = lowerVisibility;
    }

    @Override
    public void run() {
        // True selects the confirm-button layout, and false selects the stop-button layout.
        if (primary.booleanValue()) {
            Button confirmButton = screen.viewHolder8.confirmButton;
            if (confirmButton != null) {
                confirmButton.setText(buttonText);
                screen.viewHolder8.confirmButton.setBackgroundResource(buttonBackground);
            }
            ViewGroup limitPanel = screen.viewHolder8.limitPanel;
            if (limitPanel != null) {
                limitPanel.setBackgroundResource(AppUtils.getThemeResId(primaryPanelTheme));
            }
            TextView buyLabel = screen.viewHolder8.tabPriceLabel;
            if (buyLabel != null) {
                buyLabel.setBackgroundResource(AppUtils.getThemeResId(secondaryPanelTheme));
            }
            if (screen.viewHolder8.feeLabel != null) {
                screen.viewHolder8.sellHighLabel.setTextColor(AppUtils.getThemeColor(textColorTheme));
            }
            TextView sellLabel = screen.viewHolder8.tabQtyLabel;
            if (sellLabel != null) {
                sellLabel.setBackgroundResource(AppUtils.getThemeResId(secondaryPanelTheme));
            }
            TextView secondLabel = screen.viewHolder8.tabPinLabel;
            if (secondLabel != null) {
                secondLabel.setTextColor(AppUtils.getThemeColor(textColorTheme));
            }
            // The bid, ask and volume labels are updated in both branches with the same two
            // values, so they follow upperVisibility and lowerVisibility whichever layout is
            // chosen.
            TextView myQtyLabel = screen.viewHolder8.bidLabel;
            if (myQtyLabel != null) {
                myQtyLabel.setVisibility(upperVisibility);
            }
            TextView freeVolLabel = screen.viewHolder8.askLabel;
            if (freeVolLabel != null) {
                freeVolLabel.setVisibility(upperVisibility);
            }
            TextView buyVolLabel = screen.viewHolder8.bidVolLabel;
            if (buyVolLabel != null) {
                buyVolLabel.setVisibility(lowerVisibility);
            }
            TextView sellVolLabel = screen.viewHolder8.askVolLabel;
            if (sellVolLabel != null) {
                sellVolLabel.setVisibility(lowerVisibility);
            }
        } else {
            // This branch leaves confirmButton and limitPanel untouched, and the other leaves
            // stopButton and marketPanel untouched, so each run restyles only its own side.
            Button buttonSecond = screen.viewHolder8.stopButton;
            if (buttonSecond != null) {
                buttonSecond.setText(buttonText);
                screen.viewHolder8.stopButton.setBackgroundResource(buttonBackground);
            }
            ViewGroup marketPanel = screen.viewHolder8.marketPanel;
            if (marketPanel != null) {
                marketPanel.setBackgroundResource(AppUtils.getThemeResId(primaryPanelTheme));
            }
            TextView shortDurLabel = screen.viewHolder8.bidLabel;
            if (shortDurLabel != null) {
                shortDurLabel.setVisibility(upperVisibility);
            }
            TextView longDurLabel = screen.viewHolder8.askLabel;
            if (longDurLabel != null) {
                longDurLabel.setVisibility(upperVisibility);
            }
            TextView myQtyVolLabel = screen.viewHolder8.bidVolLabel;
            if (myQtyVolLabel != null) {
                myQtyVolLabel.setVisibility(lowerVisibility);
            }
            TextView freeQtyLabel = screen.viewHolder8.askVolLabel;
            if (freeQtyLabel != null) {
                freeQtyLabel.setVisibility(lowerVisibility);
            }
            // The three containers and three labels that follow all take the same resolved
            // secondaryPanelTheme background.
            ViewGroup afterMktPanel = screen.viewHolder8.tabSellContainer;
            if (afterMktPanel != null) {
                afterMktPanel.setBackgroundResource(AppUtils.getThemeResId(secondaryPanelTheme));
            }
            ViewGroup onCallPanel = screen.viewHolder8.tabBuyContainer;
            if (onCallPanel != null) {
                onCallPanel.setBackgroundResource(AppUtils.getThemeResId(secondaryPanelTheme));
            }
            ViewGroup profitPanel = screen.viewHolder8.extraContainer;
            if (profitPanel != null) {
                profitPanel.setBackgroundResource(AppUtils.getThemeResId(secondaryPanelTheme));
            }
            TextView refPriceLabel = screen.viewHolder8.highLabel;
            if (refPriceLabel != null) {
                refPriceLabel.setBackgroundResource(AppUtils.getThemeResId(secondaryPanelTheme));
            }
            TextView afterHrsLabel = screen.viewHolder8.avgLabel;
            if (afterHrsLabel != null) {
                afterHrsLabel.setBackgroundResource(AppUtils.getThemeResId(secondaryPanelTheme));
            }
            TextView callVolLabel = screen.viewHolder8.volumeLabel;
            if (callVolLabel != null) {
                callVolLabel.setBackgroundResource(AppUtils.getThemeResId(secondaryPanelTheme));
            }
            // These four labels take textColorTheme as their text color, which the primary layout
            // applies only to sellHighLabel and tabPinLabel.
            TextView refBuyLabel = screen.viewHolder8.sellHighLabel;
            if (refBuyLabel != null) {
                refBuyLabel.setTextColor(AppUtils.getThemeColor(textColorTheme));
            }
            TextView refSellLabel = screen.viewHolder8.refLabel;
            if (refSellLabel != null) {
                refSellLabel.setTextColor(AppUtils.getThemeColor(textColorTheme));
            }
            TextView buyProfitLabel = screen.viewHolder8.closeLabel;
            if (buyProfitLabel != null) {
                buyProfitLabel.setTextColor(AppUtils.getThemeColor(textColorTheme));
            }
            TextView sellProfitLabel = screen.viewHolder8.sellValueLabel;
            if (sellProfitLabel != null) {
                sellProfitLabel.setTextColor(AppUtils.getThemeColor(textColorTheme));
            }
        }
    }
}
