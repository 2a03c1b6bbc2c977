/*
 * Applies a queued text or number update to a TextView when run; ValueDisplayLayout posts these
 * tasks to the UI thread. Kind 0, built by the ValueDisplayLayout constructor, restyles the view
 * from a number. Kind 1, built by the WorkspaceFragment constructor, sets the text and then
 * restyles it with no number. A null view, or StyleType.None, ends a run early.
 */
package app.ui;

import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;
import app.workspace.WorkspaceFragment;

public class TextUpdateTask2 implements Runnable {
    public final int kind;
    public Object source;
    public final TextView view;
    public final Object value;
    public final StyleType displayMode;
    public final boolean animate;

    @Override
    public void run() {
        StyleType none = StyleType.None;
        switch (this.kind) {
            case 0:
                // The numeric style needs a view, a style other than None and a non-null number;
                // if any is missing, the update is skipped.
                TextView textView = this.view;
                if (textView == null) return;
                StyleType mode = this.displayMode;
                if (mode == none) return;
                Number number = (Number) this.value;
                if (number == null) return;
                PriceColorizer.applyTextStyle(mode, textView, number, this.animate);
                break;
            default:
                TextView textView2 = this.view;
                if (textView2 == null) return;
                String text = (String) this.value;
                // A null text is shown as an empty string, and the text is set before the style
                // check, so it still updates under StyleType.None.
                textView2.setText(text == null ? "" : text);
                StyleType mode2 = this.displayMode;
                if (mode2 == none) return;
                PriceColorizer.applyTextStyle(mode2, this.view, null, this.animate);
                break;
        }
    }

    public TextUpdateTask2(WorkspaceFragment fragment, TextView textView, String text, StyleType mode, boolean animate) {
        this.kind = 1;
        this.source = fragment;
        this.view = textView;
        this.value = text;
        this.displayMode = mode;
        this.animate = animate;
    }

    public TextUpdateTask2(ValueDisplayLayout valueDisplayLayout, TextView textView, StyleType mode, Number number, boolean animate) {
        this.kind = 0;
        this.view = textView;
        this.displayMode = mode;
        this.value = number;
        this.animate = animate;
    }
}
