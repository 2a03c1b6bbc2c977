/*
 * Captures a row view with its tag and styling choices, then applies them in one pass on run. A
 * clickable row gets a row-style background resource and a click handler that forwards to the
 * owner. A non-clickable row gets a flat colour and no handler.
 */
package app.brivitor;

import android.view.View;

import app.model4.AppDataKey;

public class BackgroundUpdateRunnable
    implements Runnable {
    public final PairDataView owner;
    public final View view;
    public final AppDataKey tag;
    public final boolean clickable;
    public final int backgroundRes;
    public final int backgroundColor;

    public BackgroundUpdateRunnable(PairDataView owner, View view, AppDataKey tag, boolean clickable, int backgroundRes, int backgroundColor) {
        this.owner = owner;
        this.view = view;
        this.tag = tag;
        this.clickable = clickable;
        this.backgroundRes = backgroundRes;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void run() {
        this.view.setTag(this.tag);
        if(this.clickable) {
            this.view.setBackgroundResource(PairDataView.getRowStyle(this.owner, this.backgroundRes));
        }
        else {
            this.view.setBackgroundColor(this.backgroundColor);
        }

        // Setting a listener, even a null one, can mark the view clickable, so setClickable has to
        // come after it for non-clickable rows to stay inert.
        this.view.setOnClickListener(this.clickable ? (View v) -> PairDataView.onRowClicked(this.owner, v) : null);
        this.view.setClickable(this.clickable);
    }


}
