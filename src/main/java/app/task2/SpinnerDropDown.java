package app.task2;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * The drop-down list of a spinner, shown below the spinner view.
 */
public class SpinnerDropDown extends ListPopupWindow {
    public final View spinnerView;

    public SpinnerDropDown(Context context, View spinnerView) {
        super(context);
        this.spinnerView = spinnerView;
    }
}
