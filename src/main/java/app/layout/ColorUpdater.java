/*
 * Applies a set of colors to a cell pager's header panels and labels, then asks each visible page
 * to redraw. Backgrounds take backgroundColor, captions primaryTextColor, values
 * secondaryTextColor, and the delay label a theme caption color. Any header view that is null is
 * skipped.
 */
package app.layout;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.workspace.WorkspaceFragment;

/**
 * The three colors are fixed at construction, so every run reapplies the same values.
 */
public class ColorUpdater implements Runnable {

    public final CellPagerFragment host;

    public final int backgroundColor, primaryTextColor, secondaryTextColor;

    public ColorUpdater(CellPagerFragment fragment, int backgroundColor, int primaryTextColor, int secondaryTextColor) {
        this.host = fragment;
        this.backgroundColor = backgroundColor;
        this.primaryTextColor = primaryTextColor;
        this.secondaryTextColor = secondaryTextColor;
    }

    @Override
    public void run() {
        int color;
        // snapPanel
        if (host.snapPanel != null) {
            color = backgroundColor;

            host.snapPanel.setBackgroundColor(color);
        }

        // queryTimeCaption
        if (host.queryTimeCaption != null) {
            color = primaryTextColor;

            host.queryTimeCaption.setTextColor(color);
        }
        // queryTimeValue
        if (host.queryTimeValue != null) {
            color = secondaryTextColor;

            host.queryTimeValue.setTextColor(color);
        }
        // delayLabel
        if (host.delayLabel != null) {
            // Ignores the passed colors and reads the theme caption color on each run.
            color = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);

            host.delayLabel.setTextColor(color);
        }

        // accountIdPanel
        if (host.accountIdPanel != null) {
            color = backgroundColor;

            host.accountIdPanel.setBackgroundColor(color);
        }
        // accountIdCaption
        if (host.accountIdCaption != null) {
            color = primaryTextColor;

            host.accountIdCaption.setTextColor(color);
        }
        // accountIdValue
        if (host.accountIdValue != null) {
            color = secondaryTextColor;

            host.accountIdValue.setTextColor(color);
        }

        // Refresh cells
        for (int i = 0; i < host.visiblePages.size(); i++) {
            WorkspaceFragment vc = (WorkspaceFragment) host.visiblePages.get(i);
            if (vc == null) continue;
            // Manually redraw views
            vc.refreshViews(1);
        }
    }
}
