package app.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of the demo mode settings screen (DemoModeFragment): a label, a separator and an input or
 * switch per row; a row missing from the layout leaves its fields null.
 */
public final class DemoModeViews {
    public TextView alphaServerLabel = null;
    public View alphaServerSeparator = null;
    public ImageView alphaServerSwitch = null;
    public TextView disableNumPadLabel = null;
    public View disableNumPadSeparator = null;
    public ImageView disableNumPadSwitch = null;
    public EditText mtWebInput = null;
    public TextView mtWebLabel = null;
    public View mtWebSeparator = null;
    public EditText passwordInput = null;
    public TextView passwordLabel = null;
    public View passwordSeparator = null;

    public DemoModeViews(Object owner, Object listener) {
    }
}
