/*
 * Holds ten values captured at construction and applies them to an OrderTicketFragment's views
 * when run. The flag picks one of two styling passes, and most views are null-checked, so absent
 * ones are skipped.
 */
package app.ticket;

import app.fields.AppUtils;
import app.ids.DrawableIds;
import app.ids.StringResIds;

/**
 * Applies buy/sell button styling (flag set) or the header and row styling (flag clear)
 * of an OrderTicketFragment.
 */
public class ButtonsUpdater implements Runnable {
    public final OrderTicketFragment owner;

    public final boolean flag;

    /**
     * A theme resource id. When the flag is set it goes to refreshButton's background; when it is
     * clear it goes to volumeText's background.
     */
    public final int buyBgRes;

    /**
     * A theme resource id. When the flag is set it backs qtyBadge and valueBadge; when it is clear
     * it backs statusText, menuButton, submitButton and the three row backgrounds.
     */
    public final int sellBgRes;

    /**
     * A theme colour id, used for priceBadge and valueLabel text when the flag is set and for
     * textA to textD when it is clear.
     */
    public final int textColorRes;

    /**
     * A View visibility constant for topLabelA and topLabelB; visibilityB plays the same role for
     * topLabelC and topLabelD. Both passes apply them.
     */
    public final int visibilityA;

    public final int visibilityB;

    /**
     * textRes, bgRes and visibility are read only when the flag is clear.
     */
    public final int textRes;

    public final int bgRes;

    public final int visibility;

    @Override
    public void run() {
        if (flag) {
            // The buy and sell labels always get the same string and drawable ids, whatever was
            // passed to the constructor.
            if (owner.views.lastPriceLabel != null) {
                owner.views.lastPriceLabel.setText(StringResIds.BTN_BUY);
                owner.views.lastPriceLabel.setBackgroundResource(DrawableIds.btn_buy);
            }
            if (owner.views.changeLabel != null) {
                owner.views.changeLabel.setText(StringResIds.BTN_SELL);
                owner.views.changeLabel.setBackgroundResource(DrawableIds.btn_sell);
            }
            if (owner.views.refreshButton != null) {
                owner.views.refreshButton.setBackgroundResource(AppUtils.getThemeResId(buyBgRes));
            }
            if (owner.views.qtyBadge != null) {
                owner.views.qtyBadge.setBackgroundResource(AppUtils.getThemeResId(sellBgRes));
            }
            if (owner.views.priceBadge != null) {
                owner.views.priceBadge.setTextColor(AppUtils.getThemeColor(textColorRes));
            }
            if (owner.views.valueBadge != null) {
                owner.views.valueBadge.setBackgroundResource(AppUtils.getThemeResId(sellBgRes));
            }
            if (owner.views.valueLabel != null) {
                owner.views.valueLabel.setTextColor(AppUtils.getThemeColor(textColorRes));
            }
            if (owner.views.topLabelA != null) {
                owner.views.topLabelA.setVisibility(visibilityA);
            }
            if (owner.views.topLabelB != null) {
                owner.views.topLabelB.setVisibility(visibilityA);
            }
            if (owner.views.topLabelC != null) {
                owner.views.topLabelC.setVisibility(visibilityB);
            }
            if (owner.views.topLabelD != null) {
                owner.views.topLabelD.setVisibility(visibilityB);
            }
        } else {
            // In this pass headerPanel, volumeText and topLabelA to topLabelD are not
            // null-checked. They must exist, or run throws NullPointerException.
            owner.views.headerPanel.setText(textRes);
            owner.views.headerPanel.setBackgroundResource(bgRes);
            owner.views.volumeText.setBackgroundResource(AppUtils.getThemeResId(buyBgRes));
            owner.views.topLabelA.setVisibility(visibilityA);
            owner.views.topLabelB.setVisibility(visibilityA);
            owner.views.topLabelC.setVisibility(visibilityB);
            owner.views.topLabelD.setVisibility(visibilityB);
            if (owner.views.statusText != null) {
                owner.views.statusText.setBackgroundResource(AppUtils.getThemeResId(sellBgRes));
            }
            if (owner.views.menuButton != null) {
                owner.views.menuButton.setBackgroundResource(AppUtils.getThemeResId(sellBgRes));
            }
            if (owner.views.submitButton != null) {
                owner.views.submitButton.setBackgroundResource(AppUtils.getThemeResId(sellBgRes));
            }
            if (owner.views.rowBgA != null) {
                owner.views.rowBgA.setBackgroundResource(AppUtils.getThemeResId(sellBgRes));
            }
            if (owner.views.rowBgB != null) {
                owner.views.rowBgB.setBackgroundResource(AppUtils.getThemeResId(sellBgRes));
            }
            if (owner.views.rowBgC != null) {
                owner.views.rowBgC.setBackgroundResource(AppUtils.getThemeResId(sellBgRes));
            }
            if (owner.views.textA != null) {
                owner.views.textA.setTextColor(AppUtils.getThemeColor(textColorRes));
            }
            if (owner.views.textB != null) {
                owner.views.textB.setTextColor(AppUtils.getThemeColor(textColorRes));
            }
            if (owner.views.textC != null) {
                owner.views.textC.setTextColor(AppUtils.getThemeColor(textColorRes));
            }
            if (owner.views.textD != null) {
                owner.views.textD.setTextColor(AppUtils.getThemeColor(textColorRes));
            }
            // One visibility value shows or hides the trade log table, the row label and the
            // footer row together.
            if (owner.views.tradeLogTable != null) {
                owner.views.tradeLogTable.setVisibility(visibility);
            }
            if (owner.views.rowLabel != null) {
                owner.views.rowLabel.setVisibility(visibility);
            }
            if (owner.views.footerRow != null) {
                owner.views.footerRow.setVisibility(visibility);
            }
        }
    }

    /**
     * Arguments map in order to buyBgRes, sellBgRes, textColorRes, visibilityA, visibilityB,
     * textRes, bgRes and visibility.
     */
    public ButtonsUpdater(OrderTicketFragment fragment, boolean b, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
        owner = fragment; flag = b; buyBgRes = i; sellBgRes = i1; textColorRes = i2; visibilityA = i3; visibilityB = i4; textRes = i5; bgRes = i6; visibility = i7;
    }
}
