/*
 * Applies the same single-line, ellipsized label styling as the fixed-size variant. The difference
 * is that the text size comes from the owner's fontSize, read when the runnable executes, so a
 * change made before it runs is picked up.
 */
package app.brivitor;

import android.view.View;

import android.text.TextUtils;
import android.widget.TextView;

import app.model4.AppDataKey;
import android.util.TypedValue;

public class SingleLineStyleRunnable
implements Runnable {
    public final PairDataView owner;
    public final TextView label;
    public final AppDataKey tag;
    public final boolean clickable;
    public final int backgroundRes;

    public SingleLineStyleRunnable(PairDataView owner, TextView label, AppDataKey tag, boolean clickable, int backgroundRes) {
        this.owner = owner;
        this.label = label;
        this.tag = tag;
        this.clickable = clickable;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public void run() {
        this.label.setTag(this.tag);
        this.label.setLines(1);
        this.label.setSingleLine(true);
        // fontSize is read at run time and applied as raw pixels.
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)this.owner.fontSize);
        this.label.setGravity(21);
        this.label.setIncludeFontPadding(false);
        this.label.setEllipsize(TextUtils.TruncateAt.END);
        // A value of 0 removes any background resource from non-clickable labels.
        this.label.setBackgroundResource(this.clickable ? PairDataView.getRowStyle(this.owner, this.backgroundRes) : 0);
        this.label.setOnClickListener(this.clickable ? (View v) -> PairDataView.onRowClicked(this.owner, v) : null);
        // This call must follow setOnClickListener, which can otherwise leave the view clickable.
        this.label.setClickable(this.clickable);
    }



}
