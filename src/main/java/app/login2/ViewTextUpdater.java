/*
 * Runnable that applies text or visibility to views, with mode deciding how owner is treated. Mode
 * 0 casts it to DerivativesLoginFragment and shows each of four buttons only when its matching
 * string is non-empty. Any other mode casts it to RowHolder and writes two strings and two
 * spannables into a row's four text views. The meaning of the four payload fields changes with the
 * mode.
 */
package app.login2;

import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import app.stocksearch.RowHolder;

public class ViewTextUpdater implements Runnable {

    public final int mode;

    public final Object owner;

    public final String text1, text2;

    /**
     * Typed as Object because mode 0 passes Strings here and other modes pass Spannables; a value
     * of the wrong type fails its cast.
     */
    public final Object spannable1, spannable2;

    public ViewTextUpdater(Object owner, String text1, String text2, Object spannable1, Object spannable2, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.text1 = text1;
        this.text2 = text2;
        this.spannable1 = spannable1;
        this.spannable2 = spannable2;
    }

    @Override
    public void run() {

        boolean show;

        switch (mode) {
            case 0:
                // Example: text1 "" hides regTokenButton with GONE, which also removes its layout
                // space; text1 "x" makes it VISIBLE.
                if (((DerivativesLoginFragment) owner).views.regTokenButton != null) {
                    show = false;
                    if (!android.support.v4.media.SharedHelpers.isEmpty(text1)) {
                        show = true;
                    }
                    ((DerivativesLoginFragment) owner).views.regTokenButton.setVisibility(show ? View.VISIBLE : View.GONE);
                }
                if (((DerivativesLoginFragment) owner).views.resetPwdButton != null) {
                    show = false;
                    if (!android.support.v4.media.SharedHelpers.isEmpty(text2)) {
                        show = true;
                    }
                    ((DerivativesLoginFragment) owner).views.resetPwdButton.setVisibility(show ? View.VISIBLE : View.GONE);
                }
                if (((DerivativesLoginFragment) owner).views.contactButton != null) {
                    show = false;
                    // In mode 0 the spannable fields carry plain strings and are cast to String.
                    if (!android.support.v4.media.SharedHelpers.isEmpty((String) spannable1)) {
                        show = true;
                    }
                    ((DerivativesLoginFragment) owner).views.contactButton.setVisibility(show ? View.VISIBLE : View.GONE);
                }
                if (((DerivativesLoginFragment) owner).views.disclaimerButton != null) {
                    show = false;
                    if (!android.support.v4.media.SharedHelpers.isEmpty((String) spannable2)) {
                        show = true;
                    }
                    ((DerivativesLoginFragment) owner).views.disclaimerButton.setVisibility(show ? View.VISIBLE : View.GONE);
                }
                break;


            default:
                // If the row has no views, nothing is written.
                if (((RowHolder) owner).views != null) {

                    ((TextView) ((RowHolder) owner).views.symbol).setText(text1);

                    ((TextView) ((RowHolder) owner).views.market).setText(text2);

                    ((TextView) ((RowHolder) owner).views.nameEn).setText((Spannable) spannable1);

                    ((TextView) ((RowHolder) owner).views.nameLocal).setText((Spannable) spannable2);

                }
                break;
        }


    }
}
