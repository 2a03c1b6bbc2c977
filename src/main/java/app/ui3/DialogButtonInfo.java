/*
 * Carries one button's label, style and click listener; CustomAlertDialog2.show colours style 1
 * differently.
 */
package app.ui3;

import android.view.View;

public class DialogButtonInfo {
    public String text;
    public int style;
    public View.OnClickListener listener;

    public DialogButtonInfo(String info, int iStyle, View.OnClickListener listener) {
        text = info;
        style = iStyle;
        this.listener = listener;
    }
}
