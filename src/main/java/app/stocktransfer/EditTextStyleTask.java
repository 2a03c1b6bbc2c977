/*
 * Runnable that restyles one custom edit field. It clears the field's highlight, sets the resting
 * background to the highlight or normal drawable according to the flag, sets the focus background,
 * and applies the placeholder text and colour. StockTransferFragment.showRequiredHint builds it to
 * show or clear the required-field warning and posts it to the UI thread.
 */
package app.stocktransfer;

import com.taltelin.mobilecore.customctrl.CustEditText;

/**
 * async edit text style update, apply nonhighlight background and placeholder property
 */
public final class EditTextStyleTask implements Runnable {

    public final CustEditText edit;
    public final boolean highlight;
    public final int normalRes;
    public final int highlightRes;
    public final int focusRes;
    public final String placeholder;
    public final int color;

    public EditTextStyleTask(CustEditText edit, boolean highlight, int normalRes,
                             int highlightRes, int focusRes, String placeholder, int color) {
        this.edit = edit;
        this.highlight = highlight;
        this.normalRes = normalRes;
        this.highlightRes = highlightRes;
        this.focusRes = focusRes;
        this.placeholder = placeholder;
        this.color = color;
    }

    @Override
    public void run() {
        CustEditText edit = this.edit;
        boolean highlight = this.highlight;
        int normalRes = this.normalRes;
        int highlightRes = this.highlightRes;
        int focusRes = this.focusRes;
        String placeholder = this.placeholder;
        int color = this.color;
        int resId = StockTransferFragment.defaultFlags;
        // A null field turns the whole run into a no-op, since every style call sits inside this
        // check.
        if (edit != null) {
            edit.setHighlight(false);
            // For example, highlight true picks highlightRes, which showRequiredHint fills with
            // the red error drawable, and false picks the normal flat background.
            edit.setBackgroundResource(highlight ? highlightRes : normalRes);
            edit.setBackgroundHighlightResource(focusRes);
            edit.setPlaceHolder(placeholder);
            edit.setPlaceHolderColor(color);
        }
    }
}
