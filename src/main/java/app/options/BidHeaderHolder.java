/*
 * Header cell for the bid side of the price ladder. On each language change it sizes two labels to
 * a third of the left panel's measured width, and its style hook does nothing.
 */
package app.options;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.lang.Language;
import app.model4.ThemeColor;

import app.ui2.TableCellHelper;

public class BidHeaderHolder extends TableCellHelper {
    public final ColumnViews panels = new ColumnViews(null, null);

    public BidHeaderHolder(Activity activity, ViewGroup container) {
        super(activity, container);
        // The adapter reads activity and container from this holder to inflate the header layout,
        // so both are set here as well as in the super constructor.
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onLanguageChanged(Language lang) {
        // For example, a measured width of 270 px gives each label 90 px. Before layout the width
        // is 0, which makes both labels zero-wide until the next bind.
        int width = panels.leftPanel.getMeasuredWidth() / 3;
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) panels.oiLabel.getLayoutParams();
        params1.width = width;
        panels.oiLabel.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) panels.labelView.getLayoutParams();
        params2.width = width;
        panels.labelView.setLayoutParams(params2);
    }

    @Override
    public void applyStyle(ThemeColor c) {

    }
}
