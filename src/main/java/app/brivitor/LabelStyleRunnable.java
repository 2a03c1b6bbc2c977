/*
 * Styles one label as a single-line, end-ellipsized text view using a pixel text size supplied by
 * the caller. It also tags the label and makes it either a clickable row cell or a plain one,
 * depending on the flag.
 */
package app.brivitor;

import android.view.View;

import android.text.TextUtils;
import android.widget.TextView;

import app.model4.AppDataKey;
import android.util.TypedValue;

public class LabelStyleRunnable
implements Runnable {
    public final PairDataView owner;
    public final TextView label;
    public final AppDataKey tag;
    public final int textSize;
    public final boolean clickable;
    public final int backgroundRes;

    public LabelStyleRunnable(PairDataView owner, TextView label, AppDataKey tag, int textSize, boolean clickable, int backgroundRes) {
        this.owner = owner;
        this.label = label;
        this.tag = tag;
        this.textSize = textSize;
        this.clickable = clickable;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public void run() {
        this.label.setTag(this.tag);
        this.label.setLines(1);
        this.label.setSingleLine(true);
        // textSize is applied as raw pixels, so it is not scaled by density or by the user's font
        // settings.
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)this.textSize);
        this.label.setGravity(21);
        this.label.setIncludeFontPadding(false);
        this.label.setEllipsize(TextUtils.TruncateAt.END);
        // Resource 0 clears any background when the label is not clickable.
        this.label.setBackgroundResource(this.clickable ? PairDataView.getRowStyle(this.owner, this.backgroundRes) : 0);
        this.label.setOnClickListener(this.clickable ? (View v) -> PairDataView.onRowClicked(this.owner, v) : null);
        // This call follows setOnClickListener because setting a listener can turn clickability
        // back on.
        this.label.setClickable(this.clickable);
    }


}
