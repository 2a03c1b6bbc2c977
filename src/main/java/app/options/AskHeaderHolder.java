/*
 * Header cell for the ask side of the price ladder. On each language change it resizes two labels
 * to fit the left panel, and it applies no theme styling.
 */
package app.options;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.lang.Language;
import app.model4.ThemeColor;

import app.ui2.TableCellHelper;

public class AskHeaderHolder extends TableCellHelper {
    public final ColumnViews panels;

    public AskHeaderHolder(Activity activity, ViewGroup container) {
        super(activity, container);
        panels = new ColumnViews(null);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onLanguageChanged(Language lang) {
        // Each label gets a third of the left panel's measured width, so 300 px gives 100 px each.
        // Before the first layout pass the measured width is 0, so both labels get width 0 until
        // the adapter binds the header again.
        int width = panels.leftPanel.getMeasuredWidth() / 3;
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) panels.oiLabel.getLayoutParams();
        params1.width = width;
        panels.oiLabel.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) panels.labelView.getLayoutParams();
        params2.width = width;
        panels.labelView.setLayoutParams(params2);
    }

    @Override
    public void applyStyle(ThemeColor c) { }
}
