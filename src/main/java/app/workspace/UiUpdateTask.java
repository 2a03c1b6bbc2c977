/*
 * Runnable that applies text and price styling to a view on the UI thread, in one of two modes
 * picked by the constructor. Kind 0, built from a screen fragment, sets a TextView's text and then
 * its style. Kind 1, built from a table row renderer, only styles a view with a value.
 */
package app.workspace;

import android.view.View;
import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;
import app.table.ui.TableRowRenderer;

public class UiUpdateTask implements Runnable {
    public final Object target;
    public final Object view;
    public final StyleType state;
    public final Object value;
    public final boolean enabled;
    public final int kind;

    @Override
    public void run() {
        boolean z = false;
        switch (this.kind) {
            // Sets the text, with null shown as empty, then applies styling only for a state other
            // than None, always passing false as the last argument.
            case 0:
                TextView textView = (TextView) this.view;
                if (textView != null) {
                    String text = (String) this.value;
                    textView.setText(text != null ? text : "");
                    StyleType styleType = this.state;
                    StyleType styleType2 = StyleType.None;
                    if (styleType != styleType2) {
                        PriceColorizer.applyTextStyle(this.state, (TextView) this.view, this.enabled, z);
                        return;
                    }
                    return;
                }
                return;
            // Styles only a non-null view with a state other than None. The last argument is true
            // only when enabled is set and the row renderer reports updating; for example, enabled
            // set while not updating gives false.
            default:
                StyleType styleType3 = this.state;
                StyleType styleType4 = StyleType.None;
                View view = (View) this.view;
                if (view != null && styleType3 != styleType4) {
                    if (this.enabled && ((TableRowRenderer) this.target).updating) {
                        z = true;
                    }
                    PriceColorizer.applyTextStyle(this.state, view, this.value, z);
                    return;
                }
                return;
        }
    }

    /**
     * Kind 0: the target is the fragment and the value is the text.
     */
    public UiUpdateTask(BaseScreenFragment baseScreenFragment, TextView textView, String str, StyleType styleType, boolean z) {
        this.kind = 0;
        this.target = baseScreenFragment;
        this.view = textView;
        this.value = str;
        this.state = styleType;
        this.enabled = z;
    }

    /**
     * Kind 1: the target must be a TableRowRenderer, since run casts it when enabled is set.
     */
    public UiUpdateTask(TableRowRenderer tableRowRenderer, View view, StyleType styleType, Object obj, boolean z) {
        this.kind = 1;
        this.target = tableRowRenderer;
        this.view = view;
        this.state = styleType;
        this.value = obj;
        this.enabled = z;
    }
}
